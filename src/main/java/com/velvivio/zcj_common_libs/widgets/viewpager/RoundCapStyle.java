/*
 * Draws unselected pages as circles on centered slots, and the selected page as a round-capped
 * line that slides along by the indicator's offset. The selected stroke is one diameter thick, so
 * it reads as a pill as wide as the dots.
 */
package com.velvivio.zcj_common_libs.widgets.viewpager;

import android.graphics.Canvas;
import android.graphics.Paint;

public class RoundCapStyle implements IndicatorStyle {

    private ShapeIndicator indicator;

    public RoundCapStyle(ShapeIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void setupPaints(Paint selected, Paint normal) {
        selected.setColor(indicator.getSelectedColor());
        selected.setStyle(Paint.Style.FILL);
        selected.setStrokeWidth(indicator.getRadius() * 2);
        // Round caps add half the stroke width to each end, so the pill spans selectedWidth plus
        // one diameter. With a radius of 8 and a width of 40, that is 56 pixels.
        selected.setStrokeCap(Paint.Cap.ROUND);
        normal.setColor(indicator.getNormalColor());
        normal.setStrokeWidth(5.0f);
    }

    @Override
    public void drawNormal(Canvas canvas) {
        int count = indicator.getCount();
        float start = -(count - 1) * 0.5f * indicator.getDistance();
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(start + i * indicator.getDistance(), 0, indicator.getRadius(), indicator.getPaintNormal());
        }
    }

    @Override
    public void drawSelected(Canvas canvas) {
        int count = indicator.getCount();
        if (count <= 1) {
            return;
        }
        float start = -(count - 1) * 0.5f * indicator.getDistance() +
                indicator.getOffset();
        // The pill is centered on the slot. With count 3, distance 60 and offset 0, its center is
        // -60, so it runs from -80 to -40 before the caps.
        float left = start - indicator.getSelectedWidth() * 0.5f;
        float right = left + indicator.getSelectedWidth();
        canvas.drawLine(left, 0, right, 0, indicator.getPaintSelected());
    }


}
