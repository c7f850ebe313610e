package com.star.sdk.share.utils;

import android.util.Log;

/**
 * 分享模块日志
 */
public class LogUtils {
    private static final String TAG = "StarShare";

    /**
     * Always logs at debug level, with no debug switch, under the StarShare tag.
     */
    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
