/*
 * Lists past consultations, one row per ConsultationRecordDto wrapped in a MultiItemBean of item
 * type 0. Each row shows the pet avatar and nickname, the question, the doctor's reply and the
 * creation date. Entries that are not MultiItemBean, or whose dto is of another class, are left
 * unbound.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.dto.ConsultationRecordDto
import com.velvivio.lbpet.base.widgets.CustomImageView
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.utils.DateUtils
import com.velvivio.zcj_common_libs.image.ImageLoader

class InquiryHistoryAdapter(datas:MutableList<MultiItemEntity>): BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(datas) {

    init {
        addItemType(0, R.layout.operation_recycle_item_inquiry_history)
    }

    override fun convert(holder: BaseViewHolder, o: MultiItemEntity?) {
        bindItem(holder,o)
    }


    protected fun bindItem(helper: BaseViewHolder, entity: MultiItemEntity?) {
        if (entity is MultiItemBean<*>) {
            val mData = entity
            val itemData = mData.dto
            if (itemData is ConsultationRecordDto) {
                bindRecord(helper, itemData)
            }
        }
    }

    private fun bindRecord(holder:BaseViewHolder, dto: ConsultationRecordDto) {
        val mContext = holder.itemView.context
        val ivAvator : CustomImageView = holder.getView(R.id.ivAvator)
        val tvNickname : TextView = holder.getView(R.id.tvNickname)
        val tvQuestionDesc : TextView = holder.getView(R.id.tvQuestionDesc)
        val tvAnswer : TextView = holder.getView(R.id.tvAnswer)
        val tvTime : TextView = holder.getView(R.id.tvTime)
        ImageLoader.getInstance().loadImage(mContext, ivAvator, dto.petAttributeDTO.headId)
        tvNickname.text = dto.petAttributeDTO.nickname
        tvQuestionDesc.text = dto.content
        // TextUtils.isEmpty covers both null and "", and either case shows a fixed message saying
        // the consultation ended without a doctor's answer, so the answer line is not left blank.
        if(TextUtils.isEmpty(dto.replyContent)){
            tvAnswer.text = "问诊已结束，医生未作出回答"
        }else{
            tvAnswer.text = dto.replyContent
        }
        // This row shows the creation time through formatDate, while the detail adapter uses
        // formatDateTime for its entries.
        tvTime.text = DateUtils.formatDate(dto.createTime)
    }
}
