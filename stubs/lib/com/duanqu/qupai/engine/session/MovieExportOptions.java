// Stand-in for the QuPai recorder SDK (not served by any registry): export settings of the
// recorded movie, kept as given.
package com.duanqu.qupai.engine.session;

import java.util.HashMap;
import java.util.Map;

public class MovieExportOptions {
    public int mVideoBitrate;
    public Map<String, String> mMuxerOptions = new HashMap<String, String>();

    public static class Builder {
        private MovieExportOptions mOptions = new MovieExportOptions();

        public Builder setVideoBitrate(int bitrate) {
            mOptions.mVideoBitrate = bitrate;
            return this;
        }

        public Builder configureMuxer(String key, String value) {
            mOptions.mMuxerOptions.put(key, value);
            return this;
        }

        public MovieExportOptions build() {
            return mOptions;
        }
    }
}
