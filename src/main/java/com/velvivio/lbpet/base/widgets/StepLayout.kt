/*
 * A numbered step indicator for up to five steps, whose labels, visible step count and progress
 * highlight come from XML attributes or from a later call. On construction, init inflates the step
 * layout into this view, reads three attributes and passes them to setSteps. setSteps then does
 * three things in order: it fills the step labels, reveals steps three to five, and colours the
 * reached steps and connector lines red. Every change it makes is additive; it never hides a view
 * or clears a highlight. A smaller count or point on a later call therefore leaves what an earlier
 * call showed.
 */
package com.velvivio.lbpet.base.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.velvivio.lbpet.base.R
import com.velvivio.zcj_common_libs.utils.Logger

/**
 * Child views are looked up by id on every use rather than cached, so each call to setSteps works
 * on whatever the inflated layout currently holds.
 */
class StepLayout : LinearLayout {
    private var context: Context? = null
    /**
     * Raw label string from the last setSteps call, with steps separated by '|'.
     */
    private var tips: String? = null
    /**
     * Number of steps from the last call; only 3, 4 or 5 reveal extra views, and any other value,
     * including null, leaves the layout's own visibility.
     */
    private var stepCount: Int? = null

    /**
     * Progress point from the last call; only 1 to 5 change colours.
     */
    private var currentPoint: Int? = null

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    /**
     * The style attribute goes only to the superclass; init reads values from attrs alone.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    /**
     * Shared by all three constructors, so views built in code (attrs null) and from XML end up
     * with the same children.
     */
    private fun init(context: Context, attrs: AttributeSet?) {
        this.context = context
        // Attaches the inflated children to this view, so findViewById in setSteps can find them;
        // it must run before setSteps.
        LayoutInflater.from(context).inflate(R.layout.layout_step_widget, this)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.StepLayout)
        tips = typedArray.getString(R.styleable.StepLayout_step_tips)
        // With no attribute given, two steps are assumed, and setSteps reveals nothing beyond what
        // the layout already shows.
        stepCount = typedArray.getInt(R.styleable.StepLayout_step_num, 2)

        // The default point 0 matches no branch in setSteps, so nothing is highlighted.
        currentPoint = typedArray.getInt(R.styleable.StepLayout_step_currt_point, 0)

        // Called without the flag, so the XML path always uses the isFungusShop = true styling.
        setSteps(tips, stepCount, currentPoint)
        // The values were already copied into fields, so recycling after setSteps loses nothing.
        typedArray.recycle()
    }

    /**
     * Shows the step names given in [tips] (separated by '|'), makes [num] steps visible
     * and highlights every step up to [point].
     */
    fun setSteps(tips: String?, num: Int?, point: Int?, isFungusShop: Boolean = true) {
        // The fields are overwritten before any view work, so they always hold the latest
        // arguments.
        this.tips = tips
        this.stepCount = num
        this.currentPoint = point
        if (!this.tips.isNullOrEmpty()) {
            // The field is a mutable property and cannot be smart-cast, hence ?. and !!. The
            // emptiness check just above guarantees the value is non-null here.
            val split = this.tips?.split("|")!!
            val spit = ArrayList<String>()
            // Empty pieces are dropped, so labels close up instead of leaving blanks. For example,
            // "Apply||Pay|" splits into "Apply", "", "Pay" and "", which keeps "Apply" for label 1
            // and "Pay" for label 2.
            split.forEach {
                if (it.isNotEmpty()) {
                    spit.add(it)
                }
            }
            spit.forEachIndexed { index, s ->
                Logger.d(s)
                // Only the first five pieces have a label view, and extra pieces are ignored. With
                // fewer pieces, the remaining labels keep their previous text.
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

        // Each case reveals the label, the number view and the connector leading to each step
        // beyond the second. For example, 4 reveals steps 3 and 4 with llline2 and llLine3. Steps
        // 1 and 2 are never touched here.
        when (stepCount) {
            3 -> {
                findViewById<TextView>(R.id.tvStepName3).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvStep3).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.llline2).visibility = View.VISIBLE
            }
            4 -> {
                findViewById<TextView>(R.id.tvStepName3).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvStep3).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.llline2).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvStepName4).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvStep4).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llLine3).visibility = View.VISIBLE
            }
            5 -> {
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
        }

        // Highlighting gives number views the red background, turns connector segments line1 to
        // line8 red, and darkens the labels. Step 1's number and label are never restyled. A null
        // point, 0 or a value above 5 changes nothing.
        when (currentPoint) {
            // Point 5 marks every step and all eight line segments, whatever the flag; the flag
            // only decides whether tvMiddle appears.
            5 -> {
                findViewById<TextView>(R.id.tvStep2).setBackgroundResource(R.drawable.cert_step_num_red_bg)
                findViewById<TextView>(R.id.tvStep3).setBackgroundResource(R.drawable.cert_step_num_red_bg)
                findViewById<TextView>(R.id.tvStep4).setBackgroundResource(R.drawable.cert_step_num_red_bg)
                findViewById<TextView>(R.id.tvStep5).setBackgroundResource(R.drawable.cert_step_num_red_bg)

                findViewById<View>(R.id.line1).setBackgroundResource(R.color.my_color_FE5167)
                findViewById<View>(R.id.line2).setBackgroundResource(R.color.my_color_FE5167)
                findViewById<View>(R.id.line3).setBackgroundResource(R.color.my_color_FE5167)
                findViewById<View>(R.id.line4).setBackgroundResource(R.color.my_color_FE5167)
                findViewById<View>(R.id.line5).setBackgroundResource(R.color.my_color_FE5167)
                findViewById<View>(R.id.line6).setBackgroundResource(R.color.my_color_FE5167)
                findViewById<View>(R.id.line7).setBackgroundResource(R.color.my_color_FE5167)
                findViewById<View>(R.id.line8).setBackgroundResource(R.color.my_color_FE5167)
                // tvMiddle is shown only when the flag is true; with false, its visibility is left
                // as it was.
                if (isFungusShop){
                    findViewById<TextView>(R.id.tvMiddle).visibility = View.VISIBLE
                }
                findViewById<TextView>(R.id.tvStepName2).setTextColor(resources.getColor(R.color.my_color_585858))
                findViewById<TextView>(R.id.tvStepName3).setTextColor(resources.getColor(R.color.my_color_585858))
                findViewById<TextView>(R.id.tvStepName4).setTextColor(resources.getColor(R.color.my_color_585858))
                findViewById<TextView>(R.id.tvStepName5).setTextColor(resources.getColor(R.color.my_color_585858))
            }
            4 -> {
                if (isFungusShop) {
                    findViewById<TextView>(R.id.tvStep2).setBackgroundResource(R.drawable.cert_step_num_red_bg)
                    findViewById<TextView>(R.id.tvStep3).setBackgroundResource(R.drawable.cert_step_num_red_bg)
                    findViewById<TextView>(R.id.tvStep4).setBackgroundResource(R.drawable.cert_step_num_red_bg)
                    findViewById<View>(R.id.line1).setBackgroundResource(R.color.my_color_FE5167)
                    findViewById<View>(R.id.line2).setBackgroundResource(R.color.my_color_FE5167)
                    findViewById<View>(R.id.line3).setBackgroundResource(R.color.my_color_FE5167)
                    findViewById<View>(R.id.line4).setBackgroundResource(R.color.my_color_FE5167)
                    findViewById<View>(R.id.line5).setBackgroundResource(R.color.my_color_FE5167)
                    findViewById<View>(R.id.line6).setBackgroundResource(R.color.my_color_FE5167)
                    findViewById<TextView>(R.id.tvMiddle).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvStepName2).setTextColor(resources.getColor(R.color.my_color_585858))
                    findViewById<TextView>(R.id.tvStepName3).setTextColor(resources.getColor(R.color.my_color_585858))
                    findViewById<TextView>(R.id.tvStepName4).setTextColor(resources.getColor(R.color.my_color_585858))
                } else {
                    findViewById<TextView>(R.id.tvStep2).setBackgroundResource(R.drawable.cert_step_num_red_bg)
                    findViewById<TextView>(R.id.tvStep3).setBackgroundResource(R.drawable.cert_step_num_red_bg)
                    findViewById<TextView>(R.id.tvStep4).setBackgroundResource(R.drawable.cert_step_num_red_bg)
                    findViewById<TextView>(R.id.tvStep5).setBackgroundResource(R.drawable.cert_step_num_red_bg)
                    findViewById<View>(R.id.line1).setBackgroundResource(R.color.my_color_FE5167)
                    findViewById<View>(R.id.line2).setBackgroundResource(R.color.my_color_FE5167)
                    findViewById<View>(R.id.line3).setBackgroundResource(R.color.my_color_FE5167)
                    findViewById<View>(R.id.line4).setBackgroundResource(R.color.my_color_FE5167)
                    findViewById<View>(R.id.line5).setBackgroundResource(R.color.my_color_FE5167)
                    findViewById<View>(R.id.line6).setBackgroundResource(R.color.my_color_FE5167)
                    findViewById<View>(R.id.line7).setBackgroundResource(R.color.my_color_FE5167)
                    findViewById<View>(R.id.line8).setBackgroundResource(R.color.my_color_FE5167)
                    findViewById<TextView>(R.id.tvStepName2).setTextColor(resources.getColor(R.color.my_color_585858))
                    findViewById<TextView>(R.id.tvStepName3).setTextColor(resources.getColor(R.color.my_color_585858))
                    findViewById<TextView>(R.id.tvStepName4).setTextColor(resources.getColor(R.color.my_color_585858))
                    findViewById<TextView>(R.id.tvStepName5).setTextColor(resources.getColor(R.color.my_color_585858))
                }
            }
            3 -> {
                if (isFungusShop){
                    findViewById<TextView>(R.id.tvStep2).setBackgroundResource(R.drawable.cert_step_num_red_bg)
                    findViewById<TextView>(R.id.tvStep3).setBackgroundResource(R.drawable.cert_step_num_red_bg)

                    findViewById<View>(R.id.line1).setBackgroundResource(R.color.my_color_FE5167)
                    findViewById<View>(R.id.line2).setBackgroundResource(R.color.my_color_FE5167)
                    findViewById<View>(R.id.line3).setBackgroundResource(R.color.my_color_FE5167)
                    findViewById<View>(R.id.line4).setBackgroundResource(R.color.my_color_FE5167)
                    findViewById<TextView>(R.id.tvMiddle).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvStepName2).setTextColor(resources.getColor(R.color.my_color_585858))
                    findViewById<TextView>(R.id.tvStepName3).setTextColor(resources.getColor(R.color.my_color_585858))
                }else{
                    findViewById<TextView>(R.id.tvStep2).setBackgroundResource(R.drawable.cert_step_num_red_bg)
                    findViewById<TextView>(R.id.tvStep3).setBackgroundResource(R.drawable.cert_step_num_red_bg)
                    findViewById<TextView>(R.id.tvStep4).setBackgroundResource(R.drawable.cert_step_num_red_bg)
                    findViewById<View>(R.id.line1).setBackgroundResource(R.color.my_color_FE5167)
                    findViewById<View>(R.id.line2).setBackgroundResource(R.color.my_color_FE5167)
                    findViewById<View>(R.id.line3).setBackgroundResource(R.color.my_color_FE5167)
                    findViewById<View>(R.id.line4).setBackgroundResource(R.color.my_color_FE5167)
                    findViewById<View>(R.id.line5).setBackgroundResource(R.color.my_color_FE5167)
                    findViewById<View>(R.id.line6).setBackgroundResource(R.color.my_color_FE5167)
                    findViewById<TextView>(R.id.tvStepName2).setTextColor(resources.getColor(R.color.my_color_585858))
                    findViewById<TextView>(R.id.tvStepName3).setTextColor(resources.getColor(R.color.my_color_585858))
                    findViewById<TextView>(R.id.tvStepName4).setTextColor(resources.getColor(R.color.my_color_585858))
                }
            }
            2 -> {
                if (isFungusShop){
                    findViewById<TextView>(R.id.tvStep2).setBackgroundResource(R.drawable.cert_step_num_red_bg)

                    findViewById<View>(R.id.line1).setBackgroundResource(R.color.my_color_FE5167)
                    findViewById<View>(R.id.line2).setBackgroundResource(R.color.my_color_FE5167)
                    findViewById<View>(R.id.line3).setBackgroundResource(R.color.my_color_FE5167)
                    findViewById<TextView>(R.id.tvMiddle).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvStepName2).setTextColor(resources.getColor(R.color.my_color_585858))
                }else{
                    findViewById<TextView>(R.id.tvStep2).setBackgroundResource(R.drawable.cert_step_num_red_bg)
                    findViewById<TextView>(R.id.tvStep3).setBackgroundResource(R.drawable.cert_step_num_red_bg)

                    findViewById<View>(R.id.line1).setBackgroundResource(R.color.my_color_FE5167)
                    findViewById<View>(R.id.line2).setBackgroundResource(R.color.my_color_FE5167)
                    findViewById<View>(R.id.line3).setBackgroundResource(R.color.my_color_FE5167)
                    findViewById<View>(R.id.line4).setBackgroundResource(R.color.my_color_FE5167)
                    findViewById<TextView>(R.id.tvStepName2).setTextColor(resources.getColor(R.color.my_color_585858))
                    findViewById<TextView>(R.id.tvStepName3).setTextColor(resources.getColor(R.color.my_color_585858))
                }
            }
            1 -> {
                findViewById<TextView>(R.id.tvStep2).setBackgroundResource(R.drawable.cert_step_num_red_bg)

                findViewById<View>(R.id.line1).setBackgroundResource(R.color.my_color_FE5167)
                findViewById<View>(R.id.line2).setBackgroundResource(R.color.my_color_FE5167)
                findViewById<TextView>(R.id.tvStepName2).setTextColor(resources.getColor(R.color.my_color_585858))
            }
        }
    }

}
