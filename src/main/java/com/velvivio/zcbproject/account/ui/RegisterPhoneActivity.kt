/*
 * Registers a new account by phone, using the shared input group layout for phone (inputOne), SMS
 * code (inputTwo) and password (inputThrid). The user first requests a code, then taps submit,
 * which sends a registration request. When registration succeeds, the activity logs in at once
 * with the same phone and password. It then stores the returned user data in preferences and
 * LocalData, posts two login events on EventBus and routes to the main screen. The progress dialog
 * opened when registration starts is closed only by a registration error or by the login callback,
 * so both requests show as one busy period.
 */
package com.velvivio.zcbproject.account.ui

import android.content.Intent
import android.text.TextUtils
import android.util.Base64
import android.view.View
import cn.zalritra.restlib.RestCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.dto.LoginDto
import com.velvivio.lbpet.base.event.LoginSuccessEvent
import com.velvivio.lbpet.base.event.LoginSuccessEvent2
import com.velvivio.lbpet.base.model.RegisterCodeModel
import com.velvivio.lbpet.base.model.RegisterModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.rest.entity.BaseReq
import com.velvivio.lbpet.base.utils.PrefsStore
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.zcbproject.account.R
import com.velvivio.zcbproject.account.view.LoginBindUpdateGroupLayout
import com.velvivio.zcj_common_libs.utils.ActivityStack
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.account_ui_register_phone_wechat_layout.*
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/account/login/register/phone")
class RegisterPhoneActivity : CommBaseActivity(), LoginBindUpdateGroupLayout.EditTwoTextChangeListener, LoginBindUpdateGroupLayout.YzmOnClickListener {
    override fun getLayoutId(): Int = R.layout.account_ui_register_phone_wechat_layout

    override fun onShow() {
        customTitleBar.setTitle("")
        customTitleBar.setBack { finish() }
        customTitleBar.setRightVisibility(View.GONE)
        // These two calls make the layout call onYzmClick when its code button is tapped and
        // onEditTextChanged when its fields change.
        loginBindUpdateGroupLayout.setonYzmOnClickLisnener(this)
        loginBindUpdateGroupLayout.setEditTwoTextChangeLisener(this)
        // The city selector is hidden, and register() always sends cityId 0.
        loginBindUpdateGroupLayout.setSelectCityShow(View.GONE)
    }

    override fun onInitData() {
        // The button's enabled state is controlled by onEditTextChanged, so this click only fires
        // once all three fields have text.
        tvLogin.setOnClickListener { register() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun sendRegisterCode() {
        val registerCodeModel = RegisterCodeModel();
        registerCodeModel.phone = loginBindUpdateGroupLayout.inputOne
        // useType 1 is sent as given; UpdatePasswordActivity sends 6 to the same endpoint for its
        // reset code.
        registerCodeModel.useType = 1;
        ApiServiceFactory.create(this).sendRegisterSmsCode(registerCodeModel, object : RestCallback<String>() {

            override fun onStart() {
                showProgressDialog()
            }

            override fun onSuccess(data: String?) {
                ToastUtils.showToast("短信发送成功，请注意查收")
                // The countdown starts only after the server accepts the request; on error only a
                // toast is shown.
                loginBindUpdateGroupLayout.startCountdown()
            }

            override fun onError(code: String?, errorMsg: String?) {
                ToastUtils.showToastInternal(errorMsg)
            }

            override fun onFinish() {
                dismissProgressDialog()
            }
        })
    }


    override fun onYzmClick() {
        sendRegisterCode()
    }

    override fun onEditTextChanged() {
        // All three fields must be non-empty to enable submit; for example, with phone and code
        // filled but password empty, the button gets the disabled background and stays disabled.
        if (loginBindUpdateGroupLayout.inputOne.isNotEmpty() && loginBindUpdateGroupLayout.inputTwo.isNotEmpty() && loginBindUpdateGroupLayout.inputThrid.isNotEmpty()) {
            tvLogin.isEnabled = true
            tvLogin.setBackgroundResource(R.mipmap.ydm_base_submit_btn_enable)
        } else {
            tvLogin.setBackgroundResource(R.mipmap.ydm_base_submit_btn_disable)
            tvLogin.isEnabled = false
        }
    }

    fun register() {
        val phone = loginBindUpdateGroupLayout.inputOne
        val password = loginBindUpdateGroupLayout.inputThrid
        val code = loginBindUpdateGroupLayout.inputTwo
        // Only the password is checked again here; phone and code go to the server as typed.
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast("密码不能为空")
            return
        }
        // The empty branch means registration continues only when the agreement box is checked;
        // otherwise it shows a toast and returns before any request is made.
        if (checkAgreementLayout.isAgreementChecked)
        else {
            ToastUtils.showToastInternal("请勾选同意相关协议政策")
            return
        }
        val registerModel = RegisterModel()
        registerModel.phone = phone
        registerModel.code = code
        registerModel.password = password
        registerModel.cityId = 0
        ApiServiceFactory.create(this).registerUser(registerModel, object : RestCallback<String>() {
            override fun onStart() {
                showProgressDialog()
            }

            override fun onSuccess(data: String) {
                // The progress dialog is still showing here; login uses the locally held phone and
                // password, not anything from the registration reply.
                loginWithPhone(phone, password)
            }

            override fun onError(errorCode: String, errorMsg: String) {
                ToastUtils.showToast(errorMsg)
                // The dialog is dismissed here because onFinish below is empty.
                dismissProgressDialog()
            }

            // The progress dialog stays open for the login that follows
            override fun onFinish() {
            }
        })
    }

    fun loginWithPhone(phone: String, password: String) {
        // HTTP Basic credentials built from phone and password
        val authorization = "$phone:$password"
        // For example, phone "123" and password "abc" become "123:abc", then "Basic MTIzOmFiYw==".
        // NO_WRAP keeps line breaks out of the header value.
        val encodedAuthorization = "Basic " + Base64.encodeToString(authorization.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
        // There is no onStart here, so the dialog opened by register() stays up until this
        // callback's success or error.
        ApiServiceFactory.create(this).loginWithPassword(encodedAuthorization, BaseReq(), object : RestCallback<LoginDto>() {

            override fun onSuccess(data: LoginDto?) {
                dismissProgressDialog()
                ToastUtils.showToast("注册成功")
                // If data is null, the success toast still shows, but nothing is saved and no
                // navigation happens.
                data?.let { saveLoginInfo(it) }
            }

            override fun onError(errorCode: String?, errorMsg: String?) {
                ToastUtils.showToastInternal(errorMsg)
                dismissProgressDialog()
            }
        })
    }

    fun saveLoginInfo(loginDto: LoginDto) {
        val phone: String = loginBindUpdateGroupLayout.inputOne
        // The stored phone comes from the server's userInfo, not from the input field.
        PrefsStore.getInstance()
                .putString("user_phone", loginDto.userInfo.phone)
        PrefsStore.getInstance().putLong("userId", loginDto.userInfo.userId.toLong())
        PrefsStore.getInstance().putInt("current_city_id", loginDto.userInfo.cityId)

        // The data is saved before the events are posted and before navigation starts.
        LocalData.setLoginUser(loginDto)
        EventBus.getDefault().post(LoginSuccessEvent())
        EventBus.getDefault().post(LoginSuccessEvent2());
        ARouter.getInstance().build("/app/zcb/main").navigation(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear is called on the shared ActivityStack on every destroy, however the activity ends.
        ActivityStack.instance.clear()
    }
}
