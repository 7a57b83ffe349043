/*
 * Shows one pet's details in one of two modes chosen by intent extras. In guardian mode it binds
 * the serialized "petdto" extra directly, with no network call, and hides the edit button and the
 * title-bar delete action. Otherwise it fetches the pet from getPetInfo by petNo. Edit opens the
 * add-pet route with mode 3 and the pet number, and an EditPetInfoSuccess event triggers a fresh
 * fetch. Delete calls deletePet, posts DeletePetSuccess, which the list screen listens for so it
 * can reload, and then closes.
 */
package com.velvivio.zcbproject.operation.ui.pet

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.zalritra.restlib.RestCallback

import com.alibaba.android.arouter.launcher.ARouter
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.config.DogType
import com.velvivio.lbpet.base.dto.InformationDto
import com.velvivio.lbpet.base.event.DeletePetSuccess
import com.velvivio.lbpet.base.event.EditPetInfoSuccess
import com.velvivio.lbpet.base.model.DeletePetModel
import com.velvivio.lbpet.base.model.InformationModel
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.utils.PetAgeUtils
import com.velvivio.lbpet.base.utils.PetDictionary
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.image.ImageLoader

import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation//app/pet/petinfo")
class OperationPetInfoActiviy : CommBaseActivity() {

    /**
     * Filled only from the intent extra; the fetched path passes its result straight to
     * bindPetInfo without storing it here.
     */
    private var petInfo:InformationDto?=null
    /**
     * Defaults to an empty string when the extra is missing; it is the key for loading, editing
     * and deleting.
     */
    var petNo:String=""
        private set
    /**
     * Taken from the "showDelete" extra; bindPetInfo combines it with petStatus to decide whether
     * delete is offered.
     */
    private var canDelete=false
    private var isGuardian=false
    override fun getLayoutId(): Int = R.layout.operation_ui_petinfo_layout
    override fun initView() {
        ARouter.getInstance().inject(this)
        EventBus.getDefault().register(this)
        findViewById<CustomTitleBar>(R.id.titleBar).init()
        findViewById<CustomTitleBar>(R.id.titleBar).setTitle("宠物信息")
        // The delete action is added here, but its visibility is decided later, in the guardian
        // branch or in bindPetInfo.
        findViewById<CustomTitleBar>(R.id.titleBar).setRightText("删除"){
            deletePet()
        }
    }

    override fun initData() {
        petNo=intent.extras?.getString("petNo","")?:""
        canDelete=intent.extras?.getBoolean("showDelete")?:false
        isGuardian=intent.extras?.getBoolean("isguardian")?:false
        // A missing extra casts to null, and in guardian mode the views then stay unfilled.
        petInfo=intent.extras?.getSerializable("petdto") as InformationDto?
        if(isGuardian){
            findViewById<TextView>(R.id.btn_complete).visibility=View.GONE
            findViewById<CustomTitleBar>(R.id.titleBar).setRightTextVility(View.GONE)
            petInfo?.let {
                bindPetInfo(it)
            }
        }else{
            loadPetInfo()
        }
        // The listener is set in both modes, even though the button is hidden in guardian mode.
        findViewById<TextView>(R.id.btn_complete).setOnClickListener {
            OperationRouter.openAddPet(this@OperationPetInfoActiviy,3,petNo)
        }
    }

    private fun loadPetInfo(){
        val model= InformationModel()
        model.petNo=petNo
        // A failed fetch only shows a toast, and the fields keep whatever they last showed.
        ApiServiceFactory.create(this@OperationPetInfoActiviy).getPetInfo(model,object : RestCallback<InformationDto>() {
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

    private fun bindPetInfo(data: InformationDto) {
        data?.let {
            findViewById<TextView>(R.id.tvNickname).text=it.nickname
            // Delete is offered only when both conditions hold: petStatus 0 with showDelete true
            // shows it, while petStatus 1 or showDelete false hides it.
            if(it.petStatus<=0&&canDelete){
                findViewById<CustomTitleBar>(R.id.titleBar).setRightTextVility(View.VISIBLE)
            }else{
                findViewById<CustomTitleBar>(R.id.titleBar).setRightTextVility(View.GONE)
            }
            // petType 2 uses the cat placeholder image. In the next line, cats look up
            // catBreedsMap directly and skip the 121 check that other pets go through.
            ImageLoader.getInstance().loadImage(this,findViewById<ImageView>(R.id.iv_pet_icon),it.headId,if(it.petType==2) R.mipmap.petcatdefault else R.mipmap.img_pethead_default)
            // breed 121 and color 9 carry the text the user typed in
            findViewById<TextView>(R.id.tv_breed).text= if(it.petType==2) PetDictionary.getInstance().catBreedsMap[it.breed] else if(it.breed==121) it.breedOther else PetDictionary.getInstance().allBreedsMap[it.breed]
            if(it.color==9){
                findViewById<TextView>(R.id.tv_second).text=it.colorOther
            }else{
                findViewById<TextView>(R.id.tv_second).text= PetDictionary.getInstance().colorMap[it.color]
            }
            // sex is 1-based, so sex 1 maps to genderNames[0]; a value below 1 or past the end of
            // the array would throw an index error.
            findViewById<TextView>(R.id.tv_third).text= PetDictionary.getInstance().genderNames[it.sex-1]
            findViewById<TextView>(R.id.tv_birth_time).text= PetAgeUtils.getAgeBean(it.birthday).strAge
            findViewById<TextView>(R.id.tvXz).text= DogType.valueFromType(it.purpose)
        }
    }
    fun deletePet(){
        val model=DeletePetModel()
        model.petNo=petNo
        ApiServiceFactory.create(this).deletePet(model,object : RestCallback<String>() {
            override fun onSuccess(s: String) {
                // The event is posted before finish so that the subscribed list screen reloads
                // without this pet.
                EventBus.getDefault().post(DeletePetSuccess())
                finish()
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

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onDataSynEvent(event: EditPetInfoSuccess){
        // Refetches by petNo so that the edited values replace the current ones.
        loadPetInfo()
    }

    override fun onDestroy() {
        super.onDestroy()

        // The isRegistered check keeps the unregister call from running for an instance that is
        // not registered.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this)
        }
    }
}
