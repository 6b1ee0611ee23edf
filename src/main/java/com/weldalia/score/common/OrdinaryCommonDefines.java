/*
 * Collects app-wide constants as plain static fields: fixed identifier strings, a log tag, dialog
 * and list numbers, alarm lead-time choices, version update states, and string keys for external
 * links and sharing.
 */
package com.weldalia.score.common;

public class OrdinaryCommonDefines
{
    public static final String APPID = "311";
    public static final String PLATFORM = "4";
    public static final String LOGTAG = "AlarmClock";

    public static final int PROGRESS_DIALOG = 1;
    public static final int LIST_SIZE = 15;
    
    public static final int CHILD_ARTICLE = 1;
    public static final int PICTURE = 2;
    public static final int COLLOCATION = 3;
    
    /**
     * Alarm choices are indexes 0 to 3 in order of growing lead time: on time, ten minutes, half
     * an hour, one hour.
     */
    public static final int ALARM_PUNCTUAL = 0;
    public static final int ALARM_TEN_MINUTES = 1;
    public static final int ALARM_HALF_HOUR = 2;
    public static final int ALARM_ONE_HOUR = 3;
    
    public static final String TIME_IN_MILLIS = "time_in_millis";
    public static final String IS_ABOUT = "is_about";
    public static final String IS_BACK = "is_back";
    public static final String IS_START_ALARM = "is_start_alarm";
    
    public static final String IS_ADD_TEAM = "is_add_team";
    
    /**
     * Update states rise with urgency, 0 for none, 1 for optional and 2 for compulsory, so a test
     * such as ">= VERSION_CAN_UPDATE" covers both update cases.
     */
    public static final int VERSION_NO_UPDATE = 0;
    public static final int VERSION_CAN_UPDATE = 1;
    public static final int VERSION_COMPULSORY_UPDATE = 2;
    
    // 广告全局ID
    public static final String AD_ID = "YOUR_AD_ID";
    // 杂志ID
    public static final int MANAZINE_ID = 1;
    // 消息类
    public static final int MSG_JUMP_BY_ALARM_TYPE = 4;
    // 外链类
    public static final String EXTERNAL_TITLE = "external_title";
    public static final String EXTERNAL_URL = "external_url";
    // 分享类
    public static final String SHARE_CONTENT = "share_content";
    public static final String SHARE_IMAGE_URL = "share_image_url";
}
