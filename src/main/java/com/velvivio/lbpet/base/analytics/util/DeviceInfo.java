/*
 * Static helpers that read device facts from Settings, system services and Build. When something
 * is missing they mostly return an empty string, null, "UNKNOWN" or true instead of failing. The
 * two screen helpers only reorder the sizes they are given, using the rotation passed in.
 */
package com.velvivio.lbpet.base.analytics.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Surface;

/**
 * 采集设备信息
 */
public class DeviceInfo {

    public static String getAndroidId(Context context) {
        try {
            // Any failure while reading the id gives an empty string instead of an exception.
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppPackage(Context context) {
        return context.getPackageName();
    }

    /**
     * The operator name, or null without a SIM or telephony service.
     */
    public static String getCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return null;
        }
        // An empty operator name is reported as null, the same as when there is no telephony
        // service.
        String name = tm.getSimOperatorName();
        return TextUtils.isEmpty(name) ? null : name;
    }

    public static String getManufacturer() {
        // A missing manufacturer reads as "UNKNOWN"; otherwise spaces at either end are trimmed.
        return Build.MANUFACTURER == null ? "UNKNOWN" : Build.MANUFACTURER.trim();
    }

    /**
     * Width in the device's natural orientation: the sides are swapped when the display is turned
     * by 90 or 270 degrees.
     */
    public static int getScreenWidth(int rotation, int width, int height) {
        // For example, rotation ROTATION_90 with width 2340 and height 1080 gives 1080; ROTATION_0
        // gives 2340.
        return isTurned(rotation) ? height : width;
    }

    public static int getScreenHeight(int rotation, int width, int height) {
        return isTurned(rotation) ? width : height;
    }

    /**
     * True when this process is the one named after the app package.
     */
    public static boolean isMainProcess(Context context, String appPackage) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // With no activity service or no process list, the check answers true and treats this
        // process as the main one.
        if (am == null || am.getRunningAppProcesses() == null) {
            return true;
        }
        int pid = Process.myPid();
        // Only the entry whose pid matches this process decides the answer; if no entry matches,
        // the method falls through to true.
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return appPackage.equals(info.processName);
            }
        }
        return true;
    }

    private static boolean isTurned(int rotation) {
        // ROTATION_0 and ROTATION_180 keep the sides as given.
        return rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
    }
}
