// Stand-in for the QuPai recorder SDK (not served by any registry): how many thumbnails a
// recording exports (RecordResult saves one).
package com.duanqu.qupai.engine.session;

public class ThumbnailExportOptions {
    public int mCount;

    public static class Builder {
        private ThumbnailExportOptions mOptions = new ThumbnailExportOptions();

        public Builder setCount(int count) {
            mOptions.mCount = count;
            return this;
        }

        public ThumbnailExportOptions get() {
            return mOptions;
        }
    }
}
