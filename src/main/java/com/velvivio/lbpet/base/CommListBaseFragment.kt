/*
 * Fragment version of the list activity: a paged list driven by PullToRefreshLayout, where paging
 * stops once pageNumber * pageSize reaches the total reported by the subclass. onViewCreated runs
 * the hooks, enables both pull directions, installs an inflated custom footer and a
 * ClassicsHeader, then connects the adapter and pull listener. Pull callbacks update pageNumber
 * through its setter and call requestFirstPage or requestNextPage. The subclass sends results and
 * the total back to setListData, which fills the adapter, ends load-more and switches the
 * RetryView from getLoadingAndRetryManager.
 */
package com.velvivio.lbpet.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.jfpull.pulltorefresh.PullToRefreshLayout
import com.scwang.smart.refresh.header.ClassicsHeader
import com.velvivio.zcj_common_libs.utils.Logger
import com.velvivio.zcj_common_libs.widgets.retryview.RetryView

abstract class CommListBaseFragment : CommBaseFragment() {

    /**
     * Busy flag read in onLoadMore; nothing in this class sets it to true, so a subclass does that
     * through setLoading.
     */
    private var loading = false
    protected fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    protected fun isLoading(): Boolean {
        return loading
    }
    /**
     * Page of the latest request, counted from 1. onLoadMore raises it before requestNextPage, and
     * onRefresh resets it to 1.
     */
    private var pageNumber: Int = 1

    protected fun setPageNumber(pageNumber: Int) {
        this.pageNumber = pageNumber
    }

    protected fun getPageNumber(): Int {
        return pageNumber
    }

    private var pageSize = 20

    protected fun getPageSize() = pageSize


    /**
     * Total count last passed to setListData, starting at 0. Before any data arrives, onLoadMore
     * sees 20 >= 0 and makes no request.
     */
    private var totalCount = 0
    protected fun getTotalCount(): Int {
        return totalCount
    }

    private var adapter: BaseQuickAdapter<*, *>? = null
    protected fun setAdapter(adapter: BaseQuickAdapter<*, *>?) {
        this.adapter = adapter
    }
    protected fun getAdapter(): BaseQuickAdapter<*, *>?  = adapter


    /**
     * Order: the view step onShow, then initData and onPageReady run before the refresh layout is
     * configured, the recycler view is wired after the custom header and footer, and
     * afterViewCreated runs last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        onShow()
        initData(savedInstanceState)
        onPageReady()
        getRefreshLayout()?.setPullUpEnable(true)
        getRefreshLayout()?.setPullDownEnable(true)

        // The footer is inflated with the refresh layout as parent but not attached, so it gets
        // layout params for that parent without being added to it; setCustomLoadmoreView then
        // takes it.
        getRefreshLayout()?.setCustomLoadmoreView(
            LayoutInflater.from(context)
                .inflate(R.layout.base_custom_loadmore_footer, getRefreshLayout() as ViewGroup?, false))
        getRefreshLayout()?.setCustomRefreshView(ClassicsHeader(context) as View)
        initRecyclerView()
        afterViewInit()

        afterViewCreated(savedInstanceState)
    }

    protected open fun afterViewInit() {

    }

    open fun onPageReady() {

    }

    protected open fun onViewBound(view: View?) {

    }

    open fun initData(savedInstanceState: Bundle?) {
    }


    protected abstract fun requestFirstPage()

    protected abstract fun requestNextPage()

    protected abstract fun createAdapter(): BaseQuickAdapter<MultiItemEntity, BaseViewHolder>

    override fun initView() {
    }

    override fun initListener() {
    }


    open fun getItemDecoration(): RecyclerView.ItemDecoration? = null

    abstract fun getRefreshLayout(): PullToRefreshLayout?

    private fun initRecyclerView() {
        // createLayoutManager and getItemDecoration are each called twice here, so the installed
        // instance comes from the second call. A null adapter or RecyclerView is only logged.
        adapter = createAdapter()
        if (adapter == null || getRecyclerView() == null) {
            Logger.d("parameter is null")
        } else {
            getRecyclerView()?.adapter = adapter
        }
        if (createLayoutManager() != null) {
            getRecyclerView()?.layoutManager = createLayoutManager()
        }
        if (getItemDecoration() != null) {
            getRecyclerView()?.addItemDecoration(getItemDecoration()!!)
        }

        getRefreshLayout()?.setOnPullListener(object : PullToRefreshLayout.OnPullListener {
            override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout) {
                // For example, page 2, size 20 and total 40 give 40 >= 40, so the pull ends with
                // code 2 and requestNextPage is not called. A total of 41 would fetch page 3,
                // unless the loading flag is set.
                val currentPageTotal = pageNumber * pageSize
                if (currentPageTotal >= totalCount) {
                    pullToRefreshLayout.loadMoreFinish(2)
                } else {
                    if (!isLoading()) {
                        setPageNumber(getPageNumber() + 1)
                        requestNextPage()
                    } else {
                        // A pull made while the flag is set ends with code 1 and clears the flag
                        // without a request, so the next pull can go ahead.
                        pullToRefreshLayout.loadMoreFinish(1)
                        setLoading(false)
                        Logger.d("network_err")
                    }
                }
            }

            override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout) {
                setPageNumber(1)
                setLoading(false)
                requestFirstPage()
            }

        })
    }



    abstract fun getRecyclerView(): RecyclerView?

    open fun createLayoutManager(): RecyclerView.LayoutManager? {
        return LinearLayoutManager(activity)
    }

    protected fun setListData(
        newData: List<MultiItemEntity>, totalCount: Int,
        isLoadFirstPage: Boolean
    ) {
        // Each step calls createAdapter() again, so rows reach the displayed list only when it
        // returns the instance stored in adapter. The empty view depends on all of the adapter's
        // data, not on newData, so an empty later page keeps the content shown.
        this.totalCount = totalCount

        if (isLoadFirstPage) {
            createAdapter().setNewData(newData)
        } else {
            createAdapter().addData(newData)
        }

        if (createAdapter().data.size == 0) {
            getLoadingAndRetryManager()?.showEmpty()
        } else {
            // End-of-data check: page 1, size 20 and total 15 give 20 >= 15 and code 2, while
            // total 45 gives code 0.
            if (pageNumber * pageSize >= this.totalCount) {
                getRefreshLayout()?.loadMoreFinish(2)
            } else {
                getRefreshLayout()?.loadMoreFinish(0)
            }
            getLoadingAndRetryManager()?.showContent()
        }
    }

    abstract fun getLoadingAndRetryManager(): RetryView?

    fun reload() {
        requestFirstPage()
    }

    /**
     * Shows the loading view, then reload requests the first page; pageNumber and the loading flag
     * are left unchanged.
     */
    private fun onRetryClick(v: View?) {
        getLoadingAndRetryManager()?.showLoading()
        reload()
    }

    protected fun bindRetryClick(view: View?) {
        view?.setOnClickListener { onRetryClick(it) }
    }
}
