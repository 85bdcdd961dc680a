/*
 * Null-or-zero-length check; whitespace-only strings count as non-empty.
 */
package com.app.utils;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * null或""为空
     */
    public static boolean isEmptyString(String str) {
        return str == null || str.length() == 0;
    }
}
