/*
 * Draws the indicator as a centered row of filled circles, one per page, plus one circle in the
 * selected color that slides along the row by the indicator's offset. ShapeIndicator calls
 * setupPaints before both draw methods. All coordinates are relative to an origin it has already
 * moved to the view's center.
 */
package com.velvivio.zcj_common_libs.widgets.viewpager;

import android.graphics.Canvas;
import android.graphics.Paint;

public class DotStyle implements IndicatorStyle {

    private ShapeIndicator indicator;

    public DotStyle(ShapeIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void setupPaints(Paint selected, Paint normal) {
        selected.setColor(indicator.getSelectedColor());
        selected.setStyle(Paint.Style.FILL);
        selected.setStrokeWidth(5.0f);
        normal.setColor(indicator.getNormalColor());
        normal.setStyle(Paint.Style.FILL);
        normal.setStrokeWidth(5.0f);
    }

    @Override
    public void drawNormal(Canvas canvas) {
        int count = indicator.getCount();
        // This centers the row on x = 0. With 3 dots and a distance of 60, start is -60, so the
        // dots sit at -60, 0 and 60.
        float start = -(count - 1) * 0.5f * indicator.getDistance();
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(start + i * indicator.getDistance(), 0, indicator.getRadius(), indicator.getPaintNormal());
        }
    }

    @Override
    public void drawSelected(Canvas canvas) {
        int count = indicator.getCount();
        // With one page or none, no selected dot is drawn.
        if (count <= 1) {
            return;
        }
        float start = -(count - 1) * 0.5f * indicator.getDistance() +
                indicator.getOffset();
        canvas.drawCircle(start, 0, indicator.getRadius(), indicator.getPaintSelected());
    }

}
