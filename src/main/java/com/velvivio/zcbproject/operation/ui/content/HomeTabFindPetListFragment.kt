/*
 * Shows a paged list of lost-pet content, loaded from `pageLostContents` and filtered by the
 * cities chosen in the top filter bar. `onShow` builds the list, the `RetryView` state overlay,
 * the filter-bar listeners and the EventBus subscription. Every load, whether first load,
 * pull-to-refresh, load-more or a city change, goes through `fetchPage`. `fetchPage` reads
 * `mCitys` and the coordinates saved in `LocationPrefs`, then updates `datas`, `pageNo` and the
 * overlay. EventBus events refresh the location label and show upload progress, and a successful
 * upload puts the new post at the top of the list.
 */
package com.velvivio.zcbproject.operation.ui.content

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.zalritra.restlib.RestCallback
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.ypx.imagepicker.utils.PPermissionUtils
import com.velvivio.lbpet.base.city.query.CityQuery
import com.velvivio.lbpet.base.city.decoration.ColorDividerDecoration
import com.velvivio.lbpet.base.city.model.CityQueryResult
import com.velvivio.lbpet.base.dto.ContentDto
import com.velvivio.lbpet.base.dto.OpenCityListDto
import com.velvivio.lbpet.base.dto.PageDto
import com.velvivio.lbpet.base.event.LocationCacheEvent
import com.velvivio.lbpet.base.event.LocationEvent
import com.velvivio.lbpet.base.event.UploadEvent
import com.velvivio.lbpet.base.model.LifeContentConditionModel
import com.velvivio.lbpet.base.model.PagingModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.utils.CommonUtils
import com.velvivio.lbpet.base.utils.LocationHelper
import com.velvivio.lbpet.base.utils.LocationPrefs
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.OtherContentListAdapter
import com.velvivio.zcbproject.operation.widget.TopFilterBar
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import com.velvivio.zcj_common_libs.utils.Logger
import com.velvivio.zcj_common_libs.widgets.RatioImageView
import com.velvivio.zcj_common_libs.widgets.retryview.RetryView
import com.velvivio.zcj_common_libs.widgets.retryview.RetryViewCallback
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import java.text.DecimalFormat

class HomeTabFindPetListFragment : ContentBaseListFragment(), OnLoadMoreListener, OnRefreshListener {

    /**
     * Wraps the RecyclerView and switches between the loading, retry, empty and content layouts.
     * It is only assigned in `onShow`, so `fetchPage` and `onUploadEvent` must not run before
     * `onShow` has run.
     */
    private lateinit var loadingAndRetryManager: RetryView

    /**
     * Backing list passed to the adapter. `fetchPage` changes it in place and then notifies the
     * adapter, so the list and the adapter show the same items.
     */
    val datas : MutableList<ContentDto> = ArrayList()
    /**
     * Page number from the last successful response. Load-more asks for the page after it.
     */
    protected var pageNo : Int  = 1
    private var pageSize : Int = 10
    private var mContext: Context? = null
    /**
     * Cities used as the filter; `fetchPage` sends their ids as `cityIds`.
     */
    private val mCitys: ArrayList<OpenCityListDto> =
        ArrayList<OpenCityListDto>()
    /**
     * Default filter entry that `initData` puts into `mCitys`. Its fixed id and name are set in
     * `onShow`.
     */
    private val allCity: OpenCityListDto = OpenCityListDto()

    override fun getLayoutId(): Int {
        return R.layout.operation_fragment_home_tab_find_pet_list
    }

    override fun onShow() {

        allCity.setId(888888)
        allCity.setName("全国")

        // Guarded so that calling `onShow` again does not register the fragment twice. `onDestroy`
        // unregisters it.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        mContext = context

        loadingAndRetryManager = RetryView.generate(view?.findViewById<RecyclerView>(R.id.rvItems),object :
            RetryViewCallback() {
            override fun getLoadingLayoutId(): Int {
                return R.layout.operation_base_loading
            }

            override fun getRetryLayoutId(): Int {
                return R.layout.operation_base_error_retry
            }

            override fun getEmptyLayoutId(): Int {
                return R.layout.operation_base_empty
            }

            // The retry button reloads through `initData`, which also resets the city filter to
            // the default entry.
            override fun setRetryEvent(view: View?) {
                view?.run {
                    findViewById<View>(R.id.llAction)?.run {
                        ViewClickUtils.clickWithTrigger(this) {
                            initData()
                        }
                    }
                }

            }
        })
        // Shows the loading layout until the first response arrives.
        loadingAndRetryManager.showLoading()

        view?.findViewById<RecyclerView>(R.id.rvItems)!!.setLayoutManager(LinearLayoutManager(mContext))
        view?.findViewById<RecyclerView>(R.id.rvItems)!!.addItemDecoration(ColorDividerDecoration(mContext,R.color.my_color_f5f5f5,10f,1))
        // With no item animator, inserts and full refreshes are drawn without item animations.
        view?.findViewById<RecyclerView>(R.id.rvItems)!!.setItemAnimator(null)

        mAdapter = OtherContentListAdapter(datas)
        mAdapter?.apply {
            setOnItemClickListener { adapter, view, position ->
                run {
                    // `position` indexes `datas`, the adapter's list. The detail screen is opened
                    // with that item's id.
                    val dto = datas.get(position)
                    OperationRouter.openFindPetDetail(mContext, dto.id)
                    CommonUtils.disableViewTemporarily(mContext, view, false, 1000)
                }
            }
        }
        view?.findViewById<RatioImageView>(R.id.ivHeader)?.visibility = View.GONE
        view?.findViewById<TopFilterBar>(R.id.topFilterBar)?.tvFilter?.visibility = View.GONE

        view?.findViewById<TopFilterBar>(R.id.topFilterBar)?.llLocationCity?.run {
            ViewClickUtils.click(this) {
                // Tapping the location city opens the settings screen, passing request code 105.
                PPermissionUtils.gotoSettingActivity(activity, 105)
            }
        }

        view?.findViewById<TopFilterBar>(R.id.topFilterBar)?.changeListener =  object : TopFilterBar.OnCityChangeListener {
            // Replaces the filter with the bar's selection and reloads from page 1. The refresh
            // layout is passed so that its refresh state is finished when the response arrives.
            override fun onCitiesChanged(citys:  List<OpenCityListDto>) {
                mCitys.clear()
                mCitys.addAll(citys)
                fetchPage(true, view?.findViewById<SmartRefreshLayout>(R.id.subRefreshlayout))
            }
        }

        updateLocationCity()

        view?.findViewById<RecyclerView>(R.id.rvItems)!!.adapter = mAdapter
        view?.findViewById<SmartRefreshLayout>(R.id.subRefreshlayout)!!.setOnRefreshListener(this)
        view?.findViewById<SmartRefreshLayout>(R.id.subRefreshlayout)!!.setOnLoadMoreListener(this)
    }

    /**
     * Chooses one of three label states for the filter bar. If a valid cached city exists, its
     * name is shown. Otherwise, if permission is granted and GPS is on, "location failed" is
     * shown. Otherwise `updateLocation(null)` is called.
     */
    private fun updateLocationCity() {
        activity?.let {
            val locationPermission = ContextCompat.checkSelfPermission(
                it,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
            // the GPS state is only queried once the permission is granted
            val hasPermission: Boolean = locationPermission && LocationHelper.getInstance().isGpsEnabled(it)
            val cityQuery: CityQuery? = CityQuery(context)
            val city: CityQueryResult? =
                cityQuery?.findCityById(LocationPrefs.getLocationCityId())
            // A city only counts as cached when the lookup finds it and its id is above zero.
            val hasCacheCity: Boolean = city !=null && city.getId() > 0
            Log.d("leon","locatioin findpetlist hasPermission=========:$hasPermission  hasCacheCity:$hasCacheCity")
            if (hasCacheCity) {
                val s = OpenCityListDto()
                s.setId(city!!.getId())
                s.setName(city.getName())
                Log.d("leon","locatioin  city=========:$s")
                view?.findViewById<TopFilterBar>(R.id.topFilterBar)?.updateLocation(s)
            } else if (hasPermission) {
                view?.findViewById<TopFilterBar>(R.id.topFilterBar)?.showLocationFailed()
            } else {
                view?.findViewById<TopFilterBar>(R.id.topFilterBar)?.updateLocation(null)
            }
        }
    }

    /**
     * Resets the filter to the single default entry and loads page 1. No refresh layout is passed,
     * so only the overlay and the list are updated.
     */
    override fun initData() {
        mCitys.clear()
        mCitys.add(allCity)
        fetchPage(true, null)
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onLocationCacheEvent(event: LocationCacheEvent) {
        Log.d("leon","locatioin=========:$event")
        updateLocationCity()
        view?.findViewById<TopFilterBar>(R.id.topFilterBar)?.stopRelocateAnimation()
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onLocationEvent(event: LocationEvent) {
        updateLocationCity()
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onUploadEvent(event: UploadEvent) {
        // Only find-pet uploads are handled here; any other type is ignored.
        if (event.getType() != UploadEvent.CONTENT_TYPE_FIND_PET) {
            return;
        }
        when (event.getStatus()) {
            UploadEvent.STATUS_UPLOADING -> {
                // Percent done, as a float. For example, current 1 of total 3 gives 33.333…, which
                // the pattern below formats as "33.33". An exact value such as 50.0 formats as
                // "50".
                val progressNumber: Float = event.getCurrent() * 100.0f / event.getTotal()
                val decimalFormat = DecimalFormat("##.##")
                val pn = decimalFormat.format(progressNumber)
                view?.findViewById<TextView>(R.id.tvUploadingTask)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.tvUploadingTask)?.text = "正在上传中 (" + pn + "%)..."
            }
            UploadEvent.STATUS_SUCCESS -> {
                ToastUtils.showToastInternal("发布成功")
                //取消上传提示
                view?.findViewById<TextView>(R.id.tvUploadingTask)?.visibility = View.GONE

                // The new post goes in at position 0. The content layout is then shown, because
                // the list now has at least one item.
                if (event.model !=null && event.getModel() is ContentDto) {
                    val dto = event.getModel() as ContentDto
                    Logger.log("upload success bean..dto:$dto mAdapter:$mAdapter")
                    mAdapter?.addData(0,dto)
                    mAdapter?.notifyDataSetChanged()
                    loadingAndRetryManager.showContent()
                }
            }
            UploadEvent.STATUS_FAILED -> {
                ToastUtils.showToastInternal("发布失败")
                //取消上传提示
                view?.findViewById<TextView>(R.id.tvUploadingTask)?.visibility = View.GONE
            }
            else -> {
            }
        }
    }

    /**
     * When `isPullDown` is true it requests page 1; otherwise it requests `pageNo + 1`, so with
     * `pageNo` 3 it asks for page 4. A negative `pageNo` is first raised to 0, so the request is
     * never for a page below 1.
     */
    private fun fetchPage(isPullDown: Boolean, refreshLayout: RefreshLayout?) {
        val pageView: PagingModel<LifeContentConditionModel, Void>
                = PagingModel<LifeContentConditionModel, Void>()
        pageView.setPageSize(pageSize)
        if (isPullDown) {
            pageView.setPageNo(1)
        } else {
            if (pageNo < 0) {
                pageNo = 0
            }
            pageView.setPageNo(pageNo + 1)
        }
        val lifeContentConditionModel=LifeContentConditionModel()
        lifeContentConditionModel.cityIds = mCitys.map { city -> city.getId() }
        // Coordinates are sent only when both saved values are above zero. If either is zero or
        // negative, neither is sent.
        if (LocationPrefs.getLongitude() > 0 && LocationPrefs.getLatitude() > 0) {
            lifeContentConditionModel.lostLongitude = LocationPrefs.getLongitude().toString()
            lifeContentConditionModel.lostLatitude = LocationPrefs.getLatitude().toString()
        }
        pageView.setCondition(lifeContentConditionModel)
        // The full-screen loading layout is shown only while the list is empty. Refreshes over
        // existing items keep those items visible.
        if (datas.isEmpty()){
            loadingAndRetryManager.showLoading()
        }
        val apiService = ApiServiceFactory.create(activity)
        apiService.pageLostContents(pageView, object : RestCallback<PageDto<ContentDto>?>() {
            override fun onSuccess(result: PageDto<ContentDto>?) {
                if (result != null) {
                    val data = result.getContent()
                    // Page 1 replaces the list and clears the no-more-data flag. Any other page is
                    // appended: with 10 items already shown and 10 arriving, the size becomes 20
                    // and the insert is reported at index 10 with count 10. An empty page finishes
                    // load-more with no more data.
                    if (result.getPageNo() == 1) {
                        datas.clear()
                        datas.addAll(data)
                        mAdapter?.notifyDataSetChanged()
                        refreshLayout?.finishRefresh(true)
                        view?.findViewById<SmartRefreshLayout>(R.id.subRefreshlayout)?.resetNoMoreData()
                    } else {
                        datas.addAll(data)
                        mAdapter?.notifyItemRangeInserted(datas.size - data.size, data.size)
                        refreshLayout?.finishLoadMore(0, true, data.isEmpty())
                    }
                    if (datas.isEmpty()){
                        loadingAndRetryManager.showEmpty()
                    } else {
                        loadingAndRetryManager.showContent()
                    }
                    // Stores the page the server actually returned, so the next load-more
                    // continues from it.
                    pageNo = result.getPageNo()
                } else {
                    // A null result finishes the refresh and shows the empty layout if the list is
                    // empty. On load-more it marks that there is no more data.
                    if (isPullDown) {
                        refreshLayout?.finishRefresh(true)
                        if (datas.isEmpty()) {
                            loadingAndRetryManager.showEmpty()
                        }
                    } else {
                        refreshLayout?.finishLoadMoreWithNoMoreData()
                    }
                }
            }

            override fun onFailure(code: String?, line: String?) {
                // Both states are finished, because the same callback serves refresh and
                // load-more. The retry layout appears only when nothing is shown, so a failed
                // load-more keeps the current items.
                refreshLayout?.finishRefresh(false)
                refreshLayout?.finishLoadMore(false)
                if (datas.isEmpty()){
                    loadingAndRetryManager.showRetry()
                }
            }
        })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // With no activity it only logs. Otherwise it refreshes the location label, scrolls to the
        // top and reloads page 1.
        if (activity == null) {
            Logger.log(" activity is null $this")
        } else {
            updateLocationCity()
            view?.findViewById<RecyclerView>(R.id.rvItems)!!.scrollToPosition(0)
            fetchPage(true, refreshLayout)
        }
    }

    /**
     * Asks for the page after `pageNo`, with the current city filter.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        fetchPage(false, refreshLayout)
    }

    override fun onDestroy() {
        super.onDestroy()
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    companion object {
        fun newInstance(): Fragment {
            return HomeTabFindPetListFragment()
        }
    }
}
