/*
 * Shows a two-column staggered feed of content items for the business city stored in LocalData,
 * loaded page by page through pull-to-refresh and load-more on subRefreshlayout. onShow builds the
 * RetryView, list and listeners and registers for EventBus; onInitData then runs the first load.
 * loadData fills the shared datas list and keeps pageNo in step with the page the server returns,
 * and both callbacks switch the RetryView between loading, content, empty and error. Upload events
 * for moments show progress and put a newly published item at the top, and like-change events go
 * to the adapter.
 */
package com.velvivio.zcbproject.operation.ui.content

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.velvivio.lbpet.base.LazyFragment
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.dto.ContentDto
import com.velvivio.lbpet.base.dto.PageDto
import com.velvivio.lbpet.base.event.LikeChangeEvent
import com.velvivio.lbpet.base.event.UploadEvent
import com.velvivio.lbpet.base.model.LifeContentConditionModel
import com.velvivio.lbpet.base.model.PagingModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.utils.CommonUtils
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.lbpet.base.widgets.GridSpacingItemDecoration
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.ContentListAdapter
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import com.velvivio.zcj_common_libs.utils.Logger
import com.velvivio.zcj_common_libs.widgets.retryview.RetryView
import com.velvivio.zcj_common_libs.widgets.retryview.RetryViewCallback
import cn.zalritra.restlib.RestCallback
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import kotlinx.android.synthetic.main.operation_fragment_home_tab_moments.*
import java.text.DecimalFormat

/**
 * Refresh and load-more callbacks both route into loadData, so pulls and scroll-ups share one
 * request path.
 */
class HomeTabMomentFragment : LazyFragment(), OnRefreshListener, OnLoadMoreListener {
    lateinit var layoutManager: StaggeredGridLayoutManager

    private var context: Context? = null

    /**
     * Last page number the server confirmed, not the next one to request; it starts at 0, and a
     * load-more asks for this value plus one.
     */
    protected var pageNo = 0

    private var adapter: ContentListAdapter? = null

    private lateinit var loadingAndRetryManager: RetryView

    /**
     * Backing list owned here and handed to ContentListAdapter; it is changed in place and paired
     * with notify calls so the adapter and list stay in sync.
     */
    val datas = mutableListOf<MultiItemEntity>()

    private var pageSize = 10
    override fun getLayoutId(): Int {
        return R.layout.operation_fragment_home_tab_moments
    }

    /**
     * Register only when not already registered, because onShow can run again for the same
     * instance and a second registration would not be allowed.
     */
    override fun onShow() {

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        context = super.getContext()
        // The RetryView wraps the refresh layout and starts in the loading state until the first
        // response changes it.
        loadingAndRetryManager = RetryView.generate(view?.findViewById(R.id.subRefreshlayout),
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

                    // The retry button re-runs onInitData, which is a full first-page reload.
                    override fun setRetryEvent(view: View?) {
                        view?.findViewById<View>(R.id.llAction)?.let {
                            ViewClickUtils.clickWithTrigger(it) {
                                onInitData()
                            }
                        }
                    }

                }).also { it.showLoading() }

        // Two vertical columns with gap handling off, so items do not move between columns after
        // layout.
        layoutManager = StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL).apply {
            gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        }

        rvItems.layoutManager = layoutManager
        rvItems.itemAnimator = null
        rvItems.addItemDecoration(GridSpacingItemDecoration(context, 5))
        rvItems.setHasFixedSize(true)
        // Clicks read the item back from the adapter and open the detail screen only for
        // MultiItemBean items that hold a ContentDto; other item types are ignored.
        adapter = ContentListAdapter(datas).also {
            it.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                val item = this@HomeTabMomentFragment.adapter?.getItem(position)
                if (item is MultiItemBean<*>) {
                    val dto = item.dto
                    if (dto is ContentDto) {
                        OperationRouter.openContentLifeDetail(context, dto.contentType, dto.id, 0, 2)
                    }
                }
                //防止多次点击
                CommonUtils.disableViewTemporarily(context, view, false, 1000)

            }
        }
        rvItems.adapter = adapter



        subRefreshlayout.setOnLoadMoreListener(this)
        subRefreshlayout.setOnRefreshListener(this)
    }

    /**
     * First load after the fragment is shown, always a pull that asks for page 1.
     */
    override fun onInitData() {
        loadData(true, subRefreshlayout)
    }


    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onUploadEvent(event: UploadEvent) {
        // Only moment uploads are handled; other upload types are dropped here.
        if (event.type != UploadEvent.CONTENT_TYPE_MONENT) {
            return
        }
        when (event.status) {
            UploadEvent.STATUS_UPLOADING -> {
                // Progress is a percentage: current 3 of total 8 gives 37.5, and the "##.##"
                // format keeps at most two decimals, so 1 of 3 shows 33.33.
                val progressValue = event.current * 100.0f / event.total
                val format = DecimalFormat("##.##")
                val decimalFormat = format.format(progressValue)
                view?.findViewById<TextView>(R.id.tvUploadingTask)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.tvUploadingTask)?.text = "正在上传中 ($decimalFormat%)..."
            }
            UploadEvent.STATUS_SUCCESS -> {
                ToastUtils.showToastInternal("发布成功")
                view?.findViewById<TextView>(R.id.tvUploadingTask)?.visibility = View.GONE
                // A published item is built the same way as loaded items and put at index 0 so it
                // appears first; the RetryView switches to content in case the list was empty
                // before.
                if (event.model is ContentDto) {
                    val bean = MultiItemBean<ContentDto>()
                    val contentDto = event.model as ContentDto
                    bean.dto = contentDto
                    bean.itemType = ContentListAdapter.resolveLayoutType(contentDto.contentType,
                            contentDto.contentImgList, contentDto.videoDisplayType)
                    Logger.d("upload success bean..dto:${bean?.dto} mAdapter:${adapter}")
                    adapter?.addData(0, bean)
                    adapter?.notifyDataSetChanged()
                    loadingAndRetryManager.showContent()
                }
            }
            UploadEvent.STATUS_FAILED -> {
                ToastUtils.showToastInternal("发布失败")
                view?.findViewById<TextView>(R.id.tvUploadingTask)?.visibility = View.GONE
            }
        }
    }

    /**
     * 用户喜欢变化回调
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onLikeChangeEvent(event: LikeChangeEvent) {
        // The adapter applies the like change to the items it holds.
        adapter?.onLikeChanged(event)
    }

    /**
     * Builds a paged request; isPull true always asks for page 1, otherwise pageNo + 1, so after
     * page 3 is loaded a load-more asks for page 4.
     */
    private fun loadData(isPull: Boolean, refreshLayout: RefreshLayout?) {
        val model: PagingModel<LifeContentConditionModel, Void> = PagingModel()
        model.pageSize = pageSize
        if (isPull) {
            model.pageNo = 1
        } else {
            if (pageNo < 0) {
                pageNo = 1
            }
            model.pageNo = pageNo + 1

        }
        // Cities that are not open are queried as city 0; a negative id ends both refresh and
        // load-more as failed without sending a request.
        var cityId = LocalData.businessCityDto.id
        if (!LocalData.businessCityDto.isOpenCity) {
            cityId = 0
        }

        if (cityId < 0) {
            refreshLayout?.finishRefresh(false)
            refreshLayout?.finishLoadMore(false)
            return
        }
        val cModel = LifeContentConditionModel()
        cModel.cityId = cityId
        model.condition = cModel
        // The full-screen loading view is shown only when nothing is listed yet, so refreshes over
        // existing items keep them visible.
        if (datas.isEmpty()) {
            loadingAndRetryManager.showLoading()
        }
        ApiServiceFactory.create(activity)
                .pageContents(model, object : RestCallback<PageDto<ContentDto>>() {
                    override fun onSuccess(result: PageDto<ContentDto>?) {
                        val pageMode = result

                        pageMode?.let {
                            val models = mutableListOf<MultiItemEntity>()
                            for (m in it.content ?: emptyList()) {
                                val bean = MultiItemBean<ContentDto>()
                                bean.dto = m
                                bean.itemType = ContentListAdapter.resolveLayoutType(m.contentType, m.contentImgList, m.videoDisplayType)
                                models.add(bean)
                            }
                            // Whether to replace or append follows the page number in the
                            // response, not isPull: page 1 clears the old rows and restarts the
                            // no-more-data state.
                            if (pageMode?.pageNo == 1) {
                                // Sizes are taken before clearing so the removed and inserted
                                // ranges match what the adapter last saw.
                                val oldDataSize = datas.size
                                val newDataSize=models.size
                                datas.clear()
                                adapter?.notifyItemRangeRemoved(0, oldDataSize)
                                datas.addAll(models)
                                    adapter?.notifyItemRangeInserted(0, newDataSize)
                                refreshLayout?.finishRefresh(true)
                                view?.findViewById<SmartRefreshLayout>(R.id.subRefreshlayout)?.resetNoMoreData();
                            } else {
                                // Items are appended after the existing ones; an empty page ends
                                // load-more with no-more-data set, which blocks further load-more.
                                val oldDataSize = datas.size
                                datas.addAll(models)
                                    adapter?.notifyItemRangeInserted(oldDataSize,models.size)

                                refreshLayout?.finishLoadMore(200, true, models.isEmpty())
                            }
                            // An empty list after merging shows the empty view, for example when
                            // page 1 returns no items.
                            if (datas.isEmpty()) {
                                loadingAndRetryManager.showEmpty()
                            } else {
                                loadingAndRetryManager.showContent()
                            }
                            // Keeps the old pageNo when the response has no page number, so the
                            // next load-more repeats the same request.
                            pageNo = pageMode?.pageNo ?: pageNo
                        } ?: kotlin.run {
                            if (isPull) {
                                refreshLayout?.finishRefresh(true)
                            } else {
                                refreshLayout?.finishLoadMoreWithNoMoreData()
                            }
                            if (datas.isEmpty()) {
                                loadingAndRetryManager.showEmpty()
                            }
                        }
                    }

                    // A failure ends either action as failed; the error view with its retry button
                    // appears only when nothing is listed, otherwise the existing items stay.
                    override fun onFailure(code: String?, msg: String?) {
                        refreshLayout?.finishRefresh(false)
                        refreshLayout?.finishLoadMore(false)
                        if (datas.isEmpty()) {
                            loadingAndRetryManager.showError()
                        }
                    }
                })
    }

    /**
     * Skipped when the fragment is detached, since loadData needs the activity to build the API
     * service; the list scrolls to the top before the reload.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        if (activity == null) {
            Logger.d(" activity is null $this")
            return
        }
        rvItems.scrollToPosition(0)
        loadData(true, refreshLayout)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        loadData(false, refreshLayout)
    }

    /**
     * Pairs with the registration in onShow so the event bus stops delivering to this fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    companion object {
        fun newInstance(): Fragment {
            return HomeTabMomentFragment()
        }
    }
}
