/*
 * Renders a horizontal progress row of up to five numbered dots joined by line segments, each with
 * a label. Construction reads labels, step count and current point from XML attributes and passes
 * them to updateSteps, which callers can invoke again later. updateSteps runs three passes in a
 * fixed order: it fills labels from a "|"-separated string, shows or hides dots and lines for the
 * step count, then paints dots, labels and lines up to the current point. The two-step layout
 * borrows dot 3 as the second dot and zeroes two line margins. The original values are saved on
 * first use so that the three-to-five-step branches can put them back.
 */
package com.velvivio.lbpet.base.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.velvivio.lbpet.base.R

class StepLayout3 : LinearLayout {

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context, attrs)
    }

    /**
     * All three constructors share this. Inflation must come before updateSteps, because
     * updateSteps finds every dot, line and label with findViewById on this view's children.
     */
    private fun initView(context: Context, attrs: AttributeSet?) {
        this.mContext = context
        // Passing this as the root attaches the inflated children directly to this LinearLayout,
        // so no extra wrapper sits between them.
        LayoutInflater.from(context).inflate(R.layout.layout_step_widget3, this)
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.StepLayout3)
        tips = typeArray.getString(R.styleable.StepLayout3_step3_tips)
        // Without these attributes, stepNum is 2 and currentPoint is 0. A bare XML tag therefore
        // shows the two-dot layout with only dot 1 painted current.
        stepNum = typeArray.getInt(R.styleable.StepLayout3_step3_num, 2)
        currentPoint = typeArray.getInt(R.styleable.StepLayout3_step3_currt_point, 0)
        updateSteps(tips, stepNum, currentPoint)
        // The typed array is recycled only after every attribute has been read from it, because it
        // must not be read once recycled.
        typeArray.recycle()
    }


    private var mContext: Context? = null

    /**
     * This field and the next two hold the last values passed to updateSteps, and each call
     * overwrites them at its start.
     */
    private var tips: String? = null

    private var stepNum: Int? = null

    private var currentPoint: Int? = null

    /**
     * Holds the original right margin of line2, saved the first time the two-step layout zeroes
     * it. Null means the two-step layout has not been applied yet, so there is nothing to restore.
     */
    private var line2RightMargin: Int? = null

    /**
     * Holds the original left margin of line3, saved and restored the same way as
     * line2RightMargin.
     */
    private var line3LeftMargin: Int? = null

    /**
     * Holds the text dot 3 had before the two-step layout relabelled it "2", so it can be put back
     * later.
     */
    private var step3Text: CharSequence? = null

    /**
     * Reverses what the stepNum == 2 branch did to dot 2, label 2, dot 3's text and the two line
     * margins. Fields that are still null are skipped, so calling this before any two-step render
     * only changes visibility.
     */
    private fun restoreTwoStepChanges() {
        findViewById<TextView>(R.id.tvStepName2).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvStep2).visibility = View.VISIBLE
        step3Text?.let { findViewById<TextView>(R.id.tvStep3).text = it }
        line2RightMargin?.let {
            (findViewById<View>(R.id.line2).layoutParams as MarginLayoutParams).rightMargin = it
        }
        line3LeftMargin?.let {
            (findViewById<View>(R.id.line3).layoutParams as MarginLayoutParams).leftMargin = it
        }
    }

    /**
     * Re-renders the whole widget and can be called any number of times. currentPoint 0 to 5
     * selects how far the white fill reaches, and maxStep has a branch of its own. Any other
     * value, including null, leaves only the always-applied dot 1 painting. execTransAnim changes
     * the result only for points 2, 3 and 4.
     */
    fun updateSteps(
        tips: String?,
        stepNum: Int?,
        currentPoint: Int?,
        execTransAnim: Boolean = true
    ) {
        this.tips = tips
        this.stepNum = stepNum
        this.currentPoint = currentPoint
        tips?.let {
            // Empty pieces are dropped afterwards. For example, "A||B|" splits into ["A", "", "B",
            // ""], which leaves validList as ["A", "B"].
            val list = it.split("|")
            val validList = ArrayList<String>()
            list.forEach { item ->
                if (item.isNotEmpty()) {
                    validList.add(item)
                }
            }
            // Exactly two labels always go to slots 1 and 3, whatever stepNum is. This matches the
            // two-step layout, where dot 3 stands in for the second dot.
            if (validList.size == 2) {
                findViewById<TextView>(R.id.tvStepName1).text = validList[0]
                //虽然是两步，但是界面上会展示三个检测点，中间的检测点不显示文案
                findViewById<TextView>(R.id.tvStepName2).text = ""
                findViewById<TextView>(R.id.tvStepName3).text = validList[1]
            } else {
                // Other counts fill the slots in order, and labels past the fifth are ignored.
                // Slots that get no label keep their earlier text, so a single label replaces only
                // slot 1. A null tips leaves every label unchanged.
                validList.forEachIndexed { index, s ->
                    when (index) {
                        0 -> findViewById<TextView>(R.id.tvStepName1).text = s
                        1 -> findViewById<TextView>(R.id.tvStepName2).text = s
                        2 -> findViewById<TextView>(R.id.tvStepName3).text = s
                        3 -> findViewById<TextView>(R.id.tvStepName4).text = s
                        4 -> findViewById<TextView>(R.id.tvStepName5).text = s
                    }
                }
            }
        }

        //显示步骤
        if (stepNum == 2) {
            // INVISIBLE keeps label 2 taking its width in the row, while GONE removes dot 2 from
            // the layout entirely.
            findViewById<TextView>(R.id.tvStepName2).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tvStep2).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.llline2).visibility = View.VISIBLE
            val layoutParams =
                findViewById<View>(R.id.line2).layoutParams as MarginLayoutParams
            // The null check saves the margin only once. Without it, a second two-step call would
            // record the 0 set below as the original.
            if (line2RightMargin == null) line2RightMargin = layoutParams.rightMargin
            layoutParams.rightMargin = 0
            findViewById<TextView>(R.id.tvStep3).visibility = View.VISIBLE
            if (step3Text == null) step3Text = findViewById<TextView>(R.id.tvStep3).text
            // Dot 3 is the second visible dot in this layout, so it shows "2". Its previous text
            // was saved on the line above.
            findViewById<TextView>(R.id.tvStep3).text = "2"
            findViewById<TextView>(R.id.tvStepName3).visibility = View.VISIBLE

            val layoutParams2 =
                findViewById<View>(R.id.line3).layoutParams as MarginLayoutParams
            if (line3LeftMargin == null) line3LeftMargin = layoutParams2.leftMargin
            layoutParams2.leftMargin = 0

            // Hides dots 4 and 5, their labels and the llLine3 and llline4 containers. The
            // branches for 4 and 5 steps make them visible again.
            findViewById<TextView>(R.id.tvStepName4).visibility = View.GONE
            findViewById<TextView>(R.id.tvStep4).visibility = View.GONE
            findViewById<TextView>(R.id.tvStepName5).visibility = View.GONE
            findViewById<TextView>(R.id.tvStep5).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llLine3).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llline4).visibility = View.GONE
        } else if (stepNum == 3) {
            // Branches 3 to 5 turn views visible and undo the two-step changes to dot 2, dot 3's
            // number and the line margins. Views they do not list keep the visibility
            // set by the layout or by an earlier call. A stepNum outside 2 to 5, including null,
            // changes no visibility.
            restoreTwoStepChanges()
            findViewById<TextView>(R.id.tvStepName3).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvStep3).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.llline2).visibility = View.VISIBLE
        } else if (stepNum == 4) {
            restoreTwoStepChanges()
            findViewById<TextView>(R.id.tvStepName3).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvStep3).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.llline2).visibility = View.VISIBLE

            findViewById<TextView>(R.id.tvStepName4).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvStep4).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llLine3).visibility = View.VISIBLE
        } else if (stepNum == 5) {
            restoreTwoStepChanges()
            findViewById<TextView>(R.id.tvStepName3).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvStep3).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.llline2).visibility = View.VISIBLE

            findViewById<TextView>(R.id.tvStepName4).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvStep4).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llLine3).visibility = View.VISIBLE

            findViewById<TextView>(R.id.tvStepName5).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvStep5).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llline4).visibility = View.VISIBLE
        }

        //颜色的处理逻辑
        findViewById<TextView>(R.id.tvStep1).setBackgroundResource(getCurrentStepBg())
        findViewById<TextView>(R.id.tvStepName1).setTextColor(getFinishedTextColor())
        findViewById<View>(R.id.line1).setBackgroundResource(getFinishedLineBg())
        if (currentPoint == 0) {
            findViewById<TextView>(R.id.tvStep1).setBackgroundResource(getCurrentStepBg())
            findViewById<TextView>(R.id.tvStepName1).setTextColor(getFinishedTextColor())
            //第2个
            findViewById<TextView>(R.id.tvStep2).setBackgroundResource(getUnCurrentStepBg())
            findViewById<TextView>(R.id.tvStepName2).setTextColor(getUnFinishedTextColor())

            findViewById<View>(R.id.line1).setBackgroundResource(getUnFinishLineBg())
            findViewById<View>(R.id.line2).setBackgroundResource(getUnFinishLineBg())
        } else if (currentPoint == 1) {
            // With any step count other than 2, point 1 fills dots 1 and 2, their labels and the
            // two lines between them.
            if (stepNum != 2) {
                findViewById<TextView>(R.id.tvStep1).setBackgroundResource(getCurrentStepBg())
                findViewById<TextView>(R.id.tvStepName1).setTextColor(getFinishedTextColor())
                findViewById<View>(R.id.line1).setBackgroundResource(getFinishedLineBg())
                //第2个
                findViewById<TextView>(R.id.tvStep2).setBackgroundResource(getCurrentStepBg())
                findViewById<View>(R.id.line2).setBackgroundResource(getFinishedLineBg())
                findViewById<TextView>(R.id.tvStepName2).setTextColor(getFinishedTextColor())
            } else {
                findViewById<TextView>(R.id.tvStep1).setBackgroundResource(getCurrentStepBg())
                findViewById<TextView>(R.id.tvStepName1).setTextColor(getFinishedTextColor())
                findViewById<View>(R.id.line1).setBackgroundResource(getFinishedLineBg())
                findViewById<TextView>(R.id.tvStep2).setBackgroundResource(getCurrentStepBg())
                findViewById<View>(R.id.line2).setBackgroundResource(getFinishedLineBg())
                findViewById<TextView>(R.id.tvStepName2).setTextColor(getFinishedTextColor())
                findViewById<TextView>(R.id.tvStep3).setBackgroundResource(getCurrentStepBg())
                findViewById<View>(R.id.line3).setBackgroundResource(getFinishedLineBg())
                findViewById<View>(R.id.line4).setBackgroundResource(getFinishedLineBg())
                findViewById<TextView>(R.id.tvStepName3).setTextColor(getFinishedTextColor())
            }
        } else if (currentPoint == 2) {
            if (execTransAnim) {
                findViewById<TextView>(R.id.tvStep2).setBackgroundResource(getCurrentStepBg())
                findViewById<View>(R.id.line1).setBackgroundResource(getFinishedLineBg())
                findViewById<View>(R.id.line2).setBackgroundResource(getFinishedLineBg())
                findViewById<View>(R.id.line3).setBackgroundResource(getFinishedLineBg())
                findViewById<TextView>(R.id.tvStepName2).setTextColor(getFinishedTextColor())
                // No branch of this method hides this view, so it stays visible on later calls
                // with other points.
                findViewById<TextView>(R.id.tvMiddle2).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tvStep2).setBackgroundResource(getCurrentStepBg())
                findViewById<TextView>(R.id.tvStep3).setBackgroundResource(getCurrentStepBg())
                findViewById<View>(R.id.line1).setBackgroundResource(getFinishedLineBg())
                findViewById<View>(R.id.line2).setBackgroundResource(getFinishedLineBg())
                findViewById<View>(R.id.line3).setBackgroundResource(getFinishedLineBg())
                findViewById<View>(R.id.line4).setBackgroundResource(getFinishedLineBg())
                findViewById<TextView>(R.id.tvStepName2).setTextColor(getFinishedTextColor())
                findViewById<TextView>(R.id.tvStepName3).setTextColor(getFinishedTextColor())
            }
        } else if (currentPoint == 3) {
            if (execTransAnim) {
                findViewById<TextView>(R.id.tvStep2).setBackgroundResource(getCurrentStepBg())
                findViewById<TextView>(R.id.tvStep3).setBackgroundResource(getCurrentStepBg())
                findViewById<View>(R.id.line1).setBackgroundResource(getFinishedLineBg())
                findViewById<View>(R.id.line2).setBackgroundResource(getFinishedLineBg())
                findViewById<View>(R.id.line3).setBackgroundResource(getFinishedLineBg())
                findViewById<View>(R.id.line4).setBackgroundResource(getFinishedLineBg())
                findViewById<TextView>(R.id.tvStepName2).setTextColor(getFinishedTextColor())
                findViewById<TextView>(R.id.tvStepName3).setTextColor(getFinishedTextColor())
            } else {
                findViewById<TextView>(R.id.tvStep2).setBackgroundResource(getCurrentStepBg())
                findViewById<TextView>(R.id.tvStep3).setBackgroundResource(getCurrentStepBg())
                findViewById<TextView>(R.id.tvStep4).setBackgroundResource(getCurrentStepBg())
                findViewById<View>(R.id.line1).setBackgroundResource(getFinishedLineBg())
                findViewById<View>(R.id.line2).setBackgroundResource(getFinishedLineBg())
                findViewById<View>(R.id.line3).setBackgroundResource(getFinishedLineBg())
                findViewById<View>(R.id.line4).setBackgroundResource(getFinishedLineBg())
                findViewById<View>(R.id.line5).setBackgroundResource(getFinishedLineBg())
                findViewById<View>(R.id.line6).setBackgroundResource(getFinishedLineBg())
                findViewById<TextView>(R.id.tvStepName2).setTextColor(getFinishedTextColor())
                findViewById<TextView>(R.id.tvStepName3).setTextColor(getFinishedTextColor())
                findViewById<TextView>(R.id.tvStepName4).setTextColor(getFinishedTextColor())
            }
        } else if (currentPoint == 4) {
            if (execTransAnim) {
                findViewById<TextView>(R.id.tvStep2).setBackgroundResource(getCurrentStepBg())
                findViewById<TextView>(R.id.tvStep3).setBackgroundResource(getCurrentStepBg())
                findViewById<TextView>(R.id.tvStep4).setBackgroundResource(getCurrentStepBg())
                findViewById<View>(R.id.line1).setBackgroundResource(getFinishedLineBg())
                findViewById<View>(R.id.line2).setBackgroundResource(getFinishedLineBg())
                findViewById<View>(R.id.line3).setBackgroundResource(getFinishedLineBg())
                findViewById<View>(R.id.line4).setBackgroundResource(getFinishedLineBg())
                findViewById<View>(R.id.line5).setBackgroundResource(getFinishedLineBg())
                findViewById<View>(R.id.line6).setBackgroundResource(getFinishedLineBg())
                findViewById<TextView>(R.id.tvStepName2).setTextColor(getFinishedTextColor())
                findViewById<TextView>(R.id.tvStepName3).setTextColor(getFinishedTextColor())
                findViewById<TextView>(R.id.tvStepName4).setTextColor(getFinishedTextColor())
            } else {
                findViewById<TextView>(R.id.tvStep2).setBackgroundResource(getCurrentStepBg())
                findViewById<TextView>(R.id.tvStep3).setBackgroundResource(getCurrentStepBg())
                findViewById<TextView>(R.id.tvStep4).setBackgroundResource(getCurrentStepBg())
                findViewById<TextView>(R.id.tvStep5).setBackgroundResource(getCurrentStepBg())
                findViewById<View>(R.id.line1).setBackgroundResource(getFinishedLineBg())
                findViewById<View>(R.id.line2).setBackgroundResource(getFinishedLineBg())
                findViewById<View>(R.id.line3).setBackgroundResource(getFinishedLineBg())
                findViewById<View>(R.id.line4).setBackgroundResource(getFinishedLineBg())
                findViewById<View>(R.id.line5).setBackgroundResource(getFinishedLineBg())
                findViewById<View>(R.id.line6).setBackgroundResource(getFinishedLineBg())
                findViewById<View>(R.id.line7).setBackgroundResource(getFinishedLineBg())
                findViewById<View>(R.id.line8).setBackgroundResource(getFinishedLineBg())
                findViewById<TextView>(R.id.tvStepName2).setTextColor(getFinishedTextColor())
                findViewById<TextView>(R.id.tvStepName3).setTextColor(getFinishedTextColor())
                findViewById<TextView>(R.id.tvStepName4).setTextColor(getFinishedTextColor())
                findViewById<TextView>(R.id.tvStepName5).setTextColor(getFinishedTextColor())
            }
        } else if (currentPoint == 5) {
            //第2个-5个
            findViewById<TextView>(R.id.tvStep2).setBackgroundResource(getCurrentStepBg())
            findViewById<TextView>(R.id.tvStep3).setBackgroundResource(getCurrentStepBg())
            findViewById<TextView>(R.id.tvStep4).setBackgroundResource(getCurrentStepBg())
            findViewById<TextView>(R.id.tvStep5).setBackgroundResource(getCurrentStepBg())

            // Point 5 ignores execTransAnim and paints the same set as point 4 with false: dots 2
            // to 5, all eight lines, and labels 2 to 5.
            findViewById<View>(R.id.line1).setBackgroundResource(getFinishedLineBg())
            findViewById<View>(R.id.line2).setBackgroundResource(getFinishedLineBg())
            findViewById<View>(R.id.line3).setBackgroundResource(getFinishedLineBg())
            findViewById<View>(R.id.line4).setBackgroundResource(getFinishedLineBg())
            findViewById<View>(R.id.line5).setBackgroundResource(getFinishedLineBg())
            findViewById<View>(R.id.line6).setBackgroundResource(getFinishedLineBg())
            findViewById<View>(R.id.line7).setBackgroundResource(getFinishedLineBg())
            findViewById<View>(R.id.line8).setBackgroundResource(getFinishedLineBg())

            findViewById<TextView>(R.id.tvStepName2).setTextColor(getFinishedTextColor())
            findViewById<TextView>(R.id.tvStepName3).setTextColor(getFinishedTextColor())
            findViewById<TextView>(R.id.tvStepName4).setTextColor(getFinishedTextColor())
            findViewById<TextView>(R.id.tvStepName5).setTextColor(getFinishedTextColor())
        } else if (currentPoint == maxStep) {
            // this.stepNum was set from the stepNum argument at the top of the method, so the two
            // are equal here.
            if (this.stepNum == 2) {
                findViewById<View>(R.id.line1).setBackgroundResource(getUnFinishLineBg())
                findViewById<View>(R.id.line2).setBackgroundResource(getUnFinishLineBg())
                // As with tvMiddle1 and tvMiddle2, this method shows this view and no branch of it
                // hides it.
                findViewById<TextView>(R.id.tvMiddleCount2).visibility = View.VISIBLE

            } else {
                findViewById<TextView>(R.id.tvMiddle1).visibility = View.VISIBLE
                findViewById<View>(R.id.line1).setBackgroundResource(getUnFinishLineBg())
            }
        }
    }

    /**
     * Text colours must be resolved to colour ints for setTextColor. The line and dot helpers
     * instead return resource ids for setBackgroundResource.
     */
    private fun getFinishedTextColor() = ContextCompat.getColor(context, R.color.my_color_white)

    private fun getFinishedLineBg() = R.color.my_color_white

    private fun getCurrentStepBg() = R.drawable.cert_step_num_white_bg

    private fun getUnFinishLineBg() = R.color.text_alpha30_ffffff

    private fun getUnFinishedTextColor() = ContextCompat.getColor(context, R.color.text_alpha40_ffffff)

    private fun getUnCurrentStepBg() = R.drawable.cert_step_num_white_gray_bg



    companion object {
        /**
         * A value of currentPoint that updateSteps handles in its own branch, outside the 0 to 5
         * step range.
         */
        private const val maxStep = 15
    }
}
