/*
 * Reads the app's version name from the package manager and checks whether a named class is the
 * top activity of the most recent running task.
 */
package com.app.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.app.ThisAppApplication;

import java.util.List;

/**
 * 设备与应用信息
 */
public class TDevice {

    /**
     * 应用的versionName
     */
    public static String getVersionName() {
        ThisAppApplication app = ThisAppApplication.getInstance();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unresolvable package yields an empty string rather than null.
            return "";
        }
    }

    /**
     * className的Activity是否在任务栈顶
     */
    public static boolean isForeground(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        // A null or empty task list or a missing top activity gives false. className must be a
        // full class name and must not be null.
        return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                && className.equals(tasks.get(0).topActivity.getClassName());
    }
}
