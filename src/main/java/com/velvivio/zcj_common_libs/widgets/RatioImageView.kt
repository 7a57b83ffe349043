/*
 * An ImageView whose measured height is its measured width times ratio. The ratio comes from the
 * RatioImageView styleable attribute when one is given, and otherwise stays at 1.0, which gives a
 * square.
 */
package com.velvivio.zcj_common_libs.widgets

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.ImageView
import com.velvivio.zcj_common_libs.R

class RatioImageView : ImageView {

    var ratio = 1.0f

    constructor(context: Context?) : super(context) {
        readAttributes(context, null)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(context, attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        readAttributes(context, attrs)
    }

    private fun readAttributes(context: Context?, attrs: AttributeSet?) {
        // Without an attribute set there is nothing to read, so ratio keeps its default.
        if (null == attrs) {
            return
        }
        val array = context?.obtainStyledAttributes(attrs, R.styleable.RatioImageView)
        array?.let {
            readRatio(it)
        }
        array?.recycle()
    }

    private fun readRatio(array: TypedArray) {
        ratio = array.getFloat(R.styleable.RatioImageView_ratio, ratio)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // A ratio of zero or below keeps the height from the normal measurement; for width 300 and
        // ratio 0.5 the height becomes 150.
        if (ratio > 0) {
            val w = measuredWidth
            setMeasuredDimension(w, (w * ratio).toInt())
        }
    }
}
