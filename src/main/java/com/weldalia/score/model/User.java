/*
 * Carries one user account: server id, type, token, nickname, password, email, phone,
 * social-network name and id, avatar address, and favourite and follower counts. It travels
 * between Android components as a Parcelable. writeToParcel writes every field in a fixed order,
 * and the private Parcel constructor, reached through CREATOR, reads them back in that order. The
 * string constants are key names not used inside this class, and none of them names the phone
 * field.
 */
package com.weldalia.score.model;

import android.os.Parcel;
import android.os.Parcelable;

public class User implements Parcelable{
    public static final String USER = "user";
    public static final String USER_SERVER_ID = "user_server_id";
    public static final String USER_TYPE = "user_type";
    public static final String USER_TOKEN = "user_token";
    public static final String USER_NICK_NAME = "user_nick_name";
    public static final String USER_PASSWORD = "user_password";
    public static final String USER_EMAIL = "user_email";
    public static final String USER_SNS_NAME = "user_sns_name";
    public static final String USER_AVATAR_URL = "user_avatar_url";
    public static final String USER_SNS_ID = "user_sns_id";
    public static final String USER_FAVOURITE_NUM = "user_favourite_num";
    public static final String USER_FOLLOWER_NUM = "user_follower_num";
  
    /**
     * Holds the simple class name, "User"; nothing in this class reads it.
     */
    public static final String TAG = User.class.getSimpleName();
    
    /**
     * The Parcelable contract finds this static field by name. createFromParcel hands each parcel
     * to the private constructor, and newArray sizes typed arrays.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {

        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * Numeric fields default to 0 and strings to null until set. mUserType is an int code whose
     * values are not defined here.
     */
    private long mUserServerId;
    private int mUserType;
    private String mUserToken;
    private String mUserNickName;
    private String mUserPassword;
    private String mUserEmail;
    private String mUserPhone;
    private String mUserSNSName;
    private String mUserAvatarUrl;
    private long mUserSNSId;
    private int mUserFavouriteNum;
    private int mUserFollowerNum;

    /**
     * Leaves every number at 0 and every string null; fields are filled afterwards through the
     * setters.
     */
    public User() {
    }

    public String getUserPhone() {
        return mUserPhone;
    }

    public void setUserPhone(String userPhone) {
        mUserPhone = userPhone;
    }
    
    public long getUserServerId() {
        return mUserServerId;
    }

    public void setUserServerId(long userServerId) {
        mUserServerId = userServerId;
    }

    public int getUserType() {
        return mUserType;
    }

    public void setUserType(int userType) {
        mUserType = userType;
    }

    public String getUserToken() {
        return mUserToken;
    }

    public void setUserToken(String userToken) {
        mUserToken = userToken;
    }

    public String getUserNickName() {
        return mUserNickName;
    }

    public void setUserNickName(String userNickName) {
        mUserNickName = userNickName;
    }

    public String getUserPassword() {
        return mUserPassword;
    }

    public void setUserPassword(String userPassword) {
        mUserPassword = userPassword;
    }

    public String getUserEmail() {
        return mUserEmail;
    }

    public void setUserEmail(String userEmail) {
        mUserEmail = userEmail;
    }

    public String getUserAvatarUrl() {
        return mUserAvatarUrl;
    }

    public void setUserAvatarUrl(String userAvatarUrl) {
        mUserAvatarUrl = userAvatarUrl;
    }
    
    public String getUserSNSName() {
        return mUserSNSName;
    }

    public void setUserSNSName(String userSNSName) {
        mUserSNSName = userSNSName;
    }

    public long getUserSNSId() {
        return mUserSNSId;
    }

    public void setUserSNSId(long userSNSId) {
        mUserSNSId = userSNSId;
    }

    public int getUserFavouriteNum() {
        return mUserFavouriteNum;
    }

    public void setUserFavouriteNum(int userFavouriteNum) {
        mUserFavouriteNum = userFavouriteNum;
    }

    public int getUserFollowerNum() {
        return mUserFollowerNum;
    }

    public void setUserFollowerNum(int userFollowerNum) {
        mUserFollowerNum = userFollowerNum;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The sequence here is the wire format, and each field is written once. mUserPhone is
        // written last even though it is declared earlier. A new field must be appended after it
        // here and read at the same point in the constructor, or every later read lands on the
        // wrong value.
        out.writeLong(mUserServerId);
        out.writeInt(mUserType);
        out.writeString(mUserToken);
        out.writeString(mUserNickName);
        out.writeString(mUserPassword);
        out.writeString(mUserEmail);
        out.writeString(mUserSNSName);
        out.writeString(mUserAvatarUrl);
        out.writeLong(mUserSNSId);
        out.writeInt(mUserFavouriteNum);
        out.writeInt(mUserFollowerNum);
        out.writeString(mUserPhone);
    }
    
    // Must read in the same order as writeToParcel writes
    private User(Parcel in) {
        mUserServerId = in.readLong();
        mUserType = in.readInt();
        mUserToken = in.readString();
        mUserNickName = in.readString();
        mUserPassword = in.readString();
        mUserEmail = in.readString();
        mUserSNSName = in.readString();
        mUserAvatarUrl = in.readString();
        // mUserSNSId is read with readLong between the strings and the two int counts, exactly
        // where writeLong put it.
        mUserSNSId = in.readLong();
        mUserFavouriteNum = in.readInt();
        mUserFollowerNum = in.readInt();
        mUserPhone = in.readString();
    }

}
