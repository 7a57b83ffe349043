/*
 * A phone login, register and password form whose behaviour depends on the integer type. initView
 * reads the type from the types XML attribute, and applyType rewrites titles, hints, input types
 * and length filters to match it. The tvgetYzm click handler checks type at click time, then
 * either opens the update-password screen or validates the phone and network before calling
 * onYzmOnClickListener. Edits in the second and third inputs notify onEditTwoTextChangeLisener.
 * startCountdown drives the tvgetYzm label through the ActivityStack timer and yzmCount.
 */
package com.velvivio.zcbproject.account.view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.velvivio.lbpet.base.router.account.AccountRouter
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.zcbproject.account.R
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import com.velvivio.zcj_common_libs.utils.ActivityStack
import com.velvivio.lbpet.base.analytics.util.NetworkUtils

class LoginBindUpdateGroupLayout : LinearLayout {

    companion object {
        /**
         * Mode values matched by applyType and the click handler; the types XML attribute must use
         * the same numbers, and only four of the six have public getters.
         */
        private var TYPE_CODE_LOGIN = 0
        private var TYPE_PASSWORD_LOGIN = 1
        private var TYPE_BIND_PHONE = 2
        private var TYPE_NEW_PASSWORD = 3
        private var TYPE_REGISTER = 4
        private var TYPE_RESET_PASSWORD = 5

        fun getTypeCodeLogin() = TYPE_CODE_LOGIN

        fun getTypePasswordLogin() = TYPE_PASSWORD_LOGIN

        fun getTypeRegister() = TYPE_REGISTER

        fun getTypeResetPassword() = TYPE_RESET_PASSWORD
    }

    var type = 0
    /**
     * Countdown counter: each tick decrements before use, so 61 shows 60 on the first tick; it
     * goes back to 61 when it reaches 0.
     */
    var yzmCount = 61

    /**
     * Both are optional; when one is null, its event is dropped.
     */
    var onEditTwoTextChangeLisener: EditTwoTextChangeListener? = null
    var onYzmOnClickListener: YzmOnClickListener? = null

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        // Inflates and attaches the layout, so the children exist before applyType and
        // bindListeners look them up.
        LayoutInflater.from(context).inflate(R.layout.layout_login_bind_update_weight, this)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoginBindUpdateGroupLayout)
        // Falls back to 0, the code-login type, when the attribute is missing; the TypedArray is
        // recycled right after reading.
        type = typedArray.getInt(R.styleable.LoginBindUpdateGroupLayout_types, 0)
        typedArray.recycle()

        applyType(type)
        bindListeners()
    }

    fun bindListeners() {
        ViewClickUtils.clickWithDelay(findViewById<TextView>(R.id.tvgetYzm)) {
            // type is read when the click happens, so a later applyType changes this branch
            // without rebinding.
            when (type) {
                // In password-login mode the text acts as a forgot-password link and only
                // navigates, with no phone check or listener call.
                getTypePasswordLogin() -> {
                    // 跳转忘记密码界面
                    AccountRouter.instance.navigateUpdatePassword(context)
                }
                else -> {
                    // For register and reset-password, the trimmed first input must be 11 digits,
                    // starting with 1 and then a digit from 3 to 9; otherwise a toast is shown and
                    // the click ends before the network check.
                    if (type == TYPE_RESET_PASSWORD || type == TYPE_REGISTER) {
                        val tel = findViewById<EditText>(R.id.et_input_one).text.toString().trim()
                        if (!tel.matches(Regex("^[1]([3]|[4]|[5]|[6]|[8]|[7]|[9])[0-9]{9}\$"))) {
                            ToastUtils.showToast("请输入正确的手机号")
                            return@clickWithDelay
                        }
                    }

                    // The listener runs only when the network check passes; code-login, bind-phone
                    // and new-password skip the pattern check and arrive here directly.
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        ToastUtils.showToast("连接失败，请检查手机网络是否连接！")
                    } else {
                        onYzmOnClickListener?.onYzmClick()
                    }
                }
            }
        }

        // onTextChanged fires for typing and for setText, so setInputTwoText and clearInputs also
        // notify the listener.
        findViewById<EditText>(R.id.et_input_two).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                onEditTwoTextChangeLisener?.onEditTextChanged()
            }

            override fun afterTextChanged(p0: Editable?) {}

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        })

        // The third input reports through the same listener, which cannot tell which field
        // changed.
        findViewById<EditText>(R.id.et_input_thrid).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                onEditTwoTextChangeLisener?.onEditTextChanged()
            }

            override fun afterTextChanged(p0: Editable?) {}

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        })
    }

    /**
     * Each getter reads and trims the field live, so callers never see leading or trailing spaces.
     */
    val inputOne: String get() {
        return findViewById<EditText>(R.id.et_input_one).text.toString().trim()
    }

    val inputTwo: String get() {
        return findViewById<EditText>(R.id.et_input_two).text.toString().trim()
    }

    val inputThrid: String get() {
        return findViewById<EditText>(R.id.et_input_thrid).text.toString().trim()
    }

    /**
     * Each branch sets only some views and nothing is reset first, so switching types keeps any
     * visibility, hint or filter the new branch does not overwrite; register followed by code
     * login, for example, leaves rlSelectCity visible.
     */
    fun applyType(type: Int) {
        this.type = type

        when (type) {
            TYPE_CODE_LOGIN -> {
                findViewById<TextView>(R.id.tvTitle).text="验证码登录"

                findViewById<TextView>(R.id.tvLoginLabel).text="登录账号发现更多精彩"
                findViewById<TextView>(R.id.tvgetYzm).text="获取验证码"
                setCodeInputMode()
            }
            TYPE_PASSWORD_LOGIN -> {
                findViewById<EditText>(R.id.et_input_one).hint="请输入手机号码"
                findViewById<TextView>(R.id.tvLoginLabel).text="登录账号发现更多精彩"
                findViewById<TextView>(R.id.tvTitle).text="密码登录"
                findViewById<EditText>(R.id.et_input_two).hint="请输入密码"
                // Masks the password and caps it at 20 characters; setFilters replaces any filters
                // the layout declared.
                findViewById<EditText>(R.id.et_input_two).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                findViewById<EditText>(R.id.et_input_two).setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(20)))
                findViewById<TextView>(R.id.tvgetYzm).visibility= VISIBLE
                findViewById<TextView>(R.id.tvgetYzm).text="忘记密码"
            }
            TYPE_BIND_PHONE -> {
                findViewById<TextView>(R.id.tvTitle).text="绑定手机号"
                findViewById<TextView>(R.id.tvLoginLabel).text="为了保障账号安全,需要绑定手机号"
                setCodeInputMode()

            }
            TYPE_NEW_PASSWORD -> {
                findViewById<TextView>(R.id.tvTitle).text="设置新密码"
                findViewById<TextView>(R.id.tvLoginLabel).text="新密码可以为您的账号保驾护航"
                setCodeInputMode()
            }
            TYPE_REGISTER -> {
                // Register is the only type that shows the city row and the third input.
                findViewById<RelativeLayout>(R.id.rlSelectCity).visibility= VISIBLE
                findViewById<TextView>(R.id.tvLoginLabel).text="注册账号发现更多精彩"
                findViewById<RelativeLayout>(R.id.ll_Input_Thrid).visibility= VISIBLE
                findViewById<TextView>(R.id.tvTitle).text="注册账号"
                setCodeInputMode()
            }
            TYPE_RESET_PASSWORD -> {
                // Reset-password reuses the first field for the new password, gives it focus, and
                // masks both fields with a 20-character cap.
                findViewById<EditText>(R.id.et_input_one).isFocusable = true
                findViewById<EditText>(R.id.et_input_one).isFocusableInTouchMode = true
                findViewById<EditText>(R.id.et_input_one).requestFocus()
                findViewById<EditText>(R.id.et_input_one).hint="请输入8-20位密码"
                findViewById<EditText>(R.id.et_input_two).hint="请再次输入密码"
                // Hides the action text, so its click handler cannot be reached in this mode.
                findViewById<TextView>(R.id.tvgetYzm).visibility= GONE
                findViewById<EditText>(R.id.et_input_one).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                findViewById<EditText>(R.id.et_input_two).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                findViewById<EditText>(R.id.et_input_one).setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(20)))
                findViewById<EditText>(R.id.et_input_two).setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(20)))
                findViewById<TextView>(R.id.tvTitle).text="设置新密码"
            }
        }
    }

    /**
     * 设置验证码输入模式
     */
    fun setCodeInputMode() {
        findViewById<EditText>(R.id.et_input_one).hint="请输入手机号码"
        findViewById<EditText>(R.id.et_input_two).hint="请输入验证码"
        findViewById<TextView>(R.id.tvgetYzm).visibility= VISIBLE
        // Numeric keyboard and a 6-character cap for the code; the first field keeps its current
        // input type.
        findViewById<EditText>(R.id.et_input_two).inputType = InputType.TYPE_CLASS_NUMBER
        findViewById<EditText>(R.id.et_input_two).setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(6)))
    }

    /**
     * 设置获取验证码按钮状态
     */
    fun setYzmEnabled(enabled: Boolean) {
        // Sets isEnabled, while the countdown toggles isClickable; the two flags are independent
        // of each other.
        findViewById<TextView>(R.id.tvgetYzm).isEnabled = enabled
    }



    /**
     * 开始倒计时
     */
    fun startCountdown() {
        // The timer is owned by ActivityStack and is stopped only when the count hits 0. Starting
        // from 61, the ticks show 60 S down to 1 S, and the 61st tick restores the original label.
        ActivityStack.instance.startTimer(1000, object : ActivityStack.TimerCallback {
            override fun onTick(millisUntilFinished: Long) {
                yzmCount--
                if (yzmCount == 0) {
                    ActivityStack.instance.stopTimer()
                    // Restores clicking and resets the counter, so the next startCountdown begins
                    // again from 61.
                    findViewById<TextView>(R.id.tvgetYzm).isClickable = true
                    yzmCount = 61
                    findViewById<TextView>(R.id.tvgetYzm).text = "获取验证码"
                } else {
                    findViewById<TextView>(R.id.tvgetYzm).isClickable = false
                    findViewById<TextView>(R.id.tvgetYzm).text = "$yzmCount S"
                }
            }
        })
    }

    /**
     * 清空输入框
     */
    fun clearInputs() {
        // Clears only the first two fields; the third input and the city name stay as they are.
        findViewById<EditText>(R.id.et_input_one).setText("")
        findViewById<EditText>(R.id.et_input_two).setText("")
    }

    /**
     * 设置第二个输入框文本
     */
    fun setInputTwoText(text: String) {
        findViewById<EditText>(R.id.et_input_two).setText(text)
    }

    /**
     * 设置输入框变化监听器
     */
    fun setEditTwoTextChangeLisener(listener: EditTwoTextChangeListener) {
        this.onEditTwoTextChangeLisener = listener
    }

    /**
     * 设置验证码点击监听器
     */
    fun setonYzmOnClickLisnener(listener: YzmOnClickListener) {
        this.onYzmOnClickListener = listener
    }

    /**
     * 设置选择城市点击监听器
     */
    fun selectCityOnClickLisnenr(listener: View.OnClickListener) {
        findViewById<RelativeLayout>(R.id.rlSelectCity).setOnClickListener(listener)
    }

    /**
     * 设置城市名称
     */
    fun setCityName(cityName: String) {
        findViewById<TextView>(R.id.tvCityName).text = cityName
    }

    /**
     * 设置登录标签文本
     */
    fun settvLoginLabel(text: String) {
        findViewById<TextView>(R.id.tvLoginLabel).text = text
    }

    /**
     * 设置城市选择面板显示模式
     */
    fun setSelectCityShow(visible: Int) {
        // Takes a View visibility constant such as VISIBLE or GONE; getSelectCityShow returns the
        // current value.
        findViewById<RelativeLayout>(R.id.rlSelectCity).visibility = visible
    }

    /**
     * 获取城市选择面板显示模式
     */
    fun getSelectCityShow(): Int {
        return findViewById<RelativeLayout>(R.id.rlSelectCity).visibility
    }

    /**
     * Despite its name, this fires for changes in both the second and third inputs.
     */
    interface EditTwoTextChangeListener {
        fun onEditTextChanged()
    }

    interface YzmOnClickListener {
        fun onYzmClick()
    }
}
