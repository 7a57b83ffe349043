/*
 * Shows each open city as a row whose selected state mirrors the item's isSelect flag, and reports
 * row taps through the adapter's child-click mechanism rather than a listener set here.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivio.lbpet.base.dto.OpenCityListDto
import com.velvivio.zcbproject.operation.R

class CertCitySelectAdapter(datas: MutableList<OpenCityListDto>) :
    BaseQuickAdapter<OpenCityListDto, BaseViewHolder>(R.layout.operation_item_pet_cert_select_city_new, datas) {

    override fun convert(helper: BaseViewHolder, item: OpenCityListDto) {
        convertCity(helper,item)
    }

    protected fun convertCity(
        helper: BaseViewHolder,
        item: OpenCityListDto
    ) {
        helper.setText(R.id.tvCityName,item.name)
        // Set on every bind so a recycled row never keeps the selection state of the city it
        // showed before.
        helper.getView<View>(R.id.rootView).isSelected = item.isSelect
        // 设置子控件的监听器
        helper.addOnClickListener(R.id.rootView)
    }
}
