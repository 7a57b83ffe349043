/*
 * Writes info-level log lines only while the static enabled flag is set. Both flags start false,
 * so nothing is logged until enabled is assigned.
 */
package com.valrelin.noseprint.manage;

import android.util.Log;

public final class DebugLog {

    static boolean enabled;
    static boolean verbose;

    public static void info(String tag, String msg) {
        if (enabled) {
            try {
                Log.i(tag, msg, null);
            } catch (Exception e) {
                if (verbose) {
                    e.printStackTrace();
                }
            }
        }
    }
}
