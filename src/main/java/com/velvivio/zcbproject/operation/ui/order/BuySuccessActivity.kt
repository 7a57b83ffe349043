/*
 * Shows the screen after a successful order, with two links out of it. Each link finishes this
 * activity and then navigates, either to the main route or to the pet purchase records.
 */
package com.velvivio.zcbproject.operation.ui.order

import com.alibaba.android.arouter.launcher.ARouter
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.router.operation.OperationRouter
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.onClick
import com.velvivio.zcj_common_libs.common.extensions.onViewClick
import kotlinx.android.synthetic.main.operation_activity_buy_success.*

/**
 * 下单成功页面
 */
class BuySuccessActivity : CommBaseActivity() {

    override fun getLayoutId(): Int = R.layout.operation_activity_buy_success

    override fun onShow() {
        titleBar.setTitle("下单成功")
        // Finishing before navigating keeps this page off the back stack, so back does not return
        // to it.
        tvGotoMain.onClick {
            finish()
            ARouter.getInstance().build("/app/zcb/main").navigation(this)
        }

        tvGotoChip.onViewClick {
            finish()
            OperationRouter.navigatePetBuyRecord(this)
        }
    }

    override fun onInitData() {}

}
