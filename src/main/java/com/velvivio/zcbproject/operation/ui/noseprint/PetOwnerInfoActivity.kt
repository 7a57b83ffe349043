/*
 * Shows a pet owner's name, breed label and up to three photos in a swipeable pager, and lets the
 * user go on to noseprint capture. onShow reads an InformationDto from the intent extra "key_data"
 * and wires the confirm button. onInitData then either fills the views straight from that extra,
 * when it already carries an owner name, or fetches the pet by petNo and fills them from the
 * response. fillViews replaces petOwnerInfo with whatever it shows, so the confirm button forwards
 * the fetched record's fields.
 */
package com.velvivio.zcbproject.operation.ui.noseprint

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import cn.zalritra.restlib.RestCallback
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.config.RegionUrls.APP_CODE
import com.velvivio.lbpet.base.dto.InformationDto
import com.velvivio.lbpet.base.model.InformationModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.utils.PetDictionary
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.widgets.imagepicker.ImagePreviewHelper
import com.velvivio.zcj_common_libs.common.extensions.click
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.ImagePagerAdapter
import kotlinx.android.synthetic.main.operation_activity_capture_pet_owner_info.*

class PetOwnerInfoActivity : CommBaseActivity() {

    // Starts as the intent extra and is overwritten by fillViews; the confirm click reads it only
    // at click time, so it forwards whichever record was set last.
    private var petOwnerInfo: InformationDto? = null

    override fun getLayoutId(): Int {
        return R.layout.operation_activity_capture_pet_owner_info
    }

    override fun onShow() {
        petOwnerInfo = intent.getSerializableExtra("key_data") as InformationDto?
        titleBar.setTitle("犬主信息")
        btnConfirm.click {
            // Only petNo, breed, breedOther and cityId are forwarded; when no record is loaded yet
            // these fall back to an empty string or 0.
            val informationDto = InformationDto()
            informationDto.petNo = petOwnerInfo?.petNo ?: ""
            informationDto.breed = petOwnerInfo?.breed ?: 0
            informationDto.breedOther = petOwnerInfo?.breedOther
            informationDto.cityId = petOwnerInfo?.cityId ?: 0
            OperationRouter.openNoseprintCaptureHome(this, informationDto, null, null, APP_CODE)
        }
    }

    // Shared by the null-response and error paths, so both show a toast and close the screen.
    private fun finishWithMessage(msg: String) {
        ToastUtils.showToastInternal(msg)
        finish()
    }

    private fun fillViews(info: InformationDto) {
        petOwnerInfo = info
        tvPetOwner.text = info.petOwnerName
        tvBreed.text = PetDictionary.getInstance().getNameByType(info.petType, info.breed, info.breedOther)


        val viewList = ArrayList<View>()
        val imageList = ArrayList<String>()
        // The call order fixes the pages as left, front, right, skipping empty URLs, and keeps
        // viewList and imageList index-aligned; with only front and right set there are two pages
        // and front is index 0.
        addPhoto(info.photoLeft, viewList, imageList)
        addPhoto(info.photoFront, viewList, imageList)
        addPhoto(info.photoRight, viewList, imageList)
        val imagePagerAdapter = ImagePagerAdapter(imageList, viewList)
        viewpagerPhotos.setAdapter(imagePagerAdapter)
        viewpagerPhotos.currentItem = 0
        viewpagerPhotos.offscreenPageLimit = 1
        imagePagerAdapter.notifyDataSetChanged()
        imagePagerAdapter.setOnItemClickListener { v, pos ->
            ImagePreviewHelper.show(this, imageList, pos)
        }

        // The indicator shows the one-based position over the total, so selecting index 1 of three
        // photos shows "2/3".
        viewpagerPhotos.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(p0: Int) {
                tvIndicator.text = "${p0 + 1}/${imageList.size}"
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            override fun onPageScrollStateChanged(p0: Int) {
            }
        })
        // With zero or one photo the indicator is hidden; INVISIBLE keeps its layout space.
        if (imageList.size > 1) {
            tvIndicator.text = "1/${imageList.size}"
            tvIndicator.visibility = View.VISIBLE
        } else {
            tvIndicator.text = ""
            tvIndicator.visibility = View.INVISIBLE
        }
    }

    private fun addPhoto(url: String?, viewList: ArrayList<View>, imageList: ArrayList<String>) {
        // The isEmpty check also rejects null, which is what lets url!! below pass.
        if (!TextUtils.isEmpty(url)) {
            val imageView = ImageView(this)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            viewList.add(imageView)
            imageList.add(url!!)
        }
    }

    override fun onInitData() {
        // The network call is skipped when the passed record already has an owner name; otherwise
        // the query uses only its petNo, which is null when no extra was given.
        if (petOwnerInfo != null && !TextUtils.isEmpty(petOwnerInfo!!.petOwnerName)) {
            fillViews(petOwnerInfo!!)
            return
        }
        val model = InformationModel()
        model.petNo = (petOwnerInfo?.petNo)
        model.notCheckPetOwner = (true)

        ApiServiceFactory.create(this@PetOwnerInfoActivity)
                .getPetInfo(model, object : RestCallback<InformationDto?>() {
                    override fun onSuccess(t: InformationDto?) {
                        if (t == null) {
                            finishWithMessage("宠物不存在！")
                        } else {
                            fillViews(t)
                        }
                    }

                    override fun onError(code: String?, msg: String?) {
                        super.onError(code, msg)
                        // Uses the server's message when present, else the same fallback text as
                        // an empty response.
                        finishWithMessage(msg ?: "宠物不存在！")
                    }
                })
    }

}
