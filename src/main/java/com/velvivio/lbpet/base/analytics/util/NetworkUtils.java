/*
 * Classifies the active connection as WIFI or a mobile generation string, then checks that string
 * against a policy built by OR-ing the flag constants. For example, the policy NETWORK_WIFI |
 * NETWORK_4G (12) lets "WIFI" and "4G" flush but not "3G".
 */
package com.velvivio.lbpet.base.analytics.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态与上传策略：策略是各网络类型标志位之和
 */
public class NetworkUtils {
    /**
     * Each flag is a separate bit (2G=1, 3G=2, 4G=4, WIFI=8, 5G=16), so a policy can combine any
     * of them without overlap.
     */
    public static final int NETWORK_2G = 1;
    public static final int NETWORK_3G = 1 << 1;
    public static final int NETWORK_4G = 1 << 2;
    public static final int NETWORK_WIFI = 1 << 3;
    public static final int NETWORK_5G = 1 << 4;

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that is present but not connected counts as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * "WIFI", "2G", "3G", "4G", "5G", or "NULL" when there is no connection or its kind is unknown.
     */
    public static String networkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "NULL";
        }
        // Ethernet is reported under the same "WIFI" label, so a wired connection passes a policy
        // that allows only WIFI.
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return "WIFI";
        }
        // For mobile connections the radio subtype picks the generation; any subtype not listed
        // here falls through to "NULL".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "NULL";
        }
    }

    /**
     * True when the policy includes the flag of the network type.
     */
    public static boolean isShouldFlush(String networkType, int networkPolicy) {
        // An unknown type maps to flag 0, so "NULL" never passes any policy. For example, "3G"
        // gives 2, and 12 & 2 is 0, so nothing is flushed.
        return (toNetworkFlag(networkType) & networkPolicy) != 0;
    }

    private static int toNetworkFlag(String networkType) {
        // The type must not be null, because a switch on a String throws NullPointerException for
        // null.
        switch (networkType) {
            case "2G":
                return NETWORK_2G;
            case "3G":
                return NETWORK_3G;
            case "4G":
                return NETWORK_4G;
            case "5G":
                return NETWORK_5G;
            case "WIFI":
                return NETWORK_WIFI;
            default:
                return 0;
        }
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated the same as having no active network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
