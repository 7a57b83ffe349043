/*
 * Binds a list of content posts into two row layouts, registered in init: an image row for item
 * type 0 and a video row for type 1. For each row, convert hands the item to convertItem.
 * convertItem first fills the shared header and body through bindCommonInfo, then dispatches on
 * itemType to bindImages or bindVideo. Image taps open ImagePreviewHelper at the tapped index. A
 * share tap builds a detail link with buildDetailUrl and passes it to ShareHelper, and a tap on
 * the video player container is reported to mOnItemChildClickListener with the row's adapter
 * position.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.config.RegionUrls
import com.velvivio.lbpet.base.dto.ContentDto
import com.velvivio.lbpet.base.utils.PetAgeUtils
import com.velvivio.lbpet.base.utils.ShareHelper
import com.velvivio.lbpet.base.widgets.imagepicker.ImagePreviewHelper
import com.velvivio.lbpet.component.shortvideo.widget.PrepareView
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import com.velvivio.zcj_common_libs.utils.DateUtils
import com.velvivio.zcj_common_libs.utils.DensityUtil
import com.velvivio.zcj_common_libs.image.DistanceUtils
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcj_common_libs.widgets.RatioImageView

/**
 * The itemType of each element in datas selects which layout registered in init is inflated for
 * it.
 */
class OtherContentMultiItemAdapter(datas: MutableList<MultiItemBean<ContentDto>>) 
    : BaseMultiItemQuickAdapter<MultiItemBean<ContentDto>, BaseViewHolder>(datas) {

    /**
     * Receives only taps on the video player container; while it is null those taps are dropped.
     */
    var mOnItemChildClickListener: OnItemChildClickListener2? = null

    interface OnItemChildClickListener2 {
        fun onItemChildClick(position: Int)
    }

    companion object {
        /**
         * Reads additionContentType straight from the dto, so it needs no adapter instance.
         */
        fun getAdditionType(contentDto: ContentDto) = contentDto.additionContentType
    }

    init {
        // 0: image content, 1: video content
        addItemType(0, R.layout.operation_layout_my_other_content_item)
        addItemType(1, R.layout.operation_layout_my_other_content_item_video)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemBean<ContentDto>?) {
        // The base adapter passes a nullable item; the !! makes a null item throw rather than bind
        // an empty row.
        convertItem(holder, item!!)
    }

    protected fun convertItem(helper: BaseViewHolder, item: MultiItemBean<ContentDto>) {
        bindCommonInfo(helper, item)
        // Item types other than 0 and 1 get only the common fields.
        when (item.itemType) {
            0 -> bindImages(helper, item)
            1 -> bindVideo(helper, item)
        }
    }

    /**
     * Rows are reused, so each branch sets a view's text or visibility explicitly to clear values
     * left by the previous item; when dto is null nothing here is touched.
     */
    private fun bindCommonInfo(holder: BaseViewHolder, item: MultiItemBean<ContentDto>) {
        val contentDto = item.dto
        val ivMyAvator = holder.getView<ImageView>(R.id.ivMyAvator)
        val tvNickname = holder.getView<TextView>(R.id.tvNickname)
        val tvDate = holder.getView<TextView>(R.id.tvDate)
        val tvRewardValue = holder.getView<TextView>(R.id.tvRewardValue)
        val llReward = holder.getView<LinearLayout>(R.id.llReward)
        val tvDesc = holder.getView<TextView>(R.id.tvDesc)
        val llLostAddress = holder.getView<LinearLayout>(R.id.llLostAddress)
        val tvLostAddress = holder.getView<TextView>(R.id.tvLostAddress)
        val tvDistance = holder.getView<TextView>(R.id.tvDistance)
        val tvComment = holder.getView<TextView>(R.id.tvComment)
        val context = holder.itemView.context
        val flComment = holder.getView<FrameLayout>(R.id.flComment)
        val flShare = holder.getView<FrameLayout>(R.id.flShare)

        if (contentDto != null) {
            tvNickname.text = contentDto.authorName
            // With an address the line reads the formatted date, a middle dot, then the address;
            // an empty or null address leaves only the date.
            if (!TextUtils.isEmpty(contentDto.address)) {
                tvDate.text = "${DateUtils.formatDate(contentDto.createTime)} · ${contentDto.address}"
            } else {
                tvDate.text = DateUtils.formatDate(contentDto.createTime)
            }

            val llTagInfo = holder.getView<View>(R.id.llTagInfo)
            val tvPetBreed = holder.getView<TextView>(R.id.tvPetBreed)
            val tvSex = holder.getView<TextView>(R.id.tvSex)
            val tvPetAge = holder.getView<TextView>(R.id.tvPetAge)
            val tvExpelInsect = holder.getView<TextView>(R.id.tvExpelInsect)
            val tvVaccine = holder.getView<TextView>(R.id.tvVaccine)

            // A petBirthday of 0 or less hides the whole tag row; otherwise breed, sex and age are
            // always filled, and contentType decides what the two extra tags show.
            if (contentDto.petBirthday > 0) {
                llTagInfo.visibility = View.VISIBLE
                // Types 4 and 5 show both extra tags, with a null value shown as empty text.
                if (contentDto.contentType == 4 || contentDto.contentType == 5) {
                    tvExpelInsect.visibility = View.VISIBLE
                    tvVaccine.visibility = View.VISIBLE
                    tvPetBreed.text = contentDto.petBreedName
                    // petSex 1 maps to the first label; any other value, including 0, maps to the
                    // second.
                    tvSex.text = if (contentDto.petSex == 1) "公" else "母"
                    tvPetAge.text = PetAgeUtils.getAgeBean(contentDto.petBirthday).strAge
                    tvExpelInsect.text = contentDto.expelInsectInfo?:""
                    tvVaccine.text = contentDto.vaccineInfo?:""
                } else if (contentDto.contentType == 6) {
                    // These two tag views show character and mating info for this content type
                    tvPetBreed.text = contentDto.petBreedName
                    tvSex.text = if (contentDto.petSex == 1) "公" else "母"
                    tvPetAge.text = PetAgeUtils.getAgeBean(contentDto.petBirthday).strAge
                    if (TextUtils.isEmpty(contentDto.characterInfo)) {
                        // INVISIBLE still reserves the tag's space, unlike GONE.
                        tvExpelInsect.visibility = View.INVISIBLE
                    } else {
                        tvExpelInsect.visibility = View.VISIBLE
                        tvExpelInsect.text = contentDto.characterInfo?:""
                    }
                    if (TextUtils.isEmpty(contentDto.matingInfo)) {
                        tvVaccine.visibility = View.INVISIBLE
                    } else {
                        tvVaccine.visibility = View.VISIBLE
                        tvVaccine.text = contentDto.matingInfo?:""
                    }
                } else {
                    tvPetBreed.text = contentDto.petBreedName
                    tvSex.text = if (contentDto.petSex == 1) "公" else "母"
                    tvPetAge.text = PetAgeUtils.getAgeBean(contentDto.petBirthday).strAge
                    tvExpelInsect.visibility = View.INVISIBLE
                    tvVaccine.visibility = View.INVISIBLE
                }
            } else {
                llTagInfo.visibility = View.GONE
            }

            tvDesc.text = contentDto.content

            val tvOfficial = holder.getView<View>(R.id.tvOfficial)
            // An officialFlag of 2 both shows the badge and switches the avatar fallback image
            // below.
            tvOfficial.visibility = if (contentDto.officialFlag == 2) View.VISIBLE else View.GONE

            if (contentDto.officialFlag == 2) {
                tvNickname.text = contentDto.authorName
                ImageLoader.getInstance().load(context, ivMyAvator, contentDto.authorImg, R.mipmap.ydm_base_icon_liujiansuo)
                tvDesc.text = contentDto.content
            } else {
                tvNickname.text = contentDto.authorName
                ImageLoader.getInstance().load(context, ivMyAvator, contentDto.authorImg, R.mipmap.icon_head_defaut)
            }

            // For example, reward 50 shows ¥50; zero or negative hides the block while keeping its
            // space.
            if (contentDto.reward > 0) {
                llReward.visibility = View.VISIBLE
                tvRewardValue.text = "¥${contentDto.reward}"
            } else {
                llReward.visibility = View.INVISIBLE
            }

            // The lost address appears only for types 6 and 7, with type 7 adding a fixed prefix;
            // other types hide it even when it is set.
            if (TextUtils.isEmpty(contentDto.lostAddress)) {
                llLostAddress.visibility = View.GONE
            } else {
                if (contentDto.contentType == 6) {
                    llLostAddress.visibility = View.VISIBLE
                    tvLostAddress.text = "${contentDto.lostAddress}"
                } else if (contentDto.contentType == 7) {
                    llLostAddress.visibility = View.VISIBLE
                    tvLostAddress.text = "丢失地址:${contentDto.lostAddress}"
                } else {
                    llLostAddress.visibility = View.GONE
                }
            }

            // Only type 7 shows distance: a positive value is formatted, zero or less shows a
            // fixed unknown-distance text, and every other type shows empty text.
            if (contentDto.distance > 0.00 && contentDto.contentType == 7) {
                tvDistance.text = (DistanceUtils.formatDistance(contentDto.distance)).toString()
            } else {
                tvDistance.text = ""
                if (contentDto.contentType == 7) {
                    tvDistance.text = "距离未知"
                }
            }

            // A count of 0 or less shows a fixed label instead of the number.
            if (contentDto.commentCount > 0) {
                tvComment.text = contentDto.commentCount.toString()
            } else {
                tvComment.text = "评论"
            }

            // The lambda captures the dto bound in this call and passes it to shareContent with
            // the row's context.
            ViewClickUtils.throttleClick(flShare) { shareContent(context, contentDto) }
        }
    }

    /**
     * One image gets a single view sized by its shape; two or more use the three-slot row, so only
     * the first three are ever shown.
     */
    private fun bindImages(holder: BaseViewHolder, item: MultiItemBean<ContentDto>) {
        val dto = item.dto
        val context = holder.itemView.context
        val llMoreThanOne = holder.getView<LinearLayout>(R.id.llMoreThanOne)
        val ivOne = holder.getView<ImageView>(R.id.ivOne)
        val ivTwo = holder.getView<ImageView>(R.id.ivTwo)
        val ivThree = holder.getView<ImageView>(R.id.ivThree)
        val ivOnlyOne = holder.getView<View>(R.id.ivOnlyOne) as RatioImageView

        if (dto != null) {
            // A null image list counts as zero images and hides both layouts.
            val imageCount = dto.contentImgList?.size?:0
            if (imageCount <= 0) {
                llMoreThanOne.visibility = View.GONE
                ivOnlyOne.visibility = View.GONE
            } else if (imageCount == 1) {
                llMoreThanOne.visibility = View.GONE
                ivOnlyOne.visibility = View.VISIBLE
                val imageBean = dto.contentImgList!![0]
                // A landscape image fills the row width with ratio 0.75; a portrait image gets a
                // 210dp width with ratio 1.34; a square one gets 210dp with ratio 1.0.
                if (imageBean.width > imageBean.height) {
                    ivOnlyOne.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    ivOnlyOne.ratio = 0.75f
                } else if (imageBean.width < imageBean.height) {
                    ivOnlyOne.layoutParams.width = DensityUtil.dpToPx(210, context)
                    ivOnlyOne.ratio = 1.34f
                } else {
                    ivOnlyOne.layoutParams.width = DensityUtil.dpToPx(210, context)
                    ivOnlyOne.ratio = 1.0f
                }
                // layoutParams were changed in place rather than through setLayoutParams, so a new
                // layout pass has to be requested.
                ivOnlyOne.requestLayout()
                ImageLoader.getInstance().loadRounded(context, ivOnlyOne, 2f, imageBean.imgUrl)
            } else {
                llMoreThanOne.visibility = View.VISIBLE
                ivOnlyOne.visibility = View.GONE
                ImageLoader.getInstance().loadRounded(context, ivOne, 2f, dto.contentImgList!![0].imgUrl)
                ImageLoader.getInstance().loadRounded(context, ivTwo, 2f, dto.contentImgList!![1].imgUrl)
                // Exactly two images leave the third slot INVISIBLE, keeping the row's spacing.
                if (imageCount == 2) {
                    ivThree.visibility = View.INVISIBLE
                } else {
                    ivThree.visibility = View.VISIBLE
                    ImageLoader.getInstance().loadRounded(context, ivThree, 2f, dto.contentImgList!![2].imgUrl)
                }
            }

            // Each slot opens the preview over dto.imageUrls at a fixed index; these listeners are
            // set whichever views are visible.
            ViewClickUtils.click(ivOnlyOne) { ImagePreviewHelper.show(context, dto.imageUrls, 0) }
            ViewClickUtils.click(ivOne) { ImagePreviewHelper.show(context, dto.imageUrls, 0) }
            ViewClickUtils.click(ivTwo) { ImagePreviewHelper.show(context, dto.imageUrls, 1) }
            ViewClickUtils.click(ivThree) { ImagePreviewHelper.show(context, dto.imageUrls, 2) }
        }
    }

    /**
     * Only the thumbnail and the tap are bound here; playback itself is left to the listener.
     */
    private fun bindVideo(holder: BaseViewHolder, item: MultiItemBean<ContentDto>) {
        val playerContainer = holder.getView<FrameLayout>(R.id.player_container)
        val ivThumbnail = holder.getView<PrepareView>(R.id.prepareView).findViewById<View>(R.id.thumb) as ImageView

        // Loads coverUrlSmall into the thumb view inside PrepareView, with an error image if
        // loading fails.
        ImageLoader.getInstance().loadWithError(holder.itemView.context, ivThumbnail, item.dto?.coverUrlSmall, R.mipmap.common_new_default_error)
        // adapterPosition is read when the tap happens, not at bind time, so it follows moves; for
        // a detached holder RecyclerView reports NO_POSITION (-1).
        playerContainer.setOnClickListener { mOnItemChildClickListener?.onItemChildClick(holder.adapterPosition) }
        // Stores the holder as the item view's tag so it can be recovered from the view alone.
        holder.itemView.tag = holder
    }

    /**
     * A null dto shares nothing; the image is the cover, else the first content image, else the
     * cover value unchanged.
     */
    private fun shareContent(context: Context, dto: ContentDto?) {
        if (dto == null) return
        var imgUrl = dto.coverUrlSmall
        // Fall back to the first content image when there is no cover
        if (TextUtils.isEmpty(imgUrl) && dto.contentImgList != null && (dto.contentImgList?.size?:0) > 0) {
            imgUrl = dto.contentImgList?.get(0)?.imgUrl
        }
        // Passes the title, the built detail link, the chosen image and the content body as the
        // share description.
        ShareHelper.getInstance().shareWithUrl(context, dto.title, buildDetailUrl(dto.contentType, dto.id), imgUrl, dto.content)
    }

    /**
     * Builds the detail link as a hash route on RegionUrls.mDevUrl. For example, type 7 and id 42
     * give mDevUrl + "#/info/detail?type=7&id=42".
     */
    private fun buildDetailUrl(type: Int, id: Long): String = RegionUrls.mDevUrl + "#/info/detail?type=" + type + "&id=" + id
}
