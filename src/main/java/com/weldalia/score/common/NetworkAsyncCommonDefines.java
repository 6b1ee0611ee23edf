/*
 * Holds the integer result codes that asynchronous network operations report back. Each operation
 * gets a group with success, error and cancel codes, and most download groups also get a
 * success-without-data code. Values repeat across groups: 6 is both REGISTER_OWN_CANCLE and
 * LOGIN_SNS_SUCCESS, and 67 belongs to the favourite-add, news-banner and user-add groups. So a
 * code has meaning only together with the operation that produced it, and a handler must compare
 * it against the constants of the group it started.
 */
package com.weldalia.score.common;

public class NetworkAsyncCommonDefines
{
    /**
     * This value belongs to no result group, and the class gives no unit for it, so the meaning of
     * 100 is fixed only by the code that reads it.
     */
    public static final int TIMEOUT = 100;
    /**
     * Registration uses 1 through 6. The errors are split into a generic error (2) and separate
     * email, user and password errors (3 to 5), so a handler can tell which field failed.
     */
    public static final int REGISTER_OWN_SUCCESS = 1;
    public static final int REGISTER_OWN_ERROR = 2;
    public static final int REGISTER_OWN_EMAIL_ERROR = 3;
    public static final int REGISTER_OWN_USER_ERROR = 4;

    public static final int REGISTER_OWN_PASSWORD_ERROR = 5;
    public static final int REGISTER_OWN_CANCLE = 6;

    /**
     * Social login continues from 6 to 10, so its success value equals the registration cancel
     * value.
     */
    public static final int LOGIN_SNS_SUCCESS = 6;
    public static final int LOGIN_SNS_NO_USER_OR_PASSWORD_ERROR = 7;
    public static final int LOGIN_SNS_NO_USER_ERROR = 8;
    public static final int LOGIN_SNS_NO_PASSWORD_ERROR = 9;
    public static final int LOGIN_SNS_CANCLE = 10;

    /**
     * Update keeps the success, error, cancel order, the same shape the get group (90 to 92) and
     * own login use.
     */
    public static final int UPDATE_OWN_SUCCESS = 11;
    public static final int UPDATE_OWN_ERROR = 12;
    public static final int UPDATE_OWN_CANCLE = 13;
    
    public static final int GET_OWN_SUCCESS = 90;
    public static final int GET_OWN_ERROR = 91;
    public static final int GET_OWN_CANCLE = 92;

    /**
     * Own login has a generic error at 78 plus separate missing-user (79) and missing-password
     * (80) codes, but no combined user-or-password code like social login's 7.
     */
    public static final int LOGIN_OWN_SUCCESS = 77;
    public static final int LOGIN_OWN_ERROR = 78;
    public static final int LOGIN_OWN_NO_USER_ERROR = 79;
    public static final int LOGIN_OWN_NO_PASSWORD_ERROR = 80;
    public static final int LOGIN_OWN_CANCLE = 81;

    /**
     * Comment add begins at 16, but its error and cancel jump to 62 and 63, so the group is not a
     * run of consecutive numbers.
     */
    public static final int CONTENT_COMMENT_ADD_UPLOAD_SUCCESS = 16;
    public static final int CONTENT_COMMENT_ADD_UPLOAD_ERROR = 62;
    public static final int CONTENT_COMMENT_ADD_UPLOAD_CANCLE = 63;

    public static final int CONTENT_COMMENT_DELETE_UPLOAD_SUCCESS = 64;
    public static final int CONTENT_COMMENT_DELETE_UPLOAD_ERROR = 65;
    public static final int CONTENT_COMMENT_DELETE_UPLOAD_CANCLE = 66;

    /**
     * Favourite add and delete take 67 to 72, the same numbers the user add and delete groups use
     * further down.
     */
    public static final int CONTENT_FAVOURITE_ADD_UPLOAD_SUCCESS = 67;
    public static final int CONTENT_FAVOURITE_ADD_UPLOAD_ERROR = 68;
    public static final int CONTENT_FAVOURITE_ADD_UPLOAD_CANCLE = 69;

    public static final int CONTENT_FAVOURITE_DELETE_UPLOAD_SUCCESS = 70;
    public static final int CONTENT_FAVOURITE_DELETE_UPLOAD_ERROR = 71;
    public static final int CONTENT_FAVOURITE_DELETE_UPLOAD_CANCLE = 72;

    /**
     * In four-code download groups, cancel sits numerically below error even though error is
     * declared first. Here success is 18, no-data 19, cancel 20 and error 21.
     */
    public static final int CONTENT_FAVOURITE_LIST_LATEST_DOWNLOAD_SUCCESS = 18;
    public static final int CONTENT_FAVOURITE_LIST_LATEST_DOWNLOAD_SUCCESS_NO_DATA = 19;
    public static final int CONTENT_FAVOURITE_LIST_LATEST_DOWNLOAD_ERROR = 21;
    public static final int CONTENT_FAVOURITE_LIST_LATEST_DOWNLOAD_CANCLE = 20;

    /**
     * Next-page codes run from 22 to 25, directly after the latest-page codes, so within the
     * favourite list a latest result and a next result never share a value.
     */
    public static final int CONTENT_FAVOURITE_LIST_NEXT_DOWNLOAD_SUCCESS = 22;
    public static final int CONTENT_FAVOURITE_LIST_NEXT_DOWNLOAD_SUCCESS_NO_DATA = 23;
    public static final int CONTENT_FAVOURITE_LIST_NEXT_DOWNLOAD_ERROR = 25;
    public static final int CONTENT_FAVOURITE_LIST_NEXT_DOWNLOAD_CANCLE = 24;

    /**
     * Comment list codes 5 to 8 reuse registration's 5 and social login's 6, 7 and 8.
     */
    public static final int CONTENT_COMMENT_LIST_LATEST_DOWNLOAD_SUCCESS = 5;
    public static final int CONTENT_COMMENT_LIST_LATEST_DOWNLOAD_SUCCESS_NO_DATA = 6;
    public static final int CONTENT_COMMENT_LIST_LATEST_DOWNLOAD_ERROR = 8;
    public static final int CONTENT_COMMENT_LIST_LATEST_DOWNLOAD_CANCLE = 7;

    public static final int CONTENT_COMMENT_LIST_NEXT_DOWNLOAD_SUCCESS = 9;
    public static final int CONTENT_COMMENT_LIST_NEXT_DOWNLOAD_SUCCESS_NO_DATA = 10;
    public static final int CONTENT_COMMENT_LIST_NEXT_DOWNLOAD_ERROR = 12;
    public static final int CONTENT_COMMENT_LIST_NEXT_DOWNLOAD_CANCLE = 11;

    /**
     * Single content download takes the lowest block, 1 to 4, so its success value equals
     * REGISTER_OWN_SUCCESS.
     */
    public static final int CONTENT_DOWNLOAD_SUCCESS = 1;
    public static final int CONTENT_DOWNLOAD_SUCCESS_NO_DATA = 2;
    public static final int CONTENT_DOWNLOAD_ERROR = 4;
    public static final int CONTENT_DOWNLOAD_CANCLE = 3;

    /**
     * Advert codes 61 to 64 overlap the comment add error and cancel (62, 63) and comment delete
     * success (64).
     */
    public static final int CONTENT_ADVERT_DOWNLOAD_SUCCESS = 61;
    public static final int CONTENT_ADVERT_DOWNLOAD_SUCCESS_NO_DATA = 62;
    public static final int CONTENT_ADVERT_DOWNLOAD_ERROR = 64;
    public static final int CONTENT_ADVERT_DOWNLOAD_CANCLE = 63;

    /**
     * Version download has no no-data code, leaving 58 for success, 59 for cancel and 60 for
     * error.
     */
    public static final int CONTENT_VERSION_DOWNLOAD_SUCCESS = 58;
    public static final int CONTENT_VERSION_DOWNLOAD_ERROR = 60;
    public static final int CONTENT_VERSION_DOWNLOAD_CANCLE = 59;

    /**
     * News latest (46 to 49), next (50 to 53) and recent (54 to 57) follow one another without
     * gaps.
     */
    public static final int CONTENT_NEWS_LIST_LATEST_DOWNLOAD_SUCCESS = 46;
    public static final int CONTENT_NEWS_LIST_LATEST_DOWNLOAD_SUCCESS_NO_DATA = 47;
    public static final int CONTENT_NEWS_LIST_LATEST_DOWNLOAD_ERROR = 49;
    public static final int CONTENT_NEWS_LIST_LATEST_DOWNLOAD_CANCLE = 48;

    public static final int CONTENT_NEWS_LIST_NEXT_DOWNLOAD_SUCCESS = 50;
    public static final int CONTENT_NEWS_LIST_NEXT_DOWNLOAD_SUCCESS_NO_DATA = 51;
    public static final int CONTENT_NEWS_LIST_NEXT_DOWNLOAD_ERROR = 53;
    public static final int CONTENT_NEWS_LIST_NEXT_DOWNLOAD_CANCLE = 52;

    public static final int CONTENT_NEWS_RECENT_DOWNLOAD_SUCCESS = 54;
    public static final int CONTENT_NEWS_RECENT_DOWNLOAD_SUCCESS_NO_DATA = 55;
    public static final int CONTENT_NEWS_RECENT_DOWNLOAD_ERROR = 57;
    public static final int CONTENT_NEWS_RECENT_DOWNLOAD_CANCLE = 56;

    /**
     * Banner codes 65 to 68 coincide with comment delete error and cancel and with favourite add
     * success and error.
     */
    public static final int CONTENT_NEWS_BANNER_DOWNLOAD_SUCCESS = 65;
    public static final int CONTENT_NEWS_BANNER_DOWNLOAD_SUCCESS_NO_DATA = 66;
    public static final int CONTENT_NEWS_BANNER_DOWNLOAD_ERROR = 68;
    public static final int CONTENT_NEWS_BANNER_DOWNLOAD_CANCLE = 67;

    public static final int CONTENT_USER_ADD_UPLOAD_SUCCESS = 67;
    public static final int CONTENT_USER_ADD_UPLOAD_ERROR = 68;
    public static final int CONTENT_USER_ADD_UPLOAD_CANCLE = 69;

    public static final int CONTENT_USER_DELETE_UPLOAD_SUCCESS = 70;
    public static final int CONTENT_USER_DELETE_UPLOAD_ERROR = 71;
    public static final int CONTENT_USER_DELETE_UPLOAD_CANCLE = 72;

    /**
     * User get has only three codes, 32, 34 and 35, and no constant in this class takes 33.
     */
    public static final int CONTENT_USER_GET_DOWNLOAD_SUCCESS = 32;
    public static final int CONTENT_USER_GET_DOWNLOAD_ERROR = 35;
    public static final int CONTENT_USER_GET_DOWNLOAD_CANCLE = 34;

    /**
     * Team list latest uses 38 to 41 and next uses 42 to 45, again with cancel numbered below
     * error.
     */
    public static final int CONTENT_TEAM_LIST_LATEST_DOWNLOAD_SUCCESS = 38;
    public static final int CONTENT_TEAM_LIST_LATEST_DOWNLOAD_SUCCESS_NO_DATA = 39;
    public static final int CONTENT_TEAM_LIST_LATEST_DOWNLOAD_ERROR = 41;
    public static final int CONTENT_TEAM_LIST_LATEST_DOWNLOAD_CANCLE = 40;

    public static final int CONTENT_TEAM_LIST_NEXT_DOWNLOAD_SUCCESS = 42;
    public static final int CONTENT_TEAM_LIST_NEXT_DOWNLOAD_SUCCESS_NO_DATA = 43;
    public static final int CONTENT_TEAM_LIST_NEXT_DOWNLOAD_ERROR = 45;
    public static final int CONTENT_TEAM_LIST_NEXT_DOWNLOAD_CANCLE = 44;

    /**
     * Single team download takes 90 to 93, so its first three values match GET_OWN_SUCCESS,
     * GET_OWN_ERROR and GET_OWN_CANCLE.
     */
    public static final int CONTENT_TEAM_DOWNLOAD_SUCCESS = 90;
    public static final int CONTENT_TEAM_DOWNLOAD_SUCCESS_NO_DATA = 91;
    public static final int CONTENT_TEAM_DOWNLOAD_ERROR = 93;
    public static final int CONTENT_TEAM_DOWNLOAD_CANCLE = 92;

    /**
     * Player list latest (94 to 97), next (98 to 101) and single player (102 to 105) continue the
     * numbering, and 105 is the highest code here.
     */
    public static final int CONTENT_PLAYER_LIST_LATEST_DOWNLOAD_SUCCESS = 94;
    public static final int CONTENT_PLAYER_LIST_LATEST_DOWNLOAD_SUCCESS_NO_DATA = 95;
    public static final int CONTENT_PLAYER_LIST_LATEST_DOWNLOAD_ERROR = 97;
    public static final int CONTENT_PLAYER_LIST_LATEST_DOWNLOAD_CANCLE = 96;

    public static final int CONTENT_PLAYER_LIST_NEXT_DOWNLOAD_SUCCESS = 98;
    public static final int CONTENT_PLAYER_LIST_NEXT_DOWNLOAD_SUCCESS_NO_DATA = 99;
    public static final int CONTENT_PLAYER_LIST_NEXT_DOWNLOAD_ERROR = 101;
    public static final int CONTENT_PLAYER_LIST_NEXT_DOWNLOAD_CANCLE = 100;

    public static final int CONTENT_PLAYER_DOWNLOAD_SUCCESS = 102;
    public static final int CONTENT_PLAYER_DOWNLOAD_SUCCESS_NO_DATA = 103;
    public static final int CONTENT_PLAYER_DOWNLOAD_ERROR = 105;
    public static final int CONTENT_PLAYER_DOWNLOAD_CANCLE = 104;

    /**
     * Configuration is the one four-code group declared in numeric order: success 82, no-data 83,
     * cancel 84, error 85.
     */
    public static final int CONTENT_CONFIGURE_DOWNLOAD_SUCCESS = 82;
    public static final int CONTENT_CONFIGURE_DOWNLOAD_SUCCESS_NO_DATA = 83;
    public static final int CONTENT_CONFIGURE_DOWNLOAD_CANCLE = 84;
    public static final int CONTENT_CONFIGURE_DOWNLOAD_ERROR = 85;
}
