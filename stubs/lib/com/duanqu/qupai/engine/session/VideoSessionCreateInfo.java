// Stand-in for the QuPai recorder SDK (not served by any registry): the recording session's
// settings, kept as given.
package com.duanqu.qupai.engine.session;

public class VideoSessionCreateInfo {
    public String mWaterMarkPath;
    public int mWaterMarkPosition;
    public int mCameraFacing;
    public int mBeautyProgress;
    public boolean mBeautySkinOn;
    public MovieExportOptions mMovieExportOptions;
    public ThumbnailExportOptions mThumbnailExportOptions;

    public static class Builder {
        private VideoSessionCreateInfo mInfo = new VideoSessionCreateInfo();

        public Builder setWaterMarkPath(String path) {
            mInfo.mWaterMarkPath = path;
            return this;
        }

        public Builder setWaterMarkPosition(int position) {
            mInfo.mWaterMarkPosition = position;
            return this;
        }

        public Builder setCameraFacing(int facing) {
            mInfo.mCameraFacing = facing;
            return this;
        }

        public Builder setBeautyProgress(int progress) {
            mInfo.mBeautyProgress = progress;
            return this;
        }

        public Builder setBeautySkinOn(boolean on) {
            mInfo.mBeautySkinOn = on;
            return this;
        }

        public Builder setMovieExportOptions(MovieExportOptions options) {
            mInfo.mMovieExportOptions = options;
            return this;
        }

        public Builder setThumbnailExportOptions(ThumbnailExportOptions options) {
            mInfo.mThumbnailExportOptions = options;
            return this;
        }

        public VideoSessionCreateInfo build() {
            return mInfo;
        }
    }
}
