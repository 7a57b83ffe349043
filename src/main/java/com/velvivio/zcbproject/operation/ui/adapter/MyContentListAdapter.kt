/*
 * Binds a user's own posts into a multi-type list in which each entry is a MultiItemBean that
 * wraps either a ContentDto or a LifeSubmitTaskModel. The item type chooses one of the three
 * layouts registered in init. convertItem then fills the same set of views from whichever dto it
 * finds and finishes with updateStateLayout for the status overlay. Delete taps go to
 * OnDeleteClickListener through the overload that matches the dto type. removeContent and
 * onLikeChanged find ContentDto entries by id and change the adapter's data in place.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.dto.ContentDto
import com.velvivio.lbpet.base.event.LikeChangeEvent
import com.velvivio.lbpet.base.dto.MyCollectDto.ContentBean.ContentImgListBean
import com.velvivio.lbpet.base.model.LifeSubmitTaskModel
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.widget.MyPostStateLayout
import com.velvivio.zcj_common_libs.common.extensions.applyClickDebounce
import com.velvivio.zcj_common_libs.image.ImageLoader

class MyContentListAdapter(data: MutableList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    /**
     * Receives delete taps from the state overlay, and taps are ignored while it is null. It is
     * read when the tap happens, not when the row is bound, so it can be set or replaced at any
     * time.
     */
    var listener: OnDeleteClickListener? = null

    init {
        // Maps item type to layout: type 0 uses the square layout, type 2 the vertical one and
        // type 1 the horizontal one.
        addItemType(
            0,
            R.layout.operation_recycle_item_my_post_square
        )
        addItemType(
            2,
            R.layout.operation_recycle_item_my_post_vertical_rect
        )
        addItemType(
            1,
            R.layout.operation_recycle_item_my_post_horizontal_rect
        )
    }

    /**
     * The library calls this for every bind, including when a recycled holder is reused for a
     * different item, so convertItem resets the state of most views it touches.
     */
    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        convertItem(holder, item)
    }

    protected fun convertItem(helper: BaseViewHolder, item: MultiItemEntity) {
        val context: Context = helper.itemView.context
        val defaultImgId: Int = R.mipmap.common_new_default_error
        // Views are looked up on each bind. Except for ivVideo they are assigned to non-null
        // types, so every registered layout must contain them.
        val ivFontImage: ImageView = helper.getView<ImageView>(R.id.ivFontImage)
        // not every item layout contains the video icon
        val ivVideo: ImageView? = helper.getView<ImageView>(R.id.ivVideo)
        val tvMerchant: TextView = helper.getView<TextView>(R.id.tvMerchant)
        val tvTopic: TextView = helper.getView<TextView>(R.id.tvTopic)
        val tvContent: TextView = helper.getView<TextView>(R.id.tvContent)
        val ivAvator: ImageView = helper.getView<ImageView>(R.id.ivAvator)
        val tvAuthor: TextView = helper.getView<TextView>(R.id.tvAuthor)
        val ivUpvote: ImageView = helper.getView<ImageView>(R.id.ivUpvote)
        val tvUpvote: TextView = helper.getView<TextView>(R.id.tvUpvote)
        val tvReadCount: TextView = helper.getView<TextView>(R.id.tvReadCount)
        val stateLayout: MyPostStateLayout = helper.getView<MyPostStateLayout>(R.id.stateLayout)
        // Entries that are not a MultiItemBean, or whose dto is neither handled type, are left as
        // they are, and their recycled views keep what the previous item set.
        if (item is MultiItemBean<*>) {
            val dto: Any? = item.dto
            if (dto is ContentDto) {
                val itemData = dto
                // The video badge is only toggled for types 1 and 2. INVISIBLE rather than GONE
                // keeps its space in the layout.
                if (item.getItemType() == 2 || item.getItemType() == 1) {
                    ivVideo?.setVisibility(if (itemData.contentType == 1) View.VISIBLE else View.INVISIBLE)
                }
                val imageUrl: String? = itemData.coverUrlSmall
                // contentType 1 loads the small cover as it is. Other types prefer the first
                // gallery image: with a cover and a list whose first imgUrl is set, the first
                // image is shown. If that imgUrl is empty or the list is empty, the cover is used.
                if (itemData.contentType == 1) {
                    ImageLoader.getInstance().loadImage(context, ivFontImage, imageUrl)
                } else {
                    var fontUrl: String? = imageUrl
                    if (itemData.contentImgList != null && itemData.contentImgList.size > 0) {
                        if (!TextUtils.isEmpty((itemData.contentImgList.get(0) as ContentImgListBean).imgUrl)) {
                            fontUrl = (itemData.contentImgList.get(0) as ContentImgListBean).imgUrl
                        }
                    }
                    // Non-video covers are loaded with defaultImgId as placeholder and the given
                    // radii. Video covers go through loadImage without them.
                    ImageLoader.getInstance().loadCornerImage(
                        context, ivFontImage, defaultImgId,
                        3.0f, 3.0f, 0f, 0f, fontUrl
                    )
                }

                // Coordinates arrive as strings, and null or unparsable values become 0.0. The
                // merchant line only appears when both coordinates are positive and a name exists.
                // Latitude "31.2", longitude "121.5" and a name show it. Latitude "-33.9" or "abc"
                // hides it.
                val latitude: Double? = itemData.getLatitude()?.toDoubleOrNull()
                if ((latitude ?: 0.0) > 0 && (itemData.getLongitude()?.toDoubleOrNull() ?: 0.0) > 0 && !TextUtils.isEmpty(itemData.merchantName)) {
                    tvMerchant.setCompoundDrawablesWithIntrinsicBounds(
                        R.mipmap.common_icon_location_white, 0, 0, 0
                    )
                    tvMerchant.visibility = View.VISIBLE
                    tvMerchant.text = itemData.merchantName
                } else {
                    // The icon is cleared as well as the view being hidden, because a recycled
                    // view may still carry the location icon.
                    tvMerchant.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    tvMerchant.visibility = View.GONE
                }
                if (TextUtils.isEmpty(itemData.topicName)) {
                    tvTopic.visibility = View.GONE
                    // The listener is cleared because a reused view could still hold the previous
                    // item's topic handler.
                    tvTopic.setOnClickListener(null)
                } else {
                    tvTopic.visibility = View.VISIBLE
                    tvTopic.text = itemData.topicName.toString()
                    tvTopic.applyClickDebounce {
                        // isOperation items open the life-detail screen with the fixed arguments
                        // 15 and 0. Other items open the topic post list and pass an empty name
                        // when topicName is null.
                        if (itemData.isOperation) {
                            OperationRouter.openContentLifeDetail(
                                context,
                                15,
                                itemData.topicId,
                                0
                            )
                        } else {
                            OperationRouter.openTopicPostList(
                                mContext, itemData.topicId,
                                itemData.topicName ?: "", 0
                            )
                        }
                    }
                }
                // The title wins over the content, and the view is hidden only when both are
                // empty. A title of "" with content "hi" shows "hi".
                if (TextUtils.isEmpty(itemData.getTitle()) && TextUtils.isEmpty(itemData.getContent())) {
                    tvContent.visibility = View.GONE
                } else {
                    if (!TextUtils.isEmpty(itemData.getTitle())) {
                        tvContent.visibility = View.VISIBLE
                        tvContent.text = itemData.getTitle()
                    } else {
                        tvContent.visibility = View.VISIBLE
                        tvContent.text = itemData.getContent()
                    }
                }
                ImageLoader.getInstance().loadAvatar(context, ivAvator, itemData.authorImg)
                tvAuthor.text = itemData.authorName
                // likeStatus 1 shows the red icon. Every other value, including 0, shows gray.
                if (itemData.likeStatus == 1) {
                    ivUpvote.setImageResource(R.mipmap.common_icon_upvote_red)
                } else {
                    ivUpvote.setImageResource(R.mipmap.common_icon_upvote_gray)
                }
                // A count of zero or less shows an empty label rather than "0". A count of 5 shows
                // "5".
                if (itemData.likeCount > 0) {
                    tvUpvote.text = itemData.likeCount.toString()
                } else {
                    tvUpvote.text = ""
                }
                tvReadCount.text = itemData.readCount.toString()

                //state
                updateStateLayout(itemData.status, stateLayout)
                // getAdapterPosition is read at tap time, so the listener gets the row's current
                // position even after earlier rows were removed.
                stateLayout.deleteIV.setOnClickListener(View.OnClickListener { view: View? ->
                    if (listener != null) {
                        listener!!.onDeleteClick(itemData, helper.getAdapterPosition())
                    }
                })

                // This listener is set even when tvMerchant is GONE. A hidden view takes no taps,
                // so it only fires while the merchant line is shown.
                tvMerchant.applyClickDebounce {
                    OperationRouter.openMerchantDetail(itemData.merchantId,mContext)
                }
            } else if (item.dto is LifeSubmitTaskModel) {
                val itemData: LifeSubmitTaskModel = item.dto as LifeSubmitTaskModel
                // This branch uses the same badge rule as the ContentDto branch.
                if (item.getItemType() == 2 || item.getItemType() == 1) {
                    ivVideo?.setVisibility(if (itemData.contentType == 1) View.VISIBLE else View.INVISIBLE)
                }
                // The cover comes from the life content model's small cover, and the video thumb
                // is used when that is empty.
                var imageUrl: String? = ""
                if (itemData.getLifeContentModel() != null) {
                    if (!TextUtils.isEmpty(itemData.getLifeContentModel().getCoverUrlSmall())) imageUrl =
                        itemData.getLifeContentModel().getCoverUrlSmall()
                }

                if (TextUtils.isEmpty(imageUrl)) {
                    imageUrl = itemData.getVideoThumb()
                }
                // contentType 1 loads the resolved cover directly. Other types prefer a non-empty
                // first gallery image, as in the ContentDto branch.
                if (itemData.contentType == 1) {
                    ImageLoader.getInstance().loadImage(context, ivFontImage, imageUrl)
                } else {
                    var fontUrl: String? = imageUrl
                    if (itemData.getLifeContentModel().getContentImgList() != null && itemData.getLifeContentModel().getContentImgList()
                            .size > 0
                    ) {
                        if (!TextUtils.isEmpty((itemData.getLifeContentModel().getContentImgList()
                                .get(0) as ContentImgListBean).imgUrl)
                        ) {
                            fontUrl = (itemData.getLifeContentModel().getContentImgList()
                                .get(0) as ContentImgListBean).imgUrl
                        }
                    }
                    ImageLoader.getInstance().loadCornerImage(
                        context, ivFontImage, defaultImgId,
                        3.0f, 3.0f, 0f, 0f, fontUrl
                    )
                }
                // Here the merchant line never gets the location icon or a tap action. It shows
                // only the name and is hidden when the name is empty.
                val merchantName: CharSequence? = itemData.getLifeContentModel().getMerchantName()
                tvMerchant.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                tvMerchant.setOnClickListener(null)
                if (TextUtils.isEmpty(merchantName)) {
                    tvMerchant.setVisibility(View.GONE)
                } else {
                    tvMerchant.setVisibility(View.VISIBLE)
                    tvMerchant.text = merchantName
                }
                val topicName = itemData.getLifeContentModel().getTopicName()
                val topicId: Long = itemData.getLifeContentModel().getTopicId()
                val cityId: Int = itemData.getLifeContentModel().getCityId()
                if (TextUtils.isEmpty(topicName)) {
                    tvTopic.visibility = View.GONE
                    tvTopic.setOnClickListener(null)
                } else {
                    tvTopic.visibility = View.VISIBLE
                    tvTopic.text = topicName.toString()
                    // Topic taps always open the topic post list and pass the model's cityId,
                    // where the ContentDto branch passes 0. This uses a plain listener without
                    // debounce.
                    tvTopic.setOnClickListener(View.OnClickListener { view: View? ->
                        OperationRouter.openTopicPostList(
                            mContext,
                            topicId,
                            topicName,
                            cityId
                        )
                    })
                }
                val title = itemData.getLifeContentModel().getTitle()
                val content = itemData.getLifeContentModel().getContent()
                if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
                    tvContent.setVisibility(View.GONE)
                } else {
                    if (!TextUtils.isEmpty(title)) {
                        tvContent.setVisibility(View.VISIBLE)
                        tvContent.text = title
                    } else {
                        tvContent.setVisibility(View.VISIBLE)
                        tvContent.text = content
                    }
                }
                // Avatar and name come from the logged-in user, not from the item.
                ImageLoader.getInstance().loadAvatar(context, ivAvator, LocalData.getLoginUser().headId)
                tvAuthor.text = LocalData.getLoginUser().nickname
                // Likes always show gray with no count, and the read count is fixed at 0.
                ivUpvote.setImageResource(R.mipmap.common_icon_upvote_gray)
                tvUpvote.setText("")
                tvReadCount.text = 0.toString()

                //state
                updateStateLayout(itemData.status, stateLayout)
                // The LifeSubmitTaskModel overload of onDeleteClick is chosen at compile time from
                // itemData's declared type.
                stateLayout.getDeleteIV().setOnClickListener(View.OnClickListener { view: View? ->
                    if (listener != null) {
                        listener!!.onDeleteClick(itemData, helper.getAdapterPosition())
                    }
                })

            }
        }
    }

    private fun updateStateLayout(status: Int, stateLayout: MyPostStateLayout) {
        // Status 2 shows the rejected state, -1 shows uploading and -2 shows upload failed. The
        // values 0, 1, 3 and any other value hide the overlay.
        when (status) {
            3 -> {
                stateLayout.visibility = View.GONE
            }
            2 -> stateLayout.showAuditRejected()
            1 -> stateLayout.visibility = View.GONE
            0 -> stateLayout.visibility = View.GONE
            -1 -> stateLayout.showUploading()
            -2 -> stateLayout.showUploadFailed()
            else -> stateLayout.visibility = View.GONE
        }
    }


    /**
     * Finds a ContentDto entry whose id equals primaryId and removes it with remove(position). If
     * several entries share the id, the last one found is removed. With no match the list is left
     * unchanged.
     */
    fun removeContent(primaryId: Long?) {
        var position = -1
        val itemCount: Int = data.size
        if (itemCount > 0) {
            for (i in 0 until itemCount) {
                if (data.get(i) is MultiItemBean<*>) {
                    val itemData: Any? = (data.get(i) as MultiItemBean<*>).dto
                    if (itemData is ContentDto) {
                        val contentItem = itemData
                        if (contentItem.id == primaryId) {
                            position = i
                        }
                    }
                }
            }
        }
        if (position >= 0) {
            remove(position)
        }
    }


    /**
     * Applies a like change to the matching ContentDto in place. The event's operate becomes
     * likeStatus and its likeCount is copied over. Then only that row is rebound, and convertItem
     * picks the icon and label again. LifeSubmitTaskModel entries are never matched, and with
     * duplicate ids only the last match is updated.
     */
    fun onLikeChanged(event: LikeChangeEvent) {
        val id: Long = event.id
        val itemCount: Int = data.size
        var changeItemData: ContentDto? = null
        var position = -1
        if (itemCount > 0) {
            for (i in 0 until itemCount) {
                if (data.get(i) is MultiItemBean<*>) {
                    val itemData: Any? = (data.get(i) as MultiItemBean<*>).dto
                    if (itemData is ContentDto) {
                        val contentItem = itemData
                        if (contentItem.id == id) {
                            position = i
                            changeItemData = contentItem
                        }
                    }
                }
            }
        }
        if (changeItemData != null) {
            changeItemData.likeStatus = event.operate
            changeItemData.likeCount = event.likeCount
            // A range of one at position re-runs convert for that row alone.
            notifyItemRangeChanged(position, 1)
        }
    }

    /**
     * The two overloads tell the host which kind of entry a delete tap came from, so implementers
     * must handle both.
     */
    interface OnDeleteClickListener {
        fun onDeleteClick(content: ContentDto, position: Int)

        fun onDeleteClick(lifeContent: LifeSubmitTaskModel, position: Int)
    }
}
