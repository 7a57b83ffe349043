/*
 * Collects the text and photos for an adoption post and queues them for submission. initViews
 * assigns the base class's image, text, counter, back and submit fields to views in the layout.
 * onSubmit checks the input in a fixed order: non-blank text, then a length limit that depends on
 * whether a video is selected, then at least one image. The first check that fails shows a toast
 * and stops the submit. When all checks pass, it builds a LifeSubmitTaskModel with a nested
 * LifeContentModel and hands it to LifeSubmitTaskManager. It then finishes the screen and posts
 * three EventBus events.
 */
package com.velvivio.zcbproject.operation.ui.content

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.velvivio.lbpet.base.event.ChangeCityContentTabEvent
import com.velvivio.lbpet.base.event.ChangeHomeTabEvent
import com.velvivio.lbpet.base.model.LifeContentModel
import com.velvivio.lbpet.base.model.LifeSubmitTaskModel
import com.velvivio.lbpet.base.submit.LifeSubmitTaskManager
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.lbpet.base.widgets.imagepicker.ImageSelectLayout
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.event.LifeContentSubmitEvent
import de.greenrobot.event.EventBus

/**
 * 发布领养
 */
class ContentAdoptSubmitActivity : ContentBaseSubmitActivity() {

    override fun getLayoutId(): Int {
        return R.layout.operation_activity_content_transfer_submit
    }

    override fun onInitData() {

    }

    override fun onShow() {
        super.onShow()
    }

    override fun initViews() {
        imageLayout = findViewById<View>(R.id.imageSelectLayout) as ImageSelectLayout
        // Limits the picker to images, so posts from this screen carry photos only.
        imageLayout?.isOnlyImage = true
        descEditText = findViewById<EditText>(R.id.etDesc)
        descCountView = findViewById<TextView>(R.id.tvDescCount)
        backView = findViewById(R.id.iv_back)
        submitView = findViewById(R.id.tv_right)

    }

    override fun onSubmit() {
        val text = findViewById<EditText>(R.id.etDesc).text.toString()
        // Trimming before the emptiness check means text of only spaces or newlines is rejected as
        // empty.
        if (TextUtils.isEmpty(text.trim())) {
            ToastUtils.showToastInternal("请填写内容")
            return
        }
        // The length check uses the untrimmed text, and the limit comes from getMaxTextLength with
        // the image layout's hasVideo() result.
        if (findViewById<EditText>(R.id.etDesc).text.toString().length > getMaxTextLength(findViewById<ImageSelectLayout>(R.id.imageSelectLayout).hasVideo())) {
            ToastUtils.showToastInternal("发布内容过长，请修改后再次发布")
            return
        }
        // At least one selected image is required, so a post with text alone stops here.
        if (findViewById<ImageSelectLayout>(R.id.imageSelectLayout).imageList.isEmpty()) {
            ToastUtils.showToastInternal("请选择照片")
            return
        }

        val taskModel = LifeSubmitTaskModel()
        taskModel.type = 5
        taskModel.contentType = 2
        val lifeModel = LifeContentModel()
        lifeModel.contentType = 2
        taskModel.images = findViewById<ImageSelectLayout>(R.id.imageSelectLayout).getImageUrls()
        // The stored content is trimmed, unlike the text that was measured for the length check.
        lifeModel.content = findViewById<EditText>(R.id.etDesc).text.toString().trim()
        // A business city id of 0 gives cityId 0 and the fixed name string. Any other id copies
        // both the id and the name from LocalData.businessCityDto.
        if (LocalData.businessCityDto.id == 0) {
            lifeModel.cityId = 0
            lifeModel.cityName = "全国"
        } else {
            lifeModel.cityId = LocalData.businessCityDto.id
            lifeModel.cityName = LocalData.businessCityDto.name
        }
        taskModel.lifeContentModel = lifeModel

        // The task is queued with the manager rather than sent here. The screen then closes and
        // the three events are posted.
        LifeSubmitTaskManager.getInstance().addSubmitTask(taskModel)
        finish()
        EventBus.getDefault().post(LifeContentSubmitEvent())
        EventBus.getDefault().post(ChangeHomeTabEvent(ChangeHomeTabEvent.HOME_TAB_FINDPET))
        EventBus.getDefault().post(ChangeCityContentTabEvent(0))
    }
}
