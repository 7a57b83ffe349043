/*
 * Base activity for a paged list screen built on PullToRefreshLayout, where paging is limited by a
 * total count rather than by an empty page. onCreate requests the window feature and status bar
 * before super.onCreate. initPage then inflates getLayoutRes, runs initData and beforeInit,
 * enables both pull directions, and connects the adapter and pull listener before onViewReady.
 * Pull callbacks move pageNumber and call requestFirstPage or requestNextPage. The subclass
 * returns results and the total through setListData, which fills the adapter, ends load-more and
 * switches the RetryView from getLoadingAndRetryManager.
 */
package com.velvivio.lbpet.base

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.gyf.immersionbar.ImmersionBar
import com.jfpull.pulltorefresh.PullToRefreshLayout
import com.velvivio.zcj_common_libs.utils.Logger
import com.velvivio.zcj_common_libs.widgets.retryview.RetryView

abstract class CommListBaseActivity : AppCompatActivity() {


    protected var adapter: BaseQuickAdapter<*, *>? = null

    protected fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    protected fun isLoading(): Boolean {
        return loading
    }

    /**
     * Busy flag read by onLoadMore; nothing in this class sets it to true, so a subclass does that
     * through setLoading.
     */
    private var loading = false

    /**
     * Total row count last passed to setListData. onLoadMore and setListData compare pageNumber *
     * pageSize with it to decide whether another page exists.
     */
    private var totalCount = 0
    protected fun getTotalCount(): Int {
        return totalCount
    }



    protected var pageNumber: Int = 1

    protected var pageSize = 20


    private var autoLoad = true


    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.requestFeature(Window.FEATURE_NO_TITLE)
            initStatusBar()
        }

        super.onCreate(savedInstanceState)
        initPage(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    protected fun setStatusBarDark(isDarkFont: Boolean) {
        ImmersionBar.with(this).statusBarDarkFont(isDarkFont, 0.2f).init()
    }

    protected fun initStatusBar() {
        setStatusBarDark(true)
    }

    open fun initData(savedInstanceState: Bundle?) {
    }
    abstract fun getLayoutRes(): Int

    private fun initPage(savedInstanceState: Bundle?) {
        setContentView(getLayoutRes())
        initData(savedInstanceState)
        beforeInit()
        getRefreshLayout()?.setPullUpEnable(true)
        getRefreshLayout()?.setPullDownEnable(true)
        setupRecyclerView()
        onViewReady()
    }

    fun setLoadMoreEnabled(enabled: Boolean) {
        getRefreshLayout()?.setPullUpEnable(enabled)
    }

    protected abstract fun requestFirstPage()

    protected abstract fun requestNextPage()

    protected abstract fun createAdapter(): BaseQuickAdapter<MultiItemEntity, BaseViewHolder>

    protected open fun onViewReady() {

    }

    open fun beforeInit() {

    }

    private fun setupRecyclerView() {
        adapter = createAdapter()
        if (adapter == null || getRecyclerView() == null) {
            Logger.d("parameter is null")
        } else {
            getRecyclerView()?.adapter = adapter
        }
        if (createLayoutManager() != null) {
            getRecyclerView()?.layoutManager = createLayoutManager()
        }
        if (getItemDecoration()!=null) {
            getRecyclerView()?.addItemDecoration(getItemDecoration()!!)
        }

        getRefreshLayout()?.setOnPullListener(object : PullToRefreshLayout.OnPullListener {
            override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout) {
                // Number of rows the loaded pages can hold. For example, pageNumber 3, pageSize 20
                // and totalCount 55 give 60 >= 55, so load-more ends with code 2 and no request is
                // made.
                val currentPageTotal = pageNumber * pageSize
                if (currentPageTotal >= totalCount) {
                    pullToRefreshLayout.loadMoreFinish(2)
                } else {
                    if (!isLoading()) {
                        pageNumber += 1
                        requestNextPage()
                    } else {
                        // A pull made while the flag is set ends with code 1 and clears the flag
                        // without making a request, so the next pull can request again.
                        pullToRefreshLayout.loadMoreFinish(1)
                        setLoading(false)
                        Logger.d("network_err")
                    }
                }
            }

            override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout) {
                // A refresh resets paging and the busy flag before the first page is requested.
                pageNumber = 1
                setLoading(false)
                requestFirstPage()
            }
        })
    }

    abstract fun getRefreshLayout(): PullToRefreshLayout?

    abstract fun getLoadingAndRetryManager(): RetryView?

    protected fun setListData(
        newData: List<MultiItemEntity>, totalCount: Int,
        isLoadFirstPage: Boolean
    ) {
        // totalCount is stored first because the end-of-data check below reads it. Each step goes
        // through createAdapter(), so the rows reach the displayed list only when that method
        // returns the same instance stored in adapter.
        this.totalCount = totalCount
        if (isLoadFirstPage) {
            createAdapter().setNewData(newData)
        } else {
            createAdapter().addData(newData)
        }

        // Emptiness is judged on all rows in the adapter, so an empty later page keeps the content
        // view. For example, page 1, size 20 and total 15 give 20 >= 15 and code 2, while total 45
        // gives code 0.
        if (createAdapter().data.size == 0) {
            getLoadingAndRetryManager()?.showEmpty()
        } else {
            if (pageNumber * pageSize >= this.totalCount) {
                getRefreshLayout()?.loadMoreFinish(2)
            } else {
                getRefreshLayout()?.loadMoreFinish(0)
            }
            getLoadingAndRetryManager()?.showContent()

        }
    }

    open fun getItemDecoration(): RecyclerView.ItemDecoration?= null


    abstract fun getRecyclerView(): RecyclerView?

    open fun createLayoutManager(): RecyclerView.LayoutManager? {
        return LinearLayoutManager(this)
    }

    protected open fun onViewClick(view: View?) {}

    /**
     * Unlike onRefresh, retry leaves pageNumber and the loading flag as they are.
     */
    fun retry() {
        requestFirstPage()
    }

    /**
     * Shows the loading state before the first page is requested again.
     */
    protected fun bindRetryClick(view: View?) {
        view?.setOnClickListener {
            getLoadingAndRetryManager()?.showLoading()
            retry()
        }
    }
}
