/*
 * Touch listener that, when enabled at construction, shows the shared player's controller on
 * finger-up.
 */
package com.app.ui.view.video;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener of the full-screen container: a tap shows the shared player's controller.
 */
public class FullScreenTouch implements View.OnTouchListener {
    private Context mContext;
    private boolean mShowController;

    public FullScreenTouch(Context context, boolean showController) {
        mContext = context;
        mShowController = showController;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mShowController) {
            VideoPlayViewManage.getManage().initialize(mContext).setContorllerVisiable();
        }
        // Returning true consumes every touch event, so views beneath the container never receive
        // these touches.
        return true;
    }
}
