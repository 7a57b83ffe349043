/*
 * Shows a web page from the "weburl" extra in a WebView and answers the page's file-input
 * requests. initView injects pushId, configures the view, and installs a chrome client. Its
 * onShowFileChooser stores the WebView's callback in filePathCallback and routes the request:
 * image requests go through the camera permission check and the picker dialog, and other types go
 * to the system chooser. The request ends when a URI array or null is handed to filePathCallback
 * and the field is cleared. That happens on a denied permission, an abandoned dialog, a missing
 * chooser app, or in onActivityResult. HttpUrlWebViewClient limits navigation, and onDestroy
 * detaches and destroys the view.
 */
package com.velvivio.zcbproject.operation.ui.webview

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.view.Gravity
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.FileProvider

import com.alibaba.android.arouter.launcher.ARouter
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.R as BaseR
import com.velvivio.lbpet.base.utils.SystemMessageHelper
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.utils.Logger

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.operation_activity_webciew_layout.*

import java.io.File
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * webview
 */
@Route(path = "/operation/web")
class WebActivity : CommBaseActivity() {

    /**
     * 信息 id
     */
    @JvmField
    var pushId: Long = 0L

    /**
     * Set true when the user picks camera or gallery in the picker dialog. The dialog's dismiss
     * listener reads it to decide whether the file request was abandoned and must be answered with
     * null.
     */
    private var pickerChosen = false
    private var webUrl = ""
    /**
     * Destination of the current camera shot, assigned by launchCamera. onActivityResult falls
     * back to it when the camera returns no data URI; reading it before any launchCamera call
     * throws UninitializedPropertyAccessException.
     */
    lateinit var imageUri: Uri
    private val cameraRequestCode = 0x1 //拍照请求码
    /**
     * Also used for the system file chooser, so both results go through the same branch of
     * onActivityResult.
     */
    val galleryRequestCode:Int = 0x3
    /**
     * Pending answer for the page's file input. It is set in onShowFileChooser and cleared once a
     * result, cancellation or failure has been delivered.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    override fun getLayoutId(): Int {
        return R.layout.operation_activity_webciew_layout
    }

    override fun initView() {
        // Runs first so pushId holds the Intent's value by the time markSystemMessageRead receives
        // it at the end of initView.
        ARouter.getInstance().inject(this)
        customTitleBar.setBack { finish() }

        // A missing extra becomes an empty string, and then nothing is loaded.
        webUrl = intent.getStringExtra("weburl") ?: ""
        if (webUrl.isNotEmpty()) {
            webview.loadUrl(webUrl)
        }
        val webSetting = webview.settings
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE;
        }
        webSetting.javaScriptEnabled = true;//打开js
        webSetting.cacheMode = WebSettings.LOAD_DEFAULT;//缓存
        webSetting.setSupportZoom(true);
        webSetting.builtInZoomControls = false;
        webSetting.useWideViewPort = true;//将图片调整到合适的大小
        webSetting.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN;
        webSetting.loadWithOverviewMode = true;
        webSetting.domStorageEnabled = true
        webSetting.setAllowFileAccess(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webview.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        webSetting.setAppCacheEnabled(true)
        // The block below repeats earlier settings, and the last assignment wins. cacheMode
        // therefore ends as LOAD_CACHE_ELSE_NETWORK, which serves cached resources even when
        // expired and uses the network only on a miss.
        webSetting.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK

        webSetting.setSupportZoom(true)
        webSetting.builtInZoomControls = false
        webSetting.useWideViewPort = true//设置此属性,当前的webview才能够解析Html中的meta标签
        webSetting.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN//设置布局,会引起 WebView的重新布局(relayout)(SINGLE_COLUMN:将所有内容放在webview等宽的一列中)
        webSetting.loadWithOverviewMode = true//设置此方法,加载出来的webview才能跟手机屏幕等宽
        webSetting.domStorageEnabled = true
        webSetting.setAllowFileAccess(true)
        webSetting.javaScriptEnabled = true
        webSetting.allowContentAccess = true // 是否可访问Content Provider的资源，默认值 true
        webSetting.allowFileAccessFromFileURLs = false // 是否允许通过file url加载的Javascript访问其他的本地文件
        webSetting.domStorageEnabled = true
        webSetting.allowUniversalAccessFromFileURLs = false // 是否允许通过file url加载的Javascript可以访问其他的源，包括其他的文件
        webview.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                // Any older pending callback is answered with null before being replaced, so each
                // callback the WebView handed out gets one answer.
                this@WebActivity.filePathCallback?.onReceiveValue(null)
                this@WebActivity.filePathCallback = filePathCallback
                val acceptTypes = fileChooserParams.acceptTypes
                if (acceptTypes != null && acceptTypes.isNotEmpty()) {
                    Logger.d("nimeionShowFileChooser----> acceptType：" + acceptTypes[0])
                    when (acceptTypes[0]) {
                        "image/*" -> requestCameraPermission()
                        else -> openFileChooser(fileChooserParams)
                    }
                } else {
                    openFileChooser(fileChooserParams)
                }
                // True tells the WebView the request is handled here and that filePathCallback
                // will be answered later.
                return true
            }
        }
        webview.webViewClient = HttpUrlWebViewClient()
        SystemMessageHelper.markSystemMessageRead(pushId, this)
    }

    override fun initListener() {
    }

    // Types other than images go to the system chooser, whose result onActivityResult answers.
    private fun openFileChooser(params: WebChromeClient.FileChooserParams) {
        try {
            // createIntent builds a chooser Intent from the page's parameters. Its result comes
            // back through the gallery branch of onActivityResult, which reads only intent.data,
            // so at most one URI is returned.
            startActivityForResult(params.createIntent(), galleryRequestCode)
        } catch (e: ActivityNotFoundException) {
            // With no app to handle the Intent, the request is answered with null at once so the
            // page is not left waiting.
            filePathCallback?.onReceiveValue(null)
            filePathCallback = null
        }
    }

    private fun requestCameraPermission() {
        val rxPermissions = RxPermissions(this)
        // requestEach emits one Permission per requested name, here only CAMERA, and onNext
        // handles each emission.
        rxPermissions
            .requestEach(Manifest.permission.CAMERA)
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: Any) {
                    handlePermission(t as Permission)
                }

                override fun onError(e: Throwable) {
                }

                private fun handlePermission(permission: Permission) {
                    // The checks run in order: a denial the system still allows explaining, then a
                    // grant, else a denial with no rationale. Only the grant opens the picker;
                    // both denials answer the file request with null below.
                    when {
                        permission.shouldShowRequestPermissionRationale -> {
                            ToastUtils.showToast("开启相机，请授予权限")
                        }

                        permission.granted -> {
                            showPickerDialog()
                        }

                        else -> {
                            ToastUtils.showToast("开启相机，请前往权限管理中授予权限")
                        }
                    }
                    if (!permission.granted) {
                        filePathCallback?.onReceiveValue(null)
                        filePathCallback = null
                    }
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Shows a bottom-aligned dialog offering camera, gallery and cancel. The dialog answers the
     * file request itself only when the user leaves without choosing, because a chosen source
     * answers it later in onActivityResult.
     */
    fun showPickerDialog() {
        val dialog = Dialog(this, BaseR.style.transparent_style)
        dialog.setContentView(BaseR.layout.dialog_upload_video)
        // 获得dialog的window窗口
        val window = dialog.window!!
        // 获取窗口属性
        val attributes = window.attributes
        // 设置窗口宽度为充满全屏
        attributes.width = LinearLayout.LayoutParams.MATCH_PARENT
        // 将属性设置给窗口
        window.attributes = attributes
        window.setGravity(Gravity.BOTTOM) // 窗口显示在底部
        dialog.show()
        // Reset for each dialog so that a choice made in an earlier dialog does not suppress the
        // null answer.
        pickerChosen = false
        dialog.setCanceledOnTouchOutside(true) // 设置点击Dialog外部任意区域关闭Dialog

        val tvCamera = dialog.findViewById<TextView>(BaseR.id.tv_camera)
        val tvPhone = dialog.findViewById<TextView>(BaseR.id.tv_phone)
        val tvCancel = dialog.findViewById<TextView>(BaseR.id.tv_cancel)
        tvCamera.text = "拍照"
        tvPhone.text = "相册"
        tvCamera.setOnClickListener {
            launchCamera()
            // Set before dismiss so the dismiss listener sees the choice and keeps
            // filePathCallback for the camera result.
            pickerChosen = true
            dialog.dismiss()
            Logger.d("取消拍照")
        }

        tvPhone.setOnClickListener {
            pickerChosen = true
            dialog.dismiss()

            Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
            // The pick Intent is stored in the Activity's intent property. It is then launched
            // under galleryRequestCode, so onActivityResult takes the gallery branch.
            intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, galleryRequestCode);
            Logger.d("取消相册")
            dialog.dismiss()
        }
        tvCancel.setOnClickListener {
            dialog.dismiss()
        }
        // Runs after a choice and also for cancel, back and outside touches. When pickerChosen is
        // still false, the request is answered with null and cleared.
        dialog.setOnDismissListener {
            if (!pickerChosen) {
                filePathCallback?.let {
                    filePathCallback?.onReceiveValue(null)
                    filePathCallback = null
                }
            }
        }
    }

    fun launchCamera() {
        // The photo path is <externalCacheDir>/spring/IMG_ followed by the current time in
        // milliseconds and ".jpg", so each shot gets a new file.
        val tmpDir = File(externalCacheDir?.path + "/spring")//自定义路径
        if (!tmpDir.exists()) {
            tmpDir.mkdirs()
        }
        val photoFile = File(tmpDir.toString() + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg")
        val fileUri = Uri.fromFile(photoFile)
        imageUri = fileUri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Logger.d("路径            ${packageName}.fileProvider")
            imageUri = FileProvider.getUriForFile(
                this,
                packageName + ".fileProvider",
                photoFile
            )
        }
        val captureIntent = Intent()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        captureIntent.action = MediaStore.ACTION_IMAGE_CAPTURE
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        // The result arrives in onActivityResult under cameraRequestCode.
        startActivityForResult(captureIntent, cameraRequestCode)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Camera OK yields the returned data URI, or imageUri when the Intent or its data is null.
        // Gallery or chooser OK yields intent.data if present. Anything else, including
        // RESULT_CANCELED or an unknown request code, yields null.
        val results: Array<Uri>? =
            if (requestCode == cameraRequestCode && resultCode == Activity.RESULT_OK) {
                //拍照
                if (intent == null) {
                    arrayOf(imageUri)
                } else {
                    // 相机返回的Intent没有数据时使用拍照输出的文件
                    intent.data?.let { data ->
                        arrayOf(data)
                    } ?: arrayOf(imageUri)
                }
            } else if (resultCode == Activity.RESULT_OK && requestCode == galleryRequestCode) {
                val data: Uri? = intent?.data
                if (data == null) {
                    null
                } else {
                    arrayOf(data)
                }
            } else {
                null
            }
        // The callback is answered and cleared on every result, so a later onShowFileChooser
        // starts with no pending callback.
        filePathCallback?.onReceiveValue(results)
        filePathCallback = null
        return
    }

    override fun onDestroy() {
        // WebView requires removal from the view hierarchy before destroy(), and no calls on it
        // afterwards, which is why destroy comes last here.
        if (webview != null) {
            val parent = webview.parent
            if (parent != null) {
                (parent as ViewGroup).removeView(webview)
            }
            webview.stopLoading()
            webview.settings.javaScriptEnabled = false
            webview.clearHistory()
            webview.clearView()
            webview.removeAllViews()
            webview.clearCache(true)
            webview.destroy()
        }
        super.onDestroy()
    }

    class HttpUrlWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: WebView,
            url: String
        ): Boolean {
            if (!url.contains("tbopen://")) {
                if (!url.contains("dianping://")) {
                    if (url.startsWith("http") || url.startsWith("HTTP")) {
                        view.loadUrl(url)
                        return true
                    }
                }
            }
            return true
        }
    }
}
