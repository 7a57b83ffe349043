/*
 * Lets the user choose why a pet is being deregistered from five fixed options and type extra text
 * when the choice needs it. initViews reads the required petId extra and closes the screen when it
 * is missing or blank. initData builds the option list and stores the chosen option and the typed
 * text from adapter callbacks. The finish button checks these values and assembles a
 * RemotePetLogoutModel from them.
 */
package com.velvivio.zcbproject.operation.ui.pet

import android.content.Context
import android.text.TextUtils
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.dto.DeletePetReasonDto
import com.velvivio.lbpet.base.rest.entity.RemotePetLogoutModel
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.pet.adapter.DeleteReasonAdapter

/**
 * 注销原因
 *
 */
class DeletePetReasonListActivity : CommBaseActivity() {
    private var petId: String? = null
    private var adapter: DeleteReasonAdapter? = null
    /**
     * 0 means nothing is chosen. Ids are 1-based option positions, so 4 is option D and 5 is
     * option E.
     */
    private var selectedReasonId: Int = 0
    private var selectedReasonText: String? = null
    private var otherReason: String? = null

    private val reasons = ArrayList<DeletePetReasonDto>()

    private var reasonOptions = arrayOf(
        "A 宠物走丢了",
        "B 宠物死了",
        "C 宠物送人了",
        "D 不想养了，送到领养机构",
        "E 其他"
    )

    override fun getLayoutId(): Int {
        return R.layout.opeartion_ui_delete_pet_reason_list
    }

    override fun initViews() {
        findViewById<CustomTitleBar>(R.id.titbar).setTitle("注销原因")
        // Both !! operators throw if the activity was started without an extras bundle.
        val extras = this@DeletePetReasonListActivity.intent!!.extras!!
        petId = extras.getString("petId")
        // The trim drops every character up to and including space, so a whitespace-only id counts
        // as blank.
        if (petId == null || petId!!.trim { it <= ' ' }.isEmpty()) {
            ToastUtils.showToast("参数错误")
            finish()
            return
        }
        setListeners()
    }

    override fun initData() {
        val context: Context = this@DeletePetReasonListActivity

        val manager = LinearLayoutManager(context)
        manager.orientation = RecyclerView.VERTICAL
        val rcvReason = findViewById<RecyclerView>(R.id.rcv_reason)
        if (rcvReason != null) {
            rcvReason.setLayoutManager(manager)
        }

        for (i in reasonOptions.indices) {
            val reason = DeletePetReasonDto()
            // Ids start at 1 so that 0 stays free to mean nothing is selected.
            reason.id = i + 1
            reason.reason = reasonOptions[i]
            reasons.add(reason)
        }
        adapter = DeleteReasonAdapter(context, reasons)
        val rcvReason2 = findViewById<RecyclerView>(R.id.rcv_reason)
        if (rcvReason2 != null) {
            rcvReason2.setAdapter(adapter)
        }
        if (adapter != null) {
            adapter!!.setOnItemClickListener { i ->
                selectedReasonId = reasons[i].id
                selectedReasonText = reasons[i].reason
            }
        }
        // Holds the last text typed. It is kept even if the user later picks a different option.
        adapter!!.setOnEditListener { s -> otherReason = s }
    }

    private fun setListeners() {
        findViewById<Button>(R.id.btn_finish).setOnClickListener {
            if (selectedReasonId == 0) {
                ToastUtils.showToastInternal("请选择注销原因")
                return@setOnClickListener
            }
            // Options D and E cannot be submitted without typed text.
            if (selectedReasonId == 4 && TextUtils.isEmpty(otherReason)) {
                ToastUtils.showToastInternal("请输入领养机构")
                return@setOnClickListener
            }
            if (selectedReasonId == 5 && TextUtils.isEmpty(otherReason)) {
                ToastUtils.showToastInternal("请输入原因")
                return@setOnClickListener
            }
            val dto = RemotePetLogoutModel()
            dto.petNo = petId
            // The reason is the chosen label, a space, then the typed text or nothing. Text typed
            // earlier is still appended when options A to C are chosen.
            dto.reason = selectedReasonText + " " + if (TextUtils.isEmpty(otherReason)) "" else otherReason
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }
}
