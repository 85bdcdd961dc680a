/*
 * Lazily created shared instance that shows short toasts with the application context, plus a
 * static debug log under a fixed tag.
 */
package com.app.utils;

import android.util.Log;
import android.widget.Toast;

import com.app.ThisAppApplication;

/**
 * 提示与调试日志
 */
public class DebugUntil {
    private static DebugUntil mInstance;

    /**
     * Synchronized, so two threads cannot create separate instances.
     */
    public static synchronized DebugUntil createInstance() {
        if (mInstance == null) {
            mInstance = new DebugUntil();
        }
        return mInstance;
    }

    /**
     * 以Application的Context弹出Toast
     */
    public void toastStr(String str) {
        Toast.makeText(ThisAppApplication.getInstance(), str, Toast.LENGTH_SHORT).show();
    }

    public static void logDebug(String msg) {
        Log.d("JXHGS", msg);
    }
}
