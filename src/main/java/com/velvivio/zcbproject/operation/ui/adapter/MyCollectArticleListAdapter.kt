/*
 * Shows collected articles in one of two layouts chosen by itemType: a single small image, or a
 * row of three images. Only MultiItemBean items whose dto is a MyCollectDto.ContentBean are bound;
 * other items are left as inflated. Both layouts set the title and author. Images go through
 * loadImage, which hides the view when an image has no URL.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.dto.MyCollectDto
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.image.ImageLoader

/**
 * @description : 我的-收藏列表文章适配器
 */
class MyCollectArticleListAdapter(datas: MutableList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(datas) {
    companion object {
        const val ONE_IMG_ARTICLE: Int = 1 // 无图\一张小图的文章
        const val THRID_IMG_ARTICLE: Int = 2 // 3张小图的文章
    }

    /**
     * The itemType of each item chooses its layout: 1 for the single-image layout, 2 for the
     * three-image layout.
     */
    init {
        addItemType(
            ONE_IMG_ARTICLE,
            R.layout.operation_recycle_item_my_collect_post_one_img
        )
        addItemType(
            THRID_IMG_ARTICLE,
            R.layout.operation_recycle_item_my_collect_post_thrid_img
        )
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        bindItem(helper, item)
    }

    protected fun bindItem(
        helper: BaseViewHolder,
        item: MultiItemEntity
    ) {
        if (item is MultiItemBean<*>) {
            val context = helper.itemView.context
            val dto =
                item.dto as MyCollectDto.ContentBean?
            dto?.apply {
                // Both branches set the same title and author fields, and they differ only in how
                // the images are bound.
                if (item.itemType == ONE_IMG_ARTICLE) {
                    // 一张只图的文章
                    helper.setText(R.id.tvTitle, title ?: "")
                    helper.setText(R.id.tvLabel, authorName ?: "")
                    val view = helper.getView<ImageView>(R.id.ivArticle)
                    ImageLoader.getInstance().load(
                        mContext,
                        view,
                        4,
                        coverUrlSmall ?: "",
                        R.drawable.base_default_load_img_corner_4dp
                    )
                } else if (item.itemType == THRID_IMG_ARTICLE) {
                    // 3张小图的文章
                    helper.setText(R.id.tvTitle, title ?: "")
                    helper.setText(R.id.tvLabel, authorName ?: "")
                    // The order ivOne, ivTwo, ivThrid matches the index of each entry in
                    // contentImgList.
                    val imageviews = arrayListOf<View>()
                    imageviews.add(helper.getView(R.id.ivOne))
                    imageviews.add(helper.getView(R.id.ivTwo))
                    imageviews.add(helper.getView(R.id.ivThrid))
                    contentImgList?.apply {
                        for (i in this.indices) {
                            // Only the first three entries are shown. A list of five fills the
                            // three views and skips entries 3 and 4.
                            if (i >= imageviews.size) {
                                // 避免数组越界
                                continue
                            }
                            // A null imgUrl becomes an empty string, which loadImage treats as no
                            // image.
                            loadImage(imageviews[i] as ImageView, this[i].imgUrl ?: "")
                        }

                    }
                }
            }
        }

    }

    /**
     * 显示图片
     */
    fun loadImage(imageView: ImageView, url: String) {
        // An empty URL hides the view (GONE). The other branch makes the view visible again, so a
        // recycled row that hid a view shows it once more when the view gets a URL.
        if (url.isEmpty()) {
            imageView.visibility = View.GONE
        } else {
            imageView.visibility = View.VISIBLE
            ImageLoader.getInstance().load(
                mContext,
                imageView,
                4,
                url,
                R.drawable.base_default_load_img_corner_4dp
            )
        }
    }


}
