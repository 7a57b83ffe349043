/*
 * A GIF view whose height is derived from its measured width times a ratio read from the
 * RatioImageView styleable of the common library. It falls back to a ratio of 1, which gives a
 * square.
 */
package com.velvivio.lbpet.base.widgets

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet

import com.velvivio.zcj_common_libs.R

import pl.droidsonroids.gif.GifImageView

class RatioGifImageView : GifImageView {
    /**
     * The ratio is public, but a change takes effect only on the next measure pass.
     */
    var ratio = 1f

    constructor(context: Context?) : super(context) {
        init(context, null)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    /**
     * When there are no attrs, which is always the case with the one-argument constructor, the
     * ratio stays at 1.
     */
    private fun init(context: Context?, attrs: AttributeSet?) {
        if (null != attrs) {
            val a = context?.obtainStyledAttributes(attrs, R.styleable.RatioImageView)
            if (null != a) {
                readAttributes(a)
            }

            a?.recycle()
        }
    }

    private fun readAttributes(a: TypedArray) {
        ratio = a.getFloat(R.styleable.RatioImageView_ratio, ratio)
    }

    /**
     * The width comes from the normal measure, and the height is width times ratio, truncated. For
     * example, 301 px at 0.5 gives 150. A ratio of 0 or less keeps the height from super.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (ratio > 0) {
            val width = measuredWidth
            setMeasuredDimension(width, (width * ratio).toInt())
        }
    }
}
