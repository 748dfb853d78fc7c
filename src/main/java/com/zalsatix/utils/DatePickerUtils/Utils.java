/*
 * Holds the lunar month and day names shared by the pickers and by date parsing, lookups from
 * those names back to numbers, and helpers that dim the activity window and hide the keyboard
 * around a popup.
 */
package com.zalsatix.utils.DatePickerUtils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.util.Arrays;

/**
 * 日期选择器工具类: 农历月/日名称, 弹窗背景变暗, 收起软键盘
 */
public class Utils {

    /**
     * 农历月份名称, 每个正好 2 个字 (日期字符串按下标截取月份)
     */
    public static final String[] LUNAR_MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月"};

    /**
     * 农历日名称 初一…三十
     */
    public static final String[] LUNAR_DAYS = {"初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八", "初九", "初十",
            "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十",
            "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十"};

    /**
     * 农历月份名称 → 1–12 (未知名称为 0)
     */
    public static int momthsIndexOf(String month) {
        // indexOf gives −1 for a name that is not in the list, so an unknown name yields 0; 冬月
        // yields 11.
        return Arrays.asList(LUNAR_MONTHS).indexOf(month) + 1;
    }

    /**
     * 农历日名称 → 1–30 (未知名称为 0)
     */
    public static int dayIndexOf(String day) {
        // Works the same way for days: 廿一 yields 21.
        return Arrays.asList(LUNAR_DAYS).indexOf(day) + 1;
    }

    /**
     * 设置窗口背景透明度, 小于 1 时变暗
     */
    public static void backgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // The comparison is exact, so only 1f clears the dim flag; any other value keeps dimming.
        if (bgAlpha == 1f) {
            // 不清除这个标记的话, 部分机型恢复后仍然是暗的
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 收起软键盘
     */
    public static void hideSoftInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the token of the activity's decor view, so it closes only a keyboard attached to
        // the activity window.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }
}
