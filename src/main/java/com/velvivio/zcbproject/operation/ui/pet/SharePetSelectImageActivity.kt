/*
 * Shows a pet's certificate-pass details next to a crop view and returns a square crop of a chosen
 * image to the caller. onShow reads the pet and the first image path from the intent and finishes
 * at once if either is missing; otherwise it loads the image into the crop view and fills the
 * labels. The album and reselect buttons open the picker, and onActivityResult stores the picked
 * path and reloads the crop view. Confirming shows a dialog through the main-thread handler, saves
 * the cropped bitmap on a worker thread, then sets the result and finishes.
 */
package com.velvivio.zcbproject.operation.ui.pet

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Typeface
import android.os.Handler
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.lwkandroid.imagepicker.data.ImageBean
import com.lwkandroid.imagepicker.data.ImageContants
import com.lwkandroid.imagepicker.data.ImagePickType
import com.lwkandroid.imagepicker.widget.crop.CropUtil
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.dto.OpenCityListDto
import com.velvivio.lbpet.base.dto.PetDto
import com.velvivio.lbpet.base.utils.ImagePickerUtils
import com.velvivio.lbpet.base.utils.PetAgeUtils
import com.velvivio.lbpet.base.utils.PetDictionary
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.lbpet.base.widgets.crop.MyCropView
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * 裁剪页：选图并按 1:1 裁剪。
 * 结果统一 setResult(RESULT_OK, Intent().putExtra("cropPath", path)) 或 setResult(RESULT_CANCELED)。
 */
@Route(path = "/operation/share_pet_cert_select_image")
class SharePetSelectImageActivity : CommBaseActivity() {

    private var progressDialog: ProgressDialog? = null
    /**
     * Bound to the main looper in onShow, so the dialog methods can be called from the save
     * thread; before onShow runs it is null and those methods do nothing.
     */
    private var mainHandler: Handler? = null
    private var typeface: Typeface? = null
    private var petInfo: PetDto? = null
    /**
     * Code passed to the picker; onActivityResult ignores results that carry any other code.
     */
    private val requestCode = 1001
    var city: OpenCityListDto? = null
    /**
     * Path of the image now in the crop view: it starts with the launch intent's key_data and is
     * replaced by each non-empty picker result.
     */
    var imagePath:String?=null
        private set

    override fun getLayoutId(): Int = R.layout.operation_activity_share_pet_select_image

    override fun onShow() {
        mainHandler = Handler(mainLooper)
        petInfo = intent.getSerializableExtra("petdto") as PetDto?
        if (petInfo == null) {
            finish()
            return
        }
        imagePath=intent?.getStringExtra("key_data")
         if(imagePath==null){
             finish()
             return
         }
        imagePath?.let { cropImage(it) }
        petInfo?.let { pet ->
            findViewById<TextView>(R.id.tvNickname).text = "汪名：${pet.nickname}"
            findViewById<TextView>(R.id.tvSex).text = "性别：${if (pet.sex == 1) "公" else "母"}"
            findViewById<TextView>(R.id.tvPetAge).text = "年龄：${pet.getAgeStr()}"
            findViewById<TextView>(R.id.tvPetBreed).text = "品种：${PetDictionary.getInstance().getNameByType(pet.petType, pet.breed, pet.breedOther)}"
            // Takes the first city whose id matches the logged-in user's cityId; with no match
            // city stays null and the pass text shows an empty city name.
            city =  OpenCityListDto.getAllCityList().filter {
                it.id == LocalData.getLoginUser().cityId
            }.firstOrNull()

            findViewById<TextView>(R.id.tvPassDesc).text =  "恭喜通过${city?.name ?: ""}犬证审核！"
        }
        ViewClickUtils.setOnSingleClick(findViewById<ImageView>(R.id.ivClose)) { finish() }
        ViewClickUtils.setOnSingleClick(findViewById<ImageView>(R.id.ivAlbum)) { startImagePicker() }
        ViewClickUtils.setOnSingleClick(findViewById<ImageView>(R.id.ivReSelect)) { startImagePicker() }
        ViewClickUtils.setOnSingleClick(findViewById<ImageView>(R.id.ivConfirm)) { confirmCrop() }
        // A missing or unreadable font asset is only logged, typeface stays null and the labels
        // keep their default face.
        try {
            typeface = Typeface.createFromAsset(assets, "fonts/fang-zheng.TTF")
        } catch (e:Exception) {
            e.printStackTrace()
        }
        typeface?.let {
            findViewById<TextView>(R.id.tvNickname).typeface = it
            findViewById<TextView>(R.id.tvSex).typeface = it
            findViewById<TextView>(R.id.tvPetAge).typeface = it
            findViewById<TextView>(R.id.tvPetBreed).typeface = it
            findViewById<TextView>(R.id.tvPassDesc).typeface = it
        }
    }

    private fun startImagePicker() {
        ImagePickerUtils.getInstance().pickImageForResult(this, ImagePickType.SINGLE, false,requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode && resultCode == RESULT_OK && data != null) {
            var imagePath=""
            // 取最后一张选中的图片
            data.getParcelableArrayListExtra<ImageBean>("ImageBeans").forEach { imageBean ->
                imagePath=imageBean.imagePath
            }

            // If no returned bean had a path, imagePath stays empty and the current image and crop
            // are kept.
            if (!TextUtils.isEmpty(imagePath)) {
                this.imagePath = imagePath
                cropImage(imagePath)
            }
        }
    }
    private fun cropImage(imagePath: String) {
        // Sets a 1:1 crop frame with 720 by 720 output for the given path; it runs on launch and
        // again after each successful pick.
        findViewById<MyCropView>(R.id.mCropView)
            .init(imagePath)
            .setCropSize(1,1)
            .setOutputSize(720,720)
            .configure(this)
    }

    private fun confirmCrop() {
        showProgressDialog()
        // Saving runs off the main thread, and the dialog is posted to the main thread, so it
        // stays on screen while the bitmap is written.
        Thread { saveCropResult() }.start()
    }

    private fun saveCropResult() {
        if (imagePath == null) return
        val cropMap = findViewById<MyCropView>(R.id.mCropView).output
        // The bitmap is written to the picker library's default cache folder under a generated
        // name; an empty returned path is reported to the caller as RESULT_CANCELED.
        val filePath = CropUtil.saveBmp(cropMap, ImageContants.DEF_CACHE_PATH,
            CropUtil.createCropName())
        dismissProgressDialog()
        if (TextUtils.isEmpty(filePath)) {
            setResult(Activity.RESULT_CANCELED)
            finish()
        } else {
            val result = Intent()
            result.putExtra("cropPath", filePath)
            setResult(Activity.RESULT_OK, result)
            finish()
        }
    }

    override fun showProgressDialog() {
        mainHandler?.post {
            // A new dialog is built on each call and the user cannot dismiss it, so only
            // dismissProgressDialog closes it.
            progressDialog = ProgressDialog(this)
            progressDialog?.setCancelable(false)
            progressDialog?.setCanceledOnTouchOutside(false)
            progressDialog?.setMessage(getString(com.lwkandroid.imagepicker.R.string.imagepicker_crop_dialog))
            progressDialog?.show()
        }
    }

    override fun dismissProgressDialog() {
        mainHandler?.post {
            progressDialog?.let { if (it.isShowing) it.dismiss() }
            progressDialog = null
        }
    }

    override fun initData() {}
}
