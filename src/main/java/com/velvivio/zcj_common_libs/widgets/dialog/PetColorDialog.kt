/*
 * Lets the user type a pet colour and hands the text to an OnColorSelectListener when confirm is
 * tapped. It plugs into BaseDialog through overrides that give the layout id, the wiring of the
 * views, and the window size and position.
 */
package com.velvivio.zcj_common_libs.widgets.dialog

import android.app.Activity
import android.text.TextUtils
import android.view.Gravity
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.velvivio.zcj_common_libs.R
import com.velvivio.zcj_common_libs.dialog.BaseDialog
import com.velvivio.zcj_common_libs.common.extensions.click

class PetColorDialog : BaseDialog {

    private var listener: OnColorSelectListener? = null

    interface OnColorSelectListener {

        fun onColorSelected(color: String)
    }

    constructor(
        activity: Activity
    ) : this(activity, R.style.transparent_style_dialog_windowSoftInputMode)

    constructor(activity: Activity, theme: Int) : super(activity, theme)

    override fun onPostInit() {

    }

    override fun getLayoutId(): Int = R.layout.zcb_dialog_pet_other_color

    fun getListener(): OnColorSelectListener? = listener

    /**
     * setListener and setOnSelectListener both write the same field, so whichever is called last
     * wins.
     */
    fun setListener(listener: OnColorSelectListener?) {
        this.listener = listener
    }

    override fun initViews() {
        findViewById<TextView>(R.id.tvConfirm).click {
            dismiss()
            val text = findViewById<EditText>(R.id.etPetColor).text.toString()
            // Empty input shows a long toast and returns before the listener is called, so the
            // listener only receives non-empty text.
            if (TextUtils.isEmpty(text)) {
                Toast.makeText(context, "颜色不能为空", Toast.LENGTH_LONG).show()
                return@click
            }
            getListener()?.onColorSelected(text)
        }
    }

    fun setOnSelectListener(l: OnColorSelectListener) {
        listener = l
    }

    override fun initWindow() {
        // The values -1 and -2 are MATCH_PARENT and WRAP_CONTENT, which give full width and
        // content height.
        window?.setLayout(-1, -2)
        window?.setGravity(Gravity.CENTER)
    }
}
