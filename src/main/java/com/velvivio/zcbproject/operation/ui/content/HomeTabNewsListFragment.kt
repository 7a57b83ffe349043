/*
 * Shows a paged list of pet behavior items with pull-to-refresh and load-more, fetched through
 * ApiServiceFactory. initView builds a RetryView around the refresh layout, wires the RecyclerView
 * and adapter over the fragment's items list, and registers the fragment as refresh and load-more
 * listener; initData and both listeners then funnel into requestData. Each request carries a
 * PetBehaviorCallback that edits that same items list, sends range notifications to the adapter,
 * closes the refresh or load-more indicator and switches the RetryView between loading, empty,
 * content and retry. The page number returned by the server is stored back in pageNo and drives
 * the next load-more request.
 */
package com.velvivio.zcbproject.operation.ui.content

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.zalritra.restlib.RestCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.velvivio.lbpet.base.LazyFragment
import com.velvivio.lbpet.base.bean.PetBehaviorBean
import com.velvivio.lbpet.base.bean.PetBehaviorItem
import com.velvivio.lbpet.base.city.decoration.ColorDividerDecoration
import com.velvivio.lbpet.base.model.PetbehaviorModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.utils.CommonUtils
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.HomeTabNewsListAdapter
import com.velvivio.zcj_common_libs.common.extensions.clickWithTrigger
import com.velvivio.zcj_common_libs.utils.Logger
import com.velvivio.zcj_common_libs.widgets.retryview.RetryView
import com.velvivio.zcj_common_libs.widgets.retryview.RetryViewCallback

class HomeTabNewsListFragment : LazyFragment(), OnLoadMoreListener, OnRefreshListener {

    private var context: Context? = null
    /**
     * Last page number the server returned, stored by setPageNo; load-more asks for the page after
     * it, so with pageNo 3 the next request is page 4.
     */
    private var pageNo = 1
    private var pageSize = 10

    private var adapter: HomeTabNewsListAdapter? = null
    /**
     * Single list handed to the adapter and edited in place by PetBehaviorCallback, which then
     * notifies the adapter of the changed ranges.
     */
    private val items: MutableList<PetBehaviorItem?> = ArrayList()
    /**
     * Assigned in initView; requestData and the callback read it, so a request made before
     * initView runs throws UninitializedPropertyAccessException.
     */
    private lateinit var loadingManager: RetryView

    override fun getLayoutId(): Int {
        return R.layout.operation_fragment_home_tab_news_list
    }

    override fun initView() {
        context = getContext()
        loadingManager = RetryView.generate(
            view?.findViewById<View>(R.id.subRefreshlayout),
            object :
                RetryViewCallback() {
                override fun getRetryLayoutId(): Int {
                    return R.layout.operation_base_error_retry
                }

                override fun getEmptyLayoutId(): Int {
                    return R.layout.operation_base_empty
                }

                override fun getLoadingLayoutId(): Int {
                    return R.layout.operation_base_loading
                }

                // The retry button re-runs initData, which issues a fresh page-1 request.
                override fun setRetryEvent(view: View?) {
                    view?.findViewById<View>(R.id.llAction)?.clickWithTrigger { initData() }
                }
            })
        loadingManager.showLoading()

        requireView().findViewById<RecyclerView>(R.id.rvItems).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rvItems).addItemDecoration(
            ColorDividerDecoration(
                context, R.color.my_color_f5f5f5, 10f
            )
        )
        // With no item animator, the remove-then-insert notifications on refresh apply without
        // running animations.
        requireView().findViewById<RecyclerView>(R.id.rvItems).itemAnimator = null

        adapter = HomeTabNewsListAdapter(items)
        adapter?.setOnItemClickListener { quickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            val bean: PetBehaviorItem? = items[position]
            CommonUtils.disableViewTemporarily(context, view, false, 1000)
        }
        requireView().findViewById<RecyclerView>(R.id.rvItems).adapter = adapter;
        requireView().findViewById<SmartRefreshLayout>(R.id.subRefreshlayout).setOnRefreshListener(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.subRefreshlayout).setOnLoadMoreListener(this)
    }

    override fun initData() {
        requestData(true, view?.findViewById<SmartRefreshLayout>(R.id.subRefreshlayout))
    }

    private fun requestData(isRefresh: Boolean, refreshLayout: RefreshLayout?) {
        val model = PetbehaviorModel()
        model.pageSize = pageSize
        if (isRefresh) {
            model.pageNo = 1
        } else {
            // A negative stored page is clamped to 0, so the load-more request then asks for page
            // 1.
            if (pageNo < 0) {
                pageNo = 0
            }
            model.pageNo = (pageNo + 1)
        }
        model.condition.put("catid", -1);
        // Full-screen loading only appears while nothing is listed; with items already shown the
        // list stays visible and the refresh layout's own indicator covers the wait.
        if (items.isEmpty()) {
            loadingManager.showLoading()
        }
        ApiServiceFactory
            .create(activity)
            .getPetBehaviorList(model, PetBehaviorCallback(isRefresh, this, refreshLayout))
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Without an attached activity no request is made and the method returns after logging.
        if (activity == null) {
            Logger.log(" activity is null $this")
            return
        }
        // Jumps to the top first so the list starts at its first row once page 1 replaces it.
        requireView().findViewById<RecyclerView>(R.id.rvItems).scrollToPosition(0)
        requestData(true, refreshLayout)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        requestData(false, refreshLayout)
    }


    /**
     * Nested class holding the fragment directly; it reaches the adapter and RetryView through the
     * companion accessors and the list through markFirstVisiblePending.
     */
    class PetBehaviorCallback(
        private val isRefresh: Boolean,
        private val fragment: HomeTabNewsListFragment,
        private val refreshLayout: RefreshLayout?
    ) :
        RestCallback<PetBehaviorBean>() {
        override fun onSuccess(o: PetBehaviorBean?) {
            handleResult(o)
        }

        public fun handleResult(bean: PetBehaviorBean?) {
            if (bean != null) {
                val content = bean.content
                if (isRefresh) {
                    // The old size is read before clearing so the removal range matches what the
                    // adapter last showed; removal is notified before the new items are added and
                    // inserted as a second range.
                    val oldSize = fragment.markFirstVisiblePending().size
                    fragment.markFirstVisiblePending().clear()
                    getAdapter(fragment)?.notifyItemRangeRemoved(0, oldSize)
                    fragment.markFirstVisiblePending().addAll(content)
                    getAdapter(fragment)?.notifyItemRangeInserted(
                        0,
                        fragment.markFirstVisiblePending().size
                    )
                    refreshLayout?.finishRefresh(true)
                    // Clears any no-more-data state left by an earlier empty load-more page so
                    // loading more works again.
                    fragment.view?.findViewById<SmartRefreshLayout>(R.id.subRefreshlayout)?.resetNoMoreData()
                } else {
                    fragment.markFirstVisiblePending().addAll(content)
                    // Insertion starts at the old end: with 10 items and a 10-item page the list
                    // grows to 20 and rows 10 to 19 are inserted.
                    getAdapter(fragment)?.notifyItemRangeInserted(fragment.markFirstVisiblePending().size - content.size, content.size)
                    // Zero delay, success, and the no-more-data flag set when the page came back
                    // empty.
                    refreshLayout?.finishLoadMore(0, true, content.isEmpty())
                }

                if (fragment.markFirstVisiblePending().isEmpty()) {
                    getLoadingManager(fragment).showEmpty()
                } else {
                    getLoadingManager(fragment).showContent()
                }

                // Only a non-null result updates the page number; errors and null results leave
                // pageNo unchanged, so the next load-more asks for the same page again.
                fragment.setPageNo(bean.pageNo)
            } else if (isRefresh) {
                refreshLayout?.finishRefresh(true)
                if (fragment.markFirstVisiblePending().isEmpty()) {
                    getLoadingManager(fragment).showEmpty()
                } else {
                    getLoadingManager(fragment).showContent()
                }
            } else {
                // A null result while loading more ends paging as if no data remained.
                refreshLayout?.finishLoadMoreWithNoMoreData()
            }
        }

        /**
         * isRefresh is not checked here, so both indicators are finished as failed; the retry view
         * replaces the list only when nothing is listed yet.
         */
        override fun onError(msg: String?, detail: String?) {
            refreshLayout?.finishRefresh(false)
            refreshLayout?.finishLoadMore(false)
            if (fragment.markFirstVisiblePending().isEmpty()) {
                getLoadingManager(fragment).showRetry()
            }
        }
    }

    companion object {
        fun newInstance(): Fragment {
            return HomeTabNewsListFragment()
        }

        internal fun getAdapter(fragment: HomeTabNewsListFragment): HomeTabNewsListAdapter? {
            return fragment.adapter
        }

        internal fun getLoadingManager(fragment: HomeTabNewsListFragment): RetryView {
            return fragment.loadingManager
        }
    }

    protected fun setPageNo(pageNo: Int) {
        this.pageNo = pageNo;
    }

    /**
     * Returns the items field itself, not a copy, so changes made through it affect the list the
     * adapter was constructed with.
     */
    fun markFirstVisiblePending(): MutableList<PetBehaviorItem?> {
        return this.items
    }
}
