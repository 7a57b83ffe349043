/*
 * Shown after a chip is bound; it offers two exits, going to the main route or closing this
 * screen.
 */
package com.velvivio.zcbproject.operation.ui.chip

import com.alibaba.android.arouter.launcher.ARouter
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.click
import com.velvivio.zcj_common_libs.common.extensions.onClick
import kotlinx.android.synthetic.main.operation_activity_bind_chip_success.*
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation/pet_bind_chip_success")
class BindChipSuccessActivity : CommBaseActivity() {

    override fun getLayoutId(): Int = R.layout.operation_activity_bind_chip_success

    override fun initView() {
        findViewById<CustomTitleBar>(R.id.titleBar).setTitle("绑定芯片")

        tvGotoMain.click {
            // This screen is not finished when it navigates, so it stays on the back stack.
            ARouter.getInstance().build("/app/zcb/main").navigation(this@BindChipSuccessActivity)
        }

        tvGotoChip.onClick {
            finish()
        }
    }

    override fun initData() {

    }
}
