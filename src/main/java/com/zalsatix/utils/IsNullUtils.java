package com.zalsatix.utils;

public class IsNullUtils {

    /**
     * 字符串为 null 或 "" 时返回 true
     */
    public static boolean isIsNull(String str) {
        // A whitespace-only string counts as non-null.
        return str == null || str.equals("");
    }
}
