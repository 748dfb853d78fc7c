package com.zalsatix.utils;

/**
 * 防止按钮连续点击
 */
public class ButtonUtils {
    private static final int MIN_CLICK_DELAY_TIME = 500;
    private static long lastClickTime;

    /**
     * 距上次点击超过500ms返回 true（可以响应），否则返回 false
     */
    public static boolean isFastClick() {
        long curClickTime = System.currentTimeMillis();
        // lastClickTime moves on every call, even a refused one: taps at 0, 400 and 800 ms give
        // true, false, false.
        boolean flag = curClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME;
        lastClickTime = curClickTime;
        return flag;
    }
}
