/*
 * Represents one player with id, age, name, team, position, average score, avatar link and an
 * optional list of Score records. It implements Parcelable so the whole player, including its
 * scores, can be passed between Android components. writeToParcel writes the scalar fields, then a
 * count followed by that many Score parcelables. The private constructor, reached through CREATOR,
 * reads the same sequence and rebuilds the list.
 */
package com.weldalia.score.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Player implements Parcelable {
    /**
     * Key strings for other code; none are read inside this class.
     */
    public static final String PLAYER = "player";
    public static final String PLAYER_LIST = "player_list";
    public static final String PLAYER_POSITION = "player_position";

    public static final String PLAYER_ID = "player_id";
    public static final String PLAYER_AGE = "player_age";
    public static final String PLAYER_NAME = "player_name";
    public static final String PLAYER_TEAM = "player_team";
    public static final String PLAYER_AVERAGE_SCORE = "player_average_score";
    public static final String PLAYER_AVATAR_URL = "player_avatar_url";

    public static final Creator<Player> CREATOR = new Creator<Player>() {
        @Override
        public Player createFromParcel(Parcel in) {
            return new Player(in);
        }

        @Override
        public Player[] newArray(int size) {
            return new Player[size];
        }
    };
    private long mPlayerId;
    private int mPlayerAge;
    private String mPlayerName;
    private String mPlayerTeam;
    /**
     * Serialized as a plain string; in code it has no tie to the PLAYER_POSITION key constant.
     */
    private String mPlayerPosition;
    private double mPlayerAverageScore;
    private String mPlayerAvatarUrl;
    /**
     * May be null; a null or empty list comes back from a parcel as null, never as an empty list.
     */
    private List<Score> mScoreList;

    public Player() {
    }

    public double getPlayerAverageScore() {
        return mPlayerAverageScore;
    }

    public void setPlayerAverageScore(double playerAverageScore) {
        mPlayerAverageScore = playerAverageScore;
    }

    public long getPlayerId() {
        return mPlayerId;
    }

    public void setPlayerId(long playerId) {
        mPlayerId = playerId;
    }

    public int getPlayerAge() {
        return mPlayerAge;
    }

    public void setPlayerAge(int playerAge) {
        mPlayerAge = playerAge;
    }

    public String getPlayerName() {
        return mPlayerName;
    }

    public void setPlayerName(String playerName) {
        mPlayerName = playerName;
    }

    public String getPlayerTeam() {
        return mPlayerTeam;
    }

    public void setPlayerTeam(String playerTeam) {
        mPlayerTeam = playerTeam;
    }

    public String getPlayerPosition() {
        return mPlayerPosition;
    }

    public void setPlayerPosition(String playerPosition) {
        mPlayerPosition = playerPosition;
    }

    public String getPlayerAvatarUrl() {
        return mPlayerAvatarUrl;
    }

    public void setPlayerAvatarUrl(String playerAvatarUrl) {
        mPlayerAvatarUrl = playerAvatarUrl;
    }

    public List<Score> getScoreList() {
        return mScoreList;
    }

    public void setScoreList(List<Score> scoreList) {
        mScoreList = scoreList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        out.writeLong(mPlayerId);
        out.writeInt(mPlayerAge);
        out.writeString(mPlayerName);
        out.writeString(mPlayerTeam);
        out.writeString(mPlayerPosition);
        out.writeDouble(mPlayerAverageScore);
        out.writeString(mPlayerAvatarUrl);
        // The count prefix tells the reader how many Score entries follow, and null and empty
        // lists both encode as 0. For three scores this writes 3 and then three parcelables.
        if (mScoreList != null && mScoreList.size() > 0) {
            int count = mScoreList.size();
            out.writeInt(count);
            for (int i = 0; i < count; i++) {
                // Each Score is written with its class name, which readParcelable below needs in
                // order to locate Score.CREATOR.
                out.writeParcelable(mScoreList.get(i), flag);
            }
        } else {
            out.writeInt(0);
        }
    }

    private Player(Parcel in) {
        mPlayerId = in.readLong();
        mPlayerAge = in.readInt();
        mPlayerName = in.readString();
        mPlayerTeam = in.readString();
        mPlayerPosition = in.readString();
        mPlayerAverageScore = in.readDouble();
        mPlayerAvatarUrl = in.readString();
        int count = in.readInt();
        // A count of 0 or less skips the loop and leaves the list null, matching the 0 written for
        // a null or empty list.
        if (count > 0) {
            mScoreList = new ArrayList<Score>();
            for (int i = 0; i < count; i++) {
                // Score's class loader resolves the class name stored by writeParcelable.
                Score score = in.readParcelable(Score.class.getClassLoader());
                mScoreList.add(score);
            }
        } else {
            mScoreList = null;
        }
    }
}
