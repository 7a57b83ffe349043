/*
 * Runs a noseprint check for one pet passed in by intent: once runtime permissions are granted, it
 * makes sure an app secret is loaded, initializes the noseprint SDK, opens its capture screen and
 * uploads the captured images for a one-to-one comparison. The server answer picks a success or
 * failure dialog. Either dialog, like the back button, reports an outcome code to a
 * caller-supplied callback scheme before the screen closes. appSecret is shared state: it is
 * fetched early in initData and fetched again at submit time if it is still empty. A looping dot
 * animation on the progress text runs while the upload is pending and follows the activity
 * lifecycle.
 */
package com.velvivio.zcbproject.operation.ui.noseprint

import android.Manifest
import android.annotation.SuppressLint
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.zalritra.restlib.RestCallback
import com.valrelin.noseprint.bean.RecognizeResultBean
import com.valrelin.noseprint.manage.NoseprintConfigure
import com.valrelin.noseprint.ui.NoseprintDetectHelper
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.tbruyelle.rxpermissions2.RxPermissions
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.dto.DetectOneToOneDto
import com.velvivio.lbpet.base.dto.InformationDto
import com.velvivio.lbpet.base.model.DetectOneToOneModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.utils.CaptureGuidePrefs
import com.velvivio.lbpet.base.utils.CommonUtils
import com.velvivio.lbpet.base.utils.LocationHelper
import com.velvivio.lbpet.base.utils.MerchantConfigLoader
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import com.velvivio.zcj_common_libs.utils.DateUtils
import com.velvivio.zcbproject.operation.R
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation/noseprint_recognize_home")
class RecognizeNoseprintHomeActivity : CommBaseActivity(){
    /**
     * Filled from intent extras in initView; it can be null, and later string templates then carry
     * the text "null", for example into the city id.
     */
    private var petDto: InformationDto? = null
    private var taskId: String? = null
    private var cbScheme: String? = null
    /**
     * Stays null until the first upload, so the lifecycle calls using ?. do nothing before that.
     */
    private var animator: ValueAnimator? = null
    /**
     * Indexed by the animator's value 0..3, so the text cycles through one, two and three dots,
     * then none.
     */
    private val dots = arrayListOf(".", "..", "...", "")

    override fun getLayoutId() = R.layout.operation_activity_recognize_noseprint_home

    override fun initView() {
        // 设置顶部标题
        findViewById<CustomTitleBar>(R.id.titleBar)
            .run {
                setTitle("鼻纹识别")
                setBack {
                    onBackPressed()
                }
            }

        petDto = intent.getSerializableExtra("petdto") as InformationDto?
        taskId = intent.getStringExtra("taskid")
        cbScheme = intent.getStringExtra("cbscheme")
        // If this is null, fetchConfig and handlePermission pass "" to the loader instead.
        appCode = intent.getStringExtra("appcode")

        // 绑定鼻纹识别事件
        ViewClickUtils.onClick(findViewById<TextView>(R.id.btnSubmit)) {
            requestPermissions()
        }

        // 鼻纹识别成功，点击确认
        successDialog.onConfirmClick = {
            recordCheck(0)
            successDialog.dismiss()
            finish()
        }

        // 鼻纹识别失败，点击返回
        failedDialog.onBackClick = {
            recordCheck(1)
            failedDialog.dismiss()
            finish()
        }

    }

    override fun initData() {
        fetchConfig()
    }

    private var appCode: String? = null
    private var appSecret: String? = null

    /**
     * Stores whatever the loader delivers, including an empty value; handlePermission checks again
     * and refetches when the secret is still empty.
     */
    private fun fetchConfig() {
        val loader = MerchantConfigLoader()
        loader.fetchAppSecret(this, appCode ?: "") {
            this.appSecret = it
        }
    }

    @SuppressLint("CheckResult")
    private fun requestPermissions() {
        val permissions =
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        // RxPermissions emits a single boolean for the whole set, true only when every listed
        // permission is granted.
        RxPermissions(this)
            .request(*permissions)
            .subscribe { granted ->
                handlePermission(granted)
            }
    }

    private fun handlePermission(granted: Boolean) {
        if (granted) {
            // The progress dialog stays up through the secret fetch and SDK init. It is dismissed
            // on a failed fetch or inside onApplyInit.
            showProgressDialog()
            if (TextUtils.isEmpty(appSecret)) {
                val loader = MerchantConfigLoader()
                loader.fetchAppSecret(this, appCode ?: "") {
                    this.appSecret = it
                    // Checked again after the fetch; an empty secret stops here with a toast, and
                    // the SDK is never initialized.
                    if (TextUtils.isEmpty(appSecret)) {
                        ToastUtils.showToastInternal("获取配置失败！")
                        dismissProgressDialog()
                        return@fetchAppSecret
                    }
                    initNoseprint()
                }
            } else {
                initNoseprint()
            }
        } else {
            ToastUtils.showToastInternal("部分权限未授予，程序无法正常运行!")
        }
    }

    private fun initNoseprint() {
        NoseprintConfigure.setLogEnabled(true)
        NoseprintConfigure.init(
            this,
            appCode,
            appSecret,
            object : NoseprintConfigure.OnInitListener {
                override fun onApplyInit(
                    code: Int,
                    msg: String?
                ) {
                    dismissProgressDialog()
                    // Code 0 means init succeeded. Both branches move to the UI thread through
                    // runOnUiThread before they start an activity or show a toast.
                    if (code == 0) {
                        startRecognize()
                    } else {
                        this@RecognizeNoseprintHomeActivity.runOnUiThread {
                            showInitResult(code, msg)
                        }
                    }
                }
            }
        )
    }

    private fun showInitResult(
        code: Int,
        msg: String?
    ) {
        val sb = StringBuilder()
        // For example, code 3 with msg "x" gives "授权结果：(3，x)".
        sb.append("授权结果：").append("(").append(code).append("，").append(msg).append(")")
        ToastUtils.showToastInternal(sb.toString())
    }

    private fun startRecognize() {
        this@RecognizeNoseprintHomeActivity.runOnUiThread {
            startRecognizeActivity()
        }
    }

    /**
     * Passes the pet number, or "" when no pet was supplied, the city id as text, the
     * capture-guide flag and 1. The result callback does nothing when data is null.
     */
    private fun startRecognizeActivity() {
        NoseprintDetectHelper
            .getInstance()
            .startRecognizeActivity(
                this@RecognizeNoseprintHomeActivity,
                petDto?.petNo ?: "",
                "${petDto?.cityId}",
                CaptureGuidePrefs.tryShowCaptureGuide(),
                1
            ) { success, data ->
                if (data != null) {
                    // The capture result comes back under "key_capture_result"; a missing bean
                    // shows the capture-failed toast instead of uploading.
                    val captureResultBean = data.getSerializableExtra("key_capture_result") as RecognizeResultBean?
                    if (captureResultBean != null) {
                        uploadResult(captureResultBean)
                    } else {
                        ToastUtils.showToastInternal("采集失败！")
                    }
                }
            }
    }

    private fun uploadResult(bean: RecognizeResultBean) {
        // Hides the submit button before the request; onSuccess and onError both call
        // resetSubmitState, so the button returns on either path.
        showRecognizing()
        val request = DetectOneToOneModel()
        request.imageUrlList = bean.images
        request.latitude = "${LocationHelper.getInstance().latitude}"
        request.longitude = "${LocationHelper.getInstance().longitude}"
        request.petNo = petDto?.petNo
        request.taskId = taskId
        request.appCode = appCode
        request.generateSign()
        val service = ApiServiceFactory.create(this)
        service.detectNoseOneToOne(request, object : RestCallback<DetectOneToOneDto>() {
            override fun onSuccess(dto: DetectOneToOneDto?) {
                resetSubmitState()
                // Only exist == 1 counts as a match. A null dto or any other value shows the
                // failure dialog.
                if (dto != null && dto.exist == 1) {
                    val petNo = petDto?.petNo
                    // archivesTime is formatted by DateUtils.getFromTime and shown with the pet
                    // number.
                    val date = DateUtils.getFromTime(dto.archivesTime)
                    successDialog.setInfo(petNo, date)
                    successDialog.show()
                } else {
                    failedDialog.show()
                }
            }

            override fun onError(
                code: String?,
                msg: String?
            ) {
                resetSubmitState()
                ToastUtils.showToastInternal(msg)
            }
        })
    }

    private fun recordCheck(recode: Int) {
        if (TextUtils.isEmpty(cbScheme)) {
            return
        }
        val uri =
            "$cbScheme?optype=check&taskid=$taskId&petno=${petDto?.petNo}&recode=$recode"
        CommonUtils.openUri(this, uri)
    }

    override fun onPause() {
        super.onPause()
        // Pausing and resuming keep the dot animation from running while the screen is not in
        // front.
        animator?.pause()
    }

    override fun onResume() {
        super.onResume()
        animator?.resume()
    }

    /**
     * successDialog and failedDialog are lazy, so reading them here creates any dialog that was
     * never shown, only to dismiss it.
     */
    override fun onDestroy() {
        super.onDestroy()
        animator?.cancel()
        successDialog.dismiss()
        failedDialog.dismiss()
    }

    /**
     * Created on first use with this activity as its context.
     */
    val successDialog: RegCheckPetSuccessDialog by lazy {
        RegCheckPetSuccessDialog(this)
    }

    val failedDialog by lazy {
        RegCheckPetFailedDialog(this)
    }

    private fun showRecognizing() {
        //提交中就一直显示动画不取消，直到登记结果返回停止动画
        findViewById<TextView>(R.id.btnSubmit).visibility = View.GONE
        // Hidden and disabled so that a second submit cannot start while a request is pending.
        findViewById<TextView>(R.id.btnSubmit).isEnabled = false
        animator?.cancel()
        findViewById<TextView>(R.id.tvProgress).text = "识别提交中..."
        findViewById<TextView>(R.id.tvProgress).setTextColor(
            ContextCompat.getColor(
                this,
                R.color.my_color_FF812D
            )
        )
        animator?.cancel()
        // Steps through the ints 0 to 3 every 1500 ms and restarts forever. Each value picks a
        // dots entry; at value 2 the text reads "识别提交中...".
        animator = ObjectAnimator.ofInt(*intArrayOf(0, 1, 2, 3))
        animator?.duration = 1500
        animator?.repeatMode = ValueAnimator.RESTART
        animator?.repeatCount = ValueAnimator.INFINITE
        animator?.addUpdateListener {
            if (it != null) {
                findViewById<TextView>(R.id.tvProgress).text =
                    "识别提交中" + dots[it.animatedValue as Int]
            }
        }
        animator?.start()
    }

    /**
     * Cancelling the animator stops the updates, so the cleared text is not overwritten with dots
     * again.
     */
    private fun resetSubmitState() {
        findViewById<TextView>(R.id.btnSubmit).visibility = View.VISIBLE
        findViewById<TextView>(R.id.btnSubmit).isEnabled = true
        animator?.cancel()
        findViewById<TextView>(R.id.tvProgress).text = ""
    }

    override fun onBackPressed() {
        // Back reports outcome 1 before closing. The title bar's back action also comes through
        // here. The dialogs call finish directly, so a result is not reported twice.
        recordCheck(1)
        super.onBackPressed()
    }

}
