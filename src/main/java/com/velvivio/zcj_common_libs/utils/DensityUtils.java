/*
 * Converts between dp, sp and pixels, and reads the screen size from the context's display
 * metrics. Most methods return unrounded floats; dpToPxInt and pxToDpInt round to int, and the
 * rest delegate to dp2px or px2dp.
 */
package com.velvivio.zcj_common_libs.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 尺寸换算、屏幕宽高
 */
public class DensityUtils {

    public static float dp2px(Context context, float dp) {
        // No rounding here: at density 2.75, 3 dp is 8.25 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static float dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static float px2dp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static float px2dp(Context context, int px) {
        return px2dp(context, (float) px);
    }

    public static float px2dp(int px, Context context) {
        return px2dp(context, (float) px);
    }

    public static int dpToPxInt(int dp, Context context) {
        // Rounds positive values to nearest: 3 dp at density 2.75 is 8.25, plus 0.5, truncated to
        // 8.
        return (int) (dp2px(context, dp) + 0.5f);
    }

    public static int pxToDpInt(int px, Context context) {
        return (int) (px2dp(context, px) + 0.5f);
    }

    public static float spToPx(Context context, float sp) {
        // scaledDensity includes the user's font size setting, so sp values follow it while dp
        // values do not.
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static float px2sp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixel width taken from the display metrics of this context's resources.
        return dm.widthPixels;
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
