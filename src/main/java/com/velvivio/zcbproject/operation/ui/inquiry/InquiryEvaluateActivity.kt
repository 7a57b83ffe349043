/*
 * Shows a consultation rating form and sends the chosen answers. Questions are fetched at data
 * init and turned into QuestionItem entries with their options. They are handed to
 * InquiryEvaluateLayout, which is made editable and keeps each question's picked answer index. On
 * submit, the layout's questions are read back into a ConsultationCommentAddModel tagged with the
 * intent's consultation id, and a successful send returns RESULT_OK and closes the screen.
 */
package com.velvivio.zcbproject.operation.ui.inquiry

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.zalritra.restlib.RestCallback
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.bean.QuestionItem
import com.velvivio.lbpet.base.dto.InquiryEvaluateDto
import com.velvivio.lbpet.base.model.ConsultationCommentAddModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.rest.entity.BaseReq
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.widget.InquiryEvaluateLayout
import com.velvivio.zcj_common_libs.common.extensions.click
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation//inquiryEvaluate")
class InquiryEvaluateActivity : CommBaseActivity() {

	/**
	 * Assigned in onShow; loadQuestions and submitComment both read it, so onShow must run before
	 * either request is made.
	 */
	private lateinit var mContext: Context

	override fun getLayoutId(): Int {
		return R.layout.operation_activity_inquiry_evaluate
	}

	override fun onInitData() {
		loadQuestions()
	}

	private var consultationId = 0

	override fun onShow() {
		mContext = this
		// A missing extra yields 0, which is sent as 0L on submit.
		consultationId = intent.getIntExtra("id", 0)

		findViewById<CustomTitleBar>(R.id.titleBar).setTitle("问诊评价")
		findViewById<CustomTitleBar>(R.id.titleBar).setBack { finish() }
		findViewById<InquiryEvaluateLayout>(R.id.evaluateLayout).setReadOnly(false)
		findViewById<TextView>(R.id.tvSubmit).click { submitComment() }
		findViewById<TextView>(R.id.tvBackHome).click {
			// Back-home reports RESULT_OK too, the same result as a successful submit.
			setResult(Activity.RESULT_OK)
			finish()
		}
	}

	private fun submitComment() {
		val model = ConsultationCommentAddModel().apply {
			consultationId = this@InquiryEvaluateActivity.consultationId.toLong()
			val list = mutableListOf<ConsultationCommentAddModel.QuestionOptionListBean>()
			// Every question becomes one entry, answered or not, so the list size equals the
			// question count.
			findViewById<InquiryEvaluateLayout>(R.id.evaluateLayout).questions.forEach {
				val option = ConsultationCommentAddModel.QuestionOptionListBean()
				option.questionId = it.id
				option.questionName = it.question
				// only answered questions carry an option
				if (it.answer >= 0 && it.answer < it.options.size) {
					option.optionId = (it.options[it.answer] as QuestionItem.OptionItem).id
					option.optionName = (it.options[it.answer] as QuestionItem.OptionItem).desc
				}
				list.add(option)
			}
			questionOptionList = list
		}
		ApiServiceFactory.create(mContext)
			.addConsultationComment(model, object : RestCallback<String>() {
				override fun onSuccess(result: String?) {
					// A null body becomes an empty string, and the body itself is not used.
					handleSubmitSuccess(result ?: "")
				}

				private fun handleSubmitSuccess(result: String) {
					setResult(Activity.RESULT_OK)
					ToastUtils.showToastInternal("评价成功!")
					finish()
				}

				override fun onError(errorCode: String?, msg: String?) {
					super.onError(errorCode, msg)
					// Passes an empty string when msg is null.
					ToastUtils.showToastInternal(msg ?: "")
				}
			})
	}

	private fun loadQuestions() {
		ApiServiceFactory.create(mContext)
			.listConsultationEvaluations(BaseReq(), object : RestCallback<List<InquiryEvaluateDto>>() {
				override fun onSuccess(result: List<InquiryEvaluateDto>?) {
					handleQuestions(result)
				}

				private fun handleQuestions(result: List<InquiryEvaluateDto>?) {
					// A null result leaves the form as it is; llContent becomes visible only after
					// questions are set.
					result?.let {
						findViewById<InquiryEvaluateLayout>(R.id.evaluateLayout).setData(it.map { dto ->
							QuestionItem().also { item ->
								item.question = dto.title
								item.id = dto.id
								// A fresh list per item, filled in the server's option order, so
								// answer indices follow that order.
								item.options = mutableListOf()
								dto.optionsList.forEach { bean ->
									item.options.add(QuestionItem.OptionItem(bean.name, bean.id))
								}
							}
						})
						findViewById<LinearLayout>(R.id.llContent).visibility = View.VISIBLE
					}
				}
			})
	}
}
