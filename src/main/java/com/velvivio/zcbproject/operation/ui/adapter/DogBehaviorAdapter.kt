/*
 * Binds recommendation rows of three kinds (single image, three-image grid and video) to their own
 * layouts. The constructor maps each type constant to a layout, and the base adapter inflates the
 * layout that matches each item's type. For each row, convert hands off to bindBehaviorItem, which
 * branches on the holder's view type and fills the title, author and images from the item's
 * petBehaviorItem. Every row, whatever its type, also registers a child click on rootView.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivio.lbpet.base.bean.IndexReCommenMultiBean
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.image.ImageLoader

class DogBehaviorAdapter : BaseMultiItemQuickAdapter<IndexReCommenMultiBean, BaseViewHolder> {


    constructor(context: Context, data: List<IndexReCommenMultiBean>): super(data) {
        // These mappings must be in place before rows are created, because the base adapter looks
        // up the layout by the item's type value.
        addItemType(IndexReCommenMultiBean.recommen_OneImg, R.layout.operation_item_recommen_oneimg_layout)
        addItemType(IndexReCommenMultiBean.recommen_ThridImg, R.layout.operation_item_recommen_thridimg)
        addItemType(IndexReCommenMultiBean.consult_Video,R.layout.operation_item_recommen_video)
    }

    override fun convert(helper: BaseViewHolder, baseItem: IndexReCommenMultiBean) {
        bindBehaviorItem(helper,baseItem)
    }


    protected fun bindBehaviorItem(helper: BaseViewHolder, item: IndexReCommenMultiBean) {
        // The holder's view type comes from the registered layout, so these branches line up with
        // the constructor. A type outside the three binds no fields but still gets the click
        // registration.
        val viewType = helper.itemViewType
        if (viewType == IndexReCommenMultiBean.recommen_OneImg) {
            helper.setText(R.id.tvTitle,item.petBehaviorItem.title)
            helper.setText(R.id.tvEditor,item.petBehaviorItem.username)
            val imgView = helper.getView<ImageView>(R.id.tvImg)
            ImageLoader.getInstance().loadRoundImage(mContext,imgView,2f,item.petBehaviorItem.thumb)
        }else if(viewType == IndexReCommenMultiBean.recommen_ThridImg){
            // Each bind hands the grid its image list, and setImages builds a fresh adapter for
            // it.
            val gridview = helper.getView<IndexRecommenGridView>(R.id.gridview)
            gridview.setImages(item.petBehaviorItem.imageList)
            helper.setText(R.id.tvAuthor,item.petBehaviorItem.username)
            helper.setText(R.id.tvTitle,item.petBehaviorItem.title)
        }else if(viewType == IndexReCommenMultiBean.consult_Video){
            helper.setText(R.id.tvTitle,item.petBehaviorItem.title)
            val ivCover = helper.getView<ImageView>(R.id.ivCover)
            ImageLoader.getInstance().loadRoundImage(mContext,ivCover,2f,item.petBehaviorItem.thumb)
        }
        // This is registered for every type; the rows carry no rootView, so taps reach the item listener.
        helper.addOnClickListener(R.id.rootView)
    }

}
