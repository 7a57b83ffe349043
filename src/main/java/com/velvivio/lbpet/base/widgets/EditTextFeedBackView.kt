/*
 * Wraps a feedback input whose text is cut to MAX_NUM (150) characters and shows a live
 * "count/150" counter with the count coloured through HTML. initView inflates the layout and then
 * attaches the watcher once. getContent and getMAX_NUM give callers the current text and the
 * limit.
 */
package com.velvivio.lbpet.base.widgets

import android.content.Context
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.velvivio.lbpet.base.R
import com.velvivio.lbpet.base.utils.ToastUtils
import kotlinx.android.synthetic.main.base_me_edittext_feedback_custom_view.view.*

class EditTextFeedBackView : LinearLayout {

    private val MAX_NUM = 150

    constructor(context: Context?) : super(context) {
        initView(context!!)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView(context!!)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context!!)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.base_me_edittext_feedback_custom_view, this)
        setupTextWatcher()
    }

    fun setupTextWatcher() {
        etFeedback.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

            // Trimming with delete re-enters this callback. Pasting up to 160 characters deletes
            // indices 150 to 160, and the nested call sees 150 and sets the counter to 150/150.
            // The outer call, still holding 160, then shows the over-limit toast.
            override fun afterTextChanged(s: Editable?) {
                Log.i("afterTextChanged", s.toString())
                val length = s!!.length
                if (length > MAX_NUM) {
                    s.delete(MAX_NUM, length)
                }

                if (length <= MAX_NUM) {
                    // Only the count sits inside the font tag, so just the number is drawn in
                    // #111111 and "/150" keeps the view's own colour.
                    val textValue = "<font color=\"#111111\">$length</font>/$MAX_NUM"

                    tvLengthLimit.text = Html.fromHtml(textValue)
                } else {
                    ToastUtils.showToastInternal("您输入的字符超过最大限制!")
                }
            }
        })
    }

    fun getMAX_NUM(): Int {
        return MAX_NUM
    }

    fun getContent():String{
        return etFeedback.text.toString()
    }
}
