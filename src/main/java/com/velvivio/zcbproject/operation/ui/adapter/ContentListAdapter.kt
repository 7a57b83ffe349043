/*
 * Binds content feed cards into a multi-type RecyclerView adapter, choosing a square, vertical or
 * horizontal card layout by item type. bindItem fills each card from the ContentDto inside a
 * MultiItemBean and wires the topic, like and merchant clicks. Like clicks go through toggleLike,
 * which changes the DTO in place before sending the request. onLikeChanged applies like updates
 * that arrive as events to the matching item, and resolveLayoutType picks the item type that init
 * maps to a layout.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.zalritra.restlib.RestCallback
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.dto.ContentDto
import com.velvivio.lbpet.base.event.LikeChangeEvent
import com.velvivio.lbpet.base.dto.MyCollectDto.ContentBean.ContentImgListBean
import com.velvivio.lbpet.base.model.OperateModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.router.account.AccountRouter
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.utils.CommonUtils
import com.velvivio.lbpet.base.utils.StringUtils
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.widgets.RoundImageLayout
import com.velvivio.zcj_common_libs.common.extensions.clickWithDelay
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcbproject.operation.R

/**
 * When isTopicClickable is false, the topic label still shows but tapping it does nothing.
 */
open class ContentListAdapter(datas: List<MultiItemEntity>, val isTopicClickable: Boolean = true) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(datas) {

    override fun convert(pViewHolder: BaseViewHolder, pItem: MultiItemEntity) {
        bindItem(pViewHolder, pItem)
    }

    init {
        // These keys must match what resolveLayoutType returns: 0 for a square card, 2 for an
        // image taller than wide, 1 for an image wider than tall.
        addItemType(0, R.layout.operation_recycle_item_find_square)
        addItemType(2, R.layout.operation_recycle_item_find_vertical_rect)
        addItemType(1, R.layout.operation_recycle_item_find_horizontal_rect)
    }

    /**
     * Most steps set both outcomes (visible or gone, a listener or null) because ViewHolders are
     * recycled and would otherwise keep the previous item's state. An item that is not a
     * MultiItemBean holding a ContentDto leaves the view untouched.
     */
    protected open fun bindItem(helper: BaseViewHolder, item: MultiItemEntity) {
        if (item is MultiItemBean<*>) {
            val bean: MultiItemBean<*> = item
            val mContext = helper.itemView.context
            val mDefaultRes: Int = R.mipmap.common_new_default_error
            val roundImageView = helper.getView<RoundImageLayout>(R.id.roundImageFont)
            val ivVideo = helper.getView<ImageView>(R.id.ivVideo)
            val tvMerchant = helper.getView<TextView>(R.id.tvMerchant)
            val tvTopic = helper.getView<TextView>(R.id.tvTopic)
            val tvContent = helper.getView<TextView>(R.id.tvContent)
            val ivAvator = helper.getView<ImageView>(R.id.ivAvator)
            val tvAuthor = helper.getView<TextView>(R.id.tvAuthor)
            val ivUpvote = helper.getView<ImageView>(R.id.ivUpvote)
            val tvUpvote = helper.getView<TextView>(R.id.tvUpvote)
            val dto: ContentDto? = bean.dto as? ContentDto
            if (dto == null) return
            // Only the rectangular layouts touch the play badge. It is shown for contentType 1 and
            // otherwise made INVISIBLE, so it keeps its space.
            if (bean.itemType == 2 || bean.itemType == 1) {
                if (ivVideo != null) {
                    ivVideo.setVisibility(if (dto.contentType == 1) View.VISIBLE else View.INVISIBLE)
                }
            }
            // Video posts (contentType 1) always use the small cover. Other posts prefer the first
            // image's URL and fall back to the cover when the list is empty or the first URL is
            // blank.
            var imgStr: String? = dto.coverUrlSmall
            if (dto.contentType != 1) {
                if (dto.contentImgList != null && dto.contentImgList.size > 0 && !TextUtils.isEmpty(dto.contentImgList.get(0).imgUrl)) {
                    imgStr = dto.contentImgList.get(0).imgUrl
                }
            }

            if (roundImageView != null) {
                ImageLoader.instance().loadImage(mContext, roundImageView.getImageView(),
                        imgStr, mDefaultRes)
            }
            // 坐标
            val lat: Double = dto.getLatitude()?.toDoubleOrNull() ?: 0.0
            // Missing or unparseable coordinates become 0.0. The merchant label therefore shows
            // only when latitude and longitude are both above zero and a merchant name exists; a
            // latitude of "abc" hides it.
            if (!(lat > 0.0)) {
                tvMerchant.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                tvMerchant.setVisibility(View.GONE)
            } else {
                val lng: Double = dto.getLongitude()?.toDoubleOrNull() ?: 0.0
                if (!(lng > 0.0) || TextUtils.isEmpty(dto.getMerchantName())) {
                    tvMerchant.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    tvMerchant.setVisibility(View.GONE)
                } else {
                    tvMerchant.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.common_icon_location_white, 0, 0, 0)
                    tvMerchant.setVisibility(View.VISIBLE)
                    tvMerchant.setText(dto.getMerchantName())
                }
            }
            // 话题名称
            if (TextUtils.isEmpty(dto.getTopicName())) {
                tvTopic.setVisibility(View.GONE)
                // Clearing the listener stops a recycled view from opening the topic of a previous
                // item.
                tvTopic.setOnClickListener(null)
            } else {
                tvTopic.setVisibility(View.VISIBLE)
                tvTopic.setText("${dto.getTopicName()}")
                // Operation topics open the life-detail page with the fixed argument 15. Other
                // topics open the post list filtered by topic id, name and city.
                tvTopic.clickWithDelay {
                    if (isTopicClickable) {
                        if (dto.isOperation) {
                            OperationRouter.openContentLifeDetail(mContext, 15, dto.getTopicId(), 0)
                        } else {
                            OperationRouter.openTopicPostList(mContext, dto.getTopicId(), dto.getTopicName(), dto.getCityId())
                        }
                    }
                }
            }
            // 标题 内容
            if (TextUtils.isEmpty(dto.getTitle()) && TextUtils.isEmpty(dto.getContent())) {
                tvContent.setVisibility(View.GONE)
            } else {
                if (!TextUtils.isEmpty(dto.getTitle())) {
                    tvContent.setVisibility(View.VISIBLE)
                    tvContent.setText(dto.getTitle())
                } else {
                    tvContent.setVisibility(View.VISIBLE)
                    tvContent.setText(dto.getContent())
                }
            }
            // 作者
            ImageLoader.instance().loadAvatar(mContext, ivAvator, dto.authorImg)
            tvAuthor.setText(dto.getAuthorName())
            // 点赞
            if (dto.likeCount > 0) {
                tvUpvote.setText("" + dto.likeCount)
            } else {
                tvUpvote.setText("")
            }
            if (dto.likeStatus == 1) {
                ivUpvote.setImageResource(R.mipmap.common_icon_upvote_red)
            } else {
                ivUpvote.setImageResource(R.mipmap.common_icon_upvote_gray)
            }
            // 事件
            ivUpvote.clickWithDelay {
                if (!CommonUtils.isLoggedIn()) {
                    AccountRouter.navigateLogin(this@ContentListAdapter.mContext)
                    return@clickWithDelay
                }
                if (dto.likeStatus == 1) {
                    toggleLike(helper.getAdapterPosition(), 0, dto)
                } else {
                    toggleLike(helper.getAdapterPosition(), 1, dto)
                }
            }
            // The label can only be tapped while it is visible, which needs positive coordinates.
            // This check adds that both coordinate strings are non-empty.
            tvMerchant.clickWithDelay {
                if (StringUtils.isNotEmpty(dto.getLatitude())
                        && StringUtils.isNotEmpty(dto.getLongitude())) {
                    OperationRouter.openMerchantDetail(dto.getMerchantId(), this@ContentListAdapter.mContext)
                }
            }
        }
    }



    /**
     * The like is applied before the server answers: the toast, status and count update and the
     * row is redrawn first, so a post with 4 likes shows 5 at once. The callbacks do not touch the
     * DTO, so the local state stays as set whatever the server answers.
     */
    open fun toggleLike(position: Int, operate: Int, dto: ContentDto) {
        if (operate == 1) { // 点赞
            ToastUtils.showToast("点赞成功")
            dto.likeStatus = 1
            dto.likeCount = dto.likeCount + 1
        } else {
            ToastUtils.showToast("取消成功")
            dto.likeStatus = 0
            dto.likeCount = dto.likeCount - 1
        }
        notifyItemChanged(position)
        val model = OperateModel()
        model.id = dto.id
        model.setOperate(operate)
        ApiServiceFactory.create(mContext).operate(model, object : RestCallback<String>() {
            override fun onSuccess(result: String?) {
                // 本地状态已更新
            }

            // Errors are left to RestCallback's default handling.
            override fun onError(code: String?, message: String?) {
                super.onError(code, message)
            }
        })


    }

    /**
     * The loop does not stop at a match, so if several items share the id only the last one is
     * updated. The event's values replace the status and count rather than adjusting them. When no
     * item matches, nothing happens.
     */
    fun onLikeChanged(event: LikeChangeEvent) {
        // 更新指定id的item
        val id: Long = event.id
        val lis: List<MultiItemEntity> = data
        var findIndex = -1
        var findItem: ContentDto? = null
        for (index in 0 until lis.size) {
            val item = lis.get(index)
            if (item is MultiItemBean<*>) {
                if (item.dto is ContentDto) {
                    val itemD: ContentDto = item.dto as ContentDto
                    if (itemD.id == id) {
                        findIndex = index
                        findItem = itemD
                    }
                }
            }
        }
        if (findItem != null) {
            findItem.likeStatus = event.operate
            findItem.likeCount = event.likeCount
            notifyItemRangeChanged(findIndex, 1)
        }
    }

    companion object {
        /**
         * itemType 1 returns the caller's vertical value unchanged, and itemType 2 measures the
         * first image. Everything else stays square, including itemType 2 with no images. A
         * 600×800 image gives 2, 800×600 gives 1 and 500×500 stays 0.
         */
        fun resolveLayoutType(itemType: Int, imgListDtos: List<ContentImgListBean>?, vertical: Int): Int {
            var t = 0 // 正方形
            if (itemType == 1) {
                t = vertical
            } else if (itemType == 2 && imgListDtos != null && imgListDtos.size > 0) {
                val imgDto = imgListDtos.get(0)
                if (imgDto.width != imgDto.height) {
                    t = if (imgDto.width < imgDto.height) 2 else 1
                }
            }
            return t
        }
    }
}
