/*
 * Lets the user edit a pet's nickname, birthday, breed, coat color, sex, type and avatar, starting
 * from a PetDto passed in the launching intent. onInitData reads that PetDto, may fetch fuller
 * details from the server to fill the form, and then wires click handlers. Those handlers open
 * pickers through the shared ChooserHelper and write the chosen codes into fields of the activity.
 * Breed comes back through onActivityResult, and the avatar id through the ImagePickerUtils upload
 * listener. On save, submitPetInfo validates those fields. It either sends a ModifyPetModel itself
 * or, when the logged-in user has a city id above zero, hands off to dispatchAction, which picks a
 * model by the pet's status.
 */
package com.velvivio.zcbproject.operation.ui.pet

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.lwkandroid.imagepicker.data.ImagePickType
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.config.DogType
import com.velvivio.lbpet.base.config.RegionUrls
import com.velvivio.lbpet.base.dto.InformationDto
import com.velvivio.lbpet.base.dto.PetDto
import com.velvivio.lbpet.base.router.operation.OperationRouter
import com.velvivio.lbpet.base.event.EditPetInfoSuccess
import com.velvivio.lbpet.base.model.InformationModel
import com.velvivio.lbpet.base.model.ModifyPetModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.rest.entity.PetModifyModel
import com.velvivio.lbpet.base.rest.entity.PetRegistChangeModel
import com.velvivio.lbpet.base.utils.CommonUtils
import com.velvivio.lbpet.base.utils.ImagePickerUtils
import com.velvivio.lbpet.base.utils.PetDictionary
import com.velvivio.lbpet.base.utils.PrefsStore
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.helper.ChooserHelper
import com.velvivio.zcj_common_libs.utils.DateUtils
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcj_common_libs.utils.KeyboardUtils
import com.velvivio.zcj_common_libs.utils.Logger
import com.velvivio.zcj_common_libs.widgets.dialog.PetColorDialog
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import cn.zalritra.restlib.RestCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.Date

/**
 * Implements TextWatcher, but all three callbacks are empty. State lives in the fields below and
 * is shared by the picker listeners, onActivityResult and the submit path. A value of 0 in sex,
 * color or breed means nothing has been chosen, and the submit checks reject it.
 */
class ModifyPetInfoActivity : CommBaseActivity(), TextWatcher {

    companion object {
        private const val TAG = "EditPetInfoActivity"
    }

    /**
     * Gender code. A pick at list index n stores n + 1, so the first entry gives 1 and 0 stays
     * unset.
     */
    private var sex = 0
    /**
     * Passed to the color picker as its preselected position; set to the picked list index plus
     * one.
     */
    private var colorIndex = 0
    private var petType = 0
    private var petDictionary: PetDictionary? = null
    private var petNo: String? = null
    /**
     * Copied from the intent; dispatchAction reads the status from petInfo instead.
     */
    private var petStatus = 0
    private var breed = 0 //品种
    private var color = 0 // 毛色
    /**
     * Avatar id sent on save. It starts from the intent's PetDto, is replaced by the server value
     * when details load, and is replaced again by the upload response after a new photo.
     */
    private var headId: String? = null
    private var streetId: String? = null
    private var provinceId: String? = null
    private var cityId: String? = null
    private var districtId: String? = null
    private var petInfo: PetDto? = null
    private var info: InformationDto? = null
    private var colorName = ""
    private var sexName = ""
    private var breedName = ""
    private var typeName = ""
    private var selectedIndex = -1
    private val widthRatio = 0.65f
    /**
     * Free-text color from PetColorDialog. It is reset to empty whenever a listed color is picked,
     * and sent as colorOther only when non-empty.
     */
    private var colorOther = ""

    override fun getLayoutId(): Int {
        return R.layout.opeartion_ui_modifypet_layout
    }

    override fun onShow() {
        findViewById<CustomTitleBar>(R.id.titleBar).setTitle("宠物信息")
        // Rotation about the view's centre: one full turn per 1500 ms, repeated endlessly
        // (repeatCount -1) at constant speed.
        val rotateAnimation = RotateAnimation(
                0f, 360f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        )
        rotateAnimation.duration = 1500
        // 设置动画执行次数
        rotateAnimation.repeatCount = -1
        //设置是否执行匀速转动
        rotateAnimation.interpolator = LinearInterpolator()
    }

    override fun onInitData() {
        // Empties the image cache directory named by RegionUrls every time the screen initialises.
        val file = File(RegionUrls.putImgCacheDir)
        PrefsStore.getInstance().deleteFiles(file)
        // Must be set before setListeners, whose handlers dereference petDictionary with !!.
        petDictionary = PetDictionary.getInstance()
        loadPetInfo()
        setListeners()
        // Runs after loadPetInfo because action 2 reads petInfo, which loadPetInfo sets
        // synchronously from the intent before any network call.
        dispatchAction(2)

    }

    /**
     * Routes three actions on the pet's status, read from petInfo; a null petInfo counts as an
     * unmatched status. Action 2 shows the breed row only for status 0. Action 1 fills
     * PetRegistChangeModel for status 3 and PetModifyModel otherwise. Action 0 navigates home
     * unless the status is 3, where it shows a toast instead. Example: status 3 hides the breed
     * row, and tapping it with a city id above zero only toasts. Other action values do nothing.
     */
    private fun dispatchAction(action: Int) {
        val request = petInfo?.petStatus
        when (action) {
            2 -> {
                if (request == null || request != 0)
                    findViewById<LinearLayout>(R.id.llPinZ).visibility = View.GONE
                else
                    findViewById<LinearLayout>(R.id.llPinZ).visibility = View.VISIBLE
            }
            1 -> { //保存操作
                if (request == null || request != 3) {
                    fillModifyModel()
                } else {
                    fillRegistChangeModel()
                }
            }
            0 -> { //跳转操作
                if (request == null || request != 3) {
                    OperationRouter.navigateHome(this)
                } else {
                    ToastUtils.showToast("已登记状态不可修改品种")
                }
            }
        }
    }

    private fun setListeners() {
        findViewById<LinearLayout>(R.id.llPinZ).setOnClickListener {
            // With a city id above zero the tap goes through dispatchAction(0), which stops
            // status-3 pets. Otherwise it navigates home directly. A chosen breed is read back in
            // onActivityResult under request code 1002.
            if (LocalData.getLoginUser().cityId > 0) {
                dispatchAction(0)
            } else {
                OperationRouter.navigateHome(this)
            }
        }

        findViewById<LinearLayout>(R.id.llXz).setOnClickListener {
            ChooserHelper.getInstance().showOptionPicker(petType, this, petDictionary!!.getPetTypeNames())
            ChooserHelper.getInstance().setResultListener { result, index ->
                findViewById<TextView>(R.id.tvPetXz).text = result
                // The result text, not the index, is turned back into a code with
                // DogType.typeFromValue.
                petType = DogType.typeFromValue(result)
                Logger.log("select type is $petType")
            }
        }

        findViewById<Button>(R.id.btn_complete).setOnClickListener {
            // Runs the same empty and zero checks that submitPetInfo repeats; submitPetInfo also
            // requires an avatar id.
            val nickname = findViewById<EditText>(R.id.et_pet_name).text.toString().trim { it <= ' ' }
            val birthday = findViewById<TextView>(R.id.tv_birth_time).text.toString().trim { it <= ' ' }
            if (TextUtils.isEmpty(nickname)) {
                ToastUtils.showToast("请输入宠物昵称")
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(birthday)) {
                ToastUtils.showToast("请选择宠物出生日期")
                return@setOnClickListener
            }

            if (breed == 0) {
                ToastUtils.showToast("请选择宠物品种")
                return@setOnClickListener
            }

            if (color == 0) {
                ToastUtils.showToast("请选择宠物毛色")
                return@setOnClickListener
            }

            if (sex == 0) {
                ToastUtils.showToast("请选择宠物性别")
                return@setOnClickListener
            }
            submitPetInfo()
        }


        findViewById<TextView>(R.id.tv_second).setOnClickListener {
            KeyboardUtils.hideKeyboard(findViewById<EditText>(R.id.et_pet_name))
            val colorMap = petDictionary!!.getColorMap()
            // Splits the color map into parallel lists in iteration order, so index i pairs the
            // label listString[i] with the code listInteger[i]. Example: picking the third entry
            // gives i = 2, so color becomes listInteger[2] and colorIndex becomes 3.
            val listString = ArrayList<String>()
            val listInteger = ArrayList<Int>()
            colorMap.forEach {
                val mapKey = it.key
                val mapValue = it.value
                listInteger.add(mapKey)
                listString.add(mapValue)
            }
            // An empty dictionary yields no choices, so the picker is not shown.
            if (listString.size <= 0) {
                ToastUtils.showToast("暂无宠物毛色")
                return@setOnClickListener
            }
            ChooserHelper.getInstance().showOptionPicker(colorIndex, this, listString)
            ChooserHelper.getInstance().setResultListener { result, i ->
                if ("其他" == result) {
                    // The dialog is built once and reused; onDestroy dismisses it.
                    if (colorDialog == null) {
                        colorDialog = PetColorDialog(this)
                        colorDialog?.setOnSelectListener(object : PetColorDialog.OnColorSelectListener {
                            override fun onColorSelected(colorStr: String) {
                                colorOther = colorStr
                                findViewById<TextView>(R.id.tv_second).text = colorStr
                                colorIndex = i + 1
                                color = listInteger[i]
                            }
                        })
                    }
                    colorDialog?.show()
                } else {
                    // A listed color clears any earlier free-text color, so that text is not sent.
                    colorOther = ""
                    findViewById<TextView>(R.id.tv_second).text = result
                    colorIndex = i + 1
                    color = listInteger[i]
                }
            }
        }

        findViewById<TextView>(R.id.tv_third).setOnClickListener {
            KeyboardUtils.hideKeyboard(findViewById<EditText>(R.id.et_pet_name))
            ChooserHelper.getInstance().showOptionPicker(sex, this, petDictionary!!.getGenderNames())
            ChooserHelper.getInstance().setResultListener { result, index ->
                findViewById<TextView>(R.id.tv_third).text = result
                // Stored as index + 1 so that 0 keeps meaning unset; the first entry yields 1.
                sex = index + 1
            }
        }

        findViewById<LinearLayout>(R.id.ll_birth).setOnClickListener {
            KeyboardUtils.hideKeyboard(findViewById<EditText>(R.id.et_pet_name))
            val birthStr = findViewById<TextView>(R.id.tv_birth_time).text.toString().trim { it <= ' ' }
            // The date picker opens on the current birthday label when one is present, otherwise
            // on today.
            if (!TextUtils.isEmpty(birthStr)) {
                ChooserHelper.getInstance().showDatePicker(this, DateUtils.parseDate(birthStr))
            } else {
                ChooserHelper.getInstance().showDatePicker(this, Date())
            }
            ChooserHelper.getInstance().setResultListener { result, index ->
                val selectDate = DateUtils.parseDate(result)
                val currDate = Date()
                // A pick for which compareDates(now, pick) returns 1 or more is refused with a
                // toast, and the label keeps its old value.
                if (DateUtils.compareDates(currDate, selectDate) >= 1) {
                    ToastUtils.showToast("生日不能超过当前时间")
                } else {
                    findViewById<TextView>(R.id.tv_birth_time).text = result
                }
            }
        }

        findViewById<EditText>(R.id.et_pet_name).setOnClickListener {
            KeyboardUtils.showKeyboard(findViewById<EditText>(R.id.et_pet_name))
        }

        findViewById<RelativeLayout>(R.id.rl_photo_head).setOnClickListener {
            showPhotoDialog()
        }

        //设置上传成功失败的回调
        ImagePickerUtils.getInstance().setOnUploadOkListener(object : ImagePickerUtils.OnUploadOkListener {
            // The upload response becomes the new headId, which submitPetInfo requires. A failure
            // is only logged, leaving the previous headId in place.
            override fun onUploadSuccess(requestTag: Int, response: String?) {
                headId = response
                Logger.log("headId:$headId")
            }

            override fun onUploadFailed() {
                Logger.log("putOnFail")
            }
        })

    }

    private fun loadPetInfo() {
        val intent: Intent = intent
        // The caller must pass a PetDto under "pet_all_info". A missing bundle throws
        // at !!, and a missing or wrong value fails the cast.
        val bundle = intent.extras!!
        val petInformationDto = bundle.getSerializable("pet_all_info") as PetDto
        petInfo = petInformationDto
        petNo = petInformationDto.petNo
        petStatus = petInformationDto.petStatus
        headId = petInformationDto.headId // 头像id
        provinceId = "" + petInformationDto.provinceId
        cityId = "" + petInformationDto.cityId
        districtId = "" + petInformationDto.districtId
        // A street id of 0 falls back to the district id; for example, streetId 0 and districtId
        // 57 give "57". All ids are turned into strings by concatenation.
        streetId = if (petInformationDto.streetId != 0) "" + petInformationDto.streetId else "" + petInformationDto.districtId
        val paraModel = InformationModel()
        paraModel.petNo = petNo
        // Details are fetched only when CommonUtils.isLoggedInInOpenCity() returns false.
        // Otherwise no request is made, and the form fields are not filled here.
        if (!CommonUtils.isLoggedInInOpenCity()) {
            ApiServiceFactory.create(this).getPetInfo(paraModel, object : RestCallback<InformationDto>() {
                override fun onSuccess(dto: InformationDto?) {
                    onInfoLoaded(dto)
                }

                override fun onStart() { //请求开始时显示进度条
                    showProgressDialog()
                }

                override fun onFinish() { //请求结束时关闭进度条
                    dismissProgressDialog()
                }

                fun onInfoLoaded(dto: InformationDto?) { //加载宠物信息
                    // Fills the form from the server copy. A null dto leaves each code at 0 and
                    // headId empty, and the birthday shows the formatting of 0L. The dictionary
                    // helpers turn each code into its label, and colorName and sexName are then
                    // read back from those labels.
                    setInfo(dto)
                    findViewById<EditText>(R.id.et_pet_name).setText(dto?.nickname)
                    findViewById<TextView>(R.id.tv_birth_time).text = DateUtils.formatDate(dto?.birthday ?: 0L) //生日
                    sex = dto?.sex ?: 0
                    color = dto?.color ?: 0
                    breed = dto?.breed ?: 0
                    petType = dto?.purpose ?: 0
                    // Overwrites the headId taken from the intent, even with an empty string when
                    // none comes back.
                    headId = dto?.headId ?: ""

                    PetDictionary.getInstance().setTextFromMap(findViewById<TextView>(R.id.tv_second), color, PetDictionary.getInstance().getColorMap())
                    PetDictionary.getInstance().setTextFromList(findViewById<TextView>(R.id.tv_third), sex, PetDictionary.getInstance().getGenderNames())
                    PetDictionary.getInstance().setTextFromMap(findViewById<TextView>(R.id.tvPetPinZ), breed, PetDictionary.getInstance().getNewPetBreedsMap())
                    PetDictionary.getInstance().setTextFromList(findViewById<TextView>(R.id.tvPetXz), petType, PetDictionary.getInstance().getPetTypeNames())

                    // The avatar is loaded only when an id is present.
                    if (!headId.isNullOrEmpty()) ImageLoader.getInstance().load(this@ModifyPetInfoActivity, findViewById<ImageView>(R.id.iv_report_head), 2f, headId)

                    colorName = findViewById<TextView>(R.id.tv_second).text.toString().trim { it <= ' ' }
                    sexName = findViewById<TextView>(R.id.tv_third).text.toString().trim { it <= ' ' }

                }

                override fun onError(code: String?, message: String?) {
                    // After the base handling, shows the server's message as a toast.
                    super.onError(code, message)
                    ToastUtils.showToast(message)
                }
            })
        }
    }

    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(editable: Editable) {
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Breed picks return under request code 1002 with a code and a display name. A missing
        // code reads as 0, which the submit checks reject.
        if (requestCode == 1002 && data != null) {
            breed = data.getIntExtra("select_pet_breed", 0)
            findViewById<TextView>(R.id.tvPetPinZ).text = data.getStringExtra("select_pet_breed_name")
        }

        // Every result, whatever its request code, is also handed to ImagePickerUtils together
        // with the avatar view and its loading container.
        ImagePickerUtils.getInstance().handlePickResult(requestCode, resultCode, data,
                this@ModifyPetInfoActivity,
                findViewById<ImageView>(R.id.iv_report_head),
                findViewById<RelativeLayout>(R.id.rl_loading_container_head),
                4,
                2)
    }

    private fun showPhotoDialog() {
        // A new bottom-aligned, full-width dialog is built on each tap, and its buttons are wired
        // after show().
        val choosePhotoDialog = Dialog(this, R.style.transparent_style)
        choosePhotoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        choosePhotoDialog.setContentView(R.layout.dialog_my_live_change_image)
        val tvShootPhoto = choosePhotoDialog.findViewById<TextView>(R.id.tv_shoot_photo)
        val tvChoosePhoto = choosePhotoDialog.findViewById<TextView>(R.id.tv_choose_photo)
        val tvCancel = choosePhotoDialog.findViewById<TextView>(R.id.tv_cancel)
        val window = choosePhotoDialog.window
        window!!.setGravity(Gravity.BOTTOM)
        val windowParams = window.attributes
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = windowParams
        choosePhotoDialog.show()
        bindDialogActions(tvShootPhoto, tvChoosePhoto, tvCancel, choosePhotoDialog)
    }

    private fun bindDialogActions(tvShootPhoto: TextView, tvChoosePhoto: TextView,
                                  tvCancel: TextView, choosePhotoDialog: Dialog) {
        tvShootPhoto.setOnClickListener {
            // Camera access is requested first. A denial where rationale should be shown and any
            // other denial get different toasts, and only a grant opens the camera.
            RxPermissions(this).requestEach(Manifest.permission.CAMERA)
                    .subscribe(object : Observer<Any> {
                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onNext(aBoolean: Any) {
                            onPermission(aBoolean as Permission)
                        }

                        fun onPermission(permission: Permission) {
                            if (permission.shouldShowRequestPermissionRationale) {
                                ToastUtils.showToast("开启相机，请授予权限")
                            } else if (!permission.granted) {
                                ToastUtils.showToast("开启相机，请前往权限管理中授予权限")
                            } else {
                                openCamera(choosePhotoDialog)
                            }
                        }

                        // Errors and completion of the permission stream are ignored.
                        override fun onError(e: Throwable) {}

                        override fun onComplete() {}
                    })
        }

        tvChoosePhoto.setOnClickListener { openGallery(choosePhotoDialog) }

        tvCancel.setOnClickListener { choosePhotoDialog.dismiss() }
    }

    /**
     * 头像修改，相机选择图片
     */
    fun openCamera(choosePhotoDialog: Dialog) {
        // Dismisses the chooser before launching the picker; the cropped image comes back through
        // onActivityResult.
        choosePhotoDialog.dismiss()
        ImagePickerUtils.getInstance().pickImageWithCrop(this, ImagePickType.ONLY_CAMERA, true,
                1, 1, 720, 720)
    }

    /**
     * 头像修改，从相册中选择图片
     */
    fun openGallery(choosePhotoDialog: Dialog) {
        // Same flow as openCamera, but single selection from the gallery.
        choosePhotoDialog.dismiss()
        ImagePickerUtils.getInstance().pickImageWithCrop(this, ImagePickType.SINGLE, true,
                1, 1, 720, 720)
    }

    protected override fun onResume() {
        super.onResume()
    }

    public override fun onPause() {
        super.onPause()
    }

    fun setInfo(informationDto: InformationDto?) {
        info = informationDto
    }

    /**
     * Builds a PetModifyModel from the current form and fields; dispatchAction uses it for pets
     * whose status is not 3. When breed is 121, the breed label text is also set as breedOther,
     * and colorOther is set only when a free-text color exists.
     */
    fun fillModifyModel() {
        val nickname = findViewById<EditText>(R.id.et_pet_name).text.toString().trim { it <= ' ' }
        val birthday = findViewById<TextView>(R.id.tv_birth_time).text.toString().trim { it <= ' ' }

        val paraModel = PetModifyModel()
        paraModel.petNo = petNo
        paraModel.nickname = nickname
        paraModel.birthday = birthday
        paraModel.breed = breed
        paraModel.sex = sex
        paraModel.color = color
        paraModel.headId = headId
        if (paraModel.breed == 121) {
            val content = findViewById<TextView>(R.id.tvPetPinZ).text.toString()
            paraModel.breedOther = content.trim()
        }
        if (!TextUtils.isEmpty(colorOther)) {
            paraModel.colorOther = colorOther
        }

    }

    /**
     * Builds a PetRegistChangeModel for status-3 pets and adds openCityId from the logged-in user.
     * colorOther is set only when a free-text color exists.
     */
    fun fillRegistChangeModel() {
        val nickname = findViewById<EditText>(R.id.et_pet_name).text.toString().trim { it <= ' ' }
        val birthday = findViewById<TextView>(R.id.tv_birth_time).text.toString().trim { it <= ' ' }

        val paraModel = PetRegistChangeModel()
        paraModel.petNo = petNo
        paraModel.openCityId = LocalData.getLoginUser().cityId
        paraModel.nickname = nickname
        paraModel.birthday = birthday
        paraModel.sex = sex
        paraModel.color = color
        paraModel.headId = headId
        if (paraModel.breed == 121) {
            val content = findViewById<TextView>(R.id.tvPetPinZ).text.toString()
            paraModel.breedOther = content.trim()
        }
        if (!TextUtils.isEmpty(colorOther)) {
            paraModel.colorOther = colorOther
        }

    }

    /**
     * 提交修改
     */
    fun submitPetInfo() {
        // Checks run in order: nickname, birthday, breed, color, sex, then avatar. The first
        // failure shows its toast and returns.
        val nickname = findViewById<EditText>(R.id.et_pet_name).text.toString().trim { it <= ' ' }
        val birthday = findViewById<TextView>(R.id.tv_birth_time).text.toString().trim { it <= ' ' }

        if (TextUtils.isEmpty(nickname)) {
            ToastUtils.showToast("请输入宠物昵称")
            return
        }

        if (TextUtils.isEmpty(birthday)) {
            ToastUtils.showToast("请选择宠物出生日期")
            return
        }

        if (breed == 0) {
            ToastUtils.showToast("请选择宠物品种")
            return
        }

        if (color == 0) {
            ToastUtils.showToast("请选择宠物毛色")
            return
        }

        if (sex == 0) {
            ToastUtils.showToast("请选择宠物性别")
            return
        }

        if (TextUtils.isEmpty(headId)) {
            ToastUtils.showToast("请选择宠物头像")
            return
        }

        // With a city id above zero, the save goes through dispatchAction(1) instead of modifyPet
        // below.
        if (LocalData.getLoginUser().cityId > 0) {
            dispatchAction(1)
            return
        }

        val paraModel = ModifyPetModel()
        paraModel.petNo = petNo
        paraModel.nickname = nickname
        paraModel.birthday = birthday
        paraModel.breed = breed
        paraModel.sex = sex
        paraModel.color = color
        paraModel.headId = headId
        // Breed 121 also sends the trimmed breed label as breedOther.
        if (paraModel.breed == 121) {
            val content = findViewById<TextView>(R.id.tvPetPinZ).text.toString()
            paraModel.breedOther = content.trim()
        }
        if (!TextUtils.isEmpty(colorOther)) {
            paraModel.colorOther = colorOther
        }
        ApiServiceFactory.create(this).modifyPet(paraModel, object : RestCallback<String>() {
            override fun onSuccess(dto: String) {
                onSaved(dto)
            }

            override fun onStart() { //请求开始时显示进度条
                showProgressDialog()
            }

            override fun onFinish() { //请求结束时关闭进度条
                dismissProgressDialog()
            }

            // Posts EditPetInfoSuccess on the default greenrobot EventBus so registered
            // subscribers receive it, then closes the screen.
            fun onSaved(dto: String) {
                ToastUtils.showToast("修改成功")
                de.greenrobot.event.EventBus.getDefault().post(EditPetInfoSuccess())
                finish()
            }

            // Only the server message is shown, and the form stays open.
            override fun onError(code: String, message: String) {
                ToastUtils.showToast(message)
            }
        })
    }

    /**
     * Created lazily by the 其他 branch of the color picker.
     */
    private var colorDialog: PetColorDialog? = null

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses a still-open color dialog and clears the upload listener held by the
        // ImagePickerUtils singleton, so it no longer calls into this activity.
        colorDialog?.dismiss()
        ImagePickerUtils.getInstance().setOnUploadOkListener(null)
    }
}
