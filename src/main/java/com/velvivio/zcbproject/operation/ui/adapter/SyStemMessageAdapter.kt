/*
 * Binds system messages to rows showing a title, a description and a formatted push time. Only
 * MultiItemBean entries are bound, and their dto is cast to SystemMessageDetailDto.ContentBean.
 * Any other entity leaves the row's views untouched.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.dto.SystemMessageDetailDto
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.utils.DateUtils

/**
 * 系统消息适配器
 */
class SyStemMessageAdapter(data: MutableList<MultiItemEntity>) :
    BaseQuickAdapter<MultiItemEntity, BaseViewHolder>(R.layout.item_system_msg_layout, data) {

    override fun convert(holder: BaseViewHolder, entity: MultiItemEntity) {
        bindMessage(holder, entity)
    }

    private fun bindMessage(helper: BaseViewHolder, item: MultiItemEntity) {

        if (item is MultiItemBean<*>) {
            // This expects every MultiItemBean dto here to be a ContentBean. The cast throws for
            // any other type or for null.
            val dto = item.dto as SystemMessageDetailDto.ContentBean
            val tvTitle: TextView = helper.getView(R.id.tvTitle)
            val tvContent: TextView = helper.getView(R.id.tvContent)
            val tvTime: TextView = helper.getView(R.id.tvTime)

            // Null title or description becomes empty text, so a reused row does not show an
            // earlier message's text.
            tvTitle.text = dto.title ?: ""
            tvContent.text = dto.description ?: ""

            // The time is set only for a positive pushTime; otherwise tvTime is left empty.
            // Formatting errors are printed and not rethrown.
            tvTime.text = ""
            if (dto.getPushTime() > 0) {
                try {
                    tvTime.text = DateUtils.formatDate(dto.getPushTime().toLong())
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }

    }

}
