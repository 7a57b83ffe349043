/*
 * Shows filter options as pill-shaped text items. Each item is cast to PetInfoFilterDto, and its
 * label and isSelect flag set the text, background and text color. Selection is stored on the
 * items themselves, so code that flips isSelect must refresh the adapter before the row changes
 * color.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivio.lbpet.base.dto.PetInfoFilterDto
import com.velvivio.zcbproject.operation.R

class PetInfoFilterAdapter(datas: List<Any?>) :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.operation_item_pet_info_fliter, datas) {

    override fun convert(holder: BaseViewHolder, bean: Any) {
        // This cast throws ClassCastException if the list holds anything other than a
        // PetInfoFilterDto.
        bindItem(holder, bean as PetInfoFilterDto)
    }

    protected fun bindItem(helper: BaseViewHolder, itemBean: PetInfoFilterDto) {
        var btn:TextView = helper.getView(R.id.tvText)
        // A null label is shown as an empty string, so a recycled row does not keep the previous
        // item's text.
        btn.text = if (itemBean.label == null) "" else itemBean.label
        if (itemBean.isSelect) {
            btn.setBackgroundResource(R.drawable.base_shape_faebed_gb_16dp_rc)
            btn.setTextColor(ContextCompat.getColor(mContext, R.color.text_fd5167))
        } else {
            btn.setBackgroundResource(R.drawable.base_shape_f5f5f5_gb_16dp_rc)
            btn.setTextColor(ContextCompat.getColor(mContext, R.color.my_color_222222))
        }
    }
}
