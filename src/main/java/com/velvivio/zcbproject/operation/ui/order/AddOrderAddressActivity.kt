/*
 * Collects a consignee name, phone number, region and detailed address, then saves them as a new
 * user address. The region comes from an AddressPickerPopup. The popup's listener stores the
 * chosen names and ids in the activity's fields, and submitAddress later copies those fields into
 * the request. Tapping the title bar's save text validates the inputs in order and posts them
 * through addUserAddress. On success, the activity returns the saved address, with its server id,
 * to the caller as a RESULT_OK extra and finishes.
 */
package com.velvivio.zcbproject.operation.ui.order

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import cn.zalritra.restlib.RestCallback
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.dto.UserAddressDto
import com.velvivio.lbpet.base.model.UserAddressModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.utils.CommonUtils
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.widgets.dialogs.AddressPickerPopup
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.onClick
import com.velvivio.zcj_common_libs.utils.KeyboardUtils
import kotlinx.android.synthetic.main.operation_activity_add_order_address.*
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * 添加地址页
 */
@Route(path = "/operation/add_order_address")
class AddOrderAddressActivity : CommBaseActivity() {

    /**
     * Created on the first tap on llSelectArea and reused after that, so its address listener is
     * attached only once.
     */
    var addressPopup: AddressPickerPopup? = null
    /**
     * The region fields stay null until the picker reports a selection.
     */
    var provinceId: String? = null
    var provinceName: String? = null
    var cityId: String? = null
    var cityName: String? = null
    var districtId: String? = null
    var districtName: String? = null

    companion object {}

    override fun getLayoutId(): Int = R.layout.operation_activity_add_order_address

    override fun onShow() {
        titleBar.setTitle("添加收货地址")
        titleBar.setRightText("保存") { view -> onSaveClicked(view) }

        llSelectArea.onClick {
            if (addressPopup == null) {
                addressPopup = AddressPickerPopup(this).apply {
                    setAddressListener { province, city, district, pId, cId, dId ->
                        applyAddressSelection(province, city, district, pId, cId, dId)
                    }
                }
            }
            // Hides the soft keyboard opened from the name field before the picker is shown at the
            // bottom of llSelectArea.
            KeyboardUtils.hideKeyboard(etName)
            addressPopup?.showAtLocation(llSelectArea, Gravity.BOTTOM, 0, 0)
        }
    }

    private fun applyAddressSelection(
        province: String?,
        city: String?,
        district: String?,
        pId: String?,
        cId: String?,
        dId: String?
    ) {
        // A null district becomes an empty string here and in the stored district id and name
        // below, so those two fields hold empty text rather than null after any selection.
        tvProvinceCityArea.text = "${province}${city}${district.orEmpty()}"
        provinceId = pId
        this.provinceName = province
        this.cityId = cId
        this.cityName = city
        districtId = dId.orEmpty()
        this.districtName = district.orEmpty()
    }

    private fun onSaveClicked(view: View) {
        submitAddress()
        // submitAddress only validates and starts the asynchronous request, so this runs right
        // after it and holds the save view disabled for 1000 ms to limit repeated submissions.
        CommonUtils.disableViewTemporarily(this, view, false, 1000L)
    }

    private fun submitAddress() {
        // Name and detailed address are trimmed before validation, while the phone is used exactly
        // as typed.
        val consignee = etName.text.toString().trim()
        val phone = etPhone.text.toString()
        val detailAddress = etAddress.text.toString().trim()

        // Checks run in order, and the first empty field shows its toast and returns before any
        // request is built.
        if (TextUtils.isEmpty(consignee)) {
            ToastUtils.showToast("收件人不能为空")
            return
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast("手机号不能为空")
            return
        }
        // The region is judged only by provinceName, which is set only through the picker
        // listener.
        if (TextUtils.isEmpty(provinceName)) {
            ToastUtils.showToast("所在地区不能为空")
            return
        }
        if (TextUtils.isEmpty(detailAddress)) {
            ToastUtils.showToast("详细地址不能为空")
            return
        }

        val dto = UserAddressModel()
        dto.name = consignee
        dto.phone = phone
        dto.provinceId = provinceId
        dto.provinceName = provinceName
        dto.cityId = cityId
        dto.cityName = cityName
        dto.districtId = districtId
        dto.districtName = districtName
        dto.addressDetail = detailAddress

        // The Long in the response is taken as the new address's id.
        ApiServiceFactory.create(this).addUserAddress(dto, object : RestCallback<Long>() {
            // On error, a toast appears only when the server sent a message, and the page stays
            // open for another try.
            override fun onError(code: String?, msg: String?) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showToast(msg.toString())
                }
            }

            override fun onSuccess(response: Long?) {
                ToastUtils.showToast("添加成功")
                KeyboardUtils.hideKeyboard(etName)
                val intent = Intent()
                val back = UserAddressDto()
                back.name = dto.name
                back.phone = dto.phone
                back.provinceId = dto.provinceId
                back.provinceName = dto.provinceName
                back.cityId = dto.cityId
                back.cityName = dto.cityName
                back.districtId = dto.districtId
                back.districtName = dto.districtName
                back.addressDetail = dto.addressDetail
                // A null id becomes 0 in the returned address.
                back.id = response ?: 0L
                // The caller reads the new address under the "key_data" extra.
                intent.putExtra("key_data", back)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
    }

    override fun onInitData() {}
}
