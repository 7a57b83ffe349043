/*
 * Reads the system display metrics, so no Context is needed. dp2px rounds by adding 0.5: 10 dp at
 * density 2.75 gives 28 px.
 */
package com.velvivio.lbpet.component.shortvideo.util;

import android.content.res.Resources;

public class ScreenUtils {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
