/*
 * Shows a centered, full-width dialog for a successful pet check, with a pet number and an archive
 * time. Touches outside it do not cancel it. setInfo may be called before or after the dialog is
 * shown, because the values are kept in fields and applied again by refreshInfo during onCreate.
 * The confirm button only calls onConfirmClick, leaving any dismissal to the caller.
 */
package com.velvivio.zcbproject.operation.ui.noseprint

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils

class RegCheckPetSuccessDialog(context: Context) : Dialog(context, R.style.transparent_style_dialog) {
    var onConfirmClick: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        setCanceledOnTouchOutside(false)
        initView()
    }


    protected fun getLayoutId(): Int {
        return R.layout.operation_dialog_reg_check_pet_success
    }

    protected fun initView() {
        val window = window
        window!!.setGravity(Gravity.CENTER)
        val params = window.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        refreshInfo()
        ViewClickUtils.throttleClick(findViewById<TextView>(R.id.tvConfirm)) {
            onConfirmClick?.invoke()
        }
    }

    /**
     * Held here so values given before onCreate survive until the views exist.
     */
    private var petNo: String? = null
    private var archiveTime: String? = null
    /**
     * A null value leaves the layout's own text. The safe calls cover setInfo running before the
     * content view is set, when the views cannot be found yet.
     */
    private fun refreshInfo() {
        petNo?.let {
            findViewById<TextView>(R.id.tvPetNo)?.text = it
        }
        archiveTime?.let {
            findViewById<TextView>(R.id.tvArchiveTime)?.text = it
        }
    }

    /**
     * Stores the values, then writes them at once if the views already exist. Otherwise initView
     * applies them later.
     */
    fun setInfo(petNo: String?, archiveTime: String) {
        this.petNo = petNo
        this.archiveTime = archiveTime
        refreshInfo()
    }


}
