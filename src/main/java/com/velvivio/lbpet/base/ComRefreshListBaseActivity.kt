/*
 * Base activity for a paged list screen that refreshes and loads more through a
 * SmartRefreshLayout. onCreate sets up the window and status bar, then initPage runs the subclass
 * hooks in a fixed order and connects the subclass's RecyclerView to the adapter from
 * createAdapter. Pull gestures update pageNumber and call requestFirstPage or requestNextPage. The
 * subclass fetches that page and passes the rows to setResultData, which replaces or appends them,
 * switches the RetryView between empty and content, and ends the refresh or load-more animation.
 * The RetryView exists only after a subclass calls initLoadingAndRetryManager, and until then
 * those state switches are skipped.
 */
package com.velvivio.lbpet.base

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.swipebacklayout.SwipeBackActivity
import com.velvivio.lbpet.base.swipebacklayout.SwipeBackLayout
import com.velvivio.zcj_common_libs.common.callback.StatusCallback
import com.velvivio.zcj_common_libs.utils.Logger
import com.velvivio.zcj_common_libs.widgets.retryview.RetryView
import com.velvivio.zcj_common_libs.widgets.retryview.RetryViewCallback

abstract class ComRefreshListBaseActivity : SwipeBackActivity(), StatusCallback {

    private var swipeBackLayout: SwipeBackLayout? = null

    private var adapter: BaseQuickAdapter<*, *>? = null

    protected fun getAdapter(): BaseQuickAdapter<*, *>? = adapter
    protected fun setAdapter(adapter: BaseQuickAdapter<*, *>?) {
        this.adapter = adapter
    }

    private var loadingAndRetryManager: RetryView? = null

    fun getLoadingAndRetryManager(): RetryView? {
        return loadingAndRetryManager
    }

    private var hintView: TextView? = null
    private var iconView: ImageView? = null

    /**
     * Page the next request is for, counted from 1. onRefresh resets it to 1 and onLoadMore adds 1
     * before calling the request methods, so those methods read the page to fetch from
     * getPageNumber.
     */
    private var pageNumber: Int = 1
    protected fun setPageNumber(pageNumber: Int) {
        this.pageNumber = pageNumber
    }
    protected fun getPageNumber(): Int {
        return pageNumber
    }
    /**
     * Fixed number of rows per page with no setter; getPageSize exposes it to subclasses.
     */
    private val pageSize = 20

    protected fun getPageSize() = pageSize

    /**
     * Holds the last count passed to setResultData, which defaults to 0 when none is given.
     */
    private var resultCount: Int? = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before super.onCreate and setContentView, so the
        // no-title request and the status bar setup come first; they run only on KITKAT and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
            initStatusBar()
        }
        super.onCreate(savedInstanceState)
        initPage(savedInstanceState)
    }
    protected fun setStatusBarDark(isDarkFont: Boolean) {
        ImmersionBar.with(this).statusBarDarkFont(isDarkFont, 0.2f).init()
    }

    open fun getLoadingLayoutRes() = R.layout.base_loading
    fun getErrorLayoutRes() = R.layout.base_error_retry
    fun getEmptyLayoutRes() = R.layout.base_empty


    /**
     * Returns the dto of the MultiItemBean at idx, cast unchecked to T. If the adapter is null,
     * idx is not below the data size, the item is not a MultiItemBean, or its dto is null, then t
     * stays null and the !! throws NullPointerException. Because the cast is erased, a wrong T
     * only fails where the result is used.
     */
    fun <T> getDtoAt(idx: Int): T {
        var t: T? = null
        if (adapter?.data?.size ?: 0 > idx) {
            val item = adapter?.getItem(idx)
            if (item is MultiItemBean<*>) {
                t = item.dto as T?
            }
        }
        return t!!
    }


    protected fun initStatusBar() {
        setStatusBarDark(true)
    }

    /**
     * Because of this order, initData runs before the adapter and refresh listener exist, and
     * onViewReady runs after both are in place.
     */
    private fun initPage(savedInstanceState: Bundle?) {
        setContentView(getLayoutId())
        initData(savedInstanceState)
        setGestureEnabled(true)
        swipeBackLayout = getSwipeBackLayout()
        swipeBackLayout?.setEdgeTrackingEnabled(1)
        swipeBackLayout?.setEdgeSize(200)
        onShow()
        initListener()
        initRecyclerAndRefresh()
        onViewReady()
        Logger.d("getLoadingAndRetryManager -------- )")
    }

    open fun initData(savedInstanceState: Bundle?) {

    }

    protected open fun initListener() {
    }

    /**
     * With 0 returned here, a subclass has to override getLayoutId to supply the layout that
     * initPage passes to setContentView.
     */
    override fun getLayoutId(): Int = 0

    override fun onInitData() {
    }

    abstract fun getRecyclerView(): RecyclerView?

    abstract fun getRefreshLayout(): SmartRefreshLayout?
    protected abstract fun requestFirstPage()

    protected abstract fun requestNextPage()

    protected abstract fun createAdapter(): BaseQuickAdapter<MultiItemEntity, BaseViewHolder>

    /**
     * Builds the RetryView over target from the get*LayoutRes layouts and shows its loading state
     * at once. Until this is called, loadingAndRetryManager is null, and the showEmpty and
     * showContent calls in setResultData do nothing. The click handlers set up here go to
     * onErrorRetry and onRetry, which are both empty in this class.
     */
    fun initLoadingAndRetryManager(target: Any) {
        loadingAndRetryManager = RetryView.create(target, object :
            RetryViewCallback() {

            override fun setRetryEvent(errorView: View?) {
                errorView?.setOnClickListener { v: View? -> onErrorRetry() }
            }

            override fun onViewCreated(errorView: View) {
                super.onViewCreated(errorView)
                // Keeps references to the error layout's icon and hint views; either one stays
                // null when the layout has no view with that id.
                iconView = errorView.findViewById<View>(R.id.ivIcon) as ImageView?
                hintView = errorView.findViewById<View>(R.id.tvHint) as TextView?
                errorView.setOnClickListener { v: View? -> onRetry() }
            }

            override fun getEmptyLayoutId(): Int {
                return this@ComRefreshListBaseActivity.getEmptyLayoutRes()
            }

            override fun getLoadingLayoutId(): Int {
                return this@ComRefreshListBaseActivity.getLoadingLayoutRes()
            }

            override fun getErrorLayoutId(): Int {
                return this@ComRefreshListBaseActivity.getErrorLayoutRes()
            }

        })
        loadingAndRetryManager?.showLoading()
    }

    open fun onRetry() {

    }

    open fun onErrorRetry() {

    }

    protected open fun onViewReady() {}
    open fun createLayoutManager(): RecyclerView.LayoutManager? {
        return LinearLayoutManager(this)
    }

    open fun getItemDecoration(): RecyclerView.ItemDecoration? {
        return null
    }

    /**
     * createLayoutManager and getItemDecoration are each called twice, once for the null check and
     * once for the value used, so the installed instance comes from the second call. A null
     * adapter or RecyclerView is only logged, and the later steps still run through safe calls.
     */
    private fun initRecyclerAndRefresh() {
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

        getRefreshLayout()?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                setPageNumber(1)
                requestFirstPage()
            }

            // The page is advanced before the request so that requestNextPage reads the new
            // number; setResultData steps it back if that page comes back empty.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                setPageNumber(getPageNumber() + 1)
                requestNextPage()
            }

        })
    }

    /**
     * Page 1 replaces the adapter data and later pages append to it. For example, if page 3
     * returns 0 rows, pageNumber drops back to 2 and load-more finishes marked as having no more
     * data, so a later load-more, once allowed, asks for page 3 again.
     */
    protected fun setResultData(
        newData: List<MultiItemEntity>, resultCount: Int? = 0) {
        this.resultCount = resultCount
        if (pageNumber == 1) {
            // An empty first page shows the empty view but does not clear the adapter, so rows
            // from an earlier load stay in it.
            if (newData.size == 0) {
                loadingAndRetryManager?.showEmpty()
                getRefreshLayout()?.finishRefresh(true)
            } else {
                loadingAndRetryManager?.showContent()
                (adapter as? BaseQuickAdapter<MultiItemEntity, BaseViewHolder>)?.setNewData(newData)
                getRefreshLayout()?.finishRefresh(true)
            }
        } else {
            (adapter as? BaseQuickAdapter<MultiItemEntity, BaseViewHolder>)?.addData(newData)
            if (newData.size > 0) {
                getRefreshLayout()?.finishLoadMore(true)
            } else {
                pageNumber--
                getRefreshLayout()?.finishLoadMore(0, true, true)
            }
        }
    }
}
