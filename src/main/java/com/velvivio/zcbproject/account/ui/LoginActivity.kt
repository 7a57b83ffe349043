/*
 * Runs the login screen, which offers WeChat or phone login once the agreement box is ticked.
 * onShow fills the routed status value, registers for EventBus events and creates the WeChat API,
 * and onInitData wires the buttons. A WeChat auth request leaves the app; on returning, onResume
 * reads the outcome from shared CommBaseApplication fields and calls loginWithWeChat.
 * saveLoginData stores the user, then either opens WeChat binding or posts the login-success
 * events. How the screen is left depends on status.
 */
package com.velvivio.zcbproject.account.ui

import android.view.KeyEvent
import android.view.View
import cn.zalritra.restlib.RestCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.CommBaseApplication
import com.velvivio.lbpet.base.dto.LoginDto
import com.velvivio.lbpet.base.event.ChangeHomeTabEvent
import com.velvivio.lbpet.base.event.LoginSuccessEvent
import com.velvivio.lbpet.base.event.LoginSuccessEvent2
import com.velvivio.lbpet.base.router.account.AccountRouter
import com.velvivio.lbpet.base.model.WeChatLoginModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.PrefsStore
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.zcbproject.account.R
import com.velvivio.zcj_common_libs.common.extensions.setThrottledClick
import com.velvivio.zcj_common_libs.utils.Logger
import com.velvivio.zcj_common_libs.utils.WeChatUtils
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import kotlinx.android.synthetic.main.account_ui_login_layout_new.*
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/account/login/new")
class LoginActivity : CommBaseActivity() {

    @JvmField
    var status = 0

    /**
     * Stays null until onShow runs, so calls go through ?.
     */
    private var wxApi: IWXAPI? = null

    override fun getLayoutId(): Int {
        return R.layout.account_ui_login_layout_new
    }

    override fun onShow() {
        // Must run before exitLogin can use status, because this is what fills it from the intent.
        ARouter.getInstance().inject(this)
        // Paired with unregister in onDestroy, so onEvent can close this screen while it exists.
        EventBus.getDefault().register(this)

        // 初始化微信 API
        wxApi = WXAPIFactory.createWXAPI(this, WeChatUtils.APP_ID)

        setGestureEnabled(false)

        // The title-bar back arrow takes the same exit path as the hardware back key.
        coustomTitleBar.setBack { exitLogin() }
        coustomTitleBar.setBackImgRes(R.mipmap.back_icon)
        coustomTitleBar.setRightVisibility(View.GONE)
        coustomTitleBar.setTitle("")
        
        // 设置白色样式
        checkAgreementLayout.setTextColor(R.color.my_color_white)
        checkAgreementLayout.setRuleColors(R.color.my_color_white, R.color.transparent)
        checkAgreementLayout.setAgreementIcon(R.drawable.base_selector_agreement_icon2)
    }

    /**
     * 退出登录页面
     */
    fun exitLogin() {
        // For example, with status 1 the home tab is switched to recommend, the main route is
        // opened and this screen finishes. With status 0 it only finishes.
        if (status == 1) {
            EventBus.getDefault().post(ChangeHomeTabEvent(ChangeHomeTabEvent.HOME_TAB_RECOMMEND))
            val main = "/app/zcb/main"
            ARouter.getInstance().build(main).navigation(this@LoginActivity)
            finish()
        } else {
            finish()
        }
    }

    override fun onInitData() {
        // 微信登录
        llWechatLogin.setThrottledClick {
            //判断是否勾选同意相关协议政策
            if (!checkAgreementLayout.isAgreementChecked) {
                // Both login buttons stop here until the agreement is ticked. Registering does not
                // check it.
                ToastUtils.showToastInternal("请勾选同意相关协议政策")
                return@setThrottledClick
            }

            // 检查微信是否安装
            if (WeChatUtils.isWeChatInstalled(wxApi)) {
                // 发送微信授权请求
                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo"
                // WeChat returns the state value unchanged with its auth response.
                req.state = "wechat_sdk_demo_test"
                wxApi?.sendReq(req)
            } else {
                CommBaseApplication.runOnUiThread {
                    ToastUtils.showToastInternal("您未安装最新版本微信，不支持微信支付，请安装或升级微信版本");
                }
            }
        }

        // 手机号登录
        phoneLogin.setThrottledClick {
            //判断是否勾选同意相关协议政策
            if (!checkAgreementLayout.isAgreementChecked) {
                ToastUtils.showToastInternal("请勾选同意相关协议政策")
                return@setThrottledClick
            }

            AccountRouter.navigatePhoneWechatLogin(this@LoginActivity)
        }

        // 注册
        tvRegister.setThrottledClick {
            AccountRouter.navigateRegisterPhone(this@LoginActivity)
        }
    }

    override fun onResume() {
        super.onResume()

        CommBaseApplication.isPay = false
        //微信登录
        if (CommBaseApplication.wxCode == 0) {
            // wxCode 0 means a WeChat auth result is waiting. It is reset first so that a later
            // resume does not send the same code again.
            CommBaseApplication.wxCode = -1000
            val wxLoginCode = CommBaseApplication.wxLoginCode
            loginWithWeChat(wxLoginCode)
            // loginWithWeChat has already taken the code, so clearing it here does not affect the
            // request.
            CommBaseApplication.wxLoginCode = ""
        }
    }

    /**
     * 使用微信账号登录
     */
    fun loginWithWeChat(code: String) {
        val model = WeChatLoginModel()
        model.code = code
        // The dialog is dismissed in both callbacks.
        showProgressDialog()
        ApiServiceFactory.create(this).loginWithWeChat(model, object : RestCallback<LoginDto>() {
            override fun onSuccess(data: LoginDto) {
                dismissProgressDialog()
                saveLoginData(data)
            }
            override fun onError(code: String, message: String) {
                dismissProgressDialog()
                ToastUtils.showToast(message)
            }
        })
    }

    /**
     * 保存登录数据
     */
    fun saveLoginData(loginDto: LoginDto) {
        // 保存登录信息
        PrefsStore.getInstance().putString("user_phone", loginDto.userInfo.phone)
        // userId is widened to Long before it is stored, and cityId is stored as an int.
        PrefsStore.getInstance().putLong("userId", loginDto.userInfo.userId.toLong())
        PrefsStore.getInstance().putInt("current_city_id", loginDto.userInfo.cityId)
        LocalData.setLoginUser(loginDto)

        // 有 openId 时交由路由跳转
        val openId = loginDto.openId
        // A non-empty openId sends the user to WeChat binding without posting the success events.
        // A null or empty openId posts both events.
        if (openId != null && openId.isNotEmpty()) {
            AccountRouter.navigateBindWechat(openId, this)
            finish()
        } else {
            // onEvent below also receives this event and calls finish.
            EventBus.getDefault().post(LoginSuccessEvent())
            EventBus.getDefault().post(LoginSuccessEvent2())
            finish()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.exitLogin()
            Logger.d("监听bak回退")
            // Returning false after exitLogin keeps super from also handling back.
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Whichever screen posts a LoginSuccessEvent, this handler closes the login page on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onEvent(event: LoginSuccessEvent) {
        this.finish()
    }
}
