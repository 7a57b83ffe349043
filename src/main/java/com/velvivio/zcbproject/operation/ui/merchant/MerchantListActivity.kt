/*
 * Shows a paged list of merchants filtered by the id string received through the router, adding
 * the device's coordinates to the request when they are available. onViewReady injects the extra,
 * initialises location, turns off pull-down refresh and loads the first page. The base list
 * class's first-page and next-page requests both reuse loadMerchants, which reads pageNumber and
 * pageSize from that base class. Results are wrapped as MultiItemBean items and handed to
 * setListData, and location updates are stopped in onDestroy.
 */
package com.velvivio.zcbproject.operation.ui.merchant

import android.util.Log
import android.view.View
import cn.zalritra.restlib.RestCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.dto.MerchantListDto
import com.velvivio.lbpet.base.model.MerchantConditionModel
import com.velvivio.lbpet.base.model.PagingModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.utils.LocationHelper
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.base.ZCBBaseListActivity
import com.velvivio.zcbproject.operation.ui.adapter.ShopListAdapter
import kotlinx.android.synthetic.main.operation_activity_shop_list.*
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation/merchant_list")
class MerchantListActivity : ZCBBaseListActivity() {
    /**
     * Assigned by the router injector from the "id" extra; null when the extra is absent.
     */
    @JvmField
    var merchantId: String? = null

    override fun getLayoutRes(): Int {
        return R.layout.operation_activity_shop_list
    }

    override fun onViewReady() {
        ARouter.getInstance().inject(this)
        titleBar.setTitle("商家列表")
        LocationHelper.getInstance().init(this, null) // Initialize location helper
        getRefreshLayout().setPullDownEnable(false)
        loadMerchants()
    }

    private fun loadMerchants() {
        val model = PagingModel<MerchantConditionModel, Unit>().apply {
            pageNo = pageNumber
            pageSize = this@MerchantListActivity.pageSize
            val condition = MerchantConditionModel()
            // Fetch merchants based on the ID
            condition.ids = merchantId.toString()
            // Coordinates are sent only when both are positive, so readings of 0 or negative
            // values leave the condition without a location.
            if (LocationHelper.getInstance().getLatitude() > 0  && LocationHelper.getInstance().getLongitude() > 0) {
                condition.longitude = LocationHelper.getInstance().getLongitude()
                condition.latitude = LocationHelper.getInstance().getLatitude()
            }

            setCondition(condition)
        }
        ApiServiceFactory.create(this@MerchantListActivity).pageMerchants(model, object : RestCallback<MerchantListDto>() {
            override fun onSuccess(t: MerchantListDto?) {
                handleMerchants(t)
            }

            private fun handleMerchants(data: MerchantListDto?) {
                if (data != null) {
                    val merchantList = ArrayList<MultiItemBean<MerchantListDto.ContentBean>>()
                    data.getContent()?.forEach { content ->
                        val itemBean = MultiItemBean<MerchantListDto.ContentBean>()
                        itemBean.dto = content
                        merchantList.add(itemBean)
                    }
                    // The third argument tells setListData whether this response is the first
                    // page: true for pageNumber 1, false for 2 and later.
                    setListData(merchantList, data.getTotal(), pageNumber == 1)
                } else {
                    // A null response is passed on as an empty list with a total of 0.
                    setListData( ArrayList(), 0, pageNumber == 1)
                }
            }
        })
    }

    override fun requestFirstPage() {
        loadMerchants()
    }

    override fun requestNextPage() {
        loadMerchants()
    }

    private var adapter2: ShopListAdapter? = null

    /**
     * The adapter is built only once and reused on later calls; the click listener is attached
     * only when it is created.
     */
    override fun createAdapter(): BaseQuickAdapter<MultiItemEntity, BaseViewHolder> {
        if (adapter2 == null) {
            adapter2 = ShopListAdapter(ArrayList())
            adapter2?.setOnItemClickListener(MerchantNavigationClickListener())
        }

        // adapter2 was assigned just above when it was null, so the throw branch is only a
        // fallback.
        return adapter2 ?: throw NullPointerException(
            "null cannot be cast to non-null type com.velvivio.zcbproject.operation.ui.adapter.ShopListAdapter"
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        LocationHelper.getInstance().stopLocation()
    }

    override fun getEmptyLayout(): Int {
        return R.layout.empty_merchat_list_shop 
    }

    private class MerchantNavigationClickListener : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
            Log.d("milo", "商家导航")

            // Returns early when no adapter is given, and positions outside the data range are
            // ignored.
            val items = adapter?.getData() ?: return
            if (position in items.indices) {
                val item = items[position]
                if (item is MultiItemBean<*>) {
                    val dto = item.dto as MerchantListDto.ContentBean
                }
            }
        }
    }
}
