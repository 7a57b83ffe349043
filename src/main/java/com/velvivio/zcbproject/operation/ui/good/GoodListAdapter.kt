/*
 * Binds each product row from its GoodListBean: texts, images, the insurance row and the buy
 * button, then wires the row's clicks. A tap on the buy button may first show a gift-insurance
 * confirmation, then calls purchase. For online-paid goods, purchase opens the payment route with
 * a computed sale status. For offline-paid goods, it asks for confirmation, creates an order
 * through the REST service and opens the success page with the returned order number. The
 * insurance dialog and the success page cast mContext to Activity, so the adapter needs an
 * Activity context.
 */
package com.velvivio.zcbproject.operation.ui.good

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.velvivio.lbpet.base.bean.GoodListBean
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.bean.OrderBean
import com.velvivio.lbpet.base.config.RegionUrls
import com.velvivio.lbpet.base.model.CreateOrderModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.router.OperationRouter as PayRouter
import com.velvivio.lbpet.base.router.operation.OperationRouter as WebRouter
import com.velvivio.lbpet.base.utils.DialogUtils
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.pet.BuyDotTagSccuessActivity
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcj_common_libs.image.PriceUtils
import com.velvivio.zcj_common_libs.widgets.ConfirmDialog3
import cn.zalritra.restlib.RestCallback

/**
 * Uses the single item_goodlist layout for every entry, whatever its item type.
 */
class GoodListAdapter(list: MutableList<MultiItemEntity>) : BaseQuickAdapter<MultiItemEntity, BaseViewHolder>(R.layout.item_goodlist, list) {

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        convertItem(helper, item)
    }

    /**
     * Only MultiItemBean entries with a non-null dto are bound; any other entry returns without
     * touching the row.
     */
    protected fun convertItem(helper: BaseViewHolder, item: MultiItemEntity) {
        if (item is MultiItemBean<*>) {
            val dto = item.dto as GoodListBean? ?: return
            val imageView = helper.getView<ImageView>(R.id.imgGoodSrc)
            helper.setText(R.id.tvGoodName, dto.name)
            // The city label is set only when cityName is non-null.
            if (dto.cityName != null) helper.setText(R.id.tvGoodType, "适用城市:" + dto.cityName)
            helper.setText(R.id.tvGoodIntroduce, dto.descrip)
            // The merchant label shows only for a non-empty merchantName; in this adapter library
            // setGone(id, true) makes the view visible and false makes it gone.
            if (dto.merchantName != null && dto.merchantName!!.isNotEmpty()) {
                helper.setGone(R.id.tvComPany, true)
                helper.setText(R.id.tvComPany, dto.merchantName)
            } else {
                helper.setGone(R.id.tvComPany, false)
            }
            // The insurance row appears only when an insurance product exists with an id above
            // zero, and a null id counts as 0; setVisible(false) leaves the row's space in place.
            if (dto!!.getInsuranceProductDTO() != null && dto.getInsuranceProductDTO().getId() ?: 0 > 0) {
                helper.setVisible(R.id.llInsurance, true)
                helper.setText(R.id.tvInsurance, dto.getInsuranceProductDTO().getLinkDescribe() ?: "")
                val cbInsurance = helper.getView<CheckBox>(R.id.cbInsurance)
            } else {
                helper.setVisible(R.id.llInsurance, false)
            }
            val logoImg = helper.getView<ImageView>(R.id.ivComPany)
            // The merchant logo is loaded and shown only when icon is a non-empty string.
            if (dto.icon != null && dto.icon!!.isNotEmpty()) {
                logoImg.setVisibility(View.VISIBLE)
                ImageLoader.getInstance().display(mContext, logoImg, dto.icon!!)
            } else {
                logoImg.setVisibility(View.GONE)
            }
            val goBuy = helper.getView<TextView>(R.id.gotoBuy)
            // Statuses 1 and 3 use the highlighted button style and status 2 the grey one. The
            // presale row is shown only for 3, although status 2 still sets its text.
            when (dto.status) {
                1 -> {
                    goBuy.setText("去申领")
                    goBuy.setTextColor(ContextCompat.getColor(mContext, R.color.text_FF546C))
                    goBuy.setBackgroundResource(R.drawable.shape_goodlist_btn)
                    helper.setGone(R.id.llpreSell, false)
                }
                2 -> {
                    goBuy.setText("即将上市")
                    goBuy.setTextColor(ContextCompat.getColor(mContext, R.color.ff666666))
                    goBuy.setBackgroundResource(R.drawable.shape_goodlist_btn_gray)
                    helper.setGone(R.id.llpreSell, false)
                    helper.setText(R.id.preSell, dto.statusCopywriting ?: "")
                }
                3 -> {
                    goBuy.setText("预售中")
                    goBuy.setTextColor(ContextCompat.getColor(mContext, R.color.text_FF546C))
                    goBuy.setBackgroundResource(R.drawable.shape_goodlist_btn)
                    helper.setGone(R.id.llpreSell, true)
                    helper.setText(R.id.preSell, dto.statusCopywriting ?: "")
                }
            }
            // Only statuses 1 and 3 attach a buy listener.
            if (dto.status == 1 || dto.status == 3) {
                helper.setOnClickListener(R.id.gotoBuy) { view ->
                    val insuranceId = dto.getInsuranceProductDTO()?.id ?: 0
                    if (insuranceId > 0) {
                        val cbInsurance = helper.getView<CheckBox>(R.id.cbInsurance)
                        // A checked box buys with insurance at once; an unchecked one opens a
                        // dialog whose yes button keeps the insurance and whose no button drops
                        // it.
                        if (cbInsurance.isChecked) {
                            purchase(dto, true)
                        } else {
                            // the gift insurance was unchecked: ask before buying without it
                            val activity = mContext as Activity
                            val confirmDialog = ConfirmDialog3(activity)
                            confirmDialog.setTitle("温馨提示")
                            confirmDialog.setMessage("      " + dto.getInsuranceProductDTO().abandonPopTips)
                            confirmDialog.setYesButton("太好了！有安全感\n同意赠险") {
                                confirmDialog.dismiss()
                                purchase(dto, true)
                            }
                            confirmDialog.setNoButton("我不需要任何保障\n放弃赠险") {
                                confirmDialog.dismiss()
                                purchase(dto, false)
                            }
                            confirmDialog.show()
                        }
                    } else {
                        purchase(dto, false)
                    }
                }
            }
            // The row opens the detail page only for a non-empty detailUrl and appends the product
            // id as a query parameter: detailUrl "P" with id 7 gives "P?id=7".
            helper.setOnClickListener(R.id.root) { view ->
                if (dto.detailUrl != null && dto.detailUrl!!.isNotEmpty())
                    WebRouter.navigateWebView(mContext, dto.detailUrl + "?id=" + dto.id, false)
            }
            // Tapping the insurance text opens its link only when both the insurance product and
            // its link are non-null.
            helper.setOnClickListener(R.id.tvInsurance) { view -> if (dto.getInsuranceProductDTO() != null && dto.getInsuranceProductDTO().getLink() != null) WebRouter.navigateWebView(mContext, dto.getInsuranceProductDTO().getLink(), false) }

            ImageLoader.getInstance().display(mContext, imageView, dto.pic)
            // A failure while formatting the price is caught and shown as a toast, so the rest of
            // the row stays bound. The label appends a per-set unit and, for goods not paid
            // online, an offline-payment note.
            try {
                helper.setText(R.id.tvGoodPrice, "" + PriceUtils.formatPrice(dto.price.toString()) + "元/套" + if (!dto.isOnlinePay) "(线下支付)" else "")
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtils.showToastInternal(" 应付金额--金额格式异常")
            }

        }
    }

    /**
     * applyInsuranceId asks for the insurance product to be passed to payment; it takes effect
     * only when that product has an id above zero.
     */
    private fun purchase(dto: GoodListBean, applyInsuranceId: Boolean) {
        if (dto.isOnlinePay) {
            // 1 for goods on sale, 2 for presale, 0 otherwise
            var status = 0
            // The payment status depends on type and status together. Type 1 with status 1 gives
            // 1, and type 1 with status 3 gives 2. Any other type, or status 2, gives 0.
            if (dto.type == 1) {
                if (dto.status == 1) {
                    status = 1
                }
                if (dto.status == 3) {
                    status = 2
                }
            }
            if (applyInsuranceId && (if (dto.getInsuranceProductDTO() != null && dto.getInsuranceProductDTO().id != null) dto.getInsuranceProductDTO().id else 0) > 0) {
                // With insurance id 5, the route receives 5 as its last argument; otherwise the
                // four-argument form is used. The product id is narrowed to Int in both cases.
                PayRouter.openPaying(mContext, dto.id.toInt(), null, status, if (dto.insuranceProductDTO != null) dto.insuranceProductDTO.id?.toInt() else null)
            } else {
                PayRouter.openPaying(mContext, dto.id.toInt(), null, status)
            }
        } else {
            // Offline-paid goods never reach the payment route; they go through a confirm dialog
            // and direct order creation instead.
            showOfflinePayDialog(dto.id)
        }
    }

    private fun showOfflinePayDialog(goodlistId: Long) {
        // Cancel does nothing; only the confirm button creates the order.
        DialogUtils.showConfirmDialog(mContext, "该犬牌付款方式为线下支付，是否继续购买？", "确定", "取消", object : DialogUtils.ConfirmListener {
            override fun onSure() {
                createOrder(goodlistId)
            }

            override fun onCancel() {

            }
        })
    }

    private fun createOrder(goodlistId: Long) {
        val createOrderModel = CreateOrderModel()
        createOrderModel.productId = goodlistId
        // An error shows the server message as a toast. A successful response with a null body
        // does nothing.
        ApiServiceFactory.create(
                mContext).createOrder(createOrderModel, object : RestCallback<OrderBean>() {
            override fun onError(code: String, errorMessage: String) {
                ToastUtils.showToastInternal(errorMessage)
            }

            override fun onSuccess(data: OrderBean?) {
                handleOrder(data)
            }

            private fun handleOrder(bean: OrderBean?) {
                if (bean != null) {
                    openSuccessPage(bean)
                }
            }
        })
    }

    /**
     * Passes the order number under RegionUrls.orderNoKey together with action 1; mContext must be
     * an Activity for the start call.
     */
    fun openSuccessPage(orderBean: OrderBean) {
        val bundle = Bundle()
        bundle.putString(RegionUrls.orderNoKey, orderBean.orderNo)
        bundle.putInt("action", 1)
        val intent = Intent(mContext, BuyDotTagSccuessActivity::class.java)
        intent.putExtras(bundle)
        (mContext as Activity).startActivity(intent)
    }

}
