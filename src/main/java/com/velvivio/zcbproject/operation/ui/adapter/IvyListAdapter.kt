/*
 * Binds diary log entries into a multi-type list in which each of seven item types has its own
 * layout. convert hands every row to bindItem. When the item carries a DTO, bindItem shows the log
 * block with a date and the content; when it carries none, it hides the log block and shows the
 * flower view. bindItem looks up llLog and ivFlower for every type, so each registered layout is
 * expected to contain them.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.dto.IvyDiaryDetailDTO
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.utils.DateUtils

/**
 *  日志
 */
class IvyListAdapter(datas: List<MultiItemBean<IvyDiaryDetailDTO>>) : BaseMultiItemQuickAdapter<MultiItemBean<IvyDiaryDetailDTO>, BaseViewHolder>(datas) {

    /**
     * Item types 1 to 7 each map to their own layout, so the type on each MultiItemBean picks
     * which layout is inflated.
     */
    init {
        addItemType(1, R.layout.operation_layout_ivy_item1);
        addItemType(2, R.layout.operation_layout_ivy_item2);
        addItemType(3, R.layout.operation_layout_ivy_item3);
        addItemType(4, R.layout.operation_layout_ivy_item4);
        addItemType(5, R.layout.operation_layout_ivy_item5);
        addItemType(6, R.layout.operation_layout_ivy_item6);
        addItemType(7, R.layout.operation_layout_ivy_item7);
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemBean<IvyDiaryDetailDTO>) {
        bindItem(helper, item)
    }

    /**
     * 绑定内容
     */
    protected fun bindItem(helper: BaseViewHolder, item:  MultiItemBean<IvyDiaryDetailDTO>) {
        val llLog = helper.getView<View>(R.id.llLog)
        val ivFlower = helper.getView<View>(R.id.ivFlower)
        if (item.dto != null) {
            llLog.visibility = View.VISIBLE
            ivFlower.visibility = View.GONE
            // The DTO is read into a local and checked again so Kotlin can smart-cast it to
            // non-null.
            val dto = item.dto
            val tvDate = helper.getView<TextView>(R.id.tvDate)
            val tvContent = helper.getView<TextView>(R.id.tvContent)
            if (dto != null) {
                // A createTime of 0 counts as unset and shows an empty date rather than a
                // formatted epoch-zero date.
                tvDate.text =if (dto.createTime == 0L) "" else DateUtils.formatDate(dto.createTime)
                tvContent.text = dto.content
            }
        } else {
            // Both branches set both visibilities because rows are recycled; otherwise a reused
            // row could keep the previous item's log or flower state.
            llLog.visibility = View.GONE
            ivFlower.visibility = View.VISIBLE
        }
    }
}
