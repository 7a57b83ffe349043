/*
 * Lets the user type feedback and submit it from the title bar's right-hand button. onShow sets up
 * the title bar and the click handler. The click reads the text from the feedback view, shows a
 * toast on empty input and otherwise passes the text to submitFeedback. submitFeedback shows a
 * progress dialog and posts a FeedbackAddModel. On success it shows a toast and closes the screen;
 * on error it shows a failure toast.
 */
package com.velvivio.zcbproject.operation.ui.me

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import cn.zalritra.restlib.RestCallback
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.model.FeedbackAddModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.widgets.EditTextFeedBackView
import com.velvivio.zcbproject.operation.R
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * 意见反馈
 */
@Route(path = "/operation/my_feed_back")
class FeedBackActivity : CommBaseActivity() {
    override fun getLayoutId(): Int = R.layout.operation_activity_feedback

    override fun onShow() {
        findViewById<TextView>(R.id.title_name).text = "意见反馈"
        findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_right).setTextColor(resources.getColor(R.color.text_FF546C))
        findViewById<TextView>(R.id.tv_right).text = "提交"

        findViewById<TextView>(R.id.tv_right).setOnClickListener { view ->
            val content = this@FeedBackActivity.findViewById<EditTextFeedBackView>(R.id.etFeedbackView).getContent()
            // Only an empty string is rejected; whitespace-only text is submitted as it is.
            if (TextUtils.isEmpty(content))
                ToastUtils.showToastInternal("反馈的内容不能为空")
            else
                submitFeedback(content)
        }
    }

    override fun loadData() {
    }

    /**
     * 提交意见反馈
     */
    fun submitFeedback(content: String) {
        showProgressDialog()
        val feedbackAddModel = FeedbackAddModel()
        feedbackAddModel.content = content
        ApiServiceFactory.create(this)
            .addFeedback(feedbackAddModel, object : RestCallback<String>() {
                override fun onSuccess(dto: String?) {
                    ToastUtils.showToastInternal("反馈成功")
                    // Only success closes the screen. On error the typed text stays, so the user
                    // can submit again.
                    finish()
                }

                override fun onError(errorCode: String?, errorMessage: String?) {
                    super.onError(errorCode, errorMessage)
                    ToastUtils.showToastInternal("反馈失败")
                }
            })
    }
}
