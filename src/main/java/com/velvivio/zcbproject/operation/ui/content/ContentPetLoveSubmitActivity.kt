/*
 * Builds and queues a pet-love post from a form: a description, photos or one video, the pet's
 * breed, age, sex, size, character, mating experience and an address. onShow registers the
 * activity on EventBus and wires the breed and age selectors and the address row. Tapping the
 * address row checks GPS and location permission, then routes on through OperationRouter. An
 * AdressSearchSuccEvent received on the main thread fills the address, the coordinates and a city
 * id. onSubmit validates the form, hands a LifeSubmitTaskModel to LifeSubmitTaskManager, finishes,
 * and posts events to refresh lists and switch tabs.
 */
package com.velvivio.zcbproject.operation.ui.content

import android.Manifest
import android.content.Intent
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.ypx.imagepicker.bean.ImageItem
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
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.widget.marker.PetAgeSelector
import com.velvivio.zcbproject.operation.widget.marker.PetCategorySelector
import com.velvivio.zcj_common_libs.event.LifeContentSubmitEvent
import com.velvivio.zcj_common_libs.utils.Logger
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.operation_activity_content_pet_love_submit.*
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation/content_pet_love")
class ContentPetLoveSubmitActivity : ContentBaseSubmitActivity() {
    private lateinit var selectPetBreedViewHolder: PetCategorySelector
    private lateinit var selectAgetViewHolder: PetAgeSelector
    /**
     * These stay null until an AdressSearchSuccEvent arrives; onSubmit then sends "0" for each
     * missing coordinate.
     */
    private var longitude: Double? = null
    private var latitude: Double? = null
    /**
     * Set to 0 on every address event, then derived from the event's adCode; onSubmit resolves it
     * to a city through CityQuery.
     */
    private var cityId: Int = 0
    fun setCityId(cityId: Int) {
        this.cityId = cityId
    }

    fun getCityId(): Int {
        return cityId
    }

    override fun getLayoutId(): Int {
        return R.layout.operation_activity_content_pet_love_submit
    }

    override fun onShow() {
        EventBus.getDefault().register(this)
        super.onShow()
        // Both selectors are lateinit and are built only here, so onSubmit and onActivityResult
        // depend on onShow having run first; onSubmit reads the pet type, breed id, breed name and
        // other-breed name from this one.
        selectPetBreedViewHolder = PetCategorySelector(this, selectItemLayoutPetBreed, rgPetType)

        selectItemLayoutAge.hideItemLine()
        selectAgetViewHolder = PetAgeSelector(this, selectItemLayoutAge)

        selectItemLayoutAddress.setLabel("情缘地址")
        selectItemLayoutAddress.setOnClickListener {
            requestLocation(this, it)
        }

    }

    private var locationRequest: Disposable? = null
    private val locationRequestCode=1316
    /**
     * With GPS off, it shows a toast and opens the system location settings with request code
     * 1316. With GPS on, it asks for fine and coarse location, and the subscription is kept so
     * onDestroy can dispose it.
     */
    private fun requestLocation(activity: ContentPetLoveSubmitActivity, it: View) {
        val locationHelper = LocationHelper.getInstance()
        val locationEnabled = locationHelper.isGpsEnabled(activity)
        if (!locationEnabled) {
            Toast.makeText(activity, "未开启定位服务权限,请开启", Toast.LENGTH_SHORT).show()
            val intent = Intent()
            intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
            activity.startActivityForResult(intent, locationRequestCode)
        } else {
            // requestEach emits one Permission per requested name, so the callback runs once for
            // fine and once for coarse location.
            locationRequest = RxPermissions(activity)
                .requestEach(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
                .subscribe(Consumer<Permission> { permission ->
                    if (permission.name == Manifest.permission.ACCESS_COARSE_LOCATION) {
                        // Only the coarse-location result decides the outcome. A grant opens the
                        // titled route with argument 0; a denial shows a toast and opens the app
                        // settings with code 105.
                        if (permission.granted) {
                            OperationRouter.instance
                                .openFindPetTitled(activity, 0, "发布情缘")
                        } else {
                            Toast.makeText(activity, "请开启定位权限", Toast.LENGTH_SHORT)
                                .show()
                            com.ypx.imagepicker.utils.PPermissionUtils.gotoSettingActivity(activity, 105)
                        }
                    }

                })
        }
    }


    /**
     * Hands this layout's views to the base class fields so shared base behaviour can work on
     * them.
     */
    override fun initViews() {
        imageLayout = imageSelectLayout
        descEditText = etDesc
        descCountView = tvDescCount
        backView = iv_back
        submitView = tv_right

    }

    /**
     * Checks run in a fixed order: text, length, media, breed, age, address. The first failure
     * shows a toast and returns before any task is built.
     */
    override fun onSubmit() {
        //内容检测
        val content = etDesc.text.toString()
        if (TextUtils.isEmpty(content.trim())) {
            ToastUtils.showToastInternal("请填写内容")
            return
        }
        // The limit depends on whether a video is attached. The untrimmed text length is measured
        // here, while the emptiness check above uses trimmed text.
        if (etDesc.text.toString().length > getMaxTextLength(imageSelectLayout.hasVideo())) {
            ToastUtils.showToastInternal("发布内容过长，请修改后再次发布")
            return
        }

        if (imageSelectLayout.imageList.isEmpty()) {
            ToastUtils.showToastInternal("请选择照片")
            return
        }

        //1、宠物种类 2、宠物品种 3、宠物年龄
        if (selectPetBreedViewHolder.isBreedUnset()) {
            ToastUtils.showToastInternal("请选择宠物品种")
            return
        }

        // A birthday of 0 millis counts as no age chosen.
        if (selectAgetViewHolder.birthDayMillis == 0L) {
            ToastUtils.showToastInternal("请选择年龄")
            return
        }

        // The address text is empty until an AdressSearchSuccEvent fills it.
        if (TextUtils.isEmpty(selectItemLayoutAddress.tvItem.text)) {
            ToastUtils.showToastInternal("请选择情缘地址")
            return

        }
        //上传
        val hasVideo = imageSelectLayout.hasVideo()
        // 1: video, 2: images with text
        val contentTypeConstant = if (hasVideo) 1 else 2
        val task = LifeSubmitTaskModel()
        task.type = 6
        task.contentType = contentTypeConstant
        //准备图片
        val model = LifeContentModel()
        model.contentType = contentTypeConstant
        // additionContentType is 1 for a video post and 0 for an image post.
        model.additionContentType = if (contentTypeConstant == 1) 1 else 0

        when (contentTypeConstant) {
            // An image post sends every image URL. A video post uses only the first item,
            // preferring its crop URL over its path, and takes the thumbnail from videoImageUri.
            2 -> task.images = imageSelectLayout.getImageUrls()
            1 -> {
                val imageBeanTest = imageSelectLayout.imageList[0]
                if (!TextUtils.isEmpty(imageBeanTest.cropUrl)) {
                    task.videoPath = imageBeanTest.cropUrl
                } else {
                    task.videoPath = imageBeanTest.path

                }
                task.videoThumb = imageBeanTest.videoImageUri
            }
        }

        //文本内容
        model.content = etDesc.text.toString().trim()

        //城市档案
        val citySwitchInfo = CityQuery(this).findCityById(getCityId())
        // If no city matches the id, cityId and cityName keep the model's defaults. A matched id
        // of 0 is sent with the nationwide label.
        if (citySwitchInfo != null) {
            val cityInfo = AllCityListDto.dataConvert(citySwitchInfo)
            if (cityInfo.id == 0) {
                model.cityId = 0
                model.cityName = "全国"
            } else {
                model.cityId = cityInfo.id
                model.cityName = cityInfo.name
            }
        }

        //宠物类别，品种，性别，出生时间
        model.petType = selectPetBreedViewHolder.petType
        model.petBreedId = selectPetBreedViewHolder.breedId
        model.petBreedName = selectPetBreedViewHolder.breedName

        model.petBreedOther = selectPetBreedViewHolder.getCatBreedName()

        // Any checked button other than rbMale, including none at all, gives sex 2.
        model.petSex = if (rgPetSex.getCheckedRadioButtonId() == R.id.rbMale) 1 else 2
        model.petBirthday = selectAgetViewHolder.birthDayMillis

        //宠物体尺，性格，交配
        model.bodySizeFlag = when (rgPetSize.getCheckedRadioButtonId()) {
            R.id.rbSmall -> 0
            R.id.rbMiddle -> 1
            R.id.rbBig -> 2
            else -> 0
        }

        // Each radio group maps the checked button to an index. With nothing checked, the id
        // matches no branch and gives 0, the same value as the first option; an unchecked size
        // group sends 0 just like rbSmall.
        model.characterFlag = when (rgPetCharacter.getCheckedRadioButtonId()) {
            R.id.rbCharacter0 -> 0
            R.id.rbCharacter1 -> 1
            R.id.rbCharacter2 -> 2
            R.id.rbCharacter3 -> 3
            R.id.rbCharacter4 -> 4
            R.id.rbCharacter5 -> 5
            else -> 0
        }

        model.matingFlag = when (rgPetMating.getCheckedRadioButtonId()) {
            R.id.rbMatingNone -> 0
            R.id.rbMatingLittle -> 1
            R.id.rbMatingSome -> 2
            else -> 0
        }

        //地址信息
        model.lostAddress = selectItemLayoutAddress.tvItem.text.toString()

        // Coordinates go as strings, for example 30.27 becomes "30.27".
        model.lostLongitude = longitude?.toString() ?: "0"
        model.lostLatitude = latitude?.toString() ?: "0"

        task.lifeContentModel = model
        // The task is queued for background upload before the screen closes. The events are posted
        // on the global bus after finish, so receivers elsewhere still get them.
        LifeSubmitTaskManager.getInstance().addSubmitTask(task)
        finish()
        //通知外层刷新列表
        EventBus.getDefault().post(LifeContentSubmitEvent())
        EventBus.getDefault().post(ChangeHomeTabEvent(ChangeHomeTabEvent.HOME_TAB_PETLOVE))
        EventBus.getDefault().post(ChangeCityContentTabEvent(1))
    }

    override fun initData() {
        super.initData()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Every result is also passed to the breed selector; code 1316 from the location settings
        // gets no other handling here.
        selectPetBreedViewHolder.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // Disposing stops a pending permission callback from opening screens for a destroyed
        // activity.
        locationRequest?.dispose()
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onAdressSearchSuccEvent(eventBus: AdressSearchSuccEvent?) {
        if (eventBus != null) {
            if(!TextUtils.isEmpty(eventBus.title)){
                selectItemLayoutAddress.setItemText(eventBus.title)
            }else{
                selectItemLayoutAddress.setItemText(eventBus.address)
            }

            latitude = eventBus.latitude
            longitude = eventBus.longitude
            setCityId(0)
            val adCode = eventBus.adCode
            if (!TextUtils.isEmpty(adCode) && adCode.length > 4) {
                try {
                    val cityCode = adCode.substring(0, 4) + "00"
                    setCityId(Integer.parseInt(cityCode))
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            Logger.log("cityId:${getCityId()}" + "  event:" + eventBus)
        }

    }


}
