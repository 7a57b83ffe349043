/*
 * Draws a bar chart from a list of doubles inside an inflated layout with four LinearLayout
 * containers: Y labels, background bands, bar columns and X labels. setChartData drives the whole
 * chart. It finds the data range, which always includes zero, and empties the containers. It then
 * has computeAxisTicks pick a rounded step and fill max, stepArr and the bands, and finally adds Y
 * labels, X labels and bars in that order. Bars are sized by layout weights against max, so they
 * scale with whatever height the layout gives them; focus on a bar swaps its look and is reported
 * to an optional listener.
 */
package com.velvivio.zcbproject.operation.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.utils.DensityUtils
import kotlin.math.abs
import kotlin.math.ln

class MyChartView : FrameLayout {

    /**
     * 1.添加Y轴左侧刻度文字
     * 2.添加Y轴数据区域分割背景view
     * 3.添加Y轴数据View
     * 4.添加X轴文字
     */

    //    Y的最大值
    var max = 0.0
    //    Y的最小值
    var min = 0.0
    /**
     * After setChartData this is the caller's list itself, not a copy; each entry becomes one bar
     * column, in order.
     */
    var datas: MutableList<Double> = mutableListOf()
    //    Y轴刻度文字大小
    var ySize: Float? = null
    //    Y轴刻度文字颜色
    var yColor: Int? = null
    //    X轴刻度文字大小
    var xSize: Float? = null
    //    X轴刻度文字颜色
    var xColor: Int? = null
    //    Y轴刻度
    var stepArr: MutableList<Double> = mutableListOf()
    //    X轴坐标
    var xArr: MutableList<String> = mutableListOf()
    //    数据填充背景
    var dataBg:Int?=null
    var root: View? = null
    //    选中条目，-1未选中
    var select: Int = -1
    /**
     * Set through setListener; while null, focus changes still restyle bars but nobody is
     * notified.
     */
    private var listener: OnItemFocusListener? = null

    constructor(context: Context) : super(context) {
        initAttrs(context, null)
    }

    constructor(context: Context, AttributeSet: AttributeSet?) : super(context, AttributeSet) {
        initAttrs(context, AttributeSet)
    }

    constructor(context: Context, AttributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        AttributeSet,
        defStyleAttr
    ) {
        initAttrs(context, AttributeSet)
    }

    /**
     * Runs from every constructor: inflates the chart layout into this view, reads the styled
     * attributes with fallbacks, then draws a placeholder chart.
     */
    private fun initAttrs(context: Context?, attrs: AttributeSet?) {
        context ?: return
        val view = LayoutInflater.from(context).inflate(R.layout.layout_my_chart, this)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyChartView)
        var bgResId = typedArray.getResourceId(R.styleable.MyChartView_mcv_bg, R.drawable.white_bg_8rc)
        view.setBackgroundResource(bgResId)
        // Sizes set in XML come back in pixels and are turned into the sp that textSize reads.
        val sp = resources.displayMetrics.scaledDensity
        ySize = typedArray.getDimension(R.styleable.MyChartView_mcv_y_text_size, 12f * sp) / sp
        yColor = typedArray.getColor(R.styleable.MyChartView_mcv_y_text_color, resources.getColor(R.color.my_color_666666))
        xSize = typedArray.getDimension(R.styleable.MyChartView_mcv_x_text_size, 12f * sp) / sp
        xColor = typedArray.getColor(R.styleable.MyChartView_mcv_x_text_color, resources.getColor(R.color.my_color_666666))
        // A drawable resource id for the normal bar look, which is also restored when a bar loses
        // focus.
        dataBg = typedArray.getResourceId(R.styleable.MyChartView_mcv_data_bg, R.drawable.shape_15dp_graident_blue )
        typedArray.recycle()
        // Three zeros make max equal min, so computeAxisTicks does nothing: no Y labels or bands,
        // only three X labels and three bars with zero weights.
        setChartData(mutableListOf(0.0, 0.0, 0.0), mutableListOf("lab1", "lab2", "lab3"))
    }

    /**
     * 添加 Y轴左侧刻度文字
     */
    private fun addYLabel(label: String) {
        var tv = LayoutInflater.from(context).inflate(R.layout.mychart_y_lab, null) as TextView
        tv.textSize = ySize ?: 12f
        tv.setTextColor(yColor ?: resources.getColor(R.color.my_color_red))
        tv.text = formatLabel(label)
        // Height 0 with weight 1 makes the labels share the column evenly, one per band that
        // addAreaView adds.
        tv.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f)
        var container = findViewById<LinearLayout>(R.id.llYContainer)//y轴label容器
        container.addView(tv)
    }

    /**
     * 格式化Y轴Label
     */
    private fun formatLabel(label: String): String {
        // The label is always a Double.toString result from addYLabels, so parsing it back
        // succeeds.
        var value = label.toDouble()
        if (value >= 1000){//不小于1000时以k为单位显示
            // Example: 1500.0 gives "1.5 k" and 1000.0 gives "1.0 k".
            return "${value * 1.0 / 1000} k"
        }
        // Rounds to three decimals: 0.0025 gives round(2.5) = 3, shown as 0.003, while 5.0 stays
        // "5.0".
        return "${Math.round(value * 1000)  / 1000.0}"
    }
    /**
     * 重新设置数据需要清空所有容器
     */
    private fun clearContainers() {
        // Must run before computeAxisTicks, which adds bands to llArea without emptying it, so a
        // second setChartData would otherwise stack old bands under new ones.
        findViewById<LinearLayout>(R.id.llArea).removeAllViews()//背景
        findViewById<LinearLayout>(R.id.llYContainer).removeAllViews()//y 轴label
        findViewById<LinearLayout>(R.id.llDataContainer).removeAllViews()//数据
        findViewById<LinearLayout>(R.id.llXContainer).removeAllViews()//x轴label
    }

    /**
     * 添加数据
     * 显示的高度为当前值 - 最小值
     */
    private fun addDataItem(data: Double, index: Int) {
        var ll = LayoutInflater.from(context).inflate(R.layout.mychart_data_item, null) as LinearLayout
        var vData = ll.findViewById<View>(R.id.vData)
        var vLine = ll.findViewById<View>(R.id.vLine)
        var dataShow = data
        vData.setBackgroundResource(dataBg?:R.drawable.shape_15dp_graident_blue)
        // Line weight max - data and bar weight data add up to max, so the bar fills data/max of
        // the column: with max 10 and data 8 the bar takes 80% and the line the other 20%.
        vLine.layoutParams = LinearLayout.LayoutParams(2, 0, (max - dataShow).toFloat())
        var lp = LinearLayout.LayoutParams(
                DensityUtils.dp2px(context, 15f).toInt(), 0, dataShow.toFloat()
        )
        vData.layoutParams = lp
        // Width 0 with weight 1 gives every column an equal share, the same rule addXLabel uses,
        // so labels and bars line up when both lists have the same size.
        ll.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
        ll.gravity = Gravity.CENTER_HORIZONTAL
        ll.isFocusable = true
        // Being focusable in touch mode, the first tap on a column takes focus rather than
        // clicking; a tap on the focused column then clicks, and the click handler clears the
        // focus.
        ll.isFocusableInTouchMode = true
        ll.isClickable = true
        // index is captured per column, so the listener receives the bar's position in datas.
        ll.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            onItemFocusChanged(vLine, vData, this@MyChartView, index, v, hasFocus)
        }
        ll.setOnClickListener {
            clearViewFocus(it)
        }
        val dataContainer = findViewById<LinearLayout>(R.id.llDataContainer)
        dataContainer.addView(ll)
    }

    private fun onItemFocusChanged(vLine: View, vData: View, myChart: MyChartView, index: Int, v: View, hasFocus: Boolean) {
        if(hasFocus){
            vLine.visibility = View.VISIBLE
            vData.setBackgroundResource(R.drawable.shape_15dp_graident_blue_selected)
            // The restyling above happens whether or not a listener is set.
            myChart.listener?:return
            myChart.listener?.onFocusChanged(index,v,hasFocus)

        }else{
            // INVISIBLE keeps the line's weight in the layout, so the bar does not change height
            // when focus leaves.
            vLine.visibility = View.INVISIBLE
            vData.setBackgroundResource(dataBg ?: R.drawable.shape_15dp_graident_blue)
            myChart.listener?:return
            myChart.listener?.onFocusChanged(index,v,false)

        }
    }

    /**
     * 点击条目时清除焦点
     */
    private fun clearViewFocus(v: View) {
        if(v.hasFocus()){
            v.clearFocus()
        }
    }

    /**
     * 添加X轴label
     */
    private fun addXLabel(label: String) {
        var tv = LayoutInflater.from(context).inflate(R.layout.mychart_x_lab, null) as TextView
        tv.textSize = xSize ?: 12f
        tv.setTextColor(xColor ?: resources.getColor(R.color.my_color_666666))
        tv.text = label
        tv.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
        findViewById<LinearLayout>(R.id.llXContainer).addView(tv)
    }

    /**
     * 添加条目到Y轴背景容器
     */
    private fun addAreaView() {
        var v = LayoutInflater.from(context).inflate(R.layout.mychart_area, null)
        // Each band gets weight 1, so n bands split the plot height into n equal steps.
        v.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f)
        findViewById<LinearLayout>(R.id.llArea).addView(v)
    }

    /**
     * 设置Y轴
     */
    private fun addYLabels() {
        // stepArr is ordered top to bottom by computeAxisTicks, so the top label is added first.
        for (it in stepArr) {
            addYLabel(it.toString())
        }
    }

    /**
     * 设置X轴坐标点
     */
    private fun setXView(arr: MutableList<String>) {
        for (it in arr) {
            addXLabel(it)
        }
    }

    /**
     * 设置数据展示区域
     */
    private fun addDataItems() {
        // Must run after computeAxisTicks, because each bar's weights read max.
        datas.forEachIndexed { index, data -> addDataItem(data, index) }
    }

    /**
     * 设置图表数据
     */
    fun setChartData(datas: MutableList<Double>, xLab: MutableList<String>) {
        this.datas.clear()
        xArr.clear()
        stepArr.clear()
        // The view keeps the caller's lists themselves; changing them later redraws nothing until
        // setChartData runs again.
        this.datas = datas
        this.xArr = xLab
        // Both start at 0.0, so the range always includes zero: data [3, 8, 5] gives max 8 and min
        // 0, while data [-2, -5] gives max 0 and min -5.
        var tmpMax = 0.0
        var tmpMin = 0.0
        this.datas.forEach {
            if (it >= tmpMax) {
                tmpMax = it
            }
            if (it <= tmpMin) {
                tmpMin = it
            }
        }
        clearContainers()
        computeAxisTicks(tmpMax, tmpMin, 3.0)
        addYLabels()
        setXView(xLab)
        addDataItems()
    }

    /**
     * Picks a rounded step for cormin..cormax split into about cornumber intervals and widens the
     * range to whole steps. It then stores the ticks in stepArr and the top tick in max, and adds
     * one band per interval. Traced with (8, 0, 3): the raw step 2.667 snaps to 5, the range
     * becomes 0..10 and is padded to 0..15. Ticks stop at 10 because it reaches 8, giving max 10,
     * two bands and stepArr [5.0, 0.0].
     */
    fun computeAxisTicks(cormax: Double, cormin: Double, cornumber: Double) {
        var cormax = cormax
        var cormin = cormin
        var num: Double? = null
        var ex: Int? = null
        var tempMax: Double? = null
        var tempMin: Double? = null
        var dColor: Double? = 0.0
        var sss = ""
        Log.d("zhouqi---", "cormax:--" + cormax + "--cormin:--" + cormin + "--cornumber:--" + cornumber);
        // Keeps the unpadded maximum; the tick loop below stops at it rather than at the widened
        // cormax.
        val cormax1 = cormax
        // When cormax equals cormin, as with all-zero data, nothing runs: stepArr stays as the
        // caller left it and max keeps its previous value.
        if (cormax > cormin) {
            dColor = (cormax - cormin) / cornumber
            // The power of ten is truncated toward zero: 2.667 gives 0 and 0.05 gives -1.
            ex = (ln(dColor) / ln(10.0)).toInt()
            var dPower = Math.pow(10.0, ex.toDouble())
            if (dPower == dColor) {
            } else {
                // Unless the step is exactly a power of ten, it is divided by the next power up,
                // so 2.667 / 10 = 0.2667.
                dPower = Math.pow(10.0, (ex + 1).toDouble())
            }
            dColor = dColor / dPower //将间距指数提取出来。
            // Each tier rounds the ratio up to 1, 2, 2.5 or 5 times a power of ten: 0.2667 falls
            // in the 0.25..0.5 tier and becomes 0.5, so the step is 0.5 * 10 = 5.
            if (0.0 <= dColor && dColor <= 0.001) {
                dColor = 0.001
            } else if (0.00100001 <= dColor && dColor <= 0.002) {
                dColor = 0.002
            } else if (0.00200001 <= dColor && dColor <= 0.0025) {
                dColor = 0.0025
            } else if (0.00250001 <= dColor && dColor <= 0.005) {
                dColor = 0.005
            } else if (0.005 <= dColor && dColor <= 0.010) {
                dColor = 0.010
            } else if (0.0100001 <= dColor && dColor <= 0.02) {
                dColor = 0.020
            } else if (0.0200001 <= dColor && dColor <= 0.025) {
                dColor = 0.025
            } else if (0.0250001 <= dColor && dColor <= 0.05) {
                dColor = 0.05
            } else if (0.05 <= dColor && dColor <= 0.10) {
                dColor = 0.10
            } else if (0.100001 <= dColor && dColor <= 0.2) {
                dColor = 0.20
            } else if (0.200001 <= dColor && dColor <= 0.25) {
                dColor = 0.25
            } else if (0.250001 <= dColor && dColor <= 0.5) {
                dColor = 0.5
            } else {
                dColor = 1.0
            }
            dColor = dColor * dPower
            tempMin = cormin / dColor
            tempMax = cormax / dColor
            // A bound that is not a whole number of steps moves to one; with step 5, -7 gives
            // -1.4, then -ceil(1.4) = -2, so -10.
            if (tempMin != tempMin.toInt().toDouble()) {
                if (cormin < 0) //当小数是负数时取整个负数比其更小
                    tempMin = -1 * Math.ceil(abs(tempMin))
                else tempMin = abs(tempMin).toInt().toDouble()
                cormin = tempMin * dColor
            }
            if (tempMax != tempMax.toInt().toDouble()) {
                // Rounds up for positive values: 8 / 5 = 1.6 becomes 2, so cormax is 10.
                tempMax = (tempMax + 1).toInt().toDouble() //向上取整
                cormax = tempMax * dColor
            }
            num = (cormax - cormin) / dColor
            // With too few steps, the shortfall h is split with the larger half above: h = 1 adds
            // one step to cormax and none below, turning 0..10 into 0..15.
            if (num < cornumber) { //调整最大值
                val h = cornumber - num
                if (h % 2 == 0.0) {
                    tempMax = (h / 2).toInt().toDouble()
                    cormax += tempMax * dColor
                } else {
                    tempMax = (h / 2 + 1).toInt().toDouble()
                    cormax += tempMax * dColor
                }
                //调整最小值
                tempMin = (h / 2).toInt().toDouble()
                cormin -= tempMin * dColor
                num = cornumber
            }
            // Because padding adds whole steps, this equals the snapped step, up to rounding.
            dColor = (cormax - cormin) / num
            stepArr = mutableListOf()
            // p starts at 0, not cormin, so when cormax1 is 0 or less the loop never runs and
            // stepArr gets only cormin, which is removed again below.
            var p: Double = 0.toDouble()
            var index = 0
            // 按原始最大值生成刻度，直到覆盖最大数据
            while (p < cormax1) {
                // Ticks run upward from cormin + step, and the first one at or above cormax1 ends
                // the loop, so the top tick can sit below the padded cormax.
                index += 1
                p = index * dColor + cormin
                sss += " ||| $p---"
                stepArr.add(p)
            }
            // One band per interval; cormin is inserted after this count, so it adds no band.
            repeat(stepArr.size) {
                addAreaView()
            }
            stepArr.add(0, cormin)
            if (stepArr.isNotEmpty()) {
                // The highest tick becomes the bar scale read by addDataItem.
                max = stepArr[stepArr.size - 1]*1.0
            }
            stepArr.removeAt(stepArr.size - 1)//Y轴值不显示顶端
            // [0, 5, 10] minus its top becomes [5.0, 0.0] here: one label per band, each the
            // band's lower value, top band first.
            stepArr.reverse()
            Log.d("zhouqi", (("cormax---" + cormax) + "--cormin--" + cormin + "--cornumber--" + num + " 您的坐标依次为:" + sss).trimIndent())
        }
    }

    fun setListener(listener: OnItemFocusListener) {
        this.listener = listener
    }

    /**
     * Called with the column's index in datas, the column view and the new focus state, on both
     * gain and loss of focus.
     */
    interface OnItemFocusListener {
        fun onFocusChanged(index: Int, v: View, hasFocus: Boolean)
    }
}
