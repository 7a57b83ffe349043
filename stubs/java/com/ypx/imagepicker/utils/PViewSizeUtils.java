// Stand-in for YImagePicker (com.ypx.imagepicker, not served here): sizes and a double-click guard.
package com.ypx.imagepicker.utils;

import android.content.Context;
import android.os.SystemClock;

public class PViewSizeUtils {
    private static final long DOUBLE_CLICK_MS = 500;
    private static long lastClickTime;

    /** dp in pixels, rounded. */
    public static int dp(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** True when called again within half a second of the last call (the second click of a double click). */
    public static boolean onDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean tooSoon = now - lastClickTime < DOUBLE_CLICK_MS;
        lastClickTime = now;
        return tooSoon;
    }
}
