/*
 * Lists places by name and address and reports a tapped row through the listener. Items of type 0
 * must be PoiDto objects themselves, not wrappers, because bindPoi casts the entity directly.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.velvivio.lbpet.base.dto.PoiDto
import com.velvivio.zcbproject.operation.R

class PoiListAdapter(datas: List<MultiItemEntity?>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(datas) {

    companion object

    interface OnPoiClickListener {
        fun onPoiClick(dto: PoiDto)
    }

    init {
        addItemType(0, R.layout.operation_recycle_item_poi_basic)
    }

    override fun convert(holder: BaseViewHolder, bean: MultiItemEntity) {
        bindItem(holder, bean)
    }

    protected fun bindItem(helper: BaseViewHolder, itemBean: MultiItemEntity) {
        // Other item types are skipped without binding, and only type 0 has a registered layout.
        if (itemBean.itemType == 0) {
            bindPoi(helper, itemBean)
        }
    }

    private fun bindPoi(holder: BaseViewHolder, baseBean: MultiItemEntity) {
        // A type-0 entity that is not a PoiDto makes this cast throw.
        val bean = baseBean as PoiDto
        //标题
        val tvName = holder.getView<TextView>(R.id.tvName)
        val tvAddress = holder.getView<TextView>(R.id.tvAddress)

        tvName.text = bean.name
        tvAddress.text = bean.address

        // The click handler is replaced on every bind, so the captured bean always matches the
        // place the row currently shows.
        holder.itemView.setOnClickListener { view: View? ->
            listener?.onPoiClick(bean)
        }
    }

    /**
     * The listener is read at tap time, so it can be set after rows are bound. When it is null,
     * taps are ignored.
     */
    var listener:OnPoiClickListener? = null

}
