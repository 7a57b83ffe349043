/*
 * Shows a pet's exercise stats and lets the user turn them into a shareable card. The user can
 * pick a photo, which goes through a crop screen. The cropped path becomes imagePath and is shown
 * as the preview. Sharing and saving both ask for storage permission, build an off-screen card
 * with the stats, a QR code and the chosen background, render it to a bitmap, then either write it
 * to a file and share it to a platform or hand it to BitmapSaver. Both flows keep their
 * subscription in shareDisposable, so starting one cancels the other, and onDestroy cancels
 * whichever is running.
 */
package com.velvivio.zcbproject.operation.ui.sports

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.bertsir.zbar.utils.QRUtils
import cn.sharesdk.framework.Platform
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lwkandroid.imagepicker.data.ImageBean
import com.lwkandroid.imagepicker.data.ImagePickType
import com.tbruyelle.rxpermissions2.RxPermissions
import com.velvivio.lbpet.base.BaseUrls
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.analytics.DataApi
import com.velvivio.lbpet.base.analytics.EventTracker
import com.velvivio.lbpet.base.bean.ShareDogSportBean
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.utils.ImagePickerUtils
import com.velvivio.lbpet.base.utils.ShareHelper
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.zcj_common_libs.common.extensions.click
import com.velvivio.zcj_common_libs.common.extensions.clickWithInterval
import com.velvivio.zcj_common_libs.utils.BitmapSaver
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcj_common_libs.utils.Logger
import com.velvivio.zcbproject.operation.R
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation/share_dog_sport")
class ShareDogSportActivity: CommBaseActivity() {

    /**
     * This is read from the "petdto" extra in onShow, and a null value finishes the activity
     * there.
     */
    var petDto : ShareDogSportBean? = null
    /**
     * This holds the card background: first the picked path, then the cropped path if cropping
     * returns one. An empty or null value makes createShareView fall back to the default
     * background.
     */
    var imagePath: String? = null
    /**
     * Both the share flow and the save flow store their subscription here. Each new flow disposes
     * the old one first, and onDestroy disposes the last one.
     */
    private var shareDisposable: Disposable? = null

    /**
     * The two request codes let onActivityResult tell the picker result apart from the crop
     * result.
     */
    private val requestPickCode = 1009

    private val requestCropCode = 1010

    override fun getLayoutId(): Int {
        return R.layout.operation_activity_share_dog_sport
    }

    override fun onShow() {
        petDto= intent.getSerializableExtra("petdto")as ShareDogSportBean?

        findViewById<LinearLayout>(R.id.llSelectPhoto).setVisibility(View.GONE)
        findViewById<LinearLayout>(R.id.llShare).setVisibility(View.VISIBLE)
        // Finishing and returning here stops before any stat text is set.
        val dto: ShareDogSportBean = this.petDto ?:let {
            finish()
            return
        }

        // Null stats show as 0. For example, motionCount null and kilocalorie 120 show "0" and
        // "120".
        findViewById<TextView>(R.id.tvSteps).setText("" + (dto.motionCount ?: 0))
        findViewById<TextView>(R.id.tvCalories).setText("" + (dto.kilocalorie ?: 0))
        findViewById<TextView>(R.id.tvDiatance).setText("" + (dto.mileage ?: 0))

    }

    override fun onInitData() {

        findViewById<ImageView>(R.id.ivClose).click {
            finish()
        }
        findViewById<ImageView>(R.id.ivAlbum).clickWithInterval {
            pickImage()
        }
        findViewById<ImageView>(R.id.ivShareMoments).clickWithInterval {
            saveAndShare(WechatMoments())
        }
        findViewById<ImageView>(R.id.ivShareFriends).clickWithInterval {
            saveAndShare(Wechat())
        }
        findViewById<ImageView>(R.id.ivSaveFile).clickWithInterval {
            saveImageToGallery()
        }

    }

    //请求图片
    private fun pickImage() {
        // The picked image comes back through onActivityResult under requestPickCode.
        ImagePickerUtils.getInstance().pickImageForResult(this, ImagePickType.SINGLE, false, requestPickCode)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode === requestPickCode && resultCode === RESULT_OK && data != null) {
            //选择图片后直接裁剪
            val selectImagePaths: MutableList<ImageBean> =
                data.getParcelableArrayListExtra("ImageBeans")!!
            var imagePath: String = ""
            // Only the last path in the list is kept; with a single-image pick that is the one
            // chosen.
            for (imageItem in selectImagePaths) {
                imagePath = imageItem.imagePath
            }
            // The raw path is stored before cropping, so a share started without a finished crop
            // still uses the uncropped picture.
            this.imagePath = imagePath

            // The crop screen gets the stats bean and the raw path, and its result returns under
            // requestCropCode.
            OperationRouter.openShareDogSportImage(this,petDto,imagePath,requestCropCode)
        } else if (requestCode === requestCropCode && resultCode === RESULT_OK && data != null) {
            //裁剪后的图片显示在界面上即可
            val croppedPath = data.getStringExtra("cropPath")
            //显示新图片
            if (!TextUtils.isEmpty(croppedPath)) {
                this.imagePath = croppedPath
                ImageLoader.getInstance().loadImage(
                    this, findViewById<ImageView>(R.id.ivBgPhoto),
                    croppedPath, R.drawable.base_default_load_img_corner_0dp
                )
            }
        }
    }

    //保存图片并分享
    private fun saveAndShare(platform: Platform) {
        // Any running share or save is cancelled first, so only one flow owns shareDisposable.
        disposeRequest()
        showProgressDialog()
        // After the permission check, the card is built on the main thread because it inflates
        // layouts and starts a Glide load. Rendering and writing the file happen on an io thread,
        // and the result is handled back on the main thread.
        shareDisposable =
            RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(Function<Boolean, Observable<View>?> { o: Boolean ->
                    if (o) {
                        createShareView()
                    } else {
                        // A denied permission becomes a SecurityException, which the error
                        // consumer recognises in order to show the permission toast.
                        Observable.error<View>(SecurityException(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    }
                })
                .observeOn(Schedulers.io())
                .map { generateView:View?-> //保存Bitmap，返回存储路径
                    saveBitmapToFile(generateView!!)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<String> { s ->
                    //分享图片
                    shareImage(s, platform)
                    dismissProgressDialog()
                    Logger.d("consumer " + s + " onThread:" + Thread.currentThread().name)
                }, Consumer<Throwable> { e ->
                    dismissProgressDialog()
                    if (e is SecurityException) {
                        ToastUtils.showToastInternal("没有读写文件权限!")
                    }
                    Logger.d("consumer error " + e)
                })
    }

    override fun onDestroy() {
        disposeRequest()
        super.onDestroy()
    }

    private fun disposeRequest() {
        if (shareDisposable != null && !shareDisposable!!.isDisposed()) {
            shareDisposable!!.dispose()
        }
    }

    private fun createShareView(): Observable<View> {
        // The view is emitted only after its background is settled, so rendering never draws a
        // card whose image is still loading.
        return Observable.create(ObservableOnSubscribe<View>{ emitter->
            Logger.d("generateView on thread:" + Thread.currentThread().name + " imagePath " + imagePath)

            // The view is inflated with no parent, so it only gets a size when makeViewBitmap
            // measures and lays it out.
            val view: View = LayoutInflater.from(this).inflate(R.layout.operation_layout_share_dog_sport, null, false)
            val ivShareBgPhoto = view.findViewById<ImageView>(R.id.ivShareBgPhoto)
            val tvSteps = view.findViewById<TextView>(R.id.tvSteps)
            val tvCalories = view.findViewById<TextView>(R.id.tvCalories)
            val tvDiatance = view.findViewById<TextView>(R.id.tvDiatance)
            val ivQRCode = view.findViewById<ImageView>(R.id.ivQRCode)
            // The QR code encodes the download URL with this device's id appended as the uuid
            // parameter.
            ivQRCode.setImageBitmap(
                QRUtils.getInstance()
                    .createQRCode(BaseUrls.stepCountDownloadUrl + "&uuid=" + DataApi.getInstance(this).deviceId)
            )
            // When petDto is null, the stat texts keep the values set in the layout.
            petDto?.let { dto ->
                tvSteps.setText("" + (dto.motionCount ?: 0))
                tvCalories.setText("" + (dto.kilocalorie ?: 0))
                tvDiatance.setText("" + (dto.mileage ?: 0))
            }
            //加载背景图失败就使用默认背景图
            if (TextUtils.isEmpty(imagePath)) {
                // With no image path the default background is used, and the view is emitted at
                // once.
                ivShareBgPhoto.setBackgroundResource(R.mipmap.ydm_base_bg_share_pet_sport)
                emitter.onNext(view)
                emitter.onComplete()
            } else {
                Glide.with(this)
                    .asBitmap()
                    .load(imagePath)
                    .into(object : SimpleTarget<Bitmap?>() {
                        // Both this callback and onLoadFailed emit and complete, so the chain
                        // continues whether the load succeeds or fails.
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                            Log.d("jory", "======onResourceReady: resource $resource")
                            if (resource != null) {
                                ivShareBgPhoto?.setImageBitmap(resource)
                            } else {
                                ivShareBgPhoto?.setBackgroundResource(R.mipmap.ydm_base_bg_share_pet_sport)
                            }
                            emitter.onNext(view)
                            emitter.onComplete()
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            Log.d("jory", "======errorDrawable: ")
                            ivShareBgPhoto?.setBackgroundResource(R.mipmap.ydm_base_bg_share_pet_sport)
                            emitter.onNext(view)
                            emitter.onComplete()
                        }
                    })
            }
        })
    }

    /**
     * The parameter is a View. It is rendered and written as a PNG to one fixed file under the
     * sampleapp/share directory on external storage, replacing the previous card. The method
     * returns the absolute path, or "" when the file cannot be opened or written.
     */
    private fun saveBitmapToFile(bitmap: View): String {
        val bitmap = makeViewBitmap(bitmap) ?: let {
            Logger.d("bitmap is null")
            return ""
        }
        val picDir = Environment.getExternalStorageDirectory().path + "/sampleapp/share/"
        val file: File = File(picDir, "dog_sport.jpg")
        if (!file.exists()) {
            file.mkdirs()
        }
        var fos: FileOutputStream? = null
        try {
            if (file.exists()) {
                file.delete()
            }
            fos = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return ""
        } catch (e: IOException) {
            e.printStackTrace()
            return ""
        } finally {
            try {
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return file.absolutePath
    }

    /**
     * The view is measured UNSPECIFIED in both directions so it takes its own desired size, then
     * laid out at the origin and drawn into a bitmap of exactly that size. RGB_565 has no alpha
     * channel. If the view measures to zero width or height, createBitmap throws, and the error
     * reaches the subscriber's error consumer.
     */
    fun makeViewBitmap(v: View): Bitmap {
        var screenshot: Bitmap?
        Log.d("jory", "jory======makeView2Bitmap: makeView2Bitmap " + v)
        v.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight())
        screenshot = Bitmap.createBitmap(/* width = */
            v.getMeasuredWidth(), /* height = */
            v.getMeasuredHeight(), Bitmap.Config.RGB_565
        )
        //canvas是画布的意思
        val canvas = Canvas(screenshot)
        v.draw(canvas)
        return screenshot
    }

    //分享图片
    private fun shareImage(path: String?, platform: Platform) {
        // The tap is tracked before the path check, so failed shares are counted too.
        EventTracker.trackStepCountShareButton(this)

        // An empty path, which comes from a failed file write, shows the same toast text as a
        // denied permission.
        if (TextUtils.isEmpty(path)) {
            ToastUtils.showToastInternal("没有读写文件权限!")
        } else {
            ShareHelper.shareImageToPlatform(this, path, platform)
        }
    }

    //保存至相册
    private fun saveImageToGallery() {
        // This is the same chain as saveAndShare, except that the rendered bitmap goes to
        // BitmapSaver and its Boolean result picks the success or failure toast.
        disposeRequest()
        showProgressDialog()
        // The save is tracked under the same event as the share buttons.
        EventTracker.trackStepCountShareButton(this)
        shareDisposable =
            RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(object: Function<Boolean, Observable<View>?>{
                    override fun apply(o:Boolean): Observable<View>? {
                        return if (o) {
                            createShareView()
                        } else {
                            Observable.error<View>(SecurityException(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        }
                    }
                })
                .observeOn(Schedulers.io())
                .map { generateView:View? ->
                    val b = makeViewBitmap(generateView!!)
                    BitmapSaver.saveBitmap(this, b)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Boolean> { s ->
                    if (s) {
                        ToastUtils.showToast("保存成功")
                    } else {
                        ToastUtils.showToast("保存失败")
                    }
                    dismissProgressDialog()
                    Logger.d("consumer " + s + " onThread:" + Thread.currentThread().getName())
                }, Consumer<Throwable> { e ->
                    dismissProgressDialog()
                    if (e is SecurityException) {
                        ToastUtils.showToastInternal("没有读写文件权限!")
                    }
                    Logger.d("consumer error " + e)
                })

    }

}
