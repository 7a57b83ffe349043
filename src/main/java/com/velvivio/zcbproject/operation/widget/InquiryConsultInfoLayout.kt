/*
 * Shows one inquiry question with its answer options in a three-column grid, each option marked by
 * a selected or unselected icon. setData fills the title, stores the question type in optionType
 * and copies the options into questions, which is the same list the adapter displays. Tapping an
 * option flips its select flag, clears the others when optionType is 1, and redraws the grid.
 * Selection is kept in the option beans themselves.
 */
package com.velvivio.zcbproject.operation.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivio.lbpet.base.bean.InquiryHelperQuestionOptionsBean
import com.velvivio.zcbproject.operation.R

class InquiryConsultInfoLayout : FrameLayout {

  lateinit var recyclerView: RecyclerView
  lateinit var mAdapter: EvaluateQuestionListAdapter
  /**
   * Handed to the adapter by reference, so clearing or filling it here changes what the grid shows
   * once notifyDataSetChanged runs.
   */
  val questions = ArrayList<InquiryHelperQuestionOptionsBean.OptionsListBean>()
  /**
   * 1 means single choice; any other value from data.type allows several selections.
   */
  var optionType = 1

  constructor(context: Context) : super(context) {
    initView(context, null)
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    initView(context, attrs)
  }

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
    context,
    attrs,
    defStyleAttr
  ) {
    initView(context, attrs)
  }


  @SuppressLint("NotifyDataSetChanged")
  fun initView(context: Context, attrs: AttributeSet?) {
    LayoutInflater.from(context)
      .inflate(R.layout.operation_layout_item_consult_info_question, this, true)

    mAdapter = EvaluateQuestionListAdapter(questions)
    val manager = GridLayoutManager(context, 3)
    this.findViewById<RecyclerView>(R.id.itemRecycleView).layoutManager = manager
    this.findViewById<RecyclerView>(R.id.itemRecycleView).adapter = mAdapter
    // Example in single-choice mode with option 2 selected: tapping option 0 selects 0 and clears
    // 2, and tapping 0 again clears it, leaving none selected.
    mAdapter.setOnItemClickListener { adapter, view, position ->

      // 单选：只切换点击项，其余取消；多选：只切换点击项
      if (optionType == 1) {
        for (index in 0 until questions.size) {
          if (index == position) {
            questions[index].select = !questions[index].select
          }else{
            questions[index].select = false
          }
        }
      } else {
        questions[position].select = !questions[position].select
      }
      mAdapter.notifyDataSetChanged()
    }

  }

  @SuppressLint("NotifyDataSetChanged")
  fun setData(data: InquiryHelperQuestionOptionsBean) {
    this.findViewById<TextView>(R.id.tvQuestion).text = data.title ?: ""
    questions.clear()
    // Type 1 shows the bare title; any other type appends the (可多选) suffix.
    optionType = data.type
    if (optionType == 1) {
      this.findViewById<TextView>(R.id.tvQuestion).text = data.title ?: ""
    } else {
      this.findViewById<TextView>(R.id.tvQuestion).text = "${data.title ?: ""}(可多选)"
    }
    if (null != data.optionsList) {
      if (data.optionsList!!.size > 0) {
        questions.addAll(data.optionsList!!)
        mAdapter.notifyDataSetChanged()
      }
    }
  }


  /**
   * The cast to MutableList<Any> keeps the same list object, so BaseQuickAdapter shows questions
   * directly and convert casts each item back to OptionsListBean.
   */
  class EvaluateQuestionListAdapter(data: MutableList<InquiryHelperQuestionOptionsBean.OptionsListBean>) :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.operation_layout_item_consult_option, data as MutableList<Any>) {


    override fun convert(holder: BaseViewHolder, item: Any) {
      bindItem(holder, item as InquiryHelperQuestionOptionsBean.OptionsListBean)
    }

    protected fun bindItem(helper: BaseViewHolder, item: InquiryHelperQuestionOptionsBean.OptionsListBean) {
      val tvOption = helper.getView<TextView>(R.id.tvOption)
      val ivOption = helper.getView<ImageView>(R.id.ivOption)
      tvOption.text = item.name
      // The icon is chosen from the bean's select flag on every bind, so the click handler must
      // notify the adapter after changing flags.
      if (item.select) {
        ivOption.setImageResource(R.mipmap.ydm_base_icon_inquiry_helper_option)
      } else {
        ivOption.setImageResource(R.mipmap.ydm_base_icon_inquiry_helper_option_false)
      }
    }
  }

}
