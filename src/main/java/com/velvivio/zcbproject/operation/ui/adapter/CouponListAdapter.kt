/*
 * Shows a user's coupons in a multi-type adapter whose item type is the coupon's usage status, so
 * usable coupons get the normal card and used or expired ones the grey card. bindItem turns the
 * item type back into a UsageStatus and passes the ContentBean to one of three status binders.
 * Each binder adds its own badge or layout change, then shares bindCouponDetail for the value,
 * type name, title, condition text and validity.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.config.CouponType
import com.velvivio.lbpet.base.config.UsageStatus
import com.velvivio.lbpet.base.dto.UserCouponDto.ContentBean
import com.velvivio.zcj_common_libs.utils.DensityUtils
import com.velvivio.zcj_common_libs.image.PriceUtils
import com.velvivio.zcbproject.operation.R

/**
 * 优惠券用户列表
 */
class CouponListAdapter(data: MutableList<MultiItemEntity>?) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    init {
        // The item type is the coupon's usage status; used and expired coupons share the grey card.
        addItemType(UsageStatus.useable.status, R.layout.operation_layout_coupon_item)
        addItemType(UsageStatus.used.status, R.layout.operation_layout_coupon_item_gray)
        addItemType(UsageStatus.invalid.status, R.layout.operation_layout_coupon_item_gray)
    }

    override fun convert(pViewHolder: BaseViewHolder, pItem: MultiItemEntity) {
        bindItem(pViewHolder, pItem)
    }

    /**
     * Item types outside the three statuses are ignored. The dto is cast to a nullable
     * ContentBean, so a null dto skips the detail binding but the status extras are still applied.
     */
    protected fun bindItem(helper: BaseViewHolder, item: MultiItemEntity) {
        if (item is MultiItemBean<*>) {
            val bean = item
            val statusType = UsageStatus.fromStatus(bean.getItemType())
            when (statusType) {
                UsageStatus.useable -> {
                    val contentBean = bean.dto as ContentBean?
                    bindCoupon(helper, contentBean)
                }
                UsageStatus.used -> {
                    val usedbean = bean.dto as ContentBean?
                    bindUsedCoupon(helper, usedbean)
                }
                UsageStatus.invalid -> {
                    val invalidbean = bean.dto as ContentBean?
                    bindInvalidCoupon(helper, invalidbean)
                }
                else -> {
                }
            }
        }
    }

    // 可用
    private fun bindCoupon(helper: BaseViewHolder, content: ContentBean?) {
        if (content != null) {
            bindCouponDetail(content, helper)
        }
        // The right margin is set in pixels after converting 55dp for the current screen density.
        // It is written into the view's existing layout params object.
        val tvDesc = helper.getView<View>(R.id.tvDesc)
        val layParam = tvDesc.layoutParams as ViewGroup.MarginLayoutParams
        layParam.rightMargin = DensityUtils.dpToPx(mContext, 55f).toInt()
    }

    /**
     * 优惠券样式
     */
    private fun bindCouponDetail(contentBean: ContentBean, helper: BaseViewHolder) {
        // Without couponDetailDTO nothing is written, so the views keep whatever text the recycled
        // holder already had.
        if (contentBean.couponDetailDTO == null) return
        val couponDetailDTO = contentBean.couponDetailDTO
        val couponTypeIndex = couponDetailDTO.couponType
        val couponType = CouponType.fromType(couponTypeIndex)
        when (couponType) {
            CouponType.FullCoupon -> {
                // The ¥ sign is at index 0, so the span 0..1 sizes only the symbol to 18dp (true
                // means dip units). If formatPrice throws, tvValue is cleared.
                try {
                    val priceAmount = PriceUtils.formatPrice(couponDetailDTO.usedAmount)
                    val priceFull = SpannableString("¥$priceAmount")
                    priceFull.setSpan(AbsoluteSizeSpan(18, true), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    helper.setText(R.id.tvValue, priceFull)
                } catch (e: Exception) {
                    e.printStackTrace()
                    helper.setText(R.id.tvValue, "")
                }
            }
            CouponType.DiscountCoupon -> {
                // A discount shows its number followed by 折, and the span sizes only that last
                // character to 18dp. A value printed as 8.5 gives "8.5折", with the span covering
                // index 3 to 4.
                val discountFull = SpannableString("${couponDetailDTO.usedAmountDiscount}折")
                discountFull.setSpan(AbsoluteSizeSpan(18, true), discountFull.length - 1, discountFull.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                helper.setText(R.id.tvValue, discountFull)
            }
            // Cash coupons use the same ¥-prefixed format and the same failure handling as
            // FullCoupon.
            CouponType.CashCoupon -> {
                try {
                    val priceAmount = PriceUtils.formatPrice(couponDetailDTO.usedAmount)
                    val priceFull = SpannableString("¥$priceAmount")
                    priceFull.setSpan(AbsoluteSizeSpan(18, true), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    helper.setText(R.id.tvValue, priceFull)
                } catch (e: Exception) {
                    e.printStackTrace()
                    helper.setText(R.id.tvValue, "")
                }
            }
            else -> {
            }
        }
        // A null condition string becomes empty text instead of null.
        helper.setText(R.id.tvDesc, if (couponDetailDTO.useAmountStr == null) "" else couponDetailDTO.useAmountStr)
        helper.setText(R.id.tvCouponType, CouponType.getTypeName(couponTypeIndex))
        helper.setText(R.id.tvName, couponDetailDTO.title)
        helper.setText(R.id.tvTime, couponDetailDTO.validTime)
    }

    // 已使用
    private fun bindUsedCoupon(helper: BaseViewHolder, content: ContentBean?) {
        // Used coupons get the used badge, and tvGotoUse is made visible with the label "已使用".
        helper.setImageResource(R.id.ivStatus, R.mipmap.ydm_base_icon_coupon_used)
        helper.getView<View>(R.id.tvGotoUse).setVisibility(View.VISIBLE)
        helper.setText(R.id.tvGotoUse, "已使用")
        if (content != null) {
            bindCouponDetail(content, helper)
        }
    }

    // 失效
    private fun bindInvalidCoupon(helper: BaseViewHolder, content: ContentBean?) {
        // Expired coupons only switch to the invalid badge before the shared detail binding.
        helper.setImageResource(R.id.ivStatus, R.mipmap.ydm_base_icon_coupon_invalid)
        if (content != null) {
            bindCouponDetail(content, helper)
        }
    }

}
