/*
 * Binds each new-class video record into a card row, and gives only the row at adapter position 0
 * an extra banner image behind the card, with the card pushed down by a top margin. Rows are
 * recycled, so every bind first removes any banner left by an earlier bind. On other positions it
 * restores the card's layout params from a copy cached in a view tag on the first bind.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivio.lbpet.base.dto.NewClassVideoDto
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.utils.DensityUtils
import com.velvivio.zcj_common_libs.image.ImageLoader

class NewClassAdapter(datas: List<NewClassVideoDto.RecordsBean>) :
    BaseQuickAdapter<NewClassVideoDto.RecordsBean, BaseViewHolder>(R.layout.operation_item_new_class, datas) {

    override fun convert(helper: BaseViewHolder, item: NewClassVideoDto.RecordsBean?) {
        bindVideoItem(helper, item!!)
    }

    protected fun bindVideoItem(helper: BaseViewHolder, item: NewClassVideoDto.RecordsBean) {
        val pos = helper.adapterPosition
        val rlRoot = helper.getView<FrameLayout>(R.id.rlRoot)
        val rlChildItem = helper.getView<LinearLayout>(R.id.rlChildItem)
        // A recycled view that last showed position 0 still holds the banner, and removing it here
        // keeps banners from piling up or showing on later rows.
        rlRoot.findViewWithTag<View>(BANNER_TAG)?.let { rlRoot.removeView(it) }
        if (rlChildItem.getTag(R.id.rlChildItem) == null) {
            // Caches a copy of the card's layout params as they come from the layout on first
            // bind. It is a copy because the position-0 branch mutates the live params object in
            // place.
            rlChildItem.setTag(R.id.rlChildItem, FrameLayout.LayoutParams(rlChildItem.layoutParams as FrameLayout.LayoutParams))
        }
        if (pos == 0) {
            val ivBg = ImageView(mContext)
            ivBg.tag = BANNER_TAG
            ivBg.setImageResource(R.mipmap.common_bg_new_class)
            ivBg.scaleType = ImageView.ScaleType.CENTER_CROP
            val lp = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(mContext, 130f).toInt()
            )
            lp.gravity = Gravity.TOP
            ivBg.layoutParams = lp
            // Index 0 places the banner first among rlRoot's children, so the card from the layout
            // is drawn over it.
            rlRoot.addView(ivBg, 0)

            val params = rlChildItem.layoutParams as FrameLayout.LayoutParams
            params.gravity = Gravity.TOP
            params.setMargins(
                DensityUtils.dp2px(mContext, 11f).toInt(),
                DensityUtils.dp2px(mContext, 57f).toInt(),
                DensityUtils.dp2px(mContext, 11f).toInt(),
                DensityUtils.dp2px(mContext, 0f).toInt()
            )
            rlChildItem.layoutParams = params
        } else {
            // Sets a fresh copy, so a later position-0 bind that mutates these params cannot alter
            // the cached original.
            rlChildItem.layoutParams = FrameLayout.LayoutParams(rlChildItem.getTag(R.id.rlChildItem) as FrameLayout.LayoutParams)
        }

        val ivCover = helper.getView<ImageView>(R.id.ivCover)
        ImageLoader.getInstance().load(
            mContext, ivCover, item.poster,
            R.drawable.base_default_load_img_corner_left_right_top_10dp, 10f,
            10f, 0f, 0f
        )
        if (item.details!!.isEmpty()) {
            helper.getView<TextView>(R.id.tvDesc).visibility = View.GONE
        } else {
            helper.setText(R.id.tvDesc, item.details)
            helper.setVisible(R.id.tvDesc, true)
        }
        helper.setText(R.id.tvTitle, item.title)
        helper.setText(R.id.tvVideoPos, "已更新" + item.idx + "集")
    }

    private companion object {
        const val BANNER_TAG = "new_class_banner"
    }
}
