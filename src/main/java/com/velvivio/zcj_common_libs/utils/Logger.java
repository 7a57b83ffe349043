/*
 * Writes any object to Android's log under the fixed tag zcj. d, log and debug write at debug
 * level, i and info at info, print and trace at verbose, and e, error and logError at error level.
 * String.valueOf turns the object into text, so null is logged as null.
 */
package com.velvivio.zcj_common_libs.utils;

import android.util.Log;

/**
 * 日志输出（统一TAG）
 */
public class Logger {
    private static final String TAG = "zcj";

    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void info(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void print(Object msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void trace(Object msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logError(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
