/*
 * Typed read and write helpers over the private preference file birthdayConfig. Each call looks
 * the file up again, so the class keeps no state of its own.
 */
package com.zalsatix.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置（同意协议、提醒、密码锁等）的配置文件工具类；与 userInfo 分开，清除个人信息时不受影响
 */
public class BirthdaySharedPreferencedUtils {

    private static SharedPreferences getmPreference(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences("birthdayConfig", Context.MODE_PRIVATE);
    }

    /**
     * Boolean数据获取
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        // Reading a key that was stored with another type throws ClassCastException.
        return getmPreference(context).getBoolean(key, defValue);
    }

    /**
     * Boolean数据存储
     */
    public static void setBoolean(Context context, String key, boolean value) {
        // apply() writes to disk in the background, and the new value reads back at once within
        // this process.
        getmPreference(context).edit().putBoolean(key, value).apply();
    }

    /**
     * String数据获取，没有时为空字符串
     */
    public static String getString(Context context, String key) {
        return getmPreference(context).getString(key, "");
    }

    /**
     * String数据存储
     */
    public static void setString(Context context, String key, String value) {
        getmPreference(context).edit().putString(key, value).apply();
    }

    /**
     * int数据获取，没有时为0
     */
    public static int getInteger(Context context, String key) {
        // A stored 0 and a missing key both read as 0.
        return getmPreference(context).getInt(key, 0);
    }

    /**
     * int数据存储
     */
    public static void setInteger(Context context, String key, int value) {
        getmPreference(context).edit().putInt(key, value).apply();
    }

    /**
     * 通用配置存储(String)
     */
    public static void saveConfig(final Context context, String key, String Str) {
        // Has the same effect as setString.
        SharedPreferences.Editor editor = getmPreference(context).edit();
        editor.putString(key, Str);
        editor.apply();
    }
}
