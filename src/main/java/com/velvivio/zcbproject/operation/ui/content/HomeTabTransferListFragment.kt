/*
 * Shows a paged, pull-to-refresh list of content items, filtered by a set of cities and an
 * optional filter model, with a location-city header bar and an upload-progress banner. onShow
 * builds the RecyclerView, a RetryView for the loading, empty, retry and content states, the top
 * filter bar and the filter dialog. Each change of cities or filter calls loadContent for page 1.
 * loadContent reads the shared citys list and filterModel, then replaces the list on page 1 or
 * appends on later pages, and stores the returned page number for the next load-more. EventBus
 * handlers update the location city in the bar and the upload progress, and insert a newly
 * published item at the top.
 */
package com.velvivio.zcbproject.operation.ui.content

import android.Manifest
import android.content.pm.PackageManager
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.city.query.CityQuery
import com.velvivio.lbpet.base.city.decoration.ColorDividerDecoration
import com.velvivio.lbpet.base.dto.ContentDto
import com.velvivio.lbpet.base.dto.OpenCityListDto
import com.velvivio.lbpet.base.dto.PageDto
import com.velvivio.lbpet.base.event.LocationCacheEvent
import com.velvivio.lbpet.base.event.LocationEvent
import com.velvivio.lbpet.base.event.UploadEvent
import com.velvivio.lbpet.base.model.LifeContentConditionModel
import com.velvivio.lbpet.base.model.PagingModel
import com.velvivio.lbpet.base.model.PetInfoFilterModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.utils.CommonUtils
import com.velvivio.lbpet.base.utils.LocationHelper
import com.velvivio.lbpet.base.utils.LocationPrefs
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.OtherContentMultiItemAdapter
import com.velvivio.zcbproject.operation.widget.TopFilterBar
import com.velvivio.zcbproject.operation.widget.filter.PetInfoFilterDialog
import com.velvivio.zcj_common_libs.common.extensions.click
import com.velvivio.zcj_common_libs.common.extensions.clickWithTrigger
import com.velvivio.zcj_common_libs.utils.Logger
import com.velvivio.zcj_common_libs.widgets.RatioImageView
import com.velvivio.zcj_common_libs.widgets.retryview.RetryView
import com.velvivio.zcj_common_libs.widgets.retryview.RetryViewCallback
import com.ypx.imagepicker.utils.PPermissionUtils
import cn.zalritra.restlib.RestCallback
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import java.text.DecimalFormat

class HomeTabTransferListFragment : ContentBaseMultiItemListFragment(),
    OnLoadMoreListener,
    OnRefreshListener {

    /**
     * Holds the page number the server last returned, set through setPageNo. A load-more asks for
     * pageNo + 1, and a negative value is clamped to 0 first, so that request is page 1.
     */
    private var pageNo = 0
    /**
     * Sent unchanged as the page size of every request.
     */
    private var pageSize = 10
    /**
     * The last model chosen in the filter dialog, or null until one is chosen. Every request wraps
     * it in a LifeContentConditionModel, and initData does not reset it.
     */
    private var filterModel: PetInfoFilterModel? = null
    /**
     * The current city selection, whose ids become condition.cityIds on every request. It is
     * cleared and refilled by initData, the filter dialog listener and the top bar's city
     * listener.
     */
    private val citys = ArrayList<OpenCityListDto>()
    /**
     * Assigned in onShow. loadContent and onUploadEvent switch states through it, so they depend
     * on onShow having run.
     */
    private lateinit var loadingManager: RetryView
    /**
     * Created on the first tap of the filter button and reused afterwards, so its selections
     * persist between openings. Each loaded page also pushes its total count into it.
     */
    private var filterDialog: PetInfoFilterDialog? = null

    override fun getLayoutId() = R.layout.operation_fragment_home_tab_find_pet_list

    override fun onShow() {
        super.onShow()

        // The RetryView wraps rvItems. Tapping llAction on its retry layout calls initData, which
        // reloads page 1 with the city selection reset to nationwide.
        loadingManager = RetryView.create(view?.findViewById<RecyclerView>(R.id.rvItems),
            object : RetryViewCallback() {
                override fun getEmptyLayoutId() = R.layout.operation_scrollable_empty_filter
                override fun getLoadingLayoutId() = R.layout.operation_base_loading
                override fun getRetryLayoutId() = R.layout.operation_base_error_retry

                override fun setRetryEvent(view: View?) {
                    view?.findViewById<View>(R.id.llAction)?.clickWithTrigger {
                        initData()
                    }
                }
            }
        )

        // The loading view stays up until the first response switches it to content, empty or
        // retry.
        loadingManager.showLoading()

        // The layout manager is stored through the base class's setter and then read back to
        // install it on the RecyclerView.
        setLayoutManager(LinearLayoutManager(getAttachedContext()))
        view!!.findViewById<RecyclerView>(R.id.rvItems).layoutManager = getLayoutManager()
        view!!.findViewById<RecyclerView>(R.id.rvItems).addItemDecoration(
            ColorDividerDecoration(
                getAttachedContext(),
                R.color.my_color_f5f5f5,
                10f,
                RecyclerView.VERTICAL
            )
        )

        view!!.findViewById<RecyclerView>(R.id.rvItems).itemAnimator = null

        // The position indexes getDataList() directly. The item's id opens the detail screen, and
        // the clicked view is then passed to disableViewTemporarily with 1000 ms.
        adapter?.setOnItemClickListener { adapter, view, position ->
            val bean = getDataList()[position]
            OperationRouter.openTransferDetail(getAttachedContext(), bean.dto?.id)
            CommonUtils.disableViewTemporarily(
                getAttachedContext(),
                view,
                false,
                1000L
            )
        }

        view!!.findViewById<RecyclerView>(R.id.rvItems)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)

                    // Video playback is checked only once the scroll has settled, not on every
                    // scroll frame.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        playVisibleVideo(recyclerView)
                    }
                }
            })

        view?.findViewById<RatioImageView>(R.id.ivHeader)?.setOnClickListener {
            OperationRouter.openTobuyMain(getAttachedContext())
        }

        val bar = view?.findViewById<TopFilterBar>(R.id.topFilterBar)

        // The dialog and its listener are set up once. The listener stores the model, then either
        // adopts the chosen cities or falls back to nationwide, and both paths reload from page 1.
        bar?.tvFilter?.clickWithTrigger {
            if (filterDialog == null) {
                filterDialog = PetInfoFilterDialog(requireActivity())
                filterDialog!!.setFilterType(2)
                filterDialog!!.setFilterListener { model ->
                    filterModel = model

                    // Only a non-null, non-empty cityIds takes this branch. For example, cityIds =
                    // [] goes to the else branch, which clears the bar's cities and refreshes the
                    // location city.
                    if (model.cityIds != null && model.cityIds?.isEmpty() != true) {
                        model.cityIds?.let {
                            citys.clear()
                            citys.addAll(it)
                        }

                        val bar = view?.findViewById<TopFilterBar>(R.id.topFilterBar)
                        bar?.updateFilterCitys(citys)

                        loadContent(
                            true,
                            view?.findViewById<SmartRefreshLayout>(R.id.subRefreshlayout)
                        )
                    } else {
                        view?.findViewById<TopFilterBar>(R.id.topFilterBar)
                            ?.clearFilterCitys()

                        refreshLocationCity()

                        citys.clear()
                        citys.add(getNationwideCity())

                        loadContent(
                            true,
                            view?.findViewById<SmartRefreshLayout>(R.id.subRefreshlayout)
                        )
                    }
                }
            }

            filterDialog!!.show()
        }

        // Opens the system settings screen through PPermissionUtils with request code 105.
        bar?.llLocationCity?.click {
            PPermissionUtils.gotoSettingActivity(getActivity(), 105)
        }

        // A city change in the bar replaces citys and reloads page 1. Clearing the bar's filter
        // only resets the dialog's city selection and does not reload.
        bar?.changeListener = object : TopFilterBar.OnCityChangeListener {
            override fun onCitiesChanged(cityList: List<OpenCityListDto>) {
                citys.clear()
                citys.addAll(cityList)
                loadContent(
                    true,
                    view?.findViewById<SmartRefreshLayout>(R.id.subRefreshlayout)
                )
            }

            override fun onFilterCleared() {
                filterDialog?.resetCitySelection()
            }
        }

        refreshLocationCity()

        view!!.findViewById<RecyclerView>(R.id.rvItems).adapter = adapter

        // Both pull-to-refresh and load-more are routed to this fragment's onRefresh and
        // onLoadMore.
        view!!.findViewById<SmartRefreshLayout>(R.id.subRefreshlayout)
            .setOnLoadMoreListener(this)
        view!!.findViewById<SmartRefreshLayout>(R.id.subRefreshlayout)
            .setOnRefreshListener(this)
    }

    /**
     * Converts an adapter position to a data-list index by subtracting the header count. With one
     * header, adapter position 3 maps to data index 2.
     */
    private fun toDataPosition(position: Int) = position - (adapter?.headerLayoutCount ?: 0)

    // 根据定位权限和缓存城市刷新顶部栏的定位城市
    private fun refreshLocationCity() {
        // When the fragment has no activity, nothing is updated.
        activity?.let {
            val mContext = it
            // Location counts as available only if coarse location is granted and GPS is on.
            val hasPermission =
                ContextCompat.checkSelfPermission(
                    mContext,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED && LocationHelper.getInstance().isGpsEnabled(mContext)

            // The cached location city id is looked up locally. It counts as cached only if a city
            // is found and its id is positive.
            val query = CityQuery(context)
            val bean = query.findCityById(LocationPrefs.getLocationCityId())
            val hasCacheCity = bean != null && bean.id > 0
            Log.d("rowan", "locatioin  hasPermission=========:$hasPermission  hasCacheCity:$hasCacheCity")
            val bar = view?.findViewById<TopFilterBar>(R.id.topFilterBar)

            // A cached city wins even without permission. Permission without a cached city shows
            // the failure state, and neither leads to updateLocation(null).
            if (bean != null && hasCacheCity) {
                val city = OpenCityListDto().apply {
                    id = bean.id
                    name = bean.name
                }

                Log.d("rowan", "locatioin  city=========:$city")
                bar?.updateLocation(city)
            } else if (hasPermission) {
                // 有权限但没有缓存城市
                bar?.showLocationFailed()
            } else {
                bar?.updateLocation(null)
            }
        }
    }

    /**
     * Resets the selection to the single nationwide city and loads page 1.
     */
    override fun initData() {
        citys.clear()
        citys.add(getNationwideCity())

        loadContent(
            true,
            view?.findViewById<SmartRefreshLayout>(R.id.subRefreshlayout)
        )
    }

    /**
     * Runs on the main thread because it touches views. It re-evaluates the location city and
     * stops the bar's relocate animation.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onLocationCacheEvent(event: LocationCacheEvent) {
        Log.d("rowan", "locatioin=========:$event")
        refreshLocationCity()

        view?.findViewById<TopFilterBar>(R.id.topFilterBar)?.stopRelocateAnimation()
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onLocationEvent(event: LocationEvent) {
        refreshLocationCity()
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onUploadEvent(event: UploadEvent) {
        // Upload events for any other content type are ignored.
        if (event.type != UploadEvent.CONTENT_TYPE_TRANSFER)
            return

        when (event.status) {
            UploadEvent.STATUS_UPLOADING -> {
                val current = event.current
                val d = 100f
                // The percentage is current × 100 / total, formatted with at most two decimals.
                // For example, current 3 and total 8 gives 37.5 and the text "37.5".
                val progress = current * d / (event.total)

                val decimalFormat = DecimalFormat("##.##")
                val text = decimalFormat.format(progress)
                view?.findViewById<TextView>(R.id.tvUploadingTask)?.visibility =
                    View.VISIBLE
                view?.findViewById<TextView>(R.id.tvUploadingTask)
                    ?.setText("正在上传中 (${text}%)...")
            }

            UploadEvent.STATUS_SUCCESS -> {
                ToastUtils.showToastInternal("发布成功")
                view?.findViewById<TextView>(R.id.tvUploadingTask)?.visibility = View.GONE

                // Only a ContentDto payload is inserted. It is wrapped like page items, placed at
                // index 0, video is paused, the whole list is redrawn, and content is shown even
                // if the list was empty before.
                if (event.model is ContentDto) {
                    val dto = event.model as ContentDto
                    Logger.log("upload success bean..dto:$dto mAdapter:$adapter")

                    val multiItemBean = MultiItemBean<ContentDto>()
                    multiItemBean.dto = dto
                    multiItemBean.itemType =
                        OtherContentMultiItemAdapter.getAdditionType(dto)
                    adapter?.addData(0, multiItemBean)

                    pauseVideo()
                    adapter?.notifyDataSetChanged()
                    loadingManager.showContent()
                }
            }

            UploadEvent.STATUS_FAILED -> {
                ToastUtils.showToastInternal("发布失败")
                view?.findViewById<TextView>(R.id.tvUploadingTask)?.visibility =
                    View.GONE
            }
        }
    }

    /**
     * Builds one page request from pageSize, filterModel and citys. isFirstTime chooses page 1
     * versus the page after pageNo, and refreshLayout is the caller's indicator to finish.
     */
    private fun loadContent(isFirstTime: Boolean, refreshLayout: RefreshLayout?) {
        val pagingModel = PagingModel<LifeContentConditionModel, Void>()
        pagingModel.pageSize = pageSize

        // A first-page load pauses any playing video and resets the last-played position to -1.
        if (isFirstTime) {
            pagingModel.pageNo = 1
            pauseVideo()
            setLastPos(-1)
        } else {
            if (pageNo < 0)
                pageNo = 0

            pagingModel.pageNo = pageNo + 1
        }

        val condition = LifeContentConditionModel(filterModel)
        // The request filters by the ids of the current city selection. initData seeds this with
        // getNationwideCity().
        condition.cityIds = citys.map { it.id }
        pagingModel.condition = condition

        // The loading view appears only when nothing is listed, so existing items stay visible
        // during a refresh or load-more.
        if (getDataList().isEmpty()) {
            loadingManager.showLoading()
        }

        val service = ApiServiceFactory.create(activity)
        service.pageAssignAdoptContents(
            pagingModel,
            object : RestCallback<PageDto<ContentDto>>() {
                // The retry view replaces the list only when it is empty. Both finish calls report
                // failure because the caller may be either a refresh or a load-more.
                override fun onError(code: String?, message: String?) {
                    if (getDataList().isEmpty()) {
                        loadingManager.showRetry()
                    }
                    refreshLayout?.finishRefresh(false)
                    refreshLayout?.finishLoadMore(false)
                }

                override fun onSuccess(data: PageDto<ContentDto>?) {
                    dto(data)
                }

                fun dto(response: PageDto<ContentDto>?) {
                    if (response != null) {
                        val list = ArrayList<MultiItemBean<ContentDto>>()

                        response.content?.forEach {
                            val multiItemBean = MultiItemBean<ContentDto>()
                            multiItemBean.dto = it
                            multiItemBean.itemType =
                                OtherContentMultiItemAdapter.getAdditionType(it)
                            list.add(multiItemBean)
                        }

                        // The branch follows the page number the server returned, not isFirstTime.
                        if (response.pageNo == 1) {
                            getDataList().clear()
                            getDataList().addAll(list)
                            adapter?.notifyDataSetChanged()

                            refreshLayout?.finishRefresh(true)
                            view?.findViewById<SmartRefreshLayout>(R.id.subRefreshlayout)
                                ?.resetNoMoreData()

                        } else {
                            // The start position is taken before addAll and counts headers. With
                            // one header and 10 items, the new rows are inserted from adapter
                            // position 11.
                            val start = getDataList().size + (adapter?.headerLayoutCount ?: 0)
                            getDataList().addAll(list)
                            adapter?.notifyItemRangeInserted(start, list.size)

                            // The third argument marks no more data when the returned page is
                            // empty.
                            refreshLayout?.finishLoadMore(0, true, list.isEmpty())
                        }

                        if (getDataList().isEmpty()) {
                            loadingManager.showEmpty()
                        } else {
                            loadingManager.showContent()
                        }

                        // The returned page number becomes the base for the next load-more.
                        setPageNo(response.pageNo)
                        filterDialog?.updateCountText(response.total)
                    } else {
                        // A null response ends the refresh, shows the empty state only if nothing
                        // is listed, and marks no more data.
                        refreshLayout?.finishRefresh(true)
                        if (getDataList().isEmpty()) {
                            loadingManager.showEmpty()
                        }
                        refreshLayout?.finishLoadMoreWithNoMoreData()
                    }
                }
            }
        )
    }

    /**
     * Skipped when detached. Otherwise it re-evaluates the location city, scrolls to the top and
     * reloads page 1.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        if (activity == null) {
            Logger.log(" activity is null $this")
            return
        }

        refreshLocationCity()

        view!!.findViewById<RecyclerView>(R.id.rvItems).scrollToPosition(0)
        loadContent(true, refreshLayout)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        loadContent(false, refreshLayout)
    }

    protected fun setPageNo(pageNo: Int) {
        this.pageNo = pageNo
    }

    /**
     * Offsets by the header count and bounds-checks the index. Header positions and positions past
     * the end return null.
     */
    override fun getItemDto(position: Int): ContentDto? {
        val dataPosition = toDataPosition(position)
        if (dataPosition >= 0 && dataPosition < getDataList().size) {
            return (getDataList()[dataPosition] as MultiItemBean<*>).dto as ContentDto?
        }

        return null
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        fun newInstance(): Fragment {
            return HomeTabTransferListFragment()
        }
    }
}
