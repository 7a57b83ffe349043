/*
 * Lets the user edit their nickname. The field is prefilled from the "nickname" intent extra, the
 * trimmed text is checked for 2 to 8 characters when Done is tapped, and then it is sent with
 * updateOwnInfo. On success, the returned user info is stored as JSON under "user_all_info", a
 * ChangeNickSuccess event carries the new nickname, and the screen closes. On error, a toast shows
 * and the screen stays open.
 */
package com.velvivio.zcbproject.operation.ui.person

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import cn.zalritra.restlib.RestCallback
import com.google.gson.Gson
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.dto.UserInfoDto
import com.velvivio.lbpet.base.event.ChangeNickSuccess
import com.velvivio.lbpet.base.model.UpdateOwnInfoModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.utils.PrefsStore
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import de.greenrobot.event.EventBus
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation/my_modify_username")
class SetUserNickActivity : CommBaseActivity() {
    /**
     * Value from the launching intent, used only to prefill the field; submit reads the EditText
     * instead.
     */
    private var nickname: String? = null
    public override fun getLayoutId(): Int {
        return R.layout.operation_activity_user_nick_layout
    }

    /**
     * Reuses a generic title bar layout, showing the back icon and turning the right-hand text
     * into a Done button.
     */
    public override fun initView() {
        (findViewById<View>(R.id.title_name) as TextView).text = "设置昵称"
        (findViewById<View>(R.id.iv_back) as ImageView).visibility = View.VISIBLE
        (findViewById<View>(R.id.tv_right) as TextView).visibility = View.VISIBLE
        (findViewById<View>(R.id.tv_right) as TextView).text = "完成"
    }

    public override fun initData() {
        nickname = intent.getStringExtra("nickname")
        // A missing or empty extra leaves the field blank.
        if (intent.getStringExtra("nickname") != null) {
            val nick = intent.getStringExtra("nickname")
            if (nick!!.length > 0) {
                (findViewById<View>(R.id.et_nickname) as EditText).setText(nickname)
            }
        }
        initListeners()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun initListeners() {
        ViewClickUtils.click(findViewById<TextView>(R.id.tv_right)) {
            // The 2 to 8 limit counts UTF-16 chars of the trimmed text, the same text that submit()
            // sends.
            if (findViewById<EditText>(R.id.et_nickname).text.toString().trim().length < 2 || findViewById<EditText>(R.id.et_nickname).text.toString().trim().length > 8) {
                ToastUtils.showToastInternal("请输入主人昵称，限2-8个字符")
            } else {
                submit()
            }
        }
        ViewClickUtils.click(findViewById<ImageView>(R.id.iv_back)) {
            finish()
        }
        // The clear button only empties the field; nothing is sent.
        ViewClickUtils.click(findViewById<ImageView>(R.id.iv_delete)) {
            findViewById<EditText>(R.id.et_nickname).setText("")
        }
    }

    /**
     * The progress dialog shown here is dismissed both in onError and in onUserInfo.
     */
    private fun submit() {
        showProgressDialog()
        val nickname = findViewById<EditText>(R.id.et_nickname).text.toString().trim()
        val model = UpdateOwnInfoModel()
        model.nickname = nickname
        ApiServiceFactory.create(this).updateOwnInfo(model, object : RestCallback<UserInfoDto>() {
            override fun onSuccess(dto: UserInfoDto?) {
                onUserInfo(dto)
            }

            override fun onError(errorEn: String?, errorZh: String?) {
                super.onError(errorEn, errorZh)
                ToastUtils.showToastInternal(errorZh)
                dismissProgressDialog()
            }

            // A null dto only dismisses the dialog, so the screen stays open with no message.
            private fun onUserInfo(dto: UserInfoDto?) {
                dismissProgressDialog()
                if (dto != null) {
                    // The right-hand side resolves to submit's trimmed local rather than the
                    // activity field, so the event carries the text actually sent. For example, "
                    // Bob  " is posted as "Bob".
                    val nickname = nickname
                    // Overwrites the cached user info under this key with the server's response.
                    PrefsStore.getInstance().putString("user_all_info", Gson().toJson(dto))
                    ToastUtils.showToast("昵称更新成功")
                    EventBus.getDefault().post(ChangeNickSuccess(nickname))
                    finish()
                }
            }
        })
    }

    companion object {
        private const val TAG = "SetUserNickActivity"
    }
}
