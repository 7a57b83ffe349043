/*
 * Shows a customer service number and, on confirm, asks for the CALL_PHONE permission through
 * RxPermissions before dialing. showContactUs shows the dialog and then fills phone and the time
 * text from a ContactUsDto, so the number must be set this way before the user taps confirm. A
 * granted result leads to dismiss, a clipboard copy and an ACTION_CALL intent. A denial shows a
 * toast and leaves the dialog open. Cancel dismisses and then notifies onNoClickListener.
 */
package com.velvivio.lbpet.base.widgets.dialogs

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.velvivio.lbpet.base.R
import com.velvivio.lbpet.base.dto.ContactUsDto
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.zcj_common_libs.dialog.BaseDialog
import com.velvivio.zcj_common_libs.image.ClipboardUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.disposables.Disposable

class CustomerServiceDialog(activity: Activity) : BaseDialog(activity) {
    private var cancelView: TextView? = null
    private var okView: TextView? = null
    private var contentView: TextView? = null

    private var time: TextView? = null

    /**
     * Set only by showContactUs, which stores a null content from the DTO as an empty string.
     */
    private var phone: String = ""

    private var permissionDisposable: Disposable? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_customer_service_hint_layout
    }

    override fun initWindow() {
        cancelView = findViewById(R.id.tv_cancel)
        okView = findViewById(R.id.tv_ok)
        contentView = findViewById(R.id.tvContent)
        time = findViewById(R.id.time)


        cancelView?.setOnClickListener {
            onCancelClick(it)
        }

        okView?.setOnClickListener {
            onOkClick(it)
        }
    }

    private fun onCancelClick(view: View) {
        dismiss()
        onNoClickListener?.onNoClick()
    }

    private fun onOkClick(view: View) {
        callPhone()
    }

    /**
     * 拨打电话
     */
    fun callPhone() {

        // Disposes any earlier request, so repeated taps keep just one subscription alive and
        // permissionDisposable holds the latest one.
        if (this.permissionDisposable != null) {
            this.permissionDisposable!!.dispose()
        }
        this.permissionDisposable =
            RxPermissions(mActivity).request(Manifest.permission.CALL_PHONE)
                .subscribe { b -> onCallPermissionResult(b) }
    }

    private fun onCallPermissionResult(b: Boolean) {
        if (b!!) {
            dismiss()
            // When granted, the dialog closes, the number is copied to the clipboard and a call
            // is placed.
            ClipboardUtils.copyText(mActivity, getPhone())
            mActivity.startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getPhone())))
        } else {
            ToastUtils.showToastInternal("请开启拨打权限")
        }
    }

    override fun initViews() {

    }

    override fun bindClicks() {
    }

    fun showContactUs(data: ContactUsDto) {
        show()
        phone = data.content ?: ""
        time?.text = data.title
    }

    fun getPhone(): String {
        return phone
    }
}
