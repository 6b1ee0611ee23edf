/*
 * Describes one team with id, name, win and fail counts, live battle and author text, avatar link,
 * update time and a favourite flag, and is Parcelable so it can be handed between Android
 * components. writeToParcel writes these nine fields in a fixed order, and the private
 * constructor, reached through CREATOR, reads them in the same order. The favourite flag travels
 * as a single byte.
 */
package com.weldalia.score.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Team implements Parcelable {
    /**
     * Key strings for other code; none are used inside this class or its parcel format.
     */
    public static final String TEAM = "team";
    public static final String TEAM_LIST = "team_list";
    public static final String TEAM_ID = "team_id";
    public static final String TEAM_NAME = "team_name";
    public static final String TEAM_WIN_NUM = "team_win_num";
    public static final String TEAM_FAIL_NUM = "team_fail_num";
    public static final String TEAM_LIVE_BATTLE = "team_live_battle";
    public static final String TEAM_LIVE_AUTHOR = "team_live_author";
    public static final String TEAM_AVATAR_URL = "team_avatar_url";
    public static final String TEAM_UPDATE_TIME = "team_update_time";
    public static final String TEAM_IS_FAVOURITE = "team_is_favourite";

    /**
     * Parcel uses the static CREATOR to rebuild a Team and to allocate Team arrays.
     */
    public static final Creator<Team> CREATOR = new Creator<Team>() {
        @Override
        public Team createFromParcel(Parcel in) {
            return new Team(in);
        }

        @Override
        public Team[] newArray(int size) {
            return new Team[size];
        }
    };

    private long mTeamId;
    private String mTeamName;
    /**
     * Wins and fails are stored separately; no total or ratio is derived here.
     */
    private int mTeamWinNum;
    private int mTeamFailNum;
    private String mTeamLiveBattle;
    private String mTeamLiveAuthor;
    private String mTeamAvatarUrl;
    /**
     * Update time is a long, written with writeLong, unlike the text fields around it.
     */
    private long mTeamUpdateTime;
    /**
     * False by default; it is only set through setIsFavourite or by reading from a parcel.
     */
    private boolean mIsFavourite;

    public long getTeamUpdateTime() {
        return mTeamUpdateTime;
    }

    public void setTeamUpdateTime(long teamUpdateTime) {
        mTeamUpdateTime = teamUpdateTime;
    }

    public int getTeamWinNum() {
        return mTeamWinNum;
    }

    public void setTeamWinNum(int teamWinNum) {
        mTeamWinNum = teamWinNum;
    }

    public int getTeamFailNum() {
        return mTeamFailNum;
    }

    public void setTeamFailNum(int teamFailNum) {
        mTeamFailNum = teamFailNum;
    }

    public boolean getIsFavourite() {
        return mIsFavourite;
    }

    public void setIsFavourite(boolean isFavourite) {
        mIsFavourite = isFavourite;
    }

    public Team() {
    }

    public long getTeamId() {
        return mTeamId;
    }

    public void setTeamId(long teamId) {
        mTeamId = teamId;
    }

    public String getTeamName() {
        return mTeamName;
    }

    public void setTeamName(String teamName) {
        mTeamName = teamName;
    }

    public String getTeamLiveBattle() {
        return mTeamLiveBattle;
    }

    public void setTeamLiveBattle(String teamLiveBattle) {
        mTeamLiveBattle = teamLiveBattle;
    }

    public String getTeamLiveAuthor() {
        return mTeamLiveAuthor;
    }

    public void setTeamLiveAuthor(String teamLiveAuthor) {
        mTeamLiveAuthor = teamLiveAuthor;
    }

    public String getTeamAvatarUrl() {
        return mTeamAvatarUrl;
    }

    public void setTeamAvatarUrl(String teamAvatarUrl) {
        mTeamAvatarUrl = teamAvatarUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        out.writeLong(mTeamId);
        out.writeString(mTeamName);
        out.writeInt(mTeamWinNum);
        out.writeInt(mTeamFailNum);
        out.writeString(mTeamLiveBattle);
        out.writeString(mTeamLiveAuthor);
        out.writeString(mTeamAvatarUrl);
        out.writeLong(mTeamUpdateTime);
        // The boolean becomes byte 1 for true and 0 for false.
        out.writeByte((byte) (mIsFavourite ? 1 : 0));
    }

    private Team(Parcel in) {
        mTeamId = in.readLong();
        mTeamName = in.readString();
        mTeamWinNum = in.readInt();
        mTeamFailNum = in.readInt();
        mTeamLiveBattle = in.readString();
        mTeamLiveAuthor = in.readString();
        mTeamAvatarUrl = in.readString();
        mTeamUpdateTime = in.readLong();
        // Only byte 1 decodes to true; any other byte value reads as false.
        mIsFavourite = in.readByte() == 1;
    }
}
