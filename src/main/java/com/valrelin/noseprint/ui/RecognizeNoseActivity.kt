/*
 * Runs a nose-print capture screen. Camera preview frames go to a background "T-detect" thread,
 * where an Engine finds noses and keeps only those that pass confidence and quality thresholds.
 * For each kept frame it saves a full JPEG and a scaled, aligned crop, until targetCount images
 * exist. It then uploads both path lists through NoseprintManager and reports the result through
 * NoseprintDetectHelper. Frames flow from onPreviewFrame as message 1001 into handleMessage on the
 * detect thread, and UI work is posted back with runOnUiThread. The processing flag, imgCount and
 * the path lists are the state that links the two threads.
 */
package com.valrelin.noseprint.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar
import com.valrelin.noseprint.R
import com.valrelin.noseprint.bean.RecognizeResultBean
import com.valrelin.noseprint.manage.DebugLog
import com.valrelin.noseprint.manage.DetectConfig
import com.valrelin.noseprint.manage.GuideOverlay2
import com.valrelin.noseprint.manage.NoseprintManager
import com.valrelin.noseprint.ui.dialog.HelpDialog
import com.valrelin.noseprint.ui.dialog.LoadingDialog
import com.valrelin.noseprint.ui.dialog.MsgDialog
import com.valrelin.noseprint.util.AudioPlayer
import com.valrelin.noseprint.util.BitmapUtils
import com.valrelin.noseprint.util.DisplayUtils
import com.valrelin.noseprint.util.FileUtils
import com.valrelin.noseprint.util.HttpClient
import com.valrelin.noseprint.util.Nv21Converter
import com.norsaro.code.camerapreview.CameraData
import com.norsaro.code.camerapreview.OnPreviewCallbackListener
import com.norsaro.code.camerapreview.PreviewConfig
import com.jalrovia.sdk.Engine
import com.jalrovia.sdk.NoseInfo
import okhttp3.Call
import kotlinx.android.synthetic.main.noseprint_activity_capture_nose.*
import org.json.JSONObject
import java.io.File
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Acts as the Handler.Callback for detectHandler, so handleMessage runs on the detect thread
 * rather than the UI thread.
 */
class RecognizeNoseActivity : AppCompatActivity(), Handler.Callback {

    /**
     * Holds both JPEG variants of every saved frame, and the whole directory is deleted after a
     * successful upload.
     */
    private lateinit var outputDirectory: File
    private lateinit var detectHandler: Handler
    /**
     * Has a single looper thread, so engine init, every detect call and unInit run one after
     * another and never overlap.
     */
    private lateinit var detectThread: HandlerThread

    private var context: Context? = null

    /**
     * init and unInit are both run on detectThread, in initEngine and onDestroy.
     */
    private val engine = Engine()

    /**
     * 有效的鼻纹人脸框
     */
    private val faceRects = ArrayList<RectF>()

    /**
     * 已保存的图片数量
     */
    private var imgCount = 0

    /**
     * 照片上传最大数
     */
    private var targetCount = maxCount

    /**
     * Milliseconds that must pass after the previous save finished before another qualifying frame
     * is saved.
     */
    private val minSaveInterval = 250

    /**
     * 5000 ms, which limits only the "shoot from the front" hint. The distance hints repeat on
     * every frame.
     */
    private val maxHintInterval = 5 * 1000

    /**
     * Starts at 0, so the first frame that passes the filter is always saved.
     */
    private var lastSaveTime = 0L
    private var lastHintTime = 0L

    /**
     * 是否正在检测
     */
    private var processing: Boolean = false
    /**
     * The timestamp prefix includes milliseconds, so files saved in the same second get different
     * names.
     */
    private val pattern = "yyyy-MM-dd-HH-mm-ss-SSS"

    /**
     * A detection is kept only if its confidence is at least 0.6 and its quality is at least 0.96.
     * Positive at or below 0.4 triggers the front-facing hint.
     */
    private val detectThreshold = 0.6f
    private val qualityThreshold = 0.96f
    private val positiveThreshold = 0.4f

    /**
     * 识别类型（1：1:1，2：1:N）
     */
    private var recognizeType: Int = 2

    private var cityCode: String = ""

    /**
     * Rebuilt on each frame by updateNoseInfos, and only its first entry supplies the saved crop.
     */
    private var noseInfos = ArrayList<NoseInfo>()
    /**
     * These two lists run in parallel: index i in each belongs to the same capture, since both
     * adds happen together.
     */
    private val imagePaths = ArrayList<String>()
    private val scaledImagePaths = ArrayList<String>()

    private var helpDialog: HelpDialog? = null
    private var loadingDialog: LoadingDialog? = null
    private var lightOn = false

    private var detectFinished = false // 检测是否已完成，用于过滤onResume事件。

    private var petNo: String = ""

    companion object {
        private const val TAG = "alex-nose"

        /**
         * 当前识别类型所需的图片数量
         */
        private var maxCount = 6

    }

    /**
     * Reads the type and image count before super.onCreate. The cityCode and petNo extras are
     * dereferenced with !!, so a caller that omits either one makes onCreate throw.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // 识别类型（1：1:1，2：1:N）
        this.recognizeType = intent.getIntExtra("key_recognizeType", 2)
        if (this.recognizeType == 1) {
            maxCount = DetectConfig.getOneToOnePicNum() // 1:1所需图片数量
        } else {
            this.recognizeType = 2
            maxCount = DetectConfig.getOneToManyPicNum() // 1:N所需图片数量
        }
        targetCount = maxCount
        // requestFeature has to run before setContentView adds content, which is why this comes
        // ahead of the layout inflation below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.requestFeature(Window.FEATURE_NO_TITLE)
            ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init()
        }
        super.onCreate(savedInstanceState)
        context = this
        setContentView(R.layout.noseprint_activity_capture_nose)

        titleBar.setTitle("鼻纹识别")
        titleBar.init()
        titleBar.setBack {
            onBackPressed()
        }

        // 城市区号
        cityCode = intent.getStringExtra("key_cityCode")!!
        // 宠物id
        petNo = intent.getStringExtra("key_petno")!!

        // 是否显示引导框
        val isShowGuide = intent.getBooleanExtra("key_showGuide", false)

        // 初始化网络请求
        HttpClient.getInstance(applicationContext)

        // 初始化声音播放线程
        AudioPlayer.startThread()

        val previewConfig = PreviewConfig().apply {
            cameraId = 0
        }

        // The display rotation is turned into an angle using the cameraId of the preview's current
        // config, because the new config is assigned only afterwards.
        val rotation = windowManager.defaultDisplay.rotation

        val angle = cameraPreview.getRotationAngle(cameraPreview.previewConfig.cameraId, rotation)

        // 请根据预览界面的大小去设置相机预览宽高。
        previewConfig.apply {
            // The preview requests 1920x1080. The width and height that the frames actually report
            // are what flow into detection and the area ratio.
            width = 1920
            height = 1080
            viewRotationAngle = angle
            viewMirror = false
            // The same angle is applied to the view and to the frame data, so the detected rects
            // and the preview share one orientation.
            dataRotationAngle = angle
            dataMirror = false
            showFaceRect = true
            faceRectColor = Color.parseColor("#3CF333")
            faceRectType = 1
            faceRectWidth = DisplayUtils.dpToPx(this@RecognizeNoseActivity).toInt()
        }

        cameraPreview.previewConfig = previewConfig

        cameraPreview.setOnCameraCallbackListener(object : OnPreviewCallbackListener {
            override fun bestPreviewSize(width: Int, height: Int) {
                DebugLog.info(TAG, "Camera Best Preview Size = $width,$height")
            }

            override fun onError(errorCode: Int, errorMsg: String?) {
                DebugLog.info(TAG, "相机出现错误（$errorCode,$errorMsg）")
            }

            // Runs for every preview frame. It drops frames while detection is busy and, through
            // removeMessages, keeps at most one pending frame, so a slow detector always gets the
            // newest frame.
            override fun onPreviewFrame(cameraData: CameraData?) {
                // 如果正在识别
                if (processing) {
                    return
                }

                if (cameraData != null) {
                    detectHandler.removeMessages(1001)
                    // A fresh holder carries width, height and the frame array as msg.obj to the
                    // detect thread.
                    val cameraData2 = CameraData()
                    cameraData2.width = cameraData.width
                    cameraData2.height = cameraData.height
                    cameraData2.data = cameraData.data
                    detectHandler.obtainMessage(1001, cameraData2)
                        .sendToTarget()
                }
            }
        })

        detectThread = HandlerThread("T-detect")
        detectThread.start()
        detectHandler = Handler(detectThread.looper, this)
        // Posted onto the same looper as the frame messages, so the engine is initialised on the
        // thread that later calls detect.
        detectHandler.post {
            initEngine()
        }


        // 图片保存路径
        outputDirectory = CaptureUtils.getCaptureDir(this)

        // Posting to maskView defers the call until after layout, when paddingLeft has its real
        // value.
        maskView.post {
            setupCropSpace()
        }

        ivLight.setOnClickListener {
            if (lightOn) {
                turnLightOff()
            } else {
                turnLightOn()
            }
        }

        ivHelp.setOnClickListener {
            // The help dialog is created once and reused on later taps.
            if (helpDialog == null) {
                helpDialog = HelpDialog(this)
            }
            helpDialog?.show()
        }

        // 都不显示
        tvModeChange.visibility = View.GONE
        // All preview thumbnails, restart and submit controls start hidden on this screen.
        ivShow1.visibility = View.GONE
        ivShow1Mask.visibility = View.GONE
        ivShow2.visibility = View.GONE
        ivShow2Mask.visibility = View.GONE
        ivShow3.visibility = View.GONE
        ivShow3Mask.visibility = View.GONE
        btnRestart.visibility = View.GONE
        tvSubmit.visibility = View.GONE

        // 显示操作引导框
        if (isShowGuide) {
            // The guide overlay is attached to the clRoot view group only when the caller passes
            // key_showGuide as true.
            val guideOverlay = GuideOverlay2()
            guideOverlay.showGuide(this@RecognizeNoseActivity, findViewById<ViewGroup>(R.id.clRoot))
        }

    }

    private fun turnLightOff() {
        lightOn = false
        cameraPreview.turnLightOff()
    }

    private fun turnLightOn() {
        lightOn = true
        cameraPreview.turnLightOn()
    }

    /**
     * Can be called from either thread. It posts the hint clear and an empty rect update to the UI
     * thread.
     */
    private fun clearFaceRectsLaster() {
        runOnUiThread {
            tvHint.text = ""
            updateFaceRect(null)
        }
    }

    /**
     * deleteRecursively usually reports failure with a false return, and the catch only covers
     * exceptions such as security errors.
     */
    private fun deleteOutputDirectory(activity: RecognizeNoseActivity) {
        try {
            activity.outputDirectory.deleteRecursively()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 初始化引擎
     */
    private fun initEngine() {
        val ctx = context ?: return
        val retCode = engine.init(ctx)
        DebugLog.info(TAG, "初始化结果 = $retCode")
        if (retCode != 0) {
            runOnUiThread {
                MsgDialog(ctx)
                    .setCancelable(false)
                    .setContent("SDK初始化失败：$retCode")
                    .setDismissListener { finish() }
                    .show()
            }
        }
    }

    /**
     * Runs on the detect thread for message 1001. It detects noses, filters them and updates the
     * on-screen rects. It saves a frame at most once per minSaveInterval, starts the upload once
     * imgCount reaches targetCount, and then hands the raw result to processDetectResult on the UI
     * thread. Every branch clears processing at the end.
     */
    override fun handleMessage(msg: Message): Boolean {
        if (msg.what == 1001) {
            processing = true
            val cameraData = msg.obj as CameraData
            // A frame with no data clears the overlay and frees the pipeline for the next frame.
            if (cameraData.data == null) {
                // 无原始数据
                updateFaceRect(null)
                processing = false
            } else {
                // After the target is reached, frames are still received but nothing more is
                // detected or saved.
                if (imgCount < targetCount) {
                    val beforeWidth = cameraData.width
                    val beforeHeight = cameraData.height
                    val beforeData = cameraData.data
                    DebugLog.info(
                        TAG,
                        "detect: before width:$beforeWidth height:$beforeHeight  imgCount:$imgCount sourceData:$beforeData"
                    )
                    // Detection runs on the full camera frame using the width and height the frame
                    // reports.
                    val noseInfoArray = engine.detect(
                        cameraData.data,
                        0,
                        0,
                        cameraData.width,
                        cameraData.height
                    )
                    DebugLog.info(
                        TAG,
                        "detect: noseInfoArray size:${noseInfoArray?.size} sourceData:$beforeData"
                    )
                    // 更新人脸框的位置
                    updateFaceRect(noseInfoArray?.toList())
                    // Two filters apply here. The on-screen rects use the same thresholds, while
                    // saving needs at least one detection that passes them in updateNoseInfos.
                    if (noseInfoArray != null && noseInfoArray.isNotEmpty()) {
                        updateNoseInfos(noseInfoArray)
                        if (noseInfos.isNotEmpty()) {
                            // The crop comes from the first detection that passes the thresholds,
                            // which need not be the first raw detection.
                            val noseInfo = noseInfos[0]
                            // 图片保存频率过快，则跳过
                            if (System.currentTimeMillis() - lastSaveTime > minSaveInterval) {
                                // The count goes up before the files are written, so the progress
                                // UI and the file name already use the new number.
                                imgCount++
                                val data1 = Nv21Converter.nv21ToJpeg(
                                    beforeData,
                                    beforeWidth,
                                    beforeHeight
                                )

                                //显示已拍摄的张数
                                runOnUiThread {
                                    // Progress is the fraction of images saved; for example, 3 of
                                    // 6 gives 0.5. Reaching the target resets the progress and
                                    // segment path and restarts percentAnimator.
                                    val percent = 1.0f * imgCount / targetCount
                                    if (imgCount >= targetCount) {
                                        DebugLog.info(TAG, "maskView showComplete: imgCount:$imgCount maxCount:$targetCount")
                                        maskView.progress = 0f
                                        maskView.setPercent(0f)
                                        maskView.progressAnimator.cancel()
                                        maskView.percentAnimator.cancel()
                                        maskView.segmentPath.reset()
                                        maskView.percentAnimator.start()
                                    } else {
                                        DebugLog.info(TAG, "maskView: imgCount:$imgCount maxCount:$targetCount")
                                        maskView.setPercent(percent)
                                    }
                                }

                                DebugLog.info(
                                    TAG,
                                    "detect: after saveImage width:$beforeWidth height:$beforeHeight imgCount:$imgCount sourceData:$beforeData"
                                )
                                // 保存鼻纹正常比例图片
                                val tempImage = "_img_recognize_" +
                                        imgCount +
                                        "_" + noseInfo.positive +
                                        "_" + noseInfo.quality
                                // The start time is recorded only so the log can report how long
                                // both writes took.
                                val saveImageStartTime = System.currentTimeMillis()

                                // The file is named
                                // <timestamp>_img_recognize_<count>_<positive>_<quality>.jpg and
                                // holds the JPEG encoded from the raw NV21 frame.
                                val saveFile = File(
                                    outputDirectory,
                                    SimpleDateFormat(
                                        pattern,
                                        Locale.CHINA
                                    ).format(System.currentTimeMillis()) + tempImage + ".jpg"
                                )
                                // Any existing file with the same name is removed before writing.
                                if (saveFile.exists()) {
                                    saveFile.delete()
                                }
                                FileUtils.writeBytes(data1, saveFile.absolutePath)


                                // 保存鼻纹缩放后的图片
                                val saveFileScale = File(
                                    outputDirectory,
                                    SimpleDateFormat(
                                        pattern,
                                        Locale.CHINA
                                    ).format(System.currentTimeMillis()) + tempImage + "_scale.jpg"
                                )

                                // The scaled variant is the engine's aligned nose image, resized
                                // and re-encoded as JPEG. Its name gets its own timestamp, so it
                                // can differ by a few milliseconds from the full image's name.
                                val tempBitmap = BitmapUtils.toBitmap(noseInfo.alignImage)
                                // 缩放图片
                                val bitmap2 = BitmapUtils.resizeBitmap(tempBitmap)
                                // 压缩为jpeg
                                val data2 =
                                    BitmapUtils.compressBitmap(bitmap2, Bitmap.CompressFormat.JPEG)


                                if (saveFileScale.exists()) {
                                    saveFileScale.delete()
                                }

                                FileUtils.writeBytes(data2, saveFileScale.absolutePath)

                                // Both paths are added only after both writes, which keeps the two
                                // lists the same length.
                                imagePaths.add(saveFile.absolutePath)
                                scaledImagePaths.add(saveFileScale.absolutePath)
                                DebugLog.info(
                                    TAG,
                                    "saveImage: cost:${System.currentTimeMillis() - saveImageStartTime} ms file:${saveFile.absoluteFile}"
                                )

                                // Only reached on the save that hits the target, and the imgCount
                                // guard blocks later saves, so this upload starts once per screen.
                                // A failure shows a toast but does not reset the count.
                                if (imgCount >= targetCount) {
                                    runOnUiThread {
                                        // 显示加载中框
                                        showLoading("正在上传")
                                    }

                                    NoseprintManager.getInstance()
                                        .uploadRegImage(
                                            cityCode,
                                            petNo,
                                            "AiGather",
                                            recognizeType,
                                            imagePaths,
                                            scaledImagePaths,
                                            object : HttpClient.Callback {
                                                // Closes the loading dialog and shows the exception
                                                // message as a toast.
                                                override fun onFailure(call: Call?, e: Exception?) {
                                                    dismissLoading()
                                                    if (e != null) {
                                                        Toast.makeText(
                                                            context,
                                                            e.message ?: "",
                                                            Toast.LENGTH_LONG
                                                        ).show()
                                                    }
                                                }

                                                // dismissLoading posts itself to the UI thread, so
                                                // it works whichever thread delivers this callback.
                                                override fun onSuccess(
                                                    call: Call?,
                                                    responseJson: JSONObject?
                                                ) {
                                                    dismissLoading()
                                                    if (responseJson != null) {
                                                        val array =
                                                            responseJson.optJSONArray("data")
                                                        val code = responseJson.optInt("code")
                                                        val msg = responseJson.optString("msg")
                                                        // The response counts as success when code is 0 or
                                                        // msg is empty. For example, code 7 with an empty
                                                        // msg still takes the success path.
                                                        if (code == 0 || TextUtils.isEmpty(
                                                                msg
                                                            )
                                                        ) {
                                                            try {
                                                                val result =
                                                                    RecognizeResultBean()
                                                                // The result carries the smallUrl of every entry in
                                                                // the data array, in array order. An absent or empty
                                                                // array gives an empty list.
                                                                result.images = ArrayList()

                                                                if (array != null) {
                                                                    val length = array.length()

                                                                    if (length > 0) {
                                                                        var i = 0
                                                                        // This do-while runs only when length > 0, so index
                                                                        // 0 exists. An entry that is not a JSONObject
                                                                        // throws, which the catch below logs, and the
                                                                        // activity stays open.
                                                                        do {
                                                                            result.images?.add((array.get(i) as JSONObject).optString("smallUrl"))
                                                                            i++
                                                                        } while (i != length)
                                                                    }
                                                                }

                                                                val intent =
                                                                    Intent().apply {
                                                                        putExtra(
                                                                            "key_capture_result",
                                                                            result as Serializable?
                                                                        )
                                                                    }

                                                                // The local captures are deleted before success is
                                                                // reported and the activity finishes.
                                                                deleteOutputDirectory(this@RecognizeNoseActivity)
                                                                // 通知识别成功
                                                                NoseprintDetectHelper.getInstance()
                                                                    .notifyRecognizeResult(
                                                                        true,
                                                                        intent
                                                                    )
                                                                finish()

                                                            } catch (ex: Exception) {
                                                                ex.printStackTrace()
                                                            }
                                                        } else {
                                                            // A nonzero code with a non-empty msg shows msg and
                                                            // leaves the screen open.
                                                            Toast.makeText(
                                                                context,
                                                                msg ?: "",
                                                                Toast.LENGTH_LONG
                                                            ).show()
                                                        }
                                                    }
                                                }
                                            }
                                        )
                                }

                                // Measured after both writes and the upload call, so the interval
                                // counts from the end of the previous save. For example, a save
                                // ending at t=1000 skips a frame at 1200 and saves one at 1260.
                                lastSaveTime = System.currentTimeMillis()
                            } else {
                                DebugLog.info(TAG, "image  too fast skip")
                            }

                        } else {
                            // 隐藏人脸框
                            clearFaceRectsLaster()
                        }

                        // Receives the unfiltered array, which is known to be non-empty here, so
                        // index 0 in processDetectResult exists.
                        runOnUiThread {
                            processDetectResult(
                                noseInfoArray,
                                beforeWidth,
                                beforeHeight,
                                this,
                                beforeData
                            )
                        }

                    } else {
                        // 隐藏人脸框
                        clearFaceRectsLaster()
                    }
                    // Frees onPreviewFrame to queue the next frame, including after frames that
                    // were skipped.
                    processing = false
                } else {
                    DebugLog.info(TAG, "detect: image count has enough")
                    processing = false
                    updateFaceRect(null)
                }
            }
        }

        return true
    }


    /**
     * Runs on the UI thread. It picks at most one hint from the first raw detection, and once the
     * target count is reached it stops the camera and locks the controls.
     */
    private fun processDetectResult(
        noseInfoArray: Array<NoseInfo>,
        sourceWidth: Int,
        sourceHeight: Int,
        context: RecognizeNoseActivity,
        sourceData: ByteArray
    ) {
        val info = noseInfoArray[0]
        // The hint uses the share of the frame covered by the rect. For example, 600x400 on
        // 1920x1080 gives 240000/2073600 ≈ 0.116, which gives no distance hint.
        val rectArea = (info.rect.right - info.rect.left) * (info.rect.bottom - info.rect.top)
        val sourceArea = sourceWidth * sourceHeight
        val rate = 1.0f * rectArea / sourceArea
        DebugLog.info(
            TAG,
            "updateFaceRect: mDetectThreshold:${context.detectThreshold} mQualityThreshold:$qualityThreshold quality:${info.quality} area rate:$rate confidence:${info.confidence} angle:${info.angle} positive:${info.positive} sourceData:$sourceData sourceWidth:$sourceWidth sourceHeight:$sourceHeight"
        )


        // Branches are checked in order: too small, then too large, then not frontal. A zero-area
        // rect skips the first branch and can fall through to the later checks.
        when {
            rate <= 0.04 && rate > 0.0 -> {
                showHint("请靠近一点！")
            }
            rate >= 0.65 -> {
                showHint("请离远一点！")
            }
            // Only this hint is throttled, to once per maxHintInterval. Repeated calls within 5 s
            // change nothing.
            info.positive <= context.positiveThreshold -> {
                val thisHintTime = System.currentTimeMillis()
                if (thisHintTime - lastHintTime > maxHintInterval) {
                    showHint("请从正面拍摄鼻纹!")
                    lastHintTime = thisHintTime
                }
            }
            else -> {
                tvHint.text = ""
            }
        }

        // Runs after the upload has already started, because this is posted from the detect thread
        // after that call. detectFinished keeps onResume from restarting the preview.
        if (imgCount >= targetCount) {
            clearFaceRectsLaster()
            cameraPreview.onPause()
            ivExchange.isEnabled = false
            turnLightOff()
            btnRestart.isEnabled = true
            tvSubmit.isEnabled = true
            tvModeChange.visibility = View.GONE
            detectFinished = true
        }
        DebugLog.info(
            TAG,
            "image : rect:${info.rect} rectArea:$rectArea width:$sourceWidth height:$sourceHeight sourceArea:$sourceArea rate:$rate"
        )
    }

    /**
     * Called once, after layout, from the maskView post.
     */
    private fun setupCropSpace() {

        // 裁剪边距取偶数
        val left = maskView.paddingLeft
        // The crop margin is rounded up to an even number; for example, padding 15 gives 16 and 14
        // stays 14.
        cameraPreview.setCropSpace(if (left % 2 == 0) left else left + 1)

        // The torch is switched on as soon as the crop is set up.
        turnLightOn()

    }

    /**
     * The sound is looked up by the exact hint text, so changing a hint string also changes which
     * prompt sound is found. Each call uses a new AudioPlayer.
     */
    private fun showHint(
        hint: String
    ) {
        tvHint.text = hint
        // 播放声音
        AudioPlayer().playAsset(applicationContext, CaptureUtils.getPromptSounds()[hint])
    }

    /**
     * A null or empty input clears the overlay. The filtered list is copied under the lock, so the
     * UI thread draws a snapshot that later clears cannot change.
     */
    private fun updateFaceRect(faceInfos: List<NoseInfo>?) {
        // Also called on the UI thread (clearFaceRectsLaster), so the list is only touched under
        // its lock.
        val rects = synchronized(faceRects) {
            faceRects.clear()
            if (faceInfos != null) {
                for (faceInfo in faceInfos) {
                    DebugLog.info(TAG, "updateFaceRect: foreach quality:${faceInfo.quality}")
                    if (faceInfo.confidence >= detectThreshold && faceInfo.quality >= qualityThreshold) {
                        faceRects.add(faceInfo.rect)
                    }
                }
            }
            ArrayList(faceRects)
        }
        runOnUiThread {
            cameraPreview.updateFaceRect(rects)
        }
    }

    /**
     * Called only from handleMessage, so it needs no lock. It applies the same two thresholds as
     * updateFaceRect.
     */
    private fun updateNoseInfos(
        noseInfoArray: Array<NoseInfo>?
    ) {
        noseInfos.clear()
        if (noseInfoArray != null) {
            for (noseInfo in noseInfoArray) {
                DebugLog.info(
                    TAG,
                    "updateFaceRect: foreach quality:${noseInfo.quality} confidence:${noseInfo.confidence}"
                )
                if (noseInfo.confidence >= detectThreshold && noseInfo.quality >= qualityThreshold) {
                    noseInfos.add(noseInfo)
                }
            }
        }
    }


    /**
     * The preview stops whenever the screen leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        cameraPreview.onPause()
    }

    /**
     * The preview is not restarted once capture has finished.
     */
    override fun onResume() {
        super.onResume()
        if (!detectFinished) {
            cameraPreview.onResume()
        }
    }

    /**
     * unInit is posted before quitSafely, and quitSafely still delivers messages that are already
     * due, so the engine is released on its own thread before the looper exits.
     */
    override fun onDestroy() {
        super.onDestroy()
        cameraPreview.onDestroy()
        detectHandler.post { engine.unInit() }
        detectThread.quitSafely()
        AudioPlayer.stopThread()
        dismissLoading()
    }


    /**
     * The default handling closes the screen, and the helper then receives a failed result with no
     * intent.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        NoseprintDetectHelper.getInstance().notifyRecognizeResult(false, null)
    }

    /**
     * Reuses an existing dialog, or creates a new one after dismissLoading has cleared it.
     */
    protected fun showLoading(str: String) {
        try {
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog(this)
            }
            loadingDialog?.apply {
                setContent(str)
                show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Can be called from any thread. Clearing the field after dismiss means the next showLoading
     * creates a fresh dialog.
     */
    protected fun dismissLoading() {
        runOnUiThread {
            if (loadingDialog != null && loadingDialog!!.isShowing) {
                try {
                    loadingDialog!!.dismiss()
                    loadingDialog = null
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

}
