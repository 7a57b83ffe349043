/*
 * Sends analytics log output to Logcat at info level behind two static switches, trace and debug,
 * which stay false until DataApi's constructor turns both on. traceError depends on the trace
 * switch, while debug, debugError and printException depend on the debug switch. logRaw logs
 * unconditionally.
 */
package com.velvivio.lbpet.base.analytics;

import android.util.Log;

public class Logger {
    private static boolean traceEnabled;
    private static boolean debugEnabled;

    public static void traceError(final String tag, final String msg, final Throwable tr) {
        if (traceEnabled) {
            logRaw(tag, msg, tr);
        }
    }

    public static void debug(final String tag, final String msg) {
        if (debugEnabled) {
            logRaw(tag, msg, null);
        }
    }

    public static void debugError(final String tag, final String msg, final Throwable tr) {
        if (debugEnabled) {
            logRaw(tag, msg, tr);
        }
    }

    public static void logRaw(final String tag, final String msg, final Throwable tr) {
        try {
            Log.i(tag, msg, tr);
        } catch (final Exception ex) {
            // A failure inside Log itself is printed only when debug output is on.
            printException(ex);
        }
    }

    public static void printException(Exception e) {
        if (debugEnabled && e != null) {
            e.printStackTrace();
        }
    }

    static void setTraceEnabled(final boolean traceEnabledValue) {
        traceEnabled = traceEnabledValue;
    }

    static void setDebugEnabled(final boolean debugEnabled) {
        Logger.debugEnabled = debugEnabled;
    }

    static boolean isDebugEnabled() {
        return debugEnabled;
    }
}
