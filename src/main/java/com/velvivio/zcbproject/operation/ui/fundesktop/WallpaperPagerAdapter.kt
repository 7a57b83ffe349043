/*
 * Supplies ViewPager pages of image wallpapers from a list shared with the screen. Each page loads
 * its image through ImageLoader, and its set-wallpaper button downloads the image into the app
 * cache and reports the saved path back. Besides the list, the only state is the path callback,
 * which must be set before a click for the path to reach the screen.
 */
package com.velvivio.zcbproject.operation.ui.fundesktop

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.velvivio.lbpet.base.dto.WallPaperSliderDto
import com.velvivio.lbpet.base.utils.FileDownloader
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcj_common_libs.utils.Logger
import java.io.File

/**
 * Pages of image wallpapers. The list is the screen's own, so the screen calls
 * notifyDataSetChanged after changing it. "设为壁纸" downloads the page's image and hands the local
 * file path to the path callback on the main thread.
 */
class WallpaperPagerAdapter(private val items: MutableList<WallPaperSliderDto?>) : PagerAdapter() {

    private var pathCallback: ((String) -> Unit)? = null

    fun setPathCallback(callback: (String) -> Unit) {
        pathCallback = callback
    }

    override fun getCount(): Int = items.size

    override fun isViewFromObject(view: View, any: Any): Boolean = view == any

    /**
     * POSITION_NONE makes ViewPager destroy and rebuild every page on notifyDataSetChanged, so
     * rebuilt pages show the current list.
     */
    override fun getItemPosition(any: Any): Int = PagerAdapter.POSITION_NONE

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemView = LayoutInflater.from(container.context)
            .inflate(R.layout.operation_item_wallpaper_image, container, false)
        // A null item or a null pic1 becomes an empty url for both loading and download.
        val url = items[position]?.pic1 ?: ""
        ImageLoader.getInstance().load(container.context, itemView.findViewById<ImageView>(R.id.ivWallpaper), url)
        itemView.findViewById<View>(R.id.tvSetWallpaper).setOnClickListener { download(itemView, url, position) }
        container.addView(itemView)
        return itemView
    }

    private fun download(itemView: View, url: String, position: Int) {
        val dir = File(itemView.context.cacheDir, "wallpaper").absolutePath
        // Each position has one file name, for example wallpaper_2.jpg for page 2, in a
        // "wallpaper" folder under the cache directory.
        FileDownloader.getInstance().download(url, dir, "wallpaper_$position.jpg", object : FileDownloader.DownloadListener {
            override fun onProgress(progress: Int) {}

            override fun onSuccess(file: File) {
                itemView.post { pathCallback?.invoke(file.absolutePath) }
            }

            // Failures are only logged; the path callback is not called.
            override fun onError(e: Exception) {
                Logger.error("wallpaper download failed: ${e.message}")
            }
        })
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        container.removeView(any as View)
    }
}
