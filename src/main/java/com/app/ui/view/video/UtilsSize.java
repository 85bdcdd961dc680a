package com.app.ui.view.video;

/**
 * Height in px of the video area of a list row and of the detail page; VideoBaseActivity sets it
 * from the screen width.
 */
public class UtilsSize {
    /**
     * Used until setVideoHeight is called; static, so one value for the whole app.
     */
    private static int mVideoHeight = 610;

    public static int getVideoHeight() {
        return mVideoHeight;
    }

    public static void setVideoHeight(int height) {
        mVideoHeight = height;
    }
}
