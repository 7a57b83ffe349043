/*
 * Shows a paged list of merchants for one business scope, read from the fragment arguments, in the
 * city taken from LocalData. onShow registers with EventBus, reads the scope, resets to page 1 and
 * calls requestData, and the refresh and load-more callbacks also go through requestData after
 * adjusting pageNo. The request callback merges each page into dataList, which is what the adapter
 * renders. If the first page is empty for any city other than a fixed fallback id, cityId switches
 * to that id, the merchant notice is shown, and the request repeats. isActive is set in onShow and
 * cleared in onDestroyView, and it gates the network callbacks and the GPS event so they skip view
 * work outside that window.
 */
package com.velvivio.zcbproject.operation.ui.content

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import cn.zalritra.restlib.RestCallback
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.ypx.imagepicker.utils.PPermissionUtils
import com.velvivio.lbpet.base.CommBaseApplication
import com.velvivio.lbpet.base.CommBaseFragment
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.dto.MerChanDetailDto
import com.velvivio.lbpet.base.dto.PageDto
import com.velvivio.lbpet.base.event.GpsPermissionEvent
import com.velvivio.lbpet.base.model.MerchantConditionModel
import com.velvivio.lbpet.base.model.PagingModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.utils.LocationHelper
import com.velvivio.lbpet.base.utils.PrefsStore
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.ServiceListAdapter
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import com.velvivio.zcj_common_libs.utils.DensityUtils
import com.velvivio.zcj_common_libs.utils.Logger
import com.velvivio.zcj_common_libs.widgets.SpacingItemDecoration
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import kotlinx.android.synthetic.main.operation_fragment_service_derails.*

class ServiceDetailsFragment : CommBaseFragment(), OnRefreshLoadMoreListener {
    // Filled in onInitData; stays null until then, so every use goes through a safe call.
    var adapter: ServiceListAdapter? = null
    // Set from LocalData in onShow; requestData may replace it with the fallback id, which then
    // applies to later refreshes and pages until onShow runs again.
    var cityId: Int = 0
    // True from onShow until onDestroyView; the request callbacks and onEvent return early when it
    // is false, leaving the views untouched.
    var isActive  = false;

    override fun getLayoutId(): Int {
        return R.layout.operation_fragment_service_derails
    }
    override fun onShow() {
        isActive = true
        // onShow can run more than once, so the check makes registration happen only once.
        if (!EventBus.getDefault().isRegistered(this@ServiceDetailsFragment)) {
            EventBus.getDefault().register(this@ServiceDetailsFragment)
        }
        arguments?.let {
             it.getInt("businessScope", 0)
             // Defaults to 0 if the key is missing; ServiceTabFragment always supplies a value
             // from 1 to 4.
             businessScope = arguments?.getInt("businessScope", 0)!!
        }

        smartRefreshLayout.setOnRefreshLoadMoreListener(this@ServiceDetailsFragment)
        cityId = LocalData.businessCityDto.id
        Logger.d("wz 执行初始化")
        // Restarting at page 1 makes the success handler replace dataList rather than append to
        // it.
        pageNo = 1
        requestData()
    }

    private fun updateGpsNotice() {
        // Becomes true once the user taps ivDelete; from then on the banner stays hidden whatever
        // the permission state.
        var isOpen =   PrefsStore.getInstance().getBooleanOrDefault("ServiceDetailIsOpenNotice",false)
        if (isOpen)
            {
                rlGpsNotice.visibility = View.GONE
            }
            else{

        // Null when there is no context, which falls through to the visible banner.
        val check = getContext()?.let {
            ContextCompat.checkSelfPermission(it, Manifest.permission.ACCESS_COARSE_LOCATION)
        }
        // 定位权限已开启
        if (check != null &&  check == PackageManager.PERMISSION_GRANTED && LocationHelper.getInstance().isGpsEnabled(context)) {
            rlGpsNotice.visibility = View.GONE
        } else {
            // Shown when coarse location is not granted or GPS is off.
            rlGpsNotice.visibility = View.VISIBLE
        }
            }
    }



    override fun onInitData() {
        initRecyclerView()
        ViewClickUtils.setOnSingleClickListener(tvgotoOpenPermission){
            PPermissionUtils.gotoSettingActivity(activity, 105);
        }

        // The dismissal is stored, so later updateGpsNotice calls keep the banner hidden.
        ViewClickUtils.setOnSingleClickListener(ivDelete){
            rlGpsNotice.visibility = View.GONE
            PrefsStore.getInstance().putBoolean("ServiceDetailIsOpenNotice",true)
        }
    }
    private fun initRecyclerView() {

        // Starts empty; the rows arrive later through setNewData in the request callback.
        adapter = ServiceListAdapter(ArrayList())
        recycleview.layoutManager = LinearLayoutManager(context)

        recycleview.addItemDecoration(
            SpacingItemDecoration(
                DensityUtils.dp2px(CommBaseApplication.getInstance(), 14f).toInt()
            )
        )

        recycleview.adapter = adapter

        // Position indexes dataList, the same list the adapter was given, so it maps to the tapped
        // merchant; a missing id opens with 0.
        adapter?.setOnItemClickListener { adapter, view, position ->
            OperationRouter.openMerchantDetail(dataList.get(position).dto?.id?.toLong() ?: 0L, context)
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Incremented before the request; onFailure decrements it again so the next load-more
        // retries the same page.
        pageNo++
        requestData()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNo = 1
        requestData()
    }

    // Holds every loaded page in order; only a successful page 1 clears it, so a failed refresh
    // keeps the old rows.
    var dataList = mutableListOf<MultiItemBean<MerChanDetailDto>>()
    var pageNo = 1

    private fun requestData() {
       // Local helper that toggles the merchant notice banner.
       fun postNotice(b:Boolean){
           if(b){
               llMerchantNotice.visibility = View.VISIBLE
           }else{
               llMerchantNotice.visibility = View.GONE
           }

       }

        // Example: with pageNo 3 it asks for the third page of up to ten status-1 merchants in
        // cityId, with businessScope sent as a string.
        val pagingModel = PagingModel<MerchantConditionModel, Void>()
        pagingModel.pageNo = (pageNo)
        pagingModel.pageSize = (10)
        val merchantConditionModel = MerchantConditionModel()
        merchantConditionModel.city_id = (cityId)
        merchantConditionModel.status = (1)
        merchantConditionModel.businessScope = businessScope.toString()
        pagingModel.condition = (merchantConditionModel)
        ApiServiceFactory.create(context).pageDefaultMerchants(
            pagingModel,
            object : RestCallback<PageDto<MerChanDetailDto>>() {
                override fun onFailure(
                    errorCode: String?,
                    errorMsg: String?
                ) {
                    super.onFailure(errorCode, errorMsg)
                    if(!isActive){
                        return
                    }
                    // Undoes the onLoadMore increment; page 1 has nothing to undo, so that branch
                    // only closes the header or footer.
                    if  (pageNo > 1) {
                        pageNo--
                        smartRefreshLayout.closeHeaderOrFooter()
                    } else {
                        smartRefreshLayout.closeHeaderOrFooter()
                    }
                    ToastUtils.showToastInternal(errorMsg);
                }

                override fun onSuccess(t: PageDto<MerChanDetailDto>?) {
                    if(!isActive){
                        return
                    }
                    var dto = t
                    // Null or empty content goes to the else branch, which handles the fallback
                    // city and the end of the list.
                    if (dto != null && (dto.content?.size ?: 0) > 0) {
                        var resultList = mutableListOf<MultiItemBean<MerChanDetailDto>>()
                        dto.content?.let {
                            for (dto in it) {
                                var itemVo = MultiItemBean<MerChanDetailDto>()
                                itemVo.dto = dto
                                resultList.add( itemVo)
                            }
                        }
                        if (pageNo == 1) {
                            dataList.clear()
                            dataList.addAll(resultList)
                            smartRefreshLayout.finishRefresh(true)
                        } else {
                            dataList.addAll(resultList)
                            smartRefreshLayout.finishLoadMore(true);
                        }
                        // The whole accumulated list is handed over on each success; the cast fits
                        // the adapter's MutableList<Any> parameter.
                        adapter?.setNewData((dataList as MutableList<Any>))
                        // noticeState becomes 2 only after a fallback switch and is never reset
                        // here, so later pages keep the notice visible.
                        if(noticeState>1){
                            postNotice(true)
                        }
                        else{
                            postNotice(false)
                        }
                    } else {
                        if (pageNo == 1) {
                            smartRefreshLayout.finishRefresh()
                            // 当前城市没有数据时切换到默认城市重新加载
                            val fallbackCityId = 430100
                            // Compares the city used by this request, not the current field, so
                            // the retry happens at most once. Example: city 0 returns nothing, so
                            // cityId becomes the fallback and the request repeats; if that is also
                            // empty, city_id equals the fallback and no further request is made.
                            if (  merchantConditionModel.city_id != fallbackCityId)
                            {
                                cityId = fallbackCityId
                                postNotice(true)
                                noticeState = 2
                                requestData()
                            }
                        } else {
                            // pageNo keeps its increment here, and the footer signals that there
                            // is no more data.
                            smartRefreshLayout.finishLoadMoreWithNoMoreData()
                        }
                    }

                }
            }
        )

    }
    // Overwritten from the arguments in onShow.
    var businessScope = 1 //1医疗 2美容 3宠寄养 4其他
    var noticeState = 1 //1不显示商家提示 2显示商家提示
    companion object {
        fun newInstance(): Fragment {
            val fragment = ServiceDetailsFragment()
            return fragment
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration done in onShow.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    fun onEvent(event: GpsPermissionEvent) {
        // Sticky, so the last event is also delivered as soon as the fragment registers.
        if(!isActive){
            return
        }
        // This local shadows the field; a business city id of 0 is the only case that rechecks the
        // GPS banner.
        var cityId = LocalData.businessCityDto.getId()
        if (cityId == 0) {
            updateGpsNotice()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // From here on, pending request callbacks and GPS events are ignored.
        isActive = false
    Logger.d("wz -- 执行ondestoryView + " + businessScope)

    }

}
