/*
 * Binds each wallpaper entry to operation_item_wallpaper_layout. For MultiItemBean items, it casts
 * the wrapped dto to FunDesktopWallPaperDto. It then loads the thumbnail into the rounded image
 * with a placeholder and sets the title text. convert only delegates to convertItem.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.dto.FunDesktopWallPaperDto
import com.velvivio.lbpet.base.widgets.RoundImageLayout
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcj_common_libs.utils.Logger

class WallpaperAdapter(data: MutableList<MultiItemEntity>): BaseQuickAdapter<MultiItemEntity, BaseViewHolder>(R.layout.operation_item_wallpaper_layout, data) {

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        convertItem(helper, item)
    }

    protected fun convertItem(helper: BaseViewHolder, item: MultiItemEntity) {
        Logger.d("jiahui-  ${helper.toString()}" )
        // Items of any other type get no image or text set.
        if (item is MultiItemBean<*>) {
            // Throws ClassCastException if the bean wraps a different dto type.
            val dto = item.dto as FunDesktopWallPaperDto
            val imgView: RoundImageLayout = helper.getView(R.id.roundImageFont)
            ImageLoader.getInstance().loadImage(mContext, imgView.getImageView(), dto.thumbnail, R.drawable.base_default_load_img_corner_10dp)

            helper.setText(R.id.tvDesc, dto?.title)
        }
    }
}
