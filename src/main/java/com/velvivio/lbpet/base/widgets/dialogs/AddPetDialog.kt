/*
 * Shows a centred, full-width add-pet prompt whose only action invokes confirmListener. The layout
 * is set in onCreate before initViews, because initViews looks up tvConfirm in that layout. The
 * confirm click does not dismiss the dialog, so the listener decides whether to close it.
 */
package com.velvivio.lbpet.base.widgets.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import com.velvivio.lbpet.base.R
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils

class AddPetDialog(context: Context) : Dialog(context, R.style.transparent_style_dialog) {


    var confirmListener: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        initViews()
    }

    /**
     * 获取布局id
     */
    protected fun getLayoutResId(): Int {
        return R.layout.base_dialog_add_pet
    }

    protected fun initViews() {

        val window = window!!
        window.setGravity(Gravity.CENTER)
        val params = window.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT

        ViewClickUtils.click(findViewById<TextView>(R.id.tvConfirm)) {
            confirmListener?.invoke()
        }
    }

}
