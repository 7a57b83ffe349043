/*
 * Lets a user sign in with phone and password, phone and SMS code, or a WeChat authorization, and
 * on success stores the account data and announces the login. The loginType field decides whether
 * the login button runs loginWithCode or loginWithPassword, and both send a Basic header built
 * from the phone and the secret. The WeChat path sends an auth request through wxApi; the
 * resulting code comes back through CommBaseApplication fields that onResume checks. All three
 * paths end in handleLoginResult, which saves preferences, posts events and picks the next screen.
 */
package com.velvivio.zcbproject.account.ui

import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.zalritra.restlib.RestCallback
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.CommBaseApplication
import com.velvivio.lbpet.base.dto.LoginDto
import com.velvivio.lbpet.base.event.LoginSuccessEvent
import com.velvivio.lbpet.base.event.LoginSuccessEvent2
import com.velvivio.lbpet.base.model.RegisterCodeModel
import com.velvivio.lbpet.base.model.WeChatLoginModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.rest.entity.BaseReq
import com.velvivio.lbpet.base.router.account.AccountRouter
import com.velvivio.lbpet.base.utils.PrefsStore
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.zcbproject.account.R
import com.velvivio.zcbproject.account.view.LoginBindUpdateGroupLayout
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import com.velvivio.zcj_common_libs.utils.ActivityStack
import com.velvivio.zcj_common_libs.utils.WeChatUtils
import de.greenrobot.event.EventBus
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * ARouter registers this screen under this path so other modules can open it by route string.
 */
@Route(path = "/account/login/phone/wechat")
class PhoneLoginActivity : CommBaseActivity(), LoginBindUpdateGroupLayout.EditTwoTextChangeListener,LoginBindUpdateGroupLayout.YzmOnClickListener  {
    /**
     * Created in onShow; while it is still null, the WeChat click reaches sendReq through a safe
     * call, so no request is sent.
     */
    private var wxApi: IWXAPI? = null

    /**
     * 登录方式类型
     */
    var loginType = LoginBindUpdateGroupLayout.getTypePasswordLogin()



    /**
     * Layout inflated by CommBaseActivity for this screen.
     */
    override fun getLayoutId(): Int {
        return R.layout.account_ui_phone_login_layout
    }

    /**
     * Empties the title, hides the right title-bar action and makes back finish the screen, then
     * registers this activity as both listeners, so the layout calls onYzmClick and
     * onEditTextChanged.
     */
    override fun onShow() {
        findViewById<CustomTitleBar>(com.velvivio.zcbproject.account.R.id.customTitleBar).setTitle("")
        findViewById<CustomTitleBar>(com.velvivio.zcbproject.account.R.id.customTitleBar).setRightVisibility(View.GONE)
        findViewById<CustomTitleBar>(com.velvivio.zcbproject.account.R.id.customTitleBar).setBack { finish() }

        // 设置验证码点击回调（由布局内部触发回调）
        findViewById<LoginBindUpdateGroupLayout>(com.velvivio.zcbproject.account.R.id.loginBindUpdateGroupLayout).setonYzmOnClickLisnener(this)

        // 设置输入框监听
        findViewById<LoginBindUpdateGroupLayout>(com.velvivio.zcbproject.account.R.id.loginBindUpdateGroupLayout).setEditTwoTextChangeLisener(this)

        // 初始化微信 API
        wxApi = WXAPIFactory.createWXAPI(this, WeChatUtils.APP_ID)
    }


    /**
     * Wires the click handlers: mode switches, login, WeChat login and register.
     */
    override fun onInitData() {
        // 密码登录
        ViewClickUtils.setOnClick(findViewById<TextView>(R.id.tvPasswordLogin)) {
            // 清空输入框
            findViewById<LoginBindUpdateGroupLayout>(R.id.loginBindUpdateGroupLayout).setInputTwoText("")
            // 切换到密码登录模式
            loginType = LoginBindUpdateGroupLayout.getTypePasswordLogin()
            // Applies password mode to the layout and hides this link, so only the link to the
            // other mode is visible.
            findViewById<LoginBindUpdateGroupLayout>(R.id.loginBindUpdateGroupLayout).applyType(LoginBindUpdateGroupLayout.getTypePasswordLogin())
            findViewById<TextView>(R.id.tvPasswordLogin).visibility = View.GONE

            findViewById<TextView>(R.id.tvYzmLogin).visibility = View.VISIBLE
        }

        // 验证码登录
        ViewClickUtils.setOnClick(findViewById<TextView>(R.id.tvYzmLogin)) {
            // 清空输入框
            findViewById<LoginBindUpdateGroupLayout>(R.id.loginBindUpdateGroupLayout).setInputTwoText("")
            // 切换到验证码登录模式
            loginType = LoginBindUpdateGroupLayout.getTypeCodeLogin()
            // Mirrors the password switch: clears the second input and shows only the link back to
            // password mode.
            findViewById<LoginBindUpdateGroupLayout>(R.id.loginBindUpdateGroupLayout).applyType(LoginBindUpdateGroupLayout.getTypeCodeLogin())


            findViewById<TextView>(R.id.tvPasswordLogin).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvYzmLogin).visibility = View.GONE
        }

        // 登录
        ViewClickUtils.setOnClick(findViewById<TextView>(R.id.tvLogin)) {
            // Dispatches on the current mode; if loginType matches neither layout type, the click
            // does nothing.
            if (loginType == LoginBindUpdateGroupLayout.getTypeCodeLogin()) {
                loginWithCode()
            } else if (loginType == LoginBindUpdateGroupLayout.getTypePasswordLogin()) {
                loginWithPassword()
            }
        }

        // 微信登录
        ViewClickUtils.setOnClick(findViewById<ImageView>(R.id.ivWechatLogin)) {
            if (WeChatUtils.isWXAppInstalled(wxApi)) {
                val req = SendAuth.Req()
                // The snsapi_userinfo scope asks WeChat to authorize reading user info; the reply
                // is not handled here but arrives through CommBaseApplication.wxCode and
                // wxLoginCode, read in onResume.
                req.scope = "snsapi_userinfo"
                req.state = "wechat_sdk_demo_test"
                wxApi?.sendReq(req)
            } else {
                // The toast is posted through runOnUiThread when WeChat is not installed.
                CommBaseApplication.runOnUiThread {
                    ToastUtils.showToastInternal("您未安装最新版本微信，不支持微信支付，请安装或升级微信版本")
                }
            }
        }

        // 注册
        ViewClickUtils.setOnClick(findViewById<TextView>(R.id.tvRegister)) {
            // Opens phone registration; this screen stays in place.
            AccountRouter.navigateRegisterPhone(this)
        }
    }

    /**
     * 验证码点击回调（由 LoginBindUpdateGroupLayout 触发）
     */
    override fun onYzmClick() {
        // 发送验证码
        sendVerifyCode()
    }

    /**
     * 发送验证码
     */
    fun sendVerifyCode() {
        // Phone comes from the first input, and useType 4 is passed to the server unchanged.
        val registerCodeModel = RegisterCodeModel().apply {
            phone = findViewById<LoginBindUpdateGroupLayout>(R.id.loginBindUpdateGroupLayout).inputOne
            useType = 4
        }

        // onStart and onFinish bracket the request with the progress dialog; the countdown starts
        // only in onSuccess, and on error the server message is shown.
        ApiServiceFactory.create(this)
            .sendRegisterSmsCode(registerCodeModel, object : RestCallback<String>() {
                override fun onSuccess(data: String?) {
                    ToastUtils.showToast("短信发送成功，请注意查收")
                    // 启动验证码倒计时
                   findViewById<LoginBindUpdateGroupLayout>(R.id.loginBindUpdateGroupLayout).startCountdown()
                }

                override fun onError(code: String?, message: String?) {
                    ToastUtils.showToast(message)
                }

                override fun onStart() {
                    showProgressDialog()
                }

                override fun onFinish() {
                    dismissProgressDialog()
                }
            })
    }
    /**
     * Resets isPay, then checks whether a WeChat login code is pending, which happens only when
     * wxCode equals 0. wxCode is set to -1000 before the call so a later resume does not submit
     * the same code again, and wxLoginCode is cleared once it has been passed on.
     */
    override fun onResume() {
        super.onResume()
        CommBaseApplication.isPay = false
        if (CommBaseApplication.wxCode == 0) {
            CommBaseApplication.wxCode = -1000
            loginWithWeChat(CommBaseApplication.wxLoginCode)
            CommBaseApplication.wxLoginCode = ""
        }

    }


    /**
     * 微信登录
     */
    fun loginWithWeChat(code: String) {
        // Wraps the authorization code from WeChat in the request model.
        val model = WeChatLoginModel().apply {
            this.code = code
        }

        // This callback overrides neither onStart nor onFinish, so the dialog is shown here and
        // dismissed by hand in both onSuccess and onError.
        showProgressDialog()
        ApiServiceFactory.create(this).loginWithWeChat(model, object : RestCallback<LoginDto>() {
            override fun onSuccess(loginDto: LoginDto) {
                dismissProgressDialog()
                handleLoginResult(loginDto, true)
            }

            override fun onError(code: String, errorMsg: String) {

                dismissProgressDialog()
                ToastUtils.showToast(errorMsg)
            }
        })
    }


    /**
     * 验证码登录
     */
    fun loginWithCode() {
        // Reads the phone and the SMS code from the layout's two inputs.
        val phone = findViewById<LoginBindUpdateGroupLayout>(R.id.loginBindUpdateGroupLayout).inputOne
        val code = findViewById<LoginBindUpdateGroupLayout>(R.id.loginBindUpdateGroupLayout).inputTwo

        // TextUtils.isEmpty is true for both null and "", so either input failing the check stops
        // the login before any request.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast("手机号不能为空")
            return
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast("验证码不能为空")
            return
        }
        // 以 Basic 认证头的形式提交 手机号:验证码
        val phoneCode = "$phone:$code"
        // Credentials are joined as phone:code, turned into UTF-8 bytes and Base64-encoded without
        // line breaks. For example "a:b" becomes "Basic YTpi"; NO_WRAP keeps a trailing newline
        // out of the header.
        val authToken = "Basic " + Base64.encodeToString(
            phoneCode.toByteArray(),
            Base64.NO_WRAP
        )

        // The credentials travel only in the header argument; a new BaseReq is sent as the second
        // argument.
        ApiServiceFactory.create(this)
            .loginWithSmsCode(authToken,BaseReq(), object : RestCallback<LoginDto>() {
                // A null body is ignored: the dialog closes through onFinish but no message is
                // shown and the screen stays open.
                override fun onSuccess(data: LoginDto?) {
                    data?.let {
                        handleLoginResult(it, false)
                    }
                }

                // Shows the server's error message.
                override fun onError(code: String?, message: String?) {
                    ToastUtils.showToastInternal(message)
                }

                override fun onStart() {
                    showProgressDialog()
                }

                override fun onFinish() {
                    dismissProgressDialog()
                }
            })
    }

    /**
     * 密码登录
     */
    fun loginWithPassword() {
        // 获取输入框的值

        val phone =findViewById<LoginBindUpdateGroupLayout>(R.id.loginBindUpdateGroupLayout).inputOne
        // Same inputs as code login; in password mode the second one holds the password.
        val password = findViewById<LoginBindUpdateGroupLayout>(R.id.loginBindUpdateGroupLayout).inputTwo




        // Empty phone or password stops here with a toast, before anything is encoded.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast("手机号不能为空")
            return
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast("密码不能为空")
            return
        }
        // 执行登录逻辑
        val phonePassword = "$phone:$password"
        // Same Basic encoding as code login, using phone:password.
        val authToken = "Basic " + Base64.encodeToString(
            phonePassword.toByteArray(),
            Base64.NO_WRAP
        )

        ApiServiceFactory.create(this)
            .loginWithPassword(authToken, BaseReq(),object : RestCallback<LoginDto>() {
                override fun onSuccess(data: LoginDto?) {
                    data?.let {
                        handleLoginResult(it, false)
                    }
                }

                override fun onError(code: String?, message: String?) {
                    ToastUtils.showToastInternal(message)
                }

                override fun onStart() {
                    showProgressDialog()
                }

                override fun onFinish() {
                    dismissProgressDialog()
                }
            })

    }


    /**
     * 处理登录结果
     *
     * @param loginDto 登录返回数据
     * @param isWeChatLogin 是否为微信登录
     */
    fun handleLoginResult(loginDto: LoginDto, isWeChatLogin: Boolean) {
        // 保存登录信息
        val phone = findViewById<LoginBindUpdateGroupLayout>(R.id.loginBindUpdateGroupLayout).inputOne
        // Code and password logins save the phone typed in the first input; WeChat login saves the
        // phone from the server's user info instead.
        if (!isWeChatLogin)
            PrefsStore.getInstance().putString("user_phone", phone)
        else
            PrefsStore.getInstance().putString("user_phone", loginDto.userInfo.phone)
        // userId is widened to Long for storage, and the city id is saved next to it.
        PrefsStore.getInstance().putLong("userId", loginDto.userInfo.userId.toLong())
        PrefsStore.getInstance().putInt("current_city_id", loginDto.userInfo.cityId)
        // Keeps the whole login response as the current user.
        LocalData.setLoginUser(loginDto)



        // 发送登录成功事件
        EventBus.getDefault().post(LoginSuccessEvent())
        // Two different login event types are posted one after the other, so subscribers of either
        // type are notified.
        EventBus.getDefault().post(LoginSuccessEvent2())

        // 更新极光推送 Registration ID
        CommBaseApplication.getInstance().updateJpushRegisterId()

        // 根据登录类型跳转页面
        if (isWeChatLogin) {
            // 微信登录跳转到绑定微信页面

            val openId = loginDto.openId
            // A null or empty openId closes the screen. Otherwise the WeChat bind page opens and
            // this activity is not finished here.
            if (openId!=null && openId.isNotEmpty()) {
                AccountRouter.navigateBindWechat(openId, this)
            } else {
                // 如果没有 openId，直接关闭登录页面
                finish()
            }
        } else {
            // 其他登录方式关闭登录页面
            finish()
        }
    }

    /**
     * Clears ActivityStack after the superclass's own teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        ActivityStack.instance.clear()
    }


    /**
     * Called by the layout on each text change. The login button is enabled, with its enabled
     * background, only when both inputs are non-empty. For example, a typed phone with an empty
     * second field disables it again.
     */
    override fun onEditTextChanged() {
        if (findViewById<LoginBindUpdateGroupLayout>(R.id.loginBindUpdateGroupLayout).inputOne.isNotEmpty() && findViewById<LoginBindUpdateGroupLayout>(R.id.loginBindUpdateGroupLayout).inputTwo.isNotEmpty()) {
           findViewById<TextView>(R.id.tvLogin).isEnabled = true
            findViewById<TextView>(R.id.tvLogin).setBackgroundResource(com.velvivio.zcbproject.account.R.mipmap.ydm_base_submit_btn_enable)
        } else {
            findViewById<TextView>(R.id.tvLogin).setBackgroundResource(com.velvivio.zcbproject.account.R.mipmap.ydm_base_submit_btn_disable)
            findViewById<TextView>(R.id.tvLogin).isEnabled = false
        }
    }
}
