/*
 * Binds article rows: author name and avatar, a formatted date, the description, a comment count
 * and up to three image thumbnails. The image list falls back to the single thumb, and the count
 * then picks either one large image or a row of two or three. Tapping a thumbnail opens a preview
 * of the whole list at that index. The share button passes the title, an article URL and the thumb
 * to ShareHelper through openDetail.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivio.lbpet.base.bean.PetBehaviorItem
import com.velvivio.lbpet.base.config.RegionUrls
import com.velvivio.lbpet.base.utils.ShareHelper
import com.velvivio.lbpet.base.widgets.imagepicker.ImagePreviewHelper
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import com.velvivio.zcj_common_libs.utils.DateUtils
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcj_common_libs.widgets.RatioImageView

class HomeTabNewsListAdapter : BaseQuickAdapter<PetBehaviorItem, BaseViewHolder> {

    constructor(datas: List<PetBehaviorItem?>) : super(R.layout.operation_layout_my_other_content_item, datas) {

    }

    override fun convert(helper: BaseViewHolder, item: PetBehaviorItem) {
        bindNewsItem(helper, item)
    }


    protected fun bindNewsItem(helper: BaseViewHolder, item: PetBehaviorItem) {
        val llMoreThanOne = helper.getView<LinearLayout>(R.id.llMoreThanOne)
        val ivOne = helper.getView<ImageView>(R.id.ivOne)
        val ivTwo = helper.getView<ImageView>(R.id.ivTwo)
        val ivThree = helper.getView<ImageView>(R.id.ivThree)
        val ivOnlyOne = helper.getView<RatioImageView>(R.id.ivOnlyOne)
        val ivMyAvator = helper.getView<ImageView>(R.id.ivMyAvator)
        val tvNickname = helper.getView<TextView>(R.id.tvNickname)
        val tvDate = helper.getView<TextView>(R.id.tvDate)
        val tvDesc = helper.getView<TextView>(R.id.tvDesc)
        val tvComment = helper.getView<TextView>(R.id.tvComment)
        // The row's own context is used for image loading, previews and sharing.
        val act = helper.itemView.context
        val flComment = helper.getView<FrameLayout>(R.id.flComment)
        val flShare = helper.getView<FrameLayout>(R.id.flShare)

        tvNickname.text = item.username
        ImageLoader.getInstance().loadWithPlaceholder(act, ivMyAvator, item.userImages, R.mipmap.icon_head_defaut)
        try {
            // modifytime is multiplied by 1000 before formatting, so 1600000000 becomes
            // 1600000000000. If formatting throws, the trace is printed and tvDate keeps whatever
            // text it already had.
            tvDate.text = DateUtils.formatDate(item.modifytime * 1000)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        tvDesc.text = item.description
        // A count of zero or less shows the fixed label "评论" in place of a number.
        if (item.newCommentCount > 0)
            tvComment.text = item.newCommentCount.toString()
        else
            tvComment.text = "评论"
        //计算图片数量
        val imageSize = ArrayList<String>()
        // imageList wins when it has entries. Only when it is null or empty does thumb become the
        // single entry.
        if (item.imageList != null && item.imageList.size > 0) {
            imageSize.addAll(item.imageList)
        } else
            imageSize.add(item.thumb)
        //显示图片部分
        val size = imageSize.size
        if (size <= 0) {
            llMoreThanOne.visibility = View.GONE
            ivOnlyOne.visibility = View.GONE
        } else if (size == 1) {
            llMoreThanOne.visibility = View.GONE
            ivOnlyOne.visibility = View.VISIBLE
            val s = imageSize[0]
            ImageLoader.getInstance().loadRoundImage(act, ivOnlyOne, 2f, s)
        } else {
            llMoreThanOne.visibility = View.VISIBLE
            ivOnlyOne.visibility = View.GONE

            ImageLoader.getInstance().loadRoundImage(act, ivOne, 2f, imageSize[0])
            ImageLoader.getInstance().loadRoundImage(act, ivTwo, 2f, imageSize[1])
            if (size == 2) {
                // INVISIBLE keeps the third slot's space, so two images keep the same positions
                // they would have in a three-image row.
                ivThree.visibility = View.INVISIBLE
            } else {
                ivThree.visibility = View.VISIBLE
                ImageLoader.getInstance().loadRoundImage(act, ivThree, 2f, imageSize[2])
            }
        }


        /**
         * 图片点击处理
         */
        ViewClickUtils.click(ivOnlyOne) {
            // The click handlers capture this bind's imageSize, so the preview shows the list of
            // the item last bound to this row.
            ImagePreviewHelper.show(act, imageSize, 0)
        }


        ViewClickUtils.click(ivOne) {
            ImagePreviewHelper.show(act, imageSize, 0)
        }

        ViewClickUtils.click(ivTwo) {
            ImagePreviewHelper.show(act, imageSize, 1)
        }
        ViewClickUtils.click(ivThree) {
            ImagePreviewHelper.show(act, imageSize, 2)
        }

        /**
         * 分享触发事件
         */
        ViewClickUtils.clickWithInterval(flShare) {
            // The context is read when the click happens, and the current item is passed on for
            // sharing.
            val act1 = helper.itemView.context
            openDetail(act1, item)
        }
    }


    /**
     * Null title or thumb becomes an empty string. The URL is shareArticleUrl followed by the item
     * id, so id 42 gives shareArticleUrl + "42". The last argument is always an empty string.
     */
    private fun openDetail(act: Context, item: PetBehaviorItem?) {
        if(item == null) return
        val title = if (item.title == null) "" else item.title
        val url = RegionUrls.shareArticleUrl + item.id
        val thumb = if (item.thumb == null) "" else item.thumb

        ShareHelper.getInstance().shareWithUrl(act, title, url, thumb, "")
    }

}
