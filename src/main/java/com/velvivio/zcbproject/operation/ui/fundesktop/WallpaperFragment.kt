/*
 * Shows a grid of wallpapers for one category, read from the "wallpapertype" argument that
 * newInstance stores (default 1). It supplies BaseWallPaperFragment with its refresh layout,
 * recyclers, adapter and item decoration. Tapping an item opens the detail screen for category 1
 * or the slider screen for category 2, passing the item's id and tagId; other categories ignore
 * taps.
 */
package com.velvivio.zcbproject.operation.ui.fundesktop

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.velvivio.lbpet.base.dto.FunDesktopWallPaperDto
import com.velvivio.lbpet.base.navigation.NavigationHub
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.WallpaperAdapter
import com.velvivio.zcj_common_libs.widgets.GridSpacingItemDecoration
import java.util.ArrayList

class WallpaperFragment : BaseWallPaperFragment() {
    override fun getLayoutId(): Int {
        return R.layout.operation_fragment_wallpaper_layout
    }

    override fun initView() {
        if (arguments != null) {
            val bundle = arguments
            val type = bundle?.getInt("wallpapertype", 1)
            // The category is assigned before super.initView runs.
            category = type!!
        }
        initRetryView(view?.findViewById<RecyclerView>(R.id.wallPaperRecycleview))
        super.initView()
    }

    override val refreshLayout: SmartRefreshLayout?
        get() = view?.findViewById(R.id.smartRefreshLayout)

    override fun getWallPaperAdapter(): BaseQuickAdapter<MultiItemEntity, BaseViewHolder> {
        // The adapter is created once, but the click listener is set again on every call.
        if (gridAdapter == null) gridAdapter = WallpaperAdapter(ArrayList())
        gridAdapter?.setOnItemClickListener { _, _, position ->
            val dto: FunDesktopWallPaperDto =
                getDtoAt(position) as FunDesktopWallPaperDto
            if (category == 1) {
                NavigationHub.CertShareLauncher.openDetail(
                    context,
                    dto.id,
                    dto.tagId
                )
            } else if (category == 2) {
                NavigationHub.CertShareLauncher.openSlider(
                    context,
                    dto.id,
                    dto.tagId
                )
            }
        }
        return gridAdapter as WallpaperAdapter
    }

    override fun getWallPaperRecycler(): RecyclerView {
        return requireView().findViewById(R.id.wallPaperRecycleview)
    }

    override fun getLabelRecycler(): RecyclerView {
        return requireView().findViewById(R.id.labelRecycleview)
    }

    override fun createItemDecoration(): RecyclerView.ItemDecoration {
        return GridSpacingItemDecoration(context, 2, 8)
    }

    override fun refreshData() {

    }

    override fun loadMoreData() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The only place that stores the category in the arguments, so fragments made without it
         * fall back to category 1.
         */
        fun newInstance(category: Int): Fragment {
            val fragment =
                WallpaperFragment()
            val bundle = Bundle()
            bundle.putInt("wallpapertype", category)
            fragment.arguments = bundle
            return fragment
        }
    }
}
