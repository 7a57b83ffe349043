/*
 * Shows a list of ContentDto entries in one layout, and each row fills only the ivOnlyOne image.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivio.lbpet.base.dto.ContentDto
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.image.ImageLoader

class MyHomepageContentListAdapter(data: MutableList<ContentDto>) :
    BaseQuickAdapter<ContentDto, BaseViewHolder>(
        R.layout.operation_layout_my_homepage_content_item,
        data
    ) {
    override fun convert(helper: BaseViewHolder, item: ContentDto) {
        convertContent(helper, item)
    }

    protected fun convertContent(helper: BaseViewHolder, item: ContentDto) {
        val context: Context = helper.itemView.context
        val ivOnlyOne: ImageView = helper.getView<ImageView>(R.id.ivOnlyOne)
        // The item is never read: every row loads the same fixed image address into ivOnlyOne,
        // whatever the ContentDto holds.
        ImageLoader.getInstance().loadImage(context,ivOnlyOne,"http://file-test.example/media/1267042282260008961.jpeg")
    }
}
