/*
 * Binds right-side menu entries, each with a label, a top icon, a message badge and a tap
 * callback. One adapter-wide selected flag picks the light or unlit icon for every row, and
 * setSelected redraws all rows so they switch together.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivio.lbpet.base.bean.RightBean
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.click

class RightMenuAdapter :
    BaseQuickAdapter<RightBean, BaseViewHolder>(R.layout.operation_layout_right_menu_item) {
    /**
     * This flag applies to the whole list, not to a single row.
     */
    private var selected: Boolean = false

    override fun convert(holder: BaseViewHolder, item: RightBean) {
        bindMenuItem(holder, item)
    }

    protected fun bindMenuItem(hodel: BaseViewHolder, bean: RightBean) {
        val tvItem = hodel.getView<TextView>(R.id.tvItem)
        val tvCount = hodel.getView<TextView>(R.id.tvCount)
        tvItem.text = bean.label
        if (selected) tvItem.setCompoundDrawablesWithIntrinsicBounds(
            0,
            bean.resIdLight,
            0,
            0
        ) else tvItem.setCompoundDrawablesWithIntrinsicBounds(0, bean.resIdUnlight, 0, 0)
        tvCount.setText(bean.msgCount.toString())
        // A count of zero or below hides the badge.
        tvCount.setVisibility(if (bean.msgCount <= 0) View.GONE else View.VISIBLE)
        // The callback is read from the bean on tap and gets the holder's position at that moment.
        // A bean without a callback makes the tap do nothing.
        tvItem.click {
            val callback = bean.callback
            if (callback != null) callback.invoke(
                hodel.adapterPosition,
                bean
            )
        }
    }

    fun setSelected(selected: Boolean) {
        this.selected = selected
        notifyDataSetChanged()
    }

}
