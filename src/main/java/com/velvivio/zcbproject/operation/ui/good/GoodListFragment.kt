/*
 * Shows the card products for the logged-in user's city, filtered by the substitute value passed
 * in the "type" argument, with pull-down and pull-up both disabled. loadGoods requests products
 * only when the user has a positive city id and that city is unknown or does not forbid buying;
 * otherwise it shows an empty list. Each matching product is wrapped in a MultiItemBean and bound
 * by GoodListAdapter.
 */
package com.velvivio.zcbproject.operation.ui.good

import android.os.Bundle

import androidx.fragment.app.Fragment

import cn.zalritra.restlib.RestCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.velvivio.lbpet.base.bean.GoodListBean
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.model.GoodListModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.utils.CommonUtils
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.zcbproject.zcb.base.ZCBBaseListFragment
import com.velvivio.zcj_common_libs.utils.Logger

/**
 * 商品列表
 */
class GoodListFragment : ZCBBaseListFragment() {
    /**
     * Compared with each product's substitute field; it stays 0 unless arguments are present.
     */
    var type:Int = 0

    companion object {
        fun create(): Fragment {
            return GoodListFragment()
        }
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        if (getRefreshLayout() != null) {
            getRefreshLayout()!!.setPullDownEnable(false)
        }
        if (getRefreshLayout() != null)
            getRefreshLayout()!!.setPullUpEnable(false)
        if(arguments!=null){
            // Bundle.getInt returns 0 when the key is absent, so arguments without "type" give 0.
            type = arguments?.getInt("type")!!
        }
        loadGoods()
    }

    override fun requestFirstPage() {
        loadGoods()
    }

    /**
     * Paging is not used: a next-page request always gets an empty list.
     */
    override fun requestNextPage() {
        setListData(mutableListOf(), 0, false)
    }

    fun loadGoods(){
        Logger.d("initNet- goodListfragment : " +type)
        // A city id of 0 or below skips the request and falls through to the empty list.
        if (LocalData.getLoginUser().cityId > 0) {
            val openCityListDto = CommonUtils.getCity(LocalData.getLoginUser().cityId)
            // only request goods when the city is unknown or allows buying
            if (openCityListDto?.canBuyCertCard != false) {
                val goodListModel = GoodListModel()
                // useType is fixed at 1, and the city id is sent as a string.
                goodListModel.useType = 1
                goodListModel.cityId = LocalData.getLoginUser().cityId.toString() + ""
                ApiServiceFactory.create(context).listCardProducts(goodListModel, object : RestCallback<List<GoodListBean>>() {

                    override fun onSuccess(data: List<GoodListBean>?) {
                        handleGoodList(data as MutableList<GoodListBean>?)
                    }

                    private fun handleGoodList(beans: MutableList<GoodListBean>?) {
                        // A null or empty response shows an empty list.
                        if (beans != null && beans.isNotEmpty() && beans.size > 0) {
                            // Keeps only products whose substitute equals type: with type 1,
                            // products whose substitute is 0 and 1 yield just the second. If none
                            // match, an empty item list is still passed with 1.
                            var dataCopy = beans.filter {
                                it.substitute == type
                            }.toMutableList()

                            val items = mutableListOf<MultiItemBean<GoodListBean>>()
                            for (bean in dataCopy) {
                                val item = MultiItemBean<GoodListBean>()
                                item.dto = bean
                                // The item type mirrors the product status, although the adapter
                                // binds every status with the same layout.
                                item.itemType = bean.status
                                items.add(item)
                            }
                            setListData(items, 1, true)
                        } else {
                            setListData(mutableListOf(), 0, true)
                        }
                    }

                    // Errors are only logged; the list is left as it was.
                    override fun onError(code: String, errorMessage: String) {
                        Logger.d(errorMessage)
                    }
                })
                // This return stops the empty-list fallback below from replacing the list while
                // the request is in flight.
                return
            }
        }
        setListData(mutableListOf(), 0, true)
    }

    /**
     * Builds the adapter only once and returns the same instance on later calls.
     */
    override fun createAdapter(): BaseQuickAdapter<MultiItemEntity, BaseViewHolder> {
        if (getAdapter() == null) {
            setAdapter(GoodListAdapter(mutableListOf()))
        }
        return getAdapter() as GoodListAdapter
    }

}
