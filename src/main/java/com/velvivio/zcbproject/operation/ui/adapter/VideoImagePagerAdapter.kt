/*
 * Feeds a ViewPager with pages built from ItemBean entries, where the first entry may be a video
 * and the rest are images. instantiateItem picks a layout, gets or creates a ViewHolder kept in
 * the view's tag, then either prepares the video with an optional cover or loads the image with a
 * placeholder. The video page view is cached in videoView, so getCurrentVideoControlLayout can
 * reach its player controls from outside. setCoverUrl has to be called before the video page is
 * instantiated for its cover to be applied.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.google.android.exoplayer2.ui.PlayerView
import com.velvivio.lbpet.component.shortvideo.widget.VideoControlLayout
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.image.ImageLoader

/**
 * 店铺详情顶部的视频+图片 ViewPager
 */
class VideoImagePagerAdapter(videoBeans: List<ItemBean>) : PagerAdapter() {
    /**
     * Survives destroyItem, so the same video view and player come back when the page is
     * instantiated again.
     */
    private var videoView: View? = null
    private var coverUrl = ""
    private val items = mutableListOf<ItemBean>()

    class ViewHolder(itemView: View) {
        // Nullable lookup, so a layout without this view leaves it null and the calls on it are
        // skipped.
        val videoControlLayout = itemView.findViewById<VideoControlLayout?>(R.id.videoControlLayout)
        val playerView = itemView.findViewById<PlayerView>(R.id.playerView)
        val imageView = itemView.findViewById<ImageView>(R.id.ivIcon)
        var position = 0

        init {
            videoControlLayout?.setEnableLove(false)
            // Storing the holder in the tag lets instantiateItem and getCurrentVideoControlLayout
            // recover it from the view.
            itemView.tag = this
        }
    }

    init {
        items.clear()
        items.addAll(videoBeans)
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun isViewFromObject(view: View, any: Any): Boolean {
        // Each page is its own key because instantiateItem returns the view itself.
        return view == any
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val context = container.context
        val item = items[position]
        // Only a type-1 item at the first position is shown as video; its view is kept and reused
        val itemView = when {
            position == 0 && item.itemType == 1 -> {
                videoView
                    ?: LayoutInflater.from(context).inflate(R.layout.operation_layout_item_shop_top_video, container, false).also {
                        videoView = it
                    }
            }
            else -> LayoutInflater.from(context).inflate(R.layout.operation_layout_item_shop_top_image, container, false)
        }

        // The cached video view already carries its holder; a freshly inflated view gets a new
        // one.
        val holder = (itemView.tag
                ?: ViewHolder(itemView)) as ViewHolder

        if (position == 0 && item.itemType == 1) {
            holder.videoControlLayout?.prepareVideo(item.url, false)
            // coverUrl starts empty, which means no cover is set.
            if (coverUrl.isNotEmpty()) {
                holder.videoControlLayout?.setCover(coverUrl)
            }
        }
        else {
            ImageLoader.getInstance().loadWithPlaceholder(context, holder.imageView, item.url, R.mipmap.ydm_base_merchant_detail_default_top)
        }

        holder.position = position
        container.addView(itemView)
        return itemView
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        container.removeView(any as View)
    }

    fun getCurrentVideoControlLayout(): VideoControlLayout? {
        // Returns null until the video page has been instantiated at least once.
        return if (videoView?.tag is ViewHolder) {
            ((videoView?.tag as ViewHolder).videoControlLayout)
        }
        else null
    }

    fun setCoverUrl(url: String) {
        coverUrl = url
    }

    /**
     * 图片或视频信息
     */
    data class ItemBean(val itemType: Int, val url: String)
}
