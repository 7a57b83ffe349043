/*
 * Lets a user tie a WeChat openId to a phone number by requesting an SMS code and then submitting
 * the phone number, code and openId to registerWithWeChat. onShow injects openId from the route
 * and wires the input layout's listeners. onYzmClick sends the code request and unlocks the submit
 * button, and the throttled submit handler validates input before calling bindWeChat. A successful
 * bind stores the user's phone, id and city, posts two login events, opens the main screen and
 * finishes this one.
 */
package com.velvivio.zcbproject.account.ui

import android.content.Intent
import android.view.View
import cn.zalritra.restlib.RestCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.umeng.analytics.MobclickAgent
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.dto.LoginDto
import com.velvivio.lbpet.base.dto.WxSendSmsDto
import com.velvivio.lbpet.base.event.LoginSuccessEvent
import com.velvivio.lbpet.base.event.LoginSuccessEvent2
import com.velvivio.lbpet.base.model.RegisterCodeModel
import com.velvivio.lbpet.base.model.WxChatRegisterModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.utils.PrefsStore
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.zcbproject.account.R
import com.velvivio.zcbproject.account.view.LoginBindUpdateGroupLayout
import com.velvivio.zcj_common_libs.common.extensions.onThrottleClicks
import com.velvivio.zcj_common_libs.utils.ActivityStack
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.account_ui_phone_bind_wechat_layout.*
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/account/login/bind/wechat")
class BindWeChatActivity:CommBaseActivity()
    , LoginBindUpdateGroupLayout.EditTwoTextChangeListener
    , LoginBindUpdateGroupLayout.YzmOnClickListener {

    // @JvmField exposes a plain public field, so the generated injector can assign it from the
    // "openId" extra.
    @JvmField
    var openId:String=""

    override fun getLayoutId(): Int {
        return R.layout.account_ui_phone_bind_wechat_layout
    }

    override fun onShow() {
        // This must run before any use of openId, which stays empty until injection.
        ARouter.getInstance().inject(this)
        loginBindUpdateGroupLayout.setonYzmOnClickLisnener(this)
        loginBindUpdateGroupLayout.setEditTwoTextChangeLisener(this)
        loginBindUpdateGroupLayout.setSelectCityShow(View.GONE)
        // Submit stays disabled until a code has been requested in onYzmClick.
        tvOk.isEnabled=false
        customTitleBar.setBack {
            finish()
        }
        customTitleBar.setRightVisibility(View.GONE)
        customTitleBar.setTitle("")
    }

    /**提交按钮的点击处理 */
    override fun onInitData() {
        tvOk.onThrottleClicks {
            // The code is checked before the phone number, so with both empty the user is asked
            // for the code first. cityId is 0 only while the city selector is visible, and because
            // onShow and a successful SMS send hide it, the usual value is -1.
            if (loginBindUpdateGroupLayout.inputTwo.length == 0) {
                ToastUtils.showToastInternal("请输入验证码")
            } else if (loginBindUpdateGroupLayout.inputOne.isEmpty()) {
                ToastUtils.showToastInternal("请输入手机号码")
            } else if (loginBindUpdateGroupLayout.getSelectCityShow() == View.VISIBLE) {
                bindWeChat(0)
            } else {
                bindWeChat(-1)
            }
        }
    }


    fun bindWeChat(cityId:Int){
        var model=WxChatRegisterModel()
        model.openId=openId
        model.phone=loginBindUpdateGroupLayout.inputOne
        model.code=loginBindUpdateGroupLayout.inputTwo
        model.cityId=cityId
        ApiServiceFactory.create(this)
            .registerWithWeChat(model,object : RestCallback<LoginDto>() {
                override fun onStart() {
                    showProgressDialog()
                }
                override fun onFinish() {
                    dismissProgressDialog()
                }
                override fun onSuccess(dto: LoginDto?) {
                    // A null body ends the request with nothing stored and the screen left open.
                    dto?.let {
                        MobclickAgent.onProfileSignIn(it.userInfo.phone)
                        PrefsStore.getInstance()
                            .putString("user_phone", it.userInfo.phone)
                        PrefsStore.getInstance()
                            .putLong("userId", it.userInfo.userId.toLong())
                        PrefsStore.getInstance()
                            .putInt("current_city_id", it.userInfo.cityId)
                        LocalData.setLoginUser(it)
                        // Both login events are posted after LocalData holds the new user and
                        // before navigating away.
                        EventBus.getDefault().post(LoginSuccessEvent())
                        EventBus.getDefault().post(LoginSuccessEvent2())
                        ARouter.getInstance().build("/app/zcb/main").navigation()
                        finish()
                    }
                }
                override fun onError(p0: String?, errorMsg: String?) {
                    ToastUtils.showToast(errorMsg)
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onYzmClick() {
        sendSmsCode()

        // Submit is enabled as soon as the request is sent, without waiting for the SMS result.
        tvOk.isEnabled=true
    }

    /**发送短信验证码 */
    fun sendSmsCode() {
        var model = RegisterCodeModel()
        model.phone = loginBindUpdateGroupLayout.inputOne
        model.useType = 5
        ApiServiceFactory.create(this).sendWxSmsCode(model, object : RestCallback<WxSendSmsDto>() {
            override fun onStart() {
                showProgressDialog()
            }

            override fun onFinish() {
                dismissProgressDialog()
            }

            override fun onSuccess(s: WxSendSmsDto) {
                ToastUtils.showToast("短信发送成功，请注意查收")
                // The selector is hidden again here, which keeps bindWeChat's cityId at -1 for the
                // next submit.
                loginBindUpdateGroupLayout.startCountdown()
                loginBindUpdateGroupLayout.setSelectCityShow(View.GONE)
            }

            override fun onError(code: String, errorMsg: String) {
                super.onError(code, errorMsg)
                // This re-enables the code button so the user can ask for another code after a
                // failure.
                loginBindUpdateGroupLayout.setYzmEnabled(true)
                ToastUtils.showToast(errorMsg)
            }
        })
    }


    /**输入框发生内容变化监听 */
    override fun onEditTextChanged() {
        // Only the button background changes here, and its enabled state is left to onShow and
        // onYzmClick.
        if (loginBindUpdateGroupLayout.inputOne.isNotEmpty() && loginBindUpdateGroupLayout.inputTwo.isNotEmpty()) {
            tvOk.setBackgroundResource(R.drawable.common_shape_25dp_fd5167_bg)
        } else {
            tvOk.setBackgroundResource(R.drawable.common_shape_25dp_fd5167_bg_no_transparency_30)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This runs however the screen closes, including the finish after a successful bind.
        ActivityStack.instance.clear()
    }
}
