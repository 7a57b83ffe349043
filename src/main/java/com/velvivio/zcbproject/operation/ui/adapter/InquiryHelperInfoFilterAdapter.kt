/*
 * Shows one filter row per question-options bean and hands the whole bean to an
 * InquiryConsultInfoLayout, which draws it. The adapter keeps no state of its own. Holder and bean
 * are nullable, and binding is skipped when either the bean or the layout view is missing.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivio.lbpet.base.bean.InquiryHelperQuestionOptionsBean
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.widget.InquiryConsultInfoLayout

class InquiryHelperInfoFilterAdapter(mData: MutableList<InquiryHelperQuestionOptionsBean>) :
    BaseQuickAdapter<InquiryHelperQuestionOptionsBean, BaseViewHolder>(
        R.layout.operation_item_inquery_helper_info_filter_layout, mData
    ) {
    override fun convert(holder: BaseViewHolder?, item: InquiryHelperQuestionOptionsBean?) {
        bindFilter(holder,item)
    }


    protected fun bindFilter(holder: BaseViewHolder?, bean: InquiryHelperQuestionOptionsBean?) {
        val layout = holder?.getView<InquiryConsultInfoLayout>(R.id.inquiryPetInfoFilter)
        if (null != bean && null != layout) layout.setData(bean)
    }
}
