/*
 * Shows one inquiry as a multi-type list with an action bar whose state follows the inquiry's
 * status. loadDetail fetches the detail for the intent's "id" and sets the llDoing and llEvaluate
 * bars from status and commentStatus. It then rebuilds the list: the first supplement becomes type
 * 0 with pet and guide data, and the other supplements become type 1 or 2 by roleType. The
 * questionnaire, when present, becomes a single type-3 item. Appending a question runs through
 * AppendAskDialog and submitSupplement, then reloads the detail. Ending the inquiry runs through
 * HintDialog and completeConsultation, and the bars are updated locally without a reload.
 */
package com.velvivio.zcbproject.operation.ui.inquiry

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.zalritra.restlib.RestCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.velvivio.lbpet.base.analytics.EventTracker
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.bean.QuestionItem
import com.velvivio.lbpet.base.dto.ConsultationDetailDto
import com.velvivio.lbpet.base.event.CompleteInquiryEvent
import com.velvivio.lbpet.base.model.ConsultationDetailModel
import com.velvivio.lbpet.base.model.ConsultationSupplementAddModel
import com.velvivio.lbpet.base.model.IdCollectModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.base.ZCBBaseListActivity
import com.velvivio.zcbproject.operation.ui.adapter.InquiryDetailListAdapter
import com.velvivio.zcbproject.operation.widget.filter.HintDialog
import com.velvivio.zcbproject.operation.widget.filter.LoadingDialog2
import com.velvivio.zcj_common_libs.common.extensions.clickWithTrigger
import com.velvivio.zcj_common_libs.utils.DensityUtils
import de.greenrobot.event.EventBus
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation//inquiryDetail")
class InquiryDetailActivity : ZCBBaseListActivity() {

    /**
     * Set once in onViewReady from the "id" extra, or 0 if absent. Every request this screen sends
     * carries it.
     */
    var inquiryId = 0
        private set

    /**
     * Created lazily on the first append-ask and reused afterwards. setActivity ties it to this
     * activity, and onDestroy clears that link.
     */
    var supplementDialog: AppendAskDialog? = null
        private set

    private var loadingDialog: LoadingDialog2? = null
    private var confirmDialog: HintDialog? = null

    private lateinit var context: Context

    override fun beforeInit() {
        // context is lateinit, and loadDetail, createAdapter and the dialogs use it, so touching
        // it before this assignment throws.
        context = this
        findViewById<CustomTitleBar>(R.id.titleBar).title = "问诊详情"
    }

    override fun getLayoutRes(): Int = R.layout.operation_activity_inquiry_detail

    override fun onViewReady() {
        // This must run before loadDetail at the end of this method, because loadDetail sends the
        // id.
        inquiryId = intent.getIntExtra("id", 0)
        // Both pull gestures are off because the whole detail arrives in one response and there
        // are no pages to fetch.
        getRefreshLayout()?.setPullUpEnable(false)
        getRefreshLayout()?.setPullDownEnable(false)

        findViewById<TextView>(R.id.tvEvaluate).clickWithTrigger {
            OperationRouter.openInquiryEvaluate(this, inquiryId)
        }

        findViewById<TextView>(R.id.tvAppendAsk).clickWithTrigger {
            showSupplementDialog()
        }

        findViewById<TextView>(R.id.tvComplete).clickWithTrigger {
            showEndDialog()
        }

        loadDetail()
    }

    /**
     * The confirm dialog is built once, and its yes button calls endConsultation. Later taps reuse
     * the same instance.
     */
    private fun showEndDialog() {
        if (confirmDialog == null){
            confirmDialog = HintDialog(this)
            confirmDialog?.setTitle("是否确认结束当前问诊？")
            confirmDialog?.setYesButton("确认"){
                endConsultation()
            }
        }
        confirmDialog?.show()
    }

    /**
     * On success the bars are switched directly to the evaluate state rather than reloaded,
     * CompleteInquiryEvent is posted for listeners, and the evaluation screen opens. No onError is
     * overridden, so failures take RestCallback's default handling.
     */
    private fun endConsultation() {
        val model = IdCollectModel()
        model.setId(inquiryId)
        ApiServiceFactory.create(context).completeConsultation(model, object :RestCallback<String>(){
            override fun onSuccess(dto: String?) {
                ToastUtils.showToastInternal("结束成功！")
                findViewById<LinearLayout>(R.id.llDoing).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llEvaluate).visibility = View.VISIBLE
                EventBus.getDefault().post(CompleteInquiryEvent())
                OperationRouter.openInquiryEvaluate(this@InquiryDetailActivity, inquiryId)
            }
        })
    }

    private fun showSupplementDialog() {
        // The submit listener is attached only at creation, and it forwards the text and image
        // URLs to submitSupplement.
        if (supplementDialog == null){
            supplementDialog = AppendAskDialog(context)
            supplementDialog?.setCanceledOnTouchOutside(false)
            supplementDialog?.setOnSubmitListener(object :AppendAskDialog.OnSubmitListener{
                override fun onSubmit(content: String, imageUrls: ArrayList<String>) {
                    submitSupplement(content, imageUrls)
                }
            })
        }
        supplementDialog?.show()
        // setActivity is called after every show, so the dialog is handed this activity on each
        // opening.
        supplementDialog?.setActivity(this)
    }

    private fun dismissSupplementDialog() {
        supplementDialog?.dismiss()
        // reset follows dismiss so the next opening starts with empty input.
        supplementDialog?.reset()
    }
    private fun submitSupplement(content: String, imageUrls: ArrayList<String>) {
        val model = ConsultationSupplementAddModel()
        model.setConsultationId(inquiryId)
        model.setSupplementContent(content)
        // The URLs are joined with ":::" and the trailing separator is trimmed. For example,
        // ["a","b"] becomes "a:::b". With no images, files is never set.
        if (imageUrls.size > 0){
            val sb = StringBuilder()
            for (url in imageUrls) {
                sb.append(url)
                sb.append(":::")
            }
            sb.setLength(sb.length - 3)
            model.setFiles(sb.toString())
        }
        ApiServiceFactory.create(context).addConsultationSupplement(model, object :
                RestCallback<String>() {
            override fun onSuccess(dto: String?) {
                // enableCommit is called on both success and error, so the dialog's submit button
                // is usable again either way.
                supplementDialog?.enableCommit()
                dismissSupplementDialog()
                EventTracker.trackInquirySubmitButton(this@InquiryDetailActivity)
                ToastUtils.showToastInternal("追问成功!")
                // Reloading makes the new supplement appear in the list.
                loadDetail()
            }
            override fun onError(errorCode: String?, errorMsg: String?) {
                super.onError(errorCode, errorMsg)
                supplementDialog?.enableCommit()
                ToastUtils.showToastInternal(errorMsg?:"")
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with request code 0x00 trigger a reload. Every result is then passed on to the
        // dialog so it can handle its own requests.
        if (requestCode == 0x00) {
            loadDetail()
        }
        supplementDialog?.handleActivityResult(requestCode, resultCode, data)
    }

    /**
     * Both paging hooks reload the full detail, because nothing is paged.
     */
    override fun requestFirstPage() {
        loadDetail()
    }

    override fun requestNextPage() {
        loadDetail()
    }

    private fun loadDetail() {
        val model = ConsultationDetailModel()
        model.setId(inquiryId)
        // On error the loading view is replaced by the retry view. On success only setListData is
        // called, and nothing here hides the loading view directly.
        getLoadingAndRetryManager()?.showLoading()
        ApiServiceFactory.create(context)
                .fetchInquiryDetail(model, object : RestCallback<ConsultationDetailDto>(){
                    override fun onSuccess(dto: ConsultationDetailDto?) {
                        dto?.run {
                            // status 0 shows the in-progress bar. status 1 with commentStatus 0
                            // shows the evaluate bar. Any other combination hides both. For
                            // example, status 1 with commentStatus 1 hides both bars and appends
                            // the questionnaire below.
                            if (status == 0){
                                findViewById<LinearLayout>(R.id.llDoing).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.llEvaluate).visibility = View.GONE
                            }else{
                                if (status == 1 && commentStatus == 0){
                                    findViewById<LinearLayout>(R.id.llDoing).visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.llEvaluate).visibility = View.VISIBLE
                                }else{
                                    findViewById<LinearLayout>(R.id.llDoing).visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.llEvaluate).visibility = View.GONE
                                }
                            }

                            val mList = ArrayList<MultiItemEntity>()
                            for (index in consultationSupplements.indices) {
                                val item = consultationSupplements[index]
                                val multiItemBean = MultiItemBean<ConsultationDetailDto.ConsultationSupplementsBean>()
                                multiItemBean.dto = item
                                // roleType 2 maps to item type 1, and every other roleType maps to
                                // type 2.
                                if (item.roleType == 2){
                                    multiItemBean.itemType = 1
                                }else{
                                    multiItemBean.itemType = 2
                                }

                                // 首条附带宠物信息与问诊引导，单独使用类型 0
                                if (index == 0){
                                    item.pet = petAttributeDTO
                                    item.consultationGuideList = consultationGuideList
                                    multiItemBean.itemType = 0
                                }
                                mList.add(multiItemBean)
                            }

                            // One type-3 item holding all questions is added only when the inquiry
                            // is finished and rated and the comment list is non-empty.
                            if (status == 1 && commentStatus == 1){
                                val evnetList = this.consultationComments
                                if (evnetList.isNotEmpty()){
                                    val multiItemBean = MultiItemBean<ArrayList<QuestionItem>>()
                                    val questions = ArrayList<QuestionItem>()
                                    for (bean in this.consultationComments) {
                                        val question = QuestionItem()
                                        question.question = bean.questionContent
                                        question.id = bean.id
                                        question.options = ArrayList()
                                        for (option in bean.optionList) {
                                            question.options.add(QuestionItem.OptionItem(option))
                                        }
                                        // answer is the position of optionName in optionList. For
                                        // example, options [A,B,C] with optionName B give answer
                                        // 1. If no option matches, answer is never assigned.
                                        var i = 0
                                        for (option in bean.optionList) {
                                            if (option == bean.optionName) {
                                                question.answer = i
                                                break
                                            }
                                            i += 1
                                        }
                                        questions.add(question)
                                    }
                                    multiItemBean.dto = questions
                                    multiItemBean.itemType = 3
                                    mList.add(multiItemBean)
                                }
                            }

                            setListData(mList, mList.size, true)
                        }
                    }

                    override fun onError(errorCode: String?, errorMsg: String?) {
                        getLoadingAndRetryManager()?.showRetry()
                    }
                })
    }

    override fun createAdapter(): BaseQuickAdapter<MultiItemEntity, BaseViewHolder> {
        // The adapter is built once, with an inflated header view and a footer spacer. Later calls
        // return the same instance.
        if (null == adapter) {
            adapter = InquiryDetailListAdapter(ArrayList())

            val headView = LayoutInflater.from(context).inflate(R.layout.operation_layout_inquiry_detail_header, null, false)
            adapter?.addHeaderView(headView)

            val footerView = ImageView(context)
            // The footer is 10dp tall, converted to pixels. At density 3 that is 30px.
            val height = DensityUtils.dp2px(context, 10f).toInt()
            footerView.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
            adapter?.addFooterView(footerView)

            adapter?.setOnItemClickListener(ItemClickListener())
        }
        return adapter as BaseQuickAdapter<MultiItemEntity, BaseViewHolder>
    }

    /**
     * Lazily creates a single LoadingDialog2 and reuses it. This dialog is separate from the
     * loading-and-retry manager that loadDetail uses.
     */
    fun showLoading() {
        if (loadingDialog == null){
            loadingDialog = LoadingDialog2(this)
        }
        loadingDialog?.show()
    }

    fun hideLoading() {
        loadingDialog?.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The dialog's link to this activity is cleared before the dialog is dismissed.
        supplementDialog?.setActivity(null)
        supplementDialog?.dismiss()
    }
    /**
     * Item clicks are received and ignored. Taps on list rows do nothing.
     */
    class ItemClickListener : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        }
    }
}
