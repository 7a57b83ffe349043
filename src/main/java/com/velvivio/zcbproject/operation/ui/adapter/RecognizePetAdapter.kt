/*
 * Shows pet recognition candidates. Each DetectOneToManyDto gives a confidence percentage and one
 * photo, and a mask covers every row except the one at selectedPosition. Changing selectedPosition
 * does not redraw anything by itself; the caller must notify the adapter before the masks change.
 * The constructor takes no data, so items are supplied later.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivio.lbpet.base.dto.DetectOneToManyDto
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcj_common_libs.image.PriceUtils

class RecognizePetAdapter :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.operation_layout_pet_photo_item) {

    /**
     * Starts at 0, so the first row is unmasked before the user picks anything.
     */
    var selectedPosition: Int = 0

    protected override fun convert(holder: BaseViewHolder, bean: Any) {
        bindItem(holder, bean as DetectOneToManyDto)
    }

    protected fun bindItem(
        holder: BaseViewHolder,
        bean: DetectOneToManyDto
    ) {
        //tvConfidence
        var score= PriceUtils.format(bean.score)

        var tvConfidence: TextView = holder.getView(R.id.tvConfidence)
        // The formatted score is shown with a percent sign added, so a formatted value of 87.5
        // displays as 87.5%.
        tvConfidence.text = "${score}%"

        //photo
        var ivPhoto:ImageView = holder.getView(R.id.ivPhoto)

        // Photos are tried in the order front, left, right, and the first non-empty one is loaded
        // with the default image as placeholder. TextUtils.isEmpty also treats null as empty. When
        // all three are missing, the default is set directly so a recycled row does not keep an
        // old photo.
        if (!TextUtils.isEmpty(bean.photoFront)) {
            ImageLoader.instance().load(holder.itemView.context, ivPhoto, bean.photoFront, R.mipmap.ydm_base_pet_recognize_default)
        } else if (!TextUtils.isEmpty(bean.photoLeft)) {
            ImageLoader.instance().load(holder.itemView.context, ivPhoto, bean.photoLeft, R.mipmap.ydm_base_pet_recognize_default)
        } else if (!TextUtils.isEmpty(bean.photoRight)) {
            ImageLoader.instance().load(holder.itemView.context, ivPhoto, bean.photoRight, R.mipmap.ydm_base_pet_recognize_default)
        } else {
            ivPhoto.setImageResource(R.mipmap.ydm_base_pet_recognize_default)
        }

        // the mask is hidden only on the selected item
        val tvMask = holder.getView(R.id.tvMask) as ImageView
        // For example, selectedPosition 2 leaves only the third row unmasked. A value matching no
        // row, such as -1, masks every row.
        if (selectedPosition == holder.adapterPosition) {
            tvMask.visibility = View.INVISIBLE
        } else {
            tvMask.visibility = View.VISIBLE
        }
    }
}
