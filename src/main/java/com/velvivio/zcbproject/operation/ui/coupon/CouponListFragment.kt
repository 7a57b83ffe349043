/*
 * Lists the user's coupons for one status tab. position, read from arguments set by newInstance,
 * picks both the status sent in the request and the empty-state hint. loadCoupons builds a paged
 * request from the base class's page number and size and wraps each coupon in a MultiItemBean
 * typed by its status. It passes these to setListData, then reports the total to the hosting
 * MyCouponListActivity's tab. createAdapter builds the adapter once and also serves as its getter,
 * and item clicks open the coupon detail by id.
 */
package com.velvivio.zcbproject.operation.ui.coupon

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import cn.zalritra.restlib.RestCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.dto.UserCouponDto
import com.velvivio.lbpet.base.model.CouponConditionModel
import com.velvivio.lbpet.base.model.PagingModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.navigation.NavigationHub
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.CouponListAdapter
import com.velvivio.zcbproject.zcb.base.ZCBBaseListFragment

class CouponListFragment() : ZCBBaseListFragment() {

    /**
     * Null until onPageReady reads the arguments; getInt yields 0 for a missing key, and the
     * request falls back to 0 while this is null.
     */
    private var position: Int? = null

    override fun onPageReady() {
        arguments?.let {
            position = it.getInt("position")
        }
    }

    override fun initListener() {

    }

    override fun afterViewCreated(savedInstanceState: Bundle?) {
        super.afterViewCreated(savedInstanceState)
        // Starts the first load; refresh and paging also go through loadCoupons, and the base
        // class's page number decides which page is fetched.
        loadCoupons()
    }

    fun loadCoupons() {
        val model = PagingModel<CouponConditionModel, Unit>().apply {
            // The page number and size come from the base class; the status condition is this
            // tab's position.
            pageNo = getPageNumber()
            pageSize = this@CouponListFragment.getPageSize()
            condition = CouponConditionModel().apply {
                status = position ?: 0
            }
        }
        // The loading view shows only when nothing is listed yet, so refreshes and later pages
        // keep the current items visible.
        if (createAdapter().data.isEmpty()) {
            getLoadingAndRetryManager()?.showLoading()
        }
        ApiServiceFactory.create(activity).getCouponList(model, object :
            RestCallback<UserCouponDto>() {

            override fun onSuccess(response: UserCouponDto?) {
                if (response != null) {
                    val arr = ArrayList<MultiItemBean<UserCouponDto.ContentBean>>()
                    response.content?.forEach {
                        val multiBean = MultiItemBean<UserCouponDto.ContentBean>()
                        multiBean.dto = it
                        // The item type is the coupon's status, so the multi-item adapter can
                        // choose a view per status.
                        multiBean.itemType = it.status
                        arr.add(multiBean)
                    }
                    // The last argument is true only when the page number is 1.
                    this@CouponListFragment.setListData(
                        arr, response.total,
                        getPageNumber() == 1
                    )
                } else {
                    // A null body counts as an empty page with total 0.
                    this@CouponListFragment.setListData(arrayListOf(), 0, getPageNumber() == 1)
                }
                // The tab count is skipped when position is null or the fragment is detached;
                // otherwise the host activity is cast to MyCouponListActivity.
                position?.let {
                    if (activity == null) return@let
                    (activity as MyCouponListActivity).updateTabCount(
                        position ?: 0,
                        response?.total ?: 0
                    )
                }
            }

            override fun onFailure(code: String?, message: String?) {
                // The error view appears only when the list is empty; otherwise the loaded items
                // stay on screen.
                if (createAdapter().data.size == 0) {
                    getLoadingAndRetryManager()?.showError()
                }
            }

        })
    }

    override fun createAdapter(): BaseQuickAdapter<MultiItemEntity, BaseViewHolder> {
        // The adapter is created and stored once, so later calls return the same instance with its
        // click listener.
        if (getAdapter() == null) {
            setAdapter(CouponListAdapter(arrayListOf()))
            getAdapter()?.setOnItemClickListener(object :
                BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    Log.d("mira", "============position: $position")
                    val arr = getAdapter()?.data
                    // The bounds check skips clicks whose position is outside the current data.
                    if (arr != null && position >= 0 && position < arr.size) {
                        val multiBean = arr[position]
                        if (multiBean is MultiItemBean<*>) {
                            val couponList =
                                multiBean as MultiItemBean<UserCouponDto.ContentBean>
                            // A null dto or id passes null as the coupon id.
                            NavigationHub.CertRouter.gotoCouponDetail(
                                activity,
                                couponList.dto?.id?.toLong()
                            )
                        }
                    }
                }
            })
        }
        return getAdapter() as CouponListAdapter
    }

    override fun requestFirstPage() {
        loadCoupons()
    }

    override fun requestNextPage() {
        loadCoupons()
    }

    override fun getEmptyLayoutId(): Int {
        return R.layout.layout_empty_no_coupon
    }

    override fun onViewBound(emptyView: View?) {
        emptyView?.let {
            val tv = emptyView.findViewById<TextView>(com.velvivio.zcbproject.operation.R.id.tvHint)
            // Positions other than 0, 1 and 2 leave the layout's default hint text.
            when (position) {
                0 -> tv.text = "暂无可使用优惠券"
                1 -> tv.text = "暂无已使用优惠券"
                2 -> tv.text = "暂无已失效优惠券"
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Puts the tab index under "position" in the arguments, where onPageReady reads it back.
         */
        fun newInstance(position: Int): CouponListFragment {
            val fragment = CouponListFragment()
            val args = Bundle()
            args.putInt("position", position)
            fragment.arguments = args
            return fragment
        }
    }
}
