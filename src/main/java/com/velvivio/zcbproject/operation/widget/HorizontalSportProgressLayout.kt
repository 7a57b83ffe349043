/*
 * Shows a horizontal step-progress row: a drawable built from two mipmap images serves as the
 * background of the ivProgress image, next to the steps and date texts. Every constructor runs
 * initView, which inflates the layout into this view, creates the drawable and caches the three
 * children. Callers then push values through setPercent, setStepCount and setStepDate.
 */
package com.velvivio.zcbproject.operation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.velvivio.lbpet.base.widgets.progress.SportProgressDrawable
import com.velvivio.zcbproject.operation.R

class HorizontalSportProgressLayout : LinearLayout {

  private var progressImage: ImageView? = null
  private var stepsText: TextView? = null
  private var dateText: TextView? = null

  /**
   * Assigned in initView, which every constructor calls, so it is set before any caller can reach
   * setPercent.
   */
  lateinit var progress: SportProgressDrawable

  constructor(context: Context) : super(context) {
    initView(context, null)
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    initView(context, attrs)
  }

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs,
    defStyleAttr
  ) {
    initView(context, attrs)
  }

  private fun initView(context: Context, attrs: AttributeSet?) {
    this.orientation = HORIZONTAL
    // With attachToRoot true, inflate returns this layout itself, so the lookups below search this
    // view's own children.
    val view = LayoutInflater.from(context)
      .inflate(R.layout.operation_layout_horizontal_sport_progress, this, true)
    progress = SportProgressDrawable(
      context,
      R.mipmap.ydm_base_bg_flash_pet_card_steps_front,
      R.mipmap.ydm_base_bg_flash_pet_card_steps_bg
    )
    progressImage = view.findViewById(R.id.ivProgress)
    stepsText = view.findViewById(R.id.tvSteps)
    dateText = view.findViewById(R.id.tvDate)
    progressImage?.background = progress
  }

  fun setPercent(percent: Float) {
    progress.setPercent(percent)
  }

  fun setStepCount(stepStr: String) {
    stepsText?.text = stepStr
  }

  fun setStepDate(stepDate: String) {
    dateText?.text = stepDate
  }
}
