/*
 * Screen helpers reading the display density and the full display size.
 */
package com.valrelin.noseprint.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public final class DisplayUtils {

    /**
     * Returns density plus 0.5 as a float, so a density of 2.0 gives 2.5.
     */
    public static float dpToPx(Context context) {
        return context.getResources().getDisplayMetrics().density * 1.0F + 0.5F;
    }


    /**
     * getRealSize gives the whole display in pixels, including system bars, returned as {width,
     * height}.
     */
    public static int[] getScreenSize() {
        WindowManager w = (WindowManager) ContextUtils.getApplication().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        w.getDefaultDisplay().getRealSize(point);
        return new int[]{point.x, point.y};
    }
}
