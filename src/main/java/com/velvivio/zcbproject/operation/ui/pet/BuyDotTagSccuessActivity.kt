/*
 * Shows the outcome of paying for a dog tag order with a redeem code, and may offer a coupon
 * afterward. initView registers with EventBus, shows a loading state and calls loadOrderDetail.
 * That call fetches the payment result, switches the retry view to content or error, and fills in
 * the redeem code and QR image. For order type 1, it also asks for coarse location, resolves a
 * city from the open-city list, queries a coupon activity for that city and may show a gift
 * dialog. A matching ReceiveActivityCouponEvent dismisses that dialog, and onDestroy unregisters
 * from EventBus.
 */
package com.velvivio.zcbproject.operation.ui.pet

import android.Manifest
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.zalritra.restlib.RestCallback
import com.tbruyelle.rxpermissions2.RxPermissions
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.bean.RedeemcodePaySuccessBean
import com.velvivio.lbpet.base.config.RegionUrls
import com.velvivio.lbpet.base.dto.ActivityCouponDetailDto
import com.velvivio.lbpet.base.dto.OpenCityListDto
import com.velvivio.lbpet.base.event.EvsDogRecordOnrefreshModel
import com.velvivio.lbpet.base.event.ReceiveActivityCouponEvent
import com.velvivio.lbpet.base.model.AuthInfoModel
import com.velvivio.lbpet.base.model.CouponActivityModel
import com.velvivio.lbpet.base.model.OrderDetailModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.rest.entity.BaseReq
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.utils.CommonUtils
import com.velvivio.lbpet.base.utils.LocationHelper
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.lbpet.base.widgets.dialogs.NewUserGiftDialog
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcj_common_libs.utils.Logger
import com.velvivio.zcj_common_libs.widgets.retryview.RetryView
import com.velvivio.zcj_common_libs.widgets.retryview.RetryViewCallback
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode

/**
 * 购买狗牌，兑换码支付成功界面
 */
class BuyDotTagSccuessActivity : CommBaseActivity() {

    /**
     * Created on the first showCouponDialog call and reused after that; onEvent dismisses it once
     * the matching gift has been received.
     */
    private var couponDialog: NewUserGiftDialog? = null
    /**
     * Attached over layout_data in initView; it moves from loading to content or error as
     * loadOrderDetail's request finishes.
     */
    var retryView: RetryView? = null

    /**
     * Read from the "action" extra, and stays 0 when the intent has no extras or no such key;
     * showRedeemCode uses it to pick which sections to show.
     */
    var actionType = 0


    override fun getLayoutId(): Int {
        return R.layout.operation_activity_buy_dogtag_layout
    }

    override fun initData() {

    }

    /**
     * Registration must come before any request starts, so that coupon events reaching onEvent are
     * not missed; onDestroy undoes it.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        retryView = RetryView.attach(findViewById<LinearLayout>(R.id.layout_data), RetryLayoutCallback())
        retryView?.showLoading()

        findViewById<CustomTitleBar>(R.id.titbar).backImageView?.setOnClickListener { v ->
            if (!intent.getBooleanExtra("check", false)) {
                val evsDogRecordOnrefreshModel = EvsDogRecordOnrefreshModel()
                evsDogRecordOnrefreshModel.orderNo = intent.extras?.getString(
                    RegionUrls.orderNoKey
                ).orEmpty()
                evsDogRecordOnrefreshModel.payCode = 0
                EventBus.getDefault().post(evsDogRecordOnrefreshModel)
            }
            finish()
        }

        if (intent.extras != null) {
            //type
            actionType = intent.extras!!.getInt("action")
        }

        findViewById<CustomTitleBar>(R.id.titbar).title = "详情"

        // Runs after actionType is set, because showRedeemCode reads it when the response arrives.
        loadOrderDetail()

    }

    /**
     * 加载订单明细
     */
    fun loadOrderDetail() {
        // The order number comes from the intent; if it is missing, an empty string is sent
        // instead of null.
        val orderDetailModel = OrderDetailModel()
        orderDetailModel.orderNo = intent.extras?.getString(
            RegionUrls.orderNoKey
        ).orEmpty()

        ApiServiceFactory.create(this@BuyDotTagSccuessActivity)
            .fetchRedeemPaySuccess(orderDetailModel, object :
                RestCallback<RedeemcodePaySuccessBean>() {
                override fun onSuccess(response: RedeemcodePaySuccessBean?) {
                    handleRedeemCodeResult(response as RedeemcodePaySuccessBean)
                }

                fun handleRedeemCodeResult(data: RedeemcodePaySuccessBean) {
                    // orderStatus 0 means the payment is still being processed: the label changes
                    // to a pending message and the code is shown, but no coupon flow starts.
                    if (data.orderStatus == 0) {
                        retryView?.showContent()
                        findViewById<TextView>(R.id.tvSuccessLable).text =
                            "订单支付受理中,请耐心等待"
                        showRedeemCode(data)
                    } else {
                        retryView?.showContent()

                        // Only order type 1 starts the location and coupon flow. It is started
                        // before the cityId check below, so it runs even when that branch returns
                        // early.
                        if (intent.extras!!.getInt(RegionUrls.orderTypeKey) == 1) {
                            requestLocationPermission()
                        }

                        // A login city id below 1 hides the QR image, the code text and the bottom
                        // bar, and shows a bind-later hint. The return skips showRedeemCode, so no
                        // QR image is loaded.
                        if (LocalData.getLoginUser().cityId < 1) {
                            val tvHint = findViewById<TextView>(R.id.tvHint)
                            tvHint.text = "请在收到狗牌后选择狗牌进行绑定"
                            val imgCode = findViewById<ImageView>(R.id.img_code)
                            imgCode.visibility = View.GONE
                            val tvconversioncode =
                                findViewById<TextView>(R.id.tv_conversioncode)
                            tvconversioncode.visibility = View.GONE
                            val llBottom = findViewById<LinearLayout>(R.id.llBottom)
                            llBottom.visibility = View.GONE
                            return
                        } else {
                            showRedeemCode(data)
                        }
                    }
                }

                override fun onError(code: String, errorMsg: String) {
                    super.onError(code, errorMsg)
                    Logger.d(errorMsg)
                    // The error layout from RetryLayoutCallback replaces the loading view.
                    retryView?.showError()
                }
            })
    }

    /**
     * Action 0 hides the QR and bottom sections, and action 2 reveals the pre-sale row with its
     * copy text. Any other value leaves those views as they are in the layout.
     */
    fun showRedeemCode(data: RedeemcodePaySuccessBean) {
        when (actionType) {
            0 -> {
                findViewById<LinearLayout>(R.id.llQrCode).visibility =
                    View.GONE
                findViewById<LinearLayout>(R.id.llBottom).visibility =
                    View.GONE
            }
            2 -> {
                findViewById<LinearLayout>(R.id.llpreSell).visibility =
                    View.VISIBLE
                findViewById<TextView>(R.id.preSell).text =
                    data.productStatusCopywriting.orEmpty()
            }

        }
        val tvconversioncode = findViewById<TextView>(R.id.tv_conversioncode)
        tvconversioncode.setText(data.cardRedeemCode)
        //卡券码为空
        if (data.cardRedeemCode.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.llQrCode).visibility =
                View.GONE
            findViewById<LinearLayout>(R.id.llBottom).visibility =
                View.GONE
        } else {
            val imgCode = findViewById<ImageView>(R.id.img_code)
            ImageLoader.getInstance()
                .loadImage(this@BuyDotTagSccuessActivity, imgCode, data.qrCodeUrl)
        }
        if (!CommonUtils.isApiModCityOpen(LocalData.getLoginUser().cityId)) {
            val dto = AuthInfoModel()
            dto.openCityId = LocalData.getLoginUser().cityId.toString() + ""
        }

    }

    /**
     * 拦截返回事件
     */
    override fun onBackPressed() {
        // Same rule as the title bar's back button: without a true "check" extra, listeners get an
        // EvsDogRecordOnrefreshModel for this order with payCode 0 before the screen closes.
        if (!intent.getBooleanExtra("check", false)) {
            val evsDogRecordOnrefreshModel = EvsDogRecordOnrefreshModel()
            evsDogRecordOnrefreshModel.orderNo = intent.extras?.getString(
                RegionUrls.orderNoKey
            ).orEmpty()
            evsDogRecordOnrefreshModel.payCode = 0
            EventBus.getDefault().post(evsDogRecordOnrefreshModel)
        }
        finish()
    }

    /**
     * 申请定位权限
     */
    fun requestLocationPermission() {
        // The result decides the city id used for the coupon query. If permission is denied, the
        // query falls back to the logged-in user's city id.
        val rxPermissions = RxPermissions(this@BuyDotTagSccuessActivity)
        rxPermissions
            .request(Manifest.permission.ACCESS_COARSE_LOCATION)
            .subscribe { granted ->
                if (granted) {
                    ApiServiceFactory.create(this@BuyDotTagSccuessActivity)
                        .listOpenCities(BaseReq(), object :
                            RestCallback<List<OpenCityListDto>>() {
                            override fun onSuccess(dto: List<OpenCityListDto>?) {
                                val mCity = when {
                                    // An empty located city gives 0, and so the logged-in user's
                                    // city id is used.
                                    TextUtils.isEmpty(
                                        LocationHelper.getInstance()
                                            .city
                                    ) -> 0
                                    else -> {
                                        val city =
                                            LocationHelper.getInstance()
                                                .city
                                        // Drops the last character of the located name before
                                        // comparing. For example, a located "Abcx" is matched as
                                        // "Abc" against the open-city names. The earlier isEmpty
                                        // check keeps length - 1 from going negative.
                                        val substring =
                                            city.substring(
                                                0, city.length - 1
                                            )
                                        when {
                                            (dto as List<OpenCityListDto>).size - 1 >= 0 -> {
                                                var result = 0
                                                // The first name match wins. If nothing matches, the
                                                // last pass sets the first city's id. For example,
                                                // with names [A, B, C] and located "B", the result
                                                // is B's id; with located "D", it is A's id.
                                                for (i in 0..(dto.size - 1)) {
                                                    // match the located city name, else fall back to the first open city
                                                    if (dto[i].name == substring) {
                                                        result = dto[i].id
                                                        break
                                                    }
                                                    if (i == dto.size - 1) {
                                                        result = dto[0].id
                                                    }
                                                }
                                                result
                                            }
                                            else -> 0
                                        }
                                    }
                                }
                                when {
                                    // A resolved id of 0 or less falls back to the logged-in
                                    // user's city id.
                                    mCity > 0 -> receiveCouponForCity(mCity)
                                    else -> receiveCouponForCity(LocalData.getLoginUser().cityId)
                                }
                            }

                        })
                } else {
                    receiveCouponForCity(LocalData.getLoginUser().cityId)
                }
            }
    }

    fun receiveCouponForCity(cityId: Int) {
        //获得优惠券活动
        val receiveActivityModel = CouponActivityModel()
        receiveActivityModel.cityId = cityId
        // Type 5 is the same value that onEvent checks before dismissing the dialog.
        receiveActivityModel.issueType = 5
        ApiServiceFactory.create(this).queryActivityCoupon(
            receiveActivityModel, object :
                RestCallback<ActivityCouponDetailDto>() {
                override fun onSuccess(dto: ActivityCouponDetailDto?) {
                    handleCoupon(dto)
                }

                fun handleCoupon(dto: ActivityCouponDetailDto?) {
                    Log.d("mira", dto.toString())
                    // No dialog appears when there is no activity or the coupon has already been
                    // received.
                    if (dto == null || dto.isReceive) return
                    showCouponDialog(dto)
                }

                override fun onError(code: String, errorMsg: String) {
                    super.onError(code, errorMsg)


                }
            })
    }


    private fun showCouponDialog(dto: ActivityCouponDetailDto?) {
        if (null == dto) return
        // The listener is bound only when the dialog is first created, so it keeps the dto from
        // that first call. Later calls update only the image and giftId.
        if (couponDialog == null) {
            couponDialog = NewUserGiftDialog(this)
            couponDialog!!.listener = CouponDialogCallback(dto, this)
        }
        couponDialog!!.setImageUrl(dto.picTip)
        // giftId is what onEvent compares against an incoming event's id.
        couponDialog!!.giftId = dto.id.toLong()
        couponDialog!!.show()
    }

    class CouponDialogCallback(
        private val dto: ActivityCouponDetailDto,
        private val activity: BuyDotTagSccuessActivity
    ) : NewUserGiftDialog.GetGiftListener {
        override fun onGetClick() {
            // Any exception from parsing the id or opening the route is printed and swallowed, so
            // the tap cannot crash the screen.
            try {
                val id = dto.id.toLong()
                OperationRouter.openDiscountDetail(activity, id)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onEvent(event: ReceiveActivityCouponEvent) {
        // The dialog is dismissed only for a type 5 event whose id matches the shown gift's id.
        // Null ids and events for other gifts are ignored.
        if (couponDialog != null && event.id != null && event.id == couponDialog?.giftId && event.type == 5) {
            couponDialog?.dismiss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        private const val REQUEST_CODE = 199
    }


    /**
     * Gives the loading, error and empty layouts that retryView swaps in over layout_data.
     */
    class RetryLayoutCallback : RetryViewCallback() {
        override fun getLoadingLayoutId(): Int {
            return R.layout.base_loading
        }

        override fun getErrorLayoutId(): Int {
            return R.layout.base_error_retry
        }

        override fun getEmptyLayoutId(): Int {
            return R.layout.base_empty
        }

    }


}
