/*
 * Resets a password in two steps on one screen, tracked by step. In the first step the layout
 * holds phone and SMS code. The code button requests a code with useType 6, and submit verifies
 * the code with the same useType. A reply starting with "true" saves phone and code into fields,
 * sets step to 1, clears the inputs and switches the layout to reset mode. In that mode inputOne
 * and inputTwo hold the new password and its confirmation. Submit then sends the saved phone and
 * code with the new password and closes the screen on success.
 */
package com.velvivio.zcbproject.account.ui

import android.view.View
import cn.zalritra.restlib.RestCallback
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.model.ModifyCheckCodeModel
import com.velvivio.lbpet.base.model.ModifyPwdNewModel
import com.velvivio.lbpet.base.model.RegisterCodeModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.utils.StringUtils
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.zcbproject.account.R
import com.velvivio.zcbproject.account.view.LoginBindUpdateGroupLayout
import com.velvivio.zcj_common_libs.utils.ActivityStack
import kotlinx.android.synthetic.main.account_ui_phone_update_password_layout.*
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/account/login/update/password")
class UpdatePasswordActivity : CommBaseActivity(), LoginBindUpdateGroupLayout.EditTwoTextChangeListener, LoginBindUpdateGroupLayout.YzmOnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.account_ui_phone_update_password_layout
    }

    /**
     * Submit runs verifyCode only while step equals getTypeCodeLogin(); any other value runs
     * resetPassword. verifyCode sets step to 1 on success.
     */
    var step = 0;
    /**
     * phone and code are set only after a successful check. resetPassword needs these copies
     * because the inputs are cleared and then reused for passwords.
     */
    var phone = ""
    var code = ""
    override fun onShow() {
        customTitleBar.setTitle("")
        customTitleBar.setRightVisibility(View.GONE)
        customTitleBar.setBack {
            finish()
        }
        loginBindUpdateGroupLayout.setonYzmOnClickLisnener(this)
        loginBindUpdateGroupLayout.settvLoginLabel("为了保障账号安全，需要先验证身份")
        loginBindUpdateGroupLayout.setEditTwoTextChangeLisener(this)
    }

    override fun onInitData() {
        tvSumbit.setOnClickListener {
            if (step == LoginBindUpdateGroupLayout.getTypeCodeLogin()) {
                verifyCode();
            } else {
                //重置密码
                resetPassword()
            }
        }
    }

    fun resetPassword() {
        // The range is inclusive: a 7-character password is rejected and a 20-character one is
        // accepted. The empty branch simply lets valid lengths continue.
        if (loginBindUpdateGroupLayout.inputOne.length in 8..20) {
        } else {
            ToastUtils.showToast("请输入8-20位密码")
            return
        }
        if (loginBindUpdateGroupLayout.inputOne != loginBindUpdateGroupLayout.inputTwo) {
            ToastUtils.showToast("两次输入密码不一致")
            return
        }
        val modifyPwdNewModel = ModifyPwdNewModel()

        // The saved phone and code are used here because the inputs now hold passwords.
        modifyPwdNewModel.phone = phone;
        modifyPwdNewModel.password = loginBindUpdateGroupLayout.inputTwo
        modifyPwdNewModel.code = code;
        ApiServiceFactory.create(this).updatePassword(modifyPwdNewModel, object : RestCallback<String>() {
                    override fun onSuccess(data: String?) {
                        // On success the screen just closes, with no toast.
                        finish()
                    }

                    override fun onStart() {
                        showProgressDialog()
                    }

                    override fun onError(errorCode: String?, errorMsg: String?) {
                        ToastUtils.showToastInternal(errorMsg)
                    }

                    override fun onFinish() {
                        dismissProgressDialog()
                    }
               })
    }

    fun sendResetCode() {
        val registerCodeModel = RegisterCodeModel();

        registerCodeModel.phone = loginBindUpdateGroupLayout.inputOne
        // This must match the useType that verifyCode sends with the same code.
        registerCodeModel.useType = 6;
        ApiServiceFactory.create(this).sendRegisterSmsCode(registerCodeModel, object : RestCallback<String>() {

            override fun onStart() {
                showProgressDialog()
            }

            override fun onSuccess(data: String) {
                ToastUtils.showToast("短信发送成功，请注意查收")
                loginBindUpdateGroupLayout.startCountdown()
            }

            override fun onError(errorCode: String, errorMsg: String) {
                super.onError(errorCode, errorMsg)
                // The code button is re-enabled after a failed send so the user can request a code
                // again.
                loginBindUpdateGroupLayout.setYzmEnabled(true);
                ToastUtils.showToast(errorMsg)
            }

            override fun onFinish() {
                dismissProgressDialog()
            }
        })
    }

    fun verifyCode() {
        // Only emptiness is checked; any non-empty code, for example "1", goes to the server.
        if (loginBindUpdateGroupLayout.inputTwo.isEmpty()) {
            ToastUtils.showToast("请输入正确的验证码")
            return
        }
        val registerCodeModel = ModifyCheckCodeModel();
        registerCodeModel.phone = loginBindUpdateGroupLayout.inputOne
        registerCodeModel.code = loginBindUpdateGroupLayout.inputTwo
        registerCodeModel.useType = 6
        ApiServiceFactory.create(this).verifyCheckCode(registerCodeModel, object : RestCallback<String>() {
                    override fun onSuccess(data: String?) {
                        //检验成功
                        if (StringUtils.isNotEmpty(data)) {
                            // Only a reply beginning with "true" advances, for example "true" or
                            // "true,ok". Any other non-empty reply shows the wrong-code toast. A
                            // null or empty reply does nothing.
                            if (data!!.startsWith("true")) {
                                //进入下一步
                                phone = loginBindUpdateGroupLayout.inputOne
                                code = loginBindUpdateGroupLayout.inputTwo
                                step = 1
                                // The inputs are cleared before the layout switches, so the
                                // verified code does not stay in a field that is then read as a
                                // password.
                                loginBindUpdateGroupLayout.clearInputs()
                                loginBindUpdateGroupLayout.applyType(LoginBindUpdateGroupLayout.getTypeResetPassword())
                                loginBindUpdateGroupLayout.settvLoginLabel("新密码可以为您的账号安全保驾护航~")
                            } else {
                                ToastUtils.showToastInternal("验证码错误")
                            }

                        }
                    }

                    override fun onError(errorCode: String?, errorMsg: String?) {
                        ToastUtils.showToastInternal(errorMsg)
                    }
                })
    }

    override fun onYzmClick() {
        sendResetCode()
    }

    override fun onEditTextChanged() {
        // The same two-field check covers both steps, since both read inputOne and inputTwo.
        if (loginBindUpdateGroupLayout.inputOne.isNotEmpty() && loginBindUpdateGroupLayout.inputTwo.isNotEmpty()) {
            tvSumbit.isEnabled = true
            tvSumbit.setBackgroundResource(R.drawable.common_shape_25dp_fd5167_bg)
        } else {
            tvSumbit.setBackgroundResource(R.drawable.common_shape_25dp_fd5167_bg_no_transparency_30)
            tvSumbit.isEnabled = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // As in RegisterPhoneActivity, clear is called on the shared ActivityStack every time this
        // screen is destroyed.
        ActivityStack.instance.clear()
    }
}
