/*
 * Binds a content feed card: author, date and place, an optional pet tag row, the text, official
 * badge, reward, lost address, distance, comment count and up to three pictures, plus preview and
 * share clicks. Each branch sets visibility and text both ways, because recycled rows would
 * otherwise keep values from an earlier item. Tapping share calls shareContent, which picks a
 * cover image and builds the detail link with buildDetailUrl before passing both to ShareHelper.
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

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivio.lbpet.base.config.RegionUrls
import com.velvivio.lbpet.base.dto.ContentDto
import com.velvivio.lbpet.base.dto.MyCollectDto.ContentBean.ContentImgListBean
import com.velvivio.lbpet.base.utils.PetAgeUtils
import com.velvivio.lbpet.base.utils.ShareHelper
import com.velvivio.lbpet.base.widgets.imagepicker.ImagePreviewHelper
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import com.velvivio.zcj_common_libs.utils.DateUtils
import com.velvivio.zcj_common_libs.utils.DensityUtil
import com.velvivio.zcj_common_libs.image.DistanceUtils
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcj_common_libs.utils.Logger
import com.velvivio.zcj_common_libs.widgets.RatioImageView

class OtherContentListAdapter(datas: MutableList<ContentDto>) : BaseQuickAdapter<ContentDto, BaseViewHolder>(R.layout.operation_layout_my_other_content_item, datas) {

    override fun convert(helper: BaseViewHolder, item: ContentDto?) {
        bindContent(helper, item!!)
    }

    protected fun bindContent(helper: BaseViewHolder, item: ContentDto) {
        val llMoreThanOne = helper.getView<LinearLayout>(R.id.llMoreThanOne)
        val ivOne = helper.getView<ImageView>(R.id.ivOne)
        val ivTwo = helper.getView<ImageView>(R.id.ivTwo)
        val ivThree = helper.getView<ImageView>(R.id.ivThree)
        val ivOnlyOne = helper.getView<RatioImageView>(R.id.ivOnlyOne)
        val ivMyAvator = helper.getView<ImageView>(R.id.ivMyAvator)
        val tvNickname = helper.getView<TextView>(R.id.tvNickname)
        val tvDate = helper.getView<TextView>(R.id.tvDate)
        val tvRewardValue = helper.getView<TextView>(R.id.tvRewardValue)
        val llReward = helper.getView<LinearLayout>(R.id.llReward)
        val tvDesc = helper.getView<TextView>(R.id.tvDesc)
        val llLostAddress = helper.getView<LinearLayout>(R.id.llLostAddress)
        val tvLostAddress = helper.getView<TextView>(R.id.tvLostAddress)
        val tvDistance = helper.getView<TextView>(R.id.tvDistance)
        val tvComment = helper.getView<TextView>(R.id.tvComment)
        val flComment = helper.getView<FrameLayout>(R.id.flComment)
        val flShare = helper.getView<FrameLayout>(R.id.flShare)

        val ctx = helper.itemView.context

        tvNickname.text = item.authorName
        // The address is appended after a " · " separator only when non-empty, so a card without
        // one shows the formatted date alone.
        if (!TextUtils.isEmpty(item.address)) {
            tvDate.text = DateUtils.formatDate(item.createTime) + " · " + item.address
        } else {
            tvDate.text = DateUtils.formatDate(item.createTime)
        }

        //宠物信息
        val llTagInfo = helper.getView<View>(R.id.llTagInfo)
        val tvPetBreed = helper.getView<TextView>(R.id.tvPetBreed)
        val tvSex = helper.getView<TextView>(R.id.tvSex)
        val tvPetAge = helper.getView<TextView>(R.id.tvPetAge)
        val tvExpelInsect = helper.getView<TextView>(R.id.tvExpelInsect)
        val tvVaccine = helper.getView<TextView>(R.id.tvVaccine)

        //显示标签
        if (item.petBirthday > 0) {
            llTagInfo.visibility = View.VISIBLE
            if (item.contentType == 4 || item.contentType == 5) {
                tvExpelInsect.visibility = View.VISIBLE
                tvVaccine.visibility = View.VISIBLE

                tvPetBreed.text = item.petBreedName
                // Only petSex 1 gives the first label; any other value, including 0, shows the
                // second.
                tvSex.text = if (item.petSex == 1) "公" else "母"
                tvPetAge.text = PetAgeUtils.getAgeBean(item.petBirthday).strAge

                tvExpelInsect.text = item.expelInsectInfo ?: ""
                tvVaccine.text = item.vaccineInfo ?: ""
            } else if (item.contentType == 6) {
                // Type 6 hides these two with INVISIBLE rather than GONE, so they still take up
                // their space in the row.
                tvExpelInsect.visibility = View.INVISIBLE
                tvVaccine.visibility = View.INVISIBLE

                tvPetBreed.text = item.petBreedName
                tvSex.text = if (item.petSex == 1) "公" else "母"
                tvPetAge.text = PetAgeUtils.getAgeBean(item.petBirthday).strAge
            } else {
                llTagInfo.visibility = View.GONE
            }
        } else {
            llTagInfo.visibility = View.GONE
        }

        //内容
        tvDesc.text = item.content
        // officialFlag 2 marks an official post: it shows the tvOfficial badge and, below, uses a
        // different avatar placeholder.
        helper.getView<View>(R.id.tvOfficial).visibility = if (item.officialFlag == 2)
            View.VISIBLE
        else
            View.GONE

        //官方/普通
        if (item.officialFlag == 2) {
            tvNickname.text = item.authorName
            ImageLoader.getInstance().loadAvatar(
                ctx, ivMyAvator, item.authorImg,
                R.mipmap.ydm_base_icon_liujiansuo
            )
            tvDesc.text = item.content
        } else {
            tvNickname.text = item.authorName
            ImageLoader.getInstance().loadAvatar(ctx, ivMyAvator, item.authorImg, R.mipmap.icon_head_defaut)
        }

        //悬赏信息
        if (item.reward > 0) {
            llReward.visibility = View.VISIBLE
            tvRewardValue.text = "¥" + item.reward
        } else {
            // INVISIBLE rather than GONE keeps the reward block's space when there is no reward.
            llReward.visibility = View.INVISIBLE
        }
        //丢失地址
        if (TextUtils.isEmpty(item.lostAddress)) {
            llLostAddress.visibility = View.GONE
        } else {
            llLostAddress.visibility = View.VISIBLE
            tvLostAddress.text = "丢失地址:" + item.lostAddress
        }

        //距离与评论数
        if (item.distance > 0) {
            tvDistance.text = DistanceUtils.formatDistance(item.distance).toString()
        } else {
            tvDistance.text = ""
            if (item.contentType == 7)
                tvDistance.text = "距离未知"
        }

        if (item.commentCount > 0) {
            tvComment.text = item.commentCount.toString()
        } else {
            // A count of 0 or less shows a fixed label instead of the number.
            tvComment.text = "评论"
        }

        //显示图片
        val pictures = item.contentImgList
        val picCount = pictures?.size ?: 0
        // Pictures take one of three layouts: none hides both image areas, one uses the large
        // single view, and two or more use the row of small views.
        if (picCount <= 0) {
            llMoreThanOne.visibility = View.GONE
            ivOnlyOne.visibility = View.GONE
        } else if (picCount == 1) {
            llMoreThanOne.visibility = View.GONE
            ivOnlyOne.visibility = View.VISIBLE
            val pic = item.contentImgList[0]
            // The single view's width and ratio follow the picture's shape. A 1200x800 picture is
            // wider than tall, so it gets full width and ratio 0.75, while 800x1200 gets the 210
            // width and ratio 1.34.
            if (pic.width > pic.height) {//宽
                ivOnlyOne.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                ivOnlyOne.ratio = 0.75f
            } else if (pic.width < pic.height) { //长图
                ivOnlyOne.layoutParams.width = DensityUtil.dp2px(210, ctx)
                ivOnlyOne.ratio = 1.34f
            } else { //方图
                ivOnlyOne.layoutParams.width = DensityUtil.dp2px(210, ctx)
                ivOnlyOne.ratio = 1f
            }

            // The width was changed on the existing params object rather than through a setter, so
            // a layout pass is requested explicitly.
            ivOnlyOne.requestLayout()
            ImageLoader.getInstance().load(
                ctx, ivOnlyOne, 2f,
                pic.imgUrl
            )
        } else {
            llMoreThanOne.visibility = View.VISIBLE
            ivOnlyOne.visibility = View.GONE
            ImageLoader.getInstance().load(
                ctx, ivOne, 2f,
                item.contentImgList[0].imgUrl
            )
            ImageLoader.getInstance().load(
                ctx, ivTwo, 2f,
                item.contentImgList[1].imgUrl
            )
            // With exactly two pictures the third slot is INVISIBLE and keeps its space; beyond
            // three pictures, only the first three are shown.
            if (picCount == 2) {//2张图
                ivThree.visibility = View.INVISIBLE
            } else {
                ivThree.visibility = View.VISIBLE
                ImageLoader.getInstance().load(
                    ctx, ivThree, 2f,
                    item.contentImgList[2].imgUrl
                )
            }
        }

        // Click handlers are set on every bind, including on hidden views, and open the preview of
        // item.imageUrls at the tapped slot's index.
        ViewClickUtils.click(ivOnlyOne) {
            ImagePreviewHelper.show(ctx, item.imageUrls, 0)
        }
        ViewClickUtils.click(ivOne) { ImagePreviewHelper.show(ctx, item.imageUrls, 0) }
        ViewClickUtils.click(ivTwo) { ImagePreviewHelper.show(ctx, item.imageUrls, 1) }
        ViewClickUtils.click(ivThree) { ImagePreviewHelper.show(ctx, item.imageUrls, 2) }

        // Shares the item bound in this pass through shareContent, using the row's own context.
        ViewClickUtils.clickWithInterval(flShare) {
            val activity = helper.itemView.context
            shareContent(activity, item)
        }
    }

    /**
     * Only adds a log line with the holder after the base class's recycling.
     */
    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        Logger.log("===holder:$holder")
    }

    /**
     * A null dto shares nothing. The cover falls back from coverUrlSmall to the first picture's
     * URL when the small cover is empty and at least one picture exists; otherwise it stays as it
     * was, possibly null.
     */
    private fun shareContent(ctx: Context, dto: ContentDto?) {
        if (dto == null) return
        var coverUrl:String? = dto.coverUrlSmall
        if (TextUtils.isEmpty(coverUrl) && dto.contentImgList != null) {
            if ((dto.contentImgList?.size ?: 0) > 0) {
                coverUrl = dto.contentImgList?.get(0)?.imgUrl
            }
        }

        ShareHelper.getInstance().shareWithUrl(ctx, dto.title, buildDetailUrl(dto.contentType, dto.id), coverUrl, dto.content)
    }

    private fun buildDetailUrl(contentType: Int, contentId: Long): String {
        // For example, type 4 and id 123 give RegionUrls.mDevUrl followed by
        // "#/info/detail?type=4&id=123".
        return RegionUrls.mDevUrl + "#/info/detail?type=" + contentType + "&id=" + contentId
    }
}
