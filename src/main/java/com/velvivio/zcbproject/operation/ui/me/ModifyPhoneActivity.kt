/*
 * Lets a signed-in user replace their phone number. One button asks the server to text a code to
 * the entered number and starts a countdown on that button. The submit button sends the number and
 * the code to the server, and success wipes the local session and returns to the main screen. Both
 * requests go through ApiServiceFactory with a RestCallback that shows a progress dialog in
 * onStart and hides it in onFinish. The countdown field is shared by startCountdown and onDestroy,
 * which uses its resting value of 61 to tell whether a timer is running.
 */
package com.velvivio.zcbproject.operation.ui.me

import cn.zalritra.restlib.RestCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.event.ChangeHomeTabEvent
import com.velvivio.lbpet.base.event.EvsExitLoginModel
import com.velvivio.lbpet.base.model.ModifyPhoneModel
import com.velvivio.lbpet.base.model.RegisterCodeModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.PrefsStore
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.debounce
import com.velvivio.zcj_common_libs.utils.ActivityStack
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.operation_activity_modify_phone.*
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * 修改手机号
 */
@Route(path = "/operation/modify/phone")
class ModifyPhoneActivity : CommBaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.operation_activity_modify_phone
    }

    override fun initView() {
        customTitleBar.init()
        customTitleBar.setTitle("修改手机号码")
        customTitleBar.setBack { finish() }
    }

    override fun initData() {
        tvGetCode.setOnClickListener { sendCode() }
        // Checks run in order, and the first failure shows a toast and stops: empty phone, then a
        // phone that does not match the rule, then a blank code. Only after all three pass is
        // updatePhone sent, with trimmed values.
        tvSumbit.debounce {
            val phone = etPhone.text.toString()
            // This tests the untrimmed text, so input made only of spaces passes here and is
            // caught by the pattern check below.
            if (phone.isEmpty()) {
                ToastUtils.showToastInternal("手机号码不能为空")
                return@debounce
            }
            // Eleven digits: a 1, then a digit from 3 to 9, then nine more digits. 13812345678
            // matches, and 12812345678 fails on its second digit.
            val phoneRule = "^[1]([3]|[4]|[5]|[6]|[8]|[7]|[9])[0-9]{9}$"
            if (!etPhone.text.toString().trim().matches(Regex(phoneRule))) {
                ToastUtils.showToastInternal("请输入正确的手机号码")
                return@debounce
            }
            val code = etCode.text.toString()
            if (code.trim().isEmpty()) {
                ToastUtils.showToastInternal("请输入验证码")
                return@debounce
            }
            val model = ModifyPhoneModel()
            model.phone = etPhone.text.toString().trim()
            model.code = etCode.text.toString().trim()
            ApiServiceFactory.create(this).updatePhone(model, object : RestCallback<String>(){
                override fun onSuccess(data: String?) {
                    onModifySuccess()
                }

                override fun onStart() {
                    showProgressDialog()
                }

                override fun onError(code: String?, message: String?) {
                    ToastUtils.showToastInternal(message)
                }

                override fun onFinish() {
                    dismissProgressDialog()
                }

            } )
        }
    }

    /**
     * Validates the number the same way as submit, then asks the server to text a code. The
     * countdown starts only in onSuccess, so a failed request leaves the button clickable.
     */
    fun sendCode() {
        if (etPhone.text.toString().trim().isEmpty()) {
            ToastUtils.showToastInternal("修改手机号不能为空")
            return
        }
        val rule = "^[1]([3]|[4]|[5]|[6]|[8]|[7]|[9])[0-9]{9}$"
        if (!etPhone.text.toString().trim().matches(Regex(rule))) {
            ToastUtils.showToastInternal("请输入正确的手机号码")
            return
        }

        val phone =etPhone.text.toString().trim()

        val model = RegisterCodeModel()
        model.setPhone(phone)
        model.setUseType(8)
        ApiServiceFactory.create(this).sendRegisterSmsCode(model, object : RestCallback<String>(){
            override fun onSuccess(data: String?) {
                ToastUtils.showToast("短信发送成功，请注意查收")
                startCountdown()
            }

            override fun onStart() {
               showProgressDialog()
            }

            override fun onError(code: String?, message: String?) {
               ToastUtils.showToast(message)
            }

            override fun onFinish() {
               dismissProgressDialog()
            }

        } )
    }

    /**
     * Holds 61 while idle. The first tick lowers it to 60 and shows "60 S". The tick that reaches
     * 0 cancels the timer, re-enables the button and restores 61, so a full run takes 61 ticks.
     */
    var countdown = 61
    fun startCountdown() {
        ActivityStack.instance.startTimer(1000.toLong(), object : ActivityStack.TimerCallback {
            override fun onTick(time: Long) {
                countdown--
                if (countdown == 0) {
                    ActivityStack.instance.cancel()
                    tvGetCode.isClickable = true
                    countdown = 61
                    tvGetCode.text = "获取验证码"
                } else {
                    tvGetCode.isClickable = false
                    tvGetCode.text = "$countdown S"
                }
            }
        })
    }

    override fun onDestroy() {
        // Cancels only when countdown has left its resting value, which happens only while a run
        // started by startCountdown is still ticking.
        if (countdown != 61) {
            ActivityStack.instance.cancel()
        }
        super.onDestroy()
    }

    fun onModifySuccess() {
        ToastUtils.showToastInternal("修改手机号码成功")

        // Clears stored preferences and the cached login user before EvsExitLoginModel is posted,
        // so that event's subscribers already see the logged-out state.
        PrefsStore.getInstance().clearPrefsFiles(this.applicationContext)
        PrefsStore.getInstance().putString("user_all_info", "")
        PrefsStore.getInstance().putString("user_id", "")
        PrefsStore.getInstance().putString("pet_all_info", "")
        PrefsStore.getInstance().putLong("new_msg_notice", 0)
        PrefsStore.getInstance().putString("user_auth_info", "")
        LocalData.clearLoginUser()
        LocalData.setRegisterSubmitModel(null)

        // Selects the recommend tab before navigating to the main route.
        EventBus.getDefault().post(ChangeHomeTabEvent(ChangeHomeTabEvent.HOME_TAB_RECOMMEND))

        ARouter.getInstance().build("/app/zcb/main")
                .navigation(this)
        EventBus.getDefault().post(EvsExitLoginModel())
    }

}
