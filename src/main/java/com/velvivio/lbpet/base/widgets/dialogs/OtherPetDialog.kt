/*
 * Lets the user type a custom breed name for a pet type set beforehand with setPetType, then hands
 * it to PetListener. OK accepts any non-empty text, hides the keyboard, reports petType with the
 * text and dismisses. Empty input only shows a toast and keeps the dialog open. Cancel hides the
 * keyboard and dismisses without notifying the listener.
 */
package com.velvivio.lbpet.base.widgets.dialogs

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import com.velvivio.lbpet.base.R
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.zcj_common_libs.dialog.BaseDialog

class OtherPetDialog(context: Activity) :
    BaseDialog(context, R.style.transparent_style_dialog_windowSoftInputMode) {
    /**
     * Starts at 0 and is passed back unchanged in onPetAdded, so call setPetType before OK is
     * tapped.
     */
    private var petType: Int = 0

    fun setPetType(petType: Int) {
        this.petType = petType
    }

    private var listener: PetListener? = null
    override fun getLayoutId(): Int {
        return R.layout.dialog_other_pet_layout
    }

    override fun initWindow() {
        setCanceledOnTouchOutside(true)
        this.window?.setGravity(Gravity.CENTER)
        val d = mActivity.windowManager?.defaultDisplay
        val p: WindowManager.LayoutParams? = this.window?.attributes
        // Uses the display width in pixels, or 400 when the display can't be read.
        p?.width = d?.width ?: 400
        this.window?.attributes = p
    }


    override fun initViews() {
    }

    override fun bindClicks() {

        findViewById<Button>(R.id.btOk).setOnClickListener {
            onOkClick(it)
        }

        findViewById<Button>(R.id.btCancle).setOnClickListener {
            onCancelClick(it)
        }

    }

    private fun onOkClick(v: View) {
        val s = findViewById<EditText>(R.id.etPetPz).text
        // Length is checked without trimming, so text made only of spaces is accepted.
        if (s.length > 0) {
            BaseDialog.hideSoftInput(context, findViewById<EditText>(R.id.etPetPz))
            listener?.onPetAdded(
                petType,
                findViewById<EditText>(R.id.etPetPz).text.toString()
            )
            dismiss()
        } else {
            ToastUtils.showToast("请输入品种名称")
        }

    }

    private fun onCancelClick(v: View) {

        BaseDialog.hideSoftInput(context, findViewById<EditText>(R.id.etPetPz))
        dismiss()
    }

    fun setListener(addListener: PetListener) {
        this.listener = addListener
    }

    interface PetListener {
        fun onPetAdded(petType: Int, name: String)
    }


}
