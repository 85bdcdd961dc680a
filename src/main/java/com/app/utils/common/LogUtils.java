/*
 * Writes info-level log messages under a fixed tag.
 */
package com.app.utils.common;

import android.util.Log;

/**
 * 日志
 */
public class LogUtils {

    public static void i(String msg) {
        Log.i("JXHGS", msg);
    }
}
