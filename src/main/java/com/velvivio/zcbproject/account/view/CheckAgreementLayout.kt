/*
 * A checkbox-style agreement row made of an icon and a rule text. The icon's selected state is the
 * checked flag, and isAgreementChecked reads it back. The rule text gets two fixed clickable
 * colored spans, and setRuleColors can be called again later to recolor them.
 */
package com.velvivio.zcbproject.account.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.velvivio.lbpet.base.widgets.ColorClickableSpan
import com.velvivio.zcbproject.account.R

class CheckAgreementLayout : FrameLayout {

    constructor(context: Context) : super(context) {
        initView(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs, defStyleAttr)
    }

    private fun initView(context: Context, attrs: AttributeSet?, defStyle: Int) {
        // Inflates with attach set to true, so the later findViewById calls find the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.account_layout_check_agreement, this, true)

        // Always starts unchecked, whatever the layout XML declares.
        findViewById<ImageView>(R.id.ivAgreementIcon).isSelected=false
        findViewById<ImageView>(R.id.ivAgreementIcon).setOnClickListener {
            toggleAgreement(it)
        }

        setRuleColors()

    }

    /**
     * 切换用户协议是否选中
     */
    private fun toggleAgreement(view: View) {
        // Flips the selection by looking the icon up again; the view argument is not used.
        findViewById<ImageView>(R.id.ivAgreementIcon).isSelected = !findViewById<ImageView>(R.id.ivAgreementIcon).isSelected
    }

    /**
     * 设置协议点击颜色
     */
    fun setRuleColors(linkColorId: Int = R.color.color_618BFB, bgLinkColorId: Int = R.color.my_color_white) {
        // toString drops any spans already on the text, so calling this again replaces the old
        // links instead of stacking them.
        val clickText = findViewById<TextView>(R.id.tvRule).text.toString()
        val builder = SpannableStringBuilder(clickText)
        // Fixed offsets: characters 7 to 12 get the span built with 0, and 14 to the end get the
        // one built with 1, while character 13 stays plain. The text must be at least 14
        // characters long or setSpan throws.
        builder.setSpan(ColorClickableSpan(context, 0, linkColorId, bgLinkColorId), 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(ColorClickableSpan(context, 1, linkColorId, bgLinkColorId), 14, findViewById<TextView>(R.id.tvRule).text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Clickable spans only receive taps once LinkMovementMethod is set.
        findViewById<TextView>(R.id.tvRule).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tvRule).text = builder
    }

    /**
     * 获取用户协议选中状态
     */
    val isAgreementChecked: Boolean get() {
        return findViewById<ImageView>(R.id.ivAgreementIcon).isSelected
    }


    /**
     * 设置协议文本颜色
     */
    fun setTextColor(colorResId: Int) {
        findViewById<TextView>(R.id.tvRule).setTextColor(ContextCompat.getColor(context, colorResId))
    }

    /**
     * 设置协议图标
     */
    fun setAgreementIcon(iconResId: Int) {
        findViewById<ImageView>(R.id.ivAgreementIcon).setImageResource(iconResId)
    }
}
