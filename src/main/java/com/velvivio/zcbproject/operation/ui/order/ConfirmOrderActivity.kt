/*
 * Shows one product passed in the intent, lets the user set a quantity and a delivery address, and
 * submits a shopping order. onShow binds the product and the click handlers, and onInitData loads
 * the selected address from the server. Address changes come back through onActivityResult
 * (request codes 1000 and 1001) or through EventBus delete and edit events, and each path ends in
 * refreshAddressView. Submitting needs an address with a positive id; on success the screen
 * closes, posts CreateOrderSuccessEvent and opens the paying screen with the returned order
 * number.
 */
package com.velvivio.zcbproject.operation.ui.order

import android.app.Activity
import android.content.Intent
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.View
import cn.zalritra.restlib.RestCallback
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.bean.GoodListBean
import com.velvivio.lbpet.base.bean.OrderBean
import com.velvivio.lbpet.base.dto.UserAddressDto
import com.velvivio.lbpet.base.event.CreateOrderSuccessEvent
import com.velvivio.lbpet.base.event.DeleteAddressEvent
import com.velvivio.lbpet.base.event.EditAddressEvent
import com.velvivio.lbpet.base.model.IdModel
import com.velvivio.lbpet.base.model.OrderModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.rest.entity.BaseReq
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.ClickWithAnim
import com.velvivio.zcj_common_libs.common.extensions.clickWithTrigger
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcj_common_libs.image.PriceUtils
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import kotlinx.android.synthetic.main.operation_activity_confirm_order.*
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation/confirm_order")
class ConfirmOrderActivity : CommBaseActivity() {

    /**
     * Stays null when the intent has no "key_data" extra; renderCount then updates only the count
     * texts and shows no total.
     */
    private var goods:GoodListBean?=null//商品信息
    private var numberDialog: EditNumberDialog?=null//输入数量的弹框
    /**
     * Counts as present only when its id is positive (see hasAddress), so a dto with id 0 behaves
     * like no address.
     */
    var address: UserAddressDto?=null//选保的地址
    override fun getLayoutId(): Int {
        return R.layout.operation_activity_confirm_order
    }

    override fun onShow() {
        titleBar.setTitle("确认订单")
        // Registered here and unregistered in onDestroy, so the delete and edit address events
        // reach this screen only while it exists.
        EventBus.getDefault().register(this)
        //1.展示订单信息
        //如果页面传入了商品信息，就直接用
        goods = intent?.getSerializableExtra("key_data") as GoodListBean?
        goods?.let {
            bindGood(it)
            // The quantity starts at 1 whenever a product was passed in.
            renderCount(1)
        }
        //收货地址
        llSelectAddress.clickWithTrigger {
            // With an address the user goes to the address list (code 1001), otherwise to the add
            // form (code 1000); both results come back in onActivityResult.
            if (hasAddress()) {
                //去地址列表
                OperationRouter.instance.openMyOrderAddress(this, 1001)
            } else {
                OperationRouter.instance.openAddOrderAddress(this, 1000)
            }
        }
        //加
        ivGoodPlus.ClickWithAnim {
            // tvNumber holds the current count as text; empty text restarts at 1. At 99, 99 + 1 =
            // 100, which renderCount caps back to 99.
            val numStr = tvNumber.text.toString()
            var num = if (!TextUtils.isEmpty(numStr)) {
                numStr.toInt() + 1
            } else {
                1
            }
            renderCount(num)
        }
        //减
        ivGoodSub.ClickWithAnim{
            val numStr = tvNumber.text.toString()
            var num = if (!TextUtils.isEmpty(numStr)) {
                numStr.toInt() - 1
            } else {
                1
            }
            // Floors the count at 1, so 1 - 1 = 0 becomes 1 again.
            if (num<1) num = 1
            renderCount(num)
        }
        //输入数量
        tvNumber.setOnClickListener { showNumberDialog() }
        //提交订单
        tvSubmit.clickWithTrigger {
            submitOrder()
        }
    }

    //提交订单 2.提交
    private fun submitOrder() {
        if (!hasAddress()){
            ToastUtils.showToastInternal("请先添加收货地址")
            return
        }
        //1.组装
        val orderModel = OrderModel()
        orderModel.addressId = address?.id?:0
        orderModel.productId = goods?.id?:0
        // The quantity is read back from tvNumber, which holds whatever renderCount last wrote.
        orderModel.productCount = tvNumber.text.toString().toInt()
        ApiServiceFactory.create(this).createShoppingOrder(orderModel,object :RestCallback<OrderBean>(){
            override fun onSuccess(data: OrderBean?) {
                onOrderSuccess(data)
            }

            fun onOrderSuccess(bean:OrderBean?){
                bean?.let {
                    // Steps run in order: close this screen, post the event, then open the paying
                    // screen. A null bean does nothing.
                    finish()
                    EventBus.getDefault().post(CreateOrderSuccessEvent())
                    OperationRouter.instance.openPaying(this@ConfirmOrderActivity,orderModel.productId.toInt(),bean.orderNo,0)
                }
            }
            override fun onFailure(code: String?, msg: String?) {
                if (!TextUtils.isEmpty(msg)) {
                    // Failures show only a non-empty server message; otherwise nothing is shown.
                    ToastUtils.showToastInternal(msg)
                }
            }

        })
    }

    //展示数量
    private fun renderCount(num:Int){
        // Only the upper bound is applied here, e.g. 120 becomes 99; lower values are kept as
        // given.
        val count = if (num > 99) 99 else num
        tvNumber.text = count.toString()
        tvOrderCount.text = "共${count}件，合计："
        goods?.let {
            // The price is in cents, since formatPrice converts with centsToYuan; e.g. price 1250
            // and count 3 give 3750.
            val totalPrice = count.times(it.price.toInt())//需要支付的价格
            tvTotal.text = formatPrice(totalPrice)
        }
    }
    /**
     * 展示商品信息
     */
    private fun bindGood(bean:GoodListBean){
        ImageLoader.getInstance().loadImage(this,ivPhoto,bean.pic)
        tvGoodName.text = bean.name?:""
        tvPrice.text = formatPrice(bean.price.toInt())
        tvSaleDesc.text = bean.statusCopywriting?:""
    }

    /**
     * 金额处理
     */
    private fun formatPrice(priceNum:Int):SpannableString{
        // The length of the whole-yuan part sizes the spans. For 3750 it is "37": "¥" gets 13sp,
        // the next two characters 16sp, and the rest of the converted text 13sp.
        val originPrice = (priceNum/100).toString()//为了算字符串的长度
        val string = SpannableString("¥"+ PriceUtils.centsToYuan(priceNum.toString()))
        string.setSpan(AbsoluteSizeSpan(13, true), 0, 1, 2 or 16)
        string.setSpan(AbsoluteSizeSpan(16, true), 1, originPrice.length + 1, 2 or 16)
        string.setSpan(AbsoluteSizeSpan(13, true), originPrice.length + 1, string.length, 2 or 16)
        return string
    }

    /**
     * 数量dialog
     */
    private fun showNumberDialog(){
        // Created once and reused; the listener is attached only at creation.
        if (numberDialog==null){
            numberDialog = EditNumberDialog(this)
            numberDialog?.listener = (object:EditNumberDialog.NumberConfirmListener{
                override fun onConfirm(numStr: String) {
                    // A confirmed value goes through renderCount, so entries above 99 are capped.
                    renderCount(numStr.toInt())
                }
            })
        }
        // The dialog opens prefilled with the current count.
        numberDialog?.setNumber(tvNumber.text)
        numberDialog?.show()
    }

    override fun onInitData() {
        fetchDefaultAddress()
    }

    /**
     * 刷新地址信息
     */
    private fun refreshAddressView() {
        if (hasAddress()) {
            // Shows the masked phone next to the name; the full address line is hidden when there
            // is no address.
            tvOrderUser.text = address?.name + "  " + address?.maskPhone
            tvAddressDetail.visibility = View.VISIBLE
            tvAddressDetail.text = address?.addressStr ?: ""
        } else {
            tvOrderUser.text = "添加收货地址"
            tvAddressDetail.visibility = View.GONE
        }
    }

    /**
     * 判断是否有地址信息
     */
    private fun hasAddress(): Boolean {
        return address != null && address!!.id > 0
    }

    /**
     * 获取默认地址信息
     */
    private fun fetchDefaultAddress() {
        // Whatever the server returns replaces address, even null, which shows the add-address
        // prompt.
        ApiServiceFactory.create(this).fetchSelectedAddress(BaseReq(), object : RestCallback<UserAddressDto>() {
            override fun onSuccess(data: UserAddressDto?) {
                onAddressLoaded(data)
            }

            fun onAddressLoaded(dto: UserAddressDto?) {
                address = dto
                refreshAddressView()
            }

        })
    }

    /**
     * Forwards the success payload to onError, whose body here is empty, so loadAddress leaves the
     * screen as it is.
     */
    class IdQueryCallback : RestCallback<String>() {

        override fun onSuccess(data: String?) {
            onError(data)
        }

        open fun onError(message: String?) {

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the dialog so it is not left showing after the activity is destroyed.
        numberDialog?.dismiss()
        // Unregisters only if still registered.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Both request codes are handled the same way: take the returned dto, request its detail
        // by id, then redraw the address.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK && data != null) {
            address = data.getSerializableExtra("key_data") as UserAddressDto
            if (address != null) {
                loadAddress(address?.id?:0)
            }
            refreshAddressView()
        } else if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null) {
            address = data.getSerializableExtra("key_data") as UserAddressDto
            if (address != null) {
                loadAddress(address?.id?:0)
            }
            refreshAddressView()
        }
    }

    private fun loadAddress(addressId: Long) {
        // Non-positive ids send no request.
        if (addressId<=0L) return
        val idModel = IdModel()
        idModel.id = addressId
        ApiServiceFactory.create(this).addressDetailById(idModel, IdQueryCallback())
    }

    /**
     * 删除地址
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onDeleteAddressEvent(event: DeleteAddressEvent?) {
        if (event == null) return
        val id = event.getId()
        // Clears the selection only when the deleted id matches it; after that the prompt shows
        // and submitOrder refuses to submit.
        if (id > 0 && address != null && address!!.id == id) {
            //刷新页面
            address = null
            refreshAddressView()
        }
    }

    /**
     * 编辑了地址
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onEditAddressEvent(event: EditAddressEvent?) {
        if (event == null || event.getDto() == null) return
        val dto = event.getDto()
        // Copies the edited fields into the current object, so its id and the selection stay the
        // same.
        if (dto != null && address != null && address!!.id == dto.id) {
            address!!.name = dto.name
            address!!.phone = dto.phone
            address!!.provinceId = dto.provinceId
            address!!.provinceName = dto.provinceName
            address!!.cityId = dto.cityId
            address!!.cityName = dto.cityName
            address!!.districtId = dto.districtId
            address!!.districtName = dto.districtName
            address!!.addressDetail = dto.addressDetail
            refreshAddressView()
        }
    }

    companion object {
    }
}
