/*
 * Shows the user agreement or the privacy policy in a WebView. The choice depends on type, which
 * ARouter fills in from the launching intent when onShow runs.
 */
package com.velvivio.zcbproject.account.ui

import com.alibaba.android.arouter.launcher.ARouter
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.config.RegionUrls
import com.velvivio.zcbproject.account.R
import kotlinx.android.synthetic.main.account_activity_user_prof.*
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/account/user_agreement")
class UserProfWebViewActivity : CommBaseActivity() {
    @JvmField
    var type: Int = 0

    override fun getLayoutId(): Int = R.layout.account_activity_user_prof

    override fun onShow() {
        // Injection must come before the when below; otherwise type would always keep its default
        // of 0.
        ARouter.getInstance().inject(this);
        customTitleBar.setBack { finish() }
        webview.getSettings().defaultTextEncodingName = "UTF-8";
        // Only 0 selects the agreement; any other value, such as 1 or -1, loads the privacy policy
        // URL.
        when (type) {
            0 -> {
                customTitleBar.setTitle("用户协议")
                webview.loadUrl(RegionUrls.uzydmPrivacyUrl)
            }
            else -> {
                customTitleBar.setTitle("隐私政策")
                webview.loadUrl(RegionUrls.ymdPrivacyUrl)
            }
        }
    }

    override fun onInitData() {
    }
}
