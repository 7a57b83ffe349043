/*
 * Binds pet rows with an avatar, a nickname, a rights label and a card background, and marks one
 * row as selected. The selection is a single position held by the adapter, and each bind compares
 * it to the holder's current position. setSelectedPosition redraws every row, so the old marker
 * clears and the new one appears in one pass.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivio.lbpet.base.config.CardLevel
import com.velvivio.lbpet.base.dto.PetDto
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.image.ImageLoader

class RightPetAdapter :
    BaseQuickAdapter<PetDto, BaseViewHolder>(R.layout.operation_layout_right_pet_photo_item) {
    /**
     * This starts at 0, so the first pet shows as selected before setSelectedPosition is ever
     * called.
     */
    private var selectedPosition = 0

    override fun convert(holder: BaseViewHolder, item: PetDto) {
        bindPetItem(holder, item)
    }

    protected fun bindPetItem(holder: BaseViewHolder, bean: PetDto) {
        val context: Context = holder.itemView.context
        val ivAvatar = holder.getView<ImageView>(R.id.ivAvatar)
        val ivSelected = holder.getView<ImageView>(R.id.ivSelected)
        val ivCardTypeBg = holder.getView<ImageView>(R.id.ivCardTypeBg)
        val tvPetName = holder.getView<TextView>(R.id.tvPetName)
        val tvRight = holder.getView<TextView>(R.id.tvRight)
        // Pets with petType 2 get the petcatdefault placeholder; all others get
        // img_pethead_default.
        ImageLoader.instance().loadPet(
            context,
            ivAvatar,
            bean.headId,
            if (bean.petType == 2) R.mipmap.petcatdefault else R.mipmap.img_pethead_default
        )
        if (selectedPosition == holder.adapterPosition) ivSelected.setVisibility(View.VISIBLE) else ivSelected.setVisibility(
            View.INVISIBLE
        )
        // A null nickname shows as an empty name.
        tvPetName.setText(if (bean.nickname == null) "" else bean.nickname)
        val cardLevel = CardLevel.fromLevel(bean.rightsLevel)
        tvRight.text = cardLevel.label
        // Only the Normal and Platinum levels set a background here. Other levels leave the image
        // view as it is.
        if (cardLevel === CardLevel.Normal) {
            ivCardTypeBg.setImageResource(R.mipmap.ydm_base_bg_card_round_normal)
        } else if (cardLevel === CardLevel.Platinum) {
            ivCardTypeBg.setImageResource(R.mipmap.ydm_base_bg_card_round_platinum)
        }
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }
}
