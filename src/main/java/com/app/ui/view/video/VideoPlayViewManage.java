package com.app.ui.view.video;

import android.content.Context;

/**
 * Holds the one VideoPlayView shared by the feed rows and the detail page.
 */
public class VideoPlayViewManage {
    /**
     * Created when the class loads, so getManage never returns null.
     */
    private static VideoPlayViewManage mManage = new VideoPlayViewManage();
    private VideoPlayView mVideoPlayView;

    public static VideoPlayViewManage getManage() {
        return mManage;
    }

    /**
     * Creates the player on the first call, with the application context so it outlives the
     * activities it moves between; later calls return the same view.
     */
    public VideoPlayView initialize(Context context) {
        if (mVideoPlayView == null) {
            // Later contexts are ignored; the view keeps the first application context.
            mVideoPlayView = new VideoPlayView(context.getApplicationContext());
        }
        return mVideoPlayView;
    }
}
