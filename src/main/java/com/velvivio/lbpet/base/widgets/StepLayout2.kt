/*
 * Renders a step-progress indicator of up to five numbered steps, each with a caption and
 * connecting line views, inflated from a layout into this LinearLayout. Every constructor funnels
 * into init, which reads the tips, step count and current step from XML attributes and hands them
 * to setSteps; callers can call setSteps again later to redraw. setSteps makes three passes over
 * the same inflated views: captions from the tips string, visibility from the step count, then
 * colours and backgrounds from the current step. The private getters at the end supply the two
 * text colours and the background resources those passes apply.
 */
package com.velvivio.lbpet.base.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.velvivio.lbpet.base.R
import com.velvivio.zcj_common_libs.utils.Logger

/**
 * Views are looked up by id on every setSteps call instead of being cached, so the inflated layout
 * must contain every id used below or findViewById returns null and the call throws.
 */
class StepLayout2 : LinearLayout {
    private var context: Context? = null

    /**
     * These hold the values from the last setSteps call. A null stepNum or currentPoint matches no
     * branch of its when, so that pass then changes nothing.
     */
    private var tips: String? = null
    private var stepNum: Int? = null
    private var currentPoint: Int? = null

    /**
     * Passes null attributes, so init falls back to the attribute defaults: no tips, two steps,
     * current step 0.
     */
    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    /**
     * The inflate must come before setSteps, because setSteps finds its views with findViewById
     * among the children this inflate adds to the widget.
     */
    private fun init(context: Context, attrs: AttributeSet?) {
        this.context = context
        LayoutInflater.from(context).inflate(R.layout.layout_step_widget2, this)
        val a = context.obtainStyledAttributes(attrs, R.styleable.StepLayout)
        tips = a.getString(R.styleable.StepLayout_step_tips)
        // When an attribute is absent, step_num defaults to 2 and step_currt_point to 0. getString
        // returns null for a missing step_tips, and that null skips the caption pass.
        stepNum = a.getInt(R.styleable.StepLayout_step_num, 2)
        currentPoint = a.getInt(R.styleable.StepLayout_step_currt_point, 0)
        // Called with the default boolean, true, so XML can only produce the true variants of the
        // current-step cases.
        setSteps(tips, stepNum, currentPoint)
        // Recycling after setSteps is fine, because all three values were already copied out of
        // the TypedArray; nothing may read from a after this line.
        a.recycle()
    }

    /**
     * 外部调用设置步骤
     */
    fun setSteps(str: String?, numStep: Int?, curStep: Int?, boolean: Boolean = true) {
        // All three fields are overwritten before anything is drawn, so the stored state always
        // matches the latest call. Passing false as the last argument moves the highlight one step
        // further in cases 2 to 4 of the current-step pass.
        tips = str
        stepNum = numStep
        currentPoint = curStep
        //说明
        tips?.let {
            // Splits on "|" and drops empty pieces before indexing, so "A||B|C" gives A, B and C
            // to captions 1, 2 and 3. Pieces past the fifth are ignored, and a caption with no
            // matching piece keeps its previous text.
            it.split("|").filter { it.isNotEmpty() }.forEachIndexed { index, s ->
                Logger.d(s)
                when (index) {
                    0 -> {
                        findViewById<TextView>(R.id.tvStepName1).text = s
                    }
                    1 -> {
                        findViewById<TextView>(R.id.tvStepName2).text = s
                    }
                    2 -> {
                        findViewById<TextView>(R.id.tvStepName3).text = s
                    }
                    3 -> {
                        findViewById<TextView>(R.id.tvStepName4).text = s
                    }
                    4 -> {
                        findViewById<TextView>(R.id.tvStepName5).text = s
                    }
                }
            }
        }

        // Case 2 shows step 2 and hides everything from step 3 on, including the line containers
        // llline2, llLine3 and llline4. Cases 3 to 5 only switch views to VISIBLE. Steps above the
        // count therefore keep whatever visibility the layout or an earlier call gave them. Any
        // other value, or null, changes no visibility at all.
        when (stepNum) {
            2 -> {
                findViewById<TextView>(R.id.tvStepName2).visibility = VISIBLE
                findViewById<TextView>(R.id.tvStep2).visibility = VISIBLE

                findViewById<RelativeLayout>(R.id.llline2).visibility = GONE
                findViewById<TextView>(R.id.tvStep3).visibility = GONE
                findViewById<TextView>(R.id.tvStepName3).visibility = GONE

                findViewById<TextView>(R.id.tvStepName4).visibility = GONE
                findViewById<TextView>(R.id.tvStep4).visibility = GONE
                findViewById<TextView>(R.id.tvStepName5).visibility = GONE
                findViewById<TextView>(R.id.tvStep5).visibility = GONE
                findViewById<LinearLayout>(R.id.llLine3).visibility = GONE
                findViewById<LinearLayout>(R.id.llline4).visibility = GONE
            }

            // Example: a call with 5 followed by a call with 3 leaves steps 4 and 5 visible,
            // because this branch sets no view to GONE.
            3 -> {
                findViewById<TextView>(R.id.tvStepName3).visibility = VISIBLE
                findViewById<TextView>(R.id.tvStep3).visibility = VISIBLE
                findViewById<RelativeLayout>(R.id.llline2).visibility = VISIBLE
            }
            4 -> {
                findViewById<TextView>(R.id.tvStepName3).visibility = VISIBLE
                findViewById<TextView>(R.id.tvStep3).visibility = VISIBLE
                findViewById<RelativeLayout>(R.id.llline2).visibility = VISIBLE

                findViewById<TextView>(R.id.tvStepName4).visibility = VISIBLE
                findViewById<TextView>(R.id.tvStep4).visibility = VISIBLE
                findViewById<LinearLayout>(R.id.llLine3).visibility = VISIBLE
            }
            5 -> {
                findViewById<TextView>(R.id.tvStepName3).visibility = VISIBLE
                findViewById<TextView>(R.id.tvStep3).visibility = VISIBLE
                findViewById<RelativeLayout>(R.id.llline2).visibility = VISIBLE

                findViewById<TextView>(R.id.tvStepName4).visibility = VISIBLE
                findViewById<TextView>(R.id.tvStep4).visibility = VISIBLE
                findViewById<LinearLayout>(R.id.llLine3).visibility = VISIBLE

                findViewById<TextView>(R.id.tvStepName5).visibility = VISIBLE
                findViewById<TextView>(R.id.tvStep5).visibility = VISIBLE
                findViewById<LinearLayout>(R.id.llline4).visibility = VISIBLE
            }
        }


        //选择当前进度
        when (currentPoint) {
            // Case 0 is the only branch that applies the unfinished styles, and only to step 2,
            // its caption, and line1 and line2. The other branches apply only current and finished
            // styles, so any view a branch leaves untouched keeps its earlier look. Step 1 and its
            // caption are styled only here.
            0->{
                findViewById<TextView>(R.id.tvStep1).setBackgroundResource(getCurrentStepBg())
                findViewById<TextView>(R.id.tvStepName1).setTextColor(getFinishedTextColor())

                findViewById<TextView>(R.id.tvStep2).setBackgroundResource(getUnCurrentStepBg())
                findViewById<TextView>(R.id.tvStepName2).setTextColor(getUnFinishedTextColor())
                findViewById<View>(R.id.line1).setBackgroundResource(getUnFinishLineBg())
                findViewById<View>(R.id.line2).setBackgroundResource(getUnFinishLineBg())
            }

            // Marks step 2 current and both lines before it finished. Step 3 onward is left as it
            // was.
            1 -> {
                findViewById<TextView>(R.id.tvStep2).setBackgroundResource(getCurrentStepBg())
                findViewById<View>(R.id.line1).setBackgroundResource(getFinishedLineBg())
                findViewById<View>(R.id.line2).setBackgroundResource(getFinishedLineBg())
                findViewById<TextView>(R.id.tvStepName2).setTextColor(getFinishedTextColor())
            }

            2 -> {
                // With true, the highlight reaches step 2 plus line3. With false, it also covers
                // step 3, its caption and line4, which is exactly what case 3 with true produces.
                if (boolean) {
                    findViewById<TextView>(R.id.tvStep2).setBackgroundResource(getCurrentStepBg())
                    findViewById<View>(R.id.line1).setBackgroundResource(getFinishedLineBg())
                    findViewById<View>(R.id.line2).setBackgroundResource(getFinishedLineBg())
                    findViewById<View>(R.id.line3).setBackgroundResource(getFinishedLineBg())
                    findViewById<TextView>(R.id.tvStepName2).setTextColor(getFinishedTextColor())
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
            }
            3 -> {
                // The same one-step shift applies here. The true branch matches case 2 with false.
                // The false branch adds step 4, its caption, and line5 and line6, matching case 4
                // with true.
                if (boolean) {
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
            }
            4 -> {
                // The true branch matches case 3 with false. The false branch covers steps 2 to 5,
                // their captions and all eight lines, which is the same result as case 5.
                if (boolean) {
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
            }
            // Ignores the boolean. It marks steps 2 to 5, their captions and line1 to line8, the
            // fullest highlight this method applies.
            5 -> {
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
        }
    }

    /**
     * Returns a resolved colour value, not a resource id, so it goes to setTextColor. The
     * background getters below return resource ids meant for setBackgroundResource, and the two
     * kinds must not be swapped.
     */
    private fun getUnFinishedTextColor(): Int {
        return ContextCompat.getColor(getContext(), R.color.text_alpha40_ffffff)
    }

    private fun getFinishedTextColor(): Int {
        return ContextCompat.getColor(getContext(), R.color.my_color_white)
    }

    /**
     * Drawable resource id for a step that is not highlighted. Only case 0 uses it, on step 2.
     */
    private fun getUnCurrentStepBg(): Int {
        return R.drawable.cert_step_num_white_gray_bg
    }

    /**
     * Drawable resource id for every step marked in cases 0 to 5. Reached steps and the current
     * step share it, so they look the same.
     */
    private fun getCurrentStepBg(): Int {
        return R.drawable.cert_step_num_white_bg
    }

    /**
     * A colour resource id; setBackgroundResource turns it into a plain colour fill for the line
     * view. Only case 0 applies it.
     */
    private fun getUnFinishLineBg(): Int {
        return R.color.text_alpha30_ffffff
    }

    /**
     * This is the same colour resource that getFinishedTextColor resolves, so finished lines and
     * finished captions share one colour.
     */
    private fun getFinishedLineBg(): Int {
        return R.color.my_color_white
    }
}
