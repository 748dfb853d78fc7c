/*
 * Reads and writes typed values in the private "userInfo" SharedPreferences file, which is fetched
 * once and cached in a static field. clear and setString use commit, which writes synchronously
 * and returns success. The other setters use apply, which returns before the write reaches disk.
 */
package com.zalsatix.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存 获取配置文件工具类
 *
 */
public class SharedPreferencedUtils {
    /**
     * Cached after the first call, so later calls reuse that file whatever Context they pass.
     */
    private static SharedPreferences mPreference;

    private static SharedPreferences getmPreference(Context context) {
        if (mPreference == null)
            mPreference = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        return mPreference;
    }

    /**
     * 清空userInfo
     */
    public static void clear(Context context) {
        getmPreference(context).edit().clear().commit();
    }

    /**
     * int数据存储
     */
    public static void setInteger(Context context, String key, int value) {
        getmPreference(context).edit().putInt(key, value).apply();
    }

    /**
     * int数据存储
     */
    public static void setInteger1(Context context, String key, int value) {
        getmPreference(context).edit().putInt(key, value).apply();
    }

    /**
     * int数据获取
     */
    public static int getInteger(Context context, String key) {
        // A missing key reads as 0.
        return getmPreference(context).getInt(key, 0);
    }

    /**
     * String数据存储
     */
    public static boolean setString(Context context, String key, String value) {
        return getmPreference(context).edit().putString(key, value).commit();
    }

    /**
     * String数据获取
     */
    public static String getString(Context context, String key) {
        // A missing key reads as an empty string, not null.
        return getmPreference(context).getString(key, "");
    }

    /**
     * String数据获取
     */
    public static String getString(Context context, String key, String defValue) {
        return getmPreference(context).getString(key, defValue);
    }

    /**
     * Boolean数据获取
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getmPreference(context).getBoolean(key, defValue);

    }

    /**
     * Boolean数据存储
     */
    public static void setBoolean(Context context, String key, boolean value) {
        getmPreference(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Float数据存储
     */
    public static void setFloat(Context context, String key, Float value) {
        // A null value throws NullPointerException when it is unboxed for putFloat.
        getmPreference(context).edit().putFloat(key, value).apply();
    }

    /**
     * Float数据获取
     */
    public static Float getFloat(Context context, String key, Float defValue) {
        // A null default falls back to 0.
        return getmPreference(context).getFloat(key, defValue != null ? defValue : 0);
    }

    /**
     * Long数据存储
     */
    public static void setLong(Context context, String key, Long value) {
        // A null value throws NullPointerException when it is unboxed.
        getmPreference(context).edit().putLong(key, value).apply();
    }

    /**
     * Long数据获取
     */
    public static Long getLong(Context context, String key, Long value) {
        // The default is unboxed to a primitive long, so it must not be null.
        return getmPreference(context).getLong(key, value);
    }

    /**
     * 通用配置存储(String,Integer,Boolean类型)
     */
    public static void saveConfig(final Context context, String key, String value) {
        SharedPreferences.Editor editor = getmPreference(context).edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Integer and Boolean values are unboxed, so passing null throws NullPointerException.
     */
    public static void saveConfig(final Context context, String key, Integer value) {
        SharedPreferences.Editor editor = getmPreference(context).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void saveConfig(final Context context, String key, Boolean value) {
        SharedPreferences.Editor editor = getmPreference(context).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
}
