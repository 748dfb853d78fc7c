/*
 * Plain data holder for one scheduled reminder; callers fill it, and NotificationUtil reads it
 * field by field.
 */
package com.zalsatix.utils.LocalNotificationsUtils;

import android.app.Activity;

/**
 * 一条本地提醒（通知）的数据
 */
public class NotifyObject {
    /** 唯一编号，也是提醒的 key */
    public int type;
    public String title;
    public String subText;
    public String content;
    /** 提醒时间（毫秒） */
    public long firstTime;
    /** 点击通知打开的界面 */
    public Class<? extends Activity> activityClass;
    public String param;
    /** 通知小图标 */
    public int icon;

    /**
     * These fields are not copied into the alarm intent; only the notification fields above and
     * firstTime reach AlarmReceiver.
     */
    public int userId;
    public int userImgIndex;
    public String userImg;
    public String userName;
    public int birthdayType;
    public String birthdayDate;
    public String userSex;

    public NotifyObject() {
    }
}
