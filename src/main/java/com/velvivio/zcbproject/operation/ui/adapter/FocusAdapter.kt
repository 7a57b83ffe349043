/*
 * Single-layout adapter whose binding reads nothing from the item, so every row behaves the same.
 * Each bind attaches a throttled click to the row's tvFocus view, and that click shows a fixed
 * toast.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils

class FocusAdapter : BaseQuickAdapter<MultiItemEntity, BaseViewHolder> {

    constructor(data: List<MultiItemEntity>) : super(R.layout.operation_item_foucs, data) {
    }

    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        bindFocus(helper,item)
    }

    protected fun bindFocus(helper:BaseViewHolder?,item:MultiItemEntity?){
        // The holder is nullable in this signature; a null holder yields a null view, and then no
        // listener is attached.
        val tvFoucs = helper?.getView<TextView>(R.id.tvFocus)
        if (tvFoucs != null) {
            // The listener is attached again on every bind, so recycled rows get it too.
            ViewClickUtils.clickWithInterval(tvFoucs){
                ToastUtils.showToastInternal("关注")
            }
        }

    }
}
