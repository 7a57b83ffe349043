/*
 * Shows a self-check questionnaire for the disease category passed in the intent, loads its
 * questions from the server and submits the chosen answers. initView reads the category, wires the
 * back, submit and scroll handlers, and attaches QuestionListAdapter to the shared questions list.
 * initData then fetches the category's question config, which loadQuestions turns into
 * QuestionItem entries that start unanswered before redrawing the list. Each row's single-select
 * flow layout writes the picked option index into its item, and the submit handler maps those
 * indices back to option ids for the request.
 */
package com.velvivio.zcbproject.operation.ui.diagnosis

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.zalritra.restlib.RestCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.bean.QuestionItem
import com.velvivio.lbpet.base.city.decoration.ColorDividerDecoration
import com.velvivio.lbpet.base.dto.ComprehensiveConfigDTO
import com.velvivio.lbpet.base.dto.DiseaseCategoryDTO
import com.velvivio.lbpet.base.dto.DiseaseQuestionComprehensiveDTO
import com.velvivio.lbpet.base.model.AppComprehensiveAddModel
import com.velvivio.lbpet.base.model.IdModel
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.setOnClick
import com.velvivio.zcj_common_libs.common.extensions.setOnThrottledClick
import com.velvivio.zcj_common_libs.utils.DensityUtil
import com.velvivio.zcj_common_libs.utils.Logger
import com.velvivio.zcj_common_libs.widgets.flowlayoutview.MyTagAdapterFlowLayout
import com.velvivio.zcj_common_libs.widgets.flowlayoutview.MyTagFlowLayout
import com.velvivio.zcj_common_libs.widgets.flowlayoutview.TagAdapter
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * 自诊Activity
 **/
@Route(path = "/operation/diagnosisSelf")
class DiagnosisSelfActivity : CommBaseActivity() {
    lateinit var mContext: Context
    /**
     * Null when the intent carries no "key_category" extra; both requests then fall back to
     * category id 0 and no titles are filled in.
     */
    private var category: DiseaseCategoryDTO? = null

    override fun getLayoutId(): Int {
        return R.layout.operation_activity_diagnosis_self
    }

    override fun initView() {
        mContext = this
        category = intent?.getSerializableExtra("key_category") as DiseaseCategoryDTO?

        findViewById<ImageView>(R.id.iv_back).setOnClick {
            finish()
        }

        findViewById<TextView>(R.id.tvCommit).setOnThrottledClick {
            val appModel = AppComprehensiveAddModel().apply {
                categoryId = category?.id ?: 0
                questions = arrayListOf()
            }
            // Stays true only if every question has an answer; the first unanswered question stops
            // the loop and blocks the submit. With an empty questions list the loop never runs, so
            // a request with no questions is still sent.
            var isFinish = true
            for (item in questions) {
                val bean = AppComprehensiveAddModel.QuestionsBean().apply {
                    this.id = item.id
                }
                if (item.answer != -1) {  //已回答, 加入列表
                    // answer is an index into options, not an id: an answer of 2 sends
                    // options[2].id for that question.
                    val answerId = item.options[item.answer].id
                    bean.diseaseQuestionOptionsList = listOf(
                        AppComprehensiveAddModel.QuestionsBean.DiseaseQuestionOptionsListBean(
                            answerId
                        )
                    )
                    appModel.questions.add(bean)
                } else {
                    isFinish = false
                    break
                }

            }

            if (!isFinish) {
                ToastUtils.showToastInternal("请先完整回答相关自查问题")
                return@setOnThrottledClick
            }
            // The dialog is dismissed in both onSuccess and onError, so each outcome clears it.
            showProgressDialog()
            ApiServiceFactory.create(this)
                .addComprehensiveDiagnosis(appModel, object : RestCallback<DiseaseQuestionComprehensiveDTO>() {
                    override fun onSuccess(t: DiseaseQuestionComprehensiveDTO?) {
                        dismissProgressDialog()
                        // A null body closes the dialog but leaves the screen open with no
                        // message.
                        t?.let {
                            // Finishing this activity before opening the result means back from
                            // the result screen does not return to the questionnaire.
                            finish()
                            OperationRouter.instance.openDiagnosisSelfResult(mContext, it)
                        }
                    }

                    override fun onError(error_code: String?, error: String?) {
                        dismissProgressDialog()
                        error?.let { ToastUtils.showToastInternal(it) }
                    }
                })
        }

        // The title bar uses two thresholds: it appears at 15dp or more and hides at 10dp or less.
        // Between them nothing changes, so scrolling back from 20dp to 12dp keeps the title shown.
        findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            val scrollYdp = DensityUtil.px2dp(scrollY, mContext)
            val deltaHeight = 15f

            Logger.d("scrollYdp:" + scrollYdp + " deltaHeight:" + deltaHeight)
            if (scrollYdp >= deltaHeight) {
                // Checking for INVISIBLE first means the background color is set only when the bar
                // switches, not on every scroll event.
                if (findViewById<LinearLayout>(R.id.llTopTitle).visibility == View.INVISIBLE) {
                    findViewById<LinearLayout>(R.id.llTopTitle).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.top_bar).setBackgroundColor(ContextCompat.getColor(
                        mContext,
                        R.color.common_color_blue2
                    ))
                }
            } else {
                val delta = deltaHeight - 5
                if (scrollYdp <= delta) {
                    findViewById<LinearLayout>(R.id.llTopTitle).visibility = View.INVISIBLE
                    findViewById<LinearLayout>(R.id.top_bar).setBackgroundColor(ContextCompat.getColor(
                        mContext,
                        R.color.transparent
                    ))
                }
            }
        })

        // The adapter holds the same questions list instance, so the clear and add calls in
        // loadQuestions reach the screen after notifyDataSetChanged.
        mAdapter = QuestionListAdapter(questions)
        findViewById<RecyclerView>(R.id.rvContent).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rvContent).addItemDecoration(ColorDividerDecoration(mContext, R.color.transparent, 6f))
        findViewById<RecyclerView>(R.id.rvContent).adapter = mAdapter
    }


    override fun initData() {
        category?.also { item ->
            findViewById<TextView>(R.id.title_name).text = item.chinese
            findViewById<TextView>(R.id.tvCategory).text = item.chinese
            findViewById<TextView>(R.id.tvCategoryEnglish).text = item.english
        }

        val model = IdModel()
        // The server receives id 0 when no category was passed.
        model.id = (category?.id ?: 0).toLong()
        ApiServiceFactory.create(this)
            .listComprehensiveByCategory(model, object : RestCallback<ComprehensiveConfigDTO>() {
                override fun onSuccess(t: ComprehensiveConfigDTO?) {
                    t?.let {
                        loadQuestions(it)
                    }
                }

                // Failures are left to RestCallback's default handling; the list stays empty and
                // submit has nothing to send.
                override fun onError(error_code: String?, error: String?) {
                    super.onError(error_code, error)
                }
            })
    }

    /**
     * Shared by the adapter, loadQuestions and the submit handler, which reads each item's answer.
     */
    val questions = arrayListOf<QuestionItem>()

    private fun loadQuestions(item: ComprehensiveConfigDTO) {
        // Clearing first makes a repeated load replace the questions instead of appending to them.
        questions.clear()
        item.questionList.forEach {
            val q = QuestionItem().apply {
                id = it.id
                question = it.questionDescribe
                options = arrayListOf()
                // -1 marks an unanswered question; the submit handler checks for it.
                answer = -1
                it.diseaseQuestionOptionsList.forEach {
                    options.add(QuestionItem.OptionItem().apply {
                        id = it.id
                        desc = it.optionsName
                    })
                }
            }
            questions.add(q)
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Assigned only in initView, so calling loadQuestions before initView has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mAdapter: QuestionListAdapter

    class QuestionListAdapter(data: MutableList<QuestionItem>) :
        BaseQuickAdapter<QuestionItem, BaseViewHolder>(
            R.layout.operation_layout_item_diagnosis_self_question,
            data
        ) {

        override fun convert(helper: BaseViewHolder, item: QuestionItem) {
            bindQuestion(helper, item)
        }

        protected fun bindQuestion(helper: BaseViewHolder, item: QuestionItem) {
            val context = helper.itemView.context
            val tvQuestion = helper.getView<TextView>(R.id.tvQuestion)
            val flowlayout = helper.getView<MyTagAdapterFlowLayout>(R.id.flowlayout)
            tvQuestion.text = item.question
            // Limiting selection to one option makes the listener's set hold at most one index,
            // which becomes the answer.
            flowlayout.setMaxSelectCount(1)
            val adapter = OptionAdapter(context, item.options)
            flowlayout.setAdapter(adapter)
            // The first selected position becomes the answer
            flowlayout.setOnSelectListener {
                // An empty set, as when an option is deselected, leaves the previous answer in
                // place rather than resetting it to -1.
                if (it.isNotEmpty()) {
                    item.answer = it.first()
                }
            }

        }

    }

    class OptionAdapter(
        private val mContext: Context,
        datas: List<QuestionItem.OptionItem>
    ) :
        TagAdapter<QuestionItem.OptionItem>(datas) {

        /**
         * Each option is drawn as a plain text tag; a null item or description leaves the text
         * empty.
         */
        override fun getView(parent: MyTagFlowLayout?, position: Int, t: QuestionItem.OptionItem?): View {

            // Inflating with attachToRoot false returns the tag view unattached, so the flow
            // layout can add it itself.
            val view = LayoutInflater.from(mContext).inflate(R.layout.operation_layout_item_diagnosis_self_option, parent, false)
            val tvOption = view.findViewById<TextView>(R.id.tvOption)
            tvOption.text = t?.desc
            return view
        }
    }


}
