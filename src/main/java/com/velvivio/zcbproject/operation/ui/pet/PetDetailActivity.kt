/*
 * Shows one pet's record for the id passed in the "pet_id" extra, and lets the user edit or delete
 * it. initView registers with EventBus and sets up the title bar. initData then reads the id,
 * wires the delete button and calls loadPetInfo. loadPetInfo hands the server response to
 * bindPetInfo, which fills the views and stores petStatus; the delete click handler reads
 * petStatus to choose a path. An EditPetInfoSuccess event reloads the data, and a successful
 * delete posts DeletePetSuccess and closes the screen.
 */
package com.velvivio.zcbproject.operation.ui.pet

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import cn.zalritra.restlib.RestCallback

import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.dto.InformationDto
import com.velvivio.lbpet.base.dto.PetDto
import com.velvivio.lbpet.base.event.DeletePetSuccess
import com.velvivio.lbpet.base.event.EditPetInfoSuccess
import com.velvivio.lbpet.base.model.DeletePetModel
import com.velvivio.lbpet.base.model.InformationModel
import com.velvivio.lbpet.base.model.PetInformationModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.utils.CommonUtils
import com.velvivio.lbpet.base.utils.DialogUtils
import com.velvivio.lbpet.base.utils.PetDictionary
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.zcj_common_libs.utils.DateUtils
import com.velvivio.zcbproject.operation.R

import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode

import kotlinx.android.synthetic.main.opeartion_ui_petdetail_layout.*

class PetDetailActivity : CommBaseActivity() {

    // Read from the intent in initData and null if the extra is missing; it is sent as petNo in
    // both queries and as both petNo and id in the delete request.
    private var petId: String? = null
    // Stays 0 until bindPetInfo runs, so a delete confirmed before the data loads takes the direct
    // deletePet branch.
    private var petStatus: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.opeartion_ui_petdetail_layout
    }

    override fun onDestroy() {
        // Checking registration first means unregister is only called on an instance that is
        // actually registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    override fun initView() {
        // Registration here pairs with the unregister in onDestroy, and it lets onDataSynEvent
        // receive edit results while the screen exists.
        EventBus.getDefault().register(this)
        titbar.setTitle("宠物详情")
        titbar.setRightText("修改") { v ->
            openModifyPage()
        }

        // This is only an initial label; bindPetInfo later sets the final text and visibility from
        // petStatus.
        if (LocalData.getLoginUser().cityId > 0) {
            btn_delete.text = "删除"
        } else {
            btn_delete.text = "删除"
        }
    }

    override fun initData() {
        // Get petId
        petId = intent.getStringExtra("pet_id")

        // Bind the "Delete" button
        bindDeleteButton()

        // Initial loading
        loadPetInfo()
    }

    // Fetches the full pet list rather than a single pet, then forwards the entry whose petNo
    // equals petId to the edit screen. A null or empty list, or no match, opens nothing.
    private fun openModifyPage() {

        val model = PetInformationModel()
        // As with every request in this class, the call is made only when isLoggedInInOpenCity()
        // is false; otherwise the tap does nothing.
        if (!CommonUtils.isLoggedInInOpenCity()) {
            val apiClient = ApiServiceFactory.create(this)
            apiClient.listPets(model, object : RestCallback<List<PetDto>>() {

                override fun onSuccess(list: List<PetDto>?) {
                    if (list != null && list.isNotEmpty()) {
                        for (i in 0..list.size - 1) {
                            if (petId == list.get(i).petNo) {
                                val bundle: Bundle = Bundle()
                                // The edit screen receives the list entry under "pet_all_info", a
                                // null "pet_auth_info" and mFlag 0.
                                bundle.putSerializable("pet_all_info", list.get(i))
                                bundle.putSerializable("pet_auth_info", null)
                                bundle.putInt("mFlag", 0)
                                startActivity(Intent(this@PetDetailActivity, ModifyPetInfoActivity::class.java).putExtras(bundle))
                            }
                        }
                    }
                }

                override fun onError(code: String, errorMsg: String) {
                    ToastUtils.showToast(errorMsg)
                }
            })
        }
    }

    private fun bindDeleteButton() {
        btn_delete.setOnClickListener { v ->
            if (LocalData.getLoginUser().cityId > 0) {
                // The prompt embeds the current name from tv_petname, which bindPetInfo filled, so
                // it is empty if the data has not loaded yet.
                DialogUtils.showConfirmDialog(this@PetDetailActivity, "您真的要注销${tv_petname.text}吗？", "确定", "误点", object : DialogUtils.ConfirmListener {
                  // The choice uses the last bound status. For example, status 3 opens
                  // DeletePetReasonListActivity with a "petId" extra, while status 1 calls
                  // deletePet immediately.
                  override fun onSure() {
                    // Cancelled pets go through the reason list instead of a direct delete
                    if (petStatus >= 3) {
                        val bundle = Bundle()
                        bundle.putString("petId", petId)
                        val intent = Intent(this@PetDetailActivity, DeletePetReasonListActivity::class.java)
                        intent.putExtras(bundle)
                        startActivity(intent)
                    } else {
                        deletePet(petId)
                    }
                  }
                  override fun onCancel() {}
                })
            } else {
                // When cityId is 0 or below, confirming always deletes directly, whatever the
                // status.
                DialogUtils.showConfirmDialog(this@PetDetailActivity, "确定要删除宠物吗？", "确定", "取消", object : DialogUtils.ConfirmListener {
                    override fun onSure() = deletePet(petId)
                    override fun onCancel() {}
                })
            }
        }
    }

    // Fills every view from one response, and it is called again after each edit event, so each
    // branch must set its view in both cases to avoid leaving stale values.
    private fun bindPetInfo(dto: InformationDto) {
        // 卡号
        if (!TextUtils.isEmpty(dto.cardNo)) {
            // These views are only made visible here and never hidden, so a reload without a card
            // number keeps the earlier visibility and text.
            rl_devices_container.visibility = View.VISIBLE
            iv_devices_line.visibility = View.VISIBLE
            tv_petno.text = dto.cardNo
        }

        // 昵称
        tv_petname.text = dto.nickname

        // 犬种
        if (dto.breed == 121 && !TextUtils.isEmpty(dto.breedOther)) {
            // For breed 121 the free-text breedOther is shown when it is present; any other breed,
            // or an empty breedOther, goes through the dictionary lookup.
            tv_petbreed.text = dto.breedOther
        } else {
            PetDictionary.getInstance().setTextFromMap(tv_petbreed, dto.breed, PetDictionary.getInstance().getNewPetBreedsMap())
        }

        // 毛色
        if (dto.color == 9 && !TextUtils.isEmpty(dto.colorOther)) {
            // Color code 9 with a non-empty colorOther shows the free text in the same way.
            tv_petcolor.text = dto.colorOther
        } else {
            PetDictionary.getInstance().setTextFromMap(tv_petcolor, dto.color, PetDictionary.getInstance().getColorMap())
        }

        // 性别
        PetDictionary.getInstance().setTextFromList(tv_petsex, dto.sex, PetDictionary.getInstance().getGenderNames())

        // 出生年月
        tv_petbirth.text = DateUtils.formatDate(dto.birthday)

        // 攻击性
        PetDictionary.getInstance().setTextFromList(tv_petaggressive, dto.aggressive, PetDictionary.getInstance().getDangerLevelNames())

        // 用途
        PetDictionary.getInstance().setTextFromList(tv_petpurper, dto.purpose, PetDictionary.getInstance().getTrainingNames())

        // 防疫证编号
        if (TextUtils.isEmpty(dto.quarantineNo)) {
            // An empty or null number shows the placeholder text.
            tv_quarantineRegisterNo!!.text = "无"
        } else {
            tv_quarantineRegisterNo!!.text = dto.quarantineNo
        }

        // 绝育证编号
        if (TextUtils.isEmpty(dto.sterilizationNo)) {
            tv_sterilizationNo!!.text = "无"
        } else {
            tv_sterilizationNo!!.text = dto.sterilizationNo
        }

        // 芯片号
        if (TextUtils.isEmpty(dto.chipNo)) {
            tv_chipNo!!.text = "无"
        } else {
            tv_chipNo!!.text = dto.chipNo
        }

        // 最近一次防疫时间
        if (0L == dto.lastQuarantineTime) {
            // A timestamp of 0 counts as "no record" and is shown greyed out.
            tv_lastQuarantineTime!!.text = "无"
            tv_lastQuarantineTime!!.setTextColor(Color.parseColor("#7d7d7d"))
        } else {
            tv_lastQuarantineTime!!.text = DateUtils.formatDate(dto.lastQuarantineTime)
            tv_lastQuarantineTime!!.setTextColor(Color.parseColor("#333333"))
        }

        // 最近一次年检时间
        if (0L == dto.lastAnnualSurveyTime) {
            tv_lastAnnualSurveyTime!!.text = "无"
            tv_lastAnnualSurveyTime!!.setTextColor(Color.parseColor("#7d7d7d"))
        } else {
            tv_lastAnnualSurveyTime!!.text = DateUtils.formatDate(dto.lastAnnualSurveyTime)
            // A recorded annual survey time is shown in red, while the quarantine time above uses
            // dark text.
            tv_lastAnnualSurveyTime!!.setTextColor(Color.parseColor("#ff0000"))
        }

        // 删除按钮
        petStatus = dto.petStatus
        if (LocalData.getLoginUser().cityId > 0) {
            // When cityId > 0, status 2 hides the button, statuses below 2 show the delete label,
            // and status 3 or above shows the cancel label. When cityId is 0 or below, the button
            // is always shown with the delete label.
            if (petStatus < 3) {
                btn_delete!!.visibility = if (petStatus == 2) View.GONE else View.VISIBLE
                btn_delete!!.text = "删除"
            } else {
                btn_delete!!.visibility = View.VISIBLE
                btn_delete!!.text = "注销"
            }
        } else {
            btn_delete!!.visibility = View.VISIBLE
            btn_delete!!.text = "删除"
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 以下接口调用
    ///////////////////////////////////////////////////////////////////////////

    // 查询宠物信息
    private fun loadPetInfo() {

        val model = InformationModel()
        // The query uses petId as petNo; a null petId is sent as-is.
        model.petNo = petId

        if (!CommonUtils.isLoggedInInOpenCity()) {
            val apiClient = ApiServiceFactory.create(this)
            apiClient.getPetInfo(model, object : RestCallback<InformationDto>() {

                override fun onSuccess(informationDto: InformationDto) {
                    bindPetInfo(informationDto)
                }

                override fun onError(code: String, errorMsg: String) {
                    ToastUtils.showToast(errorMsg)
                }

                override fun onStart() {
                    // The progress dialog is shown in onStart and dismissed in onFinish, which
                    // keeps it paired across both success and error.
                    showProgressDialog()
                }

                override fun onFinish() {
                    dismissProgressDialog()
                }
            })
        }
    }

    // "EventBus"回调
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onDataSynEvent(event: EditPetInfoSuccess) {
        // 宠物信息编辑成功, 重新加载"宠物信息"
        loadPetInfo()
    }

    // The same id is sent in both the petNo and id fields of the request.
    private fun deletePet(petId: String?) {
        val petModel = DeletePetModel()
        petModel.petNo = petId
        petModel.id = petId
        // Like the pet query, the delete request is sent only when isLoggedInInOpenCity() is false.
        if (!CommonUtils.isLoggedInInOpenCity()) {
            val apiClient = ApiServiceFactory.create(this)
            apiClient.deletePet(petModel, object : RestCallback<String>() {

                override fun onSuccess(s: String) {
                    ToastUtils.showToastInternal("删除宠物成功")
                    // Posting DeletePetSuccess before finish() lets other subscribers react to the
                    // removal as this screen closes.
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
    }

}
