/*
 * Shows paged popular content as article and video rows. The companion createEntity turns each
 * PopularPagingDTO into a SearchResultDto.ContentBean wrapped in an entity. getDefItemViewType
 * reads that entity's itemType, createItemViewHolder builds the matching view, and convert
 * forwards the item to MyBaseViewHolder.bindData. Only view types 3, 4 and 5 get content views;
 * article views get a white background and the video view gets a bottom margin of 0.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.dto.PopularPagingDTO
import com.velvivio.lbpet.base.dto.SearchResultDto
import com.velvivio.lbpet.base.widgets.itemview.EmptyItemView
import com.velvivio.lbpet.base.widgets.itemview.MyBaseViewHolder
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.widget.itemview.article.ArticleItemEntity
import com.velvivio.zcbproject.operation.widget.itemview.article.ArticleItemMoreThanOneImageView
import com.velvivio.zcbproject.operation.widget.itemview.article.ArticleItemOneImageView
import com.velvivio.zcbproject.operation.widget.itemview.video.VideoItemEntity
import com.velvivio.zcbproject.operation.widget.itemview.video.VideoItemView

class SpecialistKnowledgeListAdapter (datas: MutableList<Any?>):BaseQuickAdapter<Any?, BaseViewHolder>(datas) {

    public override fun convert(holder: BaseViewHolder, item: Any?) {
        // Items must be MultiItemEntity and holders must come from createItemViewHolder; otherwise
        // these casts throw ClassCastException.
        convertEntity(holder as MyBaseViewHolder,item as MultiItemEntity)
    }

    public override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return createItemViewHolder(parent,viewType)
    }

    override fun getDefItemViewType(position: Int): Int {
        val item = mData[position]
        if (item is MultiItemEntity){
            return item.itemType
        }
        return super.getDefItemViewType(position)
    }

    protected fun createItemViewHolder(parent: ViewGroup, viewType: Int): MyBaseViewHolder {
        // Any view type other than 3, 4 or 5 gets an EmptyItemView.
        when (viewType) {
            3 -> {
                val view = ArticleItemOneImageView(parent.context)
                view.setBackgroundColor(ContextCompat.getColor(parent.context,R.color.my_color_white))
                return MyBaseViewHolder(view)
            }
            4 -> {
                val view = ArticleItemMoreThanOneImageView(parent.context)
                view.setBackgroundColor(ContextCompat.getColor(parent.context,R.color.my_color_white))
                return MyBaseViewHolder(view)
            }
            5 -> {
                val view = VideoItemView(parent.context)
                view.setBottomMargin(0)
                val myViewHolder =MyBaseViewHolder(view)
                // Any action on the video view is forwarded as an item click. The adapterPosition
                // is read when the click happens because the holder is reused for other rows.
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
         * The type number picks the source: 11 reads the nested video object, 12 the cuteNews
         * object and 13 the articleNew object. Each must be non-null for its type, or reading its
         * fields throws NullPointerException. Other types give a bare MultiItemBean, so the result
         * is never null.
         */
        fun createEntity(type: Int, popularPagingDTO: PopularPagingDTO): MultiItemEntity {
            var multiItemEntity: MultiItemEntity? = null
            val contentBean = SearchResultDto.ContentBean()
            if (11 == type){
                //视频
                contentBean.id = popularPagingDTO.businessId.toString()
                contentBean.pic1 = popularPagingDTO.video.poster //封面
                contentBean.title = popularPagingDTO.video.title//标题
                contentBean.content = popularPagingDTO.video.details//正文
                contentBean.doctorId = popularPagingDTO.video.doctorId.toLong()
                multiItemEntity = VideoItemEntity(contentBean)
            }else if (12 == type){
                //美文
                contentBean.index = "cute_article"
                contentBean.id = contentBean.index +"_"+ popularPagingDTO.businessId
                contentBean.title = popularPagingDTO.cuteNews.title//标题
                contentBean.authorName = popularPagingDTO.cuteNews.username//作者
                val list = popularPagingDTO.cuteNews.imageList
                // Up to three images fill pic1 to pic3 in order. A list of two sets pic1 and pic2
                // and leaves pic3 unset, and a null or empty list sets none.
                if (list != null){
                    if (list.size > 0){
                        contentBean.pic1 = list.get(0)
                    }
                    if (list.size > 1){
                        contentBean.pic2 = list.get(1)
                    }
                    if (list.size > 2){
                        contentBean.pic3 = list.get(2)
                    }
                }
                multiItemEntity = ArticleItemEntity(contentBean)
            }else if (13 == type){
                //普通文章
                contentBean.index = "article"
                contentBean.id = contentBean.index +"_"+ popularPagingDTO.businessId
                contentBean.title = popularPagingDTO.articleNew.title//标题
                contentBean.authorName = popularPagingDTO.articleNew.author//作者
                // Plain articles use only the small cover, as pic1.
                contentBean.pic1 = popularPagingDTO.articleNew.coverUrlSmall
                multiItemEntity = ArticleItemEntity(contentBean)
            }
            if (multiItemEntity == null){
                multiItemEntity = MultiItemBean<Any?>()
            }
            return multiItemEntity
        }
    }
}
