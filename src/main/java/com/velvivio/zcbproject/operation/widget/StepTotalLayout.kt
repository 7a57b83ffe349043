/*
 * Shows a card with an icon, a title, a right-side title and three step figures, inflated into
 * this LinearLayout. Every constructor runs initView, which applies the styled attributes once and
 * resets the figures to zero. After that, the setters rewrite single child views by id.
 */
package com.velvivio.zcbproject.operation.widget

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.velvivio.zcbproject.operation.R

class StepTotalLayout : LinearLayout {
    constructor(context: Context?) : super(context) {
        initView(context, null)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context, attrs)

    }

    /**
     * Holds what inflate returns. Since the layout is inflated with this as parent, that is this
     * view itself, so the background set below covers the whole card.
     */
    var root: View? = null
    private fun initView(context: Context?, attrs: AttributeSet?) {
        if (context == null) return
        var plView = LayoutInflater.from(context).inflate(R.layout.layout_step_total_layout, this)
        this.root = plView
        // A missing stl_bg or stl_icon falls back to white_bg_8rc or app_trans. A missing title or
        // right title gives null text. The array is recycled once all four values are read.
        var typedArr: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.StepTotalLayout)
        plView.setBackgroundResource(typedArr.getResourceId(R.styleable.StepTotalLayout_stl_bg, R.drawable.white_bg_8rc))
        (plView.findViewById(R.id.ivIcon) as ImageView).setImageResource(typedArr.getResourceId(R.styleable.StepTotalLayout_stl_icon, R.drawable.app_trans))
        (plView.findViewById(R.id.tvTitle) as TextView).text = typedArr.getString(R.styleable.StepTotalLayout_stl_title)
        (plView.findViewById(R.id.tvRight) as TextView).text = typedArr.getString(R.styleable.StepTotalLayout_stl_right_title)
        typedArr.recycle()

        // Starts the card at 0, 0.0 and 0.0 until real figures are set.
        setStepStats(0, 0.0, 0.0)
    }

    /**
     * Values go through string templates with no rounding or units, so setStepStats(1200, 35.5,
     * 0.8) shows 1200, 35.5 and 0.8, and a double such as 2.0 keeps its .0.
     */
    fun setStepStats(stepCount: Int, kaCount: Double, distance: Double) {
        (findViewById(R.id.tvStepCount) as TextView).text = "$stepCount"
        (findViewById(R.id.tvKaCount) as TextView).text = "$kaCount"
        (findViewById(R.id.tvDistance) as TextView).text = "$distance"
    }


    fun setTitle(title: String) {
        (findViewById(R.id.tvTitle) as TextView).text = "$title"
    }

    fun setRightTitle(title: String) {
        (findViewById(R.id.tvRight) as TextView).text = "$title"

    }

    fun setIcon(icon: Int) {
        (findViewById(R.id.ivIcon) as ImageView).setImageResource(icon)
    }
}
