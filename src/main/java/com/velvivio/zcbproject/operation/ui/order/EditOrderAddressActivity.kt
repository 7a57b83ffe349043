/*
 * Edits one saved delivery address: the form is filled from the UserAddressDto passed under
 * key_data, and a bottom popup picker writes the province, city and district onto that same
 * object. Saving checks the fields, sends a UserAddressModel through modifyUserAddress, and on
 * success posts an EditAddressEvent with the submitted values and closes. Deleting goes through a
 * confirm dialog and deleteUserAddress, and its callback posts a DeleteAddressEvent and closes.
 * Both events let an open address list, such as MyOrderAddressActivity, patch its rows without
 * reloading. The held address is the shared state: the picker writes its region fields and
 * saveAddress reads them back.
 */
package com.velvivio.zcbproject.operation.ui.order

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import cn.zalritra.restlib.RestCallback
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.dto.UserAddressDto
import com.velvivio.lbpet.base.event.DeleteAddressEvent
import com.velvivio.lbpet.base.event.EditAddressEvent
import com.velvivio.lbpet.base.model.IdModel
import com.velvivio.lbpet.base.model.UserAddressModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.utils.CommonUtils
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.widgets.dialogs.AddressPickerPopup
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.widget.filter.HintDialog
import com.velvivio.zcj_common_libs.common.extensions.singleClick
import com.velvivio.zcj_common_libs.dialog.BaseDialog
import com.velvivio.zcj_common_libs.utils.KeyboardUtils
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.operation_activity_edit_order_address.*
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation/edit_order_address")
class EditOrderAddressActivity : CommBaseActivity() {
    /**
     * Address being edited, read from the launching intent. It is null if no extra was passed;
     * then the form starts empty, the picker updates nothing, and saving stops at the region check
     * because the province name is null.
     */
    var address: UserAddressDto? = null
        private set
    /**
     * Created on the first tap of the area row and reused afterwards, so the selection listener is
     * attached only once.
     */
    var addressPicker: AddressPickerPopup? = null
    //删除提示
    private var deleteDialog: HintDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.operation_activity_edit_order_address
    }

    override fun initView() {
        titleBar.setTitle("修改收货地址")
        titleBar.setRightText("保存") { v -> this.onSaveClick(v) }
        val intent = intent
        // The cast to a nullable type turns a missing extra into null instead of an exception; an
        // extra of another type would still fail the cast.
        this.address = intent?.getSerializableExtra("key_data") as UserAddressDto?
        val address = this.address
        if (address != null) {
            etName.setText(address.getName())
            etPhone.setText(address.getPhone())
            tvProvinceCityArea.text = (address.getProvinceName() + address.getCityName() + address.getDistrictName())
            etAddress.setText(address.getAddressDetail())
        }
        llSelectArea.singleClick {
            if (addressPicker == null) {
                addressPicker = AddressPickerPopup(this)
                addressPicker?.setAddressListener(AddressPickerPopup.AddressSelectListener { province, city, district, provinceId, cityId, districtId ->
                    applyAreaSelection(
                        province,
                        city,
                        district,
                        provinceId,
                        cityId,
                        districtId
                    )
                })
            }
            // Hides the keyboard opened from the name field before the picker is shown at the
            // bottom.
            KeyboardUtils.hideSoftInput(etName)
            addressPicker?.showAtLocation(llSelectArea, Gravity.BOTTOM, 0, 0)
        }
        tvDelete.singleClick { this.onDeleteClick() }
    }

    private fun applyAreaSelection(
        province: String?,
        city: String?,
        district: String?,
        provinceId: String?,
        cityId: String?,
        districtId: String?
    ) {
        // The label and the held address are updated together, so what the user sees is what
        // saveAddress later sends; the ids come from the picker with the names.
        tvProvinceCityArea.text = "$province$city$district"
        address?.setProvinceId(provinceId)
        address?.setProvinceName(province)
        address?.setCityId(cityId)
        address?.setCityName(city)
        address?.setDistrictId(districtId)
        address?.setDistrictName(district)
    }

    private fun onSaveClick(view: View) {
        this.saveAddress()
        CommonUtils.disableViewTemporarily(this, view, false, 1000)
    }

    private fun onDeleteClick() {
        this.showDeleteDialog()
    }

    /**
     * The dialog and its listener are built once; later taps only show it again.
     */
    private fun showDeleteDialog() {
        if (deleteDialog == null) {
            deleteDialog = HintDialog(this)
            deleteDialog?.setTitle("是否删除当前地址？")
            deleteDialog?.setYesButton("确认", object : BaseDialog.OnYesClickListener {
                private fun onConfirmDelete() {
                    deleteAddress()
                }

                override fun onYesClick() {
                    onConfirmDelete()
                }
            })
        }
        deleteDialog?.show()
    }

    /**
     * Sends only the id. With no held address the id is null, and the callback then posts 0, which
     * the list screen ignores.
     */
    private fun deleteAddress() {
        val model = IdModel()
        model.setId(address?.getId())
        ApiServiceFactory.create(this).deleteUserAddress(model, DeleteAddressCallback(model, this))
    }

    /**
     * 保存地址
     */
    private fun saveAddress() {
        // Name and detail are trimmed, so input made only of spaces fails the emptiness checks;
        // the phone is only checked for being non-empty.
        val name = etName.text.toString().trim()
        val phone = etPhone.text.toString()
        val addressDetail = etAddress.text.toString().trim()
        // Checks run in form order and return at the first failure, so each tap shows at most one
        // toast.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToastInternal("收件人不能为空")
            return
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToastInternal("手机号不能为空")
            return
        }
        // The region is judged by the province name on the held address, which comes from the
        // intent or from applyAreaSelection.
        if (TextUtils.isEmpty(address?.provinceName)) {
            ToastUtils.showToastInternal("所在地区不能为空")
            return
        }
        if (TextUtils.isEmpty(addressDetail)) {
            ToastUtils.showToastInternal("详细地址不能为空")
            return
        }
        var id: Long = 0
        if (this.address != null) {
            id = this.address!!.getId()
        }
        val userModel = UserAddressModel()
        userModel.setId(id)
        userModel.setName(name)
        userModel.setPhone(phone)
        userModel.setProvinceId(address?.getProvinceId())
        userModel.setProvinceName(address?.getProvinceName())
        userModel.setCityId(address?.getCityId())
        userModel.setCityName(address?.getCityName())
        userModel.setDistrictId(address?.getDistrictId())
        userModel.setDistrictName(address?.getDistrictName())
        userModel.setAddressDetail(addressDetail)

        // The whole address is sent: name, phone and detail from the form, region ids and names
        // from the held address.
        ApiServiceFactory.create(this).modifyUserAddress(userModel, object : RestCallback<String>() {
            override fun onSuccess(data: String?) {
                ToastUtils.showToastInternal("修改成功")
                KeyboardUtils.hideSoftInput(etName)
                // The event carries a new dto built from exactly what was submitted, so receivers
                // match it by id and copy these fields without fetching again.
                val newAddress = UserAddressDto()
                newAddress.setName(userModel.getName())
                newAddress.setPhone(userModel.getPhone())
                newAddress.setProvinceId(userModel.getProvinceId())
                newAddress.setProvinceName(userModel.getProvinceName())
                newAddress.setCityId(userModel.getCityId())
                newAddress.setCityName(userModel.getCityName())
                newAddress.setDistrictId(userModel.getDistrictId())
                newAddress.setDistrictName(userModel.getDistrictName())
                newAddress.setAddressDetail(userModel.getAddressDetail())
                newAddress.setId(userModel.getId())
                EventBus.getDefault().post(EditAddressEvent(newAddress))
                finish()
            }

            // On failure the screen stays open with the input kept; a toast appears only when a
            // message came back.
            override fun onFailure(errorCode: String?, message: String?) {
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.showToastInternal(message)
                }
            }
        })
    }

    override fun initData() {}

    companion object

    /**
     * Named callback holding the request model, so the posted event carries the id that was
     * actually sent.
     */
    private class DeleteAddressCallback(
        private val model: IdModel,
        activity: EditOrderAddressActivity
    ) : RestCallback<String>() {
        private val activity: EditOrderAddressActivity

        init {
            this.activity = activity
        }

        override fun onSuccess(data: String?) {
            ToastUtils.showToastInternal("删除成功")
            // A null id becomes 0, which MyOrderAddressActivity treats as no match.
            EventBus.getDefault().post(DeleteAddressEvent(model.getId() ?: 0L))
            activity.finish()
        }

        override fun onFailure(errorCode: String?, message: String?) {
            if (!TextUtils.isEmpty(message)) {
                ToastUtils.showToastInternal(message)
            }
        }
    }
}
