/*
 * Formats a meter count as a display string.
 */
package com.velvivio.zcj_common_libs.image;

import java.util.Locale;

/**
 * 距离（米）格式化：不足 1 千米显示米，否则显示千米（一位小数）
 */
public class DistanceUtils {

    public static String formatDistance(double meters) {
        if (meters < 1000) {
            // Rounding comes after the check, so 999.6 prints "1000m"; 1234 prints "1.2km".
            return Math.round(meters) + "m";
        }
        return String.format(Locale.CHINA, "%.1fkm", meters / 1000);
    }
}
