/*
 * Wraps a StepClockView with value, target and level texts, and updateStepInfo keeps the texts and
 * the clock's progress in step.
 */
package com.velvivio.zcbproject.operation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.velvivio.zcbproject.operation.R

class StepClockLayout : RelativeLayout {

    var root: View? = null

    constructor(context: Context?) : super(context) {
        initAttrs(context, null)
    }

    constructor(context: Context?, AttributeSet: AttributeSet?) : super(context, AttributeSet) {
        initAttrs(context, AttributeSet)
    }

    constructor(context: Context?, AttributeSet: AttributeSet?, defStyleAttr: Int) : super(
            context, AttributeSet, defStyleAttr
    ) {
        initAttrs(context, AttributeSet)
    }

    private fun initAttrs(context: Context?, AttributeSet: AttributeSet?) {
        context ?: return
        root = LayoutInflater.from(context).inflate(R.layout.step_clock_layout, this)
        // Shows 0, a target of 0 and level "--" until updateStepInfo is called again.
        updateStepInfo(0, 0, "--")

    }

    fun resetClock() {
        findViewById<StepClockView>(R.id.stepClockView).startAnimation()
    }

    /**
     * Null arguments fall back to 0 or an empty level; setProgress takes target first, then value.
     */
    fun updateStepInfo(value: Int?, target: Int?, level: String?) {
        findViewById<TextView>(R.id.tvValue).text = "" + (value ?: 0)
        findViewById<TextView>(R.id.tvTarget).text = "目标:" + (target ?: 0)
        findViewById<TextView>(R.id.tvLevel).text = "等级:" + (level ?: "")
        findViewById<StepClockView>(R.id.stepClockView).setProgress(target ?: 0, value ?: 0)
    }

    /**
     * Changes only the number text; the clock keeps the progress updateStepInfo last gave it.
     */
    fun setValue(value:Int?){
        findViewById<TextView>(R.id.tvValue)?.text = "" + (value ?: 0)
    }
}
