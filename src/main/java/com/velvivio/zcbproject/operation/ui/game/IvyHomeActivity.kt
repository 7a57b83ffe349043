/*
 * Drives a pet diary home screen that first fetches the user record and branches on the result:
 * success fills the header, diary list and report state, while error code 12105 opens a
 * full-screen add-pet form instead. The form's choices live in the breed, color, sex, age and
 * head-image fields, which pickers, activity results and the image upload fill in and
 * submitPetForm checks before sending. Adding a pet reloads the user, and that reload's success
 * closes the form. Diary submissions and gift-exchange events adjust the cached flower count
 * locally rather than refetching it. The EventBus subscription starts in onShow and ends in
 * onDestroy.
 */
package com.velvivio.zcbproject.operation.ui.game

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.util.Base64
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.zalritra.restlib.RestCallback
import com.ypx.imagepicker.utils.PCornerUtils
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.dto.AppConfigDto
import com.velvivio.lbpet.base.dto.IvyDiaryDetailDTO
import com.velvivio.lbpet.base.dto.IvyGetUserDTO
import com.velvivio.lbpet.base.dto.IvyMonthlyRecordDTO
import com.velvivio.lbpet.base.dto.PageDto
import com.velvivio.lbpet.base.dto.PutImageDto
import com.velvivio.lbpet.base.event.AddIvyDiaryEvent
import com.velvivio.lbpet.base.event.ExchangeGiftSuccessEvent
import com.velvivio.lbpet.base.model.AddIvyDiaryModel
import com.velvivio.lbpet.base.model.IvyPetAddModel
import com.velvivio.lbpet.base.model.PagingModel
import com.velvivio.lbpet.base.model.PutImageModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.rest.entity.BaseReq
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.utils.PetAgeUtils
import com.velvivio.lbpet.base.utils.PetDictionary
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.widgets.CustomImageView
import com.velvivio.lbpet.base.widgets.LabelSelectLayout
import com.velvivio.lbpet.base.widgets.PhotoPickHelper
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.IvyListAdapter
import com.velvivio.zcj_common_libs.common.extensions.click
import com.velvivio.zcj_common_libs.common.extensions.clickWithTrigger
import com.velvivio.zcj_common_libs.common.helper.ChooserHelper
import com.velvivio.zcj_common_libs.utils.DensityUtil
import com.velvivio.zcj_common_libs.utils.DateUtils
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcj_common_libs.utils.Logger
import com.velvivio.zcj_common_libs.widgets.dialog.PetColorDialog
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import java.util.ArrayList
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * Registered under a router path so other screens can open it without referencing the class
 * directly.
 */
@Route(path = "/operation/ivy_home")
class IvyHomeActivity : CommBaseActivity() {

    /**
     * Assigned in onShow and used by every API call and picker; being lateinit, any use before
     * onShow throws.
     */
    private lateinit var mContext: Activity
    /**
     * Created once with an empty list; showDiaryEntries replaces its data wholesale on each load.
     */
    private val adapter = IvyListAdapter(ArrayList())

    /**
     * Stays null until fetchIvyUser succeeds; the popup dismiss listener and several click
     * handlers treat null as "no pet yet".
     */
    private var userInfo: IvyGetUserDTO? = null
    /**
     * Mirrors the server's monthly-record flag; updateRedDot turns it into the dot's visibility.
     */
    private var redDotVisible: Boolean = false
    /**
     * Holds at most one record, since fetchMonthlyRecords asks for page 1 with size 1; it is only
     * checked for emptiness.
     */
    private var monthlyRecords: List<IvyMonthlyRecordDTO>? = null

    /**
     * Image id returned by the head-image upload; submitPetForm refuses to send until it is
     * non-empty.
     */
    private var headId: String? = null
    /**
     * Starts at -1 so the breedId <= 0 check fails until a breed result arrives in
     * onActivityResult.
     */
    private var breedId: Int = -1
    private var breedName: String? = null
    /**
     * Zero means no color chosen; it is set from the color map key at the picked position.
     */
    private var colorId: Int = 0
    /**
     * Passed back to the option picker as the starting position on the next color pick.
     */
    private var colorIndex: Int = 0
    /**
     * Free-text color from PetColorDialog; an empty value means none is sent in the model.
     */
    private var colorOther: String = ""
    /**
     * Stored as picker position plus one, so 0 keeps meaning "not chosen" (first option gives 1).
     */
    private var sexId: Int = 0
    /**
     * Age value taken from the dictionary map key; it must be above zero to pass validation.
     */
    private var selectedAge: Float = 0f
    private var ageLabel: String = ""
    private var ageIndex: Int = 0

    private var introductionDialog: IvyIntroductionDialog? = null
    private var petPopupWindow: PopupWindow? = null
    private var petDialogView: View? = null
    private var colorDialog: PetColorDialog? = null
    private var photoPicker: PhotoPickHelper? = null
    private var diaryDialog: AddIvyDiaryDialog? = null

    /**
     * Wires the static header buttons and the list; any later network call depends on mContext
     * being set here.
     */
    override fun onShow() {
        EventBus.getDefault().register(this)
        mContext = this

        val topBg = PCornerUtils.cornerDrawable(
            ContextCompat.getColor(this, R.color.text_alpha30_ffffff),
            DensityUtil.dpToPx(22, this)
        )
        findViewById<LinearLayout>(R.id.llTopBar).background = topBg

        findViewById<ImageView>(R.id.ivIvyClose).click { finish() }
        // Does nothing until userInfo has loaded, because the pet number comes from it.
        findViewById<ImageView>(R.id.ivAvator).clickWithTrigger {
            userInfo?.let {
                OperationRouter.openPetInfo(mContext, it.getPetInfo().petNo)
            }
        }
        findViewById<ImageView>(R.id.ivIntroduction).clickWithTrigger { showIntroDialog() }
        findViewById<ImageView>(R.id.ivReport).clickWithTrigger {
            // The report opens only once at least one monthly record has been fetched; otherwise a
            // toast is shown.
            if (monthlyRecords == null || monthlyRecords!!.isEmpty()) {
                ToastUtils.showToastInternal("还未生成月报")
                return@clickWithTrigger
            }
            // Opening the report clears the dot locally and triggers an app-config request, whose
            // result is only logged.
            if (redDotVisible) {
                redDotVisible = false
                updateRedDot()
                fetchAppConfig()
            }
            OperationRouter.openIvyReport(this@IvyHomeActivity)
        }
        // Passes the cached flower count, or 0 before the user has loaded.
        findViewById<FrameLayout>(R.id.flGift).clickWithTrigger {
            OperationRouter.openIvyGift(this@IvyHomeActivity, userInfo?.flowerCount ?: 0)
        }
        findViewById<ImageView>(R.id.ivAddLog).clickWithTrigger { showDiaryDialog() }

        findViewById<RecyclerView>(R.id.rvItems).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rvItems).adapter = adapter
    }

    override fun getLayoutId(): Int = R.layout.operation_activity_ivy_home

    /**
     * The only startup request; everything else on the screen is loaded from its callbacks.
     */
    override fun initData() {
        loadUserData()
    }

    private fun showDiaryDialog() {
        // The dialog and its submit listener are built once and reused on later opens.
        if (diaryDialog == null) {
            diaryDialog = AddIvyDiaryDialog(this)
            diaryDialog?.listener = (object : AddIvyDiaryDialog.AddIvyDiaryListener {
                override fun onSubmit(model: AddIvyDiaryModel) {
                    submitDiary(model)
                }
            })
        }
        diaryDialog?.show()
    }

    private fun submitDiary(model: AddIvyDiaryModel) {
        ApiServiceFactory.create(mContext).addIvyDiary(model, object : RestCallback<String>() {
            // Reloads the list so the new entry shows, then adds one flower to the cached count
            // instead of refetching the user.
            override fun onSuccess(data: String?) {
                loadDiaryList()
                userInfo?.let {
                    it.setFlowerCount(it.getFlowerCount() + 1)
                    renderUserInfo(it)
                }
                diaryDialog?.dismiss()
                EventBus.getDefault().post(AddIvyDiaryEvent())
            }

            override fun onFailure(errorCode: String?, errorMsg: String?) {
                super.onFailure(errorCode, errorMsg)
                ToastUtils.showToastInternal(errorMsg)
            }
        })
    }

    fun showIntroDialog() {
        if (introductionDialog == null) {
            introductionDialog = IvyIntroductionDialog(this)
        }
        // Reset to the first page each time, so a reopened intro does not resume where it was
        // left.
        introductionDialog?.goToFirstPage()
        introductionDialog?.show()
    }

    fun showAddPetDialog() {
        // Builds the popup, its view and the photo picker only on first use; later calls just show
        // the same form.
        if (petPopupWindow == null) {
            petPopupWindow = PopupWindow()
            petDialogView = LayoutInflater.from(mContext).inflate(R.layout.operation_dialog_ivy_add_pet, null)
            petDialogView!!.findViewById<LabelSelectLayout>(R.id.petTypeLayout).tvLabel.text = "宠物品种"
            petDialogView!!.findViewById<LabelSelectLayout>(R.id.petColorLayout).tvLabel.text = "宠物毛色"
            petDialogView!!.findViewById<LabelSelectLayout>(R.id.petSexLayout).tvLabel.text = "宠物性别"
            petDialogView!!.findViewById<LabelSelectLayout>(R.id.petAgeLayout).tvLabel.text = "宠物年龄"

            // Closing the form leaves the screen, since there is nothing to show without a pet.
            petDialogView!!.findViewById<ImageView>(R.id.ivClose).click {
                petPopupWindow?.dismiss()
                finish()
            }
            petDialogView!!.findViewById<CustomImageView>(R.id.iv_pet_icon).clickWithTrigger {
                photoPicker?.showPickDialog()
            }
            petDialogView!!.findViewById<LabelSelectLayout>(R.id.petTypeLayout).tvValue.clickWithTrigger {
                OperationRouter.openPetSelect(mContext)
            }
            petDialogView!!.findViewById<LabelSelectLayout>(R.id.petColorLayout).tvValue.clickWithTrigger {
                pickPetColor(colorIndex)
            }
            petDialogView!!.findViewById<LabelSelectLayout>(R.id.petSexLayout).tvValue.clickWithTrigger {
                pickPetSexDialog()
            }
            petDialogView!!.findViewById<LabelSelectLayout>(R.id.petAgeLayout).tvValue.clickWithTrigger {
                pickPetAgeDialog()
            }
            petDialogView!!.findViewById<ImageView>(R.id.ivSubmit).clickWithTrigger {
                submitPetForm()
            }

            petPopupWindow!!.setContentView(petDialogView)
            petPopupWindow!!.isOutsideTouchable = false
            petPopupWindow!!.isFocusable = true
            petPopupWindow!!.setBackgroundDrawable(BitmapDrawable())
            // The form covers the whole window.
            petPopupWindow!!.width = WindowManager.LayoutParams.MATCH_PARENT
            petPopupWindow!!.height = WindowManager.LayoutParams.MATCH_PARENT
            // Finishes the screen whenever the form is dismissed with no user loaded; loadUserData
            // sets userInfo before dismissing, so a successful add keeps the screen open.
            petPopupWindow!!.setOnDismissListener {
                if (userInfo == null) {
                    finish()
                }
            }
            petPopupWindow!!.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
            petPopupWindow!!.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE

            // Picked image bytes go straight to uploadHeadImage; the loading overlay is shown when
            // the pick comes back empty.
            photoPicker = PhotoPickHelper(this as Activity, object : PhotoPickHelper.PickResultCallback {
                override fun onImageReady(imageBytes: ByteArray, suffix: Int) {
                    if (imageBytes != null) {
                        uploadHeadImage(imageBytes, suffix)
                    }
                }

                override fun onPickEmpty() {
                    petDialogView?.findViewById<RelativeLayout>(R.id.rl_loading_container)?.visibility = View.VISIBLE
                }

                override fun onImageProcessed() {}
            })
        }
        // showAtLocation can throw if the activity window is not usable, and the exception is
        // printed instead of crashing.
        try {
            petPopupWindow?.showAtLocation(findViewById<RelativeLayout>(R.id.rlRoot), Gravity.CENTER, 0, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun submitPetForm() {
        // Checks run in form order and stop at the first missing field, showing one toast at a
        // time.
        if (TextUtils.isEmpty(headId)) {
            ToastUtils.showToastInternal("请上传宠物头像")
            return
        }
        val nickname = petDialogView?.findViewById<EditText>(R.id.etPetName)?.text.toString()
        if (TextUtils.isEmpty(nickname)) {
            ToastUtils.showToastInternal("请输入宠物昵称")
            return
        }
        // Breed ids at or below zero count as unset, which covers the default -1 and the 0
        // fallback from onActivityResult.
        if (breedId <= 0) {
            ToastUtils.showToast("请选择宠物品种")
            return
        }
        if (colorId == 0) {
            ToastUtils.showToast("请选择宠物毛色")
            return
        }
        if (sexId == 0) {
            ToastUtils.showToast("请选择宠物性别")
            return
        }
        if (selectedAge <= 0f) {
            ToastUtils.showToast("请选择宠物年龄")
            return
        }

        val model = IvyPetAddModel()
        model.setHeadId(headId)
        model.setNickname(nickname)
        model.setBreed(breedId)
        // The free-text breed name is sent only for breed id 121.
        if (121 == breedId) {
            model.setBreedOther(breedName)
        }
        if (!TextUtils.isEmpty(colorOther)) {
            model.setColorOther(colorOther)
        }
        model.setColor(colorId)
        model.setSex(sexId)
        // The server receives a birth time computed from the chosen age, not the age itself.
        model.setBirthday(PetAgeUtils.birthTimeFromAge(selectedAge))

        ApiServiceFactory.create(mContext).addIvyPet(model, object : RestCallback<String>() {
            // Reloading the user closes the form on success (see loadUserData), and the intro
            // dialog is then shown over the home screen.
            override fun onSuccess(data: String?) {
                Logger.log("t:$data")
                loadUserData()
                showIntroDialog()
            }

            override fun onFailure(errorCode: String?, errorMsg: String?) {
                super.onFailure(errorCode, errorMsg)
                ToastUtils.showToastInternal(errorMsg)
            }
        })
    }

    private fun uploadHeadImage(imageBytes: ByteArray, suffix: Int) {
        // NO_WRAP gives a single Base64 line with no newline characters inside the payload.
        val encoded = Base64.encodeToString(imageBytes, Base64.NO_WRAP)
        val model = PutImageModel()
        model.setFileBase64(encoded)
        model.setSuffix("jpeg")

        ApiServiceFactory.create(mContext).putImage(model, object : RestCallback<PutImageDto>() {
            override fun onSuccess(data: PutImageDto?) {
                petDialogView?.findViewById<CustomImageView>(R.id.iv_pet_icon)?.visibility = View.VISIBLE
                petDialogView?.findViewById<RelativeLayout>(R.id.rl_loading_container)?.visibility = View.GONE
                if (data != null) {
                    // headId is set only when the response carries data, so a null response leaves
                    // the form failing the avatar check.
                    headId = data.getId()
                    ImageLoader.getInstance().display(mContext, petDialogView?.findViewById<CustomImageView>(R.id.iv_pet_icon), 4f, data.getFullPath())
                }
            }

            override fun onFailure(errorCode: String?, errorMsg: String?) {
                ToastUtils.showToastInternal(errorMsg)
                super.onFailure(errorCode, errorMsg)
            }
        })
    }

    private fun pickPetAgeDialog() {
        val questionMap = PetDictionary.getInstance().getAgeLabels()
        val labels: ArrayList<String> = ArrayList()
        val values: MutableList<Float?> = ArrayList()
        // Labels and values are filled in the map's iteration order, so a picker position indexes
        // both lists alike.
        for ((key, value) in questionMap) {
            values.add(key)
            labels.add(value)
        }
        ChooserHelper.getInstance().showOptionPicker(ageIndex, mContext, labels)
        ChooserHelper.getInstance().setResultListener { label, pos ->
            ageLabel = label
            ageIndex = pos
            // Non-null is asserted, so a map entry with a null key would throw here.
            selectedAge = values[pos]!!
            petDialogView?.findViewById<LabelSelectLayout>(R.id.petAgeLayout)?.tvValue?.text = label
        }
    }

    private fun pickPetSexDialog() {
        // The current sexId is passed as the picker's starting index.
        ChooserHelper.getInstance().showOptionPicker(sexId, mContext, PetDictionary.getInstance().getGenderNames())
        ChooserHelper.getInstance().setResultListener { label, pos ->
            petDialogView?.findViewById<LabelSelectLayout>(R.id.petSexLayout)?.tvValue?.text = label
            // For example, position 0 stores sexId 1, keeping 0 free as the unset value.
            sexId = pos + 1
        }
    }

    private fun pickPetColor(currentIndex: Int) {
        val questionMap = PetDictionary.getInstance().getColorMap()
        val labels: ArrayList<String> = ArrayList()
        val values: MutableList<Int?> = ArrayList()
        for ((key, value) in questionMap) {
            values.add(key)
            labels.add(value)
        }
        // An empty color map shows a toast and opens no picker.
        if (labels.size <= 0) {
            ToastUtils.showToast("暂无宠物毛色")
            return
        }
        ChooserHelper.getInstance().showOptionPicker(currentIndex, mContext, labels)
        ChooserHelper.getInstance().setResultListener { label, pos ->
            if ("其他" == label) {
                if (colorDialog == null) {
                    colorDialog = PetColorDialog(mContext)
                    colorDialog?.setOnSelectListener(object : PetColorDialog.OnColorSelectListener {
                        override fun onColorSelected(colorStr: String) {
                            colorOther = colorStr
                            petDialogView?.findViewById<LabelSelectLayout?>(R.id.petColorLayout)
                                ?.tvValue?.text = colorStr
                            colorIndex = pos + 1
                            colorId = values[pos]!!
                        }
                    })
                }
                colorDialog?.show()
            } else {
                colorOther = ""
                petDialogView?.findViewById<LabelSelectLayout>(R.id.petColorLayout)?.tvValue?.text = label
                colorIndex = pos + 1
                colorId = values[pos]!!
            }
        }
    }

    /**
     * Dismisses every window this screen may have opened and drops the EventBus subscription
     * registered in onShow.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (introductionDialog != null) {
            introductionDialog!!.dismiss()
        }
        if (colorDialog != null) {
            colorDialog!!.dismiss()
        }
        petPopupWindow?.dismiss()
        diaryDialog?.dismiss()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The breed result fills breedId and breedName; a missing extra gives breed 0, which
        // validation rejects.
        if (1002 == requestCode && data != null) {
            val breedCode = data.getIntExtra("select_pet_breed", 0)
            val breedLabel = data.getStringExtra("select_pet_breed_name")
            breedId = breedCode
            breedName = breedLabel
            petDialogView?.findViewById<LabelSelectLayout>(R.id.petTypeLayout)?.tvValue?.text = breedLabel ?: ""
        } else if (requestCode == 111) {
            photoPicker?.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Used both at startup and after adding a pet; the progress dialog is dismissed on both the
     * success and failure paths.
     */
    fun loadUserData() {
        showProgressDialog()
        ApiServiceFactory.create(mContext).fetchIvyUser(BaseReq(), object : RestCallback<IvyGetUserDTO>() {
            override fun onSuccess(data: IvyGetUserDTO?) {
                dismissProgressDialog()
                Logger.log("t:$data")
                if (data != null) {
                    // userInfo is set before the follow-up requests and before the popup is
                    // dismissed below, so the dismiss listener does not finish the screen.
                    userInfo = data
                    loadDiaryList()
                    fetchMonthlyRecords()
                    fetchRedDotStatus()
                    renderUserInfo(data)
                }
                // Dismisses the add-pet form when it was open; with null data userInfo stays null,
                // so the dismiss listener then finishes the screen.
                petPopupWindow?.dismiss()
            }

            override fun onFailure(errorCode: String?, errorMsg: String?) {
                super.onFailure(errorCode, errorMsg)
                dismissProgressDialog()
                // Only error code 12105 opens the add-pet form; every other failure just shows its
                // message.
                if ("12105" == errorCode) {
                    showAddPetDialog()
                } else {
                    ToastUtils.showToastInternal(errorMsg)
                }
            }
        })
    }

    private fun fetchAppConfig() {
        // The response is only logged by DebugLogCallback.
        ApiServiceFactory.create(mContext).getAppConfig(BaseReq(), DebugLogCallback())
    }

    private fun fetchRedDotStatus() {
        ApiServiceFactory.create(mContext).fetchMonthlyRecordFlag(BaseReq(), object : RestCallback<Boolean>() {
            override fun onSuccess(data: Boolean?) {
                Logger.log("t:$data")
                // A null flag counts as false, hiding the dot.
                redDotVisible = data ?: false
                updateRedDot()
            }
        })
    }

    private fun updateRedDot() {
        findViewById<ImageView>(R.id.ivRedDot).visibility = if (redDotVisible) View.VISIBLE else View.GONE
    }

    private fun fetchMonthlyRecords() {
        // One item is enough here because the result is only checked for being non-empty.
        val pagingModel = PagingModel<Void?, Void?>()
        pagingModel.setPageNo(1)
        pagingModel.setPageSize(1)
        ApiServiceFactory.create(mContext).pageIvyMonthlyRecords(pagingModel, object : RestCallback<PageDto<IvyMonthlyRecordDTO>>() {
            override fun onSuccess(data: PageDto<IvyMonthlyRecordDTO>?) {
                if (data != null) {
                    monthlyRecords = data.getContent()
                }
            }
        })
    }

    /**
     * Uses a default paging model; the result goes through showDiaryEntries into the adapter.
     */
    private fun loadDiaryList() {
        val pagingModel = PagingModel<Void?, Void?>()
        ApiServiceFactory.create(mContext).listIvyDiaries(pagingModel, object : RestCallback<List<IvyDiaryDetailDTO>>() {
            override fun onSuccess(data: List<IvyDiaryDetailDTO>?) {
                if (data != null) {
                    showDiaryEntries(data)
                }
            }
        })
    }

    private fun showDiaryEntries(diaryList: List<IvyDiaryDetailDTO>) {
        // Day indexes are compared as whole numbers, so a gap of more than one marks skipped days;
        // the list is walked as newest first.
        val todayDay = DateUtils.getDayIndex(System.currentTimeMillis())
        var todayLogged = false
        val items = ArrayList<MultiItemBean<*>>()
        // A blank entry stands for today when nothing was logged yet; an empty item marks skipped days
        run {
            // Example with today at day 100 and entries on days 98, 97, 94: a today placeholder, a
            // gap item, 98, 97, a gap item, then 94.
            var i = 0
            val size = diaryList.size
            while (i < size) {
                val multiItem = MultiItemBean<IvyDiaryDetailDTO?>()
                val diaryDay = DateUtils.getDayIndex(diaryList[i].getCreateTime())
                // Only the newest entry decides whether today is logged; if it is older, a
                // blank-DTO placeholder stands for today.
                if (i == 0) {
                    if (todayDay == diaryDay) {
                        todayLogged = true
                    } else {
                        val placeholder = MultiItemBean<IvyDiaryDetailDTO?>()
                        placeholder.dto = IvyDiaryDetailDTO()
                        items.add(placeholder)
                    }
                    // A gap item goes before the newest entry only when it is at least two days
                    // old; an entry from yesterday (day 99) gets none.
                    if (todayDay - 1 > diaryDay) {
                        items.add(MultiItemBean<IvyDiaryDetailDTO?>())
                    }
                } else if (DateUtils.getDayIndex(diaryList[i - 1].getCreateTime()) > diaryDay + 1) {
                    items.add(MultiItemBean<IvyDiaryDetailDTO?>())
                }
                multiItem.dto = diaryList[i]
                items.add(multiItem)
                i++
            }
        }
        // An empty response leaves only the today placeholder, and the add button stays visible.
        if (items.isEmpty()) {
            val placeholder = MultiItemBean<IvyDiaryDetailDTO?>()
            placeholder.dto = IvyDiaryDetailDTO()
            items.add(placeholder)
        }
        // Item types cycle through seven styles
        var idx = 0
        val total = items.size
        // Types run from 1 to 7, so the eighth item gets type 1 again.
        if (idx < total) {
            do {
                items[idx].setItemType((idx % 7) + 1)
                idx++
            } while (idx < total)
        }
        adapter.setNewData(items as List<MultiItemBean<IvyDiaryDetailDTO>>)
        // The add-diary button is hidden once the newest entry falls on today.
        findViewById<ImageView>(R.id.ivAddLog).visibility = if (todayLogged) View.GONE else View.VISIBLE
    }

    private fun renderUserInfo(data: IvyGetUserDTO) {
        ImageLoader.getInstance().displayAvatar(mContext, findViewById<ImageView>(R.id.ivAvator), data.getPetInfo().headId)
        // Both counters are taken from the passed DTO, so callers update the cached userInfo
        // before calling this.
        if (data.getFlowerCount() > 0) {
            findViewById<TextView>(R.id.tvFlowerCount).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvFlowerCount).setText(data.getFlowerCount().toString())
        } else {
            findViewById<TextView>(R.id.tvFlowerCount).visibility = View.GONE
        }
        // The gift counter is only made visible and updated here, never hidden.
        if (data.getExchangeCount() > 0) {
            findViewById<TextView>(R.id.tvGiftCount).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvGiftCount).setText(data.getExchangeCount().toString())
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onExchangeGiftSuccess(event: ExchangeGiftSuccessEvent) {
        if (userInfo != null) {
            // Runs on the main thread, so the header can be redrawn directly after subtracting the
            // exchanged flowers.
            userInfo!!.setFlowerCount(userInfo!!.getFlowerCount() - event.flowerCount)
            renderUserInfo(userInfo!!)
        }
    }

    override fun onBackPressed() {
        // Back presses are ignored while the add-pet form is showing, so the form can only be
        // closed through its own button or a successful add.
        if (petPopupWindow == null || !petPopupWindow!!.isShowing) {
            super.onBackPressed()
        }
    }

    /**
     * Callback for the app-config request that only logs the result.
     */
    class DebugLogCallback : RestCallback<AppConfigDto>() {
        override fun onSuccess(data: AppConfigDto?) {
            Logger.log("t:$data")
        }
    }
}
