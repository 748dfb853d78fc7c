/*
 * Preference keys, grouped by the file they are used with. The strings are the names stored on
 * disk, so changing one loses whatever was saved under the old name.
 */
package com.zalsatix.utils;

/**
 * 配置文件的键
 */
public class AppKey {
    // 自己的生日信息（SharedPreferencedUtils, "userInfo"）
    public static final String USER_DATE = "user_date";
    public static final String USER_TYPE = "user_type";
    public static final String USER_NAME = "user_name";
    public static final String USER_IMG = "user_img";
    public static final String USER_SEX = "user_sex";
    public static final String USER_IMG_INDEX = "user_img_index";
    public static final String USER_BG_INDEX = "user_bg_index";

    // 应用设置（BirthdaySharedPreferencedUtils）
    public static final String ADD_BIRTHDAY_DIALOGS = "add_birthday_dialogs";
    public static final String BIRTHDAY_DIALOGS = "birthday_dialogs";
    public static final String FIRST_STAR = "first_star";
    public static final String NoticeSelePopWin = "notice_sele_pop_win";
    public static final String Notice_Time = "notice_time";
    /**
     * MyApp reads this boolean when a screen resumes to decide whether to show the PIN dialog.
     */
    public static final String APPISOPEN = "app_is_open";
    public static final String AppPassWord = "app_pass_word";
}
