package com.velvivio.zcbproject.operation.ui.fundesktop

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import com.velvivio.lbpet.base.dto.WallPaperSliderDto
import com.velvivio.lbpet.component.shortvideo.widget.TikTokView
import com.velvivio.zcbproject.operation.R

/**
 * Pages of video wallpapers. Each page's view carries its ViewHolder as tag, so the screen can
 * find the page of a position and put its shared VideoView into the holder's container.
 * "设为壁纸" hands the page's video url to the item click listener.
 */
class WallPaperTiktokAdapter(private val items: MutableList<WallPaperSliderDto>) : PagerAdapter() {

    private var onItemClick: ((String) -> Unit)? = null

    class ViewHolder(itemView: View) {
        var position = 0
        val container: FrameLayout = itemView.findViewById(R.id.container)
        val controller: TikTokView = itemView.findViewById(R.id.tiktok_View)

        init {
            itemView.tag = this
        }
    }

    fun setOnItemClickListener(listener: (String) -> Unit) {
        onItemClick = listener
    }

    override fun getCount(): Int = items.size

    override fun isViewFromObject(view: View, any: Any): Boolean = view == any

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemView = LayoutInflater.from(container.context)
            .inflate(R.layout.operation_item_wallpaper_video, container, false)
        val holder = ViewHolder(itemView)
        holder.position = position
        val url = items[position].pic1 ?: ""
        itemView.findViewById<View>(R.id.tvSetWallpaper).setOnClickListener { onItemClick?.invoke(url) }
        container.addView(itemView)
        return itemView
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        container.removeView(any as View)
    }
}
