/*
 * Shows a label strip and a two-column paged wallpaper grid, fetching labels for `category` first
 * and then wallpaper pages for the selected label's tag id. Label clicks, pull-to-refresh and
 * load-more all reset or advance `pageNo` and go through loadWallPapers, which serves page 1 from
 * `pageCache` when it can and otherwise sends a request whose PageLoadCallback drops results for a
 * tag no longer selected. showWallPapers turns each result into adapter updates, retry-view state
 * and refresh-layout completion. Subclasses supply views, adapter, decoration and `category`, and
 * call initRetryView before initView so the loading, empty and error states have a target.
 */
package com.velvivio.zcbproject.operation.ui.fundesktop

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.zalritra.restlib.RestCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.velvivio.lbpet.base.CommBaseFragment
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.dto.FunDesktopLabelDto
import com.velvivio.lbpet.base.dto.FunDesktopWallPaperDto
import com.velvivio.lbpet.base.dto.PageDto
import com.velvivio.lbpet.base.model.IdCollectModel
import com.velvivio.lbpet.base.model.PagingModel
import com.velvivio.lbpet.base.model.funDesktopWallPaperListModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.DesktopLabelAdapter
import com.velvivio.zcj_common_libs.utils.Logger
import com.velvivio.lbpet.base.widgets.GridSpacingItemDecoration
import com.velvivio.zcj_common_libs.widgets.retryview.RetryViewCallback
import com.velvivio.zcj_common_libs.widgets.retryview.RetryViewHelper

abstract class BaseWallPaperFragment : CommBaseFragment() {

    var labelAdapter: DesktopLabelAdapter? = null
        private set

    var retryView: RetryViewHelper? = null
        private set
    protected var gridAdapter: BaseQuickAdapter<*, *>? = null
    /**
     * One-based page of the latest request; it is stepped back when a later page fails or comes
     * back empty, so the next load-more asks for the same page again.
     */
    protected var pageNo = 1
    private var pageSize = 20
    /**
     * Sent both as the label request id and as the wallpaper category, so subclasses set it before
     * initData runs.
     */
    protected var category = 1
    /**
     * Id of the selected label; null is treated as 0, which also disables caching.
     */
    protected var tagId: Int? = null

    var selectedLabel = FunDesktopLabelDto()

    /**
     * Holds only non-empty first pages, keyed by positive tag id; refresh removes the current
     * tag's entry so it is fetched again.
     */
    val pageCache = mutableMapOf<Int, PageDto<FunDesktopWallPaperDto>>() // tag id map

    protected abstract fun getWallPaperAdapter(): BaseQuickAdapter<MultiItemEntity, BaseViewHolder>
    protected abstract fun getWallPaperRecycler(): RecyclerView
    protected abstract fun getLabelRecycler(): RecyclerView

    protected abstract fun createItemDecoration(): RecyclerView.ItemDecoration


    abstract val refreshLayout: SmartRefreshLayout?

    protected abstract fun refreshData()

    protected abstract fun loadMoreData()

    fun initLabelList() {
        val labelRecycler = getLabelRecycler()
        if (labelRecycler == null) {
            Logger.d("获取的标签recycleview为null")
            return
        }

        // The adapter starts empty, which is what makes loadLabels fetch labels on the first load.
        labelAdapter = DesktopLabelAdapter(ArrayList())

        labelRecycler.layoutManager = GridLayoutManager(context, 5)
        labelRecycler.addItemDecoration(GridSpacingItemDecoration(context, 5, 6))
        labelRecycler.adapter = labelAdapter

        // Picking a different label moves the selection flag, resets to page 1 and loads that tag,
        // possibly straight from the cache.
        labelAdapter?.setOnItemClickListener { _, _, position ->
            val labelDto = labelAdapter?.getItem(position)
            if (labelDto != null && labelDto != selectedLabel) {
                selectedLabel.labelSelect = false
                labelDto.labelSelect = true
                selectedLabel = labelDto
                labelAdapter?.notifyDataSetChanged()
                pageNo = 1
                tagId = labelDto.id
                loadWallPapers()
            }
        }
    }

    fun onEmptyViewClick(view: View?) {}

    override fun initView() {
        initLabelList()
        setupWallPaperList()
    }

    override fun initData() {
        loadLabels()
    }

    fun loadLabels() {
        Logger.d("获取数据调用几次")
        // If labelAdapter is null this check is false, so no label request is made and the else
        // branches run instead.
        if (labelAdapter?.data?.size == 0) {
            val item = IdCollectModel()
            item.id = category

            ApiServiceFactory.create(context).getFunDesktopLabels(item,
                object : RestCallback<List<FunDesktopLabelDto>>() {

                    override fun onSuccess(labels: List<FunDesktopLabelDto>?) {
                        if (labels != null && labels.isNotEmpty()) {
                            // The first label becomes the selection; for example labels with ids
                            // [5, 9] select tag 5 and load its first page.
                            selectedLabel = labels[0]
                            selectedLabel.labelSelect = true
                            tagId = labels[0].id

                            setLabels(labels)
                            loadWallPapers()
                        } else {
                            retryView?.showEmpty()
                            refreshLayout?.finishRefresh()
                        }
                    }

                    override fun onFailure(code: String?, message: String?) {
                        Logger.d(message)
                        refreshLayout?.finishRefresh()
                        retryView?.showError()
                    }
                }
            )
        } else if (gridAdapter?.data?.size == 0) {
            retryView?.showLoading()

            loadWallPapers()
        } else {
            loadWallPapers()
        }

    }

    /**
     * Wraps each wallpaper in a MultiItemBean; a null page or null or empty content gives an empty
     * list, which showWallPapers treats as no data.
     */
    private fun buildItemsOf(dto: PageDto<FunDesktopWallPaperDto>?): MutableList<MultiItemEntity> {
        val newItems = ArrayList<MultiItemEntity>()

        dto?.content?.let {
            if (it.isNotEmpty()) {
                for (wallpaper in it.indices) {
                    val multiItemBean = MultiItemBean<FunDesktopWallPaperDto>()
                    multiItemBean.dto = it[wallpaper]
                    newItems.add(multiItemBean)
                }
            }
        }
        return newItems
    }

    fun loadWallPapers() {
        val tagId = this.tagId ?: 0

        // Only page 1 is ever cached, so load-more always goes to the network.
        if (pageNo == 1 && tagId > 0 && pageCache.containsKey(tagId)) {
            Logger.d("====mira hint cache: tagId:$tagId")
            val dto: PageDto<FunDesktopWallPaperDto>? = pageCache[tagId]
            showWallPapers(buildItemsOf(dto))
            return
        }

        val pagingModel = PagingModel<funDesktopWallPaperListModel, Void>()

        val cond = funDesktopWallPaperListModel()
        cond.category = category
        cond.tagId = this.tagId
        pagingModel.condition = cond
        pagingModel.pageNo = pageNo
        pagingModel.pageSize = pageSize

        // The full-screen loading view appears only when the grid has nothing to show; otherwise
        // the refresh layout's own indicator covers the wait.
        if (getWallPaperAdapter().data.isEmpty()) {
            retryView?.showLoading()
        }

        // The tag id is captured here so the callback can tell whether the selection changed while
        // the request was in flight.
        val pageLoadCallback = PageLoadCallback(cond.tagId ?: 0)
        ApiServiceFactory.create(context).getFunDesktopWallPapers(pagingModel, pageLoadCallback)
    }

    fun setupWallPaperList() {

        gridAdapter = getWallPaperAdapter()

        val wallPaperRecycler = getWallPaperRecycler()

        val adapter = gridAdapter

        if (adapter != null && wallPaperRecycler != null) {
            wallPaperRecycler.adapter = gridAdapter
            wallPaperRecycler.layoutManager = GridLayoutManager(context, 2)
            wallPaperRecycler.addItemDecoration(createItemDecoration())

            refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // The page is advanced before the request; showWallPapers or onFailure step it
                    // back if that page is empty or fails.
                    pageNo++
                    loadWallPapers()
                    loadMoreData()
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    pageNo = 1
                    // Dropping the cached first page makes loadLabels, through loadWallPapers,
                    // fetch fresh data for the current tag.
                    pageCache.remove(tagId ?: 0)
                    loadLabels()
                    refreshData()
                }
            })
        } else {
            Logger.d("parameter is null")
        }

    }

    /**
     * One instance per request; the tag id and requestPageNo freeze the fragment's state at the
     * time of the call.
     */
    inner class PageLoadCallback(private val tagId: Int) : RestCallback<PageDto<FunDesktopWallPaperDto>>() {

        /**
         * Read when the callback is built, so it holds the page number of this request rather than
         * the current one.
         */
        private val requestPageNo = pageNo

        override fun onSuccess(dto: PageDto<FunDesktopWallPaperDto>?) {

            // Caching happens before the tag check, so a late response for a tag no longer
            // selected still fills the cache for when it is picked again. The page number is the
            // one captured at request time.
            if (requestPageNo == 1 && dto != null && dto.content?.isNotEmpty() == true && tagId > 0) {
                pageCache[tagId] = dto
                Logger.d("====mira cached tagId:$tagId")
            }

            Logger.d("====mira tagId:$tagId  labelId:${this@BaseWallPaperFragment.tagId}")
            // If the fragment's tagId is null it never equals the captured 0, so the result is
            // discarded.
            if (tagId != this@BaseWallPaperFragment.tagId) {
                // 标签已切换，丢弃旧请求的结果
                return
            }

            val newItems = buildItemsOf(dto)
            this@BaseWallPaperFragment.showWallPapers(newItems)
        }

        override fun onFailure(code: String?, message: String?) {
            super.onFailure(code, message)
            // Unlike onSuccess this reads the current pageNo: a failed first page shows the error
            // view, a failed later page steps back so the same page is retried.
            if (pageNo == 1) {
                retryView?.showError()
            } else {
                pageNo--
                refreshLayout?.finishLoadMore(false)
            }
            refreshLayout?.finishRefresh(true)
        }
    }

    fun reload() {
        refreshData()
    }

    fun setLabels(labelmData: List<FunDesktopLabelDto>) {
        labelAdapter?.data?.clear()
        labelAdapter?.setNewData(labelmData)
    }

    protected fun showWallPapers(datas: List<MultiItemEntity>) {
        Logger.d("请求壁纸数据")
        // Page 1 replaces the grid contents; with no items the grid is cleared and the empty view
        // shown.
        if (pageNo == 1) {
            if (datas.isNotEmpty()) {
                getWallPaperAdapter().setNewData(datas)
                retryView?.showContent()
                refreshLayout?.finishRefresh(true)

            } else {
                Logger.d("数据不存在")
                getWallPaperAdapter().data?.clear()
                getWallPaperAdapter().notifyDataSetChanged()
                retryView?.showEmpty()
                refreshLayout?.finishRefresh(true)
            }
        } else {
            getWallPaperAdapter().addData(datas)

            if (datas.isNotEmpty()) {
                refreshLayout?.finishLoadMore(true)
            } else {
                // An empty later page steps back, then finishLoadMore(0, true, true) ends loading
                // and marks that there is no more data.
                pageNo--
                refreshLayout?.finishLoadMore(0, true, true)
            }

        }
    }

    /**
     * Returns the dto of the MultiItemBean at position, cast unchecked to T; an out-of-range
     * position or a non-MultiItemBean item leaves dto null and the !! throws.
     */
    fun <T> getDtoAt(position: Int): T {
        val size = gridAdapter?.data?.size ?: 0
        var dto: Any? = null
        if (size > position) {
            val itemAt = gridAdapter?.getItem(position)
            if (itemAt is MultiItemBean<*>) {
                dto = itemAt.dto
            }
        }
        return dto!! as T
    }

    /**
     * With a null target retryView stays null and every retryView call in this class does nothing.
     */
    fun initRetryView(target: Any?) {
        target?.let {
            retryView = RetryViewHelper.create(target, object : RetryViewCallback() {
                override fun getErrorLayoutId(): Int {
                    return this@BaseWallPaperFragment.getErrorLayoutId()
                }

                override fun getEmptyLayoutId(): Int {
                    return this@BaseWallPaperFragment.getEmptyLayoutId()
                }

                override fun getLoadingLayoutId(): Int {
                    return this@BaseWallPaperFragment.getLoadingLayoutId()
                }

                override fun onViewCreated(errorView: View?) {
                    // The error view retries by showing loading and calling reload, which hands
                    // off to the subclass's refreshData.
                    bindRetryListener(errorView)
                }

                override fun onEmptyViewCreated(emptyView: View?) {
                    onEmptyViewClick(emptyView)
                }

            })

            retryView?.showLoading()
        }

    }

    fun getErrorLayoutId(): Int {
        return R.layout.operation_base_error_retry
    }

    fun getLoadingLayoutId(): Int {
        return R.layout.operation_base_loading
    }

    fun getEmptyLayoutId(): Int {
        return R.layout.operation_base_empty
    }

    protected fun bindRetryListener(errorView: View?) {
        errorView?.setOnClickListener {
            retryView?.showLoading()
            reload()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
