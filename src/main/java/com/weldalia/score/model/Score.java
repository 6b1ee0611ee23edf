/*
 * Holds one statistics record: an id, a numeric type and its name, an accuracy string and six
 * integer stats (num, backboard, assistance, tackling, block shot, muff). It is Parcelable so it
 * can be nested inside other parcels. writeToParcel emits the ten fields in a fixed order, and the
 * private constructor, reached via CREATOR, reads them back in exactly that order.
 */
package com.weldalia.score.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Score implements Parcelable {
    /**
     * Key strings for other code; nothing in this class reads them.
     */
    public static final String SCORE = "score";
    public static final String SCORE_LIST = "score";

    /**
     * Field-named keys; their values are plain strings and are not tied to the parcel layout.
     */
    public static final String SCORE_ID = "score_id";
    public static final String SCORE_TYPE = "score_type";
    public static final String SCORE_TYPE_NAME = "score_type_name";
    public static final String SCORE_NUM = "score_num";
    public static final String SCORE_ACCURACY = "score_accuracy";
    public static final String SCORE_BACKBOARD = "score_backboard";
    public static final String SCORE_ASSISTANCE = "score_assistance";
    public static final String SCORE_TACKLING = "score_tacking";
    public static final String SCORE_BLOCK_SHOT = "score_block_shot";
    public static final String SCORE_MUFF = "score_muff";

    public static final Creator<Score> CREATOR = new Creator<Score>() {
        @Override
        public Score createFromParcel(Parcel in) {
            return new Score(in);
        }

        @Override
        public Score[] newArray(int size) {
            return new Score[size];
        }
    };
    private long mScoreId;
    private int mScoreType;
    private String mScoreTypeName;
    /**
     * The integer stats default to 0 when a Score is built with the no-argument constructor.
     */
    private int mScoreNum;
    /**
     * Accuracy is stored as text rather than a number, so it is written with writeString and may
     * be null.
     */
    private String mScoreAccuracy;
    private int mScoreBackboard;
    private int mScoreAssistance;
    private int mScoreTackling;
    private int mScoreBlockShot;
    private int mScoreMuff;

    public Score() {
    }

    public long getScoreId() {
        return mScoreId;
    }

    public void setScoreId(long scoreId) {
        mScoreId = scoreId;
    }

    public int getScoreType() {
        return mScoreType;
    }

    public void setScoreType(int scoreType) {
        mScoreType = scoreType;
    }

    public String getScoreTypeName() {
        return mScoreTypeName;
    }

    public void setScoreTypeName(String scoreTypeName) {
        mScoreTypeName = scoreTypeName;
    }

    public int getScoreNum() {
        return mScoreNum;
    }

    public void setScoreNum(int scoreNum) {
        mScoreNum = scoreNum;
    }

    public String getScoreAccuracy() {
        return mScoreAccuracy;
    }

    public void setScoreAccuracy(String scoreAccuracy) {
        mScoreAccuracy = scoreAccuracy;
    }

    public int getScoreBackboard() {
        return mScoreBackboard;
    }

    public void setScoreBackboard(int scoreBackboard) {
        mScoreBackboard = scoreBackboard;
    }

    public int getScoreAssistance() {
        return mScoreAssistance;
    }

    public void setScoreAssistance(int scoreAssistance) {
        mScoreAssistance = scoreAssistance;
    }

    public int getScoreTackling() {
        return mScoreTackling;
    }

    public void setScoreTackling(int scoreTackling) {
        mScoreTackling = scoreTackling;
    }

    public int getScoreBlockShot() {
        return mScoreBlockShot;
    }

    public void setScoreBlockShot(int scoreBlockShot) {
        mScoreBlockShot = scoreBlockShot;
    }

    public int getScoreMuff() {
        return mScoreMuff;
    }

    public void setScoreMuff(int scoreMuff) {
        mScoreMuff = scoreMuff;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        out.writeLong(mScoreId);
        out.writeInt(mScoreType);
        // Strings may be null; Parcel records a null string and readString returns it as null.
        out.writeString(mScoreTypeName);
        out.writeInt(mScoreNum);
        out.writeString(mScoreAccuracy);
        out.writeInt(mScoreBackboard);
        out.writeInt(mScoreAssistance);
        out.writeInt(mScoreTackling);
        out.writeInt(mScoreBlockShot);
        out.writeInt(mScoreMuff);
    }

    private Score(Parcel in) {
        // Reads mirror writeToParcel one for one. A Score nested in a Player parcel is decoded
        // here after Player's readParcelable resolves the class.
        mScoreId = in.readLong();
        mScoreType = in.readInt();
        mScoreTypeName = in.readString();
        mScoreNum = in.readInt();
        mScoreAccuracy = in.readString();
        mScoreBackboard = in.readInt();
        mScoreAssistance = in.readInt();
        mScoreTackling = in.readInt();
        mScoreBlockShot = in.readInt();
        mScoreMuff = in.readInt();
    }
}
