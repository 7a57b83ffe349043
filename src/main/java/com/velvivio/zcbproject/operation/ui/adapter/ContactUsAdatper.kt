/*
 * Renders a contact page from mixed items: phone rows, WeChat rows and a static WeChat description
 * row, each with its own layout chosen by item type. Tapping a phone row requests the CALL_PHONE
 * permission. If it is granted and the number is non-empty, the number is placed in a one-entry
 * list and shown in a reused single-choice dialog whose selection dials it. Tapping a WeChat row
 * copies its text to the clipboard and shows a toast.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import android.Manifest
import android.app.Activity
import android.text.TextUtils
import android.util.Log
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.tbruyelle.rxpermissions2.RxPermissions
import com.velvivio.lbpet.base.bean.ContactUsBean
import com.velvivio.lbpet.base.utils.CommonUtils
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.image.ClipboardUtils
import com.velvivio.zcj_common_libs.widgets.dialog.SingleChoiceDialog
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class ContactUsAdatper(data: List<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * Item type codes. Each is registered to a layout in init and matched in convertItem, so the
     * three must stay distinct.
     */
    companion object{
        private val TYPE_PHONE = 1
        private val TYPE_WX = 2
        private val TYPE_WX_DESC = 0
    }


    /**
     * Holds the pending permission request so that a new tap disposes of the previous subscription
     * before starting another.
     */
    private var disposable: Disposable? = null


    /**
     * Never holds more than one number, because setPhone clears it before each add.
     */
    private val phoneList: ArrayList<String> = ArrayList<String>()
    /**
     * Created on first use and then reused, so its selection listener is attached only once.
     */
    private var phonePicker: SingleChoiceDialog<String>? = null


    init {
        addItemType(TYPE_PHONE, R.layout.zcb_item_contact_us_layout)
        addItemType(TYPE_WX, R.layout.zcb_item_contact_us_wx_layout)
        addItemType(TYPE_WX_DESC, R.layout.zcb_item_contact_us_wxdesc_layout)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        convertItem(helper,item)
    }

    /**
     * Phone and WeChat items must be ContactUsBean instances, or the cast throws. Description
     * items need no binding beyond their layout.
     */
    protected fun convertItem(helper: BaseViewHolder, item: MultiItemEntity) {
        val itemType = item.itemType
        if (itemType == TYPE_PHONE) {
            val entity = item as ContactUsBean
            bindPhoneItem(helper, entity)
        } else if (itemType == TYPE_WX) {
            val entity = item as ContactUsBean
            bindWxItem(helper, entity)
        } else if (itemType == TYPE_WX_DESC) {

        }
    }

   /**
    * Falls back to a default title when there is no dto, and to an empty number.
    */
   private fun bindPhoneItem(holder: BaseViewHolder, entity: ContactUsBean) {
        holder.setText(R.id.tvServer, entity.dto?.title ?: "客服电话")
        holder.setText(R.id.tvPhone, entity.dto?.content ?: "")
        val viewById = holder.getView<LinearLayout>(R.id.llCallPhone)
        // The number is read from the TextView at tap time, not captured from the entity.
        viewById.setOnClickListener { callPhone(holder.getView<TextView>(R.id.tvPhone)) }
    }

    /**
     * The adapter's context must be an Activity for this cast and the permission request to work.
     * An empty number after permission is granted does nothing.
     */
    fun callPhone(view: TextView) {
        disposable?.dispose()
        val activity = mContext as Activity
        disposable = RxPermissions(activity).request(Manifest.permission.CALL_PHONE)
            .subscribe(Consumer<Boolean> { result ->
                if (result) {
                    val phone = view.text.toString()
                    if (!TextUtils.isEmpty(phone)) {
                        setPhone(phone)
                        showPhonePicker()
                    }
                } else {
                    ToastUtils.showToast("请开启拨打权限")
                }
            })
    }

     fun setPhone(phone: String) {
        phoneList.clear()
        phoneList.add(phone)
    }

     fun dialPhone(phone: String) {
        ClipboardUtils.dial(mContext, phone)
    }

    /**
     * Items are refreshed on every call, so the dialog always offers the latest number.
     */
    private fun showPhonePicker() {
        if (phonePicker == null) {
            phonePicker = SingleChoiceDialog<String>(mContext)
            phonePicker?.setOnSelectedListener { index, data ->
                Log.i("devlog","${index} ${data} ")
                dialPhone(data) }
        }
        phonePicker?.setItems(phoneList)
        phonePicker?.show()
    }

    /**
     * Reuses the tvPhone view id to hold the WeChat id, with its own default title.
     */
    private fun bindWxItem(holder: BaseViewHolder, entity: ContactUsBean) {
        holder.setText(R.id.tvServer, entity.dto?.title ?: "客服微信号")
        holder.setText(R.id.tvPhone,entity.dto?.content ?: "")
        holder.getView<LinearLayout>(R.id.rlWx)
            .setOnClickListener { copyWxNumber(holder.getView<TextView>(R.id.tvPhone)) }
    }

    fun copyWxNumber(v: TextView) {
        val text = v.text.toString()
        CommonUtils.copyToClipboard(mContext, text)
        ToastUtils.showToastInternal("复制成功")
    }
}
