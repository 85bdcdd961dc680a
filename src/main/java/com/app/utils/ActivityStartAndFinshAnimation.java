/*
 * Static helpers that set the enter and exit transitions for an activity switch, using Android's
 * built-in slide and fade animations.
 */
package com.app.utils;

import android.app.Activity;

/**
 * 页面打开与关闭的切换动画（系统自带动画）
 */
public class ActivityStartAndFinshAnimation {

    public static void ActivityStartAnimation(Activity activity) {
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
    }

    /**
     * Call this right after finish so the closing screen slides out to the right.
     */
    public static void ActivityFinish(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
    }
}
