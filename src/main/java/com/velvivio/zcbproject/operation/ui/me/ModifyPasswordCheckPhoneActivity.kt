/*
 * Runs an identity check on the phone number stored under "user_phone" in PrefsStore, then opens
 * the page behind OperationRouter.openModifyPhone or openModifyPassword, chosen by pageType, which
 * ARouter injects from the "type" extra. The user proves identity either with an SMS code or with
 * that phone number plus the login password. passwordMode, toggled by tvSwitch, picks which of the
 * two, and etPhone holds the code or the number to match. pageType 1 uses SMS useType 7 and ends
 * at openModifyPhone, while any other value uses useType 6 and ends at openModifyPassword, and a
 * successful SMS send starts a shared ActivityStack timer that counts down on tvGetCode.
 */
package com.velvivio.zcbproject.operation.ui.me

import android.text.InputFilter
import android.view.View
import cn.zalritra.restlib.RestCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.model.ModifyCheckCodeModel
import com.velvivio.lbpet.base.model.RegisterCodeModel
import com.velvivio.lbpet.base.model.UpdatePwdModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.utils.PrefsStore
import com.velvivio.lbpet.base.utils.StringUtils
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import com.velvivio.zcj_common_libs.utils.ActivityStack
import kotlinx.android.synthetic.main.operation_activity_modify_password_check_phone.*
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation/modify/checkphone")
class ModifyPasswordCheckPhoneActivity: CommBaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.operation_activity_modify_password_check_phone
    }

    @JvmField
    public var pageType:Int = 0;

    /**
     * false means SMS-code mode and true means phone-plus-password mode. Only onSwitchClick flips
     * it, and both submit methods branch on it.
     */
    var passwordMode = false;

    /**
     * Seconds shown on tvGetCode. startCountdown decrements it before showing it, so from 61 the
     * first tick shows 60 S, and it is set back to 61 when it reaches 0.
     */
    var countdown = 61;

    /**
     * The stored number loaded in onShow, used as the target of sendVerifyCode. It is empty when
     * nothing is stored under "user_phone".
     */
    private var phone = "";

    override fun onShow() {
        // This must run before the pageType checks below, because it is what sets pageType from
        // the Intent.
        ARouter.getInstance().inject(this)
        customTitleBar.init()
        // Only 1 and 2 set a title. Any other pageType keeps whatever customTitleBar.init leaves.
        if (pageType == 1) {
            customTitleBar.setTitle("\u9a8c\u8bc1\u8eab\u4efd")
        } else if (pageType == 2) {
            customTitleBar.setTitle("\u8bbe\u7f6e\u5bc6\u7801")
        }
        phone = PrefsStore.getInstance().getStringOrDefault("user_phone", "")
        val stringbf = StringBuffer(phone)
        // An empty stored number skips masking and leaves tvphone blank.
        if (stringbf.toString().isEmpty()) {
            tvphone.setText(stringbf.toString())
        } else {
            // Replaces indices 4 to 7 with stars, so 13800001111 is shown as 1380****111.
            // StringBuffer.replace clamps an end past the length, so a 6-character number keeps
            // its first four characters followed by ****.
            val sb = stringbf.replace(4, 8, "****")
            tvphone.setText(sb.toString())
        }
        customTitleBar.setBack {
            onBackClick(it)
        }

        tvSwitch.setOnClickListener {
            onSwitchClick(it)
        }
    }

    private  fun onBackClick(view: View){
        finish()
    }

    private  fun onSwitchClick(view: View){
        // etPhone serves both modes, so it is cleared first to keep a typed code from being read
        // as a phone number, or the reverse.
        etPhone.setText("")
        if(passwordMode){
            // Leaving password mode: etPhone now takes a code of up to 6 characters, the password
            // field is hidden and the code row llCode is shown again.
            etPhone.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(6))
            etPhone.hint = "\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801"
            etPwd.visibility = View.GONE
            tvSwitch.text = "\u767b\u5f55\u5bc6\u7801\u9a8c\u8bc1"
            llCode.visibility = View.VISIBLE
            passwordMode = false
        } else {
            // Entering password mode: etPwd appears, the code row is hidden, and etPhone becomes a
            // numeric field of up to 11 digits for the phone number.
            etPwd.visibility = View.VISIBLE
            llCode.visibility = View.GONE
            passwordMode = true
            etPhone.hint = "\u8bf7\u8f93\u5165\u624b\u673a\u53f7"
            etPhone.inputType = android.text.InputType.TYPE_CLASS_NUMBER
            tvSwitch.text = "\u9a8c\u8bc1\u7801\u9a8c\u8bc1"
            etPhone.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(11))
        }
    }

    /**
     * Requests an SMS code with useType 7 for the stored number held in phone. Only onSuccess
     * starts the countdown, so a failed send leaves tvGetCode as it was. The progress dialog
     * opened in onStart is closed in onFinish.
     */
    fun sendVerifyCode() {
        val requestBody = RegisterCodeModel()
        requestBody.phone = phone
        requestBody.useType = 7
        ApiServiceFactory.create(this).sendRegisterSmsCode(requestBody, object : RestCallback<String>() {
            override fun onStart() {
                showProgressDialog()
            }

            override fun onSuccess(body: String?) {
                // 发送成功，开始倒计时
                ToastUtils.showToast("\u77ed\u4fe1\u53d1\u9001\u6210\u529f\uff0c\u8bf7\u6ce8\u610f\u67e5\u6536")
                startCountdown()
            }

            override fun onError(errorCode: String?, errorMsg: String?) {
                // 发送失败，不启动倒计时
                ToastUtils.showToast(errorMsg)
            }

            override fun onFinish() {
                dismissProgressDialog()
            }
        })
    }

    /**
     * 验证身份（登录密码或验证码），通过后进入修改手机号页面
     */
    fun submitNewPassword() {
        // Password branch: all three checks below must pass before any request is sent. The first
        // check that fails shows a toast and returns.
        if (passwordMode) {
            // This local phone is what the user typed, and it shadows the stored phone field.
            val phone = etPhone.text.toString().trim()
            val password = etPwd.text.toString().trim()

            val requestBody = UpdatePwdModel();
            requestBody.phone = phone
            requestBody.password = password
            // Accepts exactly 11 digits: a 1, then 3 to 9, then nine more digits. 13800001111
            // passes, while 12800001111 and the 10-digit 1380000111 fail.
            if (!phone.matches(Regex("^[1]([3]|[4]|[5]|[6]|[8]|[7]|[9])[0-9]{9}$"))){
                ToastUtils.showToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7")
                return;
            }
            val oldphone = PrefsStore.getInstance().getString("user_phone")
            // The typed number must equal the one stored under "user_phone", so only the account's
            // own number gets as far as the password check.
            if (!oldphone.equals(phone)){
                ToastUtils.showToast("\u624b\u673a\u53f7\u9519\u8bef")
                return;
            }
            if (password.isEmpty()){
                ToastUtils.showToast("\u8bf7\u8f93\u5165\u5bc6\u7801")
                return;
            }
            ApiServiceFactory.create(this).checkPassword(requestBody, object : RestCallback<String>() {
                override fun onStart() {
                    showProgressDialog()
                }

                override fun onSuccess(body: String?) {
                    // On success the next page opens without finish(), unlike the code branch, so
                    // this screen stays beneath it.
                    OperationRouter.openModifyPhone(this@ModifyPasswordCheckPhoneActivity);
                }

                override fun onError(errorCode: String?, errorMsg: String?) {
                    ToastUtils.showToastInternal(errorMsg)
                }

                override fun onFinish() {
                    dismissProgressDialog()
                }
            })

        } else {
            // Code branch: here etPhone holds the SMS code and only emptiness is checked locally.
            // The server then checks it against the stored number with useType 7, the same useType
            // sendVerifyCode requests with.
            val code = etPhone.text.toString().trim()
            if (code.isEmpty()) {
                ToastUtils.showToast( "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u9a8c\u8bc1\u7801")
                return;
            }
            val requestBody = ModifyCheckCodeModel()
            requestBody.phone = PrefsStore.getInstance().getStringOrDefault("user_phone", "");
            requestBody.code = code
            requestBody.useType = 7
            ApiServiceFactory.create(this).verifyCheckCode(requestBody, object : RestCallback<String>() {
                override fun onStart() {
                    showProgressDialog()
                }

                override fun onSuccess(body: String?) {
                    // The server answers with a string, and only a non-empty body starting with
                    // "true" counts as verified. Any other non-empty body shows an error toast,
                    // and a null or empty body shows nothing.
                    if (StringUtils.isNotEmpty(body)) {
                        if (body!!.startsWith("true")) {
                            // 验证成功，进入下一页
                            OperationRouter.openModifyPhone(this@ModifyPasswordCheckPhoneActivity);
                            finish();
                        } else {
                            // 验证码错误
                            ToastUtils.showToastInternal("\u9a8c\u8bc1\u7801\u9519\u8bef")
                        }
                    }


                }

                override fun onError(errorCode: String?, errorMsg: String?) {
                    // 验证失败
                    ToastUtils.showToastInternal(errorMsg)
                }

                override fun onFinish() {
                    dismissProgressDialog()
                }
            })
        }
    }

    /**
     * Follows the same flow as sendVerifyCode, but uses useType 6 and reads the number straight
     * from PrefsStore. Its onError also sets tvGetCode clickable again before showing the message.
     */
    fun sendResetCode(){
        val requestBody = RegisterCodeModel()
        requestBody.phone = PrefsStore.getInstance().getStringOrDefault("user_phone", "");
        requestBody.useType = 6
        ApiServiceFactory.create(this).sendRegisterSmsCode(requestBody, object : RestCallback<String>() {
            override fun onStart() {
                showProgressDialog()
            }

            override fun onSuccess(body: String) {
                // 发送成功，开始倒计时
                ToastUtils.showToast("\u77ed\u4fe1\u53d1\u9001\u6210\u529f\uff0c\u8bf7\u6ce8\u610f\u67e5\u6536")
                startCountdown()
            }

            override fun onError(errorCode: String, errorMsg: String) {
                super.onError(errorCode, errorMsg)
                tvGetCode.isClickable = true
                ToastUtils.showToast(errorMsg)
            }

            override fun onFinish() {
                dismissProgressDialog()
            }
        })
    }
    /*
     * 验证重置密码的验证码
     */
    fun verifyResetCode(){
        // Repeats the checks of submitNewPassword, but leads to openModifyPassword, and its code
        // branch uses useType 6 to match sendResetCode.
        if (passwordMode) {
            val phone = etPhone.text.toString().trim()
            val password = etPwd.text.toString().trim()

            val requestBody = UpdatePwdModel();
            requestBody.phone = phone
            requestBody.password = password
            if (!phone.matches(Regex("^[1]([3]|[4]|[5]|[6]|[8]|[7]|[9])[0-9]{9}$"))){
                ToastUtils.showToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7")
                return;
            }
            val oldphone = PrefsStore.getInstance().getString("user_phone")
            if (!oldphone.equals(phone)){
                ToastUtils.showToast("\u624b\u673a\u53f7\u9519\u8bef")
                return;
            }
            if (password.isEmpty()){
                ToastUtils.showToast("\u8bf7\u8f93\u5165\u5bc6\u7801")
                return;
            }
            ApiServiceFactory.create(this).checkPassword(requestBody, object : RestCallback<String>() {
                override fun onStart() {
                    showProgressDialog()
                }

                override fun onSuccess(body: String?) {
                    // The password branch opens the next page with no code argument and does not
                    // finish this screen.
                    OperationRouter.openModifyPassword(this@ModifyPasswordCheckPhoneActivity);
                }

                override fun onError(errorCode: String?, errorMsg: String?) {
                    ToastUtils.showToastInternal(errorMsg)
                }

                override fun onFinish() {
                    dismissProgressDialog()
                }
            })

        } else {
            val code = etPhone.text.toString().trim()
            if (code.isEmpty()) {
                ToastUtils.showToast( "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u9a8c\u8bc1\u7801")
                return;
            }
            val requestBody = ModifyCheckCodeModel()
            requestBody.phone = PrefsStore.getInstance().getStringOrDefault("user_phone", "");
            requestBody.code = code
            requestBody.useType = 6
            ApiServiceFactory.create(this).verifyCheckCode(requestBody, object : RestCallback<String>() {
                override fun onStart() {
                    showProgressDialog()
                }

                override fun onSuccess(body: String?) {
                    if (StringUtils.isNotEmpty(body)) {
                        // A body starting with "true" opens the password page, passes along the
                        // verified code (only this path does so) and closes this screen.
                        if (body!!.startsWith("true")) {
                            // 验证成功，进入下一页
                            OperationRouter.openModifyPassword(this@ModifyPasswordCheckPhoneActivity,code);
                            finish();
                        } else {
                            // 验证码错误
                            ToastUtils.showToastInternal("\u9a8c\u8bc1\u7801\u9519\u8bef")
                        }
                    }

                }

                override fun onError(errorCode: String?, errorMsg: String?) {
                    // 验证失败
                    ToastUtils.showToastInternal(errorMsg)
                }

                override fun onFinish() {
                    dismissProgressDialog()
                }
            })
        }
    }

    override fun onInitData() {
        // The click handlers read pageType when tapped, not when registered, so the value injected
        // in onShow is the one they act on.
        tvSumbit.setOnClickListener{
            onNextClick(it)
        }
        // The get-code button goes through ViewClickUtils.clickThrottled. pageType 1 requests a
        // useType 7 code, and every other value requests a useType 6 code.
        ViewClickUtils.clickThrottled(tvGetCode,onClick = {
            if (pageType == 1) sendVerifyCode()
            else sendResetCode()
        })
    }

    private fun onNextClick(view: View){
        // This follows the same split as the get-code button: pageType 1 submits through
        // submitNewPassword, and anything else through verifyResetCode.
        if (pageType == 1) {
            submitNewPassword()
        } else {
            verifyResetCode()
        }
    }

    fun startCountdown() {
        // Registers a tick callback on the shared ActivityStack timer with 1000 as its interval.
        // Each tick decrements countdown first, so from 61 the button reads 60 S, then 59 S, down
        // to 1 S. On the tick that reaches 0 the timer is cancelled, the button is re-enabled, its
        // label is restored and countdown is reset to 61 for the next send.
        ActivityStack.instance.startTimer(1000, object : ActivityStack.TimerCallback {
            override fun onTick(time: Long) {
                countdown--
                if (countdown == 0) {
                    ActivityStack.instance.cancel()
                    tvGetCode.isClickable = true
                    countdown = 61
                    tvGetCode.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801")
                } else {
                    tvGetCode.isClickable = false
                    tvGetCode.setText("${countdown} S")
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Calls cancel on the same ActivityStack instance that startCountdown registers with, so a
        // countdown still running is stopped when this activity is destroyed.
        ActivityStack.instance.cancel()
    }
}
