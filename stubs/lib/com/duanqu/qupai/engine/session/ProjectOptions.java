// Stand-in for the QuPai recorder SDK (not served by any registry): size, frame rate and
// duration range (seconds) of a recording; QupaiService passes the maximum to the camera.
package com.duanqu.qupai.engine.session;

public class ProjectOptions {
    public int mVideoWidth;
    public int mVideoHeight;
    public int mFrameRate;
    public float mMinDuration;
    public float mMaxDuration;

    public static class Builder {
        private ProjectOptions mOptions = new ProjectOptions();

        public Builder setVideoSize(int width, int height) {
            mOptions.mVideoWidth = width;
            mOptions.mVideoHeight = height;
            return this;
        }

        public Builder setVideoFrameRate(int frameRate) {
            mOptions.mFrameRate = frameRate;
            return this;
        }

        public Builder setDurationRange(float min, float max) {
            mOptions.mMinDuration = min;
            mOptions.mMaxDuration = max;
            return this;
        }

        public ProjectOptions get() {
            return mOptions;
        }
    }
}
