/*
 * Holds one match between a home team and a guest team: ids, names, avatar addresses, start and
 * end times as strings, status, broadcast media and address, detail address, both scores and two
 * boolean flags. It travels between Android components as a Parcelable. writeToParcel flattens the
 * fields in a fixed order, and the private Parcel constructor, reached through CREATOR, reads them
 * back in that same order. The string constants are plain key names, and none of them is used
 * inside this class.
 */
package com.weldalia.score.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TeamBattle implements Parcelable {
    
    public static final String TEAM_BATTLE = "team_battle";
    public static final String TEAM_BATTLE_LIST = "team_battle_list";
    public static final String TEAM_BATTLE_ID = "team_battle_id";
    public static final String BATTLE_STATUS = "battle_status";
    public static final String HOME_TEAM_ID = "home_team_id";
    public static final String HOME_TEAM_NAME = "home_team_name";
    public static final String HOME_TEAM_AVATAR = "home_team_avatar";
    public static final String GUEST_TEAM_ID = "guest_team_id";
    public static final String GUEST_TEAM_NAME = "guest_team_name";
    public static final String GUEST_TEAM_AVATAR = "guest_team_avatar";
    public static final String START_TIME = "start_time";
    public static final String END_TIME = "end_time";
    public static final String LIVE_BROADCAST_MEDIA = "live_broadcast_media";
    public static final String LIVE_BROADCAST_URL = "live_broadcast_url";
    public static final String TEAM_BATTLE_DETAIL_URL = "team_battle_detail_url";

    /**
     * The Parcelable contract finds this static field by name. createFromParcel sends each
     * unparcel to the private constructor, and newArray sizes arrays for typed array reads.
     */
    public static final Parcelable.Creator<TeamBattle> CREATOR = new Parcelable.Creator<TeamBattle>() {

        @Override
        public TeamBattle createFromParcel(Parcel in) {
            return new TeamBattle(in);
        }

        @Override
        public TeamBattle[] newArray(int size) {
            return new TeamBattle[size];
        }
    };

    /**
     * Ids are longs that default to 0, and the text fields stay null until a setter or the parcel
     * constructor fills them.
     */
    private long mTeamBattleId;
    private long mHomeTeamId;
    private String mHomeTeamName;
    private String mHomeTeamAvatar;
    private long mGuestTeamId;
    private String mGuestTeamName;
    private String mGuestTeamAvatar;
    private String mStartTime;
    private String mEndTime;
    private String mLiveBroadcastMedia;
    private String mLiveBroadcastUrl;
    private String mTeamBattleDetailUrl;
    private String mBattleStatus;
    /**
     * Both flags default to false and are not part of the parcel format. A copy rebuilt through
     * CREATOR always has them false, whatever the sender had set.
     */
    private boolean isBattleDate;
    private boolean isBattleScore;
    /**
     * Scores are strings that start at "0", so a battle made with the no-arg constructor shows 0
     * to 0 before any setter runs.
     */
    private String mHomeTeamScore = "0";
    private String mGuestTeamScore = "0";
    

    public boolean isBattleDate() {
        return isBattleDate;
    }

    public void setIsBattleDate(boolean isBattleDate) {
        this.isBattleDate = isBattleDate;
    }
    

    public boolean isBattleScore() {
        return isBattleScore;
    }

    public void setIsBattleScore(boolean isBattleScore) {
        this.isBattleScore = isBattleScore;
    }

    /**
     * Leaves ids at 0, the other strings null, the flags false and the scores at "0"; the rest is
     * filled through setters.
     */
    public TeamBattle() {
    }
    

    public String getHomeTeamScore() {
        return mHomeTeamScore;
    }

    public void setHomeTeamScore(String homeTeamScore) {
        mHomeTeamScore = homeTeamScore;
    }

    public String getGuestTeamScore() {
        return mGuestTeamScore;
    }

    public void setGuestTeamScore(String guestTeamScore) {
        mGuestTeamScore = guestTeamScore;
    }

    public String getTeamBattleDetailUrl() {
        return mTeamBattleDetailUrl;
    }

    public void setTeamBattleDetailUrl(String teamBattleDetailUrl) {
        mTeamBattleDetailUrl = teamBattleDetailUrl;
    }
    
    public long getTeamBattleId() {
        return mTeamBattleId;
    }

    public void setTeamBattleId(long teamBattleId) {
        mTeamBattleId = teamBattleId;
    }

    public String getBattleStatus() {
        return mBattleStatus;
    }

    public void setBattleStatus(String battleStatus) {
        mBattleStatus = battleStatus;
    }

    public long getHomeTeamId() {
        return mHomeTeamId;
    }

    public void setHomeTeamId(long homeTeamId) {
        mHomeTeamId = homeTeamId;
    }

    public String getHomeTeamName() {
        return mHomeTeamName;
    }

    public void setHomeTeamName(String homeTeamName) {
        mHomeTeamName = homeTeamName;
    }

    public String getHomeTeamAvatar() {
        return mHomeTeamAvatar;
    }

    public void setHomeTeamAvatar(String homeTeamAvatar) {
        mHomeTeamAvatar = homeTeamAvatar;
    }

    public long getGuestTeamId() {
        return mGuestTeamId;
    }

    public void setGuestTeamId(long guestTeamId) {
        mGuestTeamId = guestTeamId;
    }

    public String getGuestTeamName() {
        return mGuestTeamName;
    }

    public void setGuestTeamName(String guestTeamName) {
        mGuestTeamName = guestTeamName;
    }

    public String getGuestTeamAvatar() {
        return mGuestTeamAvatar;
    }

    public void setGuestTeamAvatar(String guestTeamAvatar) {
        mGuestTeamAvatar = guestTeamAvatar;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public void setStartTime(String startTime) {
        mStartTime = startTime;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public void setEndTime(String endTime) {
        mEndTime = endTime;
    }

    public String getLiveBroadcastMedia() {
        return mLiveBroadcastMedia;
    }

    public void setLiveBroadcastMedia(String liveBroadcastMedia) {
        mLiveBroadcastMedia = liveBroadcastMedia;
    }

    public String getLiveBroadcastUrl() {
        return mLiveBroadcastUrl;
    }

    public void setLiveBroadcastUrl(String liveBroadcastUrl) {
        mLiveBroadcastUrl = liveBroadcastUrl;
    }

    /**
     * Returns 0 because no field is a file descriptor, so no special content flag applies.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This order is the wire format. A Parcel keeps no field names, so the constructor below
        // must read the same types in the same sequence, with each score right after its team's
        // avatar. Moving or adding one write without the matching read shifts every later value:
        // reading a long where a string was written gives a wrong id and misaligns all the strings
        // after it.
        out.writeLong(mTeamBattleId);
        out.writeLong(mHomeTeamId);
        out.writeString(mHomeTeamName);
        out.writeString(mHomeTeamAvatar);
        out.writeString(mHomeTeamScore);
        out.writeLong(mGuestTeamId);
        out.writeString(mGuestTeamName);
        out.writeString(mGuestTeamAvatar);
        out.writeString(mGuestTeamScore);
        out.writeString(mStartTime);
        out.writeString(mEndTime);
        out.writeString(mLiveBroadcastMedia);
        out.writeString(mLiveBroadcastUrl);
        out.writeString(mTeamBattleDetailUrl);
        out.writeString(mBattleStatus);
    }

    /**
     * Private so that unparceling goes only through CREATOR. It assigns every field except the two
     * flags, which keep their default.
     */
    private TeamBattle(Parcel in) {
        mTeamBattleId = in.readLong();
        mHomeTeamId = in.readLong();
        mHomeTeamName = in.readString();
        mHomeTeamAvatar = in.readString();
        // This replaces the "0" initializer, so a score written as null comes back as null, not
        // "0".
        mHomeTeamScore = in.readString();
        mGuestTeamId = in.readLong();
        mGuestTeamName = in.readString();
        mGuestTeamAvatar = in.readString();
        mGuestTeamScore = in.readString();
        mStartTime = in.readString();
        mEndTime = in.readString();
        mLiveBroadcastMedia = in.readString();
        mLiveBroadcastUrl = in.readString();
        mTeamBattleDetailUrl = in.readString();
        mBattleStatus = in.readString();
    }
}
