/*
 * Builds a titled chart card. It inflates its own layout into itself, reads the background, icon,
 * title and right title from XML attributes, and hosts a MyChartView whose item focus changes move
 * and show a popup container. Focus and share events go to the ChartActionListener given to
 * setListener. That field is read when an event fires, so the listener can be set before or after
 * setChartData. The title, right title, icon and content texts can be changed later through
 * setters that look up their views on each call.
 */
package com.velvivio.zcbproject.operation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.utils.Logger

class MyChartLayout : LinearLayout {

    private var rootView: View? = null
    private var container: LinearLayout? = null
    private var listener: ChartActionListener? = null

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, set: AttributeSet?) : super(context, set) {
        init(context, set)
    }

    constructor(context: Context, set: AttributeSet?, defStyleAttr: Int) : super(
        context,
        set,
        defStyleAttr
    ) {
        init(context, set)
    }

    /**
     * The constructors always pass a non-null context, so the early return only matters for a
     * direct call with null.
     */
    private fun init(context: Context?, set: AttributeSet?) {
        if (context == null) {
            return
        }
        // Passing this as root attaches the inflated views to this layout. The returned rootView
        // is therefore this layout itself, and the background set below lands on it.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_my_chart_layout, this)
        container = rootView?.findViewById(R.id.llPop)

        // Attributes missing from the XML fall back to the given drawables and to null titles. The
        // typed array is recycled once all four values are read.
        val typedArray = context.obtainStyledAttributes(set, R.styleable.MyChartLayout)
        rootView?.setBackgroundResource(typedArray.getResourceId(R.styleable.MyChartLayout_mcl_bg, R.drawable.white_bg_8rc))
        val ivIcon: ImageView = findViewById(R.id.ivIcon)
        ivIcon.setImageResource(typedArray.getResourceId(R.styleable.MyChartLayout_mcl_icon, R.drawable.app_trans))
        val tvTitle: TextView = findViewById(R.id.tvTitle)
        tvTitle.text = typedArray.getString(R.styleable.MyChartLayout_mcl_title)
        val tvRight: TextView = findViewById(R.id.tvRight)
        tvRight.text = typedArray.getString(R.styleable.MyChartLayout_mcl_right_title)
        typedArray.recycle()

        // Seeds the chart with three zero values and three labels so it draws before real data
        // arrives. This call also wires up the focus and share listeners.
        setChartData(listOf(0.0, 0.0, 0.0), listOf("周五", "周六", "周日"))
    }

    fun setChartData(datas: List<Double>, xLab: List<String>) {
        // Both lists are copied with toMutableList, so later changes to the caller's lists do not
        // reach the chart.
        findViewById<MyChartView>(R.id.mcv1).setChartData(datas.toMutableList(), xLab.toMutableList())
        // Each call to setChartData registers the focus listener and the share click handler
        // again.
        findViewById<MyChartView>(R.id.mcv1).setListener(object : MyChartView.OnItemFocusListener {
            override fun onFocusChanged(pos: Int, view: View, focus: Boolean) {
                Logger.d(
                    "view left " + view.left + " view right " + (findViewById<MyChartView>(R.id.mcv1).right - findViewById<MyChartView>(
                        R.id.mcv1
                    ).left - view.right).toString()
                )
                // The cast requires the popup container to sit in a RelativeLayout. Only its left
                // margin is set below.
                val lp = container?.layoutParams as RelativeLayout.LayoutParams
                // Near the right edge, center the popup over the item instead of offsetting it
                if (findViewById<MyChartView>(R.id.mcv1).right - findViewById<MyChartView>(R.id.mcv1).left - view.right < 130) {
                    lp.setMargins(
                        view.left + (view.right - view.left) / 2 - 100, 0, 0, 0
                    )
                } else {
                    lp.setMargins(view.left + 20, 0, 0, 0)
                }
                container?.layoutParams = lp
                // The margin is updated even when focus is lost. Only a focused item shows the
                // popup and reports its position to the listener.
                if (focus) {
                    container?.visibility = View.VISIBLE
                    listener?.onItemSelected(pos)
                } else {
                    container?.visibility = View.GONE
                }
            }
        })
        findViewById<ImageView>(R.id.ivShare).setOnClickListener {
            listener?.onShare()
        }
    }

    fun setTitle(title: String) {
        var tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = title
    }

    fun setRightTitle(title: String) {
        var tvRight = findViewById<TextView>(R.id.tvRight)
        tvRight.text = title
    }

    fun setIcon(resId: Int) {
        var ivIcon = findViewById<ImageView>(R.id.ivIcon)
        ivIcon.setImageResource(resId)
    }

    fun setContents(txt1: String, txt2: String) {
        findViewById<TextView>(R.id.tvContent1).text = txt1
        findViewById<TextView>(R.id.tvContent2).text = txt2
    }


    fun setListener(listener: ChartActionListener) {
        this.listener = listener
    }

    interface ChartActionListener {
        fun onItemSelected(position: Int)
        fun onShare()
    }
}
