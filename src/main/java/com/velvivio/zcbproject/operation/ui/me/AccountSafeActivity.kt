/*
 * Shows the account and security screen. onShow sets up the title bar with a back action that
 * finishes the activity and displays the stored user phone number, masked unless it is empty.
 * onInitData then binds two debounced rows, and both open the SMS phone check route, with 1 for
 * changing the phone number or 2 for changing the password.
 */
package com.velvivio.zcbproject.operation.ui.me

import android.widget.RelativeLayout
import android.widget.TextView
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.utils.PrefsStore
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.clickWithDebounce
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation/my_account_safe")
class AccountSafeActivity : CommBaseActivity() {

    override fun getLayoutId(): Int = R.layout.operation_activity_account_safe

    override fun onShow() {
        findViewById<CustomTitleBar>(R.id.customTitleBar).setBack {
            onBackClick(this)
        }
        findViewById<CustomTitleBar>(R.id.customTitleBar).init()
        findViewById<CustomTitleBar>(R.id.customTitleBar).setTitle("账号与安全")

        // The value comes from PrefsStore under "user_phone" and defaults to an empty string. It
        // is held in a StringBuffer so that replace can overwrite characters in place.
        val mPhone: StringBuffer = StringBuffer(PrefsStore.getInstance().getStringOrDefault("user_phone", ""))
        // An empty value is shown as it is, so no masking is applied to it.
        if(mPhone.toString().isEmpty()){
            findViewById<TextView>(R.id.tvPhone).text = mPhone.toString()
        }else {
            // 隐藏手机号中间四位
            findViewById<TextView>(R.id.tvPhone).text = mPhone.replace(4, 8, "****").toString()
        }
    }

    /**
     * The activity is passed in explicitly because inside the setBack lambda "this" refers to the
     * title bar's receiver scope.
     */
    private fun onBackClick(activity: AccountSafeActivity) {
        activity.finish()
    }

    override fun onInitData() {
        findViewById<RelativeLayout>(R.id.rlModifyPhone).clickWithDebounce {
            //修改手机号
            OperationRouter.openCheckPhoneSms(1,this)
        }
        findViewById<RelativeLayout>(R.id.rlModifyPassword).clickWithDebounce {
            //修改密码
            OperationRouter.openCheckPhoneSms(2,this)
        }
    }
}
