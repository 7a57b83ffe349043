/*
 * Hosts a JS-bridge WebView page: it resolves the URL from router injection or the weburl extra,
 * configures the WebView, and registers named handlers the page calls to read login info, upload
 * images, open order screens, set the title, share and drive the right title-bar button. Native
 * code calls back into the page through sendToWeb, mainly to hand back presses to the page's
 * jsBack handler. Page file inputs go through onShowFileChooser, the camera permission check, a
 * bottom dialog and onActivityResult, which answers and clears filePathCallback. The bridge upload
 * runs from nativeUploadImg through the picker, compression and a base64 upload, then answers
 * pendingCallback. JsWebViewClient routes links to the dialer, other apps or the WebView.
 */
package com.velvivio.lbpet.base

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import androidx.core.content.FileProvider
import cn.zalritra.restlib.RestCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.gzsll.jsbridge.WVJBWebView
import com.gzsll.jsbridge.WVJBWebViewClient
import com.lwkandroid.imagepicker.data.ImageBean
import com.lwkandroid.imagepicker.data.ImagePickType
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.velvivio.lbpet.base.bean.GoodListBean
import com.velvivio.lbpet.base.dto.PutImageDto
import com.velvivio.lbpet.base.event.CreateOrderSuccessEvent
import com.velvivio.lbpet.base.model.PutImageModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.router.account.AccountRouter
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.utils.CommonUtils
import com.velvivio.lbpet.base.utils.DialogUtils
import com.velvivio.lbpet.base.utils.ImagePickerUtils
import com.velvivio.lbpet.base.utils.ShareHelper
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.ViewAdaptHelper
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.lbpet.base.widgets.HintDialog
import com.velvivio.zcj_common_libs.utils.DensityUtils
import com.velvivio.zcj_common_libs.image.FileUtils
import com.velvivio.zcj_common_libs.utils.Logger
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.HashMap
import java.util.Locale
import kotlinx.android.synthetic.main.base_activity_comm_webview.*
import org.json.JSONObject
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/base/common_webview")
open class CommWebViewActivity : CommBaseActivity() {

    /**
     * Assigned by takePhoto before the camera starts; the camera result falls back to it when the
     * returned Intent carries no Uri, so it must be set before that result is handled.
     */
    lateinit var imageUri: Uri
    /**
     * Assigned at the start of onShow; the bridge handlers, the image dialog and the upload
     * request all read it.
     */
    private lateinit var mContext: Context

    /**
     * Filled from the url extra by router injection; when that leaves it empty, onShow falls back
     * to the weburl extra.
     */
    @JvmField
    var url: String? = null
    /**
     * Defaults to true and may be overridden by the isShare extra; when true the share icon is
     * shown before the page sends any share data.
     */
    @JvmField
    var isShare = true
    /**
     * Request code for the system camera launched by takePhoto; its result answers the page's file
     * chooser.
     */
    private val REQUEST_CODE_CAMERA = 1
    /**
     * Shared by the album pick in showUploadDialog and the system chooser from onShowFileChooser;
     * both results answer filePathCallback with the single returned Uri.
     */
    val REQUEST_CODE_ALBUM = 3
    private var uploading = false // 图片上传中
    /**
     * Replaced on every nativeUploadImg call, so only the latest request is answered, and only
     * when the upload succeeds.
     */
    private var pendingCallback: WVJBWebView.WVJBResponseCallback? = null // 等待上传图片结果的回调
    /**
     * Set before the first load and reset in onPageFinished, so each logged duration runs from the
     * previous finish.
     */
    private var pageStartTime = 0L
    /**
     * Becomes true only when the page calls nativeShowContent; until then the system back key
     * never goes to the page.
     */
    private var contentShown = false
    /**
     * At most one request is held: every path that ends a request answers it and sets this to
     * null, so a stale callback is not answered twice.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null // H5 文件选择回调
    /**
     * Reset when the upload dialog opens and set when a choice launches an activity; the dismiss
     * listener uses it to tell a cancel from a choice.
     */
    private var pickerHandled = false
    /**
     * Set by nativeUpJsonShare; the share button uses it whenever it has a non-empty url.
     */
    var shareInfo: ShareBean? = null
    /**
     * Created once and reused; its yes-listener is rebound on each show so the latest link is the
     * one opened.
     */
    private var taobaoDialog: HintDialog? = null
    /**
     * Only one page alert is kept; a new alert and onDestroy both dismiss the current one.
     */
    var jsAlertDialog: AlertDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.base_activity_comm_webview
    }

    override fun onDestroy() {
        // Registration happens in onShow; unregistering here stops order events from reaching a
        // destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        webview?.clearCache(true)
        webview?.destroy()
        jsAlertDialog?.dismiss()
        super.onDestroy()
    }

    /**
     * Router injection runs first so the url and isShare extras are in place before the weburl
     * fallback and the share button check read them.
     */
    override fun onShow() {
        mContext = this
        ARouter.getInstance().inject(this)

        if (!CommonUtils.isNetworkAvailable(mContext)) {
            ToastUtils.showToast("网络异常，请检查网络连接！")
        }

        ViewAdaptHelper.with(this).adapt(webview, titleBar)

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        if (TextUtils.isEmpty(url)) {
            // Example: started with only a weburl extra, injection leaves url null, so the value
            // is taken from weburl here.
            url = intent.getStringExtra("weburl")
        }


        Log.d("dev>", "CommWebViewActivity url:$url")
        titleBar.setTitle("")
        // On pages whose URL contains both own-site markers, back is handed to the page's jsBack
        // handler and native history is left alone; other pages step back in WebView history, then
        // close. Unlike onBackPressed, this does not wait for contentShown.
        titleBar.setBack { view ->
            if (webview.url != null && webview.url.contains("petmaker.example") && webview.url.contains("zcb")) {
                // 仅限自有H5页面处理
                sendToWeb("jsBack", "JS_BACK") { data: Any? ->
                    Logger.info("dev jsBack callback")
                }
                Logger.info("dev title back url:" + webview.url)
            } else {
                if (webview.canGoBack()) {
                    webview.goBack()
                } else {
                    finish()
                }
                Logger.info("dev title back url:" + webview.url)
            }
        }
        if (isShare) {
            showShareButton()
        }
        val settings: WebSettings = webview.settings
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and up, HTTP resources inside an HTTPS page are blocked.
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW;
        }

        settings.setAppCacheEnabled(true)
        settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK;
        // Assigned last, so the cache mode in effect is LOAD_DEFAULT.
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.setSupportZoom(true)
        settings.builtInZoomControls = false
        // With wide viewport and overview mode, the page is laid out to its viewport meta width
        // and zoomed out to fit the screen.
        settings.useWideViewPort = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        settings.loadWithOverviewMode = true
        settings.domStorageEnabled = true
        settings.allowFileAccess = true
        settings.javaScriptEnabled = true;

        settings.allowContentAccess = true
        // File URLs may not read other file URLs or other origins; only file and content access
        // for the WebView itself stays on.
        settings.allowFileAccessFromFileURLs = false
        settings.domStorageEnabled = true
        settings.allowUniversalAccessFromFileURLs = false;

        // 设置 UserAgent
        val userAgent = settings.userAgentString
        // Appends app markers to the default agent string so pages can tell they run in this app;
        // pages that match on this text depend on it staying unchanged.
        settings.userAgentString = "$userAgent(68app-android petpal-android)"

        // The client wraps this WebView so bridge messages and custom link schemes are
        // intercepted.
        webview.webViewClient = JsWebViewClient(webview);
        webview.webChromeClient = object : WebChromeClient() {
            // The result is confirmed at once, so the page's script continues without waiting; the
            // dialog is display only, and its key listener consumes every key, back included, so
            // only the button closes it.
            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                jsAlertDialog?.dismiss()
                val builder = AlertDialog.Builder(view?.context)
                builder.setMessage(message)
                    .setPositiveButton("确定") { dialog, which -> }
                builder.setOnKeyListener { dialog, keyCode, event -> true }
                jsAlertDialog = builder.create()
                jsAlertDialog?.show()
                result?.confirm()
                return true
            }

            // Always returns true, so the WebView waits for filePathCallback to be answered by the
            // permission, dialog or activity-result path.
            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: WebChromeClient.FileChooserParams
            ): Boolean {
                // 取消上一次回调
                this@CommWebViewActivity.filePathCallback?.onReceiveValue(null)
                // Stored here and answered later by requestCameraPermission, showUploadDialog or
                // onActivityResult.
                this@CommWebViewActivity.filePathCallback = filePathCallback

                var handled = false
                fileChooserParams.acceptTypes?.let { types ->
                    if (types.isNotEmpty()) {
                        Logger.debug("nimeionShowFileChooser----> acceptType：${types[0]}")
                        if (types[0] == "image/*") {
                            requestCameraPermission()
                            handled = true
                        }
                    }
                }
                if (!handled) {
                    // Other types go to the system chooser, answered as an album pick.
                    try {
                        startActivityForResult(fileChooserParams.createIntent(), REQUEST_CODE_ALBUM)
                    } catch (e: ActivityNotFoundException) {
                        // With no activity to handle the chooser, answering null at once keeps the
                        // page from waiting forever.
                        this@CommWebViewActivity.filePathCallback?.onReceiveValue(null)
                        this@CommWebViewActivity.filePathCallback = null
                    }
                }
                return true
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // Kept for the share button, which uses it when the title bar text is empty.
                pageTitle = title
            }
        }


        webview.requestFocusFromTouch()

        // Answers with the stored web user only for pages on the allowed hosts; other hosts get no
        // answer at all, and a blank user opens login without answering.
        webview.registerHandler("nativeGetLoginInfo") { data, callback ->
            val host = Uri.parse(webview.url ?: "").host ?: ""
            // Accepts an exact host or a subdomain; the leading dot in the suffix check means a
            // host that only ends with the same letters is rejected, and a null URL yields an
            // empty host that is rejected too.
            if (host != "petmaker.example" && !host.endsWith(".petmaker.example")
                && host != "petcare.example" && !host.endsWith(".petcare.example")) {
                return@registerHandler
            }
            val webUser = LocalData.getWebUser()
            if (webUser == null || webUser.isBlank()) {
                AccountRouter.navigateLogin(this)
            } else {
                Logger.debug(webUser)
                callback.callback(webUser)
            }
        }
        // The callback is stored before parsing, so even malformed JSON leaves it pending; the cut
        // flag picks the square-crop picker, and missing cut means no crop.
        webview.registerHandler("nativeUploadImg") { data, callback ->
            pendingCallback = callback
            try {
                val jsonObject = JSONObject(data.toString())
                Logger.debug("nativeUploadImg -> $jsonObject")
                showImageSourceDialog(jsonObject.optBoolean("cut"))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // A logged-out user is sent to login and the page gets no answer.
        webview.registerHandler("nativeGetGoods") { data, callback ->
            if (!CommonUtils.isLoggedIn()) {
                AccountRouter.navigateLogin(mContext)
                return@registerHandler
            }
            Logger.debug("获取商品详细信息$data")

            // A null payload becomes the text null here, so only an empty string takes the empty
            // branch.
            if (data.toString().isNullOrEmpty()) {
                Logger.debug("获取商品详细信息为空或null")
            } else {
                val goodListBean = try {
                    Gson().fromJson(data.toString(), GoodListBean::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                // Only goods with status 1 or 3 open an order screen; any other status, or a parse
                // failure, is ignored.
                if (goodListBean != null && (goodListBean.status == 1 || goodListBean.status == 3)) {
                    // Worked mapping: type 1 with status 1 gives 1, type 1 with status 3 gives 2,
                    // and any other type gives 0.
                    var type = 0
                    if (goodListBean.type == 1) {
                        if (goodListBean.status == 1) {
                            type = 1
                        }
                        if (goodListBean.status == 3) {
                            type = 2
                        }
                    }
                    // City goods open the paying screen, passing the insurance product id only
                    // when it is above zero, and then close this page; other goods open order
                    // confirmation and the page stays.
                    if (goodListBean.isCity) {
                        if ((goodListBean.insuranceProductId ?: 0) > 0) {
                            OperationRouter.openPaying(mContext, goodListBean.id.toInt(), null, type, goodListBean.insuranceProductId)
                        } else {
                            OperationRouter.openPaying(mContext, goodListBean.id.toInt(), null, type)
                        }
                        finish()
                    } else {
                        OperationRouter.openConfirmOrder(mContext, goodListBean)
                    }

                }
            }
        }
        webview.registerHandler("nativeFinish") { data, callback -> finish() }
        webview.registerHandler("nativeSetTitle") { data, callback -> titleBar.setTitle(data.toString()) }
        webview.registerHandler("nativeLogin") { data, callback -> AccountRouter.navigateLogin(this) }
        // The page signals its content is ready: the overlay hides and back presses start going to
        // the page's jsBack.
        webview.registerHandler("nativeShowContent") { data, callback ->
            Logger.debug("nativeShowContent")
            contentShown = true
            hideLoading()
        }
        // Reads title, url, imgUrl and content; missing keys become empty strings through
        // optString, and bad JSON is only logged.
        webview.registerHandler("nativeShare") { data, callback: WVJBWebView.WVJBResponseCallback ->
            Logger.debug("nativeShare data:$data")
            try {
                val jsonObject = JSONObject(data.toString())
                ShareHelper.getInstance().shareWithUrl(
                    this,
                    jsonObject.optString("title"),
                    jsonObject.optString("url"),
                    jsonObject.optString("imgUrl"),
                    jsonObject.optString("content")
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        webview.registerHandler("nativeShowShare") { data, callback: WVJBWebView.WVJBResponseCallback ->
            Logger.debug("nativeShowShare data:$data")
            try {
                // Only the integer 1 shows the icon; any other value, such as the string 1, hides
                // the right image.
                if (data is Int && data == 1) {
                    showShareButton()
                } else {
                    titleBar.setRightImageViewVisility(View.GONE)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        webview.registerHandler("nativeArticleDetail") { data, callback: WVJBWebView.WVJBResponseCallback ->
            Logger.debug("nativeArticleDetail")
            try {
                val jsonObject = JSONObject(data.toString())
                jsonObject.optInt("id")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Unlike nativeShare, the image key here is imgurl; the data is stored even when url is
        // empty, but the icon is shown only for a non-empty url.
        webview.registerHandler("nativeUpJsonShare") { data, callback: WVJBWebView.WVJBResponseCallback ->
            try {
                val jsonObject = JSONObject(data.toString())
                val title = jsonObject.optString("title")
                val url = jsonObject.optString("url")
                val imgUrl = jsonObject.optString("imgurl")
                var content = jsonObject.optString("content")
                // A JSON null comes back from optString as the text null, so it is cleared the
                // same as the literal text in any case.
                if (content == null || content.toLowerCase() == "null") {
                    content = ""
                }
                shareInfo = ShareBean(title, url, imgUrl, content)
                Log.d("dev-h5", "initView: nativeUpJsonShare $data")
                if (!TextUtils.isEmpty(url)) {
                    showShareButton()
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        // Reads buttonTxt, h5Url, action, data and isShow; a missing isShow reads as 0, so {}
        // hides the button and answers with an empty string.
        webview.registerHandler("nativeNavRightButton") { data, callback ->
            try {
                Log.d("dev-h5", "nativeNavRightButton: $data")
                val jsonObject = JSONObject(data.toString())
                val buttonTxt = jsonObject.optString("buttonTxt")
                val h5Url = jsonObject.optString("h5Url")
                val action = jsonObject.optString("action")
                val optData = jsonObject.optString("data")
                val isShow = jsonObject.optInt("isShow")
                if (isShow == 0) {
                    // 隐藏按钮
                    titleBar.setRightTextVility(View.GONE);
                    callback.callback(optData)
                } else {
                    // For action h5 in any case, each tap answers the page with data when a
                    // callback exists; otherwise an h5Url starting with http is loaded and
                    // anything else shows a toast.
                    if ("h5" == action.toLowerCase()) {
                        titleBar.setRightText(buttonTxt){v->
                            if (callback != null) {
                                callback.callback(optData)
                            }else{
                                if(h5Url.toLowerCase().startsWith("http")){
                                    webview.loadUrl(h5Url)
                                }else{
                                    ToastUtils.showToastInternal("事件参数异常")
                                }
                            }
                        }
                    } else {
                        // Every non-h5 action is left to subclasses.
                        onNativeShareHook(action, buttonTxt, h5Url);
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }


    /**
     * When no shared data with a url exists, the page url is shared with a title taken from the
     * title bar, then the page title, then a fixed name, plus a fixed logo; for example an empty
     * title bar and a page title of Foo share as Foo. With no page url nothing happens.
     */
    private fun showShareButton() {
        titleBar.setRightIcon(R.mipmap.icon_share, object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (shareInfo == null || TextUtils.isEmpty(shareInfo?.url)) {
                    if (!TextUtils.isEmpty(url)) {
                        var titleName: String = titleBar.titleView?.text.toString()
                        if (TextUtils.isEmpty(titleName) && !TextUtils.isEmpty(pageTitle)) {
                            titleName = pageTitle?:""
                        }
                        if (TextUtils.isEmpty(titleName)) {
                            titleName = "Petpal"
                        }
                        ShareHelper.getInstance().shareWithUrl(
                            this@CommWebViewActivity,
                            titleName,
                            url,
                            "https://demo.petmaker.example/static/images/logo.png",
                            ""
                        )
                    }
                } else {
                    ShareHelper.getInstance().shareWithUrl(
                        this@CommWebViewActivity,
                        shareInfo?.title ?: "",
                        shareInfo?.url,
                        shareInfo?.imgurl ?: "",
                        shareInfo?.content ?: ""
                    )
                }
            }
        })
        // The right text is hidden so only the share icon shows.
        titleBar.setRightTextVility(View.GONE)
    }

    /**
     * 子类可重写，处理非 h5 类型的右侧按钮动作
     */
    protected open fun onNativeShareHook(action: String?, buttonTxt: String?, h5Url: String?) {
    }


    private fun showLoading() {
        findViewById<View>(R.id.layoutRetry).visibility = View.GONE
        findViewById<View>(R.id.layoutLoading).visibility = View.VISIBLE
    }

    /**
     * Both onPageFinished and nativeShowContent call this, so whichever comes first removes the
     * overlay.
     */
    private fun hideLoading() {
        findViewById<View>(R.id.layoutRetry).visibility = View.GONE
        findViewById<View>(R.id.layoutLoading).visibility = View.GONE
    }

    /**
     * Timing starts just before the load, and the overlay stays until the page finishes or sends
     * nativeShowContent; a title_name extra replaces the blank title set in onShow, and the page
     * may replace it again through nativeSetTitle.
     */
    override fun onInitData() {
        pageStartTime = System.currentTimeMillis()
        webview.loadUrl(url, getExtraHeaders())
        showLoading();

        val title = intent.getStringExtra("title_name")
        if (title != null && title.isNotEmpty()) {
            titleBar.setTitle(title);
        }
    }

    /**
     * Headers depend on the activity's starting url, not the link being loaded: each of the two
     * partner hosts found by substring sets a matching Referer, and any other url gets an empty
     * map.
     */
    private fun getExtraHeaders(): Map<String, String> {
        val map: MutableMap<String, String> = HashMap()
        if (url != null && url!!.contains("partnertest.bank.example")) {
            map["Referer"] = "https://partnertest.bank.example"
        }
        if (url != null && url!!.contains("partner.bank.example")) {
            map["Referer"] = "https://partner.bank.example"
        }
        return map
    }

    /**
     * Back goes to the page only once its content is shown and the URL contains both own-site
     * markers; before that, WebView history is used, then the activity closes.
     */
    override fun onBackPressed() {
        if (contentShown && webview.url != null && webview.getUrl().contains("petmaker.example") && webview.getUrl().contains("zcb")) {
            // 仅限自有H5页面处理
            sendToWeb("jsBack", "JS_BACK") { data: Any? -> }
        } else if (webview.canGoBack()) {
            webview.goBack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Calls a handler the page registered; subclasses use it to send string data to the page.
     */
    protected fun sendToWeb(name: String, data: String, callback: WVJBWebView.WVJBResponseCallback) {
        webview.callHandler(name, data, callback)
    }

    /**
     * Used only by the page file-chooser path; a granted camera permission opens the dialog, which
     * then owns the callback, while any other outcome answers null at once.
     */
    private fun requestCameraPermission() {
        val rxPermissions = RxPermissions(this)
        rxPermissions.requestEach(Manifest.permission.CAMERA).subscribe(object : Observer<Permission> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(permission: Permission) {
                    if (permission.shouldShowRequestPermissionRationale) {
                        // 用户拒绝了该权限，但未选中『不再询问』
                        ToastUtils.showToast("开启相机，请授予权限")
                    } else if (permission.granted) {
                        showUploadDialog()
                    } else {
                        // 用户拒绝了该权限，并且选中『不再询问』
                        ToastUtils.showToast("开启相机，请前往权限管理中授予权限")
                    }
                    if (!permission.granted) {
                        filePathCallback?.onReceiveValue(null)
                        filePathCallback = null
                    }
                }

                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })
    }

    /**
     * 拍照或者相册弹窗
     */
    fun showUploadDialog() {
        // A bottom, full-width sheet; pickerHandled is reset before any button can be tapped.
        val dialog = Dialog(this, R.style.transparent_style)
        dialog.setContentView(R.layout.dialog_upload_video)
        val window = dialog.window!!
        val layoutParams = window.attributes
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = layoutParams
        window.setGravity(Gravity.BOTTOM)
        dialog.show()
        pickerHandled = false
        dialog.setCanceledOnTouchOutside(true)
        val tvCamera = window.findViewById<View>(R.id.tv_camera) as TextView
        val tvPhone = window.findViewById<View>(R.id.tv_phone) as TextView
        val tvCancel = window.findViewById<View>(R.id.tv_cancel) as TextView
        tvCamera.text = "拍照"
        tvPhone.text = "相册"
        tvCamera.setOnClickListener { //拍照文件传入
            // The flag must be set before dismiss, because the dismiss listener runs from it and
            // would otherwise cancel the request the camera is about to answer.
            takePhoto()
            pickerHandled = true
            dialog.dismiss()
            Logger.debug("取消拍照")
        }
        tvPhone.setOnClickListener {
            // Set before dismiss for the same reason as the camera button, so the album result is
            // not pre-empted by a null answer.
            pickerHandled = true
            dialog.dismiss()
            Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
            // 注意：这里替换的是 Activity 自身的 intent
            intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            startActivityForResult(intent, REQUEST_CODE_ALBUM)

            Logger.debug("取消相册")
            dialog.dismiss()
        }
        tvCancel.setOnClickListener { dialog.dismiss() }

        dialog.setOnDismissListener {
            // Cancel, an outside touch or back all dismiss without a choice, and the page is
            // answered null.
            if (!pickerHandled) {
                filePathCallback?.onReceiveValue(null)
                filePathCallback = null
            }
        }
    }

    /**
     * 拍照获取图片
     */
    fun takePhoto() {
        // Each photo gets a timestamped JPEG under a subfolder of the external cache.
        val file = File(externalCacheDir?.path + "/spring")
        if (!file.exists()) {
            file.mkdirs()
        }
        val file1 =
            File(file.toString() + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg")
        imageUri = Uri.fromFile(file1)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Logger.debug("路径            " + packageName + ".fileProvider")
            // From Android N a file Uri cannot be passed to another app, so a FileProvider Uri is
            // used; the authority, package name plus .fileProvider, must match a declared provider
            // or this call throws.
            imageUri = FileProvider.getUriForFile(this, "$packageName.fileProvider", file1)
        }
        //创建一个拍照的Intent
        val intent = Intent()
        //设置flag，授予读取该照片 Uri 的权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE)
        //指定拍照意图的照片储存的uri
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        startActivityForResult(intent, REQUEST_CODE_CAMERA)
    }

    /**
     * Filled by onReceivedTitle; starts empty so the share button falls back to the fixed name
     * before any title arrives.
     */
    private var pageTitle: String? = ""


    /**
     * Serves the bridge upload rather than the file chooser; a denied camera permission only shows
     * a toast, so pendingCallback stays unanswered until a later upload succeeds.
     */
    private fun showImageSourceDialog(crop: Boolean) {
        DialogUtils.showUploadVideoDialog(mContext, "拍照", "从手机相册选择", object : DialogUtils.UploadChoiceListener {
            override fun onCamera() {
                RxPermissions(this@CommWebViewActivity)
                    .requestEach(Manifest.permission.CAMERA)
                    .subscribe(
                        object : Observer<Permission> {
                            override fun onSubscribe(d: Disposable) {}
                            override fun onNext(permission: Permission) {
                                if (permission.shouldShowRequestPermissionRationale) {
                                    // 用户拒绝了该权限，但未选中『不再询问』
                                    ToastUtils.showToast("开启相机，请授予权限")
                                } else if (permission.granted) {
                                    pickCameraImage(crop)
                                } else {
                                    // 用户拒绝了该权限，并且选中『不再询问』
                                    ToastUtils.showToast("开启相机，请前往权限管理中授予权限")
                                }
                            }

                            override fun onError(e: Throwable) {}
                            override fun onComplete() {}
                        }
                    )
            }

            override fun onPhone() {
                pickGalleryImage(crop)
            }
        })
    }

    fun pickCameraImage(crop: Boolean) {
        // The screen width in pixels is passed as both final-size arguments to the crop picker.
        val finalSize = DensityUtils.getScreenWidth(this).toInt()
        if (crop) {
            ImagePickerUtils.getInstance()
                .pickImageWithCrop(this, ImagePickType.ONLY_CAMERA, true, 1, 1, finalSize, finalSize)
        } else {
            ImagePickerUtils.getInstance().pickImage(this, ImagePickType.ONLY_CAMERA, true)
        }
    }

    fun pickGalleryImage(crop: Boolean) {
        val finalSize = DensityUtils.getScreenWidth(this).toInt()
        if (crop) {
            ImagePickerUtils.getInstance()
                .pickImageWithCrop(this, ImagePickType.SINGLE, true, 1, 1, finalSize, finalSize)
        } else {
            ImagePickerUtils.getInstance().pickImage(this, ImagePickType.SINGLE, true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the last path in the returned list is kept; an empty list leaves the path empty and
        // shows the missing-image toast.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) { // 图片选择器返回
            data?.let {
                var picturePath = ""
                val picList: ArrayList<ImageBean> = data.getParcelableArrayListExtra("ImageBeans")
                for (bean in picList) {
                    picturePath = bean.imagePath
                }
                Logger.info("图片地址----：$picturePath")

                if (!TextUtils.isEmpty(picturePath)) {
                    // Compression callbacks are switched onto the UI thread before touching the
                    // dialog; null compressed data uploads nothing and the page is never answered.
                    FileUtils.compressImage("", picturePath, object : FileUtils.CompressCallback {
                        override fun onStart() { // 开始
                            runOnUiThread { showProgressDialog() }
                        }

                        override fun onComplete(data: ByteArray?) { // 完成
                            runOnUiThread {
                                dismissProgressDialog()
                                if (data != null) {
                                    uploadImage(data)
                                }
                            }
                        }
                    })

                } else {
                    ToastUtils.showToast("图片不存在")
                }
            }
        } else if (requestCode == REQUEST_CODE_CAMERA) { // h5文件选择 - 拍照回调
            val results = if (resultCode == Activity.RESULT_OK) {
                // Prefers a Uri returned by the camera app and otherwise uses the output Uri
                // prepared by takePhoto; a cancelled capture answers null.
                data?.data?.let { arrayOf(it) } ?: arrayOf(imageUri)
            } else null
            filePathCallback?.onReceiveValue(results)
            filePathCallback = null
        } else if (requestCode == REQUEST_CODE_ALBUM) { // h5文件选择 - 相册回调
            val results = if (resultCode == Activity.RESULT_OK) {
                // Only the single data Uri is passed on; a cancel, or a result without data,
                // answers null.
                data?.data?.let { arrayOf(it) }
            } else null
            filePathCallback?.onReceiveValue(results)
            filePathCallback = null
        }
    }

    /**
     * NO_WRAP keeps the base64 text on one line for the request body, and the suffix is always
     * jpeg whatever the source format.
     */
    private fun uploadImage(data: ByteArray?) { // 提交图片
        uploading = true
        val base64: String = Base64.encodeToString(data, Base64.NO_WRAP)
        val model = PutImageModel()
        model.fileBase64 = base64
        model.suffix = "jpeg"
        postImage(model)
    }

    private fun postImage(model: PutImageModel?) {
        // On success the page receives the response object as JSON text; on error a toast is shown
        // and the page gets no answer.
        ApiServiceFactory.create(mContext).putImage(model, object : RestCallback<PutImageDto?>() {
            override fun onSuccess(data: PutImageDto?) {
                uploading = false
                Logger.debug(Gson().toJson(data))
                pendingCallback?.callback(Gson().toJson(data))
            }
            override fun onError(errorCode: String, errorMsg: String) {
                Logger.debug(errorMsg)
                ToastUtils.showToastInternal(errorMsg)
                super.onError(errorCode, errorMsg)
            }
        })
    }


    /**
     * The yes-listener is rebound on every call so the dialog opens the link that triggered it
     * this time.
     */
    private fun showTaobaoDialog(treasureId: String) {
        if (taobaoDialog == null) {
            taobaoDialog = HintDialog(this)
            taobaoDialog?.setMessage("打开淘宝app购买此商品?")
            taobaoDialog?.setYesButton("确定")
        }
        taobaoDialog?.setYesOnclickListener {
            openUrl(treasureId)

        }
        taobaoDialog?.show()
    }

    /**
     * The dialog is dismissed only after the view intent starts; if no app can open the link, the
     * error is logged and the dialog stays open.
     */
    private fun openUrl(cmd: String?) {
        try {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(cmd)
            startActivity(intent)
            taobaoDialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Closes this page on the main thread after another screen posts a successful order.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onCreateOrderSuccessEvent(event: CreateOrderSuccessEvent) {
        finish()
    }


    companion object {}

    /**
     * An inner class so link handling can use the activity's startActivity, getExtraHeaders and
     * dialogs.
     */
    inner class JsWebViewClient(webView: WVJBWebView) : WVJBWebViewClient(webView) {
        inner class WeChatInstallClickListener(private val activity: CommWebViewActivity) : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                val weChatUrl = "https://weixin.qq.com/"
                val uri = Uri.parse(weChatUrl)
                activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
            }
        }

        inner class AlipayInstallClickListener(private val activity: CommWebViewActivity) : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                val alipayDownloadUrl = "https://d.alipay.com"
                val uri = Uri.parse(alipayDownloadUrl)
                activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
            }
        }

        /**
         * Checks run in order: tel links dial, http(s) links load, app schemes open other apps,
         * the bridge base class gets its turn, store schemes prompt, and anything left is
         * swallowed. Below Android O, http links are loaded by hand, adding the starting url's
         * headers only for the two payment hosts; from O onward, returning false lets the WebView
         * load them itself without those headers.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, str: String?): Boolean {
            if (str == null) { return true }
            Logger.trace("===dev url:$str")
            if (str.startsWith("tel:")) {
                val mIntent = Intent(Intent.ACTION_DIAL, Uri.parse(str))
                startActivity(mIntent)
                return true
            }
            // Lowercased so HTTP and HTTPS in any case match; the tel and app scheme checks above
            // and below are case-sensitive.
            val lowerStr = str.toLowerCase(Locale.getDefault())
            if (lowerStr.startsWith("http")) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    if (str.contains("mp.weixin.qq.com")) {
                        view?.loadUrl(str, getExtraHeaders())
                    } else if (str.contains("wx.tenpay.com")) {
                        view?.loadUrl(str, getExtraHeaders())
                    } else {
                        view?.loadUrl(str)
                    }
                    return true
                } else {
                    return false
                }
            }
            if (str.startsWith("alipays:") || str.startsWith("alipay")) {
                try {
                    startActivity(Intent("android.intent.action.VIEW", Uri.parse(str)))
                } catch (e: Exception) {
                    // Starting the intent fails when no app handles the scheme, so the user is
                    // offered the install page instead.
                    AlertDialog.Builder(this@CommWebViewActivity)
                        .setMessage("未检测到支付宝客户端，请安装后重试。")
                        .setPositiveButton("立即安装", AlipayInstallClickListener(this@CommWebViewActivity))
                        .setNegativeButton("取消", null).show()
                }
                return true
            }
            if (str.startsWith("weixin:")) {
                try {
                    startActivity(Intent("android.intent.action.VIEW", Uri.parse(str)))
                } catch (e: Exception) {
                    AlertDialog.Builder(this@CommWebViewActivity)
                        .setMessage("未检测到微信客户端，请安装后重试。")
                        .setPositiveButton("立即安装", WeChatInstallClickListener(this@CommWebViewActivity))
                        .setNegativeButton("取消", null).show()
                }
                return true
            }
            // The bridge base class sees each link not handled above; if it claims the link,
            // nothing else runs.
            if (super.shouldOverrideUrlLoading(view, str)) {
                return true
            }
            //点击淘宝购买
            if (str.toLowerCase().startsWith("tbopen:") || str.toLowerCase().startsWith("tmall:")) {
                showTaobaoDialog(str)
                return true
            }
            // Every other scheme is consumed here, so the WebView never loads it.
            return true
        }

        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            Log.e("error", request.url.toString() + error.description)
            super.onReceivedError(view, request, error)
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

        override fun onPageFinished(view: WebView?, s: String?) {
            // Logs the time since the previous start or finish, then resets the mark for the next
            // page.
            Logger.debug("加载完成 " + (System.currentTimeMillis() - pageStartTime) + " ms" + s)
            pageStartTime = System.currentTimeMillis()
            super.onPageFinished(view, s)
            // Hides the overlay even when the page never sends nativeShowContent; contentShown
            // stays false, so back is not handed to the page.
            hideLoading()
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // Cancelling the handler aborts the load on any certificate error.
            handler?.cancel()
            super.onReceivedSslError(view, handler, error)
        }
    }
    /**
     * Field imgurl follows the nativeUpJsonShare key and is read by the share button.
     */
    data class ShareBean(val title: String?, val url: String?, val imgurl: String?, val content: String?)
}
