/*
 * Draws the indicator as a row of horizontal bars, one per page, centered on the view's middle. A
 * selected bar of the same length slides along the row by the indicator's offset. Bar thickness
 * comes from the stroke widths set in setupPaints.
 */
package com.velvivio.zcj_common_libs.widgets.viewpager;

import android.graphics.Canvas;
import android.graphics.Paint;

public class LineStyle implements IndicatorStyle {

    private ShapeIndicator indicator;

    public LineStyle(ShapeIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void setupPaints(Paint selected, Paint normal) {
        selected.setColor(indicator.getSelectedColor());
        selected.setStyle(Paint.Style.FILL);
        // A line's stroke width is its thickness, so a radius of 8 gives a bar 16 pixels tall.
        selected.setStrokeWidth(indicator.getSelectedRadius() * 2);
        normal.setColor(indicator.getNormalColor());
        normal.setStyle(Paint.Style.FILL);
        normal.setStrokeWidth(indicator.getRadius() * 2);
    }

    @Override
    public void drawNormal(Canvas canvas) {
        // Bars are centered on the same slots dots would use. With count 3, distance 60 and
        // selectedWidth 40, start is -80 and end is -40, which gives bars [-80,-40], [-20,20] and
        // [40,80].
        float start = -(indicator.getCount() - 1) * 0.5f * indicator.getDistance() -
                indicator.getSelectedWidth() / 2;
        float end = start + indicator.getSelectedWidth();

        for (int i = 0; i < indicator.getCount(); i++) {
            canvas.drawLine(start + i * indicator.getDistance(), 0, end + i * indicator.getDistance(), 0, indicator.getPaintNormal());
        }
    }

    @Override
    public void drawSelected(Canvas canvas) {
        // With one page or none, only the normal bars are drawn.
        if (indicator.getCount() <= 1) {
            return;
        }
        float start = -(indicator.getCount() - 1) * 0.5f * indicator.getDistance() -
                indicator.getSelectedWidth() / 2;
        float end = start + indicator.getSelectedWidth();

        // An offset of 0 lays the selected bar over the first bar, and an offset of one distance
        // lays it over the second.
        canvas.drawLine(start + indicator.getOffset(), 0, end + indicator.getOffset(), 0, indicator.getPaintSelected());
    }



}
