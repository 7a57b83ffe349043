/*
 * Shows the details of one user coupon. initViews fills couponId through ARouter injection, sets
 * the title bar and wires the merchant-list link. loadData then requests the coupon by that id,
 * and a non-null reply goes to bindCoupon. bindCoupon stores the reply in couponBean and puts one
 * card at the top of llContent: a colored card plus the QR code and redeem code for usable
 * coupons, or a gray card with a used or invalid stamp and the QR section hidden. It then appends
 * numbered rule rows, while bindDetailView fills each card's value, description, type, name and
 * time fields.
 */
package com.velvivio.zcbproject.operation.ui.coupon

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.TextView
import cn.zalritra.restlib.RestCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.dto.UserCouponDto
import com.velvivio.lbpet.base.config.UsageStatus as CouponStatus
import com.velvivio.lbpet.base.config.CouponType
import com.velvivio.lbpet.base.model.IdModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.navigation.NavigationHub
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcj_common_libs.image.PriceUtils
import kotlinx.android.synthetic.main.operation_activity_coupon_detail.*
import kotlinx.android.synthetic.main.operation_layout_coupon_rule.view.*
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation/coupon_detail")
class CouponDetailActivity : CommBaseActivity() {

    @JvmField
    var couponId: Long = 0

    /**
     * Assigned only in bindCoupon, so it is null until a successful load; outside code can read it
     * but not set it.
     */
    var couponBean: UserCouponDto.ContentBean? = null
        private set

    override fun getLayoutId(): Int {
        return R.layout.operation_activity_coupon_detail
    }

    override fun initViews() {
        // Fills couponId from the intent; the request in loadData sends whatever couponId holds
        // when it runs.
        ARouter.getInstance().inject(this)
        findViewById<CustomTitleBar>(com.velvivio.zcbproject.operation.R.id.titleBar).setTitle("优惠券详情")
        findViewById<CustomTitleBar>(com.velvivio.zcbproject.operation.R.id.titleBar).setRightVisibility(View.GONE)
        // couponBean is read at click time, so a tap before the data arrives passes a null
        // merchant argument.
        ViewClickUtils.click(tvGotoMerchantList) {
            NavigationHub.CertRouter.gotoMerchantList(
                this@CouponDetailActivity,
                couponBean?.couponDetailDTO?.applyMch
            )
        }
    }

    /**
     * Bolds everything up to and including the first full-width colon. For "2.可用商品范围：x" the colon
     * is at index 8, so the span covers 0..9. With no colon, indexOf gives -1 and the span is
     * empty.
     */
    private fun addRuleItem(rule: String) {
        val spannableString = SpannableString(rule)
        // Bold the label part, up to and including the full-width colon
        spannableString.setSpan(
            StyleSpan(Typeface.BOLD),
            0,
            rule.indexOf("：") + 1,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        // Passing llRules with attachToRoot false gives the row llRules' layout params; addView
        // then attaches it at the end.
        val ruleV = LayoutInflater.from(this)
            .inflate(R.layout.operation_layout_coupon_rule, llRules, false)
        ruleV.tvRule.text = spannableString
        llRules.addView(ruleV)
    }

    override fun loadData() {
        // The coupon id travels in an IdModel body; the reply arrives through the callback below.
        ApiServiceFactory.create(this).getCouponDetail(IdModel().apply { id = couponId }, object : RestCallback<UserCouponDto.ContentBean>() {
            override fun onSuccess(response: UserCouponDto.ContentBean?) {
                // A null body leaves the screen unbound and couponBean null.
                if (response != null) {
                    bindCoupon(response)
                }
            }

            // Only the RestCallback default handling runs; nothing on this screen changes on
            // failure.
            override fun onFailure(code: String?, message: String?) {
                super.onFailure(code, message)
            }
        })
    }

    /**
     * Builds the whole screen from one coupon: status picks the card style, then the rule rows
     * follow for every status.
     */
    private fun bindCoupon(bean: UserCouponDto.ContentBean) {
        couponBean = bean
        // With no detail object nothing is drawn, although couponBean has already been stored.
        val couponDetail = bean.couponDetailDTO ?: return
        // Statuses other than usable, used and invalid fall to the empty branch: no card is drawn,
        // but the merchant link and rules are still set.
        val couponStatus = CouponStatus.fromStatus(bean.status)
        when (couponStatus) {
            CouponStatus.useable -> {
                val contentV = LayoutInflater.from(this)
                    .inflate(R.layout.operation_layout_coupon_item, llContent, false)
                // Inflating with llContent as parent gives the view layout params, which are cast
                // to margin params and then forced to full width and content height.
                val lp =
                    contentV.layoutParams as ViewGroup.MarginLayoutParams
                lp.width = MATCH_PARENT
                lp.height = WRAP_CONTENT
                // Index 0 places the card above any existing children of llContent.
                llContent.addView(contentV, 0, lp)
                val useTv = contentV.findViewById<TextView>(com.velvivio.zcbproject.operation.R.id.tvGotoUse)
                // The detail screen never shows the card's use button.
                useTv.visibility = View.GONE

                bean.couponDetailDTO?.let { bindDetailView(contentV, it) }
                ImageLoader.getInstance().displayImage(
                    this,
                    ivQRCode,
                    bean.picRedeemCode
                )
                // The redeem code is wrapped in full-width brackets.
                tvRedeemCode.text = "【${bean.redeemCode}】"
                tvQRCodeTitle.visibility = View.VISIBLE
                llQRCodeContent.visibility = View.VISIBLE
            }
            CouponStatus.used -> {
                // Gray card for used coupons, stamped with the used icon; the QR title and block
                // are hidden.
                val contentV = addGrayItem()
                contentV.findViewById<ImageView>(com.velvivio.zcbproject.operation.R.id.ivStatus).setImageResource(com.velvivio.zcbproject.operation.R.mipmap.base_icon_coupon_used)
                tvQRCodeTitle.visibility = View.GONE
                llQRCodeContent.visibility = View.GONE
                bindDetailView(contentV, couponDetail)
            }
            CouponStatus.invalid -> {
                // Same gray card as the used case, but with the invalid stamp.
                val contentV = addGrayItem()
                contentV.findViewById<ImageView>(com.velvivio.zcbproject.operation.R.id.ivStatus).setImageResource(com.velvivio.zcbproject.operation.R.mipmap.base_icon_coupon_invalid)
                tvQRCodeTitle.visibility = View.GONE
                llQRCodeContent.visibility = View.GONE
                bindDetailView(contentV, couponDetail)
            }
            else -> {
            }
        }

        val goto = SpannableString("点击查看适用商户列表")
        // Underlines the whole link text, from 0 to its length.
        goto.setSpan(UnderlineSpan(), 0, goto.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        tvGotoMerchantList.text = goto

        // Rows are numbered from 2. A null field leaves an empty value after the colon, so the
        // bold label still shows.
        val arr = arrayOf(
            "2.可用商品范围：${couponDetail.applyProduct ?: ""}",
            "3.可用时段：${couponDetail.usableDetail ?: ""}",
            "4.使用规则：${couponDetail.ruleExplain ?: ""}",
            "5.使用时间：${couponDetail.validTime ?: ""}",
            "6.服务提供：${couponDetail.serviceDescription ?: ""}"
        )
        // Each rule is appended to llRules in array order.
        arr.forEach {
            addRuleItem(it)
        }
    }

    /**
     * Like the usable branch but with the gray layout: it inserts the card at the top of
     * llContent, hides its use button and returns it so the caller can set the stamp and details.
     */
    private fun addGrayItem(): View {
        val contentV = LayoutInflater.from(this)
            .inflate(R.layout.operation_layout_coupon_item_gray, llContent, false)
        val lp = contentV.layoutParams as ViewGroup.MarginLayoutParams
        lp.width = MATCH_PARENT
        lp.height = WRAP_CONTENT
        llContent.addView(contentV, 0, lp)
        val useTv = contentV.findViewById<TextView>(com.velvivio.zcbproject.operation.R.id.tvGotoUse)
        useTv.visibility = View.GONE
        return contentV
    }

    /**
     * Sets the value text by coupon type, then the description, type text, name and validity time.
     * Unknown types leave tvValue as inflated.
     */
    private fun bindDetailView(
        view: View,
        couponDetail: UserCouponDto.ContentBean.CouponDetailDTOBean
    ) {
        val couponType = couponDetail.couponType
        when (CouponType.fromType(couponType)) {
            CouponType.FullCoupon -> {
                try {
                    // The value reads "¥" plus the formatted amount. The span 0..1 sets only the
                    // "¥" to 18dp, since the second AbsoluteSizeSpan argument means dip.
                    val valueStr = "¥${PriceUtils.formatPrice(couponDetail.usedAmount)}"
                    val valueSpan = SpannableString(valueStr)
                    valueSpan.setSpan(
                        AbsoluteSizeSpan(18, true),
                        0,
                        1,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    view.findViewById<TextView>(R.id.tvValue).text = valueSpan
                } catch (e: Exception) {
                    // If formatting throws, the trace is printed and tvValue keeps its inflated
                    // text; the remaining fields are still set below.
                    e.printStackTrace()
                }
            }
            CouponType.DiscountCoupon -> {
                // The discount is followed by "折", and the span enlarges only that last character.
                // If usedAmountDiscount is 8.5, the text is "8.5折" and the span covers 3..4.
                val valueStr = "${couponDetail.usedAmountDiscount}折"
                val valueSpan = SpannableString(valueStr)
                valueSpan.setSpan(
                    AbsoluteSizeSpan(18, true),
                    valueSpan.length - 1,
                    valueSpan.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                view.findViewById<TextView>(R.id.tvValue).text = valueSpan
            }
            CouponType.CashCoupon -> {
                try {
                    // Same layout as the full-reduction coupon: "¥" plus the amount, with only the
                    // "¥" at 18dp.
                    val valueStr = "¥${PriceUtils.formatPrice(couponDetail.usedAmount)}"
                    val valueSpan = SpannableString(valueStr)
                    valueSpan.setSpan(
                        AbsoluteSizeSpan(18, true),
                        0,
                        1,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    view.findViewById<TextView>(R.id.tvValue).text = valueSpan
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            else -> {
            }
        }
        // Null description and validity time become empty text; type text and title are set as
        // given.
        view.findViewById<TextView>(R.id.tvDesc).text = couponDetail.useAmountStr ?: ""
        view.findViewById<TextView>(R.id.tvCouponType).text = couponDetail.couponTypeText
        view.findViewById<TextView>(R.id.tvName).text = couponDetail.title
        view.findViewById<TextView>(R.id.tvTime).text =
            couponDetail.validTime?.toString() ?: ""
    }
}
