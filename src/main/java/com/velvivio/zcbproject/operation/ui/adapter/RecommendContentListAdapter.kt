/*
 * Binds recommended-content rows in a multi-item list. Each MultiItemBean holding a ContentDto
 * goes to one of two binders by item type: a topic card (cover, #topic title, up to five
 * participant avatars, join count) or a content item (cover, location, topic, text, author and
 * like controls). Taps on the topic and location go through OperationRouter, and the like tap goes
 * through toggleLike. The dto inside each bean is the shared state: toggleLike changes its
 * likeStatus and likeCount, then redraws the row, so the next bind reads the new values.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import cn.zalritra.restlib.RestCallback
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.dto.ContentDto
import com.velvivio.lbpet.base.model.OperateModel
import com.velvivio.lbpet.base.router.account.AccountRouter
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.utils.CommonUtils
import com.velvivio.lbpet.base.utils.StringUtils
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.widgets.RoundImageLayout
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.click
import com.velvivio.zcj_common_libs.image.ImageLoader

/**
 * mContext and the toggleLike signature come from ContentListAdapter; convert does nothing itself
 * and hands every item to convertItem.
 */
class RecommendContentListAdapter(datas: List<MultiItemEntity>) : ContentListAdapter(datas) {

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        convertItem(holder, item)
    }

    protected fun convertItem(helper: BaseViewHolder, item: MultiItemEntity) {
        if (item is MultiItemBean<*>) {
            val bean = item
            // Rows whose dto is null or of any other class than ContentDto are left unbound.
            val dto = bean.dto as? ContentDto
            if (dto != null) {
                // item type 3 is the topic card with participant avatars
                if (bean.itemType == 3) {
                    bindRecommendCard(helper, dto)
                } else {
                    bindContentItem(helper, dto, bean.itemType)
                }
            }
        }
    }

    /**
     * The five frame and image lists are index-aligned, so bindAvatar can show or hide the frame
     * and image at the same slot.
     */
    private fun bindRecommendCard(holder: BaseViewHolder, dto: ContentDto) {
        val context = holder.itemView.context
        val roundCover = holder.getView<RoundImageLayout>(R.id.roundImageFont)
        val tvTitle = holder.getView<TextView>(R.id.tvTopic)
        val tvJoinCount = holder.getView<TextView>(R.id.tvJoin)
        val placeholder = R.mipmap.common_new_default_error

        val avatarFrames: java.util.ArrayList<FrameLayout> = arrayListOf(
            holder.getView(R.id.flAvator1),
            holder.getView(R.id.flAvator2),
            holder.getView(R.id.flAvator3),
            holder.getView(R.id.flAvator4),
            holder.getView(R.id.flAvator5)
        )
        val avatarImages: java.util.ArrayList<ImageView> = arrayListOf(
            holder.getView(R.id.ivAvator1),
            holder.getView(R.id.ivAvator2),
            holder.getView(R.id.ivAvator3),
            holder.getView(R.id.ivAvator4),
            holder.getView(R.id.ivAvator5)
        )

        val coverUrl = dto.coverUrlSmall
        // The cover load is skipped when the layout gives no roundImageFont view.
        if (roundCover != null) {
            ImageLoader.instance().load(context, roundCover.getImageView(), coverUrl, placeholder)
        }
        if (!TextUtils.isEmpty(dto.topicName)) {
            tvTitle.text = "#" + dto.topicName
        } else {
            // The title is cleared so that a recycled holder does not keep the previous row's
            // topic.
            tvTitle.text = ""
        }
        // Each of the five slots is bound on its own. With three virtual users, slots 0 to 2 show
        // avatars and slots 3 and 4 are hidden. Users after the fifth are never shown.
        bindAvatar(context, dto.virtualUserList, avatarFrames, avatarImages, 0)
        bindAvatar(context, dto.virtualUserList, avatarFrames, avatarImages, 1)
        bindAvatar(context, dto.virtualUserList, avatarFrames, avatarImages, 2)
        bindAvatar(context, dto.virtualUserList, avatarFrames, avatarImages, 3)
        bindAvatar(context, dto.virtualUserList, avatarFrames, avatarImages, 4)
        tvJoinCount.setText(dto.joinCount.toString() + "人参与")
    }

    /**
     * A slot is shown only when the list has an entry at that index. Setting GONE otherwise
     * matters because a recycled holder may still hold a previous row's avatar.
     */
    private fun bindAvatar(context: Context, list: List<ContentDto.VirtualUserPO>, frames: java.util.ArrayList<FrameLayout>, images: java.util.ArrayList<ImageView>, index: Int) {
        if (list.size > index) {
            frames[index].visibility = View.VISIBLE
            ImageLoader.instance().loadPlaceholder(context, images[index], list[index].userImage, R.mipmap.icon_head_defaut)
        } else {
            frames[index].visibility = View.GONE
        }
    }

    private fun bindContentItem(holder: BaseViewHolder, dto: ContentDto, styleType: Int) {
        val context = holder.itemView.context
        val placeholder = R.mipmap.common_new_default_error
        val ivVideo = holder.getView<ImageView>(R.id.ivVideo)
        val tvLocation = holder.getView<TextView>(R.id.tvMerchant)
        val tvTopic = holder.getView<TextView>(R.id.tvTopic)
        val tvContent = holder.getView<TextView>(R.id.tvContent)
        val ivAvatar = holder.getView<ImageView>(R.id.ivAvator)
        val tvAuthor = holder.getView<TextView>(R.id.tvAuthor)
        val ivUpvote = holder.getView<ImageView>(R.id.ivUpvote)
        val tvUpvote = holder.getView<TextView>(R.id.tvUpvote)
        val roundCover = holder.getView<RoundImageLayout>(R.id.roundImageFont)

        // The video marker is only touched for style types 1 and 2, and only when the layout has
        // it. INVISIBLE keeps its space in the layout.
        if ((styleType == 2 || styleType == 1) && ivVideo != null) {
            ivVideo.visibility = if (dto.contentType == 1) View.VISIBLE else View.INVISIBLE
        }

        // For contentType other than 1, the cover is the first image's url if it is non-empty.
        // Otherwise, and always for contentType 1, coverUrlSmall is used. Example: contentType 0
        // with a first image url of "" falls back to coverUrlSmall.
        val coverUrl = if (dto.contentType != 1 && dto.contentImgList != null && dto.contentImgList.size > 0 && !TextUtils.isEmpty(dto.contentImgList[0].imgUrl))
            dto.contentImgList[0].imgUrl
        else
            dto.coverUrlSmall

        if (roundCover != null) {
            ImageLoader.instance().load(context, roundCover.getImageView(), coverUrl, placeholder)
        }

        // The location shows only when both coordinates parse to numbers above zero and a merchant
        // name exists. A null, unparsable or non-positive value such as "-12.5" counts as 0.0, so
        // the row is hidden and its icon cleared.
        if ((dto.latitude?.toDoubleOrNull() ?: 0.0) > 0.0 && (dto.longitude?.toDoubleOrNull() ?: 0.0) > 0.0 && !TextUtils.isEmpty(dto.merchantName)) {
            tvLocation.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.common_icon_location_white, 0, 0, 0)
            tvLocation.visibility = View.VISIBLE
            tvLocation.text = dto.merchantName
        } else {
            tvLocation.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            tvLocation.visibility = View.GONE
        }

        if (TextUtils.isEmpty(dto.topicName)) {
            tvTopic.visibility = View.GONE
            // The listener is cleared so that a recycled view cannot open a previous row's topic.
            tvTopic.setOnClickListener(null)
        } else {
            tvTopic.visibility = View.VISIBLE
            tvTopic.text = dto.topicName.toString()
            tvTopic.setOnClickListener { v -> onTopicClick(dto, v) }
        }

        // The title wins over the content. The text view is hidden only when both are empty.
        if (TextUtils.isEmpty(dto.title) && TextUtils.isEmpty(dto.content)) {
            tvContent.visibility = View.GONE
        } else if (!TextUtils.isEmpty(dto.title)) {
            tvContent.visibility = View.VISIBLE
            tvContent.text = dto.title
        } else {
            tvContent.visibility = View.VISIBLE
            tvContent.text = dto.content
        }

        ImageLoader.instance().loadAvatar(context, ivAvatar, dto.authorImg)
        tvAuthor.setText(dto.authorName)
        // A like count of zero or below shows no number.
        if (dto.likeCount > 0) {
            tvUpvote.setText(dto.likeCount.toString())
        } else {
            tvUpvote.text = ""
        }
        if (dto.likeStatus == 1) {
            ivUpvote.setImageResource(R.mipmap.common_icon_upvote_red)
        } else {
            ivUpvote.setImageResource(R.mipmap.common_icon_upvote_gray)
        }
        // A user who is not logged in is sent to login first. Otherwise this asks for the opposite
        // of the dto's likeStatus read at tap time, and uses the holder's position at tap time, so
        // the redraw hits the row where it now sits.
        ivUpvote.click {
            if (!CommonUtils.isLoggedIn()) {
                AccountRouter.navigateLogin(mContext)
                return@click
            }
            if (dto.likeStatus == 1) {
                toggleLike(holder.adapterPosition, 0, dto)
            } else {
                toggleLike(holder.adapterPosition, 1, dto)
            }
        }
        // This check only needs both coordinate strings to be non-empty before opening the
        // merchant detail.
        tvLocation.click {
            if (StringUtils.isNotEmpty(dto.latitude) && StringUtils.isNotEmpty(dto.longitude)) {
                OperationRouter.openMerchantDetail(dto.merchantId, mContext)
            }
        }
    }

    private fun onTopicClick(dto: ContentDto, v: View) {
        val topicName = dto.topicName
        OperationRouter.openTopicPostList(mContext, dto.topicId, topicName, dto.cityId)
    }

    /**
     * The dto is updated before the request is sent. Status 1 marks it liked and adds one; any
     * other status sets 0 and subtracts one. Example: an unliked count of 4 becomes a liked count
     * of 5. notifyItemChanged then rebinds from the changed dto, and the request carries
     * businessId with the same status as operate.
     */
    override fun toggleLike(position: Int, likeStatus: Int, dto: ContentDto) {
        if (likeStatus == 1) {
            ToastUtils.showToastInternal("点赞成功")
            dto.likeStatus = 1
            dto.likeCount += 1
        } else {
            ToastUtils.showToastInternal("取消成功")
            dto.likeStatus = 0
            dto.likeCount -= 1
        }
        notifyItemChanged(position)
        val model = OperateModel()
        model.id = dto.businessId
        model.operate = likeStatus
        ApiServiceFactory.create(mContext).operate(model, LikeCallback())
    }

    /**
     * Neither outcome touches the dto, so the like state stays as toggleLike set it. On failure,
     * only RestCallback's own onFailure runs.
     */
    internal class LikeCallback : RestCallback<String>() {
        override fun onSuccess(data: String?) {
        }

        override fun onFailure(code: String?, message: String?) {
            super.onFailure(code, message)
        }
    }
}
