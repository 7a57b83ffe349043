/*
 * Changes the user's password in one of two modes, chosen by whether the launching intent carries
 * a "code" extra. initView reads that extra into verifyCode and hides the old-password field when
 * it is present. On submit, the two new-password entries are compared, then checkAndModify
 * validates the input for the current mode and sends either a ModifyPwdModel via modifyPassword or
 * a ModifyPwdNewModel via updatePassword. Both requests share progress-dialog handling and end in
 * onPasswordModified on success.
 */
package com.velvivio.zcbproject.operation.ui.me

import android.text.TextUtils
import android.view.View
import cn.zalritra.restlib.RestCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.event.ChangeHomeTabEvent
import com.velvivio.lbpet.base.event.EvsExitLoginModel
import com.velvivio.lbpet.base.model.ModifyPwdModel
import com.velvivio.lbpet.base.model.ModifyPwdNewModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.PrefsStore
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.clicks
import com.velvivio.zcj_common_libs.utils.Logger
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.operation_activity_modify_password.*
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation/modify/password")
class ModifyPasswordActivity : CommBaseActivity() {
    // Verification code passed in when resetting without the old password
    private var verifyCode: String = ""

    override fun getLayoutId(): Int {
        return R.layout.operation_activity_modify_password
    }

    override fun initView() {
        customTitleBar.setBack { finish() }
        customTitleBar.setTitle("修改密码")
        customTitleBar.init()
        // A missing extra becomes an empty string, so an empty verifyCode selects old-password
        // mode everywhere below.
        verifyCode = intent.getStringExtra("code") ?: ""
        Logger.d("李明 --code   ${if (verifyCode.isEmpty()) "" else "***"}")
        // Hiding etOldPwd only changes the form; checkAndModify ignores the old-password text
        // whenever verifyCode is set.
        if (verifyCode.isEmpty()) {
            etOldPwd.visibility = View.VISIBLE
        } else {
            etOldPwd.visibility = View.GONE
        }
    }

    override fun initListener() {
        // Inputs are trimmed first. The match check runs before any emptiness or length rule, so
        // two empty new fields pass here and are caught in checkAndModify.
        tvSumbit.clicks {
            val old_password = etOldPwd.text.toString().trim()
            val new_password = etNewPwd.text.toString().trim()
            val confirm_password = etNewPwdAgin.text.toString().trim()
            when {
                new_password != confirm_password -> {
                    ToastUtils.showToast("新密码两次输入不一致")
                }

                else -> {
                    checkAndModify(new_password, old_password)
                }
            }
        }
    }

    /**
     * Rules are checked in the order written, and only the first failing one shows a toast.
     */
    private fun checkAndModify(new_password: String, old_password: String) {
        if (verifyCode.isEmpty()) {
            // No verification code: change the password using the old one
            when {
                TextUtils.isEmpty(new_password) -> {
                    ToastUtils.showToast("新密码不能为空")
                }

                TextUtils.isEmpty(old_password) -> {
                    ToastUtils.showToast("旧密码不能为空")
                }

                // Only the old password's length is checked in this mode, accepting 8 to 20
                // characters inclusive. For example, a 3-character new password passes once it is
                // non-empty and differs from the old one.
                old_password.length > 20 || old_password.length < 8 -> {
                    ToastUtils.showToast("旧密码不能少于8位")
                }

                // This compares the trimmed strings, so "abc12345 " and "abc12345" count as the
                // same.
                old_password == new_password -> {
                    ToastUtils.showToast("新密码和旧密码一样")
                }

                else -> {
                    val data = ModifyPwdModel()
                    data.oldPassword = old_password
                    data.password = new_password
                    ApiServiceFactory
                        .create(this@ModifyPasswordActivity)
                        .modifyPassword(data, object : RestCallback<String>() {
                            override fun onStart() {
                                showProgressDialog()
                            }

                            override fun onFinish() {
                                dismissProgressDialog()
                            }

                            // The server message is shown as given; the code argument is unused.
                            override fun onFailure(code: String?, message: String?) {
                                ToastUtils.showToastInternal(message)
                            }

                            override fun onSuccess(result: String?) {
                                onPasswordModified()
                            }

                        })
                }
            }
        } else {
            // With a verification code: set a new password for the stored phone number
            when {
                TextUtils.isEmpty(new_password) -> {
                    ToastUtils.showToast("新密码不能为空")
                }

                // In reset mode the new password must be 8 to 20 characters inclusive, so 7 or 21
                // characters are rejected.
                new_password.length > 20 || new_password.length < 8 -> {
                    ToastUtils.showToast("新密码限制在8-20位 ")

                }

                else -> {
                    val data = ModifyPwdNewModel()
                    // The phone number comes from preferences under "user_phone". If that key is
                    // absent, an empty phone is sent.
                    data.phone = PrefsStore.getInstance().getStringOrDefault("user_phone", "")
                    data.code = verifyCode
                    data.password = new_password
                    ApiServiceFactory
                        .create(this@ModifyPasswordActivity)
                        .updatePassword(data, object : RestCallback<String>() {
                            override fun onStart() {
                                showProgressDialog()
                            }

                            override fun onFinish() {
                                dismissProgressDialog()
                            }

                            override fun onFailure(code: String?, message: String?) {
                                // Unlike the other request, this handler calls the base
                                // implementation before showing the message.
                                super.onFailure(code, message)
                                ToastUtils.showToastInternal(message)
                            }

                            override fun onSuccess(result: String?) {
                                onPasswordModified()
                            }

                        })
                }
            }
        }
    }

    /**
     * This runs after either kind of change. It calls clearPrefsFiles, writes empty or zero values
     * to several login-related keys, and clears the LocalData login user and register model. It
     * then posts a recommend-tab event, navigates to the main route and posts an exit-login event.
     */
    fun onPasswordModified() {
        ToastUtils.showToastInternal("修改密码成功")
        PrefsStore.getInstance().clearPrefsFiles(applicationContext)
        PrefsStore.getInstance().putString("user_all_info", "")
        PrefsStore.getInstance().putString("user_id", "")
        PrefsStore.getInstance().putString("pet_all_info", "")
        PrefsStore.getInstance().putLong("new_msg_notice", 0L)
        PrefsStore.getInstance().putString("user_auth_info", "")
        LocalData.clearLoginUser()
        LocalData.setRegisterSubmitModel(null)
        EventBus.getDefault().post(ChangeHomeTabEvent(ChangeHomeTabEvent.HOME_TAB_RECOMMEND))
        ARouter.getInstance().build("/app/zcb/main").navigation(this@ModifyPasswordActivity)
        EventBus.getDefault().post(EvsExitLoginModel())
        Logger.d("lm -- 退到登录执行几次")
    }

}
