/*
 * Shows a vertical list of questions, each with a row of single-choice option tags, and writes the
 * user's choice back into the QuestionItem objects. The view owns one questions list and hands it
 * to EvaluateQuestionListAdapter in init, so setData refills that same list in place and only
 * needs a refresh. setReadOnly passes the flag to the adapter, which applies it to every flow
 * layout on the next bind. Each bind builds a new OptionTagAdapter for the item's options and
 * preselects the item's stored answer.
 */
package com.velvivio.zcbproject.operation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivio.lbpet.base.bean.QuestionItem
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.widgets.flowlayoutview.MyTagAdapterFlowLayout
import com.velvivio.zcj_common_libs.widgets.flowlayoutview.MyTagFlowLayout
import com.velvivio.zcj_common_libs.widgets.flowlayoutview.TagAdapter

class InquiryEvaluateLayout : FrameLayout {

    lateinit var recyclerView: RecyclerView
    lateinit var mAdapter: EvaluateQuestionListAdapter
    /**
     * Starts false, so the adapter is always created editable, and only setReadOnly changes it
     * afterward.
     */
    private var readOnly = false

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, set: AttributeSet?) : super(context, set) {
        init(context, set)
    }

    constructor(context: Context, set: AttributeSet?, defaultStyleAttr: Int) : super(
        context,
        set,
        defaultStyleAttr
    ) {
        init(context, set)
    }

    /**
     * Property initializers run before the secondary constructor bodies, so this list exists when
     * init hands it to the adapter. The adapter reads it directly, so it must be changed in place
     * and never reassigned.
     */
    val questions: ArrayList<QuestionItem> = arrayListOf()

    /**
     * 初始化
     * */
    fun init(context: Context, set: AttributeSet?) {
        // Built in code rather than inflated: the recycler fills the width, wraps its height and
        // lays rows out vertically.
        recyclerView = RecyclerView(context)
        val lp = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        addView(recyclerView, lp)
        mAdapter =
            EvaluateQuestionListAdapter(questions, readOnly)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = mAdapter
    }

    fun setData(list: List<QuestionItem>?) {
        // A null list leaves the current questions untouched but still triggers a redraw.
        if (list != null) {
            questions.clear()
            questions.addAll(list)
        }
        mAdapter.notifyDataSetChanged()
    }

    fun setReadOnly(value: Boolean) {
        readOnly = value
        // The adapter only stores the flag, so the full refresh is what rebinds every row and lets
        // existing flow layouts pick it up.
        mAdapter.setReadOnly(value)
        mAdapter.notifyDataSetChanged()
    }

    class EvaluateQuestionListAdapter(data: List<QuestionItem>, private var readOnly :Boolean) :
        BaseQuickAdapter<QuestionItem, BaseViewHolder>(
            R.layout.operation_layout_item_evaluate_question,
            data
        ) {


        fun setReadOnly(value: Boolean) {
            readOnly = value
        }

        override fun convert(helper: BaseViewHolder, item: QuestionItem) {
            bindQuestion(helper, item)
        }

        protected fun bindQuestion(helper: BaseViewHolder, item: QuestionItem) {
            val context = helper.itemView.context

            val tvQuestion = helper.getView(R.id.tvQuestion) as TextView
            val flowlayout = helper.getView(R.id.flowlayout) as MyTagAdapterFlowLayout

            tvQuestion.text = item.question
            flowlayout.maxSelectCount = 1
            flowlayout.setReadOnly(readOnly)
            val adapter = OptionTagAdapter(context, item.options)
            // Only an index inside the options list is preselected. For example, an answer of -1,
            // or an answer of 3 with three options, shows nothing selected.
            if (item.answer >= 0 && item.answer < item.options.size) {
                adapter.setSelectedList(item.answer)
            }
            flowlayout.setAdapter(adapter)
            // Registered on each bind with this row's item, so a selection on the row updates the
            // question it was bound to.
            flowlayout.setOnSelectListener {
                onOptionSelected(item, it)
            }
        }

        private fun onOptionSelected(item: QuestionItem, optionIdxs: Set<Int>) {
            // An empty selection keeps the previous answer instead of clearing it. Otherwise the
            // first index in the set is stored as the answer.
            if (optionIdxs.isNotEmpty()) {
                item.answer = optionIdxs.first()
            }
        }
    }

    class OptionTagAdapter(
        private val context: Context,
        datas: List<QuestionItem.OptionItem>
    ) : TagAdapter<QuestionItem.OptionItem>(datas) {
        override fun getView(parent: MyTagFlowLayout, position: Int, t: QuestionItem.OptionItem?): View {
            val inflater = LayoutInflater.from(context)
            // Inflated with attachToRoot false because the flow layout adds the returned view
            // itself. A null option leaves the text null.
            val v = inflater.inflate(
                R.layout.operation_layout_item_evaluate_option,
                parent as ViewGroup,
                false
            )
            val tvOption: TextView = v.findViewById(R.id.tvOption)
            tvOption.text = t?.desc
            return v
        }
    }

}
