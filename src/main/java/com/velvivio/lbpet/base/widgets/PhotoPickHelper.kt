/*
 * Lets the user take or choose one photo, compresses it and hands the bytes to a callback.
 * showPickDialog offers the camera or the gallery. The camera path first requests the camera
 * permission and launches only once it is granted, while the gallery opens directly. The host
 * activity must forward its results to onActivityResult, which takes the picked path, compresses
 * it and reports back on the UI thread.
 */
package com.velvivio.lbpet.base.widgets

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.lwkandroid.imagepicker.data.ImageBean
import com.lwkandroid.imagepicker.data.ImagePickType
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.velvivio.lbpet.base.CommBaseApplication
import com.velvivio.lbpet.base.utils.DialogUtils
import com.velvivio.lbpet.base.utils.ImagePickerUtils
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.zcj_common_libs.image.FileUtils
import com.velvivio.zcj_common_libs.utils.Logger
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class PhotoPickHelper(private var activity: Activity?, private var callback: PickResultCallback?) {

    /**
     * Called on the UI thread: onPickEmpty when compression fails, and on success onImageProcessed
     * followed by onImageReady when bytes are present.
     */
    interface PickResultCallback {
        fun onPickEmpty()
        fun onImageReady(imageBytes: ByteArray, requestCode: Int)
        fun onImageProcessed()
    }

    fun showPickDialog() {
        DialogUtils.showUploadVideoDialog(activity, "拍照", "从手机相册选择", object : DialogUtils.UploadChoiceListener {
            override fun onCamera() {
                // requestEach emits one Permission per requested name, here only the camera, to
                // the observer.
                RxPermissions(activity as Activity)
                    .requestEach(Manifest.permission.CAMERA)
                    .subscribe(CameraPermissionObserver(this@PhotoPickHelper))
            }

            override fun onPhone() {
                launchGallery()
            }
        })
    }

    private fun launchCamera() {
        ImagePickerUtils.getInstance().pickImageWithCrop(activity, ImagePickType.ONLY_CAMERA, true, 1, 1, 720, 720)
    }

    private fun launchGallery() {
        ImagePickerUtils.getInstance().pickImageWithCrop(activity, ImagePickType.SINGLE, true, 1, 1, 720, 720)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 111 with RESULT_OK and non-null data is handled; any other result is
        // silently ignored.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK && data != null) {
            // Only the last picked image is used
            var pickerPath = ""
            val imageList = data.getParcelableArrayListExtra<ImageBean>("ImageBeans")
            for (bean in imageList) {
                pickerPath = bean.imagePath
            }

            Logger.debug("图片地址----：$pickerPath")
            // An empty path, which also covers an empty image list, shows a toast and fires no
            // callback.
            if (!TextUtils.isEmpty(pickerPath)) {
                FileUtils.compressImage("", pickerPath, object : FileUtils.CompressCallback {
                    override fun onSuccess(imageBytes: ByteArray?) {
                        // Posting to the UI thread lets callers update views directly from their
                        // callback.
                        CommBaseApplication.runOnUiThread(Runnable {
                            callback?.onImageProcessed()
                            if (imageBytes != null) {
                                callback?.onImageReady(imageBytes, requestCode)
                            }
                        })
                    }

                    override fun onFailed() {
                        CommBaseApplication.runOnUiThread(Runnable {
                            callback?.onPickEmpty()
                        })
                    }
                })
            } else {
                ToastUtils.showToast("图片不存在")
            }
        }
    }

    /**
     * Turns the camera permission result into either a toast or the camera launch; subscription,
     * errors and completion are ignored.
     */
    private class CameraPermissionObserver(private val helper: PhotoPickHelper) : Observer<Permission> {

        override fun onSubscribe(d: Disposable) {}

        override fun onNext(permission: Permission) {
            handlePermission(permission)
        }

        override fun onError(e: Throwable) {}

        override fun onComplete() {}

        private fun handlePermission(permission: Permission) {
            // The rationale check comes first, so a denial that can still be asked again shows the
            // plain request toast, while a denial without rationale sends the user to permission
            // settings.
            if (permission.shouldShowRequestPermissionRationale) {
                ToastUtils.showToast("开启相机，请授予权限")
            } else if (!permission.granted) {
                ToastUtils.showToast("开启相机，请前往权限管理中授予权限")
            } else {
                helper.launchCamera()
            }
        }
    }
}
