/*
 * Shows guardian entries in a list, masking 11-character phone numbers, and lets the user delete a
 * guardian through a confirm dialog followed by a network request. Each row's delete label opens
 * showDeleteConfirm with that row's item, its delete button calls deleteGuardian, and success is
 * reported to the RemoveDataListener. Both dialogs are created once, on the first delete tap, and
 * shared by every row. The adapter never removes the row itself, so the list only changes if a
 * listener is set and reloads the data.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.zalritra.restlib.RestCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivio.lbpet.base.bean.GuardianPersonListBean
import com.velvivio.lbpet.base.model.DeleteGuardianModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.widgets.HintDialog
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.widget.filter.LoadingDialog2
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import com.velvivio.zcj_common_libs.image.ImageLoader

class MoreAccountAdapter(list: MutableList<Any?>?) :
    BaseQuickAdapter<Any?, BaseViewHolder>(R.layout.item_card_more_account_layout, list) {
    private var confirmDialog: HintDialog? = null
    private var loadingDialog: LoadingDialog2? = null
    private var removeDataListener: RemoveDataListener? = null

    override fun convert(helper: BaseViewHolder?, item: Any?) {
        // Items must be GuardianPersonListBean or null, because any other type fails this cast.
        bindItem(helper, item as GuardianPersonListBean?)
    }

    protected fun bindItem(helper: BaseViewHolder?, item: GuardianPersonListBean?) {
        helper?.setText(R.id.tvUserName, item?.guardianName)
        val ivUser = helper?.getView<ImageView>(R.id.ivUser)
        val tvDelet = helper?.getView<TextView>(R.id.tvDelete)
        val tvAccount = helper?.getView<TextView>(R.id.tvAccount)
        // For 11 characters, indices 4 to 7 are masked, so 12345678901 shows as 1234****901. Any
        // other length is shown unmasked, and null shows empty.
        if (item?.guardianPhoneNumber?.length == 11) {
            val buffer = StringBuffer(item?.guardianPhoneNumber ?: "")
            tvAccount?.text = buffer.replace(4, 8, "****").toString()
        } else {
            tvAccount?.text = item?.guardianPhoneNumber ?: ""
        }
        ImageLoader.getInstance().load(mContext, ivUser, item?.guardianAvatarUrl ?: "")
        /*监护人删除监护人 */
        if (tvDelet != null) {
            // The throttle limits how often a fast repeated tap can open the confirm dialog.
            ViewClickUtils.onThrottleClick(tvDelet) {
                item?.apply {
                    showDeleteConfirm(this)
                }
            }
        }
    }

    /**
     * 删除监护人
     */
    fun showDeleteConfirm(item: GuardianPersonListBean) {
        mContext ?: return
        // The loading dialog is created together with the confirm dialog, so it exists before
        // deleteGuardian can run. The message is set only on this first creation.
        if (confirmDialog == null) {
            loadingDialog = LoadingDialog2(mContext)
            confirmDialog = HintDialog(mContext as Activity)
            confirmDialog?.setMessage("确定要删除监护人么？")
        }
        // Because the dialog is shared, the listeners are set again on every show so that the
        // delete action uses the item of the row that was just tapped. The yes button acts as
        // cancel and the no button acts as delete.
        confirmDialog?.apply {
            show()
            setYesButton("取消")
            setYesTextColor(ContextCompat.getColor(mContext, R.color.my_color_222222))
            setNoButton("删除")
            setupButtons()
            setNoTextColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.text_FF546C
                )
            )
            setNoOnclickListener {
                // 删除
                dismiss()
                deleteGuardian(item)
            }
            setYesOnclickListener { dismiss() }
        }
    }

    private fun deleteGuardian(item: GuardianPersonListBean) {
        // The card, pet and guardian ids are copied from the row into the request body.
        loadingDialog?.show()
        val deleteGuardianModel = DeleteGuardianModel()
        deleteGuardianModel.petNo = item.petNo
        deleteGuardianModel.cardNo = item.cardNo
        deleteGuardianModel.guardianUserId = item.guardianUserId
        ApiServiceFactory.create(mContext)
            .deleteCardGuardian(deleteGuardianModel, object : RestCallback<String>() {
                override fun onSuccess(result: String?) {
                    ToastUtils.showToastInternal("删除成功")
                    loadingDialog?.dismiss()
                    // 删除完了的回调
                    removeDataListener?.onRemoveData()
                }

                override fun onFailure(code: String?, msg: String?) {
                    super.onFailure(code, msg)
                    // On failure the loading dialog is closed and the listener is not called, so
                    // the list stays as it was.
                    loadingDialog?.dismiss()
                }

            })
    }

    fun getRemoveDataListener(): RemoveDataListener? = removeDataListener

    fun setRemoveDataListener(removeDataLisener: RemoveDataListener) {
        removeDataListener = removeDataLisener
    }

    /**
     * The listener is called once for each successful delete, with no information about which item
     * was removed.
     */
    interface RemoveDataListener {
        fun onRemoveData()
    }
}
