/*
 * Two-press exit: a press records the activity weakly together with the uptime and shows a toast,
 * and a second press on that same activity within 2000 ms finishes it.
 */
package com.app.utils;

import android.app.Activity;
import android.os.SystemClock;

import java.lang.ref.WeakReference;

/**
 * 双击返回退出：同一页面2秒内再按一次关闭页面
 */
public class ExitApplication {
    private static WeakReference<Activity> mLastActivity = new WeakReference<>(null);
    private static long mLastTime;

    public static void exit(Activity activity) {
        long now = SystemClock.uptimeMillis();
        if (mLastActivity.get() == activity && now - mLastTime <= 2000) {
            // Cleared so that a following press starts over.
            mLastActivity = new WeakReference<>(null);
            activity.finish();
        } else {
            mLastActivity = new WeakReference<>(activity);
            mLastTime = now;
            DebugUntil.createInstance().toastStr("再按一次退出程序");
        }
    }
}
