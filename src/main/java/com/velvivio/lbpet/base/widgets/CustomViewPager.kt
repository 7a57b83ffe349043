/*
 * Sizes a ViewPager's height to the page at currentItem, while keeping the width from the normal
 * measure pass.
 */
package com.velvivio.lbpet.base.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.min

class CustomViewPager : ViewPager {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var height = 0
        val child = getChildAt(currentItem)
        if (child != null) {
            // Re-measures the current page with the pager's own specs so that its measuredHeight
            // is fresh when measureChildHeight reads it.
            child.measure(widthMeasureSpec, heightMeasureSpec)
        }
        height = measureChildHeight(heightMeasureSpec, child)
        setMeasuredDimension(measuredWidth, height)
    }

    /**
     * EXACTLY returns the spec size. Otherwise the child's height is used: in AT_MOST it is capped
     * by the spec (a 620 child under a 500 limit gives 500), and in UNSPECIFIED it is not capped.
     * A missing child gives 0.
     */
    private fun measureChildHeight(measureSpec: Int, child: View?): Int {
        var result = 0
        val mode = MeasureSpec.getMode(measureSpec)
        val size = MeasureSpec.getSize(measureSpec)
        if (mode == MeasureSpec.EXACTLY) {
            result = size
        } else {
            result = child?.measuredHeight ?: 0
            if (mode == MeasureSpec.AT_MOST) {
                result = min(result, size)
            }
        }
        return result
    }

}
