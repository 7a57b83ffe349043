/*
 * A LinearLayout that shows a bar drawn by ShrinkBarDrawable as the background of its ivProgress
 * image, together with a time label. Every constructor inflates the layout and sets the drawable's
 * three colours and a 10dp value. updateProgress sets the bar, the label and, if given, the label
 * colour. setVerticalProgressOnClick attaches a listener to the llRoot container.
 */
package com.velvivio.zcj_common_libs.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.velvivio.zcj_common_libs.R
import com.velvivio.zcj_common_libs.utils.DensityUtils

class CommonSportVerticalProgressLayout : LinearLayout {
    lateinit var progress: ShrinkBarDrawable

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
            .inflate(R.layout.common_sportverticalprogress_layout, this)
        progress = ShrinkBarDrawable()
        progress.setColors(
            ContextCompat.getColor(context, R.color.my_color_4091F4),
            ContextCompat.getColor(context, R.color.my_color_D4E7FE),
            ContextCompat.getColor(context, R.color.my_color_f5f5f5),
            DensityUtils.dp2px(context, 10f)

        )
        findViewById<ImageView>(R.id.ivProgress).background = progress
    }

    /**
     * color is a colour resource id and is resolved through ContextCompat.getColor, not taken as
     * an ARGB value. A null color keeps the current text colour, including one set by an earlier
     * call.
     */
    fun updateProgress(percent: Float, time: String, color: Int? = null) {
        progress.setProgress(percent)
        findViewById<TextView>(R.id.tvTime).text = time
        color?.let{
            findViewById<TextView>(R.id.tvTime).setTextColor(ContextCompat.getColor(context,it))
        }
    }

    fun setVerticalProgressOnClick(viewonClickListener: OnClickListener) {
        // setOnClickListener replaces any listener set on llRoot before it.
        findViewById<LinearLayout>(R.id.llRoot).setOnClickListener(viewonClickListener)
    }
}
