/*
 * Lists pets with a check icon on the chosen one, a photo, the owner's name and a breed label
 * resolved through PetDictionary. Selection starts at 0, so the first pet is checked and returned
 * by selectedPet before any call to setSelectedPosition. That method stores the new index and
 * redraws every row.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivio.lbpet.base.dto.PetDto
import com.velvivio.lbpet.base.utils.PetDictionary
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.image.ImageLoader

class NoseprintSelectPetAdapter(datas: MutableList<PetDto>) :
    BaseQuickAdapter<PetDto, BaseViewHolder>(R.layout.operation_item_noseprint_select_pet, datas) {

    private var selectedPosition = 0

    override fun convert(helper: BaseViewHolder, item: PetDto) {
        bindPet(helper, item)
    }

    protected fun bindPet(helper: BaseViewHolder, item: PetDto) {
        val ivCheck = helper.getView<ImageView>(R.id.ivCheck)
        val pos = helper.adapterPosition
        // Each bind sets one of the two icons, so a recycled row never keeps a stale check mark.
        if (pos == selectedPosition) {
            ivCheck.setImageResource(R.mipmap.ydm_base_icon_checked_red)//选择
        } else {
            ivCheck.setImageResource(R.mipmap.ydm_base_icon_unchecked_gray) //未选择
        }

        val ivPetPhoto = helper.getView<ImageView>(R.id.ivPetPhoto)
        ImageLoader.getInstance().load(
            helper.itemView.context,
            ivPetPhoto,
            3,
            item.photoFront,
            R.mipmap.common_new_default_error
        )
        val tvPetOwner = helper.getView<TextView>(R.id.tvPetOwner)
        // A null owner name shows only the label.
        tvPetOwner.text = "犬        主：" + (item.petOwnerName ?: "")
        helper.getView<TextView>(R.id.tvPetBreed).text = "犬只类别：" + PetDictionary.getInstance().getNameByType(
            item.petType,
            item.breed,
            item.breedOther
        )
    }

    fun setSelectedPosition(position: Int) {
        this.selectedPosition = position
        notifyDataSetChanged()
    }

    val selectedPet: PetDto?
        get() =
            if (selectedPosition in 0 until (mData?.size ?: 0)) {
                mData[this.selectedPosition]
            } else null
}
