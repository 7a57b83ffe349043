/*
 * Binds one store card per list entry from a single row layout, filling the photo, name, business
 * area, up to four labels and up to two coupon lines from a MerChanDetailDto. convert hands each
 * item to convertServiceItem, which does nothing unless the item is a MultiItemBean with a
 * non-null dto. Rows are recycled, so each branch sets every visibility it touches; this stops a
 * row from keeping the previous store's labels or coupons.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.config.CouponType
import com.velvivio.lbpet.base.dto.MerChanDetailDto
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcj_common_libs.widgets.flowlayoutview.MyTagFlowLayout

/**
 *
 * @Description 门店列表
 */
class ServiceListAdapter (datas: MutableList<Any?>):BaseQuickAdapter<Any, BaseViewHolder>(R.layout.operation_recycle_item_service_list, datas) {

    public override fun convert(holder: BaseViewHolder, item: Any?) {
        // Items may be null; an item that is not a MultiItemEntity throws ClassCastException at
        // this cast.
        convertServiceItem(holder, item as MultiItemEntity?)
    }

    protected fun convertServiceItem(helper: BaseViewHolder, item: MultiItemEntity?) {
        val context = helper.itemView.context
        if (item != null && item is MultiItemBean<*>) {
            // The dto must be a MerChanDetailDto or null; any other type throws at this cast.
            val dto = item.dto as MerChanDetailDto?
            if (dto != null) {
                ImageLoader.getInstance()
                        .loadRoundImageWithPlaceholder(helper.itemView.context,helper.itemView.findViewById(R.id.ivPhoto),4,dto.picCover,R.drawable.base_default_load_img_corner_4dp)
                helper.itemView.findViewById<TextView>(R.id.tvMerchantName).setText(dto.shortName)
                helper.itemView.findViewById<TextView>(R.id.tvLocation).setText(dto.businessCircleName)

                //标签
                val merchantTagFlowLayout = helper.itemView.findViewById(R.id.merchantTagFlowLayout) as MyTagFlowLayout
                if (dto.labelDTOS == null || dto.labelDTOS.size == 0){
                    // INVISIBLE rather than GONE keeps the label row's space when there are no
                    // labels.
                    merchantTagFlowLayout.visibility = View.INVISIBLE
                }else{
                    // Clearing first matters because the holder is reused; without it, the labels
                    // from the previous binding would stay and the new ones would be appended
                    // after them.
                    merchantTagFlowLayout.removeAllViews();
                    merchantTagFlowLayout.visibility = View.VISIBLE
                    var i = 0
                    // At most four labels are shown: with six labels, count is 4 and indices 0 to
                    // 3 are inflated. The count > 0 check guards the do-while, which would
                    // otherwise run once.
                    val count = Math.min(dto.labelDTOS.size, 4)
                    if (count > 0){
                        do{
                            val vi = LayoutInflater.from(context).inflate(R.layout.operation_layout_label_merchant_detail, merchantTagFlowLayout, false)
                            vi.findViewById<TextView>(R.id.tvLabel).setText(dto.labelDTOS[i].label)
                            merchantTagFlowLayout.addView(vi)
                            i++
                        }while (i < count)
                    }
                }

                if (dto.couponDTOS == null || dto.couponDTOS.size == 0){
                    helper.itemView.findViewById<ImageView>(R.id.ivLine).visibility =View.GONE
                    helper.itemView.findViewById<TextView>(R.id.tvCoupon1).visibility =View.GONE
                    helper.itemView.findViewById<TextView>(R.id.tvCoupon2).visibility =View.GONE
                }else{
                    helper.itemView.findViewById<ImageView>(R.id.ivLine).visibility =View.VISIBLE
                    // Both coupon texts are hidden first, then shown only for coupons that exist.
                    // One coupon shows tvCoupon1 only, two or more show both, and coupons after
                    // the second are ignored.
                    helper.itemView.findViewById<TextView>(R.id.tvCoupon1).visibility =View.GONE
                    helper.itemView.findViewById<TextView>(R.id.tvCoupon2).visibility =View.GONE
                    if (dto.couponDTOS.size >= 1){
                        helper.itemView.findViewById<TextView>(R.id.tvCoupon1).visibility =View.VISIBLE
                        val couponDTOSBean = dto.couponDTOS.get(0)
                        // The text is "[" plus the type name from CouponType, then "] " and the
                        // amount string.
                        helper.itemView.findViewById<TextView>(R.id.tvCoupon1).setText("["+CouponType.getTypeName(couponDTOSBean.couponType)+"] "+couponDTOSBean.useAmountStr)
                    }
                    if (dto.couponDTOS.size >= 2){
                        val couponDTOSBean = dto.couponDTOS.get(1)
                        helper.itemView.findViewById<TextView>(R.id.tvCoupon2).visibility =View.VISIBLE
                        helper.itemView.findViewById<TextView>(R.id.tvCoupon2).setText("["+CouponType.getTypeName(couponDTOSBean.couponType)+"] "+couponDTOSBean.useAmountStr)
                    }
                }
            }
        }

    }
}
