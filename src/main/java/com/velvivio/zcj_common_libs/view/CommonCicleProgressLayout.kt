/*
 * A FrameLayout that shows a circular progress ring, drawn by CircleProgressDrawable as the
 * background of its ivProgress image, together with either a time label or a tip. Every
 * constructor inflates the layout and sets up the drawable's three colours and a 10dp stroke.
 * updateProgress chooses which text block to show from the percent, then passes the percent to the
 * drawable.
 */
package com.velvivio.zcj_common_libs.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.velvivio.zcj_common_libs.R
import com.velvivio.zcj_common_libs.utils.DensityUtils

class CommonCicleProgressLayout : FrameLayout {
    lateinit var progress: CircleProgressDrawable

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    fun initView() {
        LayoutInflater.from(context)
            .inflate(R.layout.common_sportcircleprogress_layout, this)
        progress = CircleProgressDrawable()
        progress.setColors(
            ContextCompat.getColor(context, R.color.my_color_4091F4),
            ContextCompat.getColor(context, R.color.my_color_D4E7FE),
            ContextCompat.getColor(context, R.color.my_color_f5f5f5),
            270f
        )
        progress.setStrokeWidth(DensityUtils.dp2px(context, 10f))
        // As a background, the ring is drawn within the ivProgress image's bounds.
        findViewById<ImageView>(R.id.ivProgress).background = progress
    }

    fun updateProgress(percent: Float, time: String?) {
        // Zero or a negative percent shows the tip and hides the time row, and the time argument
        // is not used in that case.
        if (percent <= 0) {
            findViewById<LinearLayout>(R.id.llTime).visibility = View.GONE
            findViewById<TextView>(R.id.tvTip).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.llTime).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTip).visibility = View.GONE
            (findViewById<TextView>(R.id.tvTime)).text = time
        }
        // The drawable gets the percent in both branches, and its accepted range is set by
        // CircleProgressDrawable.
        progress.setProgress(percent)
    }
}
