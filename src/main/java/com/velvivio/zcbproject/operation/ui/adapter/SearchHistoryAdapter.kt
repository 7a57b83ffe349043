/*
 * Turns each search-history entry into a text tag for a flow layout and reports taps through the
 * default EventBus. Selecting a tag writes its position into a shared EventBusSearchModel and
 * posts that model, so a subscriber can find which history entry was chosen by index into the same
 * list.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import com.velvivio.lbpet.base.bean.FoodHisitorySearchBean
import com.velvivio.lbpet.base.event.EventBusSearchModel
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.widgets.flowlayoutview.MyTagFlowLayout
import com.velvivio.zcj_common_libs.widgets.flowlayoutview.TagAdapter
import de.greenrobot.event.EventBus

class SearchHistoryAdapter : TagAdapter<FoodHisitorySearchBean> {
    private val context: Context
    /**
     * One model instance is changed and reposted on every selection, so subscribers receive the
     * same object each time.
     */
    private var searchModel = EventBusSearchModel()

    private var datas: List<FoodHisitorySearchBean>?

    constructor(context: Context, datas: List<FoodHisitorySearchBean>) :super(datas) {
        this.context = context
        this.datas = datas
    }

    override fun getView(parent: MyTagFlowLayout, position: Int, s: FoodHisitorySearchBean): View {
        // The context given to the constructor must be an Activity, otherwise this cast throws.
        var itemView = (context as Activity).getLayoutInflater().inflate(com.velvivio.zcbproject.operation.R.layout.flow_searchisitory_layout, null, false)
        val tvText = itemView.findViewById(com.velvivio.zcbproject.operation.R.id.tvText) as TextView
        tvText.text = datas!!.get(position).name
        // The tag is the TextView itself, not the inflated root, and its text comes from datas at
        // position rather than from s.
        return tvText
    }

    override fun onSelected(position: Int, view: View) {
        super.onSelected(position, view)
        // For example, tapping the third tag posts the model with pos set to 2.
        searchModel.pos = position
        EventBus.getDefault().post(searchModel)

    }

    override fun onUnselected(position: Int, view: View) {
        super.onUnselected(position, view)
    }

    override fun setSelected(position: Int, s: FoodHisitorySearchBean): Boolean {
        return super.setSelected(position, s)
    }

}
