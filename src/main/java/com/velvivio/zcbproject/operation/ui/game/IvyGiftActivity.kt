/*
 * Lists gift SKUs that can be exchanged for flowers and shows how many flowers the user has. The
 * count arrives as the "key_count" extra. The adapter's exchange listener blocks any exchange
 * costing more than that and otherwise routes to the recipient-info page. ZCBBaseListActivity
 * drives paging through requestFirstPage and requestNextPage, both calling loadData, which wraps
 * each DTO in a MultiItemBean for setListData. When an exchange succeeds, an EventBus event lowers
 * the count and redraws the hint, so the activity registers in onViewReady and unregisters in
 * onDestroy.
 */
package com.velvivio.zcbproject.operation.ui.game

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan

import androidx.core.content.ContextCompat

import cn.zalritra.restlib.RestCallback

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.dto.IvySkuDetailDTO
import com.velvivio.lbpet.base.dto.PageDto
import com.velvivio.lbpet.base.event.ExchangeGiftSuccessEvent
import com.velvivio.lbpet.base.model.PagingModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.base.ZCBBaseListActivity
import com.velvivio.zcbproject.operation.ui.adapter.IvyGiftAdapter

import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode

import kotlinx.android.synthetic.main.operation_activity_ivy_gift.*
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation/ivy_gift")
class IvyGiftActivity : ZCBBaseListActivity() {

    private lateinit var mContext: Context
    private var giftCount = 0
    /**
     * Keeps the content of the last page received; loadData uses it only to decide whether to show
     * the loading view.
     */
    private var skuList: List<IvySkuDetailDTO>? = null

    override fun getLayoutRes(): Int {
        return R.layout.operation_activity_ivy_gift
    }

    override fun onViewReady() {
        EventBus.getDefault().register(this)
        mContext = this
        titleBar.setTitle("奖品兑换")

        giftCount = intent.getIntExtra("key_count", 0)
        updateFlowerHint()

        loadData()
    }

    override fun createAdapter(): BaseQuickAdapter<MultiItemEntity, BaseViewHolder> {
        // The adapter and its listener are created once, and later calls return the same instance.
        if (adapter == null) {
            val adapter = IvyGiftAdapter(mutableListOf())
            adapter.listener = (object : IvyGiftAdapter.OnExchangeListener {
                override fun onExchange(skuId: Int, condition: Int, count: Int) {
                    // The cost is condition times count; for example, condition 50 and count 3
                    // need 150 flowers, so with 120 flowers the toast appears and nothing is
                    // routed.
                    if (condition * count > giftCount) {
                        ToastUtils.showToastInternal("花朵数不足!")
                        return
                    }
                    OperationRouter.openIvyRecipientInfo(mContext, skuId, condition, count)
                }

            })
            this.adapter = adapter
        }
        return this.adapter as IvyGiftAdapter
    }

    private fun updateFlowerHint() {
        val hintStr = "您共有$giftCount" + "朵花可用于礼物兑换！"
        val spannable = SpannableString(hintStr)
        val countStr = giftCount.toString()
        val color = ContextCompat.getColor(mContext, R.color.color_main)
        val colorSpan = ForegroundColorSpan(color)
        // Three characters precede the number in hintStr, so the number runs from index 3 to 3
        // plus its digit count; for example, giftCount 120 colours and bolds indices 3 to 6.
        spannable.setSpan(colorSpan, 3, 3 + countStr.length , Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        spannable.setSpan(StyleSpan(Typeface.BOLD), 3, 3 + countStr.length , Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        tvFlowerHint.text = spannable
    }

    override fun requestFirstPage() {
        loadData()
    }

    override fun requestNextPage() {
        loadData()
    }

    fun loadData() {
        // The full loading view appears only when no page has been received yet or the last page
        // was empty.
        if (skuList.isNullOrEmpty()) {
            getLoadingAndRetryManager()?.showLoading()
        }
        val pagingModel = PagingModel<Void, Void>()
        pagingModel.pageNo = pageNumber
        pagingModel.pageSize = pageSize
        ApiServiceFactory.create(mContext).pageIvySkus(
            pagingModel,
            object : RestCallback<PageDto<IvySkuDetailDTO>>() {
                override fun onSuccess(t: PageDto<IvySkuDetailDTO>?) {
                    if (t != null) {
                        val list = mutableListOf<MultiItemBean<IvySkuDetailDTO>>()
                        skuList = t.content
                        t.content?.forEach { dto ->
                            val multiItemBean = MultiItemBean<IvySkuDetailDTO>()
                            multiItemBean.dto = dto
                            list.add(multiItemBean)
                        }
                        // Passes the wrapped items, the response's total and whether this request
                        // was for the first page.
                        setListData(list, t.total, pageNumber == 1)
                    } else {
                        // A null response is handed on as an empty page with total 0.
                        setListData(mutableListOf(), 0, pageNumber == 1)
                    }
                }
            })
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onExchangeGiftSuccess(event: ExchangeGiftSuccessEvent) {
        // The event carries the flowers just spent, so the local count drops by that amount and
        // the hint is redrawn without reloading.
        giftCount -= event.flowerCount
        updateFlowerHint()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters only if registered, so onDestroy does not call unregister on an object
        // EventBus does not hold.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
