/*
 * Lays out the archive screen with a header row and pet rows, keyed by each item's itemType. The
 * header binds nothing. Every pet row loads the same fixed avatar address, whatever the item
 * holds, so the item data has no effect on what is shown.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.image.ImageLoader

/**
 * @description : 我的档案
 */
class MyArchivesListAdapter(datas: MutableList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(datas) {
    companion object {
        const val HEADER = 0
        const val LIST_PET = 1// 宠物列表
    }

    init {
        // An item's itemType must be HEADER or LIST_PET, since only these two values are given
        // layouts.
        addItemType(HEADER, R.layout.operation_recycle_item_my_archives_header)
        addItemType(LIST_PET, R.layout.operation_recycle_item_my_archives_pet)
    }


    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        bindItem(helper, item)
    }

    protected fun bindItem(
        helper: BaseViewHolder,
        item: MultiItemEntity
    ) {
        // Types other than these two fall through without binding.
        when (item.itemType) {
            HEADER -> {

            }
            LIST_PET -> {
                val context = helper.itemView.context
                val view = helper.getView<ImageView>(R.id.ivAvator)
                ImageLoader.getInstance().load(
                    context,
                    view,
                    "http://files-test.example/img/1267042282260008961.jpeg"
                )
            }
        }
    }
}
