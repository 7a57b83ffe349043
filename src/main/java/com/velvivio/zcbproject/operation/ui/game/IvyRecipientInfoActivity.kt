/*
 * Collects the recipient's name, phone and address for one gift exchange and submits them. skuId,
 * count and condition arrive as intent extras. submit rejects any blank field, then sends an
 * ExchangeGiftModel. On success, it posts an ExchangeGiftSuccessEvent carrying count times
 * condition, so the gift list can deduct those flowers, and then closes the page. On failure, it
 * shows the server's message and leaves the form open.
 */
package com.velvivio.zcbproject.operation.ui.game

import android.content.Context
import android.view.View

import cn.zalritra.restlib.RestCallback

import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.model.ExchangeGiftModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import com.velvivio.zcj_common_libs.utils.KeyboardUtils
import com.velvivio.lbpet.base.event.ExchangeGiftSuccessEvent

import de.greenrobot.event.EventBus

import kotlinx.android.synthetic.main.operation_activity_ivy_recipient_info.*
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * Function:  收件人信息页
 */
@Route(path = "/operation/ivy_recipient_info")
class IvyRecipientInfoActivity : CommBaseActivity() {

    private lateinit var mContext: Context
    private var skuId = 0
    private var count = 0
    private var condition = 0

    override fun getLayoutId(): Int {
        return R.layout.operation_activity_ivy_recipient_info
    }

    override fun onShow() {
        mContext = this
        titleBar.setTitle("收件人信息")
        skuId = intent.getIntExtra("id", 0)
        count = intent.getIntExtra("key_count", 0)
        condition = intent.getIntExtra("key_condition", 0)

        // Taps within 2000 ms of the previous one do not call submit again, which prevents
        // duplicate exchange requests.
        ViewClickUtils.setSingleClick(tvSubmit , 2000L, ::submit)
    }

    override fun onInitData() {
    }

    private fun submit(view: View) {
        val recipient = etRecipient.text.toString().trim()
        // Each field is trimmed first, so whitespace-only input counts as empty, and validation
        // stops at the first empty field.
        if (recipient.isEmpty()) {
            ToastUtils.showToastInternal("请输入收件人")
            return
        }
        val phone = etPhone.text.toString().trim()
        if (phone.isEmpty()) {
            ToastUtils.showToastInternal("请输入电话")
            return
        }
        val address = etAddress.text.toString().trim()
        if (address.isEmpty()) {
            ToastUtils.showToastInternal("请输入地址")
            return
        }

        val exchangeModel = ExchangeGiftModel()
        exchangeModel.skuId = skuId
        exchangeModel.count = count
        exchangeModel.recipient = etRecipient.text.toString().trim()
        exchangeModel.phone = etPhone.text.toString().trim()
        exchangeModel.address = etAddress.text.toString().trim()
        // The dialog is dismissed in both onSuccess and onFailure.
        showProgressDialog()

        ApiServiceFactory.create(mContext).exchangeGift(exchangeModel, object : RestCallback<String>() {
            override fun onSuccess(t: String?) {
                dismissProgressDialog()
                ToastUtils.showToastInternal("礼物兑换成功，客服会在两个工作日内及时与您联系")
                // For example, count 2 with condition 50 posts 100, which IvyGiftActivity's
                // subscriber subtracts from its flower count.
                EventBus.getDefault().post(ExchangeGiftSuccessEvent(count * condition))
                // Hides the keyboard before finish so it does not stay open over the previous
                // screen.
                KeyboardUtils.hideKeyboard(etAddress)
                finish()
            }

            override fun onFailure(errorCode: String, errorMessage: String) {
                super.onFailure(errorCode, errorMessage)
                ToastUtils.showToastInternal(errorMessage)
                dismissProgressDialog()
            }
        })

    }
}
