/*
 * Lets an operator look up a dog owner's pets by phone number within the city passed in the
 * intent, pick one and open the nose-print capture flow for it. onShow reads the city id, sets up
 * the list with an adapter over the shared pets list and wires the search and confirm buttons.
 * searchByPhone sends the city and phone to the server and replaces the adapter data with the
 * result, or clears it and shows a toast when nothing comes back. Confirming copies the selected
 * pet's number, breed and city into an InformationDto for the capture screen.
 */
package com.velvivio.zcbproject.operation.ui.noseprint

import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import cn.zalritra.restlib.RestCallback
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.city.decoration.ColorDividerDecoration
import com.velvivio.lbpet.base.config.RegionUrls
import com.velvivio.lbpet.base.dto.InformationDto
import com.velvivio.lbpet.base.dto.PetDto
import com.velvivio.lbpet.base.model.QueryOwnerPetModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.NoseprintSelectPetAdapter
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import kotlinx.android.synthetic.main.operation_activity_noseprint_select_pet.*
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * 鼻纹选择宠物
 */
@Route(path = "/operation/noseprint_pet_select")
class NoseprintSelectPetActivity : CommBaseActivity() {

    var cityId = 0
        private set

    var petAdapter: NoseprintSelectPetAdapter? = null
        private set
    private val pets: MutableList<PetDto> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.operation_activity_noseprint_select_pet
    }

    override fun onShow() {
        titleBar.setTitle("鼻纹办理")

        // Defaults to 0 when the extra is missing, and that value is still sent with searches.
        cityId = intent.getIntExtra("city_id", 0)

        showPhoneHint()
        recycieView.layoutManager = LinearLayoutManager(this)
        recycieView.addItemDecoration(ColorDividerDecoration(this, R.color.transparent, 10f))
        // The adapter starts empty on pets; each search replaces its data through setNewData.
        petAdapter = NoseprintSelectPetAdapter(pets)
        petAdapter?.setOnItemClickListener { adapter, view, position ->
            petAdapter?.setSelectedPosition(position)
        }
        recycieView.adapter = petAdapter
        ViewClickUtils.onClick(btnSubmit) {
            //确认
            val pet = petAdapter?.selectedPet
            // If no pet is selected, only a toast is shown and nothing opens.
            if (pet != null) {
                val informationDto = InformationDto()
                informationDto.petNo = pet.petNo
                informationDto.breed = pet.breed
                informationDto.breedOther = pet.breedOther
                informationDto.cityId = cityId
                val appUrlKey: String = RegionUrls.APP_CODE
                OperationRouter.openNoseprintCaptureHome(
                    this,
                    informationDto,
                    null,
                    null,
                    appUrlKey
                )
            } else {
                ToastUtils.showToastInternal("请选择宠物！")
            }
        }
        ViewClickUtils.onClick(btnSearch) {
            searchByPhone()
        }
    }

    private fun searchByPhone() {
        val phone = etPhone.text.toString()
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToastInternal("请输入手机号")
            return
        }
        hideKeyboard()
        val model = QueryOwnerPetModel()
        // The city id is sent as a string; for example, 0 becomes "0".
        model.cityId = "" + cityId
        model.phone = phone
        ApiServiceFactory.create(this)
            .listOwnerPets(model, object : RestCallback<MutableList<PetDto>>() {
                override fun onSuccess(t: MutableList<PetDto>?) {
                    // Only a non-empty list is shown; a null or empty result clears the list so an
                    // earlier owner's pets do not stay on screen.
                    if (t != null && t.size > 0) {
                        petAdapter?.setNewData(t)
                    } else {
                        petAdapter?.setNewData(ArrayList())
                        ToastUtils.showToastInternal("该号码名下暂无犬只！")
                    }
                }
            })
    }

    private fun showPhoneHint() {
        val string = SpannableString("* 请输入犬主电话号码查询犬只信息")
        // Only the leading asterisk, the span from 0 to 1, is colored.
        string.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_fd5167)), 0, 1,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        tvPhoneHint.text = string
    }

    /**
     * Nothing loads up front; pets come only from a phone search.
     */
    override fun onInitData() {

    }
}
