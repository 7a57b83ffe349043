/*
 * Lists the guardian accounts linked to one pet card and lets the user invite another guardian by
 * phone number. onShow injects the route extras into cardNo and petNo, then wires the title bar,
 * the list and the add button. onInitData fetches the guardian list and refills the guardians
 * list, which the adapter shares and renders. The add button opens a reused AddCardAccountDialog,
 * and its confirm button passes the typed phone number to sendInvite. When the adapter reports a
 * removal, the whole list is fetched again instead of being edited locally.
 */
package com.velvivio.zcbproject.operation.ui.card

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.zalritra.restlib.RestCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.bean.GuardianPersonListBean
import com.velvivio.lbpet.base.model.InviteGuardianModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.widgets.dialogs.AddCardAccountDialog
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.MoreAccountAdapter
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import com.velvivio.zcj_common_libs.widgets.RatioImageView
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation/card_more_account")
class MoreAccountActivity : CommBaseActivity() {
    @JvmField
    var cardNo: String? = ""

    /**
     * Assigned from the "petNo" extra by the injector, and null when that extra is absent.
     */
    @JvmField
    var petNo: String? = ""
    /**
     * The adapter receives this same instance, so clearing and refilling it changes the rows once
     * notifyDataSetChanged runs.
     */
    val guardians: MutableList<GuardianPersonListBean> = ArrayList()
    /**
     * Assigned in setupRecyclerView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: MoreAccountAdapter
    /**
     * Created on the first invite and kept, so later invites reuse the same dialog and its input.
     */
    var dialog: AddCardAccountDialog? = null
    override fun  getLayoutId(): Int {
        return R.layout.operation_activity_card_more_account_layout
    }

    override fun  onShow() {
        // Runs first so that cardNo and petNo hold the intent values before any request reads
        // them.
        ARouter.getInstance().inject(this)
        findViewById<CustomTitleBar>(R.id.customTitleBar).setBack { v: View? -> onBackClick(this, v) }
        findViewById<CustomTitleBar>(R.id.customTitleBar).setTitle("多帐号监护")
        findViewById<CustomTitleBar>(R.id.customTitleBar).init()
        // 设置RecyclerView
        setupRecyclerView()

        // 设置添加按钮点击事件
        setupAddAccountButton()
    }

    private fun setupAddAccountButton() {
        ViewClickUtils.onSingleClick(findViewById<LinearLayout>(R.id.llAddAccount)) { showInviteDialog() }
    }

    private fun setupRecyclerView() {
        findViewById<RecyclerView>(R.id.recycleView).setLayoutManager(LinearLayoutManager(this))
        // The cast does not copy the list, so the adapter and the activity share one backing list.
        adapter = MoreAccountAdapter(guardians as MutableList<Any?>)
        findViewById<RecyclerView>(R.id.recycleView).setAdapter(adapter)
        // A removal reloads the whole list from the server instead of patching guardians locally.
        adapter.setRemoveDataListener(object: MoreAccountAdapter.RemoveDataListener {
            override fun onRemoveData() {
                 onInitData()
            }
        })
    }

    fun showInviteDialog() {
        if (dialog == null) {
            dialog = AddCardAccountDialog(this)
        }
        dialog!!.show()
        // Confirm reads the dialog's current text and hands it to sendInvite.
        dialog!!.setYesOnclickListener { confirmInvite(this@MoreAccountActivity) }
    }

    /**
     * A progress dialog covers the request and is dismissed in both callbacks; success clears the
     * input before closing the dialog, and failure closes it with the input kept.
     */
    fun sendInvite(phone: String) {
        showProgressDialog()
        // 调用API发送邀请
        val model = InviteGuardianModel()
        model.setCardNo(cardNo)
        model.setPetNo(petNo)
        model.setPhoneNumber(phone)
        showProgressDialog()
        ApiServiceFactory.create(this).inviteGuardian(model, object : RestCallback<String>(){
            override fun onSuccess(rawData: String?) {
                onInviteSent(rawData)
            }

            // The server message is shown as-is, and the dialog closes while the typed number
            // stays for the next open.
            override fun onError(code: String?, msg: String?) {
                dismissLoading(this@MoreAccountActivity)
                ToastUtils.showToastInternal(msg)
                if (dialog != null) {
                    dialog!!.dismiss()
                }
                dismissLoading(this@MoreAccountActivity)
            }
            fun onInviteSent(params: String?) {
                dismissLoading(this@MoreAccountActivity)
                ToastUtils.showToastInternal("发送成功")
                if (dialog != null) {
                    dialog!!.clearInput()
                }
                dismissLoading(this@MoreAccountActivity)
                if (dialog != null) {
                    dialog!!.dismiss()
                }
            }
        })


    }

    /**
     * Requests the guardians for the current cardNo and petNo; it also runs again after each
     * removal.
     */
    override fun  onInitData() {
        val model = InviteGuardianModel()
        model.setCardNo(cardNo)
        model.setPetNo(petNo)
        ApiServiceFactory.create(this).listGuardians(model, object: RestCallback<List<GuardianPersonListBean>>(){
            override fun onSuccess(rawData: List<GuardianPersonListBean>?) {
                onGuardiansLoaded(rawData as MutableList<GuardianPersonListBean>?)
            }

            override fun onError(code: String?, msg: String?) {
                super.onError(code, msg)
            }
            // The list is cleared first, so a null or empty response leaves no rows and shows the
            // guide image; one or more items hide the image instead.
            fun onGuardiansLoaded(list: MutableList<GuardianPersonListBean>?) {
                guardians.clear()
                if (list != null && list.size > 0) {
                    guardians.addAll(list)
                    findViewById<RatioImageView>(R.id.ivGuide).visibility = View.GONE
                } else {
                    findViewById<RatioImageView>(R.id.ivGuide).visibility = View.VISIBLE
                }
                adapter.notifyDataSetChanged()
            }

        })
    }

    companion object {
        private fun dismissLoading(activity: MoreAccountActivity) {
            activity.dismissProgressDialog()
        }

        private fun confirmInvite(activity: MoreAccountActivity) {
            // This is only reached from the dialog's confirm listener, so dialog is already set
            // when it runs.
            val phone = activity.dialog!!.getInputText()
            activity.sendInvite(phone)
        }

        private fun onBackClick(activity: MoreAccountActivity, v: View?) {
            activity.finish()
        }
    }
}
