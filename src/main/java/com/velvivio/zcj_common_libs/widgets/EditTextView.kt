/*
 * Wraps an inflated layout holding an EditText and a delete ImageView into one LinearLayout. Every
 * constructor runs initView, which inflates the layout into this view and wires the focus and
 * click listeners, so all later calls find the children by id. The delete icon shows only while
 * the text field has focus and clears the text when tapped. The public setters forward hint, text,
 * gravity, size and enabled state to the inner EditText.
 */
package com.velvivio.zcj_common_libs.widgets

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.velvivio.zcj_common_libs.R

class EditTextView : LinearLayout {

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        initView(context)
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        initView(context)
    }

    private fun initView(context: Context) {
        // Passing this as root attaches the inflated children directly, which is what lets
        // findViewById reach etValue and ivDel afterwards.
        LayoutInflater.from(context).inflate(R.layout.edit_text_view, this)

        findViewById<EditText>(R.id.etValue).setOnFocusChangeListener(this::onFocusChanged)

        findViewById<ImageView>(R.id.ivDel).setOnClickListener(this::onClearClick)

    }

    private fun onFocusChanged(v: View?, hasFocus: Boolean) {
        findViewById<ImageView>(R.id.ivDel).visibility = if (hasFocus) View.VISIBLE else View.GONE
    }

    private fun onClearClick(view: View) {
        findViewById<EditText>(R.id.etValue).setText("")
    }

    fun setEtGravity(gravity: Int) {
        findViewById<EditText>(R.id.etValue).gravity = gravity
    }

    fun setHint(hint: String?) {
        findViewById<EditText>(R.id.etValue).hint = hint ?: ""
    }

    fun setText(text: String?) {
        // Null becomes an empty string, then the cursor moves to the end, so setting "abc" leaves
        // the selection at 3.
        findViewById<EditText>(R.id.etValue).setText(text ?: "")
        findViewById<EditText>(R.id.etValue).setSelection(
            findViewById<EditText>(R.id.etValue).text.toString().length
        )
    }

    fun setTextSize(textSize: Float) {
        findViewById<EditText>(R.id.etValue).setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            textSize
        )
    }

    fun getText(): String {
        return findViewById<EditText>(R.id.etValue).text.toString()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        findViewById<EditText>(R.id.etValue).isEnabled = enabled
    }
}
