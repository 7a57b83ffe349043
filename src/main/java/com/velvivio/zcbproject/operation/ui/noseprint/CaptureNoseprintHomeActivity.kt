/*
 * Runs the entry screen for capturing a pet's nose print: it reads the pet, task, callback scheme
 * and app code from the launching intent, and fetches the app secret. Submit goes through an
 * optional intro video, then permissions, then the secret, then SDK init, capture and upload. A
 * returning video activity re-enters that chain through onActivityResult. The secret and the
 * progress animator are the state shared across these asynchronous callbacks. When a callback
 * scheme is present, leaving the screen reports back to the caller through a URI carrying a result
 * code.
 */
package com.velvivio.zcbproject.operation.ui.noseprint

import android.Manifest
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.valrelin.noseprint.bean.CaptureResultBean
import com.valrelin.noseprint.manage.NoseprintConfigure
import com.valrelin.noseprint.ui.NoseprintDetectHelper
import com.valrelin.noseprint.ui.dialog.HelpDialog
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.tbruyelle.rxpermissions2.RxPermissions
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.dto.InformationDto
import com.velvivio.lbpet.base.model.CreatePetArchivesModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.utils.CaptureGuidePrefs
import com.velvivio.lbpet.base.utils.CaptureNoticePrefs
import com.velvivio.lbpet.base.utils.CommonUtils
import com.velvivio.lbpet.base.utils.LocationHelper
import com.velvivio.lbpet.base.utils.MerchantConfigLoader
import com.velvivio.lbpet.base.utils.PetDictionary
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.lbpet.component.shortvideo.proxy.VideoProxyManager
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.clickWithTrigger
import cn.zalritra.restlib.RestCallback
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * 采集鼻纹
 *
 */
@Route(path = "/operation/noseprint_capture_home")
class CaptureNoseprintHomeActivity : CommBaseActivity() {

    var petInfo: InformationDto? = null
    var appCode: String? = null
    var cbScheme: String? = null
    private var taskId: String? = null
    /**
     * Filled asynchronously by fetchAppSecret, either in initData or lazily in requestPermissions;
     * an empty value means SDK init cannot proceed yet.
     */
    private var secret: String? = null
    /**
     * Drives the animated dots after the status text; it is cancelled before it is replaced, and
     * it is paused and resumed with the lifecycle.
     */
    private var animator: ValueAnimator? = null
    /**
     * Tags every video launch so that onActivityResult reacts only to those results.
     */
    private val requestCode = 10000
    /**
     * Indexed by the animator's int values 0 to 3, so the suffix cycles through one, two and three
     * dots, then none.
     */
    val loadingDots = arrayListOf(".", "..", "...", "")

    override fun getLayoutId(): Int {
        return R.layout.operation_activity_capture_noseprint_home
    }


    override fun initData() {
        getsecret()
    }

    private fun getsecret() {
        val loader = MerchantConfigLoader()
        // Stores whatever comes back, even an empty value. appCode is only assigned in initView,
        // so if it is still null here an empty code is sent.
        loader.fetchAppSecret(this, appCode ?: "") { s -> secret = s }
    }

    override fun initView() {
        petInfo = intent.getSerializableExtra("petdto") as InformationDto?
        taskId = intent.getStringExtra("taskid")
        cbScheme = intent.getStringExtra("cbscheme")
        appCode = intent.getStringExtra("appcode")
        findViewById<CustomTitleBar>(R.id.titleBar).setTitle("鼻纹采集")
        findViewById<CustomTitleBar>(R.id.titleBar).setBack { onBackPressed() }
        findViewById<TextView>(R.id.btnSubmit).clickWithTrigger {
            // With a callback scheme, the first submit shows the process video instead of
            // capturing. Capture then starts only if that video activity returns RESULT_OK.
            if (!TextUtils.isEmpty(cbScheme) && !CaptureNoticePrefs.isThirdNoticeShown()) {
                openVideo(
                    LocalData.getAppConfig().noseCollectProcessOperationVideo,
                    LocalData.getAppConfig().noseCollectProcessCover
                )
                CaptureNoticePrefs.markThirdNoticeShown()
                return@clickWithTrigger
            }
            requestPermissions()
        }
        // Reports recode 0 to the caller before closing; system back reports 1 instead.
        findViewById<TextView>(R.id.btnBack).clickWithTrigger {
            if (!TextUtils.isEmpty(cbScheme))
                navigateArchive(0)
            finish()
        }
        //观看采集视频
        findViewById<TextView>(R.id.tvShowCaptureVideo).clickWithTrigger {
            openVideo(
                LocalData.getAppConfig().noseCollectProcessOperationVideo,
                LocalData.getAppConfig().noseCollectProcessCover
            )
        }
        //观看采集注意事项
        findViewById<TextView>(R.id.tvShowCaptureNotice).clickWithTrigger {
            // Records that the notice video has been shown before it is opened.
            CaptureNoticePrefs.recordNoticeVideoShown()
            openVideo(
                LocalData.getAppConfig().noseAttentionItemsVideo,
                LocalData.getAppConfig().noseAttentionItemsCover
            )
        }
        //采集示例
        findViewById<TextView>(R.id.tvShowExample).clickWithTrigger {
            // Created once and reused on later taps; onDestroy dismisses it.
            if (helpDialog == null)
                helpDialog = HelpDialog(this)
            helpDialog?.show()
        }

        // 如果第一次进来   没走三方就直接显示了注意事项
        if (TextUtils.isEmpty(cbScheme) && CaptureNoticePrefs.tryShowNoticeVideo()) {
            openVideo(
                LocalData.getAppConfig().noseAttentionItemsVideo,
                LocalData.getAppConfig().noseAttentionItemsCover
            )
        }
        //缓存Url视频
        VideoProxyManager.getInstance(this).addPreloadTask(LocalData.getAppConfig().noseCollectProcessOperationVideo, 0)
        VideoProxyManager.getInstance(this).addPreloadTask(LocalData.getAppConfig().noseAttentionItemsVideo, 0)
    }


    var helpDialog: HelpDialog? = null


    override fun onBackPressed() {
        if (!TextUtils.isEmpty(cbScheme)) {
            // Notifies the caller with recode 1 before the default back handling finishes the
            // activity.
            navigateArchive(1)
        }
        super.onBackPressed()
    }

    private fun navigateArchive(recode: Int) {
        CommonUtils.openUri(
            this,
            "${cbScheme}?optype=archive&taskid=${taskId}&petno=${petInfo?.petNo}&recode=${recode}"
        )
    }

    @SuppressLint("CheckResult")
    private fun requestPermissions() {
        // RxPermissions emits true only when all four permissions are granted, so one refusal
        // shows the warning toast and stops the flow.
        RxPermissions(this).request(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )

            .subscribe { granted ->
                if (granted) {
                    // The dialog stays up until the secret fetch fails or the SDK init callback
                    // runs; both paths dismiss it.
                    showProgressDialog()
                    if (TextUtils.isEmpty(secret))
                        // Retries the secret fetch when the one from initData has not arrived yet
                        // or came back empty.
                        MerchantConfigLoader().fetchAppSecret(this@CaptureNoseprintHomeActivity, appCode ?: "") { s ->
                            secret = s
                            if (TextUtils.isEmpty(secret)) {
                                ToastUtils.showToast("获取配置失败！")
                                dismissProgressDialog()
                            } else
                                initSdk()
                        }
                    else
                        initSdk()
                } else {
                    ToastUtils.showToast("部分权限未授予，程序无法正常运行!")
                }
            }
    }

    private fun openVideo(url: String?, keyData: String?) {
        val intent = Intent(this, NoseprintVideoActivity::class.java)
        intent.putExtra("url", url)
        intent.putExtra("key_data", keyData)
        // Every video uses the same request code, so an OK result from any of them, the notice and
        // sample videos included, starts requestPermissions.
        startActivityForResult(intent, requestCode)
    }

    private fun initSdk() {
        NoseprintConfigure.setLogEnabled(true)
        // Both branches of the callback send their UI work through runOnUiThread, so it runs on
        // the main thread whichever thread calls back.
        NoseprintConfigure.init(this, appCode, secret
        ) { retCode, retMessage ->
            dismissProgressDialog()
            if (retCode == 0) {
                runStartCapture()
            } else
                runOnUiThread {
                    ToastUtils.showToast(("授权结果：(" + retCode + "，" + retMessage + ")"))
                }
        }
    }

    private fun runStartCapture() {
        runOnUiThread {
            launchCapture()
        }
    }

    private fun launchCapture() {
        // The flag from tryShowCaptureGuide decides whether the SDK shows its guide. retCode is
        // ignored: a null intent does nothing, and an intent without a result bean shows the
        // failure toast.
        NoseprintDetectHelper.getInstance().startCaptureActivity(
            this@CaptureNoseprintHomeActivity, petInfo?.petNo,
            "" + petInfo?.cityId, CaptureGuidePrefs.tryShowCaptureGuide()
        ) { retCode, intent ->
            if (intent != null) {
                (intent.getSerializableExtra("key_capture_result") as CaptureResultBean?)?.also {
                    uploadCaptureResult(it)
                } ?: ToastUtils.showToast("采集失败！")
            }
        }
    }

    private fun uploadCaptureResult(bean: CaptureResultBean) {
        showUploading()
        // breedName falls back to petType 1 and breed 0 when the pet data is missing. generateSign
        // runs after every other field is assigned.
        val model = CreatePetArchivesModel().apply {
            cityCode = "" + petInfo?.cityId
            petNo = petInfo?.petNo
            sdkPetNo = bean.petNo
            imageUrls = bean.images
            breed = petInfo?.breed ?: 0
            breedOther = petInfo?.breedOther
            breedName = PetDictionary.getInstance().getNameByType(
                petInfo?.petType ?: 1,
                petInfo?.breed ?: 0,
                petInfo?.breedOther
            )
            latitude = "" + LocationHelper.getInstance().latitude
            longitude = "" + LocationHelper.getInstance().longitude
            taskId = this@CaptureNoseprintHomeActivity.taskId
            imageSource = bean.picType
            appCode = this@CaptureNoseprintHomeActivity.appCode
            generateSign()
        }
        val apiService = ApiServiceFactory.create(this@CaptureNoseprintHomeActivity)
        apiService.createPetArchives(model, object :
            RestCallback<String>() {
            override fun onSuccess(result: String?) {
                // On success the submit button stays hidden and the back button is enabled again.
                resetProgress()
                showCaptureSuccess()
            }

            override fun onFailure(code: String?, msg: String?) {
                super.onFailure(code, msg)
                if (!TextUtils.isEmpty(msg))
                    ToastUtils.showToast(msg)
                resetProgress()
                // Shows submit again so the user can retry the upload.
                findViewById<TextView>(R.id.btnSubmit).visibility = View.VISIBLE
            }
        })

    }

    private fun showCaptureSuccess() {
        findViewById<TextView>(R.id.tvProgress).text = "采集成功"
        findViewById<TextView>(R.id.tvProgress).setTextColor(
            ContextCompat.getColor(
                this,
                R.color.my_color_25B105
            )
        )
        findViewById<TextView>(R.id.btnBack).isEnabled = true
    }

    private fun showUploading() {
        findViewById<TextView>(R.id.btnSubmit).visibility = View.GONE
        // The back button is shown but disabled, so the screen cannot be left by that button while
        // the upload is in progress.
        findViewById<TextView>(R.id.btnBack).isEnabled = false
        findViewById<TextView>(R.id.btnBack).visibility = View.VISIBLE
        animator?.cancel()
        findViewById<TextView>(R.id.tvProgress).text = "采集提交中..."
        findViewById<TextView>(R.id.tvProgress).setTextColor(
            ContextCompat.getColor(
                this,
                R.color.my_color_FF812D
            )
        )
        animator?.cancel()
        // Animates 0 to 3 over 1500 ms and restarts forever, so each dot step lasts about 375 ms.
        animator = ObjectAnimator.ofInt(0, 1, 2, 3)
        animator?.run {
            duration = 1500L
            repeatMode = ValueAnimator.RESTART
            repeatCount = Animation.INFINITE
            addUpdateListener { anim ->
                if (anim != null)
                    findViewById<TextView>(R.id.tvProgress).text =
                        "采集提交中".plus(loadingDots[anim.animatedValue as Int])
            }
        }

        animator?.start()
    }

    override fun onPause() {
        super.onPause()
        // Pausing stops the text updates while the screen is hidden, and onResume continues from
        // the same point.
        animator?.pause()
    }

    override fun onResume() {
        super.onResume()
        animator?.resume()
    }

    override fun onDestroy() {
        super.onDestroy()
        animator?.cancel()
        helpDialog?.dismiss()
    }

    private fun resetProgress() {
        // Stops the dots so a late update cannot overwrite the final status text set by the
        // callers.
        animator?.cancel()
        findViewById<TextView>(R.id.tvProgress).text = ""
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == this.requestCode && resultCode == RESULT_OK)
            requestPermissions()
    }
}
