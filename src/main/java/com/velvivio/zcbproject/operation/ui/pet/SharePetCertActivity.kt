/*
 * Shows a pet's certificate card from the PetDto passed in the intent, lets the user swap the
 * photo through a pick-then-crop round trip, and saves or shares an offscreen copy of the card.
 * Save and share run the same chain: request storage permission, inflate and fill the share layout
 * on the main thread, draw it to a bitmap and write it on an io thread, then report on the main
 * thread. Starting either chain first disposes the subscription held in disposable, and onDestroy
 * does the same. photoPath, typeface and city are set in onShow and read again when the share card
 * is built.
 */
package com.velvivio.zcbproject.operation.ui.pet

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.os.Environment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.bertsir.zbar.utils.QRUtils
import cn.sharesdk.framework.Platform
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.lwkandroid.imagepicker.data.ImageBean
import com.lwkandroid.imagepicker.data.ImagePickType
import com.tbruyelle.rxpermissions2.RxPermissions
import com.velvivio.lbpet.base.BaseUrls
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.analytics.DataApi
import com.velvivio.lbpet.base.analytics.EventTracker
import com.velvivio.lbpet.base.dto.OpenCityListDto
import com.velvivio.lbpet.base.dto.PetDto
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.utils.ImagePickerUtils
import com.velvivio.lbpet.base.utils.PetAgeUtils
import com.velvivio.lbpet.base.utils.PetDictionary
import com.velvivio.lbpet.base.utils.ShareHelper
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.clickWithTrigger
import com.velvivio.zcj_common_libs.utils.BitmapSaver
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcj_common_libs.utils.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation/share_pet_cert")
class SharePetCertActivity : CommBaseActivity() {

    /**
     * Holds the pet's front photo at first and is replaced by the crop result path once a crop
     * succeeds.
     */
    var photoPath: String? = null

    /**
     * Request codes that route onActivityResult: this one for the image picker, the next for the
     * crop screen that the picked image is passed on to.
     */
    private val pickImageRequestCode = 1000
    private val cropRequestCode = 1003

    /**
     * Subscription of the save or share chain in flight, disposed before a new chain starts and
     * when the screen is destroyed.
     */
    private var disposable: Disposable? = null
    private var petInfo: PetDto? = null

    /**
     * Stays null if the asset font fails to load, and then every label keeps its layout font.
     */
    var typeface: Typeface? = null
        private set

    /**
     * City whose id matches the logged-in user's cityId, or null when none does; the pass text
     * then falls back to an empty city name.
     */
    var city : OpenCityListDto? = null

    override fun getLayoutId(): Int {
        return R.layout.operation_activity_share_pet_cert
    }

    override fun onShow() {
        // With no pet the screen closes at once, and the !! uses that follow rely on this check.
        petInfo = intent.getSerializableExtra("petdto") as PetDto?
        if (petInfo == null) {
            finish()
            return
        }
        findViewById<TextView>(R.id.tvNickname).text = "汪名：${petInfo!!.nickname}"
        // Any value other than 1, including 0 or an unknown code, gets the second label.
        val sex = if (petInfo!!.sex == 1) "公" else "母"
        findViewById<TextView>(R.id.tvSex).text = "性别：${sex}"
        findViewById<TextView>(R.id.tvPetAge).text =
            "年龄：${petInfo!!.getAgeStr()}"
        findViewById<TextView>(R.id.tvPetBreed).text =
            "品种：${
                PetDictionary.getInstance()
                    .getNameByType(petInfo!!.petType, petInfo!!.breed, petInfo!!.breedOther)
            }"
        val  cits = OpenCityListDto.getAllCityList()
         // firstOrNull avoids a throw when no city matches; if several share the id, the first
         // wins.
         city = cits.filter { it.id == LocalData.getLoginUser().cityId }.firstOrNull()
        findViewById<TextView>(R.id.tvPassDesc).text = "恭喜通过${city?.name ?: ""}犬证审核！"

        photoPath = petInfo!!.photoFront
        ImageLoader.getInstance().loadRoundImage(
            this,
            findViewById<ImageView>(R.id.ivPhoto),
            8, photoPath,
            R.drawable.base_default_load_img_corner_0dp
        )

        findViewById<ImageView>(R.id.ivClose).clickWithTrigger { finish() }
        findViewById<ImageView>(R.id.ivAlbum).clickWithTrigger { openImagePicker() }
        findViewById<ImageView>(R.id.ivShareMoments).clickWithTrigger { shareToPlatform(WechatMoments()) }
        findViewById<ImageView>(R.id.ivShareFriends).clickWithTrigger { shareToPlatform(Wechat()) }
        findViewById<ImageView>(R.id.ivSaveFile).clickWithTrigger { saveCard() }

        // A missing or broken font file only logs its stack trace, so the screen still shows with
        // default fonts.
        try {
            typeface = Typeface.createFromAsset(assets, "fonts/fang-zheng.TTF")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (typeface != null) {
            findViewById<TextView>(R.id.tvNickname).typeface = typeface
            findViewById<TextView>(R.id.tvSex).typeface = typeface
            findViewById<TextView>(R.id.tvPetAge).typeface = typeface
            findViewById<TextView>(R.id.tvPetBreed).typeface = typeface
            findViewById<TextView>(R.id.tvPassDesc).typeface = typeface
        }
    }

    private fun saveCard() {
        // Disposing the earlier chain first keeps its late result from toasting or dismissing the
        // dialog for this one.
        disposeSubscription()
        showProgressDialog()
        EventTracker.trackPetCardShareButton(this)

        // The permission result is moved to the main thread so the card is inflated there, then
        // the drawing and album save run on io and the toast on main. A denied permission ends in
        // the error consumer, which shows the failed-save toast.
        disposable = RxPermissions(this)
            .request("android.permission.WRITE_EXTERNAL_STORAGE")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { granted -> if (granted) createShareCardView() else null }
            .observeOn(Schedulers.io())
            .map { view -> saveViewAsImage(view!!) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { isOk ->
                onSaveResult(isOk)
            }, Consumer<Throwable> { onSaveResult(false) })
    }

    private fun shareToPlatform(platform: Platform) {
        disposeSubscription()
        showProgressDialog()

        // Same chain as saveCard, but the io step writes a file and yields its path. Any error, a
        // denied permission included, passes an empty path to shareSavedFile.
        disposable = RxPermissions(this)
            .request("android.permission.WRITE_EXTERNAL_STORAGE")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { granted -> if (granted) createShareCardView() else null }
            .observeOn(Schedulers.io())
            .map { view -> saveViewToFile(view!!) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { filePath ->
                shareSavedFile(filePath, platform)
            }, Consumer<Throwable> { shareSavedFile("", platform) })
    }

    /**
     * Does nothing when no chain was started or the last one has already been disposed.
     */
    private fun disposeSubscription() {
        disposable?.let {
            if (!it.isDisposed) it.dispose()
        }
    }

    override fun onDestroy() {
        disposeSubscription()
        super.onDestroy()
    }

    private fun saveViewAsImage(view: View): Boolean {
        val mBitmap = captureView(view)
        // Returns the album save's success flag, which onSaveResult turns into the success or
        // failure toast.
        return BitmapSaver.saveToAlbum(this, mBitmap)
    }

    private fun onSaveResult(isOk: Boolean) {
        if (isOk) ToastUtils.showToast("保存成功") else ToastUtils.showToast("保存失败")
        dismissProgressDialog()
        Logger.log("consumer $isOk onThread:${Thread.currentThread().name}")
    }

    private fun saveViewToFile(view: View): String {
        return saveViewAsJpg(view)
    }

    private fun shareSavedFile(filePath: String, platform: Platform) {
        // Runs on the main thread and dismisses the dialog only after the share call returns.
        shareFile(filePath, platform)
        dismissProgressDialog()
        Logger.log("consumer $filePath onThread:${Thread.currentThread().name}")
    }

    private fun shareFile(fileName: String?, platform: Platform) {
        // The share event is tracked before the path check, so it is counted even when no share
        // follows.
        EventTracker.trackPetCardShareButton(this)
        // An empty name comes from saveViewAsJpg's early returns or from the chain's error
        // consumer, and shows the permission toast instead of sharing.
        if (TextUtils.isEmpty(fileName)) {
            ToastUtils.showToastInternal("没有读写文件权限!")
        } else {
            ShareHelper.shareImageToPlatform(this, fileName, platform)
        }
    }


    /**
     * The card is inflated without a parent, so captureView has to size and lay it out itself. Its
     * photo is copied from the screen's, which shows photoPath, so a cropped photo also shows on the
     * shared card; a load started here would end after the capture.
     */
    private fun createShareCardView(): View {
        val root: View = LayoutInflater.from(this)
                .inflate(R.layout.operation_layout_share_pet_cert, null, false)

        val ivPhoto = root.findViewById<ImageView>(R.id.ivPhoto)
        val tvNickname = root.findViewById<TextView>(R.id.tvNickname)
        val tvSex = root.findViewById<TextView>(R.id.tvSex)
        val tvPetAge = root.findViewById<TextView>(R.id.tvPetAge)
        val tvPetBreed = root.findViewById<TextView>(R.id.tvPetBreed)
        val tvPassDesc = root.findViewById<TextView>(R.id.tvPassDesc)
        val ivQRCode = root.findViewById<ImageView>(R.id.ivQRCode)

        val tvShareTitle = root.findViewById<TextView>(R.id.tvShareTitle)
        val tvShareDesc = root.findViewById<TextView>(R.id.tvShareDesc)

        // Because onShow closes the screen when petInfo is null, this block normally runs; without
        // a pet the card keeps its layout defaults.
        petInfo?.let {
            tvNickname.text = "汪名：${it.nickname}"
            val sex = if (it.sex == 1) "公" else "母"
            tvSex.text = "性别：${sex}"
            tvPetAge.text = "年龄：${it.getAgeStr()}"
            tvPetBreed.text = "品种：${
                    PetDictionary.getInstance()
                        .getNameByType(it.petType, it.breed, it.breedOther)
                }"
            tvPassDesc.text = "恭喜通过${city?.name ?: ""}犬证审核！"
            ivPhoto.setImageDrawable(findViewById<ImageView>(R.id.ivPhoto).drawable?.constantState?.newDrawable())

            // The QR code encodes the download URL with this device's id appended as a uuid
            // parameter, so each device's card carries its own link.
            val shareUrl = BaseUrls.petCardDownloadUrl + "&uuid=" + DataApi.getInstance(this).getDeviceId()
            val qrBitmap = QRUtils.getInstance().createQRCode(shareUrl)
            ivQRCode.setImageBitmap(qrBitmap)

            // Unlike the screen, the card also puts the font on its title and description labels.
            typeface?.let {
                tvNickname.typeface = typeface
                tvSex.typeface = typeface
                tvPetAge.typeface = typeface
                tvPetBreed.typeface = typeface
                tvPassDesc.typeface = typeface
                tvShareTitle.typeface = typeface
                tvShareDesc.typeface = typeface
            }

        }
        return root
    }

    private fun saveViewAsJpg(view: View): String {
        val mBitmap = captureView(view)
        if (mBitmap == null) {
            Logger.log("bitmap is null")
            return ""
        }
        // The output path is the same for every share, so each share overwrites the previous card
        // file.
        val baseFilePath = Environment.getExternalStorageDirectory().path + "/68pet/share/"
        val f = File(baseFilePath, "pet_cert_share.jpg")
        // creates the parent folders; the directory made for the file itself is deleted below
        if (!f.exists()) f.mkdirs()
        var fos: FileOutputStream? = null
        try {
            // Clears the previous card, or the leftover directory, so the stream opens a new file
            // at that path.
            if (f.exists()) f.delete()
            fos = FileOutputStream(f)
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.flush()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return ""
        } catch (e: IOException) {
            e.printStackTrace()
            return ""
        } finally {
            // The stream is closed on every path; a failure to close is only logged, and the path
            // is still returned.
            try {
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return f.absolutePath
    }

    fun captureView(view: View): Bitmap {
        // UNSPECIFIED with size 0 lets the card take its full content size in both directions,
        // with no cap to the screen, so the bitmap is exactly the content size.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        val mBitmap =
            Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.RGB_565)
        val mCanvas = Canvas(mBitmap)
        // draw only works here because measure and layout above have given the parentless view a
        // size.
        view.draw(mCanvas)
        return mBitmap
    }

    private fun openImagePicker() {
        ImagePickerUtils.getInstance().pickImageForResult(
            this, ImagePickType.SINGLE, false, pickImageRequestCode
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A picked image goes on to the crop screen with the pet; a successful crop then replaces
        // the on-screen photo.
        if (requestCode == pickImageRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            var avatarFilePath = ""
            val imageItems = data.getParcelableArrayListExtra<ImageBean>("ImageBeans")!!
            // The last item's path wins, and an empty list sends an empty path to the crop screen.
            for (item in imageItems) {
                avatarFilePath = item.imagePath
            }
            OperationRouter.openSharePetCertSelectImage(this, petInfo, avatarFilePath, cropRequestCode)
        } else if (requestCode == cropRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            val cropPath: String? = data.getStringExtra("cropPath")
            // A missing or empty cropPath leaves the current photo and photoPath unchanged.
            if (!TextUtils.isEmpty(cropPath)) {
                photoPath = cropPath
                // Reloading the on-screen view matters because createShareCardView copies this
                // view's drawable rather than loading photoPath again.
                ImageLoader.getInstance().loadRoundImage(
                    this,
                    findViewById<ImageView>(R.id.ivPhoto),
                    8, photoPath,
                    R.drawable.base_default_load_img_corner_0dp
                )
            }
        }
    }

    /**
     * Left empty; all setup of this screen is done in onShow from the intent.
     */
    override fun initData() {}
}
