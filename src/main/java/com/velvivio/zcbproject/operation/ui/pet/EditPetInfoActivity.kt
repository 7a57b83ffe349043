/*
 * Runs one screen that adds a new pet or edits an existing one, choosing the mode from the integer
 * extra "optType". onInitData reads the extras and sets up the views for that mode, then registers
 * all listeners, then loads the existing pet in the edit modes. Each picker writes its result into
 * the activity's fields: breed comes back through onActivityResult, colour, sex and purpose come
 * from ChooserHelper, birthday from PetAgePopupWindow, and the avatar id from the ImagePickerUtils
 * upload listener. The complete button checks those fields in a fixed order and then calls addPet
 * or modifyPet, which post EditPetInfoSuccess and finish on success.
 */
package com.velvivio.zcbproject.operation.ui.pet

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.RadioGroup
import android.widget.TextView

import cn.zalritra.restlib.RestCallback
import com.lwkandroid.imagepicker.data.ImagePickType
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.bean.PetAgeChoiceBean
import com.velvivio.lbpet.base.config.DogType
import com.velvivio.lbpet.base.config.RegionUrls
import com.velvivio.lbpet.base.dto.InformationDto
import com.velvivio.lbpet.base.dto.OpenCityListDto
import com.velvivio.lbpet.base.event.EditPetInfoSuccess
import com.velvivio.lbpet.base.model.AddPetModel
import com.velvivio.lbpet.base.model.InformationModel
import com.velvivio.lbpet.base.model.ModifyPetModel
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.utils.PetAgeUtils
import com.velvivio.lbpet.base.utils.PetDictionary
import com.velvivio.lbpet.base.utils.PrefsStore
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.ImagePickerUtils
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.lbpet.base.widgets.itemview.PetAgePopupWindow
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.widget.filter.LoadingDialog2
import com.velvivio.zcj_common_libs.common.extensions.clickWithTrigger
import com.velvivio.zcj_common_libs.common.helper.ChooserHelper
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcj_common_libs.utils.KeyboardUtils
import com.velvivio.zcj_common_libs.utils.Logger
import com.velvivio.zcj_common_libs.widgets.EditTextView
import com.velvivio.zcj_common_libs.widgets.dialog.PetColorDialog

import de.greenrobot.event.EventBus

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.operation_ui_editepet_layout.*

import java.io.File
import java.util.ArrayList
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation//app/pet/add_pet")
class EditPetInfoActivity : CommBaseActivity() {

    /**
     * Progress dialog shown while the avatar uploads. It is created in onShow; initListeners
     * attaches its back-key listener through a null-safe call, so that listener is only set if
     * onShow has already run.
     */
    var uploadDialog: LoadingDialog2? = null
        private set
    /**
     * 1-based position of the last colour picked on this screen, passed back to the picker as its
     * initial selection. It stays 0 until a colour is picked here, because bindPetInfo does not
     * set it.
     */
    private var colorIndex = 0
    /**
     * Birth time produced by PetAgeUtils and sent to the server as a decimal string. 0 means not
     * chosen, and addPet refuses to submit in that case.
     */
    var birthday: Long = 0
    /**
     * 1 means dog and 2 means cat, as set by the radio listener. Dogs open the dog breed picker
     * and must have an avatar before submit.
     */
    private var petType: Int = 1
    /**
     * 0 means no breed chosen, and the complete button blocks on it. Breed 121 is sent together
     * with the displayed breed text as breedOther.
     */
    private var breedId: Int = 0
    private var colorId: Int = 0
    /**
     * Server pet number from the "petId" extra. loadPetInfo and modifyPet use it to address the
     * pet.
     */
    private var petId: String = ""
    private var petName: String? = null
    private var headId: String? = null
    private var photoType: Int = 0

    /**
     * Free-text colour typed after choosing "其他", or loaded with colour 9. It is empty while a
     * listed colour is in use, and the requests only include it when it is non-empty.
     */
    private var colorOther: String = ""
    private var purpose: Int = 0
    /**
     * Status loaded from the server. In optType 1, the values 1, 2, 3, 4 and -1 lock the breed
     * row.
     */
    private var petStatus: Int = 0
    /**
     * 2 and 3 also show the dog/cat switch. 1 and 3 load the existing pet from the server.
     */
    private var optType = 0//0、2:添加宠物 1、3:编辑宠物
    /**
     * 1-based index into getGenderNames. 0 counts as unselected and blocks submit.
     */
    private var sex: Int = 1
    /**
     * Set to true when a picked image is handed off for upload, and back to false on failure or
     * when the upload dialog's back key is pressed. The complete button uses it to tell "still
     * uploading" apart from "no avatar".
     */
    var uploading: Boolean = false
    /**
     * Last chosen age. Its year and month strings seed the birth picker, and its strAge is the
     * text shown on screen.
     */
    private var ageBean = PetAgeChoiceBean()
    private var selectDialog: PetColorDialog? = null

    /**
     * Parallel lists filled in onShow from getAgeLabels in map iteration order, so index i in
     * ageLabels matches index i in ageValues.
     */
    private val ageLabels = ArrayList<String>()
    private val ageValues = ArrayList<Float>()

    override fun getLayoutId(): Int {
        return R.layout.operation_ui_editepet_layout
    }

    override fun onShow() {
        titleBar.setTitle("宠物信息")
        titleBar.init()
        etNickname.setHint("请输入昵称")
        etNickname.setTextSize(14f)

        // Starts loading the breed dictionary; bindPetInfo later reads breed names from
        // PetDictionary's maps.
        PetDictionary.getInstance().fetchAllBreeds()

        // Pivots at half of the view's own width and height, so the view spins around its centre.
        // It takes 1500 ms per turn, repeats forever and runs at constant speed because of the
        // linear interpolator.
        val rotateAnimation = RotateAnimation(
            0F,
            360F,
            RotateAnimation.RELATIVE_TO_SELF,
            0.5f,
            RotateAnimation.RELATIVE_TO_SELF,
            0.5f
        )
        rotateAnimation.duration = 1500
        rotateAnimation.repeatCount = RotateAnimation.INFINITE
        rotateAnimation.interpolator = LinearInterpolator()

        uploadDialog = LoadingDialog2(this@EditPetInfoActivity)

        // Only optType 1 checks the lock. The other modes, including the optType 3 edit, always
        // open a picker. The dog picker is started with request code 1004, and onActivityResult
        // treats 1003 and 1004 the same way.
        rl_breed.setOnClickListener { _ ->
            if (optType == 1) {
                when (petStatus) {
                    1, 2, 3, 4, -1 ->
                        ToastUtils.showToast("认证信息不允许修改宠物品种")
                    else ->
                        if (this.petType == 1) {
                            OperationRouter.openSelectDogBreed(this@EditPetInfoActivity, this@EditPetInfoActivity.petType, 1004)
                        } else {
                            OperationRouter.openSelectCatBreed(this@EditPetInfoActivity)
                        }
                }
            } else {
                if (this.petType == 1) {
                    OperationRouter.openSelectDogBreed(this@EditPetInfoActivity, this@EditPetInfoActivity.petType, 1004)
                } else {
                    OperationRouter.openSelectCatBreed(this@EditPetInfoActivity)
                }
            }

        }

        //初始化宠物年龄数据
        val sortMap = PetDictionary.getInstance().getAgeLabels()
        // Keys (Float) go to ageValues and labels to ageLabels in the map's own order, keeping the
        // two lists aligned.
        val iterator = sortMap.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            val key = entry.key
            val value = entry.value
            ageValues.add(key)
            ageLabels.add(value)
        }

    }

    override fun onInitData() {
        if (intent.extras != null) {
            petName = intent.extras!!.getString("add_pet_name", "")
            headId = intent.extras!!.getString("add_pet_head", "")
            optType = intent.extras!!.getInt("optType", 0)
            petId = intent.extras!!.getString("petId", "")
            // -1 marks the extra as absent, in which case breedId keeps its 0 default. The breed
            // name extra is shown either way, defaulting to an empty string.
            if (intent.getIntExtra("select_pet_breed", -1) != -1) {
                breedId = intent.getIntExtra("select_pet_breed", -1)
            }
            tv_breed.text = intent.extras!!.getString("select_pet_breed_name", "")
        }

        // Clears the image cache directory before this screen's avatar upload starts.
        val path = File(RegionUrls.putImgCacheDir)
        PrefsStore.getInstance().deleteFiles(path)

        if (optType == 0 || optType == 2) {
            btn_complete.text = "提交"
            titleBar.setTitle("添加宠物")
        } else {
            ivHeadIcon.visibility = View.GONE
            tvHintAdd.visibility = View.INVISIBLE
            btn_complete.text = "确定"
            titleBar.setTitle("信息修改")
        }
        if (optType == 2 || optType == 3) {
            lineType.visibility = View.VISIBLE
            llPetType.visibility = View.VISIBLE
        } else {
            lineType.visibility = View.GONE
            llPetType.visibility = View.GONE
        }

        // The listeners must be registered before loadPetInfo runs, because bindPetInfo relies on
        // the radio listener to set petType.
        initListeners()
        if (optType == 1 || optType == 3) {
            loadPetInfo()
        }

    }

    /**
     * Copies a server DTO into the fields and views. The order of its steps matters, as explained
     * at the radio lines below.
     */
    private fun bindPetInfo(data: InformationDto) {
        purpose = data.getPurpose()
        tvXz.text = DogType.valueFromType(purpose)
        // Checking a radio button can fire the rgPetType listener, which sets petType and wipes
        // headId, breedId and the breed text. That is why headId and breedId are assigned after
        // this step. If rbDog was already checked, the listener does not fire and petType stays at
        // its default of 1.
        if (data.getPetType() == 2) {
            rbCat.isChecked = true
        } else {
            rbDog.isChecked = true
        }
        petStatus = data.getPetStatus()
        etNickname.setText(data.getNickname())
        headId = data.getHeadId()
        ImageLoader.getInstance().loadImage(
            this@EditPetInfoActivity,
            iv_pet_icon,
            data.getHeadId(),
            if (data.getPetType() == 2) R.mipmap.cat_default_smoll else R.mipmap.dog_default_small
        )
        this.breedId = data.getBreed()
        // Cats get their breed name from the cat map. Otherwise, breed 121 shows the server's
        // breedOther text, and any other breed uses the all-breeds map.
        tv_breed.text =
                (if (data.getPetType() == 2) {
                    Logger.debug("selectBreed," + PetDictionary.getInstance().getCatBreedsMap().get(breedId))
                    PetDictionary.getInstance().getCatBreedsMap().get(breedId)
                } else if (breedId == 121) {
                    data.getBreedOther()
                } else {
                    PetDictionary.getInstance().getAllBreedsMap().get(breedId)
                })
        this.colorId = data.getColor()
        // Colour 9 shows and keeps the server's free-text colour. Other colours are looked up by
        // id in the colour map.
        if (data.getColor() == 9) {
            tv_second.text = data.getColorOther()
            colorOther = data.getColorOther()
        } else {
            tv_second.text = PetDictionary.getInstance().getColorMap().get(data.getColor())
        }
        sex = data.getSex()
        // Sex is 1-based, so sex 1 shows getGenderNames()[0].
        tv_third.text = PetDictionary.getInstance().getGenderNames()[sex - 1]
        // The age bean is derived from the stored birthday so the label and the birth picker's
        // initial year and month match the loaded pet.
        ageBean = PetAgeUtils.getAgeBean(data.getBirthday())
        birthday = data.getBirthday()
        tv_birth_time.text = ageBean.strAge
    }

    /**
     * Fetches one pet by number. A progress dialog covers the request between onStart and
     * onFinish; on success the result is bound to the screen, and on error the message is shown as
     * a toast.
     */
    private fun loadPetInfo() {
        val infoModel = InformationModel()
        infoModel.setPetNo(petId)
        ApiServiceFactory.create(this).getPetInfo(
            infoModel,
            object : RestCallback<InformationDto>() {

                override fun onSuccess(informationDto: InformationDto) {
                    bindPetInfo(informationDto)
                }

                override fun onError(code: String, errorMsg: String) {
                    ToastUtils.showToast(errorMsg)
                }

                override fun onStart() {
                    showProgressDialog()
                }

                override fun onFinish() {
                    dismissProgressDialog()
                }
            })
    }

    private fun initListeners() {
        // Switching type resets the avatar to that type's default image and clears headId and the
        // breed. This prevents a breed or photo chosen under one type from being submitted with
        // the other.
        rgPetType.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rbDog -> {
                    this.petType = 1
                    iv_pet_icon.setImageResource(R.mipmap.dog_default_small)
                    this.headId = ""
                    this.breedId = 0
                    tv_breed.text = ""
                }
                else -> {
                    this.petType = 2
                    iv_pet_icon.setImageResource(R.mipmap.cat_default_smoll)
                    this.headId = ""
                    this.breedId = 0
                    tv_breed.text = ""
                }
            }
        })

        //上传宠物头像
        llPetIcon.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                showPhotoDialog()
            }
        })

        // The listener lives on the ImagePickerUtils singleton and is replaced with null in
        // onDestroy. A successful upload stores the returned image id as headId.
        ImagePickerUtils.getInstance().setOnUploadOkListener(object :
            ImagePickerUtils.OnUploadOkListener {
            override fun onUploadSuccess(where: Int, imageId: String) {
                headId = imageId
                uploadDialog?.dismiss()
            }

            override fun onUploadFailed() {
                uploading = false
                uploadDialog?.dismiss()
                ToastUtils.showToastInternal("头像上传失败，请选择图片重新上传")
            }

        })

        // Pressing back on the upload dialog only resets the flag; nothing else here reacts to it.
        uploadDialog?.setOnBackKeyListener {
            uploading = false
        }

        rlXz.setOnClickListener {
            // The picker takes a 1-based initial position. Text that is not in the list gives
            // indexOf -1, so the position becomes 0.
            val purposeIndex = PetDictionary.getInstance().getPetTypeNames().indexOf(tvXz.text.toString()) + 1
            ChooserHelper.getInstance().showOptionPicker(purposeIndex, this@EditPetInfoActivity, PetDictionary.getInstance().getPetTypeNames())
            // The result listener is set on the ChooserHelper singleton and replaced each time a
            // picker opens, so only the most recent picker receives results.
            ChooserHelper.getInstance().setResultListener { text, _ ->
                tvXz.text = text
                purpose = DogType.typeFromValue(text)
                Logger.info("select type is " + purpose)
            }
        }

        // Checks run in this order, and the first failure shows a toast and stops. An avatar is
        // required only for dogs (petType 1), so cats may submit without a headId.
        btn_complete.clickWithTrigger {
            petName = etNickname.getText()
            if (TextUtils.isEmpty(petName)) {
                ToastUtils.showToastInternal("请输入宠物名称")
                return@clickWithTrigger
            }
            if (TextUtils.isEmpty(headId) && petType == 1) {
                if (!uploading)
                    ToastUtils.showToastInternal("请上传宠物头像")
                else
                    ToastUtils.showToastInternal("照片正在上传 请稍等")
                return@clickWithTrigger
            }

            // Trimming with it <= ' ' strips spaces and control characters, so a blank label
            // counts as no birth date.
            if (TextUtils.isEmpty(tv_birth_time.text.toString().trim { it <= ' ' })) {
                ToastUtils.showToast("请选择宠物出生日期")
                return@clickWithTrigger
            }

            if (breedId == 0) {
                ToastUtils.showToast("请选择宠物品种")
                return@clickWithTrigger
            }

            if (colorId == 0) {
                ToastUtils.showToast("请选择宠物毛色")
                return@clickWithTrigger
            }

            if (sex == 0) {
                ToastUtils.showToast("请选择宠物性别")
                return@clickWithTrigger
            }

            if (optType == 0 || optType == 2) {
                addPet()
            } else {
                modifyPet()
            }
        }

        // The picker's index i maps to ids[i], because both lists are built in one pass over the
        // colour map. For example, picking the third entry gives index 2, so colorIndex becomes 3
        // and colorId becomes ids[2].
        tv_second.clickWithTrigger {
            val sortMap = PetDictionary.getInstance().getColorMap()
            val colors = arrayListOf<String>()
            val ids = arrayListOf<Int>()
            val iterator = sortMap.entries.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                val key = entry.key
                val value = entry.value
                ids.add(key)
                colors.add(value)
            }

            if (colors.size > 0) {
                ChooserHelper.getInstance().showOptionPicker(colorIndex, this@EditPetInfoActivity, colors)
                ChooserHelper.getInstance().setResultListener { text, index ->
                    if ("其他" == text) {
                        if (null == selectDialog) {
                            selectDialog = PetColorDialog(this@EditPetInfoActivity)
                            selectDialog?.setOnSelectListener(object : PetColorDialog.OnColorSelectListener {
                                override fun onColorSelected(colorStr: String) {
                                    colorOther = colorStr
                                    tv_second.text = colorStr
                                    colorIndex = index + 1
                                    colorId = ids[index]
                                }
                            })
                        }
                        selectDialog?.show()

                    } else {
                        // A listed colour clears colorOther so an earlier custom colour is not
                        // sent with it.
                        colorOther = ""
                        tv_second.text = text
                        colorIndex = index + 1
                        colorId = ids[index]
                    }
                }
            } else {
                ToastUtils.showToast("暂无宠物毛色")
            }

        }

        // The current 1-based sex is passed as the initial position, and the returned index is
        // stored back as index + 1.
        tv_third.clickWithTrigger {
            ChooserHelper.getInstance().showOptionPicker(
                sex, this@EditPetInfoActivity,
                PetDictionary.getInstance().getGenderNames()
            )
            ChooserHelper.getInstance().setResultListener { text, index ->
                tv_third.text = text
                sex = index + 1
            }
        }

        ll_birth.clickWithTrigger { _ ->
            //选择时间
            showBirthPicker()
        }

        // Only records photoType 4 here; no picker is opened from this row.
        rl_photo_quarantine.clickWithTrigger {
            photoType = 4
        }
        //免疫证明编号
        et_quarantine_no.clickWithTrigger {
            // Tapping the field forces the soft keyboard open.
            KeyboardUtils.openKeyboard(et_quarantine_no)
        }

        //绝育证明编号
        et_sterilization_no.clickWithTrigger {
            KeyboardUtils.openKeyboard(et_sterilization_no)
        }

        //芯片编号
        et_chip_no.clickWithTrigger {
            KeyboardUtils.openKeyboard(et_chip_no)
        }
    }

    /**
     * Builds a bottom-anchored, full-width dialog with camera, gallery and cancel options.
     * setContentView must run before findViewById can find the three text views.
     */
    private fun showPhotoDialog() {

        val dialog = Dialog(this, R.style.transparent_style)
        // 去掉Dialog标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_my_live_change_image)
        val tvTakePic = dialog.findViewById(R.id.tv_shoot_photo) as TextView
        val tvSelectPic = dialog.findViewById(R.id.tv_choose_photo) as TextView
        val tvCancel = dialog.findViewById(R.id.tv_cancel) as TextView
        val window = dialog.window
        // Bottom gravity combined with a MATCH_PARENT width makes the dialog span the screen's
        // bottom edge.
        window!!.setGravity(Gravity.BOTTOM)
        val wl = window.attributes
        wl.width = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = wl
        dialog.show()
        bindPhotoOptions(tvTakePic, tvSelectPic, tvCancel, dialog)
    }

    private fun bindPhotoOptions(tvTakePic: TextView, tvSelectPic: TextView, tvCancel: TextView, choosePhotoDialog: Dialog) {

        tvTakePic.clickWithTrigger {
            // requestEach emits one Permission for the camera. If a rationale should be shown,
            // only a toast appears. If permission is granted, the camera opens. Otherwise the user
            // has denied without a rationale, and a toast points to permission settings.
            val rxPermissions = RxPermissions(this)
            rxPermissions.requestEach(Manifest.permission.CAMERA)
                .subscribe(object : Observer<Permission> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onNext(permission: Permission) {
                        if (permission.shouldShowRequestPermissionRationale) {
                            ToastUtils.showToast("开启相机，请授予权限")
                        } else {
                            if (permission.granted) {
                                takePhoto(choosePhotoDialog)
                            } else {
                                ToastUtils.showToast("开启相机，请前往权限管理中授予权限")
                            }
                        }
                    }

                })
        }

        tvSelectPic.clickWithTrigger {
            pickFromGallery(choosePhotoDialog)
        }

        tvCancel.clickWithTrigger {
            choosePhotoDialog.dismiss()
        }
    }

    /**
     * Closes the option dialog first, then launches the picker with the same crop arguments as
     * pickFromGallery; only the pick type differs (camera only versus a single gallery image).
     */
    fun takePhoto(choosePhotoDialog: Dialog) {
        choosePhotoDialog.dismiss()
        ImagePickerUtils.getInstance()
            .pickImageWithCrop(this, ImagePickType.ONLY_CAMERA, true, 1, 1, 720, 720)
    }

    fun pickFromGallery(choosePhotoDialog: Dialog) {
        choosePhotoDialog.dismiss()
        ImagePickerUtils.getInstance()
            .pickImageWithCrop(this, ImagePickType.SINGLE, true, 1, 1, 720, 720)
    }

    /**
     * resultCode is not checked; each case only requires non-null data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            111 -> {
                if (data != null) {
                    // Request code 111 is treated as the picked-image result. The upload dialog
                    // and the uploading flag are set before handing off, and the outcome arrives
                    // later through the upload listener registered in initListeners.
                    uploadDialog?.show()
                    uploadDialog?.setMessage("正在上传")
                    uploading = true
                    ImagePickerUtils.getInstance().handlePickResult(
                        requestCode, resultCode, data, this@EditPetInfoActivity,
                        iv_pet_icon, null, 0, 4
                    )

                }
            }
            // Both breed codes read the same extras. If the id is missing, breedId becomes 0,
            // which the complete button rejects.
            1003 -> {
                if (data != null) {
                    this.breedId = data.getIntExtra("select_pet_breed", 0)
                    tv_breed.text = data.getStringExtra("select_pet_breed_name")
                }
            }
            1004 -> {
                if (data != null) {
                    this.breedId = data.getIntExtra("select_pet_breed", 0)
                    tv_breed.text = data.getStringExtra("select_pet_breed_name")
                }
            }
        }
    }

    /**
     * Builds the edit request from the activity's fields. For breed 121, the displayed breed text
     * is sent as breedOther. When colorOther is non-empty, the colour label (which equals
     * colorOther after a custom pick) is sent as colorOther.
     */
    private fun modifyPet() {
        OpenCityListDto.getCityDto(LocalData.getLoginUser().cityId)
        val modifyData = ModifyPetModel()
        modifyData.setPetNo(petId)
        modifyData.setNickname(petName)
        modifyData.setBirthday(birthday.toString())
        modifyData.setSex(sex)
        modifyData.setHeadId(headId)
        modifyData.setColor(colorId)
        modifyData.setBreed(breedId)
        modifyData.setPetType(petType)
        if (121 == modifyData.getBreed())
            modifyData.setBreedOther(tv_breed.text.toString().trim())
        if (colorOther.isNotEmpty())
            modifyData.setColorOther(tv_second.text.toString())

        ApiServiceFactory.create(this@EditPetInfoActivity).modifyPet(
            modifyData,
            object : RestCallback<String>() {
                // On success, other screens are notified through EventBus, the "add_new_pet"
                // preference is set to true, and the screen closes.
                override fun onSuccess(stringHttpResult: String) {
                    ToastUtils.showToast("修改宠物成功")
                    EventBus.getDefault().post(EditPetInfoSuccess())
                    PrefsStore.getInstance().putBoolean("add_new_pet", true)
                    finish()
                }

                override fun onError(code: String, errorMsg: String) {
                    // The base error handling still runs before the server message is shown as a
                    // toast.
                    super.onError(code, errorMsg)
                    ToastUtils.showToast(errorMsg)
                }

                override fun onStart() {
                    showProgressDialog()
                }

                override fun onFinish() {
                    dismissProgressDialog()
                }
            })
    }

    /**
     * Unlike modifyPet, this also requires a non-zero birthday even when the age label is filled
     * in. The owner id comes from the "user_id" preference and defaults to an empty string.
     */
    private fun addPet() {
        if (birthday == 0L) {
            ToastUtils.showToast("请选择宠物年龄")
            return
        }
        val addPetReq = AddPetModel()
        addPetReq.setPetOwnerId(PrefsStore.getInstance().getStringOrDefault("user_id", ""))
        addPetReq.setNickname(petName)
        addPetReq.setBirthday(birthday.toString())
        addPetReq.setBreed(breedId)
        addPetReq.setSex(sex)
        addPetReq.setColor(colorId)
        addPetReq.setPetType(petType)
        addPetReq.setHeadId(headId)
        if (121 == addPetReq.getBreed())
            addPetReq.setBreedOther(tv_breed.text.toString().trim())
        if (!TextUtils.isEmpty(colorOther))
            addPetReq.setColorOther(colorOther)

        ApiServiceFactory.create(this).addPet(
            addPetReq,
            object : RestCallback<String>() {
                // Success handling is the same as modifyPet: toast, EditPetInfoSuccess event,
                // "add_new_pet" flag, then finish.
                override fun onSuccess(stringHttpResult: String) {
                    ToastUtils.showToast("添加宠物成功")
                    EventBus.getDefault().post(EditPetInfoSuccess())
                    PrefsStore.getInstance().putBoolean("add_new_pet", true)
                    finish()
                }

                override fun onError(code: String, errorMsg: String) {
                    super.onError(code, errorMsg)
                    ToastUtils.showToast(errorMsg)
                }

                override fun onStart() {
                    showProgressDialog()
                }

                override fun onFinish() {
                    dismissProgressDialog()
                }
            })
    }

    /**
     * 选择日期对话框
     */
    private fun showBirthPicker() {
        // The popup is seeded with the previous year and month strings, or empty strings if there
        // are none.
        val popupWindow = PetAgePopupWindow(
            this,
            ageBean.strYear ?: "",
            ageBean.strMouth ?: ""
        )
        popupWindow.showAtLocation(ll_birth, Gravity.BOTTOM, 0, 0)
        // The callback replaces ageBean, shows its label and turns the chosen year and month into
        // birthday through PetAgeUtils.
        popupWindow.setOnPetAgeCListener { time, yearsStr, monthStr ->
            ageBean = time
            tv_birth_time.text = time.strAge
            Logger.debug("year + " + time.year + "   mouth + " + time.mouth + "  + yearStr  " + time.strYear + "  strMouth  " + time.strMouth)
            val birthTime = PetAgeUtils.birthTimeFromYearsMonths(time.year, time.mouth)
            birthday = birthTime
        }
    }

    /**
     * Dismisses the colour dialog if it exists, then clears the singleton's upload listener so it
     * no longer points at this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (selectDialog != null)
            selectDialog?.dismiss()
        ImagePickerUtils.getInstance().setOnUploadOkListener(null)
    }

}
