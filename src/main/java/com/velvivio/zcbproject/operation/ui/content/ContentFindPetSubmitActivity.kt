/*
 * A form for posting a lost-pet notice. initViews binds the base fields with an image-only picker
 * and wires the address row, which opens system location settings if GPS is off and otherwise asks
 * for location permissions before opening the address picker. The chosen address comes back as an
 * AdressSearchSuccEvent over EventBus, which is registered in initData and unregistered in
 * onDestroy. The event sets the address text, the coordinates and cityCode. onSubmit validates the
 * form, queues a type-7 LifeSubmitTaskModel with LifeSubmitTaskManager, finishes the screen, and
 * posts events that switch the home and city tabs.
 */
package com.velvivio.zcbproject.operation.ui.content

import android.Manifest
import android.content.Intent
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.tbruyelle.rxpermissions2.RxPermissions
import com.ypx.imagepicker.utils.PPermissionUtils
import com.velvivio.lbpet.base.city.query.CityQuery
import com.velvivio.lbpet.base.dto.AllCityListDto
import com.velvivio.lbpet.base.event.AdressSearchSuccEvent
import com.velvivio.lbpet.base.event.ChangeCityContentTabEvent
import com.velvivio.lbpet.base.event.ChangeHomeTabEvent
import com.velvivio.lbpet.base.model.LifeContentModel
import com.velvivio.lbpet.base.model.LifeSubmitTaskModel
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.submit.LifeSubmitTaskManager
import com.velvivio.lbpet.base.utils.LocationHelper
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.widgets.imagepicker.ImageSelectLayout
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.setOnSingleClickListener
import com.velvivio.zcj_common_libs.event.LifeContentSubmitEvent
import com.velvivio.zcj_common_libs.utils.Logger
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import io.reactivex.disposables.Disposable
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * 寻宠发布页
 */
@Route(path = "/operation/content_find_pet")
class ContentFindPetSubmitActivity : ContentBaseSubmitActivity() {

    /**
     * Set only by the address event; if no event has arrived, submit sends them as "0".
     */
    private var longitude: Double? = null
    private var latitude: Double? = null
    private var petNo: String? = null
    /**
     * Derived from the event's adCode and reset to 0 on every address event; it stays 0 when the
     * adCode is missing, too short or not numeric.
     */
    var cityCode: Int = 0
    private var disposable: Disposable? = null
    /**
     * The request code used when opening the system location settings screen.
     */
    private val requestCode = 1316

    override fun getLayoutId(): Int =
        R.layout.operation_activity_content_find_pet

    override fun initData() {
        // Registered before the form is filled; it is unregistered in onDestroy.
        EventBus.getDefault().register(this)
        super.initData()
    }

    override fun initViews() {
        petNo = intent.getStringExtra("key_pet_no")
        imageLayout = findViewById<View>(R.id.imageSelectLayout) as ImageSelectLayout
        // Restricts the picker to images for this form.
        imageLayout?.isOnlyImage = true
        descEditText = findViewById(R.id.etDesc)
        descCountView = findViewById(R.id.tvDescCount)
        backView = findViewById<View>(R.id.iv_back)
        submitView = findViewById<View>(R.id.tv_right)

        findViewById<LinearLayout>(R.id.llSelectAddress).setOnSingleClickListener {
            Logger.log("选择地址")

            if (!LocationHelper.getInstance().isGpsEnabled(this)) {
                Toast.makeText(this, "未开启定位服务权限,请开启", Toast.LENGTH_SHORT).show()
                val intent = Intent()
                intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                startActivityForResult(intent, requestCode)
            } else {
                val rxPermissions = RxPermissions(this)
                // Kept so onDestroy can dispose the permission subscription if the screen closes
                // while the request is pending.
                disposable = rxPermissions
                        .requestEach(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                        .subscribe { permission ->
                            if ("android.permission.ACCESS_COARSE_LOCATION" == permission.name) {
                                if (permission.granted) {
                                    OperationRouter.openFindPetTitled(this, 0)

                                } else {//请开启定位服务权限
                                    Toast.makeText(this, "请开启定位权限", Toast.LENGTH_SHORT).show()
                                    PPermissionUtils.gotoSettingActivity(this, 105)
                                }
                            }
                        }
            }
        }
    }

    override fun onSubmit() {
        // The checks run in order: empty after trimming, too long, no images, no address. The
        // first one that fails shows a toast and returns. The length check uses the untrimmed
        // text, while the stored content is trimmed.
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.etDesc).text.toString().trim())) {
            ToastUtils.showToastInternal("请填写内容")
            return
        }
        if (findViewById<EditText>(R.id.etDesc).text.toString().length > getMaxTextLength(findViewById<ImageSelectLayout>(R.id.imageSelectLayout).hasVideo())) {
            ToastUtils.showToastInternal("发布内容过长，请修改后再次发布")
            return
        }
        if (findViewById<ImageSelectLayout>(R.id.imageSelectLayout).imageList.isEmpty()) {
            ToastUtils.showToastInternal("请选择照片")
            return
        }
        if (findViewById<TextView>(R.id.tvAddressSelected).text.toString().isEmpty()) {
            ToastUtils.showToastInternal("请选择丢失地址")
            return
        }

        val submitTaskModel = LifeSubmitTaskModel()
        submitTaskModel.type = 7
        submitTaskModel.contentType = 2

        val lifeContentModel = LifeContentModel()
        lifeContentModel.petNo = petNo
        lifeContentModel.contentType = 2
        // The image URLs go on the task model, not on lifeContentModel.
        submitTaskModel.images = findViewById<ImageSelectLayout>(R.id.imageSelectLayout).getImageUrls()
        lifeContentModel.content = findViewById<EditText>(R.id.etDesc).text.toString().trim()
        lifeContentModel.lostAddress = findViewById<TextView>(R.id.tvAddressSelected).text.toString()
        // A null coordinate becomes the string "0".
        lifeContentModel.lostLongitude = "${longitude ?: 0}"
        lifeContentModel.lostLatitude = "${latitude ?: 0}"
        // Reward is set only when the field is non-empty; Integer.parseInt throws
        // NumberFormatException for text that is not an Int, such as a value above 2147483647.
        if (!TextUtils.isEmpty(findViewById<EditText>(R.id.etReward).text.toString())) {
            lifeContentModel.reward = Integer.parseInt(findViewById<EditText>(R.id.etReward).text.toString())
        }
        // When the lookup returns null, cityId and cityName keep the model's defaults; a converted
        // id of 0 is stored as 0 with the name "全国".
        val cityResult = CityQuery(this).findCityById(cityCode)
        cityResult?.apply {
            val allCityListDto: AllCityListDto = AllCityListDto.dataConvert(cityResult)
            if (allCityListDto.id == 0) {
                lifeContentModel.cityId = 0
                lifeContentModel.cityName = "全国"
            } else {
                lifeContentModel.cityId = allCityListDto.id
                lifeContentModel.cityName = allCityListDto.name
            }
        }

        submitTaskModel.lifeContentModel = lifeContentModel
        LifeSubmitTaskManager.getInstance().addSubmitTask(submitTaskModel)
        // The events are posted after finish(); they still reach the other registered subscribers,
        // which switch to the lost-pet home tab and city tab 2.
        finish()
        EventBus.getDefault().post(LifeContentSubmitEvent())
        EventBus.getDefault().post(ChangeHomeTabEvent(ChangeHomeTabEvent.HOME_TAB_FINDPET))
        EventBus.getDefault().post(ChangeCityContentTabEvent(2))
    }

    /**
     * 地址选择回调
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onAdressSearchSuccEvent(event: AdressSearchSuccEvent?) {
        // The title is preferred, and the plain address is used only when the title is empty.
        event?.apply {
            if (!TextUtils.isEmpty(event.title)) {
                findViewById<TextView>(R.id.tvAddressSelected).setText(event.title)
            } else {
                findViewById<TextView>(R.id.tvAddressSelected).setText(event.address)
            }
            this@ContentFindPetSubmitActivity.latitude = event.latitude
            this@ContentFindPetSubmitActivity.longitude = event.longitude
            cityCode = 0
            // The length must exceed 4 for the substring to be meaningful: for example "440305"
            // keeps "4403" and appends "00", giving 440300. A parse failure is caught and leaves
            // cityCode at 0.
            if (!TextUtils.isEmpty(event.adCode) && event.adCode.length > 4) {
                try {
                    val adCode: String = event.adCode
                    cityCode = Integer.parseInt(adCode.substring(0, 4) + "00")
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            Logger.log("cityId:$cityCode  event:$event")
            findViewById<TextView>(R.id.tvMerchantHint).text = ""
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Ends the permission request stream started from the address row, if one is running.
        disposable?.dispose()
    }

    override fun initListener() {
    }

}
