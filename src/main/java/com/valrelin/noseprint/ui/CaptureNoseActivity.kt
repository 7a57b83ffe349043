/*
 * Runs a camera screen that finds nose prints in preview frames, saves the frames that qualify and
 * uploads them. Preview frames go to a dedicated handler thread as DETECT messages. On that thread
 * the Engine detects, filters and saves images, and the results go back to the UI thread for
 * hints, green boxes, thumbnails and the progress mask. imageCount, the path lists and the shot
 * indices change on the detect thread, while faceRects is shared with the UI thread under a lock.
 * A round ends when imageCount reaches maxCount; the user can then restart or submit, and a
 * successful upload reports three chosen URLs to NoseprintDetectHelper and deletes the local
 * files.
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
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import okhttp3.Call
import com.gyf.immersionbar.ImmersionBar
import com.valrelin.noseprint.R
import com.valrelin.noseprint.bean.CaptureResultBean
import com.valrelin.noseprint.manage.DebugLog
import com.valrelin.noseprint.manage.DetectConfig
import com.valrelin.noseprint.manage.GuideOverlay
import com.valrelin.noseprint.manage.NoseprintManager
import com.valrelin.noseprint.ui.dialog.ConfirmDialog
import com.valrelin.noseprint.ui.dialog.HelpDialog
import com.valrelin.noseprint.ui.dialog.LoadingDialog
import com.valrelin.noseprint.ui.dialog.MsgDialog
import com.valrelin.noseprint.ui.photos.ImagePreviewActivity
import com.valrelin.noseprint.util.AudioPlayer
import com.valrelin.noseprint.util.BitmapUtils
import com.valrelin.noseprint.util.DisplayUtils
import com.valrelin.noseprint.util.FileUtils
import com.valrelin.noseprint.util.HttpClient
import com.valrelin.noseprint.util.Nv21Converter
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.valrelin.noseprint.widget.MaskView
import com.norsaro.code.camerapreview.CameraData
import com.norsaro.code.camerapreview.CameraPreview
import com.norsaro.code.camerapreview.OnPreviewCallbackListener
import com.norsaro.code.camerapreview.PreviewConfig
import com.jalrovia.sdk.Engine
import com.jalrovia.sdk.NoseInfo
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

/**
 * The activity is its own Handler.Callback, so handleMessage runs on detectThread's looper. Engine
 * init, detect and unInit are all posted to or run on that thread, which keeps every engine call
 * on one thread.
 */
class CaptureNoseActivity : AppCompatActivity(), Handler.Callback {
    /**
     * Set to this in onCreate and null before that; initEngine and the Toasts read it.
     */
    var context: Context? = null

    private var helpDialog: HelpDialog? = null

    /**
     * Bound to detectThread's looper in onCreate. DETECT messages, engine init and unInit, and the
     * switchMode reset all run on this one thread, in queue order.
     */
    private lateinit var detectHandler: Handler

    //显示打开手电筒
    private var lightOn: Boolean = false
    /**
     * Created on the first showLoading and set back to null by dismissLoading, so the next show
     * builds a new dialog.
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * Frames saved in the current round. It is raised on the detect thread, reset by
     * restartCapture and switchMode, and compared with maxCount to end the round.
     */
    private var imageCount = 0
    /**
     * 1-based imageCount values whose frames become the three thumbnails and preview images. With
     * maxCount 15 they are 1, 8 and 15; with 10 they are 1, 6 and 10. onCreate and switchMode
     * recompute them whenever maxCount changes.
     */
    private var firstShotIndex = 1
    private var secondShotIndex = halfPlusOne(DEFAULT_MAX_COUNT)
    private var thirdShotIndex = DEFAULT_MAX_COUNT

    /**
     * Only used from tasks on detectThread: init, detect and unInit.
     */
    private val engine: Engine = Engine()
    /**
     * Boxes drawn on the preview. Writes happen on the detect thread or the UI thread, and the UI
     * thread reads a copy, so every access holds this list's monitor.
     */
    private val faceRects: MutableList<RectF> = mutableListOf()
    /**
     * These defaults are replaced in onCreate from DetectConfig. A detection counts toward
     * detectCount when confidence is at least detectThreshold. It is saved only when quality is
     * also at least qualityThreshold. A positive value at or below positiveThreshold shows the
     * frontal-shot hint.
     */
    private var detectThreshold: Double = 0.6
    private var qualityThreshold: Double = 0.96
    private var positiveThreshold: Double = 0.4
    /**
     * Detections from the latest frame that pass both thresholds, refilled by filterNoseInfos;
     * only the first one is saved.
     */
    private val noseInfos: MutableList<NoseInfo> = mutableListOf()

    /**
     * Checked against the time since lastSaveTime. The first save happens at once because
     * lastSaveTime starts at 0, so a 15-image round needs 14 more gaps, which is over 3.5 s in
     * all.
     */
    private val saveIntervalMs = 250 // 250ms 保存一次图片
    /**
     * This limit applies only to the frontal-shot hint; the closer and farther hints are shown
     * again on every processed frame.
     */
    private val hintIntervalMs = 5000 // 5s 更新一次鼻子方向提示

    /**
     * Set only after both files of a save are written, so the interval counts from the end of the
     * previous save.
     */
    private var lastSaveTime = 0L

    private var lastHintTime = 0L
    /**
     * Started in onCreate and stopped with quitSafely in onDestroy.
     */
    private lateinit var detectThread: HandlerThread
    /**
     * True while a DETECT message is being handled; onPreviewFrame drops frames while it is set.
     */
    private var processing = false
    /**
     * Taken from CaptureUtils.getCaptureDir in onCreate. Each save writes two JPEGs here, and
     * clearOutputDirectory deletes the whole directory after a successful upload.
     */
    private lateinit var outputDirectory: File

    /**
     * Images needed per round: DEFAULT_MAX_COUNT in normal mode, QUICK_MAX_COUNT in fast mode.
     */
    private var maxCount = DEFAULT_MAX_COUNT
    /**
     * Full-frame files saved only at the three shot indices, kept in order, so openPreview
     * positions 0 to 2 match ivShow1 to ivShow3.
     */
    private val previewImagePaths: ArrayList<String> = ArrayList()
    /**
     * Holds one full-frame path per saved frame.
     */
    private val uploadImagePaths: ArrayList<String> = ArrayList()
    /**
     * Appended together with uploadImagePaths, so index i in both lists belongs to the same saved
     * frame.
     */
    private val uploadScaledImagePaths: ArrayList<String> = ArrayList()
    /**
     * Read from the intent extras and passed on to the upload and to NormalUploadActivity.
     */
    private var cityCode: String = ""
    private var petNo: String = ""
    private var captureMode = CaptureMode.Normal
    /**
     * Detections above the confidence threshold since the last saved frame. It is reset to 0 on
     * each save and when a round completes; reaching detectCountLimit (200) shows the photo-pick
     * entry.
     */
    private var detectCount = 0
    private val detectCountLimit = 200
    /**
     * Comes from the key_showGotoPhotoPick extra and defaults to true; when false, the entry stays
     * hidden even after the limit is reached.
     */
    private var showPhotoPick = true

    /**
     * Becomes true once a round reaches maxCount. It blocks mode switching and stops onResume from
     * restarting the preview until restartCapture clears it.
     */
    private var captureFinished = false

    /**
     * Built the first time showModeChangeDialog runs and reused afterwards; only the title and
     * message change between uses.
     */
    private val confirmDialog: ConfirmDialog by lazy {
        ConfirmDialog(this)
            .setOnSureClickListener(object : ConfirmDialog.OnSureClickListener {
                override fun onSureClick() {
                    // Checked at click time because a round can finish while the dialog is still
                    // open.
                    if (captureFinished) {
                        DebugLog.info(logTag, "已经采集完成，不切换")
                        return
                    }
                    switchMode()
                }
            })
    }

    /**
     * Runs on the UI thread, posted from handleMessage. The mask shows the round's progress: for
     * example, 5 of 15 gives about 0.33.
     */
    private fun showPreviewBitmap(showBitmap: Bitmap) {
        var percent = imageCount * 1f / maxCount
        findViewById<MaskView>(R.id.maskView).setPercent(percent)
        // Only the three shot indices fill a thumbnail; other saved frames just move the mask.
        if (imageCount == firstShotIndex || imageCount == secondShotIndex || imageCount == thirdShotIndex) {
            if (imageCount == firstShotIndex) {
                findViewById<ImageView>(R.id.ivShow1).setImageBitmap(showBitmap)
                findViewById<ImageView>(R.id.ivShow1Mask).visibility = View.VISIBLE
            } else if (imageCount == secondShotIndex) {
                findViewById<ImageView>(R.id.ivShow2).setImageBitmap(showBitmap)
                findViewById<ImageView>(R.id.ivShow2Mask).visibility = View.VISIBLE
            } else if (imageCount == thirdShotIndex) {
                findViewById<ImageView>(R.id.ivShow3).setImageBitmap(showBitmap)
                findViewById<ImageView>(R.id.ivShow3Mask).visibility = View.VISIBLE

                // On the last shot the mask's progress animation is cancelled, its path and
                // progress are reset, stopped is cleared, and the animation starts again from
                // zero.
                val maskView = findViewById<MaskView>(R.id.maskView)
                maskView.progress = 0f
                maskView.progressAnimator.cancel()
                maskView.percentAnimator.cancel()
                maskView.segmentPath.reset()
                maskView.stopped = false
                maskView.progressAnimator.start()
            }
        }
    }

    /**
     * The dialog cannot be cancelled and finishes the activity when dismissed, so the screen
     * cannot be used after a failed engine init.
     */
    private fun showInitErrorDialog(it: Context, code: Int, activity: CaptureNoseActivity) {
        MsgDialog(it)
            .setCancelable(false)
            .setContent("SDK初始化失败：$code")
            .setDismissListener { activity.finish() }
            .show()
    }

    /**
     * Runs on the detect thread, posted from onCreate. Any non-zero result counts as a failure,
     * and the error dialog is posted to the UI thread.
     */
    private fun initEngine(activity: CaptureNoseActivity) {
        val context = activity.context
        if (context != null) {
            val result = activity.engine.init(context)
            DebugLog.info(logTag, "初始化结果 = $result")
            if (result != 0) {
                activity.runOnUiThread {
                    showInitErrorDialog(context, result, activity)
                }
            }
        }
    }

    /**
     * Sends the title-bar back button through onBackPressed, so the failed-capture result is
     * reported the same way as for the system back key.
     */
    private fun onBackClick(activity: CaptureNoseActivity, it: View?) {
        activity.onBackPressed()
    }

    /**
     * Reuses one dialog and only updates its text; any exception while showing it is printed and
     * ignored.
     */
    private fun showLoading(activity: CaptureNoseActivity, content: String?) {
        try {
            if (activity.loadingDialog == null) {
                activity.loadingDialog = LoadingDialog(activity)
            }
            activity.loadingDialog?.setContent(content)
            activity.loadingDialog?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showHint(text: String) {
        findViewById<TextView>(R.id.tvHint).text =
            text
        // The sound is looked up by the exact hint text, so any new hint string needs a matching
        // key in CaptureUtils.promptSounds.
        AudioPlayer().playAsset(applicationContext, CaptureUtils.getPromptSounds()[text])
    }

    /**
     * 绿色框
     * 刷新人脸框位置
     */
    private fun updateFaceRects(ns: List<NoseInfo>?) {
        // Keeps only detections that pass both thresholds, the same test filterNoseInfos uses, so
        // a box means that frame could be saved. Passing null clears the boxes. The redraw is
        // posted to the UI thread, where updateCameraFaceRect copies the list under the same lock.
        synchronized(faceRects) {
            faceRects.clear()
            ns?.forEach {
                DebugLog.info(logTag, "updateFaceRect: foreach quality:" + it.quality)
                if (it.confidence >= detectThreshold && it.quality >= qualityThreshold) {
                    faceRects.add(it.rect)
                }
            }
        }
        runOnUiThread {
            updateCameraFaceRect(this)
        }
    }

    /**
     * 筛选置信度与质量达标的鼻纹，并累计检测次数
     */
    private fun filterNoseInfos(noseInfos: Array<NoseInfo>?) {
        // The parameter shadows the field, hence the explicit this. A detection raises detectCount
        // on confidence alone, even if its quality fails; for example, three confident but blurry
        // detections in one frame add 3.
        this.noseInfos.clear()
        noseInfos?.forEach {
            DebugLog.info(
                logTag,
                "updateFaceRect: foreach quality:" + it.quality + " confidence:" + it.confidence
            )
            if (it.confidence >= detectThreshold && it.quality >= qualityThreshold) {
                this.noseInfos.add(it)
            }
            if (it.confidence >= detectThreshold) {
                detectCount++
                Log.d(logTag, "filterNoseRect() detectCount:" + detectCount)
            }
        }
    }

    /*
     *处理识别结果
     */
    private fun processDetectResult(
        noseInfos: Array<NoseInfo>?,
        sourceWidth: Int,
        sourceHeight: Int,
        activity: CaptureNoseActivity,
        sourceData: ByteArray?
    ) {
        // Runs on the UI thread and is only reached with a non-empty array. The first raw
        // detection, not the filtered one, drives the hints. Its box area over the frame area
        // picks the hint: a 200×200 box in a 1920×1080 frame gives 40000 / 2073600 ≈ 0.019, which
        // is at most 0.04, so the user is asked to come closer. A ratio of 0.65 or more asks them
        // to move back. Otherwise a low positive score asks for a frontal shot, and a good frame
        // clears the hint.
        val noseInfo = noseInfos!![0]
        val faceArea = (noseInfo.rect.right - noseInfo.rect.left) *
                (noseInfo.rect.bottom - noseInfo.rect.top)
        val sourceArea = sourceWidth * sourceHeight
        val rate = faceArea * 1.0f / sourceArea
        DebugLog.info(
            logTag,
            "updateFaceRect: mDetectThreshold:" + detectThreshold + " mQualityThreshold:" + qualityThreshold + " quality:" + noseInfo.quality +
                    " area rate:" + rate + " confidence:" + noseInfo.confidence + " angle:" + noseInfo.angle + " positive:" + noseInfo.positive
                    + " sourceData:" + sourceData + " sourceWidth:" + sourceWidth + " sourceHeight:" + sourceHeight
        )
        val hintText: String?
        if (rate <= 0.04 && rate > 0) {
            hintText = "请靠近一点！"
            activity.showHint(hintText)
        } else if (rate >= 0.65) {
            hintText = "请离远一点！"
            activity.showHint(hintText)
        } else if (noseInfo.positive <= activity.positiveThreshold) {

            // The frontal-shot hint and its sound repeat at most once every hintIntervalMs.
            val nowTime = System.currentTimeMillis()
            if (nowTime - activity.lastHintTime > hintIntervalMs) {
                activity.showHint("请从正面拍摄鼻纹!")
                activity.lastHintTime = nowTime
            }
        } else {
            // Clears the text without playing any sound.
            activity.findViewById<TextView>(R.id.tvHint).text = ""
        }

        // 检测次数超过指定次数时显示从相册选择
        if (detectCount >= detectCountLimit) {
            // The listener is set again on every frame past the limit; a click opens
            // NormalUploadActivity and closes this screen.
            if (!showPhotoPick) {
                activity.findViewById<TextView>(R.id.tvPhotoPick).visibility = View.GONE
            } else {
                activity.findViewById<TextView>(R.id.tvPhotoPick).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.tvPhotoPick)
                    .setOnClickListener {
                        openUploadPage(activity, it)
                    }
            }
        }
        // imageCount was already raised on the detect thread before this call was posted, so the
        // frame that saved the last image ends the round. Later frames skip detection in
        // handleMessage until a restart or mode switch.
        if (activity.imageCount >= activity.maxCount) {
            Toast.makeText(activity.context, "采集完成！", Toast.LENGTH_LONG).show()

            activity.clearFaceRectsOnUi()

            AudioPlayer().playAsset(
                activity.applicationContext, CaptureUtils.getPromptSounds()["采集完成！"]
            )
            // Pausing the preview stops new frames; onResume will not restart it while
            // captureFinished is true.
            activity.findViewById<CameraPreview>(R.id.cameraPreview).onPause()
            activity.findViewById<ImageView>(R.id.ivExchange).isEnabled = false

            activity.turnLightOff()
            // Cleared so the photo-pick entry does not come back right after a restart.
            detectCount = 0
            activity.findViewById<TextView>(R.id.tvPhotoPick).visibility = View.GONE
            activity.findViewById<TextView>(R.id.btnRestart).isEnabled = true
            activity.findViewById<TextView>(R.id.tvSubmit).isEnabled = true
            activity.findViewById<TextView>(R.id.tvModeChange).visibility = View.GONE
            // From here on, mode switching is refused and onResume leaves the camera paused.
            captureFinished = true
        }

        DebugLog.info(
            logTag, "image : rect:" + noseInfo.rect
                    + " rectArea:" + faceArea + " width:" + sourceWidth + " height:" + sourceHeight + " sourceArea:" + sourceArea + " rate:" + rate
        )
    }

    /**
     * Runs on detectThread for each DETECT message. Frames with no data, or that arrive once the
     * round is full, only clear the boxes. Otherwise the engine detects, the boxes are redrawn,
     * and the results are filtered. If a detection passes both thresholds and the save interval
     * has passed, the frame is converted to JPEG, shown and written twice. The result is then
     * posted to processDetectResult on the UI thread. processing stays true for the whole run.
     */
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            DETECT -> {
                processing = true
                val cameraData: CameraData =
                    msg.obj as CameraData
                if (cameraData.data == null) {
                    processing = false
                    updateFaceRects(null)
                } else {
                    // Keeps the engine idle once the round is full, until restartCapture or
                    // switchMode lowers imageCount.
                    if (imageCount >= maxCount) {
                        DebugLog.info(logTag, "detect: image count has enough")
                        processing = false
                        updateFaceRects(null)
                    } else {
                        val sourceWidth = cameraData.width
                        val sourceHeight = cameraData.height
                        val sourceData = cameraData.data
                        DebugLog.info(
                            logTag,
                            "detect: before width:" + sourceWidth + " height:" + sourceHeight +
                                    "  imgCount:" + imageCount + " sourceData:" + sourceData
                        )
                        val noseInfos = engine.detect(
                            sourceData,
                            0,
                            0,
                            sourceWidth,
                            sourceHeight
                        )
                        DebugLog.info(
                            logTag,
                            "detect: noseInfoArray size:" + noseInfos?.size + " sourceData:" + sourceData
                        )
                        // Boxes are redrawn from the raw array before filtering; updateFaceRects
                        // applies the thresholds itself.
                        updateFaceRects(noseInfos?.toList())

                        if (noseInfos == null || noseInfos.isEmpty()) {
                            clearFaceRectsOnUi()
                        } else {
                            filterNoseInfos(noseInfos)
                            // Only the first detection that passes both thresholds is saved, even
                            // if several pass.
                            val targetNoseinfo: NoseInfo? = if (this.noseInfos.isNotEmpty()) {
                                this.noseInfos[0]
                            } else null

                            if (targetNoseinfo != null) {
                                // For example, a frame that arrives 180 ms after the last save is
                                // not saved, but it still updates the hints.
                                if (System.currentTimeMillis() - lastSaveTime > saveIntervalMs) {
                                    // Raised before the thumbnail is posted, so showPreviewBitmap
                                    // sees the new count; a count of 1 fills the first thumbnail.
                                    imageCount++
                                    val data = Nv21Converter.nv21ToJpeg(sourceData,sourceWidth,sourceHeight)
                                    // The JPEG bytes are decoded once for the on-screen thumbnail;
                                    // the same bytes are written to the full-size file.
                                    val bitmap = BitmapUtils.toBitmap(data)
                                    runOnUiThread {
                                        showPreviewBitmap(bitmap)
                                    }

                                    DebugLog.info(
                                        logTag,
                                        "detect: after saveImage width:" + sourceWidth + " height:" + sourceHeight + " imgCount:" + imageCount + " sourceData:" + sourceData
                                    )

                                    // Each saved frame starts the photo-pick count again.
                                    detectCount = 0
                                    Log.d(logTag, "processNosePic:set  detectCount 0")
                                    // The engine's aligned image of the nose goes into the scaled
                                    // file; the full frame goes into the unscaled file.
                                    val alignData = targetNoseinfo.alignImage
                                    // Each file name carries its index in the round and the
                                    // detection's positive and quality scores.
                                    val extName =
                                        "_img_" + imageCount + "_" + targetNoseinfo.positive + "_" + targetNoseinfo.quality
                                    val start = System.currentTimeMillis()

                                    // The name starts with a millisecond timestamp in a fixed
                                    // locale. An existing file with the same name is deleted
                                    // before writing.
                                    val file = File(
                                        outputDirectory,
                                        SimpleDateFormat(
                                            "yyyy-MM-dd-HH-mm-ss-SSS",
                                            Locale.CHINA
                                        ).format(System.currentTimeMillis()) + extName + ".jpg"
                                    )
                                    if (file.exists()) {
                                        file.delete()
                                    }
                                    FileUtils.writeBytes(data, file.absolutePath)
                                    // The scaled file gets its own timestamp, so its prefix can
                                    // differ from the full file's by a few milliseconds.
                                    val scaleFile = File(
                                        outputDirectory,
                                        SimpleDateFormat(
                                            "yyyy-MM-dd-HH-mm-ss-SSS",
                                            Locale.CHINA
                                        ).format(System.currentTimeMillis()) + extName + "_scale.jpg"
                                    )

                                    // The aligned image is resized and then compressed as JPEG
                                    // before writing.
                                    val scaledData = BitmapUtils.compressBitmap(
                                        BitmapUtils.resizeBitmap(BitmapUtils.toBitmap(alignData)),
                                        Bitmap.CompressFormat.JPEG
                                    )
                                    if (scaleFile.exists()) {
                                        scaleFile.delete()
                                    }
                                    FileUtils.writeBytes(scaledData, scaleFile.absolutePath)

                                    // Only frames at the three shot indices go into the preview
                                    // list, which keeps it at most three long per round.
                                    if (imageCount == firstShotIndex || imageCount == secondShotIndex
                                        || imageCount == thirdShotIndex
                                    ) {
                                        previewImagePaths.add(file.absolutePath)
                                    }
                                    // Both upload lists grow by one entry on every save, in the
                                    // same order.
                                    uploadImagePaths.add(file.absolutePath)
                                    uploadScaledImagePaths.add(scaleFile.absolutePath)

                                    DebugLog.info(
                                        logTag,
                                        "saveImage: cost:" + (System.currentTimeMillis() - start) + " ms file:" + file.absoluteFile
                                    )

                                    // Taken after the writes, so slow disk I/O also lengthens the
                                    // gap before the next save.
                                    lastSaveTime = System.currentTimeMillis()
                                } else {
                                    DebugLog.info(logTag, "image  too fast skip")
                                }
                            } else {
                                // Clears the hint and boxes when detections exist but none passes
                                // both thresholds.
                                clearFaceRectsOnUi()
                            }
                            // Posted for every non-empty result, whether or not a frame was saved,
                            // so hints and round completion are checked on the UI thread.
                            runOnUiThread { processDetectResult(noseInfos, sourceWidth, sourceHeight, this@CaptureNoseActivity, sourceData) }
                        }
                        // Frames arriving from here on are forwarded to the detect thread again.
                        processing = false
                    }
                }
            }
        }
        // Returning true marks the message as handled, so the Handler does no further processing.
        return true
    }

    /**
     * Lets code on the detect thread clear the hint text and boxes on the UI thread.
     */
    private fun clearFaceRectsOnUi() {
        runOnUiThread {
            clearHintAndRects(this)
        }
    }

    /**
     * After normal back handling, reports a failed capture with an empty Intent.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        NoseprintDetectHelper.getInstance().notifyCaptureResult(false, Intent())
    }

    /**
     * Order matters here. Counts and thresholds come from DetectConfig first. Window features are
     * requested before super.onCreate and setContentView, as Android requires. The detect thread
     * is created before the engine init is posted to it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // A minimum of 3 keeps the three shot indices distinct: 3 gives 1, 2, 3, while 2 would
        // give 1, 2, 2.
        if (DetectConfig.params.commonNumber < 3) {
            DetectConfig.params.commonNumber = 3
        }
        // The value is stored in the companion, so it is shared by every instance and read again
        // by switchMode and submitImages.
        DEFAULT_MAX_COUNT = DetectConfig.params.commonNumber

        if (DetectConfig.params.quickNumber < 3) {
            DetectConfig.params.quickNumber = 3
        }
        QUICK_MAX_COUNT = DetectConfig.params.quickNumber
        maxCount = DEFAULT_MAX_COUNT
        firstShotIndex = 1
        // For example, commonNumber 15 puts the second thumbnail at frame 8.
        secondShotIndex = halfPlusOne(maxCount)
        thirdShotIndex = maxCount
        detectThreshold = DetectConfig.params.confidenceThreshold
        qualityThreshold = DetectConfig.params.qualityThreshold
        positiveThreshold = DetectConfig.params.positiveThreshold
        // The status bar is set to dark text with ImmersionBar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.requestFeature(Window.FEATURE_NO_TITLE)
            ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init()
        }
        super.onCreate(savedInstanceState)
        context = this
        setContentView(R.layout.noseprint_activity_capture_nose)
        findViewById<CustomTitleBar>(R.id.titleBar).setTitle("鼻纹采集")
        findViewById<CustomTitleBar>(R.id.titleBar).init()
        findViewById<CustomTitleBar>(R.id.titleBar).setBack { onBackClick(this, it) }
        // key_cityCode is required, and a missing extra throws here. A missing key_petno becomes
        // an empty string, which is rejected below.
        cityCode = intent.getStringExtra("key_cityCode")!!
        petNo = intent.getStringExtra("key_petno") ?: ""
        val showGuide = intent.getBooleanExtra("key_showGuide", false)
        showPhotoPick = intent.getBooleanExtra("key_showGotoPhotoPick", true)
        DebugLog.info(logTag, "engine version:" + engine.version)
        HttpClient.getInstance(applicationContext)
        AudioPlayer.startThread()

        // The rotation is computed from the cameraId already on the view's current config. It is
        // then applied to both the displayed preview and the frame data, without mirroring.
        val previewConfig = PreviewConfig()
        previewConfig.cameraId = 0
        val windowRotationAngle = windowManager.defaultDisplay.rotation
        val rotationAngle: Int = findViewById<CameraPreview>(R.id.cameraPreview).getRotationAngle(
            findViewById<CameraPreview>(R.id.cameraPreview).previewConfig.cameraId, windowRotationAngle
        )
        // Asks for a 1920×1080 preview; bestPreviewSize only logs the size the camera actually
        // chooses.
        previewConfig.width = 1920
        previewConfig.height = 1080
        previewConfig.viewRotationAngle = rotationAngle
        previewConfig.viewMirror = false
        previewConfig.dataRotationAngle = rotationAngle
        previewConfig.dataMirror = false
        previewConfig.showFaceRect = true
        previewConfig.faceRectColor = Color.parseColor("#3CF333")
        previewConfig.faceRectType = 1
        previewConfig.faceRectWidth = DisplayUtils.dpToPx(this).toInt()

        findViewById<CameraPreview>(R.id.cameraPreview).setPreviewConfig(previewConfig)
        findViewById<CameraPreview>(R.id.cameraPreview).setOnCameraCallbackListener(object :
            OnPreviewCallbackListener {
            override fun onPreviewFrame(data: CameraData?) {
                // Drops frames while the detect thread is busy, so detection never falls behind
                // the camera.
                if (processing) {
                    return
                }

                data?.run {
                    // Removes any DETECT message still waiting, so at most the newest frame is
                    // queued.
                    detectHandler.removeMessages(DETECT)
                    // Each frame is wrapped in a new CameraData holding width, height and data,
                    // which the message carries to handleMessage.
                    val cameraData = CameraData()
                    cameraData.width = this.width
                    cameraData.height = this.height
                    cameraData.data = this.data
                    detectHandler.obtainMessage(DETECT, cameraData).sendToTarget()
                }
            }

            override fun onError(errorCode: Int, what: String?) {
                DebugLog.info(logTag, "相机出现错误（$errorCode,$what）")
            }

            override fun bestPreviewSize(previewWidth: Int, previewHeight: Int) {
                DebugLog.info(logTag, "Camera Best Preview Size = $previewWidth,$previewHeight")
            }
        })

        // handleMessage runs on this thread because the Handler uses its looper with this activity
        // as the callback.
        detectThread = HandlerThread("T-detect").apply {
            start()
            detectHandler = Handler(looper, this@CaptureNoseActivity)
        }
        // Queued on the same thread as detection, so init runs before any DETECT message sent
        // after it.
        detectHandler.post {
            initEngine(this@CaptureNoseActivity)
        }
        outputDirectory = CaptureUtils.getCaptureDir(this)

        // Posted so that it runs after layout, when the mask's paddingLeft has its final value.
        findViewById<MaskView>(R.id.maskView).post {
            adjustCropSpace(this@CaptureNoseActivity)
        }

        findViewById<ImageView>(R.id.ivLight).setOnClickListener {
            onLightClick(this, it)
        }

        findViewById<ImageView>(R.id.ivHelp).setOnClickListener {
            onHelpClick(this, it)
        }

        findViewById<ImageView>(R.id.ivShow1).setOnClickListener {
            onShow1Click(this, it)
        }

        findViewById<ImageView>(R.id.ivShow2).setOnClickListener {
            onShow2Click(this, it)
        }

        findViewById<ImageView>(R.id.ivShow3).setOnClickListener {
            onShow3Click(this, it)
        }

        findViewById<TextView>(R.id.tvSubmit).setOnClickListener {
            submitImages(this, it)
        }

        findViewById<TextView>(R.id.btnRestart).setOnClickListener {
            restartCapture(this, it)
        }

        findViewById<TextView>(R.id.tvModeChange).setOnClickListener {
            showModeChangeDialog(this, it)
        }

        // Checked after the listeners are set; a blank petNo closes the screen and skips the guide
        // overlay.
        if (petNo.isNullOrBlank() == true) {
            Toast.makeText(context, "petNo不能为空!", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // Restart stays disabled until a round completes.
        findViewById<TextView>(R.id.btnRestart).isEnabled = false

        // The guide overlay is added to clRoot only when key_showGuide is true.
        if (showGuide) {
            val guideOverlay = GuideOverlay()
            val root = findViewById<View>(R.id.clRoot) as ViewGroup
            guideOverlay.show(this, root)
        }
    }

    /**
     * unInit is posted before quitSafely, which still delivers messages already due, so the engine
     * is released on the detect thread before that thread stops.
     */
    override fun onDestroy() {
        super.onDestroy()
        findViewById<CameraPreview>(R.id.cameraPreview).onDestroy()
        detectHandler.post { engine.unInit() }
        detectThread.quitSafely()
        AudioPlayer.stopThread()
    }

    /**
     * Pausing the preview stops frame delivery while the screen is in the background.
     */
    override fun onPause() {
        super.onPause()
        findViewById<CameraPreview>(R.id.cameraPreview).onPause()
    }

    /**
     * After a completed round the camera stays paused; only restartCapture resumes it.
     */
    override fun onResume() {
        super.onResume()
        if (!captureFinished) {
            findViewById<CameraPreview>(R.id.cameraPreview).onResume()
        }
    }

    /**
     * The crop space is the mask's left padding rounded up to an even number; for example, 37
     * becomes 38. The light is also switched on here, so it comes on when the screen first lays
     * out.
     */
    private fun adjustCropSpace(activity: CaptureNoseActivity) {
        val max = activity.findViewById<MaskView>(R.id.maskView).paddingLeft
        //cropSpace需为偶数
        activity.findViewById<CameraPreview>(R.id.cameraPreview).setCropSpace(if ((max % 2 != 0)) max + 1 else max)
        activity.turnLightOn()
    }

    /*清空提示与绿色框*/
    private fun clearHintAndRects(activityCaptureNose: CaptureNoseActivity) {
        // Clears the hint text, then clears the boxes through updateFaceRects(null).
        activityCaptureNose.findViewById<TextView>(R.id.tvHint).text = ""
        activityCaptureNose.updateFaceRects(null)
    }

    /**
     * The UI is reset at once on the UI thread. The data reset is posted to the detect thread, so
     * it runs between DETECT messages rather than while one is adding paths or raising imageCount.
     */
    private fun switchMode() {
        captureMode = if (captureMode == CaptureMode.Normal) CaptureMode.Fast else CaptureMode.Normal
        findViewById<TextView>(R.id.tvModeChange).text = captureMode.label
        findViewById<TextView>(R.id.btnRestart).isEnabled = false
        findViewById<TextView>(R.id.tvSubmit).isEnabled = false
        findViewById<ImageView>(R.id.ivShow1).setImageResource(PET_ICON_DEFAULT)
        findViewById<ImageView>(R.id.ivShow1Mask).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.ivShow2).setImageResource(PET_ICON_DEFAULT)
        findViewById<ImageView>(R.id.ivShow2Mask).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.ivShow3).setImageResource(PET_ICON_DEFAULT)
        findViewById<ImageView>(R.id.ivShow3Mask).visibility = View.INVISIBLE
        findViewById<MaskView>(R.id.maskView).resetMask()
        // Copied into a local so the posted task uses the mode chosen now.
        val newMode = captureMode
        detectHandler.post {
            previewImagePaths.clear()
            uploadImagePaths.clear()
            uploadScaledImagePaths.clear()
            imageCount = 0
            // For example, switching to fast mode with QUICK_MAX_COUNT 10 gives shot indices 1, 6
            // and 10.
            maxCount =
                if (newMode == CaptureMode.Normal) DEFAULT_MAX_COUNT else QUICK_MAX_COUNT
            firstShotIndex = 1
            secondShotIndex = halfPlusOne(maxCount)
            thirdShotIndex = maxCount
        }
    }

    private fun turnLightOn() {
        // lightOn only records the last call made here, and onLightClick uses it to decide which
        // way to toggle.
        lightOn = true
        findViewById<CameraPreview>(R.id.cameraPreview).turnLightOn()
    }

    private fun turnLightOff() {
        lightOn = false
        findViewById<CameraPreview>(R.id.cameraPreview).turnLightOff()
    }

    /*更新相机人脸框*/
    private fun updateCameraFaceRect(activityCaptureNose: CaptureNoseActivity) {
        // The preview receives a copy made under the lock, so later changes to faceRects do not
        // affect what it draws.
        activityCaptureNose.findViewById<CameraPreview>(R.id.cameraPreview)
            .updateFaceRect(synchronized(faceRects) { ArrayList(faceRects) })
    }

    /**
     * Only a dialog that is showing is dismissed and released; any exception is printed.
     */
    private fun dismissLoading(activityCaptureNose: CaptureNoseActivity) {
        if ((activityCaptureNose.loadingDialog != null) && activityCaptureNose.loadingDialog!!.isShowing) {
            try {
                activityCaptureNose.loadingDialog?.dismiss()
                activityCaptureNose.loadingDialog = null
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Can be called from any thread because the dismissal is posted to the UI thread.
     */
    protected fun dismissLoadingAsync() {
        runOnUiThread {
            this.dismissLoading(this)
        }
    }

    /**
     * Toggles the light based on the recorded lightOn state.
     */
    private fun onLightClick(activity: CaptureNoseActivity, it: View?) {
        if (activity.lightOn) {
            activity.turnLightOff()
        } else {
            activity.turnLightOn()
        }
    }

    /**
     * One HelpDialog is created on the first click and reused after that.
     */
    private fun onHelpClick(activity: CaptureNoseActivity, it: View?) {
        if (activity.helpDialog == null) {
            activity.helpDialog = HelpDialog(activity)

        }
        activity.helpDialog?.show()
    }

    /**
     * Thumbnails 1 to 3 map to list positions 0 to 2 in previewImagePaths.
     */
    private fun onShow1Click(activity: CaptureNoseActivity, it: View?) {
        activity.openPreview(0)
    }

    private fun onShow2Click(activity: CaptureNoseActivity, it: View?) {
        activity.openPreview(1)
    }

    private fun onShow3Click(activity: CaptureNoseActivity, it: View?) {
        activity.openPreview(2)
    }

    /**
     * 打开大图预览页面
     */
    private fun openPreview(position: Int) {
        // Does nothing until at least one shot-index frame has been saved.
        if (previewImagePaths.isEmpty()) {
            return
        }
        val intent = Intent(this, ImagePreviewActivity::class.java)
        intent.putExtra("key_image_list", previewImagePaths)
        intent.putExtra("key_position", position)
        startActivity(intent)
    }

    /**
     * Shows the loading dialog and disables submit and restart for the duration of the upload;
     * both callbacks enable them again.
     */
    private fun submitImages(activity: CaptureNoseActivity, it: View?) {
        // 提交图片的逻辑
        activity.runOnUiThread {
            showLoading(activity, "正在上传")
        }

        activity.findViewById<TextView>(R.id.tvSubmit).isEnabled = false
        activity.findViewById<TextView>(R.id.btnRestart).isEnabled = false

        // Sends both path lists with the label AiGather, which is also set as the result's
        // picType.
        NoseprintManager.getInstance().commitFiles(
            activity.cityCode, activity.petNo, "AiGather", activity.uploadImagePaths,
            activity.uploadScaledImagePaths, object : HttpClient.Callback {
                override fun onSuccess(call: Call?, resultJson: JSONObject?) {
                    activity.dismissLoadingAsync()
                    activity.findViewById<TextView>(R.id.tvSubmit).isEnabled = true
                    activity.findViewById<TextView>(R.id.btnRestart).isEnabled = true

                    // A null response counts as a failure and the screen stays open.
                    if (resultJson == null) {
                        Toast.makeText(activity.context, "上传失败！", Toast.LENGTH_LONG).show()
                        return
                    }
                    try {
                        // A missing data object throws inside the try, which shows the failure
                        // Toast instead of finishing.
                        val jo = resultJson.optJSONObject("data")
                        val petNo = jo.optString("petNo")
                        val cityCode = jo.optString("cityCode")
                        val urlList = jo.optJSONArray("urlList")
                        val result = CaptureResultBean()
                        result.setPetNo(petNo)
                        result.setCityCode(cityCode)
                        result.setPicType("AiGather")
                        val img = ArrayList<String?>()
                        if (urlList != null && urlList.length() > 0) {
                            // Picks the URLs at 1-based positions 1, halfPlusOne(max) and max, the
                            // same positions as the local shot indices. For 10 URLs that is
                            // indices 0, 5 and 9. A list whose length matches neither count leaves
                            // img empty.
                            if (urlList.length() == QUICK_MAX_COUNT) {
                                val max = QUICK_MAX_COUNT
                                for (i in 0 until urlList.length()) {
                                    if (i + 1 == 1 || i + 1 == halfPlusOne(max)
                                        || i + 1 == max
                                    ) {
                                        Log.d(logTag, "submit onResponse: i:$i length:${urlList.length()}")
                                        img.add(urlList.getString(i))
                                    }
                                }
                            } else if (urlList.length() == DEFAULT_MAX_COUNT) {
                                val max = DEFAULT_MAX_COUNT
                                for (i in 0 until urlList.length()) {
                                    if (i + 1 == 1 || i + 1 == halfPlusOne(
                                            max
                                        )
                                        || i + 1 == max
                                    ) {
                                        Log.d(logTag, "submit onResponse: i:$i length:${urlList.length()}")
                                        img.add(urlList.getString(i))
                                    }
                                }

                            }
                        }
                        result.setImages(img)
                        Log.d(logTag, "onResponse: result:$result imagesize:${result.getImages().size}")

                        Log.d(logTag, "onResponse: resultJson: $resultJson")

                        // The local files are deleted before the success is reported and the
                        // screen closes.
                        val intent = Intent()
                        intent.putExtra("key_capture_result", result)
                        clearOutputDirectory(activity)
                        NoseprintDetectHelper.getInstance().notifyCaptureResult(true, intent)
                        activity.finish()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Toast.makeText(activity.context, "上传失败！", Toast.LENGTH_LONG).show()
                    }
                }

                // On failure both buttons are enabled again and the exception message, if there is
                // one, is shown.
                override fun onFailure(call: Call?, e: Exception?) {
                    activity.dismissLoadingAsync()
                    activity.findViewById<TextView>(R.id.tvSubmit).isEnabled = true
                    activity.findViewById<TextView>(R.id.btnRestart).isEnabled = true
                    if (e != null) {
                        Toast.makeText(activity.context, e.message ?: "", Toast.LENGTH_LONG)
                            .show()
                    }
                }

            })
    }

    /**
     * 跳转从相册选择页面
     */
    private fun openUploadPage(activity: CaptureNoseActivity, view: View) {
        // Passes petNo and cityCode under the same keys this screen reads, then closes this
        // screen.
        val intent = Intent(activity, NormalUploadActivity::class.java)
        intent.putExtra("key_petno", petNo)
        intent.putExtra("key_cityCode", cityCode)
        activity.startActivity(intent)
        activity.finish()
    }

    /**
     * 重新采集
     */
    private fun restartCapture(activity: CaptureNoseActivity, view: View) {
        // Resets on the UI thread: the preview resumes and the lists, thumbnails, mask and counter
        // go back to their empty state.
        activity.clearFaceRectsOnUi()
        // 重新采集的逻辑
        activity.findViewById<CameraPreview>(R.id.cameraPreview).onResume()
        // Camera switching was disabled when the round completed and is enabled again here.
        activity.findViewById<ImageView>(R.id.ivExchange).isEnabled = true
        // 清空已采集的图片列表
        activity.previewImagePaths.clear()

        activity.uploadImagePaths.clear()
        activity.uploadScaledImagePaths.clear()
        activity.findViewById<ImageView>(R.id.ivShow1).setImageResource(PET_ICON_DEFAULT)
        activity.findViewById<ImageView>(R.id.ivShow1Mask).visibility = View.INVISIBLE
        activity.findViewById<ImageView>(R.id.ivShow2).setImageResource(PET_ICON_DEFAULT)
        activity.findViewById<ImageView>(R.id.ivShow2Mask).visibility = View.INVISIBLE
        activity.findViewById<ImageView>(R.id.ivShow3).setImageResource(PET_ICON_DEFAULT)
        activity.findViewById<ImageView>(R.id.ivShow3Mask).visibility = View.INVISIBLE
        activity.findViewById<MaskView>(R.id.maskView).resetMask()
        // With imageCount at 0, the next frame passes the full-round check in handleMessage and
        // detection starts again.
        activity.imageCount = 0
        activity.findViewById<TextView>(R.id.btnRestart).isEnabled = false
        activity.findViewById<TextView>(R.id.tvSubmit).isEnabled = false
        // The mode switch, hidden when the round completed, is shown again.
        activity.findViewById<TextView>(R.id.tvModeChange).visibility = View.VISIBLE
        activity.captureFinished = false
    }

    /**
     * 显示切换模式的对话框
     */
    private fun showModeChangeDialog(activity: CaptureNoseActivity, view: View) {
        // 显示切换模式的对话框的逻辑
        var captureType = "切换"

        // The title names the mode the user would switch to, not the current one.
        captureType += if (activity.captureMode == CaptureMode.Normal) {
            CaptureMode.Fast.label
        } else {
            CaptureMode.Normal.label
        }

        // The message text also depends on the current mode and describes the switch to the other
        // mode.
        val description =
            if (activity.captureMode == CaptureMode.Normal) "        切换极速模式，将加快鼻纹采集速度、但因为采集鼻纹数据减少，" +
                    "后续鼻纹识别成功率将会有一定程度降低，请确定是否切换该模式？" else "        切换标准模式，鼻纹采集速度将会适当降低、但采集鼻纹数据" +
                    "相应增加，后续鼻纹识别成功率将会相对提高，请确定是否切换该模式？"

        // The reused dialog gets a new title and message on each show.
        activity.confirmDialog
            .setTitle(captureType)
            .setMessage(description)
            .show()
    }

    companion object {

        private const val logTag = "dev-nose"

        /**
         * The only message type handleMessage acts on; onPreviewFrame also uses it to remove stale
         * frames.
         */
        private const val DETECT = 1000

        val PET_ICON_DEFAULT: Int = R.mipmap.noseprint_icon_default_pet

        /**
         * A start value that onCreate replaces with the clamped DetectConfig count.
         */
        var DEFAULT_MAX_COUNT = 15

        var QUICK_MAX_COUNT = 10

        /**
         * Uses integer division: 15 gives 8, 10 gives 6 and 3 gives 2.
         */
        private fun halfPlusOne(i: Int): Int {
            return i / 2 + 1
        }

        /**
         * 上传成功后清空本地图片
         *
         * @param activity CaptureNoseActivity
         */
        fun clearOutputDirectory(activity: CaptureNoseActivity) {
            // Deletes the whole capture directory, covering both the full and the scaled files of
            // the round; failures are only printed.
            val outputDirectory: File = activity.outputDirectory
            try {
                outputDirectory.deleteRecursively()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
