/*
 * Renders each child comment as one spannable line. The line reads "name 回复 parentName:  content"
 * when a parent reply name is present, and "name:  content" otherwise. The name prefix gets a
 * ClickableSpan whose updateDrawState makes it 12sp, bold and without underline, and whose onClick
 * does nothing. In the reply form, the separator including its two spaces is coloured 999999,
 * covering characters replayName.length to replayName.length + 4, so "ab" colours characters 2 to
 * 5.
 */
package com.velvivio.lbpet.base.adapter

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivio.lbpet.base.R
import com.velvivio.lbpet.base.dto.ChildCommentDto
import com.velvivio.lbpet.base.utils.StringUtils
import com.velvivio.zcj_common_libs.utils.DensityUtils

class ReportChildCommentAdapter(data: List<ChildCommentDto>) :
    BaseQuickAdapter<ChildCommentDto, BaseViewHolder>(R.layout.commen_report_recycle_item_childcomment, data) {

    override fun convert(holder: BaseViewHolder, item: ChildCommentDto) {
        bindItem(holder, item)
    }

    protected fun bindItem(helper:BaseViewHolder, item: ChildCommentDto) {
        val replayText = helper.getView<TextView>(R.id.replay_text)
        var stringBuilder: SpannableStringBuilder? = null
        // StringUtils.isNotEmpty on the parent name chooses between the reply layout and the plain
        // layout.
        if (StringUtils.isNotEmpty(item.parentReplayName)) {
            stringBuilder = SpannableStringBuilder(
                    "${item.replayName} 回复 ${item.parentReplayName}:  ${item.replayCOontent}"
            )
            // The span runs from 0 to the end of the prefix, including the colon and two spaces.
            // Example: "ab 回复 cd:  " has length 2 + 4 + 2 + 3 = 11, so characters 0 to 10 are bold
            // and the content starts at index 11.
            stringBuilder.setSpan(object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    // TextPaint sizes are in pixels, so 12sp is converted before it is assigned.
                    ds.textSize = DensityUtils.spToPx(mContext, 12f)
                    ds.typeface = Typeface.DEFAULT_BOLD
                    ds.isUnderlineText = false
                }

                override fun onClick(widget: View) {

                }
            }, 0, "${item.replayName} 回复 ${item.parentReplayName}:  ".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            // colour the " 回复 " separator
            stringBuilder.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(mContext,
                                                               R.color.my_color_999999)),
                    item.replayName.length,
                    item.replayName.length + 4,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        } else {
            // Without a parent, the prefix is "name:  ". Example: "ab:  " has length 5, so only
            // characters 0 to 4 are styled.
            stringBuilder = SpannableStringBuilder(
                    "${item.replayName}:  ${item.replayCOontent}")
            stringBuilder.setSpan(object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    ds.textSize = DensityUtils.spToPx(mContext, 12f)
                    ds.typeface = Typeface.DEFAULT_BOLD
                    ds.isUnderlineText = false
                }

                override fun onClick(widget: View) {

                }
            }, 0, "${item.replayName}:  ".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        // Both branches assign the builder, so the TextView always receives a non-null spannable.
        replayText.text = stringBuilder
    }
}
