package com.app.utils;

/**
 * 视频录制参数
 */
public class QuPaiContant {
    // 最大录制时长，单位秒
    public static final float DEFAULT_DURATION_LIMIT = 15f;
    // 最小录制时长，单位秒
    public static final float DEFAULT_MIN_DURATION_LIMIT = 2f;
    // 视频编码码率
    public static final int DEFAULT_BITRATE = 800 * 1000;
}
