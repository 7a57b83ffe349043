/*
 * Writes messages to Android's log at debug, info or verbose level, either under a tag the caller
 * supplies or under the fixed tag LogUtils. Every method passes the message through
 * String.valueOf, so a null message is logged as the text null.
 */
package com.velvivio.zcj_common_libs.image;

import android.util.Log;

/**
 * 带TAG的日志输出
 */
public class LogUtils {
    private static final String TAG = "LogUtils";

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void print(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void print(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }
}
