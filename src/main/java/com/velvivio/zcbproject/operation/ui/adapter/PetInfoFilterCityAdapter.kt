/*
 * Shows open cities as pill-shaped text items. Each item is cast to OpenCityListDto, and its name
 * and isSelect flag set the text, background and text color. It uses the same layout and styling
 * as the filter option list, so selected cities and selected filters look the same.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivio.lbpet.base.dto.OpenCityListDto
import com.velvivio.zcbproject.operation.R

class PetInfoFilterCityAdapter(datas: List<Any?>) :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.operation_item_pet_info_fliter, datas) {

    override fun convert(holder: BaseViewHolder, bean: Any) {
        // This cast throws ClassCastException for any item that is not an OpenCityListDto.
        bindItem(holder, bean as OpenCityListDto)
    }

    protected fun bindItem(helper: BaseViewHolder, itemBean: OpenCityListDto) {
        var btn:TextView = helper.getView(R.id.tvText)
        // A null city name becomes an empty string, so a recycled row never shows the previous
        // city.
        btn.text = if (itemBean.name == null) "" else itemBean.name
        if (itemBean.isSelect) {
            btn.setBackgroundResource(R.drawable.base_shape_faebed_gb_16dp_rc)
            btn.setTextColor(ContextCompat.getColor(mContext, R.color.text_fd5167))
        } else {
            btn.setBackgroundResource(R.drawable.base_shape_f5f5f5_gb_16dp_rc)
            btn.setTextColor(ContextCompat.getColor(mContext, R.color.my_color_222222))
        }
    }
}
