/*
 * Renders one coupon card. bindCoupon fills the type label, name, two time lines and a value line
 * whose format depends on the coupon type, and setReceiverState switches the card between its
 * claimed and unclaimed look. There are two click paths: a tap on the root row goes to the
 * OnCouponClickListener given to setItemListener, and a tap on the claim button goes through
 * safeClick to the View.OnClickListener given to setllReceiveCouPonLisener. Views are reached
 * through synthetic properties, so these methods rely on the layout already being inflated by a
 * constructor.
 */
package com.velvivio.lbpet.base.widgets

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.velvivio.lbpet.base.R
import com.velvivio.lbpet.base.config.CouponType
import com.velvivio.zcj_common_libs.common.extensions.safeClick
import com.velvivio.zcj_common_libs.image.PriceUtils
import kotlinx.android.synthetic.main.layout_coupon_item_widget.view.*

class CouponItemLayout: LinearLayout {

    // Null until setItemListener is called, so taps on the root row before then do nothing.
    private var listener: OnCouponClickListener? = null

    private var mContext: Context? = null

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        mContext = context
        View.inflate(context, R.layout.layout_coupon_item_widget, this)
        // The lambda reads listener at click time, so a listener set after inflation still
        // receives clicks.
        llItemRoot.setOnClickListener { listener?.onClick() }
    }

    //bind data
    fun bindCoupon(
        type: Int,
        amount: Int,
        discount: Double,
        name: String?,
        effectiveTime: String?,
        expirationTime: String?
    ) {

        tvCouponType.text = CouponType.getTypeName(type)

        tvCouponName.text = name?:""

        tvCouponDesc.text = effectiveTime?:""

        tvCouponTime.text = expirationTime?:""

        // The format of the value line is chosen by the CouponType resolved from type. Any other
        // result leaves tvValue with whatever text it already held.
        when (CouponType.fromType(type)) {
            CouponType.FullCoupon -> {//满减券
                try {
                    val amountStr = PriceUtils.formatPrice(amount)
                    val spanTxt = SpannableString(
                        "¥$amountStr"
                    )
                    // Only index 0, the ¥ sign, is set to 18 dp (the true flag makes the size
                    // density-independent). The formatted amount keeps the view's own text size.
                    spanTxt.setSpan(
                        AbsoluteSizeSpan(18, true),
                        0,
                        1,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    tvValue.text = spanTxt
                } catch (e: Exception) {
                    e.printStackTrace()
                    tvValue.text = ""
                }
            }

            CouponType.DiscountCoupon -> {//折扣券
                // Double.toString is used, so a discount of 8.5 gives "8.5" and 8.0 gives "8.0".
                var discountStr = discount.toString()
                val spanTxt =
                    SpannableString("${discountStr}折")
                // The span covers only the last character. For 8.5 the text "8.5折" has length 4,
                // so indices 3 to 4 get the 18 dp size.
                spanTxt.setSpan(
                    AbsoluteSizeSpan(18, true),
                    spanTxt.length - 1,
                    spanTxt.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                tvValue.text = spanTxt
            }

            CouponType.CashCoupon -> {//现金券
                try {
                    val amountStr = PriceUtils.formatPrice(amount)
                    val spanTxt = SpannableString(
                        "¥$amountStr"
                    )
                    spanTxt.setSpan(
                        AbsoluteSizeSpan(18, true),
                        0,
                        1,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    tvValue.text = spanTxt
                } catch (e: Exception) {
                    e.printStackTrace()
                    tvValue.text = ""
                }
            }

            else -> {
            }

        }

    }

    /**
     * 设置点击事件
     */
    fun setItemListener(listener: OnCouponClickListener) {
        this@CouponItemLayout.listener = listener
    }

    /**
     * 设置领取按钮点击事件
     */
    fun setllReceiveCouPonLisener(lisener: OnClickListener) {
        // The clicked view is handed on as the argument to the caller's onClick.
        llReceiveCouPon.safeClick { lisener.onClick(it) }
    }

    // Both branches set the same background, icon visibility, four text colours and tvGet label.
    // Calling either branch therefore fully replaces the other state, for example when a card is
    // reused for a different coupon.
    fun setReceiverState(isReciver: Boolean){
        if (isReciver) {
            llMoney.setBackgroundResource(com.velvivio.lbpet.base.R.mipmap.ydm_base_icon_money_gray_bg)
            ivReceiver.visibility = VISIBLE
            tvGet.setTextColor(ContextCompat.getColor(context, R.color.cccccc))
            tvCouponName.setTextColor(ContextCompat.getColor(context, R.color.cccccc))
            tvCouponDesc.setTextColor(ContextCompat.getColor(context, R.color.cccccc))
            tvCouponTime.setTextColor(ContextCompat.getColor(context, R.color.cccccc))
            tvGet.text = "已领取"
        } else {
            ivReceiver.visibility = GONE
            llMoney.setBackgroundResource(com.velvivio.lbpet.base.R.mipmap.ydm_base_icon_money_red)
            tvGet.setTextColor(ContextCompat.getColor(context, R.color.text_fd5167))
            tvCouponName.setTextColor(ContextCompat.getColor(context, R.color.my_color_222222))
            tvCouponDesc.setTextColor(ContextCompat.getColor(context, R.color.my_color_999999))
            tvCouponTime.setTextColor(ContextCompat.getColor(context, R.color.ff666666))
            tvGet.text = "立即领取"
        }
    }

    interface OnCouponClickListener {
        fun onClick()
    }

}
