/*
 * Supplies one tag view per search label for a flow layout and forwards selections to an optional
 * listener. getView inflates a row layout and fills its text from the label at the given index.
 * onSelected runs the base selection handling and then passes the index and view to the listener
 * set through setItemClickListener.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.velvivio.lbpet.base.dto.DoctorSearchLabelDto
import com.velvivio.lbpet.base.event.EventBusSearchModel
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.widgets.flowlayoutview.MyTagFlowLayout
import com.velvivio.zcj_common_libs.widgets.flowlayoutview.TagAdapter

/**
 * 搜索标签
 */
class DoctorSearchLabelAdapter(private val context: Context?, datas: List<DoctorSearchLabelDto>) :
    TagAdapter<DoctorSearchLabelDto>(datas) {

    /**
     * Stays null until setItemClickListener is called; while null, selections still reach the base
     * class but nothing else is notified.
     */
    private var itemClickListener: ((Int, View) -> Unit)? = null

    private val searchModel = EventBusSearchModel()

    /**
     * getView reads labels by index. It is the same list handed to the base TagAdapter and is
     * never reassigned here, so the non-null assertion in getView holds.
     */
    private var labels: List<DoctorSearchLabelDto>? = datas

    override fun getView(parent: MyTagFlowLayout, i: Int, s: DoctorSearchLabelDto): View {
        val inflater = LayoutInflater.from(parent.context)
        val inflate = inflater.inflate(R.layout.flow_searchisitory_layout, null, false)
        val tvText: TextView = inflate.findViewById(R.id.tvText)
        tvText.text = labels!![i].label
        // The tag the flow layout receives is the tvText view found in the inflated layout.
        return tvText
    }

    override fun onSelected(i: Int, view: View) {
        // The base selection handling runs before the listener is invoked.
        super.onSelected(i, view)
        itemClickListener?.invoke(i, view)
    }

    override fun unSelected(i: Int, view: View) {
        super.unSelected(i, view)
    }

    override fun setSelected(i: Int, s: DoctorSearchLabelDto): Boolean {
        return super.setSelected(i, s)
    }

    fun setItemClickListener(itemClickListener: ((Int, View) -> Unit)?) {
        this.itemClickListener = itemClickListener
    }

}
