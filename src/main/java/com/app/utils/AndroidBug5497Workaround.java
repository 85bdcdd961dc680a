/*
 * Keyboard resize helper. assistActivity attaches a global-layout listener to the first child of
 * the content frame, and on each layout pass resize compares the visible window height with the
 * last one seen. When the height changes, the child's height becomes the visible height if more
 * than a quarter of the root is covered, and goes back to MATCH_PARENT otherwise.
 */
package com.app.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 全屏或沉浸式下软键盘弹出时页面不缩小：可见区域变小时把内容高度改为可见高度
 */
public class AndroidBug5497Workaround {
    private View mChild;
    private int mLastHeight;

    public static void assistActivity(Activity activity) {
        // The instance is kept alive by the listener it registers, so the caller does not need to
        // store it.
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        // Call this only after setContentView, since it reads the content frame's first child.
        mChild = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        mChild.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resize();
            }
        });
    }

    private void resize() {
        Rect r = new Rect();
        mChild.getWindowVisibleDisplayFrame(r);
        // The height of the part of the window that is still visible.
        int visible = r.bottom - r.top;
        // Skips relayout when the height is unchanged, which also stops requestLayout from
        // triggering this listener again without end.
        if (visible != mLastHeight) {
            // With a 1920 px root and 1100 px visible, 820 exceeds 480, so the child is set to
            // 1100. With 1800 visible, 120 does not exceed 480, so it returns to MATCH_PARENT.
            int full = mChild.getRootView().getHeight();
            // 可见区域少了四分之一以上，认为键盘弹出
            mChild.getLayoutParams().height = full - visible > full / 4 ? visible : ViewGroup.LayoutParams.MATCH_PARENT;
            mChild.requestLayout();
            mLastHeight = visible;
        }
    }
}
