/*
 * A list-item row for a profile-style menu that inflates its layout into itself and reads its
 * value text, left icon, right icon and background from styled attributes. It falls back to
 * default resources when attributes are missing. A message badge, tvMsg, is shown at start only
 * when showTvMsg is true, and callers can later change its visibility and text. Getters expose the
 * value and right-image views for further changes.
 */
package com.velvivio.lbpet.base.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.velvivio.lbpet.base.R
import kotlinx.android.synthetic.main.layout_me_lable_value_widget.view.*

class MeLabelItemViewLayout : LinearLayout {

    private lateinit var context: Context
    private var value: String? = null
    private var rightImageRes = 0
    private var leftIconRes = 0
    private var backgroundRes = 0

    constructor(context: Context): super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        this.context = context
        LayoutInflater.from(context).inflate(R.layout.layout_me_lable_value_widget, this)
        val array = context.obtainStyledAttributes(attrs, R.styleable.MeLabelItemViewLayout)
        // A missing value attribute gives null, which leaves tvValue empty.
        value = array.getString(R.styleable.MeLabelItemViewLayout_tvValue)
        tvValue.text = value
        rightImageRes = array.getResourceId(R.styleable.MeLabelItemViewLayout_cionRightImgRes, R.mipmap.ydm_common_icon_select_city)
        ivRight.setImageResource(rightImageRes)
        leftIconRes = array.getResourceId(R.styleable.MeLabelItemViewLayout_iconLeftimgRes, R.mipmap.ydm_base_icon_me_mypet)
        ivIcon.setImageResource(leftIconRes)
        backgroundRes = array.getResourceId(R.styleable.MeLabelItemViewLayout_bgRes, R.color.my_color_white)
        llRootView.setBackgroundResource(backgroundRes)

        // This only turns the badge on. When the flag is false, the badge keeps the visibility
        // from the layout XML.
        if (array.getBoolean(R.styleable.MeLabelItemViewLayout_showTvMsg, false)) {
            setTvMsgVisibility(View.VISIBLE)
        }
        array.recycle()

    }

    fun getValueView(): TextView {
        return tvValue
    }

    fun getRightImageView(): ImageView {
        return ivRight
    }

    // This takes a View visibility constant such as View.GONE. The safe call makes it a no-op if
    // tvMsg resolves to null.
    fun setTvMsgVisibility(i: Int) {
        tvMsg?.visibility = i
    }

    // The badge text is set as given, without any formatting.
    fun setMssageText(readCount: String) {
        tvMsg?.text = readCount
    }
}
