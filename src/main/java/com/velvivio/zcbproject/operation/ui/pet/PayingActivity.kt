/*
 * Runs a checkout screen: it fetches an existing order by number or creates one for a product,
 * shows it, then gets WeChat payment parameters from the server and passes them to the WeChat SDK.
 * initView must run before loadOrder, and fillOrderInfo must run before submitting, since it
 * builds the payment request. The payment outcome comes back through the shared
 * CommBaseApplication.wxCode, read in onResume, which leads on to BuySuccessActivity. Both back
 * paths post the order number and last code on EventBus.
 */
package com.velvivio.zcbproject.operation.ui.pet

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.zalritra.restlib.RestCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.CommBaseApplication
import com.velvivio.lbpet.base.bean.OrderBean
import com.velvivio.lbpet.base.bean.getPaydataBean
import com.velvivio.lbpet.base.constants.Constants
import com.velvivio.lbpet.base.config.RegionUrls
import com.velvivio.lbpet.base.event.EvsDogRecordOnrefreshModel
import com.velvivio.lbpet.base.event.EvsPayCodeModel
import com.velvivio.lbpet.base.model.CreateOrderModel
import com.velvivio.lbpet.base.model.GetPaydataModel
import com.velvivio.lbpet.base.model.OrderDetailModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.order.BuySuccessActivity
import com.velvivio.zcj_common_libs.image.PriceUtils
import com.velvivio.zcj_common_libs.utils.DateUtils
import com.velvivio.zcj_common_libs.utils.WeChatUtils
import de.greenrobot.event.ThreadMode
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation/paying")
class PayingActivity : CommBaseActivity() {
    //region 变量定义

    @JvmField
    var productId: Int = 0


    /**
     * Sent to createOrder only when above zero; otherwise the CreateOrderModel field is left
     * unset.
     */
    @JvmField
    var insuranceProductId: Int = 0

    /**
     * Forwarded unchanged to BuySuccessActivity as the action extra.
     */
    @JvmField
    var action: Int = 0

    /**
     * A non-empty value when loadOrder runs means an existing order is fetched instead of a new
     * one being created; fillOrderInfo then replaces it with the server's number.
     */
    @JvmField
    var orderNo: String? = ""

    /**
     * Set in initView; isWxAppSupported and startWxPay dereference it with !!.
     */
    private var wxApi: IWXAPI? = null

    private val checkWhat = 0

    fun getCheckWhat():Int{
        return checkWhat
    }
    private val pollWhat = 1

    fun getPollWhat():Int{
        return pollWhat
    }

    private var orderBean: OrderBean? = null

    private var couponId: Int = 0

    private var paydataModel: GetPaydataModel? = null

    private var payType = 1

    private val resultHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            val id = msg.what
            if (id == checkWhat) {

            } else if (id == pollWhat) {
                jumpToSuccess()
            }
        }
    }

    /**
     * Starts at -1000, the value onResume also resets the shared wxCode to; it holds the wxCode
     * seen at the last onResume.
     */
    private var payCode = -1000

    //endregion 变量定义

    override fun getLayoutId(): Int {
        return R.layout.operation_activity_paying_layout
    }


    fun setOrderBean(orderBean: OrderBean?) {
        this.orderBean = orderBean
    }


    //region 自定义Function


    /**
     * 判断手机是否安装微信，并且微信版本支持支付
     */
    private fun isWxAppSupported(): Boolean {
        // WeChat must be installed and report an API level above the fixed threshold; otherwise
        // startWxPay shows a toast and returns.
        return wxApi!!.isWXAppInstalled() && wxApi!!.getWXAppSupportAPI() > 570425345
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to the foreground but unregistering happens only in
        // onDestroy, so this keeps one registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }


    override fun initView() {
        // Injection runs first; the reads below then replace productId, action and orderNo from
        // the RegionUrls keys, while insuranceProductId keeps the injected value.
        ARouter.getInstance().inject(this)
        findViewById<CustomTitleBar>(R.id.titbar).setTitle("确认订单")
        wxApi = WXAPIFactory.createWXAPI(this, WeChatUtils.APP_ID)
        wxApi?.registerApp(WeChatUtils.APP_ID)
        // Throws if the activity was started with no extras; a missing key gives 0.
        productId = intent.extras!!.getInt(RegionUrls.productIdKey)
        action = intent.extras?.getInt("action", 0)?:0
        // A missing order number becomes an empty string, which loadOrder treats as a request to
        // create a new order.
        orderNo = intent.extras?.getString(RegionUrls.orderNoKey)?: ""
        setRetryView(findViewById<LinearLayout>(R.id.layout_data))
        retryView.showLoading()
        loadOrder()
    }

    /**
     * Both branches store the result with setOrderBean and fill the views; a failed fetch shows
     * the empty state, while a failed creation shows the error state.
     */
    fun loadOrder() {
        if (!orderNo.isNullOrEmpty()) {
            // The number sent is re-read from the intent extras, not taken from the field checked
            // above.
            val orderNo = intent.extras!!.getString(RegionUrls.orderNoKey)
            val model = OrderDetailModel()
            model.orderNo = orderNo
            ApiServiceFactory.create(this).fetchOrderInfo(model, object : RestCallback<OrderBean>() {
                override fun onSuccess(data: OrderBean?) {
                    // A successful call with no body counts as an empty order, not an error.
                    if (data == null) {
                        retryView.showEmpty()
                    } else {
                        setOrderBean(data)
                        retryView.showContent()
                        fillOrderInfo()
                    }
                }

                override fun onError(code: String, errorMsg: String) {
                    super.onError(code, errorMsg)
                    retryView.showEmpty()
                    ToastUtils.showToastInternal(errorMsg)
                }
            })
        } else {
            val model = CreateOrderModel()
            model.productId = productId.toLong()
            if (insuranceProductId > 0) {
                model.insuranceProductId = insuranceProductId.toLong()
            }
            ApiServiceFactory.create(this).createOrder(model, object : RestCallback<OrderBean>() {
                override fun onSuccess(data: OrderBean?) {
                    if (data == null) {
                        retryView.showEmpty()
                        return
                    }
                    setOrderBean(data)
                    fillOrderInfo()
                    retryView.showContent()
                }

                override fun onError(code: String, errorMsg: String) {
                    super.onError(code, errorMsg)
                    retryView.showError()
                    ToastUtils.showToastInternal(errorMsg)
                }
            })
        }
    }


    /***
     * 填充订单信息
     */
    @SuppressLint("SetTextI18n")
    fun fillOrderInfo() {
        findViewById<TextView>(R.id.tv_ordercode).setText(orderBean?.orderNo)
        // From here orderNo holds the server's number, which the back paths report; the !! throws
        // if no order was stored.
        orderNo = orderBean!!.orderNo
        findViewById<TextView>(R.id.tv_createtime).setText(DateUtils.formatTime(orderBean!!.orderTime))
        findViewById<TextView>(R.id.tv_name).setText(orderBean!!.productName)
        // Each amount is formatted in its own try, so one bad amount does not stop the other from
        // showing.
        try {
            findViewById<TextView>(R.id.tv_order_pirce).setText(
                ("￥" + PriceUtils.formatPrice("" + orderBean!!.price))
            )
        } catch (exception: Exception) {
            exception.printStackTrace()
            ToastUtils.showToastInternal(" 应付金额--金额格式异常")
        }
        try {
            findViewById<TextView>(R.id.tv_pay_price).setText(
                ("￥" + PriceUtils.formatPrice("" + orderBean!!.realAmount))
            )
        } catch (exception: Exception) {
            exception.printStackTrace()
            ToastUtils.showToastInternal(" 实付金额---金额格式异常")
        }
        // A fresh request is built per loaded order, with the order number as orderId and appType
        // 1; the submit button sends this object.
        paydataModel = GetPaydataModel()
        if (paydataModel != null) {
            paydataModel!!.orderId = orderBean?.orderNo
        }
        if (paydataModel != null) {
            paydataModel!!.appType = 1
        }
        // A null order or a null userCouponId both give 0; otherwise the coupon id is converted to
        // Int.
        couponId = if (orderBean == null) 0 else orderBean!!.userCouponId?.toInt() ?: 0
    }

    //endregion 自定义Function

    //region 基类继承方法

    override fun initListener() {
        bindClickListeners()
    }

    //endregion 基类继承方法

    //region 事件注册
    fun jumpToSuccess() {
        // Finishes after starting BuySuccessActivity, so going back from the success screen skips
        // this one.
        val bundle = Bundle()
        bundle.putString(Constants.KEY_ORDER_NO, orderBean?.orderNo)
        bundle.putInt("action", action)
        val intent = Intent(this, BuySuccessActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
        finish()
    }

    fun bindClickListeners() {
        // Mirrors onBackPressed: posts the order number and payCode on EventBus, then closes.
        findViewById<CustomTitleBar>(R.id.titbar).backImageView?.setOnClickListener {
            val evsDogRecordOnrefreshModel = EvsDogRecordOnrefreshModel()
            evsDogRecordOnrefreshModel.orderNo = orderNo
            evsDogRecordOnrefreshModel.payCode = payCode
            EventBus.getDefault().post(evsDogRecordOnrefreshModel)
            finish()
        }
        // Sets payType to 1 and requests payment parameters for paydataModel, so it depends on
        // fillOrderInfo having run; on success they go straight to startWxPay.
        findViewById<TextView>(R.id.tv_sumbit).setOnClickListener {
            payType = 1
            findViewById<ImageView>(R.id.imgAlipay).setImageResource(R.mipmap.ic_unselect)
            findViewById<ImageView>(R.id.imgAlipay).setImageResource(R.mipmap.ic_select)
            ApiServiceFactory.create(this).fetchWxPayParams(paydataModel, object : RestCallback<getPaydataBean>() {
                override fun onSuccess(getPaydataBean: getPaydataBean) {
                    startWxPay(getPaydataBean)
                }

                override fun onError(code: String, errorMsg: String) {
                    super.onError(code, errorMsg)
                    ToastUtils.showToastInternal(errorMsg)
                }
            })
        }
        findViewById<ImageView>(R.id.imgAlipay).setOnClickListener {
            payType = 0
            val imgWeixinView = findViewById<ImageView>(R.id.imgWeixin)
            imgWeixinView.setImageResource(R.mipmap.ic_select)
        }
    }

    //endregion 事件注册

    //region 事件回调 EventBus ...
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun CodeCallBackEvent(model: EvsPayCodeModel) {
        // Any incoming code disables the submit button; a non-zero code also closes the screen, so
        // only code 0 leaves it open with the button disabled.
        val submitTextView = findViewById<TextView>(R.id.tv_sumbit)
        submitTextView.isEnabled = false
        if (model.code != 0) {
            finish()
        }
    }
    //endregion 事件回调 EventBus ...

    //region 系统自带方法相关逻辑


    /**
     * 回到此页面时检查微信支付结果
     */
    override fun onResume() {
        super.onResume()
        // isPay is cleared on every resume. A wxCode of 0 shows a toast, resets the shared code to
        // -1000 so a later resume does not repeat it, and posts pollWhat after 1 ms, so
        // jumpToSuccess runs after onResume returns.
        CommBaseApplication.isPay = false
        payCode = CommBaseApplication.wxCode
        if (CommBaseApplication.wxCode == 0) {
            ToastUtils.showToast("支付成功")
            CommBaseApplication.wxCode = -1000
            resultHandler!!.sendEmptyMessageDelayed(pollWhat, 1)
        }
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
    }

    //微信支付
    fun startWxPay(data: getPaydataBean) {
        // Any exception while building or sending the request shows a failure toast instead of
        // propagating; toasts go through runOnUiThread.
        try {
            if (!isWxAppSupported()) {
                CommBaseApplication.runOnUiThread {
                    ToastUtils.showToastInternal("您未安装最新版本微信，不支持微信支付，请安装或升级微信版本")
                }
                return
            }
            val request = PayReq()
            request.appId = data.appId
            request.partnerId = data.partnerId
            request.prepayId = data.prepayId
            request.nonceStr = data.nonceStr
            request.timeStamp = data.timeStamp
            request.packageValue = data.packageValue
            request.sign = data.sign
            // The outcome is read later from CommBaseApplication.wxCode in onResume.
            wxApi!!.sendReq(request)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("------", "-------" + e.message)
            CommBaseApplication.runOnUiThread {
                ToastUtils.showToast("数据异常，支付失败")
            }
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Same notification as the title-bar back arrow, sent before the default back handling
        // closes the screen.
        val evsDogRecordOnrefreshModel = EvsDogRecordOnrefreshModel()
        evsDogRecordOnrefreshModel.orderNo = orderNo
        evsDogRecordOnrefreshModel.payCode = payCode
        EventBus.getDefault().post(evsDogRecordOnrefreshModel)
        super.onBackPressed()
    }
    //endregion 系统自带方法相关逻辑

}
