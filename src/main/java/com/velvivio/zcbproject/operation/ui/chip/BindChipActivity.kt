/*
 * Lets the user type or scan a chip number and bind it to the pet whose number arrives in the
 * intent. initView reads that number, builds the scanner listener, then checks camera permission;
 * a grant opens the camera. Each scan beeps, fills the input, and restarts the camera one second
 * later. Submit sends the pet and chip numbers to the API. Success posts an event, opens the
 * success screen and finishes; two error codes open a hint dialog whose phone link leads to a
 * picker and a call. The paused, destroyed, cameraRunning and scanStartPending flags keep camera
 * opening and closing in step with the lifecycle.
 */
package com.velvivio.zcbproject.operation.ui.chip

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Matrix
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.WindowManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import cn.zalritra.restlib.RestCallback
import com.alipay.android.phone.scancode.export.adapter.MPRecognizeType
import com.alipay.android.phone.scancode.export.adapter.MPScanError
import com.alipay.android.phone.scancode.export.adapter.MPScanResult
import com.alipay.android.phone.scancode.export.adapter.MPScanner
import com.alipay.android.phone.scancode.export.listener.MPScanListener
import com.mpaas.custom.CustomToast
import com.tbruyelle.rxpermissions2.RxPermissions
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.event.BindChipEvent
import com.velvivio.lbpet.base.model.PetChipNoModifyModel
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.widgets.dialogs.PhoneHintDialog
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.click
import com.velvivio.zcj_common_libs.image.ClipboardUtils
import com.velvivio.zcj_common_libs.widgets.dialog.SingleChoiceDialog
import de.greenrobot.event.EventBus
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.operation_activity_bind_chip.*
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation/pet_bind_chip")
class BindChipActivity : CommBaseActivity() {
    /**
     * Set in onDestroy; the delayed restart after a scan checks it so the camera is not reopened
     * on a destroyed screen.
     */
    private var destroyed = false

    /**
     * Set only in grantCameraPermission; onResume will not open the camera until it is true.
     */
    private var cameraPermitted = false

    /**
     * True only when openCameraAndStartScan returned without throwing; onPause closes the camera
     * only in that case.
     */
    private var cameraRunning = false

    /**
     * True between onPause and onResume; while set, scanner start and error callbacks do no UI
     * work and the post-scan restart is skipped.
     */
    private var paused = false

    /**
     * Computed once on the first scanner start and reused on every later start.
     */
    private var scanRegion: Rect? = null

    private var scanner: MPScanner? = null

    /**
     * May be null when the extra is absent; it is passed to the bind request unchanged.
     */
    private var petNo: String? = null

    private var hintDialog: PhoneHintDialog? = null

    private var pickerDialog: SingleChoiceDialog<String>? = null

    private var permissionSubscription: Disposable? = null

    /**
     * Matched in onRequestPermissionsResult to recognise the camera request.
     */
    private val requestCode = 1

    override fun getLayoutId(): Int = R.layout.operation_activity_bind_chip

    override fun initView() {
        findViewById<CustomTitleBar>(R.id.titleBar).setTitle("绑定芯片")

        petNo = intent.getStringExtra("key_pet_no")

        // The scanner must exist before the permission check, because an already granted
        // permission opens the camera at once.
        initScanner()

        checkCameraPermission()

        tvSubmit.click {
            submitChip()
        }
    }

    private fun submitChip() {
        val chipNo = etChipNo.text.toString()

        // Only a zero-length input is rejected; an input of spaces passes and is sent.
        if (TextUtils.isEmpty(chipNo)) {
            ToastUtils.showToast("请输入芯片号!")
            return
        }

        val petChipNoModifyModel = PetChipNoModifyModel().apply {
            this.petNo = this@BindChipActivity.petNo

            this.chipNo = chipNo
        }

        ApiServiceFactory.create(this).bindPetChip(petChipNoModifyModel, object : RestCallback<String>() {
            override fun onSuccess(o: String?) {
                handleSuccess(o)
            }

            // The response body is ignored. The event is posted first so listeners can refresh,
            // then the success screen opens and this one finishes.
            private fun handleSuccess(o: String?) {
                EventBus.getDefault().post(BindChipEvent())

                OperationRouter.openPetBindChipSuccess(this@BindChipActivity)

                finish()
            }

            override fun onError(code: String?, msg: String?) {
                // Codes are compared as strings, so a null code falls through to the toast of msg.
                if ("11035" == code) {
                    showHintDialog("芯片号录入错误或芯片未做出库处理，请确认后联系客服进行处理")
                } else if ("11036" == code) {
                    showHintDialog("芯片号已被绑定，请确认是否已为您的爱宠绑定后联系客服进行处理")
                } else {
                    ToastUtils.showToast(msg)
                }
            }

        })
    }

    fun getPickerDialog(): SingleChoiceDialog<String>? = pickerDialog

    /**
     * The dialog and its listener are created once; each call replaces its items with a
     * one-element list holding the given phone.
     */
    private fun showPicker(phone: String) {
        if (TextUtils.isEmpty(phone)) {
            return
        }

        if (getPickerDialog() == null) {
            pickerDialog = SingleChoiceDialog(this)
            getPickerDialog()?.setOnSelectedListener(object : SingleChoiceDialog.OnItemSelectedListener<String> {
                override fun onSelected(position: Int, data: String) {
                    callPhone(data)
                }
            })
        }

        getPickerDialog()?.setItems(mutableListOf(phone))

        getPickerDialog()?.show()
    }

    /**
     * The previous permission request is disposed, so only the latest one can dial. On a grant the
     * picker is dismissed before the call starts.
     */
    fun callPhone(phone: String) {
        permissionSubscription?.dispose()

        permissionSubscription = RxPermissions(this)
                .request(Manifest.permission.CALL_PHONE)
                .subscribe(Consumer { granted ->
                    if (granted) {
                        getPickerDialog()?.dismiss()

                        ClipboardUtils.callPhone(this, phone)
                    } else {
                        ToastUtils.showToast("请开启拨打权限")
                    }
                })
    }

    /**
     * One dialog instance is reused and only its message changes. Its phone callback closes the
     * hint and hands the phone to the picker.
     */
    private fun showHintDialog(message: String) {
        if (hintDialog == null) {
            hintDialog = PhoneHintDialog(this).apply {
                callPhoneListener = { phone ->
                    Log.d("kai", "showHintDialog: $phone")
                    hintDialog?.dismiss()

                    showPicker(phone)
                }
            }
        }

        hintDialog?.setMessage(message)
        hintDialog?.show()
    }

    private fun initScanner() {
        scanner = MPScanner(this)
        // Only bar, DM and PDF417 formats are enabled.
        scanner!!.setRecognizeType(
                MPRecognizeType.BAR_CODE,
                MPRecognizeType.DM_CODE,
                MPRecognizeType.PDF417_CODE
        )
        scanner!!.setMPScanListener(object : MPScanListener {
            override fun onConfiguration() {
                scanner!!.setDisplayView(mTextureView)
            }

            override fun onStart() {
                // The UI work runs on the main thread and is skipped when the screen is finishing,
                // so views are not touched after finish.
                if (!paused) {
                    runOnUiThread {
                        if (!isFinishing) {
                            setScanRegion()

                            mScanView!!.startScan()
                        }
                    }
                }
            }

            override fun onSuccess(result: MPScanResult) {
                scanner?.beep()

                onScanResult(result)

                // After 1000 ms the camera is closed and reopened so scanning resumes. onDestroy
                // removes this callback, and the flags guard against a pause that comes first.
                mainHandler?.postDelayed({

                    Log.d("kai", "onSuccess: delay ")
                    if (!destroyed && !paused) {
                        closeCamera()

                        openCamera()
                    }
                }, 1000)
            }

            override fun onError(scanError: MPScanError) {
                if (!paused) {
                    runOnUiThread {
                        CustomToast.show(this@BindChipActivity, getString(R.string.camera_open_error))
                    }
                }
            }
        })

        // Light level reports are ignored
        scanner!!.setMPImageGrayListener { }
    }

    override fun onPause() {
        super.onPause()

        paused = true

        if (cameraRunning) {
            closeCamera()
        }
    }

    override fun onResume() {
        super.onResume()
        paused = false
        // On the first resume after launch scanStartPending is still true, so the permission path
        // alone opens the camera. Once any close has cleared the flag, each resume reopens it if
        // permission was granted.
        if (!scanStartPending && cameraPermitted) {
            openCamera()
        }
    }

    /**
     * Pending restarts are removed and dialogs and the permission subscription are dropped, so no
     * callback acts on the dead screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        scanner?.release()
        destroyed = true
        mainHandler?.removeCallbacksAndMessages(null)
        hintDialog?.dismiss()
        pickerDialog?.dismiss()
        permissionSubscription?.dispose()
    }

    private var mainHandler: Handler? = Handler(Looper.getMainLooper())


    private fun checkCameraPermission() {
        val hasPermission = ContextCompat.checkSelfPermission(
                this, Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
        if (!hasPermission) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), requestCode)
        } else {
            grantCameraPermission()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == this.requestCode) {
            // An empty result array, such as a cancelled request, gives a count of 0 and does
            // nothing. Only the first CAMERA entry is acted on.
            val count = Math.min(permissions.size, grantResults.size)
            var i = 0
            while (count > 0 && i < count) {
                if (TextUtils.equals(permissions[i], Manifest.permission.CAMERA)) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        grantCameraPermission()
                    } else {
                        CustomToast.show(this, getString(R.string.camera_no_permission))
                    }
                    break
                }
                i++
            }
        }
    }

    private fun grantCameraPermission() {
        cameraPermitted = true

        openCamera()
    }

    // Stays true until the camera has been closed once; onResume only reopens it after that
    private var scanStartPending = true

    /**
     * 扫描成功回调方法
     */
    private fun onScanResult(scanResult: MPScanResult?) {
        // A null or empty result leaves the field as it is; any other result overwrites what the
        // user typed.
        runOnUiThread {
            Log.d("kai-hm", "onScanSuccess:" + scanResult?.text)
            if (scanResult != null && !TextUtils.isEmpty(scanResult.text)) {
                etChipNo.setText(scanResult.text)
            }
        }
    }

    /**
     * 打开摄像头
     */
    private fun openCamera() {
        // A thrown exception is swallowed and the camera is marked as not running, so onPause will
        // not try to close it.
        try {
            scanner?.openCameraAndStartScan()

            cameraRunning = true
        } catch (e: Exception) {
            cameraRunning = false
        }
    }

    /**
     * 关闭摄像头
     */
    private fun closeCamera() {
        scanner?.closeCameraAndStopScan()
        mScanView!!.stopScan()
        cameraRunning = false
        // The first close clears the pending flag for good, which lets onResume reopen the camera
        // from then on.
        if (scanStartPending) {
            scanStartPending = false
        }
    }

    /**
     * The crop rect comes from the camera and the texture size. The preview is zoomed around the
     * screen centre by screenWidth / cropWidth, clamped to 1–1.5. Example: screen 1080 with crop
     * 800 gives 1.35; crop 600 gives 1.8, clamped to 1.5; crop 1200 gives 0.9, raised to 1. The
     * zoom is applied only when the rect is first computed, but the region is passed to the
     * scanner on every start.
     */
    private fun setScanRegion() {
        if (scanRegion == null) {
            scanRegion = mScanView!!.computeCropRect(scanner!!.camera, mTextureView.width, mTextureView.height)

            val scale = (mScanView!!.cropWidth / 1f)
            if (scale > 0) {
                val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val screenWidth = windowManager.defaultDisplay.width.toFloat()
                val screenHeight = windowManager.defaultDisplay.height.toFloat()
                var wRatio = screenWidth / scale
                if (wRatio < 1f) {
                    wRatio = 1f
                }
                if (wRatio > 1.5f) {
                    wRatio = 1.5f
                }
                val matrix = Matrix()
                matrix.setScale(wRatio, wRatio, screenWidth / 2, screenHeight / 2)
                mTextureView.setTransform(matrix)
            }
        }
        scanner!!.setScanRegion(scanRegion)
    }

    override fun initData() {}
}
