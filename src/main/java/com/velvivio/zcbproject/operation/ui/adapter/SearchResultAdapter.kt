/*
 * Shows mixed search results in one list, picking a custom item view for each entry by its type
 * number. getDefItemViewType reads each item's itemType. onCreateDefViewHolder passes that number
 * to createItemViewHolder, which builds a view wrapped in a MyBaseViewHolder. convert then hands
 * the item to that holder's bindData. The companion createEntity turns a search result content
 * bean and its index name into the entity that carries the type, so the index names it handles and
 * the view types 1 to 5 must stay in step.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.dto.SearchResultDto
import com.velvivio.lbpet.base.widgets.itemview.EmptyItemView
import com.velvivio.lbpet.base.widgets.itemview.MyBaseViewHolder
import com.velvivio.zcbproject.operation.widget.itemview.article.ArticleItemEntity
import com.velvivio.zcbproject.operation.widget.itemview.article.ArticleItemMoreThanOneImageView
import com.velvivio.zcbproject.operation.widget.itemview.article.ArticleItemOneImageView
import com.velvivio.zcbproject.operation.widget.itemview.petfoodview.PetFoodItemEntity
import com.velvivio.zcbproject.operation.widget.itemview.petfoodview.PetFoodView
import com.velvivio.zcbproject.operation.widget.itemview.petguide.PetGuideItemEntity
import com.velvivio.zcbproject.operation.widget.itemview.petguide.PetGuideView
import com.velvivio.zcbproject.operation.widget.itemview.video.VideoItemEntity
import com.velvivio.zcbproject.operation.widget.itemview.video.VideoItemView
import java.util.Locale

/**
 *
 * @Description 搜索结果适配器
 */
class SearchResultAdapter(datas: MutableList<Any?>):BaseQuickAdapter<Any?, BaseViewHolder>(datas) {

    public override fun convert(holder: BaseViewHolder, item: Any?) {
        // Both casts assume every item is a MultiItemEntity and every holder came from
        // createItemViewHolder; any other item throws ClassCastException here.
        convertEntity(holder as MyBaseViewHolder,item as MultiItemEntity)
    }

    public override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return createItemViewHolder(parent,viewType)
    }

    /**
     * An item that is a MultiItemEntity reports its own itemType, which becomes the viewType
     * passed to createItemViewHolder; other items fall back to the base adapter's type.
     */
    override fun getDefItemViewType(position: Int): Int {
        val item = mData[position]
        if (item is MultiItemEntity){
            return item.itemType
        }
        return super.getDefItemViewType(position)
    }

    protected fun createItemViewHolder(parent: ViewGroup, viewType: Int): MyBaseViewHolder {
        // Only view types 1 to 5 get a content view; any other number falls through to an
        // EmptyItemView.
        when (viewType) {
            1 -> {
                val view = PetFoodView(parent.context)
                return MyBaseViewHolder(view)
            }
            2 -> {
                val view = PetGuideView(parent.context)
                return MyBaseViewHolder(view)
            }
            3 -> {
                val view = ArticleItemOneImageView(parent.context)
                return MyBaseViewHolder(view)
            }
            4 -> {
                val view = ArticleItemMoreThanOneImageView(parent.context)
                return MyBaseViewHolder(view)
            }
            5 -> {
                val view = VideoItemView(parent.context)
                val myViewHolder =MyBaseViewHolder(view)
                // Every action from the video view, whatever its kind, is reported as a plain item
                // click. The adapterPosition is read at click time because this holder is reused
                // for other positions after it is created.
                view.setActionListener{action, clickedView, entity ->
                    onItemClickListener?.onItemClick(this, view, myViewHolder.adapterPosition)
                }
                return myViewHolder
            }
        }
        val view = EmptyItemView(parent.context)
        val myViewHolder =MyBaseViewHolder(view)
        return myViewHolder
    }

    protected fun convertEntity(helper: MyBaseViewHolder, item: MultiItemEntity) {
        helper.bindData(item)
    }

    companion object {

        /**
         * Maps the index name to an entity without regard to case. For example "Video" lowercases
         * to "video" and gives a VideoItemEntity, while "cute_article" and "article" both give an
         * ArticleItemEntity.
         */
        fun createEntity(index: String, contentBean: SearchResultDto.ContentBean): MultiItemEntity {
            var multiItemEntity: MultiItemEntity? = null
            if ("pet_food" == index.toLowerCase(Locale.getDefault())){
                multiItemEntity = PetFoodItemEntity(contentBean)
            }else if ("pet_guide_popularize" == index.toLowerCase(Locale.getDefault())){
                multiItemEntity = PetGuideItemEntity(contentBean)
            }else if ("cute_article" == index.toLowerCase(Locale.getDefault())){
                multiItemEntity = ArticleItemEntity(contentBean)
            }else if ("article" == index.toLowerCase(Locale.getDefault())){
                multiItemEntity = ArticleItemEntity(contentBean)
            }else if ("video" == index.toLowerCase(Locale.getDefault())){
                multiItemEntity = VideoItemEntity(contentBean)
            }
            // An unknown index yields a bare MultiItemBean instead of null, so callers always get
            // an entity they can add to the list.
            if (multiItemEntity == null){
                multiItemEntity = MultiItemBean<Any?>()
            }
            return multiItemEntity
        }
    }
}
