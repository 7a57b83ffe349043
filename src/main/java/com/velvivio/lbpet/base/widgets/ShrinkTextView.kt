/*
 * Collapses long text to maxLines lines that end in a tappable expand suffix. After the first
 * layout that follows construction or setText, onLayout compares the inner TextView's line count
 * with maxLines. If the text overflows, onLayout saves the full text, builds a truncated copy that
 * ends in the suffix and an arrow, and shows that copy. Tapping the suffix brings back the full
 * text and shows the hint view. Tapping the hint restores the truncated copy and hides the hint
 * again.
 */
package com.velvivio.lbpet.base.widgets

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.velvivio.lbpet.base.R
import com.velvivio.zcj_common_libs.utils.DensityUtils
import com.velvivio.zcj_common_libs.utils.Logger

/**
 *
 * description 收缩长文本
 */
class ShrinkTextView : FrameLayout {
    lateinit var tvShrinkContent: TextView

    lateinit var tvShrinkHint: TextView
    /**
     * setText resets this flag. While it is true, onLayout leaves the shown text alone, so
     * expanding or collapsing does not truncate the text again.
     */
    var hasCalc = false

    var originContent: CharSequence = ""

    var shrinkContent: CharSequence = ""
    /**
     * This value is read only during the measurement in onLayout, so a new value takes effect
     * after the next setText.
     */
    var maxLines = 3

    constructor(context: Context) : super(context) {
        initView(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initView(context, attrs, defStyle)
    }

    fun initView(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) {
        val view = LayoutInflater.from(context).inflate(R.layout.base_layout_shrink_textview, this, false)
        tvShrinkContent = view.findViewById(R.id.tvShrinkContent)
        tvShrinkHint = view.findViewById(R.id.tvShrinkHint)
        // The ClickableSpan in the truncated text receives taps only with a link movement method.
        tvShrinkContent.movementMethod = LinkMovementMethod.getInstance()
        tvShrinkHint.setOnClickListener {
            collapseContent(this, it)
        }

        addView(view)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // This block relies on tvShrinkContent having a layout from super.onLayout, because
        // isOverflowing and buildShrinkText both read it.
        if (!hasCalc) {
            if (isOverflowing(tvShrinkContent)) {
                // Stores the text currently displayed as the full text, replacing what setText
                // stored.
                originContent = tvShrinkContent.text
                shrinkContent = buildShrinkText()
                tvShrinkContent.text = shrinkContent
                tvShrinkHint.visibility = View.GONE
            } else {
                // 未超过最大行数时不展示
                tvShrinkHint.visibility = View.GONE
            }
            hasCalc = true
        }
    }

    private fun buildShrinkText(): CharSequence {
        val sequentStr = "...   展开 "
        val spannableString = SpannableString(sequentStr)
        val textSize = DensityUtils.dpToPx(context, 14f).toInt()
        val absoluteSizeSpan = AbsoluteSizeSpan(textSize) //textSize单位：px
        // The suffix is sized at 14dp converted to pixels, and its final character is replaced by
        // a 13dp arrow drawn by the image span.
        spannableString.setSpan(absoluteSizeSpan, 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val drawable = getResources().getDrawable(R.mipmap.ydm_base_icon_shrink_arrow_down_white, null)
        drawable.setBounds(0, 0, DensityUtils.dpToPx(context, 13f).toInt(), DensityUtils.dpToPx(context, 13f).toInt())
        val centeredImageSpan = CenteredImageSpan(drawable)
        spannableString.setSpan(centeredImageSpan, spannableString.length - 1, spannableString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        Logger.debug("====ivo extend length:" + spannableString.length)
        //分行
        val spannableStringBuilder = SpannableStringBuilder()
        val wholeText = tvShrinkContent.text
        val wholeLayout = tvShrinkContent.layout
        if (maxLines > 0) {
            for (i in 0 until maxLines) {
                try {
                    val start = wholeLayout.getLineStart(i)
                    val end = wholeLayout.getLineEnd(i)
                    var subSequence: CharSequence
                    if (i == maxLines - 1) {
                        // The last kept line is cut short by the suffix length minus two so the
                        // suffix fits. The suffix is 9 characters, so a last line spanning 80..120
                        // keeps 80..113.
                        subSequence = wholeText.subSequence(start, end - spannableString.length + 2)
                        Logger.debug("===ivo i=$i subSequence:$subSequence")
                        spannableStringBuilder.append(subSequence)
                    } else {
                        subSequence = wholeText.subSequence(start, end)
                        Logger.debug("===ivo i=$i subSequence:$subSequence")
                        spannableStringBuilder.append(subSequence)
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        spannableStringBuilder.append(spannableString) // 单独设置最后三个字符的点击
        // The span covers the last three characters, which are the suffix's final word and arrow.
        // Tapping them shows the full text and the hint, with an up arrow and the 收起 label.
        spannableStringBuilder.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                ds.isFakeBoldText = true
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                tvShrinkContent.text = originContent
                tvShrinkHint.text = "收起"
                tvShrinkHint.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ydm_base_icon_shrink_arrow_up_white, 0)
                tvShrinkHint.visibility = View.VISIBLE
            }
        }, spannableStringBuilder.length - 3, spannableStringBuilder.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        return spannableStringBuilder
    }

    private fun isOverflowing(view: TextView): Boolean {
        // With maxLines 3, a four-line layout counts as overflowing and a three-line layout does
        // not.
        return view.layout.lineCount > maxLines
    }

    fun setText(text: CharSequence) {
        // Resetting hasCalc and requesting layout makes onLayout measure and truncate the new
        // text.
        originContent = text
        hasCalc = false
        tvShrinkContent.text = text
        requestLayout()
    }

    companion object {
        /**
         * Runs from the hint's click listener. It shows the stored truncated text again, sets the
         * hint arrow back to pointing down and hides the hint.
         */
        private fun collapseContent(host: ShrinkTextView, v: View) {
            host.tvShrinkContent.text = host.shrinkContent
            host.tvShrinkHint.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, com.velvivio.lbpet.base.R.mipmap.ydm_base_icon_shrink_arrow_down_white, 0
            )
            host.tvShrinkHint.visibility = View.GONE
        }
    }
}
