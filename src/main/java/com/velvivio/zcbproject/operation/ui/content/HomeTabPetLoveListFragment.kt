/*
 * Shows a paged, filterable list of pet-love content for a home tab, loaded through
 * pageDestinyContents. onShow wires the list, the loading, empty and retry views, the filter
 * dialog, the city bar and pull-to-refresh; every load then goes through getContentList.
 * getContentList builds its request from selectedCitys, filterModel and the cached coordinates, so
 * those must be updated before it is called. On success it replaces the list for page 1, or
 * appends for later pages, and stores the returned page number in currentPage for the next
 * load-more. EventBus handlers refresh the city bar and, for pet-love uploads, show progress and
 * put a newly published item at the top; like getContentList, they use loadingManager, which only
 * exists after onShow has run.
 */
package com.velvivio.zcbproject.operation.ui.content

import android.Manifest
import android.content.pm.PackageManager
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.ypx.imagepicker.utils.PPermissionUtils
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.city.decoration.ColorDividerDecoration
import com.velvivio.lbpet.base.city.query.CityQuery
import com.velvivio.lbpet.base.dto.ContentDto
import com.velvivio.lbpet.base.dto.OpenCityListDto
import com.velvivio.lbpet.base.dto.PageDto
import com.velvivio.lbpet.base.event.LocationCacheEvent
import com.velvivio.lbpet.base.event.LocationEvent
import com.velvivio.lbpet.base.event.UploadEvent
import com.velvivio.lbpet.base.model.LifeContentConditionModel
import com.velvivio.lbpet.base.model.PagingModel
import com.velvivio.lbpet.base.model.PetInfoFilterModel
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.utils.CommonUtils
import com.velvivio.lbpet.base.utils.LocationHelper
import com.velvivio.lbpet.base.utils.LocationPrefs
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.OtherContentMultiItemAdapter
import com.velvivio.zcbproject.operation.widget.TopFilterBar
import com.velvivio.zcbproject.operation.widget.filter.PetInfoFilterDialog
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import com.velvivio.zcj_common_libs.utils.Logger
import com.velvivio.zcj_common_libs.widgets.retryview.RetryView
import com.velvivio.zcj_common_libs.widgets.retryview.RetryViewCallback
import cn.zalritra.restlib.RestCallback
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import kotlinx.android.synthetic.main.operation_fragment_home_tab_find_pet_list.*
import java.text.DecimalFormat

/**
 * List fragment that is also its own refresh and load-more listener, so pull and swipe gestures
 * come back to onRefresh and onLoadMore.
 */
class HomeTabPetLoveListFragment : ContentBaseMultiItemListFragment(),
        OnLoadMoreListener, OnRefreshListener {

    //已选城市
    private val selectedCitys = ArrayList<OpenCityListDto>()

    //筛选器弹框
    private var filterDialog: PetInfoFilterDialog? = null
    //宠物筛选model
    private var filterModel: PetInfoFilterModel? = null

    //分页相关
    private var currentPage = 0
    /**
     * Number of items asked for in each request, on both refresh and load-more.
     */
    private var pageSize = 10

    //加载中等界面切换
    private lateinit var loadingManager: RetryView

    override fun getLayoutId(): Int {
        return R.layout.operation_fragment_home_tab_find_pet_list
    }



    override fun onShow() {
        super.onShow()
        // Wraps rvItems so it can swap between loading, empty, retry and content layouts; tapping
        // the retry layout's llAction runs onInitData again, which resets the cities to nationwide
        // and reloads page one.
        loadingManager = RetryView.generate(rvItems, object : RetryViewCallback() {

            override fun getRetryLayoutId(): Int {
                return R.layout.operation_base_error_retry
            }

            override fun getEmptyLayoutId(): Int {
                return R.layout.operation_scrollable_empty_filter
            }

            override fun getLoadingLayoutId(): Int {
                return R.layout.operation_base_loading
            }

            override fun setRetryEvent(retryView: View?) {
                retryView?.findViewById<View>(R.id.llAction)?.let {
                    ViewClickUtils.clickWithTrigger(it) { onInitData() }
                }
            }
        })
        // The loading layout stays up until the first response calls showContent, showEmpty or
        // showRetry.
        loadingManager.showLoading()

        rvItems.layoutManager = getLayoutManager()
        rvItems.addItemDecoration(ColorDividerDecoration(
                getAttachedContext(),
                R.color.my_color_f5f5f5,
                10f, 1))
        // Turns off item animations, so inserts and full refreshes redraw without animating.
        rvItems.itemAnimator = null
        adapter?.setOnItemClickListener { adapter, view, position -> onItemClick(adapter, view, position) }

        ivHeader?.visibility = View.GONE

        topFilterBar?.apply {
            tvFilter?.let {
                ViewClickUtils.clickWithTrigger(it) {
                    // The dialog is built on first tap and kept, so its listener and chosen values
                    // carry over to later openings.
                    if (filterDialog == null) {
                        filterDialog = PetInfoFilterDialog(requireActivity()).apply {

                            setFilterType(1)
                            setFilterListener { filtrate ->

                                filterModel = filtrate

                                // An empty city choice falls back to the located city on the bar
                                // and a nationwide selection; otherwise the chosen cities replace
                                // the selection and are shown on the bar.
                                filtrate.cityIds.let {
                                    if (it.isNullOrEmpty()) {
                                        this@HomeTabPetLoveListFragment.topFilterBar?.clearFilterCitys()
                                        refreshLocationCity()

                                        selectedCitys.clear()
                                        selectedCitys.add(getNationwideCity())

                                    } else {

                                        selectedCitys.clear()
                                        selectedCitys.addAll(it)

                                        this@HomeTabPetLoveListFragment.topFilterBar?.updateFilterCitys(selectedCitys)
                                    }
                                }

                                // Applying a filter always reloads from page 1.
                                getContentList(true, subRefreshlayout)
                            }
                        }
                    }

                    filterDialog?.show()
                }
            }
            llLocationCity?.let {
                ViewClickUtils.click(it) {
                    PPermissionUtils.gotoSettingActivity(activity, 105)
                }
            }
            // City changes made on the bar replace the selection and reload; clearing the bar's
            // filter also resets the dialog's city choice, so the two stay in step.
            changeListener = object : TopFilterBar.OnCityChangeListener {
                override fun onCitiesChanged(citys: List<OpenCityListDto>) {
                    selectedCitys.clear()
                    selectedCitys.addAll(citys)
                    getContentList(true, subRefreshlayout)
                }

                override fun onFilterCleared() {
                    filterDialog?.resetCitySelection()
                }
            }
        }

        refreshLocationCity()
        rvItems.adapter = adapter
        subRefreshlayout.setOnRefreshListener(this)
        subRefreshlayout.setOnLoadMoreListener(this)

        // Visible video playback is only triggered once scrolling has stopped, not while the list
        // is moving.
        rvItems.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    playVisibleVideo(recyclerView)
                }
            }
        })
    }

    /**
     * position indexes straight into getDataList, so it relies on the adapter and the data list
     * holding the same items.
     */
    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val bean = getDataList()[position]
        OperationRouter.openPetLoveDetail(getAttachedContext(), bean.dto?.id)
        // Disables the tapped view for 1000 ms so repeated taps do not open the detail page twice.
        CommonUtils.disableViewTemporarily(getAttachedContext(), view, false, 1000)
    }

    /**
     * 根据定位权限与缓存的定位城市刷新顶部城市栏
     */
    private fun refreshLocationCity() {
        // Does nothing when the fragment has no activity.
        activity?.let {context ->
            val hasLocationPermission = (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && LocationHelper.getInstance().isGpsEnabled(context))



            // hasCacheCity is true only when the cached id matches a city and that city's id is
            // above 0.
            val cacheLocationCity = CityQuery(getContext()).findCityById(LocationPrefs.getLocationCityId())
            val hasCacheCity = cacheLocationCity?.let {
                it.id > 0
            } ?: false
            Log.d("tomas", "locatioin  hasPermission=========:$hasLocationPermission  hasCacheCity:$hasCacheCity")

            // Three cases: a cached city is shown on the bar; with no cache but granted permission
            // and GPS on, the bar shows a failed location; otherwise the bar gets null.
            if (hasCacheCity) {
                val city = OpenCityListDto().apply {
                    id = cacheLocationCity!!.id
                    name = cacheLocationCity!!.name
                }
                Log.d("tomas", "locatioin  city=========:${city}")
                topFilterBar?.updateLocation(city)
            } else {
                if (hasLocationPermission) {
                    topFilterBar?.showLocationFailed()
                } else {
                    topFilterBar?.updateLocation(null)
                }
            }
        }
    }

    /**
     * Initial load: nationwide selection and a refresh with no refresh layout, so no refresh
     * indicator is finished.
     */
    override fun onInitData() {
        selectedCitys.clear()
        selectedCitys.add(getNationwideCity())
        getContentList(true, null)
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onLocationCacheEvent(event: LocationCacheEvent) {
        Log.d("tomas", "locatioin=========:$event")
        // A new cached location updates the bar and stops the relocate animation started on the
        // bar.
        refreshLocationCity()
        topFilterBar?.stopRelocateAnimation()
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onLocationEvent(event: LocationEvent) {
        refreshLocationCity()
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onUploadEvent(event: UploadEvent) {
        // Upload events for other content types are ignored.
        if (event.type != UploadEvent.CONTENT_TYPE_PET_LOVE) {
            return
        }

        when(event.status) {
            UploadEvent.STATUS_UPLOADING -> {
                // Float percentage, e.g. current 3 of total 8 gives 37.5, which "##.##" formats as
                // "37.5".
                val percent = (1f * event.current * 100 / event.total)
                val fmt = DecimalFormat("##.##")
                val proStr: String = fmt.format(percent)
                tvUploadingTask?.visibility = View.VISIBLE
                tvUploadingTask?.text = "正在上传中 ($proStr%)..."
            }
            UploadEvent.STATUS_SUCCESS -> {
                ToastUtils.showToastInternal("发布成功")
                tvUploadingTask?.visibility = View.GONE

                event.model?.let {
                    if (it is ContentDto) {
                        Logger.log("upload success bean..dto:${it} mAdapter:${adapter}")

                        // The published item is wrapped like a server item and inserted at index
                        // 0; video is paused because every row below moves down, and showContent
                        // replaces any empty view since the list now has an item.
                        val bean = MultiItemBean<ContentDto>()
                        bean.dto = it
                        bean.itemType = OtherContentMultiItemAdapter.getAdditionType(it)
                        adapter?.addData(0, bean)
                        pauseVideo()
                        adapter?.notifyDataSetChanged()
                        loadingManager.showContent()
                    }
                }
            }
            UploadEvent.STATUS_FAILED -> {
                ToastUtils.showToastInternal("发布失败")
                tvUploadingTask?.visibility = View.GONE
            }
        }
    }

    private fun getContentList(isRefresh: Boolean, refreshLayout: RefreshLayout?) {
        val pagingModel = PagingModel<LifeContentConditionModel, Void>()
        pagingModel.pageSize = pageSize

        if (isRefresh) {
            // A refresh asks for page 1, pauses video and resets the last position to -1.
            pagingModel.pageNo = 1
            pauseVideo()
            setLastPos(-1)
        } else {
            // Load-more asks for the page after currentPage; a negative value is clamped to 0, so
            // the request is never below page 1.
            if (currentPage < 0) {
                currentPage = 0
            }
            pagingModel.pageNo = currentPage + 1
        }


        val conditionModel = LifeContentConditionModel(filterModel)

        conditionModel.cityIds = selectedCitys.map {
            return@map it.id
        }

        //如果有获取到用户经纬度,筛选字段传入经纬度
        if (LocationPrefs.getLongitude() > 0 && LocationPrefs.getLatitude() > 0) {
            conditionModel.lostLongitude = "${LocationPrefs.getLongitude()}"
            conditionModel.lostLatitude = "${LocationPrefs.getLatitude()}"
        }

        pagingModel.condition = conditionModel

        // The full-screen loading view is only shown over an empty list; refreshing existing
        // content keeps it visible.
        if (getDataList().isEmpty()) {
            loadingManager.showLoading()
        }

        ApiServiceFactory.create(activity).pageDestinyContents(pagingModel, object: RestCallback<PageDto<ContentDto>>() {
            override fun onSuccess(`object`: PageDto<ContentDto>?) {
                `object`?.let {
                    val newList = ArrayList<MultiItemBean<ContentDto>>()

                    var bean: MultiItemBean<ContentDto>
                    it.content?.forEach {
                        bean = MultiItemBean()
                        bean.dto = it
                        bean.itemType = OtherContentMultiItemAdapter.getAdditionType(it)
                        newList.add(bean)
                    }
                    // Branches on the pageNo returned by the server, not on isRefresh: page 1
                    // replaces the list and re-enables load-more.
                    if (it.pageNo == 1) {
                        getDataList().clear()
                        getDataList().addAll(newList)
                        adapter?.notifyDataSetChanged()

                        refreshLayout?.finishRefresh(true)
                        subRefreshlayout?.resetNoMoreData()
                    } else {
                        getDataList().addAll(newList)
                        // Appended items are announced as a range, e.g. 10 existing plus 10 new
                        // notifies positions 10 to 19; an empty page marks that there is no more
                        // data.
                        adapter?.notifyItemRangeInserted(getDataList().size - newList.size, newList.size)

                        refreshLayout?.finishLoadMore(0, true, newList.isEmpty())
                    }
                    if (getDataList().isEmpty()) {
                        loadingManager.showEmpty()
                    } else {
                        loadingManager.showContent()
                    }
                    // The server's page number becomes the base for the next load-more request.
                    setCurrentPage(it.pageNo)
                    // The total count is passed to the filter dialog for display.
                    filterDialog?.updateCountText(it.total)
                } ?: run {
                    if (isRefresh) {
                        refreshLayout?.finishRefresh(true)
                        if (getDataList().isEmpty()) {
                            loadingManager.showEmpty()
                        } else {
                            loadingManager.showContent()
                        }
                    } else {
                        refreshLayout?.finishLoadMoreWithNoMoreData()
                    }
                }
            }

            // The retry view only replaces an empty list; both finish calls are made because
            // either a refresh or a load-more may be in progress.
            override fun onFailure(requestId: String?, cause: String?) {
                if (getDataList().isEmpty()) {
                    loadingManager.showRetry()
                }
                refreshLayout?.finishRefresh(false)
                refreshLayout?.finishLoadMore(false)
            }
        })
    }

    override fun onRefresh(xRefreshLayout: RefreshLayout) {
        // Skips the reload while detached from an activity.
        if (this.activity == null) {
            Logger.log(" activity is null " + this)
            return
        }



        refreshLocationCity()
        // Jumps to the top before reloading page 1.
        rvItems.scrollToPosition(0)

        getContentList(true, xRefreshLayout)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        getContentList(false, refreshLayout)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Stores the last loaded page number used by getContentList for load-more.
     */
    protected fun setCurrentPage(pageNo: Int) {
        currentPage = pageNo
    }

    companion object {
        /**
         * Creates the fragment with no arguments; state is set up in onShow and onInitData.
         */
        fun newInstance(): Fragment {
            return HomeTabPetLoveListFragment()
        }
    }
}
