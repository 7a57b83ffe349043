/*
 * Binds a desktop label chip: its name, a selected or unselected colour scheme and a cover image
 * with rounded corners. The look depends on getLabelSelect on each FunDesktopLabelDto, so the chip
 * changes appearance only when it is bound again after that flag changes.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivio.lbpet.base.dto.FunDesktopLabelDto
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcbproject.operation.R

class DesktopLabelAdapter(data: MutableList<FunDesktopLabelDto>) : BaseQuickAdapter<FunDesktopLabelDto, BaseViewHolder>(R.layout.operation_item_desktop_label_layout, data) {

    override fun convert(pViewHolder: BaseViewHolder, pItem: FunDesktopLabelDto) {
        bindLabel(pViewHolder, pItem)
    }

    /**
     * A null item still has its text set to null, but its colours, background and image are left
     * as they were. A null helper skips every view write, and the image load then receives a null
     * ImageView.
     */
    protected fun bindLabel(helper: BaseViewHolder?, pItem: FunDesktopLabelDto?) {
        if (helper != null) {
            helper.setText(R.id.tvLabel, pItem?.getName())
        }
        val ivLabel: ImageView? = if (helper == null) null else helper.getView<ImageView>(R.id.ivLabel)
        if (pItem != null) {
            if (pItem.getLabelSelect()) {
                if (helper != null) {
                    helper.setTextColor(R.id.tvLabel, ContextCompat.getColor(mContext, R.color.my_color_white))
                }
                if (helper != null) {
                    helper.setBackgroundRes(R.id.llItemRoot, R.drawable.common_shape_4dp_rc_fd5167_bg)
                }
            } else {
                if (helper != null) {
                    helper.setTextColor(R.id.tvLabel, ContextCompat.getColor(mContext, R.color.ff666666))
                }
                if (helper != null) {
                    helper.setBackgroundRes(R.id.llItemRoot, R.drawable.common_shape_4dp_rc_eeeeee_bg)
                }
            }
            // The corner value 5 is paired with the placeholder drawable with 5dp corners.
            ImageLoader.instance().loadCorner(mContext, ivLabel, 5,
                    pItem?.getCover(), R.drawable.base_default_load_img_corner_5dp)
        }
    }

}
