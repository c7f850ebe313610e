package com.star.union.network.utils;

import android.util.Log;

/**
 * SDK log. d and i are written only in debug; w and e always.
 */
public class Logger {
    private static final String TAG = "ElvaTorSDK";
    /**
     * Off until setDebug(true) is called, so d and i stay silent by default.
     */
    private static boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void d(String msg) {
        if (debug) {
            // String.valueOf turns a null message into the text "null" before it reaches Log.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (debug) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
