/*
 * Drawing strategy for ShapeIndicator: set up the paints, then draw the unselected row, then the
 * selected mark.
 */
package com.velvivio.zcj_common_libs.widgets.viewpager;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface IndicatorStyle {
    void setupPaints(Paint selected, Paint normal);

    void drawNormal(Canvas canvas);

    void drawSelected(Canvas canvas);
}
