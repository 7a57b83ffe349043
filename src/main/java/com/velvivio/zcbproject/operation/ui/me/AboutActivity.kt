/*
 * Shows the about screen: onShow sets the title bar text and then attaches debounced click
 * handlers to two rows, which both open the user agreement route and differ only in the integer
 * passed (0 or 1). onInitData does nothing.
 */
package com.velvivio.zcbproject.operation.ui.me

import android.widget.LinearLayout
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.router.account.AccountRouter
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.clickWithDebounce

class AboutActivity : CommBaseActivity() {

    override fun getLayoutId() = R.layout.operation_activity_about_layout

    override fun onShow() {
        // 设置标题
        findViewById<CustomTitleBar>(R.id.customTitleBar).setTitle("关于有点萌")
        setupClickListeners()
    }

    private fun setupClickListeners() {
        // Both rows call the same router method, so the second argument is the only thing that
        // tells the two targets apart.
        findViewById<LinearLayout>(R.id.llUserProfile).clickWithDebounce {
            AccountRouter.navigateUserAgreement(this,0)
        }

        findViewById<LinearLayout>(R.id.llPremissProfile).clickWithDebounce {
            AccountRouter.navigateUserAgreement(this,1)
        }
    }

    override fun onInitData() {}
}
