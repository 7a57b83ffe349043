/*
 * Provides one static lookup of the system navigation bar height in pixels.
 */
package com.velvivio.lbpet.base.city;

import android.content.Context;
import android.content.res.Resources;

/**
 * 城市选择用到的工具方法
 */
public class CityUtils {

    /**
     * 底部导航栏高度，没有时为 0
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform dimen by name. getIdentifier returns 0 when no such resource
        // exists, and the next line turns that into a height of 0.
        int resId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resId > 0 ? resources.getDimensionPixelSize(resId) : 0;
    }
}
