/*
 * Builds the form for publishing a transfer post and queues it for upload. onShow creates the
 * breed and age selectors and pre-fills the city from the stored location. initViews assigns the
 * media, text and button fields that the base class declares. onSubmit validates the form, packs
 * it into a LifeSubmitTaskModel, hands that to LifeSubmitTaskManager and closes the screen.
 * cityDto is shared state: onShow fills it from the location, onActivityResult replaces it with
 * the picker result, and onSubmit requires its id to be above zero.
 */
package com.velvivio.zcbproject.operation.ui.content

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import com.ypx.imagepicker.bean.ImageItem
import com.velvivio.lbpet.base.CityDataListActivity
import com.velvivio.lbpet.base.dto.AllCityListDto
import com.velvivio.lbpet.base.event.ChangeCityContentTabEvent
import com.velvivio.lbpet.base.event.ChangeHomeTabEvent
import com.velvivio.lbpet.base.model.LifeContentModel
import com.velvivio.lbpet.base.model.LifeSubmitTaskModel
import com.velvivio.lbpet.base.submit.LifeSubmitTaskManager
import com.velvivio.lbpet.base.city.query.CityQuery
import com.velvivio.lbpet.base.utils.LocationPrefs
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.widgets.imagepicker.ImageSelectLayout
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.widget.marker.PetAgeSelector
import com.velvivio.zcbproject.operation.widget.marker.PetCategorySelector
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import com.velvivio.zcj_common_libs.utils.Logger
import com.velvivio.zcj_common_libs.event.LifeContentSubmitEvent
import de.greenrobot.event.EventBus
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation/content_transfer")
class ContentTransferSubmitActivity : ContentBaseSubmitActivity() {
    override fun getLayoutId(): Int =
        R.layout.operation_activity_content_transfer_submit

    /**
     * Both selectors are lateinit and assigned in onShow, so onSubmit and onActivityResult depend
     * on onShow having run first.
     */
    private lateinit var selectPetBreedViewHolder:PetCategorySelector
    private lateinit var selectAgetViewHolder:PetAgeSelector
    /**
     * Starts as an empty dto, and onSubmit queues nothing until its id is above zero.
     */
    var  cityDto = AllCityListDto()
    override fun onShow() {
        super.onShow()
        val cityUtils = CityQuery(this)

        selectPetBreedViewHolder = PetCategorySelector(this, findViewById(R.id.selectItemLayoutPetBreed), findViewById(R.id.rgPetCategory))

        selectAgetViewHolder = PetAgeSelector(this, findViewById(R.id.selectItemLayoutAge))


        val cityId = LocationPrefs.getLocationCityId()
        val result = cityUtils.findCityById(cityId)
        // If the stored city id resolves to no city, or to a city without a name, the city label
        // is hidden and the hint asks the user to choose one. Otherwise the city is copied into
        // cityDto and shown.
        if (result == null || result.name.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvCity).visibility = View.GONE
            findViewById<TextView>(R.id.tvCityItemHint).setText("由于未开启定位，请选择需要发布的城市")
        } else {
            cityDto.id = result.id
            cityDto.name = result.name
            refreshCityView()
        }

        ViewClickUtils.clickWithTrigger(findViewById<LinearLayout>(R.id.llSelectCity)) {
            // The current cityDto.id is passed to the picker, and the choice comes back through
            // onActivityResult as the "cityDto" extra.
            CityDataListActivity.start(this,cityDto.id)
        }

    }

    /**
     * Shows the chosen name and changes the hint text to a reselect prompt.
     */
    private fun refreshCityView() {
        findViewById<TextView>(R.id.tvCity).text = cityDto.name
        findViewById<TextView>(R.id.tvCity).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvCityItemHint).setText("重新选择")
    }


    override fun initViews() {
        // onSubmit dereferences these base-class fields with !!, so they must be assigned here
        // before any submit.
        imageLayout = findViewById<View>(R.id.imageSelectLayout) as ImageSelectLayout
        descEditText = findViewById(R.id.etDesc)
        descCountView = findViewById(R.id.tvDescCount)
        backView = findViewById(R.id.iv_back)
        submitView = findViewById(R.id.tv_right)
    }



    override fun onSubmit() {
        // Checks run in order and stop at the first failure with a toast. The order is: non-empty
        // trimmed text, length within the limit, at least one media item, a breed, then an age.
        val descContent = descEditText!!.getText().toString().trim()
        if (TextUtils.isEmpty(descContent)) {
            ToastUtils.showToastInternal("请填写内容")
            return
        }
        // The limit depends on whether a video is attached, and it is checked against the
        // untrimmed text, so surrounding whitespace counts toward it.
        if (descEditText!!.getText().toString().length > getMaxTextLength(imageLayout!!.hasVideo())) {
            ToastUtils.showToastInternal("发布内容过长，请修改后再次发布")
            return
        }
        if (imageLayout!!.imageList.isEmpty()) {
            ToastUtils.showToastInternal("请选择照片")
            return
        }
        if (selectPetBreedViewHolder.isBreedUnset()){
            ToastUtils.showToastInternal("请选择宠物品种")
            return
        }

        // A birthDayMillis of 0 means no age has been picked yet.
        if (selectAgetViewHolder.birthDayMillis == 0L){
            ToastUtils.showToastInternal("请选择年龄")
            return
        }

        // 1 = video, 2 = images
        var contentType = if (imageLayout!!.hasVideo()) 1 else 2


        val submitDto: LifeSubmitTaskModel = LifeSubmitTaskModel()

        submitDto.type = 4
        submitDto.contentType = contentType

        val contentModel = LifeContentModel()
        // The addition type follows contentType: 1 for video, 0 for images.
        contentModel.setContentType(contentType)
        if (contentType == 1) {
            contentModel.setAdditionContentType(1)
        }else{
            contentModel.setAdditionContentType(0)
        }
        when (contentType) {
            1 -> {
                // For video only the first item is used. A non-empty crop URL is preferred over
                // the raw path, and the video image URI becomes the thumbnail.
                val uploadFile = imageLayout!!.imageList.get(0)
                if (!TextUtils.isEmpty(uploadFile?.getCropUrl())) {
                    submitDto?.videoPath = uploadFile?.getCropUrl()
                } else {
                    submitDto?.videoPath = uploadFile?.path
                }
                submitDto?.videoThumb = uploadFile?.getVideoImageUri()
            }
            2 -> {
                submitDto!!.setImages(imageLayout!!.getImageUrls())
            }
        }

        val title = descEditText!!.getText().toString().trim()
        contentModel.setContent(title)
        // The city is checked only after the model is filled. With no city, the toast shows and
        // nothing is queued.
        if (cityDto.id > 0) {
            contentModel.cityId = cityDto.id
            contentModel.cityName = cityDto.name
            contentModel.setPetType(selectPetBreedViewHolder.petType)
            contentModel.setPetBreedId(selectPetBreedViewHolder.breedId)
            contentModel.setPetBreedName(selectPetBreedViewHolder.breedName)
            contentModel.setPetBreedOther(selectPetBreedViewHolder.getCatBreedName())
            // Each flag is 1 only when its specific button is checked. If no button is checked,
            // sex becomes 2 and the other two flags become 0.
            contentModel.setPetSex(if (findViewById<RadioGroup>(R.id.rgPetSex).checkedRadioButtonId == R.id.rbMale) 1 else 2)
            contentModel.setPetBirthday(selectAgetViewHolder.birthDayMillis)
            contentModel.setExpelInsectFlag(if (findViewById<RadioGroup>(R.id.rgExpellingParasite).checkedRadioButtonId == R.id.rbDone) 1 else 0)
            contentModel.setVaccineFlag(if (findViewById<RadioGroup>(R.id.rgVaccine).checkedRadioButtonId == R.id.rbVaccineDone) 1 else 0)

            submitDto.lifeContentModel = contentModel
            // The task is queued and the screen finished, then three events are posted: a submit
            // notice, a switch to the transfer home tab and a city content tab index of 0.
            LifeSubmitTaskManager.getInstance().addSubmitTask(submitDto)
            finish()
            EventBus.getDefault().post(LifeContentSubmitEvent())
            EventBus.getDefault().post(ChangeHomeTabEvent(ChangeHomeTabEvent.HOME_TAB_TRANSFER))
            EventBus.getDefault().post(ChangeCityContentTabEvent(0))
        } else {
            ToastUtils.showToastInternal("请选择城市")
        }

    }

    override fun initData() {
        super.initData()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes to the breed selector first. Then, whatever the request code, a result
        // carrying a "cityDto" extra replaces the selected city and refreshes its label.
        selectPetBreedViewHolder.onActivityResult(requestCode,resultCode,data)
        if (data != null &&  data.getSerializableExtra("cityDto") != null) {
            cityDto = data.getSerializableExtra("cityDto") as AllCityListDto
            Logger.d("wz --   cityId:  " + cityDto.id + "  cityName:  " + cityDto.name)

            refreshCityView()

        }

    }
}
