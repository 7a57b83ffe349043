/*
 * Face-package variant of the wallpaper screen: it sets category 3, uses faceRecycleView both as
 * the grid and as the retry-view target, and leaves the refresh and load-more hooks empty so the
 * base class's paging does all the loading.
 */
package com.velvivio.zcbproject.operation.ui.fundesktop

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.velvivio.zcbproject.operation.R
import com.velvivio.lbpet.base.widgets.GridSpacingItemDecoration
import kotlinx.android.synthetic.main.operation_fragment_facepackage_layout.*

class FacePackageFragment : BaseWallPaperFragment() {

    private val labelNames = ArrayList<String>()

    override fun getLayoutId(): Int {
        return R.layout.operation_fragment_facepackage_layout
    }

    override fun initView() {
        // Set before super.initView and the later initData so label and wallpaper requests carry
        // this category.
        category = 3
        // Called first so the loading, empty and error states exist before any request can show
        // them.
        initRetryView(faceRecycleView)
        super.initView()
    }

    override fun getWallPaperAdapter(): BaseQuickAdapter<MultiItemEntity, BaseViewHolder> {
        if (gridAdapter == null) {
            gridAdapter = FacePackagerAdapter(ArrayList<MultiItemEntity>())
        }
        // Assigned on every call, not only on creation, so child-view clicks on grid items are
        // always ignored.
        gridAdapter?.onItemChildClickListener = NoOpItemChildClickListener
        return gridAdapter as FacePackagerAdapter
    }

    override val refreshLayout: SmartRefreshLayout?
        get() = smartRefreshLayout

    override fun getWallPaperRecycler(): RecyclerView {
        return faceRecycleView
    }

    override fun getLabelRecycler(): RecyclerView {
        return labelRecycleview
    }

    override fun createItemDecoration(): RecyclerView.ItemDecoration {
        // Two spans, matching the two-column grid layout set by the base class.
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

        fun newInstance(): Fragment {
            return FacePackageFragment()
        }
    }
}
