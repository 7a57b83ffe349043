/*
 * Lists cities and marks one row as selected; setSelectedPosition stores the index and redraws
 * every row, and selectedCity reads the chosen entry back.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivio.lbpet.base.dto.CityDto
import com.velvivio.zcbproject.operation.R

class NoseprintSelectCityAdapter(datas: List<CityDto>) : BaseQuickAdapter<CityDto, BaseViewHolder>(R.layout.operation_item_pet_cert_select_city_new, datas) {

    private var selectedPosition: Int? = -1

    override fun convert(holder: BaseViewHolder, item: CityDto) {
        bindCity(holder, item)
    }

    protected fun bindCity(helper: BaseViewHolder, item: CityDto) {
        helper.setText(R.id.tvCityName, item.cityName)
        val v = helper.getView<View>(R.id.rootView)
        val pos = helper.adapterPosition
        v.isSelected = selectedPosition != null && pos == selectedPosition
        // Registers rootView for child clicks, so taps on it are reported through the adapter's
        // item-child click listener.
        helper.addOnClickListener(R.id.rootView)
    }

    fun setSelectedPosition(position: Int) {
        this.selectedPosition = position
        notifyDataSetChanged()
    }

    val selectedCity: CityDto?
        get() {
            // A null selection reads as 0, while the initial -1 or any index outside the list
            // gives null, such as position 3 in a three-city list.
            val pos = if (selectedPosition != null) selectedPosition!! else 0
            return if (pos in 0 until (mData?.size ?: 0)) {
                mData[pos]
            } else null
        }
}
