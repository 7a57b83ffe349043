/*
 * Hosts an H5 page in a bridged WebView and answers the page's native requests: login info, image
 * pick and upload, titles, pet card navigation, GPS point or address, and order data. initView
 * configures the WebView and registers every bridge handler by name. Some answers arrive later,
 * from an activity result, a permission prompt, a network reply or an EventBus event. For those,
 * the handler keeps the page's response callback in a field until the answer comes. The retry view
 * shows loading until a page finishes or the page calls nativeShowContent. Back presses on URLs
 * containing both "pethost.example" and "zcb" go to the page's jsBack handler instead of native
 * navigation.
 */
package com.velvivio.zcbproject.operation.ui.pet

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.View
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Toast

import cn.zalritra.restlib.RestCallback

import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gzsll.jsbridge.WVJBWebView
import com.lwkandroid.imagepicker.data.ImageBean
import com.lwkandroid.imagepicker.data.ImagePickType
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.bean.BuyOrderListBean
import com.velvivio.lbpet.base.bean.RedeemcodePaySuccessBean
import com.velvivio.lbpet.base.bean.ShareBean
import com.velvivio.lbpet.base.dto.PetCardPageDto
import com.velvivio.lbpet.base.dto.PutImageDto
import com.velvivio.lbpet.base.event.AdressSearchSuccEvent
import com.velvivio.lbpet.base.event.EditPetInfoSuccess
import com.velvivio.lbpet.base.model.DiscountModel
import com.velvivio.lbpet.base.model.PetCardPageModel
import com.velvivio.lbpet.base.model.FileRecognitionBase64Model
import com.velvivio.lbpet.base.model.PutImageModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.router.account.AccountRouter
import com.velvivio.lbpet.base.router.operation.OperationRouter
import com.velvivio.lbpet.base.utils.CommonUtils
import com.velvivio.lbpet.base.utils.DialogUtils
import com.velvivio.lbpet.base.utils.ImagePickerUtils
import com.velvivio.lbpet.base.utils.LocationHelper
import com.velvivio.lbpet.base.utils.ShareHelper
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.zcbproject.bean.PayBean
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.TitleBarBinder
import com.velvivio.zcbproject.operation.ui.content.AddressSearchActivity
import com.velvivio.zcj_common_libs.utils.DensityUtils
import com.velvivio.zcj_common_libs.image.FileUtils
import com.velvivio.zcj_common_libs.image.LogUtils
import com.velvivio.zcj_common_libs.utils.Logger

import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.operation_cert_web_view_layout.*

import org.json.JSONObject
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * Registered under this ARouter path. The route's "url" and "shareBean" extras are copied onto the
 * fields below when inject runs.
 */
@Route(path = "/operation/cert_webview")
class CertWebviewActivity : CommBaseActivity() {
    /**
     * Set by ARouter inject and again from the "url" extra in initData, then loaded into the
     * WebView.
     */
    lateinit var url: String
    @JvmField
    var shareBean : ShareBean? = null
    /**
     * Set by the certify upload handler and cleared by the plain one. With uploadType "police" it
     * picks the recognition route over the pet image route.
     */
    private var isCertify:Boolean = false
    private var uploading:Boolean = false
    /**
     * Only one image request is tracked. A second upload call replaces this before the first
     * finishes, so the reply goes to the newer page callback.
     */
    private var uploadCallback: WVJBWebView.WVJBResponseCallback?=null
    /**
     * Never cleared after use, so every later AdressSearchSuccEvent goes to the last page callback
     * that asked for an address.
     */
    private var gpsCallback: WVJBWebView.WVJBResponseCallback?=null
    /**
     * This field and gpsAddressPending hold GPS requests waiting on the location permission
     * prompt. onPermissionResult reads and clears both.
     */
    private var gpsPointCallback: WVJBWebView.WVJBResponseCallback?=null
    private var gpsAddressPending = false
    /**
     * Set by nativeOrderPage and answered from onPaying when a RedeemcodePaySuccessBean event
     * arrives.
     */
    private var payCallback: WVJBWebView.WVJBResponseCallback?=null
    /**
     * Becomes true only when the page calls nativeShowContent. onBackPressed checks it before
     * forwarding back to the page.
     */
    private var contentShown = false
    /**
     * Start time of the current page load, read and reset in onPageFinished to log load time.
     */
    private var pageStartTime:Long = 0
    /**
     * Time of the last accepted nativeToMyPetCart call, used to drop repeats within one second.
     */
    private var lastClickTime:Long = 0
    private var uploadType = ""
    /**
     * Defaults to 1. handleUploadCertifyImg overwrites this and cardType with optInt, which gives
     * 0 when the key is missing.
     */
    private var faceType= 1
    private var cardType= 1
    /**
     * Request code for the system location settings screen. onActivityResult re-initialises
     * location when that screen returns.
     */
    private val locationRequestCode:Int = 1315
    private val tag:String = "CertWebviewActivity"
    /**
     * Latest title reported by the page. share() uses it when shareBean has no title.
     */
    private var titleText = ""

    private var defaultTitle = ""

    /**
     * Unregisters before posting EditPetInfoSuccess, so only other subscribers receive it. It is
     * posted however this screen closes.
     */
    override fun onDestroy() {
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
        EventBus.getDefault().post(EditPetInfoSuccess())
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.operation_cert_web_view_layout
    }

    override fun initView() {
        // Only warns; the page still loads and the retry view handles what follows.
        if (!CommonUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast("网络异常，请检查网络连接！")
        }
        TitleBarBinder.with(this).bind(webview, titbar)

        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)

        titbar.setTitle("")
        titbar.setBack {
            // On URLs containing both markers, the page gets a jsBack call and handles back
            // itself, and native history and finish are skipped. Unlike onBackPressed, this check
            // does not wait for contentShown.
            if(webview.getUrl() != null && webview.getUrl().contains("pethost.example") && webview.getUrl().contains("zcb")) {
                callHandler("jsBack", "JS_BACK"){
                    data ->
                    Logger.log("nora jsBack callback")
                }
                Logger.log("nora title back url:${webview.getUrl()}")
                return@setBack
            }

            // Otherwise the title bar's back walks web history first and closes the screen only
            // when none is left.
            if (webview.canGoBack()) {
                webview.goBack()
            } else {
                finish()
            }
            Logger.log("nora title back url:${webview.getUrl()}")
        }
        // Copies the url and shareBean extras onto the fields through the generated syringe.
        ARouter.getInstance().inject(this)
        // Location is initialised up front so GPS points can be read later. The same two calls
        // repeat after the settings screen returns or a permission is granted.
        LocationHelper.getInstance().init(this, null)
        LocationHelper.getInstance().setLocationMode(2)

        // The retry view covers llContent and stays on loading until onPageFinished or
        // nativeShowContent switches it to content.
        setRetryView(llContent)
        retryView.showLoading()

        val ws = webview.getSettings()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW)
        }

        /**
         * 开启应用缓存
         */
        ws.setAppCacheEnabled(true)

        /**
         * 设置缓存的模式
         */
        ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK)
        ws.setSupportZoom(true)//支持放大缩小
        ws.setBuiltInZoomControls(false)//不显示缩放工具
        ws.setUseWideViewPort(true)//支持 viewport
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)//单列布局
        ws.setLoadWithOverviewMode(true)

        /**
         * 开启 DOM Storage
         */
        ws.setDomStorageEnabled(true)
        ws.setAllowFileAccess(true)
        // JavaScript must be on for the page to reach the bridge handlers registered below.
        ws.setJavaScriptEnabled(true)

        // CertWebViewClient extends the bridge's own client and calls super, so bridge traffic
        // still passes through it while it adds tel: handling and load timing.
        webview.setWebViewClient(CertWebViewClient(webview))

        webview.setWebChromeClient(object : WebChromeClient() {
            // Replaces the WebView alert with a native dialog. The key listener returns true for
            // every key, so back cannot dismiss it and only the button closes it. result.confirm()
            // runs at once, so the page's alert() returns without waiting for the user.
            override fun onJsAlert(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                val builder: AlertDialog.Builder = AlertDialog.Builder(view?.context)
                builder.setMessage(message)
                    .setPositiveButton("确定") { dialog, which ->
                    }
                builder.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event -> true })
                builder.create().show()
                result?.confirm()
                return true
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                titleText = title ?: ""
            }
        })

        webview.requestFocusFromTouch();

        // Each name below is what the page calls. The handler gets the page's data and a callback
        // for replying, and handlers that never invoke the callback leave that request unanswered.
        webview.registerHandler("nativeGetLoginInfo") {
                data, callback ->  handleGetLoginInfo(data, callback)
        }

        webview.registerHandler("nativeUploadImg") {
                data, callback -> handleUploadImg(data, callback)
        }

        webview.registerHandler("nativeUploadCertifyImg") { data, callback -> handleUploadCertifyImg(data, callback)}

        webview.registerHandler("nativeFinish") { data, callback -> handleFinish(data, callback)}

        webview.registerHandler("nativeSetTitle") { data, callback -> handleSetTitle(data, callback)}

        webview.registerHandler("nativeAddOrUpdatePet") { data, callback -> handleAddOrUpdatePet(data, callback)}

        webview.registerHandler("nativeToMyPetCart") { data, callback -> handleToMyPetCart(data, callback)}

        webview.registerHandler("nativeLogin") { data, callback -> handleLogin(data, callback)}
        /**
         * H5 通知原生显示页面内容
         */
        webview.registerHandler("nativeShowContent") { data, callback -> handleShowContent(data, callback)}
        webview.registerHandler("nativeGetGpsAddress"){data, callback -> handleGetGpsAddress(data, callback)}
        webview.registerHandler("nativeGetGpsPoint"){data, callback -> handleGetGpsPoint(data, callback)}

        webview.registerHandler("nativeOrderPage"){data, callback -> handleOrderPage(data, callback)}

    }

    override fun initData() {
        url = intent.getStringExtra("url")
        // Starting the timer just before loadUrl lets onPageFinished log how long the first page
        // took.
        pageStartTime = System.currentTimeMillis()
        webview.loadUrl(url)

        // A non-empty "title_name" extra replaces the empty title set in initView.
        val titleName = intent.getStringExtra("title_name")
        if (titleName != null && titleName.isNotEmpty()) {
            titbar.setTitle(titleName)
        }
        // The right text view is made visible only when a shareBean came with the route.
        // setupShareButton then sets its text and click.
        if(shareBean != null)
            titbar.rightTextView?.visibility = View.VISIBLE

        setupShareButton()
    }

    private fun setupShareButton() {
        titbar.setRightText("分享") { v -> share() }
    }

    /**
     * Does nothing without shareBean. The title falls back to the page's last reported title when
     * the bean's title is null or empty. Url, image and description come from the bean as they
     * are.
     */
    fun share() {
        if (shareBean != null) {
            ShareHelper.getInstance().shareWithUrl(
                this,
                if ((shareBean?.title ?: "").isEmpty()) titleText else shareBean?.title,
                shareBean?.url,
                shareBean?.imgurl,
                shareBean?.desc
            )
        }
    }

    /**
     * Replies with the stored web user string. If none is stored, it opens login instead, and the
     * page gets no reply to this request.
     */
    private fun handleGetLoginInfo(data: Any?, callback: WVJBWebView.WVJBResponseCallback) {
        val userInfo = LocalData.getWebUser()
        if (userInfo.isNullOrBlank()) {
            AccountRouter.navigateLogin(this)
        } else {
            callback.callback(userInfo)
        }
    }

    /**
     * Remembers the callback and "type" for the later upload, then lets the user pick camera or
     * album. JSONObject throws JSONException if data is not a JSON object string. A missing "type"
     * gives "", and a missing "cut" gives false, meaning no crop.
     */
    private fun handleUploadImg(data: Any, callback: WVJBWebView.WVJBResponseCallback) {
        uploadCallback = callback
        val json = JSONObject(data.toString())
        Logger.d("nativeUploadImg -> $json")
        uploadType = json.optString("type")
        val isCut = json.optBoolean("cut")
        isCertify = false
        showImagePicker(isCut)
    }

    /**
     * Same as nativeUploadImg, but it also records "face" and "cardType" and sets isCertify. A
     * "police" upload then goes to the recognition route.
     */
    private fun handleUploadCertifyImg(data: Any, callback: WVJBWebView.WVJBResponseCallback) {
        uploadCallback = callback
        val json = JSONObject(data.toString())
        Logger.d("nativeUploadCertifyImg -> $json")
        uploadType = json.optString("type")
        val isCut = json.optBoolean("cut")
        faceType = json.optInt("face")
        cardType = json.optInt("cardType")
        isCertify = true
        showImagePicker(isCut)
    }

    private fun handleFinish(data: Any?, callback: WVJBWebView.WVJBResponseCallback) {
        finish()
    }

    /**
     * The title is whatever data.toString() gives, so non-string payloads show their string form.
     */
    private fun handleSetTitle(data: Any, callback: WVJBWebView.WVJBResponseCallback) {
        titbar.setTitle(data.toString())
    }

    private fun handleAddOrUpdatePet(data: Any?, callback: WVJBWebView.WVJBResponseCallback) {
        EventBus.getDefault().post(EditPetInfoSuccess())
    }

    /**
     * Debounce example: an accepted call at 5000 ms and a call at 5600 ms differ by 600, not over
     * 1000, so the second is dropped. A call at 6100 ms differs by 1100 and goes through.
     */
    private fun handleToMyPetCart(data: Any?, callback: WVJBWebView.WVJBResponseCallback) {
        val now = System.currentTimeMillis()
        if (now - lastClickTime > 1000L) {
            lastClickTime = now
            queryPetCards()
        } else {
            Logger.log("点击过快")
        }

    }

    /**
     * Asks for the first 20 pet cards. If any exist, or the request fails, it opens the pet cart.
     * If none exist, it goes on to check buy orders.
     */
    private fun queryPetCards() {
        val petCardPageModel = PetCardPageModel()
        petCardPageModel.pageNo = 1
        petCardPageModel.pageSize = 20

        showProgressDialog()
        ApiServiceFactory.create(this).getPetCardPage(petCardPageModel, object : RestCallback<PetCardPageDto>() {
            override fun onSuccess(data: PetCardPageDto?) {
                onPetCardPage(data)
            }

            override fun onError(code: String?, errorMsg: String?) {
                super.onError(code, errorMsg)
                dismissProgressDialog()

                openPetCart()
            }

            private fun onPetCardPage(dto: PetCardPageDto?) {
                dismissProgressDialog()

                // A null dto, null content and an empty list all count as having no card.
                if (dto == null || dto.content == null || dto.content.size <= 0) {
                    queryBuyOrders()
                } else {
                    openPetCart()
                }
            }
        })
    }

    private fun openPetCart(){
        var bundle = Bundle()
        bundle.putInt("pet_card_flag", 0)
        ARouter.getInstance().build("/operation/my/pet_cart").with(bundle).navigation(this)
    }

    /**
     * Fetches the first 100 buy orders with status -1 and productType 1 in the condition. Any
     * error goes straight to openLogin.
     */
    private fun queryBuyOrders() {
        val model = DiscountModel()
        model.page = 1
        model.pagesize = 100
        val condition = HashMap<String, Any>()
        condition["status"] = -1
        condition["productType"] = 1
        model.setCondition(condition)

        ApiServiceFactory.create(this).getBuyOrderList(model, object: RestCallback<BuyOrderListBean>(){
            override fun onSuccess(data: BuyOrderListBean?) {
                onBuyOrders(data)
            }

            override fun onError(code: String?, errorMsg: String?) {
                openLogin()
            }
        })
    }

    private fun openLogin() {
        OperationRouter.navigatePetCardGoodList(this)
    }

    /**
     * Opens the buy record list as soon as one order has status 0, 1 or 2, and returns. Otherwise,
     * including a null bean or no orders, it calls openLogin. Example: statuses [3, 1] stop at the
     * second order and open the record list.
     */
    private fun onBuyOrders(bean: BuyOrderListBean?) {
        if (bean != null && bean.content != null && bean.content.size > 0) {
            bean.content.forEach {
                if (it.status == 0 || it.status == 1 || it.status == 2) {
                    OperationRouter.navigatePetBuyRecordList(this)
                    return
                }
            }
            openLogin()
        } else {
            openLogin()
        }
    }

    /**
     * The album choice opens the picker directly. The camera choice first requests CAMERA and
     * opens the camera only after PermissionObserver sees a grant.
     */
    private fun showImagePicker(isCut: Boolean){
        DialogUtils.showUploadVideoDialog(this, "拍照", "从手机相册选择", object : DialogUtils.UploadChoiceListener {
            override fun onPhone() {
                openAlbum(isCut)
            }

            override fun onCamera() {
                RxPermissions(this@CertWebviewActivity).requestEach(Manifest.permission.CAMERA)
                    .subscribe(PermissionObserver(this@CertWebviewActivity, isCut))
            }
        })
    }

    /**
     * requestEach emits one Permission per requested permission, so with only CAMERA asked there
     * is one onNext. A denial that can still show a rationale and any other denial get different
     * toasts. Only a grant reaches onLocationPermission, carrying the crop choice.
     */
    class PermissionObserver(private val activity: CertWebviewActivity, private val isCut: Boolean) : Observer<Any> {

        override fun onComplete() {

        }

        override fun onSubscribe(d: Disposable) {

        }

        override fun onNext(o: Any) {
            val p = (o as Permission)
            handlePermission(p)
        }

        private fun handlePermission(p: Permission) {
            if (p.shouldShowRequestPermissionRationale) {
                ToastUtils.showToast("开启相机，请授予权限")
            } else if (!p.granted) {
                ToastUtils.showToast("开启相机，请前往权限管理中授予权限")
            } else {
                activity.onLocationPermission(isCut)
            }
        }

        override fun onError(e: Throwable) {
        }
    }

    /**
     * Opens the picker in ONLY_CAMERA mode. When cropping, it passes 1, 1 and the screen width as
     * Int for both of the last two arguments.
     */
    fun onLocationPermission(isCut:Boolean){
        val fullWindowGap = DensityUtils.getScreenWidth(this)
        if (isCut){
            ImagePickerUtils.getInstance().pickImageWithCrop(this, ImagePickType.ONLY_CAMERA, true,
                1, 1, fullWindowGap.toInt(), fullWindowGap.toInt())
        } else {
            ImagePickerUtils.getInstance().pickImage(this, ImagePickType.ONLY_CAMERA, true)
        }
    }

    /**
     * Same as onLocationPermission, except the picker type is SINGLE instead of ONLY_CAMERA.
     */
    fun openAlbum(isCut:Boolean){
        val fullWindowGap = DensityUtils.getScreenWidth(this)
        if (isCut){
            ImagePickerUtils.getInstance().pickImageWithCrop(this, ImagePickType.SINGLE, true,
                1 , 1, fullWindowGap.toInt(), fullWindowGap.toInt())
        } else {
            ImagePickerUtils.getInstance().pickImage(this, ImagePickType.SINGLE, true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with request code 111 carry the picked images under "ImageBeans". Results with
        // other codes skip this block.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK && data != null) {   //打开相册或拍照
            var path:String = ""
            val imgList = data.getParcelableArrayListExtra<ImageBean>("ImageBeans")
            // The loop overwrites path each time, so only the last image is used. An empty list
            // leaves path empty and leads to the toast below.
            imgList.forEach {
                path = it.imagePath
            }
            LogUtils.info(tag, "图片地址----：$path")
            if (!TextUtils.isEmpty(path)) {
                // Compression callbacks switch to the UI thread before touching the progress
                // dialog or starting the upload. A null byte array only closes the dialog.
                FileUtils.compress("", path, object : FileUtils.CompressCallback{
                    override fun onStart() {
                        runOnUiThread{
                            showProgressDialog()
                        }
                    }

                    override fun onSuccess(bytes: ByteArray?) {
                        runOnUiThread{
                            dismissProgressDialog()
                            if (null != bytes) {
                                uploadImage(bytes)
                            }
                        }
                    }
                })
            } else {
                ToastUtils.showToast("图片不存在")
            }
        }
        // Returning from location settings re-initialises location. The request that opened
        // settings is not retried here.
        if(requestCode == locationRequestCode){
            ToastUtils.showToast("设置成功")
            LocationHelper.getInstance().init(this, null)
            LocationHelper.getInstance().setLocationMode(2)
        }
    }

    /**
     * NO_WRAP keeps the Base64 text free of line breaks. Routing: "center" goes to putImage.
     * "police" goes to the recognition model when isCertify is set, otherwise to the pet image
     * route. Any other type sends nothing.
     */
    private fun uploadImage(bytes: ByteArray) {
        uploading = true
        val base64 = Base64.encodeToString(bytes, Base64.NO_WRAP)
        val model = PutImageModel()
        model.fileBase64 = base64
        model.suffix = "jpeg"
        if(uploadType == "center"){
            uploadCenterImage(model)
        } else if(uploadType == "police"){
            if (isCertify){
                uploadPoliceImage(base64)
            }else{
                uploadPetImage(model)
            }
        }
    }

    private fun uploadPetImage(model: PutImageModel){
    }

    private fun uploadPoliceImage(base64: String){
        var model = FileRecognitionBase64Model()
        model.fileBase64 = base64
        model.suffix = "jpeg"
        model.type = cardType
        model.face = faceType
    }

    /**
     * Both outcomes end in onImageUploaded, which clears uploading and sends the DTO to the page
     * as JSON. On error it first toasts the server message, and the DTO is null, which Gson writes
     * as the string "null".
     */
    private fun uploadCenterImage(model: PutImageModel){
        ApiServiceFactory.create(this).putImage(model, object : RestCallback<PutImageDto>() {

            override fun onSuccess(data: PutImageDto?) {
                onImageUploaded(data)
            }

            override fun onError(code: String?, errorMsg: String?) {
                LogUtils.debug(tag, errorMsg)
                ToastUtils.showToastInternal(errorMsg)
                super.onError(code, errorMsg)
                onImageUploaded(null)
            }

            fun onImageUploaded(imageDto: PutImageDto?) {
                uploading = false
                LogUtils.debug(tag, Gson().toJson(imageDto))
                uploadCallback?.callback(Gson().toJson(imageDto))
            }
        })
    }

    override fun onBackPressed() {
        // Back goes to the page only after nativeShowContent has set contentShown and the URL
        // contains both markers. Otherwise web history comes first, then the normal activity back.
        if (contentShown) {
            if (webview.url != null && webview.url.contains("pethost.example")
                && webview.url.contains("zcb")) {
                callHandler("jsBack", "JS_BACK"){
                }
                return
            }
        }

        if (webview.canGoBack()) {
            webview.goBack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * An inner class, so it can start activities and read pageStartTime and retryView from the
     * activity.
     */
    inner class CertWebViewClient : com.gzsll.jsbridge.WVJBWebViewClient {
        constructor(webView: WVJBWebView) : super(webView)

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // tel: links open the dialer with the number and are not loaded in the WebView. Every
            // other URL goes to the bridge client.
            if (url?.startsWith("tel:") == true) {
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                startActivity(intent)
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }

        override fun onReceivedError(webView: WebView?, webResourceRequest: WebResourceRequest?, webResourceError: WebResourceError?) {
            Log.e("error", "${webResourceRequest?.url}${webResourceError?.description}")
            super.onReceivedError(webView, webResourceRequest, webResourceError)
        }

        override fun onReceivedHttpError(
            view: WebView?,
            request: WebResourceRequest?,
            errorResponse: WebResourceResponse?
        ) {
            super.onReceivedHttpError(view, request, errorResponse)
            Log.e("error", "${request?.url} ${errorResponse?.statusCode}")
        }

        override fun onLoadResource(view: WebView?, url: String?) {
            super.onLoadResource(view, url)
        }

        /**
         * Logs the time since pageStartTime, then resets it so the next navigation is timed from
         * here. For example, a start at 10000 ms and a finish at 11500 ms logs 1500 ms. It also
         * shows content even if the page never calls nativeShowContent.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            Logger.d("加载完成 ${System.currentTimeMillis() - pageStartTime} ms${url}")
            pageStartTime = System.currentTimeMillis()
            retryView.showContent()
            super.onPageFinished(view, url)
        }
    }

    private fun handleLogin(data: Any?, callback: WVJBWebView.WVJBResponseCallback) {
        AccountRouter.navigateLogin(this)
    }

    /**
     * H5 通知原生显示页面内容
     */
    private fun handleShowContent(data: Any?, callback: WVJBWebView.WVJBResponseCallback) {
        // Setting contentShown lets onBackPressed forward later back presses to the page.
        LogUtils.debug(tag, "nativeShowContent")
        contentShown = true
        retryView.showContent()
    }

    /**
     * The reply is not sent here. AddressSearchActivity leads to an AdressSearchSuccEvent, which
     * onAddressSearch forwards to this stored callback.
     */
    private fun handleGetGpsAddress(data: Any?, callback: WVJBWebView.WVJBResponseCallback) {
        gpsCallback = callback
        LogUtils.debug(tag, "nativeGetGpsAddress")
        requestGpsAddress()
    }

    /**
     * Three outcomes are possible. With location off, it opens system settings. On API 23+ without
     * both coarse and fine permission, it marks the request pending and prompts. Otherwise, which
     * is always the case below API 23, it opens AddressSearchActivity.
     */
    private fun requestGpsAddress(){
        hideKeyboard()
        if(!LocationHelper.getInstance().isGpsEnabled(this)){
            Toast.makeText(this, "未开启定位服务权限,请开启", Toast.LENGTH_SHORT).show()
            val intent = Intent()
            intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
            startActivityForResult(intent, locationRequestCode)
        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (applicationContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && applicationContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(Intent(this, AddressSearchActivity::class.java))
                } else {
                    gpsAddressPending = true
                    requestLocationPermission()
                }
            }else{
                startActivity(Intent(this, AddressSearchActivity::class.java))
            }
        }
    }

    private fun handleGetGpsPoint(data: Any?, callback: WVJBWebView.WVJBResponseCallback) {
        LogUtils.debug(tag, "nativeGetGpsPoint")
        requestGpsPoint(callback)
    }

    /**
     * When location is on and permitted, it replies at once with latitude and longitude from
     * LocationHelper as JSON. With permission missing, it parks the callback in gpsPointCallback
     * for onPermissionResult. With location off, it opens settings without storing the callback.
     */
    private fun requestGpsPoint(callback: WVJBWebView.WVJBResponseCallback?){
        hideKeyboard()
        if(!LocationHelper.getInstance().isGpsEnabled(this)){
            Toast.makeText(this, "未开启定位服务权限,请开启", Toast.LENGTH_SHORT).show()
            val intent = Intent()
            intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
            startActivityForResult(intent, locationRequestCode)
        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (applicationContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && applicationContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    val data = HashMap<String,Any?>()
                    data["latitude"] = LocationHelper.getInstance().getLatitude()
                    data["longitude"] = LocationHelper.getInstance().getLongitude()
                    Logger.d(Gson().toJson(data))
                    callback?.callback(Gson().toJson(data))
                } else {
                    gpsPointCallback = callback
                    requestLocationPermission()
                }
            }else{
                val data = HashMap<String,Any?>()
                data["latitude"] = LocationHelper.getInstance().getLatitude()
                data["longitude"] = LocationHelper.getInstance().getLongitude()
                Logger.d(Gson().toJson(data))
                callback?.callback(Gson().toJson(data))
            }
        }
    }

    /**
     * RxPermissions.request emits a single Boolean, which is true only when every requested
     * permission is granted.
     */
    private fun requestLocationPermission(){
        RxPermissions(this).request(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION)
            .subscribe(object : Observer<Any> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(o: Any) {
                    onPermissionResult(o as Boolean)
                }

                override fun onError(e: Throwable) {

                }

                // Takes and clears both pending markers before retrying, so a retried request
                // starts from empty state and can park itself again. On a grant it re-initialises
                // location and repeats whichever requests were waiting. On a denial both are
                // dropped with a toast.
                internal fun onPermissionResult(granted: Boolean) {
                    val pendingPoint = gpsPointCallback
                    val pendingAddress = gpsAddressPending
                    gpsPointCallback = null
                    gpsAddressPending = false
                    if (granted) {
                        LocationHelper.getInstance().init(this@CertWebviewActivity, null)
                        LocationHelper.getInstance().setLocationMode(2)
                        if (pendingPoint != null) requestGpsPoint(pendingPoint)
                        if (pendingAddress) requestGpsAddress()
                    } else {
                        Toast.makeText(this@CertWebviewActivity, "请到设置-权限管理中开启", Toast.LENGTH_LONG).show()
                    }
                }
            })
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onAddressSearch(addressSearchSuccEvent: AdressSearchSuccEvent){
        LogUtils.debug(tag, Gson().toJson(addressSearchSuccEvent))
        gpsCallback?.callback(Gson().toJson(addressSearchSuccEvent))
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onPaying(mSuccessBean: RedeemcodePaySuccessBean){
        LogUtils.debug(tag, Gson().toJson(mSuccessBean))
        payCallback?.callback(Gson().toJson(mSuccessBean))
    }

    /**
     * Passes the handler name, the data string and the reply callback straight to the bridge.
     */
    private fun callHandler(name: String, callbackName: String, callback: WVJBWebView.WVJBResponseCallback){
        webview.callHandler(name, callbackName, callback)
    }

    /**
     * Keeps the callback for the later pay success event and parses data into PayBean. productId
     * falls back to 0 and orderNo to "" when the bean or field is null. With null data, it only
     * logs, and any earlier payCallback stays.
     */
    private fun handleOrderPage(data: Any?, callback: WVJBWebView.WVJBResponseCallback){
        Logger.d("nativeOrderPage")
        Logger.d(data.toString())
        if(data != null){
            payCallback = callback
            var o = Gson().fromJson<PayBean>(data.toString(), object : TypeToken<PayBean>() {

            }.type)
            payOrder(o?.productId ?: 0, o?.orderNo ?: "")
        }else{
            Logger.d("参数为空")
        }
    }

    private fun payOrder(productId: Int, orderNo: String){
    }
}
