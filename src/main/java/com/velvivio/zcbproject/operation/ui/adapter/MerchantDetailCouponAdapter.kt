/*
 * Lists coupons, binding each one into a CouponItemLayout with its receive state and display
 * fields from couponDetailDTO. Receive taps and item taps both go to one CouponReceiveListener set
 * by the host, together with the row's adapter position at tap time. Without a listener, taps do
 * nothing.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivio.lbpet.base.dto.MerChanDetailDto
import com.velvivio.lbpet.base.widgets.CouponItemLayout
import com.velvivio.zcbproject.operation.R

/**
 *  优惠券适配器
 */
class MerchantDetailCouponAdapter(datas: MutableList<MerChanDetailDto.CouponDTOSBean>) : BaseQuickAdapter<MerChanDetailDto.CouponDTOSBean, BaseViewHolder>(R.layout.operation_recycle_item_coupon,datas) {


    /**
     * Can be set only through setCouponReceiveListener, but anyone can read it.
     */
    var receiveListener: CouponReceiveListener? =null
        private set

    override fun convert(holder: BaseViewHolder, item:  MerChanDetailDto.CouponDTOSBean) {
        bindCoupon(holder, item)
    }

    protected fun bindCoupon(helper: BaseViewHolder, item: MerChanDetailDto.CouponDTOSBean) {
        val couponItemLayout = helper.getView<CouponItemLayout>(R.id.couponItemLayout)
        // The receive state is applied before the coupon fields on every bind, so recycled rows
        // reflect the current item.
        couponItemLayout.setReceiverState(item.isReceive)
        couponItemLayout.bindCoupon(item.couponDetailDTO.couponType, item.couponDetailDTO.usedAmount, item.couponDetailDTO.usedAmountDiscount, item.couponDetailDTO.title, item.couponDetailDTO.useAmountStr, item.couponDetailDTO.validTime)
        couponItemLayout.setllReceiveCouPonLisener {
            // The receive tap reports couponDetailDTO.id, while the item tap below reports the
            // outer item's id, so the two callbacks can carry different ids.
            receiveListener?.onReceiveCoupon(item.couponDetailDTO.id, helper.adapterPosition)
        }
        couponItemLayout.setItemListener (object : CouponItemLayout.OnCouponClickListener {
            override fun onClick() {
                receiveListener?.onCouponItemClick(item.id, helper.adapterPosition)
            }
        })
    }

    fun setCouponReceiveListener(receiverCouPonLisener: CouponReceiveListener) {
        receiveListener = receiverCouPonLisener
    }

    /**
     * Returns the base adapter's empty view unchanged.
     */
    override fun getEmptyView(): View {
        var emptyView = super.getEmptyView()
        return emptyView
    }

    interface  CouponReceiveListener{
        fun onReceiveCoupon(id:Long,position:Int)
        fun onCouponItemClick(id:Long,position:Int)
    }


}
