/*
 * Draws a horizontal step indicator with one item per step label, each sized to one fifth of the
 * screen width. The public completedSteps decides which steps are painted red (done) and which
 * gray (pending). Rows repaint only when they are rebound after completedSteps changes. stepMode
 * is private and never changes from 0 in this code, so the numbered-step branch is the one that
 * runs.
 */
package com.velvivio.lbpet.base.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivio.lbpet.base.R
import com.velvivio.zcj_common_libs.utils.DensityUtils

class CommonCertTopProcessAdapter(data: List<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.base_item_cert_top_view, data) {

    /**
     * Number of finished steps, so positions 0 to completedSteps - 1 are drawn as done. Example:
     * completedSteps = 2 over four steps makes positions 0 and 1 red and positions 2 and 3 gray.
     */
    var completedSteps = 0

    private var stepMode = 0

    override fun convert(holder: BaseViewHolder, item: String) {
        bindItem(holder, item)
    }

    protected fun bindItem(helper: BaseViewHolder, item: String) {
        val root = helper.getView<LinearLayout>(R.id.root)
        val desc = helper.getView<TextView>(R.id.vStepDesc)
        // Example: a 1080 px wide screen gives 216 px per item, so five steps fill the screen
        // width and more than five exceed it.
        val itemWidth = (DensityUtils.screenWidth(mContext) / 5).toInt()
        val layoutPar = LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT)

        val leftIcon = helper.getView<View>(R.id.vStart)
        val rightIcon = helper.getView<View>(R.id.vEnd)
        val tvStep = helper.getView<TextView>(R.id.tvStep)

        val descLayoutParams =
            LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        desc.layoutParams = descLayoutParams

        root.layoutParams = layoutPar
        // The width is also set on the TextView itself so the description wraps at the item width.
        desc.width = itemWidth

        if (stepMode == 0) {
            // Step labels are 1-based: position 0 shows "1".
            tvStep.text = (helper.layoutPosition + 1).toString()
            // The first step hides its left connector and the last step hides its right one.
            // Middle positions show both connectors.
            if (helper.layoutPosition == 0) {
                leftIcon.visibility = View.INVISIBLE
                rightIcon.visibility = View.VISIBLE

            } else if (helper.layoutPosition == data.size - 1) {
                leftIcon.visibility = View.VISIBLE
                rightIcon.visibility = View.INVISIBLE
            } else {
                leftIcon.visibility = View.VISIBLE
                rightIcon.visibility = View.VISIBLE
            }

            if (completedSteps > helper.layoutPosition) {
                leftIcon.setBackgroundColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.text_fd5167
                    )
                )
                rightIcon.setBackgroundColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.text_fd5167
                    )
                )
                tvStep.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.my_color_white
                    )
                )
                tvStep.setBackgroundResource(R.drawable.cert_step_num_red_bg)
                desc.setTextColor(ContextCompat.getColor(mContext, R.color.my_color_585858))
                // The last completed step's right connector turns gray because it leads to a
                // pending step.
                if (helper.layoutPosition == completedSteps - 1) {
                    rightIcon.setBackgroundColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.cccccc
                        )
                    )
                }

            } else {
                leftIcon.setBackgroundColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.cccccc
                    )
                )
                rightIcon.setBackgroundColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.cccccc
                    )
                )
                tvStep.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.my_color_white
                    )
                )
                // The drawable set on the next line replaces this colour as the view's background.
                tvStep.setBackgroundColor(ContextCompat.getColor(mContext, R.color.cccccc))
                tvStep.setBackgroundResource(R.drawable.cert_step_num_gray_bg)
                desc.setTextColor(ContextCompat.getColor(mContext, R.color.my_color_BABABA))
            }
        }
    }
}
