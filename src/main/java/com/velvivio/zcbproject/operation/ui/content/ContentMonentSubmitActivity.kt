/*
 * Lets the user compose a post with text, images or one video, an optional topic and an optional
 * merchant, and then hands it off as a submit task. onShow reads a preselected merchant or topic
 * from the intent and wires up the merchant row. loadData fetches topics, and bindTopics turns
 * them into a single-choice tag list. The merchant is picked in another screen, and the result
 * comes back through onActivityResult. onSubmit checks the input, builds a LifeSubmitTaskModel
 * around a LifeContentModel, queues it with LifeSubmitTaskManager, closes the screen and posts
 * EventBus events.
 */
package com.velvivio.zcbproject.operation.ui.content

import android.content.Intent
import android.view.View
import com.ypx.imagepicker.bean.ImageItem
import com.velvivio.lbpet.base.dto.LifeTopicDto
import com.velvivio.lbpet.base.dto.MerchantSpiderDto
import com.velvivio.lbpet.base.event.ChangeCityContentTabEvent
import com.velvivio.lbpet.base.event.ChangeHomeTabEvent
import com.velvivio.lbpet.base.model.LifeContentModel
import com.velvivio.lbpet.base.model.LifeSubmitTaskModel
import com.velvivio.lbpet.base.model.PagingModel
import com.velvivio.lbpet.base.model.SortingModel
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.submit.LifeSubmitTaskManager
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.lbpet.base.widgets.imagepicker.ImageSelectLayout
import com.velvivio.zcj_common_libs.common.extensions.click
import com.velvivio.zcj_common_libs.common.extensions.clickWithTrigger
import com.velvivio.zcj_common_libs.utils.DensityUtils
import com.velvivio.zcj_common_libs.utils.KeyboardUtils
import com.velvivio.zcj_common_libs.utils.Logger
import com.velvivio.zcj_common_libs.event.LifeContentSubmitEvent
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.TopicTagAdapter
import cn.zalritra.restlib.RestCallback
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.operation_activity_life_submmit.*
import com.alibaba.android.arouter.facade.annotation.Route

//发布动态
@Route(path = "/operation/content_life_submit")
class ContentMonentSubmitActivity: ContentBaseSubmitActivity() {

    private val requestCodeImage = 1000
    /**
     * Request code passed to the related-merchant list; onActivityResult only handles results
     * carrying this code.
     */
    private val requestCodeMerchant = 1001

    /**
     * Set from the intent extra in onShow or by a tag tap in bindTopics; null means no topic,
     * which is submitted as topicId 0.
     */
    var selectedTopic: LifeTopicDto.ContentBean? = null
    /**
     * Set from the intent, from the merchant-list result, or cleared by clearMerchant; when
     * non-null, its city and coordinates are sent in onSubmit instead of the locally stored city.
     */
    var selectedMerchant: MerchantSpiderDto? = null

    override fun getLayoutId(): Int {
        return R.layout.operation_activity_life_submmit
    }

    override fun onShow() {
        super.onShow()
        // Turns off the image-only restriction; onSubmit treats any video in the layout as a video
        // post.
        imageLayout?.isOnlyImage = false
        // The extra may hold either a merchant or a topic; a value of any other type leaves both
        // selections unset.
        val data = this.intent.getSerializableExtra("key_data")
        if(data is MerchantSpiderDto){
            selectedMerchant = data
        }else if(data is LifeTopicDto.ContentBean){
            selectedTopic = data
        }
        // The fixed topic label replaces the tag list only for a topic with a positive id and a
        // non-null name; every other case shows the tag list so a topic can be chosen.
        if(selectedTopic != null){
            if(selectedTopic!!.id > 0){
                if(selectedTopic!!.topicName != null){
                    myTagAdapterFlowLayout.visibility = View.GONE
                    tvTag.visibility = View.VISIBLE
                    tvTag.text = selectedTopic?.topicName
                    tvTag.isSelected = true
                } else{
                    myTagAdapterFlowLayout.visibility = View.VISIBLE
                    tvTag.visibility = View.GONE
                }
            }else{
                myTagAdapterFlowLayout.visibility = View.VISIBLE
                tvTag.visibility = View.GONE
            }
        }else{
            myTagAdapterFlowLayout.visibility = View.VISIBLE
            tvTag.visibility = View.GONE
        }

        // The merchant row is shown only for a positive id and a non-empty title, but
        // selectedMerchant stays set either way and is still submitted.
        if(selectedMerchant != null){
            if(selectedMerchant!!.id > 0){
                if(!selectedMerchant!!.title.isNullOrEmpty()){
                    showMerchant(selectedMerchant!!.title?:"")
                }
            }
        }
        // Sizes the text box for the media already in the layout before any change callback fires.
        setDescHeight(imageLayout?.hasVideo() ?: false)
        // The chosen merchant comes back in onActivityResult under requestCodeMerchant.
        llMerchantContainer.clickWithTrigger {
            OperationRouter.openRelatedMerchantList(this@ContentMonentSubmitActivity, requestCodeMerchant)
        }
        ivMerchantSelected.click{
            clearMerchant()
        }
    }

    override fun initViews() {
        imageLayout = findViewById<View>(R.id.imageSelectLayout) as ImageSelectLayout
        descEditText = findViewById(R.id.etDesc)
        descCountView = findViewById(R.id.tvDescCount)
        backView = findViewById(R.id.iv_back)
        submitView = findViewById(R.id.tv_right)
    }

    /**
     * Called when the selected media changes, so the text box height follows whether a video is
     * present.
     */
    override fun onImagesChanged(isVideo: Boolean) {
        Logger.log(" isVideo:$isVideo")
        this@ContentMonentSubmitActivity.setDescHeight(isVideo)
    }

    /**
     * A video gets a 100dp text box, and images or no media get 150dp.
     */
    private fun setDescHeight(isVideo: Boolean){
        if(isVideo){
            etDesc.layoutParams.height = DensityUtils.dp2px(this,100f).toInt()
        }else{
            etDesc.layoutParams.height = DensityUtils.dp2px(this,150f).toInt()
        }
    }

    /**
     * Only one tag can be selected. The listener gets the selected positions, and the first one,
     * or -1 when none is selected, picks the topic. For example, deselecting the tag gives an
     * empty set, then -1, then selectedTopic = null.
     */
    private fun bindTopics(topics:List<LifeTopicDto.ContentBean>){
        myTagAdapterFlowLayout.setMaxSelectCount(1)
        myTagAdapterFlowLayout.adapter = TopicTagAdapter(topics)
        myTagAdapterFlowLayout.setOnSelectListener {
            Logger.log("onTopicSelected:$it")
            val index = if (it.iterator().hasNext()){
                it.iterator().next()
            }else{
                -1
            }
            if(index < 0 || index >= topics.size){
                selectedTopic = null
            }else{
                selectedTopic = topics[index]
            }
        }
    }

    override fun onSubmit() {
        // Checks run in order: blank text, text longer than the limit (which depends on whether a
        // video is present), then no media; the first failure shows a toast and stops.
        if(etDesc.text.toString().trim().isEmpty()){
            ToastUtils.showToast("请填写内容")
            return
        }
        if(etDesc.text.toString().length>getMaxTextLength(imageSelectLayout.hasVideo())){
            ToastUtils.showToast("发布内容过长，请修改后再次发布")
            return
        }
        if(imageSelectLayout.imageList.isEmpty()){
            ToastUtils.showToast("请选择照片或视频")
            return
        }
        // 1 = video, 2 = images
        val contentType = if(imageSelectLayout.hasVideo()) 1 else 2

        val submitTaskModel = LifeSubmitTaskModel().apply {
            type = 0
            this.contentType = contentType
        }

        val lifeContentModel = LifeContentModel().apply {
            this.contentType = contentType
        }

        when (contentType) {
            2 -> {
                submitTaskModel.images = imageSelectLayout.getImageUrls()

            }
            1 ->{
                // A video post uses only the first media item and prefers its cropped path over
                // the original path.
                val image: ImageItem = imageSelectLayout.imageList[0]
                if(!image.cropUrl.isNullOrEmpty()){
                    submitTaskModel.videoPath = image.cropUrl
                }else{
                    submitTaskModel.videoPath = image.path
                }
                submitTaskModel.videoThumb = image.videoImageUri
            }
        }

        //获取位置信息
        if((selectedMerchant?.cityId ?: -1)>-1){
            lifeContentModel.cityId = selectedMerchant?.cityId ?: 0
            lifeContentModel.cityName = selectedMerchant?.cityName?:""
        }else{
            if (LocalData.businessCityDto.id == 0) {
                lifeContentModel.cityId = 0
                lifeContentModel.cityName = "全国"
            } else {
                lifeContentModel.cityId = LocalData.businessCityDto.id
                lifeContentModel.cityName = LocalData.businessCityDto.name
            }
        }
        lifeContentModel.title = etTitle.text.toString().trim()
        lifeContentModel.content = etDesc.text.toString().trim()
        lifeContentModel.topicName = selectedTopic?.topicName
        lifeContentModel.topicId = (selectedTopic?.id ?: 0).toLong()
        // Missing merchant coordinates become the string "0".
        if(selectedMerchant != null){
            lifeContentModel.merchantId = selectedMerchant?.id?:0
            lifeContentModel.merchantName = selectedMerchant?.title
            lifeContentModel.latitude = "${selectedMerchant?.latitude?:0}"
            lifeContentModel.longitude = "${selectedMerchant?.longitude?:0}"
        }
        submitTaskModel.lifeContentModel = lifeContentModel
        // The upload is left to the task manager. The screen closes right away, then the events
        // announce the submission and switch the home tab and the city content tab (index 4).
        LifeSubmitTaskManager.getInstance().addSubmitTask(submitTaskModel)
        finish()
        EventBus.getDefault().post(LifeContentSubmitEvent())
        EventBus.getDefault().post(ChangeHomeTabEvent(ChangeHomeTabEvent.HOME_TAB_MOMENT))
        EventBus.getDefault().post(ChangeCityContentTabEvent(4))
        KeyboardUtils.hideSoftInput(etDesc)
    }

    /**
     * Resets both the selection and the merchant row to their unselected state.
     */
    private fun clearMerchant(){
        selectedMerchant = null
        llSelectedMerchant.visibility = View.GONE
        tvMerchantSelected.text = ""
        tvMerchantHint.text = "请选择"
    }

    /**
     * Updates only the views; the caller is responsible for setting selectedMerchant.
     */
    private fun showMerchant(merchantName: String){
        llSelectedMerchant.visibility = View.VISIBLE
        tvMerchantSelected.text = merchantName
        tvMerchantHint.text = ""
    }

    override val maxImageCount: Int
        get() = 6

    /**
     * Requests the first page of topics, up to 500 sorted descending, so they fit on one page; a
     * null body or null content binds nothing and leaves the tag list empty.
     */
    override fun loadData() {
        val paging = PagingModel<Void, SortingModel>().apply {
            pageNo = 1
            pageSize = 500
            sorting = SortingModel().apply {
                sort = "desc"
            }
        }
        ApiServiceFactory.create(this).pageLifeTopics(paging,object : RestCallback<LifeTopicDto>(){
            override fun onSuccess(t: LifeTopicDto?) {
                if (t != null && t.content != null) {
                    bindTopics(t.content)
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A merchant extra of another type is ignored. A null extra is accepted and sets
        // selectedMerchant to null.
        if(requestCodeMerchant == requestCode && data != null){
            val ser = data.getSerializableExtra("merchant")
            if(ser == null || ser is MerchantSpiderDto){
                selectedMerchant = data.getSerializableExtra("merchant") as MerchantSpiderDto?
                showMerchant(selectedMerchant?.title?:"")
            }
        }

    }


}
