/*
 * GridView that shows a list of image URLs in the three-image recommendation row. Each setImages
 * call wraps the list in a new GridImageAdapter and attaches it. For each cell, the adapter sizes
 * the ImageView to a third of the screen width minus 48dp, then loads a rounded image.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import android.content.Context
import android.util.AttributeSet
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import com.velvivio.lbpet.component.shortvideo.util.ScreenUtils
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.utils.DensityUtil
import com.velvivio.zcj_common_libs.image.ImageLoader
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

/**
 * 推荐列表中展示多张图片的 GridView
 */
class IndexRecommenGridView : GridView {


    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {}


    /**
     * A new adapter replaces any earlier one, so no state carries over between calls.
     */
    fun setImages(list: List<String>) {
        val adapter = GridImageAdapter(context,list)
        this.adapter = adapter
        adapter.notifyDataSetChanged()

    }


    class GridImageAdapter : SuperAdapter<String> {
        override fun onBind(holder: SuperViewHolder, position: Int, viewType: Int, item: String) {
            val imageView = holder.findViewById<ImageView>(R.id.imgView)
            // The cast requires imgView's layout params to be LinearLayout params; any other
            // parent type throws here.
            val layoutParams = imageView.layoutParams as android.widget.LinearLayout.LayoutParams
            // 每行三张图，宽度为屏幕宽度减去 48dp 边距后三等分
            layoutParams.width = (ScreenUtils.getScreenWidth() - DensityUtil.dpToPx(48, getContext())) / 3
            imageView.layoutParams = layoutParams
            ImageLoader.getInstance().loadRoundImage(getContext(), imageView, 2f, item)
        }

        /**
         * The list is passed straight to SuperAdapter, together with the cell layout used for
         * every position.
         */
        constructor(context: Context,list: List<String>?) : super(context,list,R.layout.operation_item_recommen_thrid_gridview_layout) {
        }


    }
}
