/*
 * Scales each page's height linearly from 1 at the center position down to 0.9 at ±1 and beyond.
 */
package com.velvivio.zcj_common_libs.widgets.viewpager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScaleYPageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        // Pages shrink vertically towards 0.9 as they move away from the center position.
        if (position < -1 || position > 1) {
            page.setScaleY(0.9f);
        } else if (-1 <= position && position < 0) {
            // At position -0.5 this gives 1 - 0.5 + 0.45 = 0.95, halfway between the two ends.
            page.setScaleY(1 + position - 0.9f * position);
        } else if (0f < position && position <= 1) {
            page.setScaleY(1 - position + 0.9f * position);
        } else {
            page.setScaleY(1);
        }
    }
}
