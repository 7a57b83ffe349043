/*
 * Shows a paged, pull-to-load list of adoption content for the current business city, with a
 * RetryView that switches between loading, empty, retry and content states around the refresh
 * layout. initView registers with EventBus, builds the RetryView and connects the RecyclerView and
 * adapter to the shared contents list. loadData, onRefresh and onLoadMore all go through loadPage,
 * whose callback either replaces the list (page 1) or appends to it, then stores the returned page
 * number for the next load-more. Upload events for adoption content show progress in a banner and,
 * on success, put the new item at the top. The EventBus registration taken in initView is released
 * in onDestroy.
 */
package com.velvivio.zcbproject.operation.ui.content

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.velvivio.lbpet.base.CommBaseFragment
import com.velvivio.lbpet.base.city.decoration.ColorDividerDecoration
import com.velvivio.lbpet.base.dto.ContentDto
import com.velvivio.lbpet.base.dto.PageDto
import com.velvivio.lbpet.base.event.UploadEvent
import com.velvivio.lbpet.base.model.LifeContentConditionModel
import com.velvivio.lbpet.base.model.PagingModel
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.CommonUtils
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.OtherContentListAdapter
import com.velvivio.zcj_common_libs.utils.Logger
import com.velvivio.zcj_common_libs.widgets.retryview.RetryView
import com.velvivio.zcj_common_libs.widgets.retryview.RetryViewCallback
import cn.zalritra.restlib.RestCallback
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import java.text.DecimalFormat

class HomeTabAdoptListFragment : CommBaseFragment(), OnLoadMoreListener, OnRefreshListener {

    private var context: Context? = null
    /**
     * Last page number the server returned; load-more asks for currentPage + 1, so after page 2
     * arrives the next request is page 3.
     */
    private var currentPage = 0 //上一页
    /**
     * The adapter is built on this same list instance, so every change here must be followed by a
     * matching notify call to keep the RecyclerView in step.
     */
    private val contents: MutableList<ContentDto> = ArrayList()
    private var adapter: OtherContentListAdapter? = null
    private var retryView: RetryView? = null
    private var pageSize = 10


    override fun getLayoutId(): Int {
        return R.layout.operation_fragment_home_tab_find_pet_list
    }

    override fun initView() {
        // The isRegistered check avoids registering twice if initView runs again for a recreated
        // view.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        context = getContext()
        retryView = RetryView.create(
            view?.findViewById<View>(R.id.subRefreshlayout),
            object : RetryViewCallback() {
                override fun getRetryLayoutId(): Int {
                    return R.layout.operation_base_error_retry
                }

                override fun getEmptyLayoutId(): Int {
                    return R.layout.operation_base_empty
                }

                override fun getLoadingLayoutId(): Int {
                    return R.layout.operation_base_loading
                }

                override fun setRetryEvent(view: View?) {
                    // Tapping the action in the retry layout reruns loadData, which is a page-1
                    // load with no refresh layout to finish.
                    view?.findViewById<View>(R.id.llAction)?.setOnClickListener(View.OnClickListener { loadData() })
                }

            })
        retryView?.showLoading()

        view!!.findViewById<RecyclerView>(R.id.rvItems).layoutManager =
            LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.rvItems).addItemDecoration(
            ColorDividerDecoration(
                context,
                R.color.my_color_f5f5f5, 10f
            )
        )
        view!!.findViewById<RecyclerView>(R.id.rvItems).setHasFixedSize(true)
        // Without an item animator, the range notifications in loadPage and the prepend in
        // onUploadEvent update rows without animation.
        view!!.findViewById<RecyclerView>(R.id.rvItems).itemAnimator = null
        adapter = OtherContentListAdapter(contents)
        adapter?.setOnItemClickListener { adapter, view, position ->
            onItemClick(
                adapter,
                view,
                position
            )
        }
        view!!.findViewById<RecyclerView>(R.id.rvItems).adapter = adapter
        view!!.findViewById<SmartRefreshLayout>(R.id.subRefreshlayout).setOnLoadMoreListener(
            this as OnLoadMoreListener
        )
    }

    override fun loadData() {
        // With a null refreshLayout, the finishRefresh and finishLoadMore calls in loadPage do
        // nothing because they use safe calls.
        loadPage(true, null)
    }

    private fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // The position indexes contents directly, which works because the adapter shows this same
        // list.
        val dto = contents[position]
        OperationRouter.openAdoptDetail(
            context,
            dto.id
        )
        CommonUtils.disableViewTemporarily(context, view, false, 1000L)
    }

    //接收指定发送的事件
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onUploadEvent(event: UploadEvent) {
        // Ignores upload events for any content type other than adoption.
        if (event.type != UploadEvent.CONTENT_TYPE_ADOPT) {
            return
        }
        val status = event.status
        if (status == UploadEvent.STATUS_SUCCESS) {
            ToastUtils.showToastInternal("发布成功")
            view?.findViewById<TextView>(R.id.tvUploadingTask)?.visibility = View.GONE
            // Only a ContentDto model is inserted at position 0; a success without one just shows
            // the toast and hides the progress banner.
            if (event.model != null && event.model is ContentDto) {
                val dto = event.model as ContentDto
                Logger.log("upload success bean..dto:$dto mAdapter:$adapter")
                adapter?.addData(0, dto)
                adapter?.notifyDataSetChanged()
                // Switches to the content state in case the list was showing the empty layout
                // before this first item arrived.
                retryView?.showContent()
            }
            return
        }
        if (status == UploadEvent.STATUS_FAILED) {
            ToastUtils.showToastInternal("发布失败")
            view?.findViewById<TextView>(R.id.tvUploadingTask)?.visibility = View.GONE
            return
        }
        if (status == UploadEvent.STATUS_UPLOADING) {
            val current = event.current
            val total = event.total
            // For example, current 3 and total 8 give 37.5; the "##.##" pattern keeps at most two
            // decimals, so 1 of 3 shows "33.33" and 4 of 8 shows "50".
            val percent = current * 100f / total
            val formatFactor = DecimalFormat("##.##")
            val formatValues = formatFactor.format(percent)
            view?.findViewById<TextView>(R.id.tvUploadingTask)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.tvUploadingTask)?.text = "正在上传中 ($formatValues%)..."
        }
    }

    private fun loadPage(isRefresh: Boolean, refreshLayout: RefreshLayout?) {
        val pagingModel = PagingModel<LifeContentConditionModel, Void>()
        pagingModel.setPageSize(pageSize)
        // A refresh always asks for page 1 whatever currentPage is; a negative currentPage is
        // reset to 0 so load-more never asks for a page below 1.
        if (isRefresh) {
            pagingModel.setPageNo(1)
        } else {
            if (currentPage < 0) {
                currentPage = 0
            }
            pagingModel.setPageNo(currentPage + 1)
        }
        // A city that is not open is queried with id 0, so only a negative id from LocalData skips
        // the request.
        var cityId = LocalData.businessCityDto.id
        if (!LocalData.businessCityDto.isOpenCity) {
            cityId = 0
        }
        if (cityId < 0) {
            // With no request to send, the empty state is shown only if nothing is listed yet, and
            // both refresh and load-more end as failed.
            if (contents.isEmpty()) {
                retryView?.showEmpty()
            }
            refreshLayout?.finishRefresh(false)
            refreshLayout?.finishLoadMore(false)
            return
        }
        val condition = LifeContentConditionModel()
        condition.cityId = cityId
        pagingModel.setCondition(condition)
        // The loading layout is shown only when the list is empty, so a refresh over existing
        // items keeps them visible.
        if (contents.isEmpty()) {
            retryView?.showLoading()
        }
        ApiServiceFactory.create(activity).pageAdoptContents(pagingModel, object : RestCallback<PageDto<ContentDto>>() {
            override fun onSuccess(result: PageDto<ContentDto>?) {
                success(result)
            }

            fun success(pageData: PageDto<ContentDto>?) {
                if (pageData != null) {
                    val newBuilds: List<ContentDto> = pageData.content
                    // The server's pageNo decides whether to replace or append. For example, with
                    // 25 old items and 10 new ones, rows 0 to 24 are removed and then rows 0 to 9
                    // are inserted.
                    if (pageData.pageNo == 1) {
                        val oldSize: Int = this@HomeTabAdoptListFragment.getContents().size
                        this@HomeTabAdoptListFragment.getContents().clear()
                        this@HomeTabAdoptListFragment.adapter
                            ?.notifyItemRangeRemoved(0, oldSize)
                        this@HomeTabAdoptListFragment.getContents().addAll(newBuilds)
                        this@HomeTabAdoptListFragment.adapter?.notifyItemRangeInserted(
                            0,
                            this@HomeTabAdoptListFragment.getContents().size
                        )
                        refreshLayout?.finishRefresh(true)
                        // Clears any earlier no-more-data mark so load-more works again after a
                        // refresh.
                        this@HomeTabAdoptListFragment.view?.findViewById<SmartRefreshLayout>(R.id.subRefreshlayout)
                            ?.resetNoMoreData()
                    } else {
                        // Appends after the current end, so with 20 items and 10 new ones the
                        // insert starts at 20 with a count of 10; an empty page makes
                        // finishLoadMore mark that there is no more data.
                        val insertStart: Int = this@HomeTabAdoptListFragment.getContents().size
                        this@HomeTabAdoptListFragment.getContents().addAll(newBuilds)
                        this@HomeTabAdoptListFragment.adapter?.notifyItemRangeInserted(
                            insertStart,
                            newBuilds.size
                        )
                        refreshLayout?.finishLoadMore(
                            0,
                            true,
                            newBuilds.isEmpty()
                        )
                    }
                    if (this@HomeTabAdoptListFragment.getContents().isEmpty()) {
                        this@HomeTabAdoptListFragment.retryView?.showEmpty()
                    } else {
                        this@HomeTabAdoptListFragment.retryView?.showContent()
                    }
                    // currentPage follows the page number the server returned, not the one
                    // requested.
                    setCurrentPage(pageData.pageNo)
                } else if (isRefresh) {
                    refreshLayout?.finishRefresh(true)
                    if (this@HomeTabAdoptListFragment.getContents().isEmpty()) {
                        this@HomeTabAdoptListFragment.retryView?.showEmpty()
                    }
                } else {
                    refreshLayout?.finishLoadMoreWithNoMoreData()
                }
            }

            override fun onFailure(code: String?, reason: String?) {
                // On failure, items already listed stay visible and currentPage is not changed, so
                // the next load-more asks for the same page again.
                if (this@HomeTabAdoptListFragment.getContents().isEmpty()) {
                    this@HomeTabAdoptListFragment.retryView?.showRetry()
                }
                refreshLayout?.finishRefresh(false)
                refreshLayout?.finishLoadMore(false)
            }
        })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Returns early when the fragment is not attached to an activity, before touching the view
        // or starting a request.
        if (this.activity == null) {
            Logger.log(" activity is null " + this)
            return
        }
        // Scrolls to the top before the page-1 reload replaces the list.
        view!!.findViewById<RecyclerView>(R.id.rvItems).scrollToPosition(0)
        loadPage(true, refreshLayout)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        loadPage(false, refreshLayout)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Removes the registration taken in initView so that upload events are no longer delivered
        // to this fragment after it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Returns the live list rather than a copy; the request callback uses it to change the rows
     * the adapter shows.
     */
    fun getContents(): MutableList<ContentDto> {
        return contents
    }

    protected fun setCurrentPage(currentPage: Int) {
        this.currentPage = currentPage
    }

    companion object
}
