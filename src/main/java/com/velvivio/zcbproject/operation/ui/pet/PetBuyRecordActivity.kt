/*
 * Shows the user's buy orders in a paged pull-to-refresh list, and turns taps on each row into
 * cancel, pay, upgrade, success-page or refund actions. All loading goes through loadOrders. It
 * asks the server for a page of 20 orders filtered by status "-1" and product types 1 and 4, then
 * replaces or extends orderList, which the adapter displays directly. The page counter goes up on
 * pull-up and is reset to 1 by pull-down, retry, a successful cancel or refund, and an EventBus
 * refresh event. onShow must run first: it registers for events, builds the cancel dialog and the
 * adapter, and starts the first load.
 */
package com.velvivio.zcbproject.operation.ui.pet

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import cn.zalritra.restlib.RestCallback

import com.jfpull.pulltorefresh.PullToRefreshLayout
import com.jfpull.pulltorefresh.PullableRecyclerView
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.bean.BuyOrderListBean
import com.velvivio.lbpet.base.bean.BuyOrderListBean.ContentBean
import com.velvivio.lbpet.base.bean.BuyOrderListBean.ContentBean.ProductUpgrade
import com.velvivio.lbpet.base.bean.OrderBean
import com.velvivio.lbpet.base.config.RegionUrls
import com.velvivio.lbpet.base.event.EvsDogRecordOnrefreshModel
import com.velvivio.lbpet.base.model.CreateOrderModel
import com.velvivio.lbpet.base.model.DiscountModel
import com.velvivio.lbpet.base.model.OrderDetailModel
import com.velvivio.lbpet.base.model.RefundModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.widgets.HintDialog
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.pet.adapter.BuyRecordAdapter
import com.velvivio.zcbproject.operation.widget.filter.RefundHintDialog
import com.velvivio.zcj_common_libs.dialog.BaseDialog

import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation/pet/buy/record")
class PetBuyRecordActivity : CommBaseActivity(), PullToRefreshLayout.OnPullListener, PetItemActionListener,
        BaseDialog.OnNoClickListener, BaseDialog.OnYesClickListener {

    /**
     * Built over orderList itself, so changes to that list appear once notifyDataSetChanged is
     * called.
     */
    var orderAdapter: BuyRecordAdapter? = null
    /**
     * Cancel-order dialog; this activity is its yes/no listener, so onYesClick and onNoClick act
     * on it.
     */
    var confirmDialog: HintDialog? = null
    /**
     * Replaced by a new dialog on every refund request, so only the latest one is held here.
     */
    var refundDialog: RefundHintDialog? = null
    /**
     * Row last tapped; onYesClick reads it to choose the order to cancel, so it is set before
     * confirmDialog is shown.
     */
    var clickedPosition: Int = 0
    var orderList: ArrayList<ContentBean> = ArrayList<ContentBean>()
    /**
     * Page to request when loading more; numbering starts at 1.
     */
    var page: Int = 1

    override fun onShow() {
        // Guard keeps a repeated onShow from registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        findViewById<CustomTitleBar>(R.id.titbar).setTitle("我的犬牌")
        confirmDialog = HintDialog(this)
        confirmDialog?.setMessage("确定取消申领吗？")
        confirmDialog?.setYesOnclickListener(this)
        confirmDialog?.setNoOnclickListener(this)
        setRetryView(findViewById<LinearLayout>(R.id.layout_data))
        // Loading state stays until the first response switches to content, empty or error.
        retryView.showLoading()
        orderAdapter = BuyRecordAdapter(this, orderList)
        findViewById<PullableRecyclerView>(R.id.recycleview).layoutManager = LinearLayoutManager(this)
        findViewById<PullableRecyclerView>(R.id.recycleview).adapter = orderAdapter
        orderAdapter?.setActionListener(this)
        // Both directions are enabled: pull-down calls onRefresh and pull-up calls onLoadMore
        // through the listener set below.
        findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout).setPullUpEnable(true)
        findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout).setPullDownEnable(true)
        findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout).setOnPullListener(this)
        initListeners()
        loadOrders(true)
    }


    fun initListeners() {

    }


    override fun getLayoutId(): Int {
        return R.layout.operation_activity_petbuy_record_layout
    }

    /**
     * Status 0 is handled as unpaid: the left button asks to cancel and any other view goes to
     * payment. Status 1 branches on whether upgrades exist. Rows with any other status ignore
     * taps. subId is used only when creating an upgrade order.
     */
    override fun onItemAction(viewId: Int, position: Int, subId: Int) {
        this.clickedPosition = position
        val contentBean: ContentBean = orderList!![position]
        when (contentBean.status) {
            0 -> {
                if (viewId == R.id.tv_left) {
                    confirmDialog?.show()
                } else {

                    // Product type 1 maps to 1 for product status 1 and to 2 for product status 3; anything else is 0
                    var productType = 0
                    if (orderList[position].productType == 1) {
                        if (orderList[position].productStatus == 1) {
                            productType = 1
                        }
                        if (orderList[position].productStatus == 3) {
                            productType = 2
                        }
                    }
                    // Example: a row with productType 1 and productStatus 3 opens payment with
                    // type 2, while a productType 4 row opens it with 0.
                    OperationRouter.openPaying(this, orderList[position].productId.toInt(), orderList[position].orderNo, productType)
                }
            }
            1 -> {

                // With upgrades, only the first entry is used: right buys the upgrade, left opens
                // the success page, and tvRefund asks for a refund. Without upgrades the buttons
                // shift: right opens the success page and left asks for a refund.
                val list = contentBean!!.productUpgradeList
                if (list != null && list.size > 0) {
                    val productUpgrade: ProductUpgrade = list.get(0)

                    if (viewId == R.id.tv_right) {
                        createOrder(productUpgrade.id, subId)
                    }
                    if (viewId == R.id.tv_left) {
                        openSuccessPage(position)
                    }
                    if (viewId == R.id.tvRefund) {
                        showRefundDialog(position)
                    }

                } else if (viewId == R.id.tv_right) {
                    openSuccessPage(position)
                } else if (viewId == R.id.tv_left) {
                    showRefundDialog(position)
                }
            }
        }
    }

    /**
     * Creates an order for the upgrade product and, on success, opens payment with type 1 and the
     * new order number; errors only show a toast.
     */
    private fun createOrder(productId: Long, id: Int) {


        val model: CreateOrderModel = CreateOrderModel()
        model.productId = (productId)
        model.id = (id)

        ApiServiceFactory.create(this).createOrder(model, object : RestCallback<OrderBean>() {
            public override fun onSuccess(o: OrderBean?) {

                onOrderCreated(o)
            }

            fun onOrderCreated(result: OrderBean?) {
                if (result != null) {
                    // toInt keeps only the low 32 bits of the Long product id.
                    OperationRouter.openPaying(this@PetBuyRecordActivity, productId.toInt(), result.orderNo, 1)
                }
            }

            override fun onError(code: String, errorMsg: String) {
                ToastUtils.showToastInternal(errorMsg)
            }
        })
    }


    /**
     * Opens BuyDotTagSccuessActivity with check set to true; action is 2 when productStatus is 3
     * and 1 otherwise, e.g. status 1 gives action 1.
     */
    private fun openSuccessPage(position: Int) {

        val bundle: Bundle = Bundle()
        bundle.putString(RegionUrls.orderNoKey, orderList[position].orderNo)
        bundle.putBoolean("check", true)
        bundle.putInt("action", if (orderList[position].productStatus == 3) 2 else 1);
        val i: Intent = Intent(this, BuyDotTagSccuessActivity::class.java)
        i.putExtras(bundle)
        startActivity(i)
    }

    /**
     * The yes listener captures position, so the refund targets the row that was tapped when the
     * dialog opened.
     */
    private fun showRefundDialog(position: Int) {
        refundDialog = RefundHintDialog(this)
        refundDialog?.setNoOnclickListener(object : BaseDialog.OnNoClickListener {
            override fun onNoClick() {
                dismissRefundDialog()
            }
        })
        refundDialog?.setYesOnclickListener(object : BaseDialog.OnYesClickListener {
            override fun onYesClick() {
                confirmRefund(position)
            }
        })
        refundDialog?.setMessage("确定要退款吗？")
        refundDialog?.show()
    }

    private fun dismissRefundDialog() {
        refundDialog?.dismiss()
    }

    private fun confirmRefund(position: Int) {
        // The dialog closes before the request is sent, so a failed refund leaves only the error
        // toast.
        refundDialog?.dismiss()
        refundOrder(orderList[position])
    }

    private fun refundOrder(contentBean: ContentBean?) {
        // A missing or empty order number sends no request and shows nothing.
        if (contentBean == null || contentBean.orderNo.isEmpty()) return
        val model: RefundModel = RefundModel()
        model.orderNo = contentBean.orderNo

        ApiServiceFactory.create(this).addRefund(model, object : RestCallback<String>() {
            public override fun onSuccess(o: String?) {
                onRefundSuccess(o as String)
            }

            fun onRefundSuccess(string: String) {

                ToastUtils.showToastInternal("工作人员将在5个工作日内完成退款")
                // Reloads from page 1 so the refunded order's new state is shown.
                onRetry()

            }

            override fun onError(code: String, errorMsg: String) {
                ToastUtils.showToast(errorMsg)
            }
        })
    }


    /**
     * With enforceRefresh true page 1 is always requested whatever page holds; with false the
     * current page is sent, which onLoadMore has already incremented.
     */
    private fun loadOrders(enforceRefresh: Boolean) {
        val model = DiscountModel()
        if (enforceRefresh) {
            model.page = 1
        } else {
            model.page = (page)
        }
        model.pagesize = (20)
        val condition: MutableMap<String, Any?> = HashMap()
        condition.put("status", "-1")
        var list = listOf(1, 4)
        condition.put("productTypeList", list)
        model.condition = condition

        ApiServiceFactory.create(this).getBuyOrderList(model, object : RestCallback<BuyOrderListBean>() {
            public override fun onSuccess(o: BuyOrderListBean?) {
                onOrderListLoaded(o as BuyOrderListBean)
            }

            fun onOrderListLoaded(result: BuyOrderListBean) {
                // The local name shadows the field, so the field is reached through
                // this@PetBuyRecordActivity below.
                var orderList: List<ContentBean>? = ArrayList()
                orderList = result.content
                if (orderList != null && orderList.size > 0) {
                    if (enforceRefresh) {
                        this@PetBuyRecordActivity.orderList.clear()
                        this@PetBuyRecordActivity.orderList.addAll(orderList)
                        findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout).refreshFinish(0)
                    } else {
                        this@PetBuyRecordActivity.orderList.addAll(orderList)
                    }
                    findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout).loadMoreFinish(0)
                    orderAdapter?.notifyDataSetChanged()
                    retryView.showContent()
                } else {
                    if (enforceRefresh) {
                        this@PetBuyRecordActivity.orderList.clear()
                        orderAdapter?.notifyDataSetChanged()
                        findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout).refreshFinish(0)
                        retryView.showEmpty()
                    } else {
                        // An empty load-more page undoes onLoadMore's increment, so the next
                        // pull-up asks for the same page again.
                        page--
                    }
                }
                // Everything loaded: 2 tells the layout there is no more to load
                if ((orderAdapter?.items?.size ?: 0) >= result.total) {
                    findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout).loadMoreFinish(2)
                } else {
                    // Example: 20 rows shown with a total of 45 finishes with 0, so pulling up
                    // still loads more.
                    findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout).loadMoreFinish(0)
                }
            }

            override fun onError(code: String, errorMsg: String) {
                super.onError(code, errorMsg)
                // Undoes the load-more increment so a retry asks for the same page; page 1 is
                // never lowered.
                if (page > 1) {
                    page--
                }
                ToastUtils.showToast(errorMsg)


                // With nothing shown, the failure is treated as a failed refresh with the error
                // view. Otherwise the loaded rows stay and only the refresh or load-more fails.
                if (orderAdapter?.items?.size == 0) {
                    findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout).refreshFinish(1)
                    retryView.showError()
                } else if (enforceRefresh) {
                    findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout).refreshFinish(1)
                } else {
                    findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout).loadMoreFinish(1)
                }


            }
        })
    }


    /**
     * Called from the retry view and after a successful cancel or refund; it restarts paging from
     * the first page.
     */
    override fun onRetry() {
        page = 1
        loadOrders(true)
    }

    /**
     * Cancels the order at clickedPosition. The dialog closes only on success and stays open after
     * an error toast.
     */
    override fun onYesClick() {
        val model: OrderDetailModel = OrderDetailModel()
        model.orderNo = orderList[clickedPosition].orderNo

        ApiServiceFactory.create(this).cancelOrder(model, object : RestCallback<String>() {
            public override fun onSuccess(o: String?) {
                onCancelSuccess(o as String)
            }

            fun onCancelSuccess(result: String) {
                ToastUtils.showToastInternal("取消成功")
                confirmDialog?.dismiss()
                onRetry()
            }

            override fun onError(code: String, errorMsg: String) {
                super.onError(code, errorMsg)
                ToastUtils.showToastInternal(errorMsg)
            }
        })
    }

    override fun onNoClick() {
        confirmDialog?.dismiss()
    }

    override fun initData() {
    }

    /**
     * Resetting page keeps later load-more requests counting from the first page.
     */
    override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout) {
        page = 1
        loadOrders(true)
    }

    /**
     * Incremented before the request; loadOrders rolls it back when the page comes back empty or
     * the call fails.
     */
    override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout) {
        page++
        loadOrders(false)
    }

    /**
     * Delivered on the main thread so the load can touch views; any posted
     * EvsDogRecordOnrefreshModel reloads from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onEvsDogRecordOnRefresh(model: EvsDogRecordOnrefreshModel) {
        page = 1
        loadOrders(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onShow, so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this)
    }

}
