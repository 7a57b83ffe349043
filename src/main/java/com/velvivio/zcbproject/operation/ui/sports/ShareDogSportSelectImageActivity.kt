/*
 * Shows a dog-sport summary over a background photo and lets the user swap that photo before
 * confirming. onShow reads the sport bean and the first image path from the launching intent, and
 * it finishes at once if either is missing. onInitData wires the buttons. The album and reselect
 * buttons both start the picker with the same request code. onActivityResult then replaces
 * imagePath and redraws the background, and confirm returns the current imagePath to the caller as
 * cropPath.
 */
package com.velvivio.zcbproject.operation.ui.sports

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lwkandroid.imagepicker.data.ImageBean
import com.lwkandroid.imagepicker.data.ImagePickType
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.bean.ShareDogSportBean
import com.velvivio.lbpet.base.utils.ImagePickerUtils
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcbproject.operation.R
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation/share_dog_sport_image")
class ShareDogSportSelectImageActivity : CommBaseActivity() {

    private var sportBean: ShareDogSportBean? = null

    /**
     * Readable from outside but changed only here: it is set from the key_data extra in onShow and
     * replaced after each successful pick.
     */
    var imagePath: String? = null
        private set

    /**
     * Checked in onActivityResult so that only results started by openImagePicker update the
     * image.
     */
    private val requestCode = 1009

    override fun getLayoutId(): Int {
        return R.layout.operation_activity_share_dog_sport
    }

    override fun onShow() {
        // Each time the screen is shown, the select-photo panel is made visible and the share
        // panel is hidden.
        findViewById<LinearLayout>(R.id.llSelectPhoto).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llShare).visibility = View.GONE

        sportBean = intent.getSerializableExtra("petdto") as ShareDogSportBean?
        if (sportBean == null) {
            finish()
        } else {
            sportBean?.let {
                findViewById<TextView>(R.id.tvSteps).text = "${it.motionCount}"
                findViewById<TextView>(R.id.tvCalories).text = "${it.kilocalorie}"
                findViewById<TextView>(R.id.tvDiatance).text = "${it.mileage}"
            }
            imagePath = intent?.getStringExtra("key_data")
            if (imagePath == null) {
                finish()
            } else {
                imagePath?.let {
                    loadBgImage(it)
                }
            }
        }
    }

    override fun onInitData() {
        ViewClickUtils.click(findViewById<ImageView>(R.id.ivClose)) { finish() }
        ViewClickUtils.clickWithTrigger(findViewById<ImageView>(R.id.ivAlbum)) { openImagePicker() }
        ViewClickUtils.clickWithTrigger(findViewById<ImageView>(R.id.ivReSelect)) { openImagePicker() }
        // Hands back whatever imagePath holds at this moment, which is the last picked image or
        // else the path passed in by the caller.
        ViewClickUtils.clickWithTrigger(findViewById<ImageView>(R.id.ivConfirm)) {
            val intent = Intent()
            intent.putExtra("cropPath", imagePath)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private fun openImagePicker() {
        // Allows a single selection; the result arrives in onActivityResult under requestCode.
        ImagePickerUtils.getInstance().pickImageForResult(this, ImagePickType.SINGLE, false,
                requestCode)
    }

    private fun loadBgImage(path: String) {
        ImageLoader.getInstance().displayWithPlaceholder(this, findViewById<ImageView>(R.id.ivBgPhoto),
                path, R.drawable.base_default_load_img_corner_0dp)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK && data != null) {
            var path = ""
            val imageBeans = data.getParcelableArrayListExtra<ImageBean>("ImageBeans")
            // Only the last bean's path is kept, so when several images come back the final one
            // wins; an empty list leaves path as the empty string, which is still stored and
            // loaded.
            for (bean in imageBeans) {
                path = bean.imagePath
            }
            this.imagePath = path
            loadBgImage(path)
        }
    }
}
