/*
 * Shows one promotional activity's coupon bundle: it loads the detail by activityId, renders each
 * coupon as an inflated card, and lets the user claim the bundle or share it. onShow injects the
 * route argument, registers on EventBus and wires the buttons; loadData fetches the detail, and
 * bindData stores it in activityCouponDetailDto, fills the views and picks the claimed or
 * unclaimed button. A successful claim, or a detail that is already received, marks the id in
 * ShowRecordStore and posts ReceiveActivityCouponEvent. A LoginSuccessEvent triggers a reload, and
 * the EventBus registration taken in onShow is released in onDestroy.
 */
package com.velvivio.zcbproject.operation.ui.discount

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.zalritra.restlib.RestCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.velvivio.lbpet.base.BaseUrls
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.config.CouponType
import com.velvivio.lbpet.base.dto.ActivityCouponDetailDto
import com.velvivio.lbpet.base.event.LoginSuccessEvent
import com.velvivio.lbpet.base.event.ReceiveActivityCouponEvent
import com.velvivio.lbpet.base.model.IdModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.router.account.AccountRouter
import com.velvivio.lbpet.base.utils.CommonUtils
import com.velvivio.lbpet.base.utils.ShareHelper
import com.velvivio.lbpet.base.utils.ShowRecordStore
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.click
import com.velvivio.zcj_common_libs.common.extensions.clickWithTrigger
import com.velvivio.zcj_common_libs.utils.DensityUtils
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcj_common_libs.image.PriceUtils
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import kotlinx.android.synthetic.main.operation_activity_discount_detail.*
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * ARouter opens this screen by this path; the caller passes the activity id as the "id" long
 * extra.
 */
@Route(path = "/operation/discountDetail")
class DiscountDetailActivity : CommBaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.operation_activity_discount_detail
    }

    @JvmField
    var activityId: Long? = -1L

    override fun onShow() {
        // Must run before any request, since both the claim and the detail fetch send activityId.
        ARouter.getInstance().inject(this)
        EventBus.getDefault().register(this)
        val width = DensityUtils.getScreenWidth(this@DiscountDetailActivity)
        // Keeps the header image height proportional to screen width, e.g. a 1080 px wide screen
        // gives 1080*213/371, about 620 px.
        val height = width * 213 / 371
        val imageParams = ivBG.layoutParams
        imageParams.height = height.toInt()

        iv_back.click {
            finish()
        }

        iv_right.clickWithTrigger {
            if (CommonUtils.isLoggedIn()) {
                // Sharing needs the loaded detail for title, cover and content; until bindData has
                // run, a tap does nothing.
                if (::activityCouponDetailDto.isInitialized) {
                    activityCouponDetailDto.let {
                        ShareHelper.getInstance().shareWithUrl(
                                this@DiscountDetailActivity,
                                it.shareTitle,
                                BaseUrls.activeShareUrl + activityCouponDetailDto.id,
                                it.shareCover,
                                it.shareContent
                        )
                    }
                }

            } else {
                // When the user is not logged in, the login flow opens instead; a
                // LoginSuccessEvent later reloads the detail.
                AccountRouter.instance.navigateLogin(this@DiscountDetailActivity)
            }
        }

        // 点击按钮
        tvGet.clickWithTrigger {
            // The claim request identifies the bundle only by the injected activityId.
            val model = IdModel().apply {
                id = activityId
            }
            ApiServiceFactory.create(this@DiscountDetailActivity).receiveActivityCoupon(model, object : RestCallback<Any>() {
                override fun onSuccess(t: Any?) {
                    Log.d("ardo", "t:" + t)
                    ToastUtils.showToastInternal("领取成功")
                    // Records the claim locally under the id's string form, then swaps the claim
                    // button for the claimed label so it cannot be tapped again.
                    ShowRecordStore.markReceived(activityId.toString())

                    tvHasGet.visibility = View.VISIBLE
                    tvGet.visibility = View.GONE
                    // Lets other screens react to the claim; issueType is read from the detail
                    // stored by bindData.
                    EventBus.getDefault().post(ReceiveActivityCouponEvent(activityId, activityCouponDetailDto.issueType))

                    // Leaves the screen five seconds after a successful claim; posting through the
                    // button's handler runs the finish on the main thread.
                    tvGet.postDelayed({ closeActivity() }, 5000)

                }

                private fun closeActivity() {
                    finish()
                }

                override fun onFailure(code: String?, msg: String?) {
                    super.onFailure(code, msg)
                    // Shows the server message only when one came back.
                    msg?.let { ToastUtils.showToastInternal(it) }

                }

            })
        }
    }

    /**
     * Delivered on the main thread because loadData's result updates views; after login the detail
     * is fetched again so the received state matches the logged-in user.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onDataSynEvent(event: LoginSuccessEvent) {
        loadData()
    }

    override fun loadData() {
        val model = IdModel().apply {
            id = activityId
        }
        // A null response body is ignored, which leaves the screen unchanged.
        ApiServiceFactory.create(this).fetchActivityCouponDetail(model, object :RestCallback<ActivityCouponDetailDto>(){
            override fun onSuccess(t: ActivityCouponDetailDto?) {
               handleDetail(t)
            }
            fun handleDetail(data: ActivityCouponDetailDto?){
                data?.let {
                    bindData(it)

                }
            }
        })
    }

    lateinit var activityCouponDetailDto: ActivityCouponDetailDto

    /**
     * Keeps the detail for sharing and claiming, then fills every view from it. It can run more
     * than once, for instance after a login reload.
     */
    private fun bindData(data: ActivityCouponDetailDto) {
        this.activityCouponDetailDto = data
        titleName.text = data.title
        val couponList = data.couponList
        couponList?.let {
            // With three or more coupons the scroll area is fixed at 248 dp and scrolls; with two
            // or fewer it wraps its content.
            if (it.size > 2) {
                nsvCoupons.layoutParams.height = DensityUtils.dp2px(this@DiscountDetailActivity, 248f).toInt()
            } else {
                nsvCoupons.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            // Clears the old cards so that a repeated bind does not duplicate them.
            llCoupons.removeAllViews()
            for (bean in it) {
                addCouponView(bean)

            }
        }
        // If the server reports the bundle as already received, the screen records it locally,
        // notifies listeners and shows the claimed label in place of the claim button.
        if (data.isReceive){
            ShowRecordStore.markReceived(data.id)
            EventBus.getDefault().post(ReceiveActivityCouponEvent(activityId, activityCouponDetailDto.issueType))
            tvHasGet.visibility = View.VISIBLE
            tvGet.visibility = View.GONE
        }else{
            tvHasGet.visibility = View.GONE
            tvGet.visibility = View.VISIBLE
        }
        tvRule.text = data.ruleExplain
        ImageLoader.getInstance().loadImage(this, ivBG, data.picTop)
        try {
            val rgb = data.backgroundRgb
            // Only a seven-character value such as "#RRGGBB" is applied; anything parseColor
            // rejects is caught, and the layout's own background stays.
            if (rgb != null && rgb.length == 7) {
                val color = Color.parseColor(data.backgroundRgb ?: "#ea6635")
                llRoot.setBackgroundColor(color)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Inflates one coupon card against llCoupons without attaching it, fills its texts, then
     * appends it. The discount text depends on the coupon type; any type other than the three
     * handled leaves it empty.
     */
    private fun addCouponView(bean: ActivityCouponDetailDto.CouponListBean) {
        val inflate = LayoutInflater.from(this)
                .inflate(R.layout.operation_layout_discount_coupon, llCoupons, false)
        val couponType = bean.couponType
        val typeEnum = CouponType.fromType(couponType)
        var finalBuilder: SpannableString? = null
        when (typeEnum) {
            CouponType.FullCoupon -> {
                try {
                    val amountString = PriceUtils.formatPrice(bean.usedAmount)
                    // The text is "¥" followed by the formatted amount; the 18 dp span covers only
                    // index 0 to 1, the currency sign.
                    finalBuilder = SpannableString("¥$amountString")
                    val priceSize = AbsoluteSizeSpan(18, true)
                    finalBuilder.setSpan(priceSize, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            CouponType.DiscountCoupon -> {
                // For example "8.5折": the span covers only the last character, the suffix.
                finalBuilder = SpannableString("${bean.usedAmountDiscount}折")
                val discountSize = AbsoluteSizeSpan(18, true)
                finalBuilder.setSpan(discountSize, finalBuilder.length - 1, finalBuilder.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
            CouponType.CashCoupon -> {
                try {
                    val amountString = PriceUtils.formatPrice(bean.usedAmount)
                    finalBuilder = SpannableString("¥$amountString")
                    val priceSize = AbsoluteSizeSpan(18, true)
                    finalBuilder.setSpan(priceSize, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            else -> {}
        }

        // 名称
        inflate.findViewById<TextView>(R.id.tvCouponName).apply {
            text = bean.title ?: ""
        }
        // 使用规则
        inflate.findViewById<TextView>(R.id.tvCouponDesc).apply {
            text = bean.useAmountStr ?: ""
        }

        // 使用时间
        inflate.findViewById<TextView>(R.id.tvTime).apply {
            text = bean.validTime ?: ""
        }
        // 优惠
        inflate.findViewById<TextView>(R.id.tvDiscountContent).apply {
            text = finalBuilder
        }
        // 券类型
        inflate.findViewById<TextView>(R.id.tvCouponType).text = CouponType.getTypeName(couponType)
        val quota = bean.quota
        val takeCount = bean.takeCount
        // A coupon whose quota is used up (takeCount at or above quota, e.g. 100 of 100) gets the
        // gray background, muted colors and the visible tag image; otherwise it gets the yellow
        // style with the tag hidden.
        if (quota <= takeCount) {
            inflate.findViewById<RelativeLayout>(R.id.rlCoupon).setBackgroundResource(R.mipmap.ydm_base_bg_discount_coupon_gray)
            inflate.findViewById<TextView>(R.id.tvCouponName).setTextColor(ContextCompat.getColor(this, R.color.text_666666))
            inflate.findViewById<TextView>(R.id.tvDiscountContent).setTextColor(ContextCompat.getColor(this, R.color.text_cccc))
            inflate.findViewById<TextView>(R.id.tvCouponType).setTextColor(ContextCompat.getColor(this, R.color.text_cccc))
            inflate.findViewById<ImageView>(R.id.ivTag).visibility = View.VISIBLE
        } else {
            inflate.findViewById<RelativeLayout>(R.id.rlCoupon).setBackgroundResource(R.mipmap.ydm_base_bg_discount_coupon_yellow)
            inflate.findViewById<TextView>(R.id.tvCouponName).setTextColor(ContextCompat.getColor(this, R.color.text_222222))
            inflate.findViewById<TextView>(R.id.tvDiscountContent).setTextColor(ContextCompat.getColor(this, R.color.common_color_red_three))
            inflate.findViewById<TextView>(R.id.tvCouponType).setTextColor(ContextCompat.getColor(this, R.color.common_color_red_three))
            inflate.findViewById<ImageView>(R.id.ivTag).visibility = View.GONE
        }

        llCoupons.addView(inflate)


    }


    /**
     * The check avoids unregistering a subscriber that onShow never registered.
     */
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

}
