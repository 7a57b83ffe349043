/*
 * Introduction tab of the doctor screen: it stays blank until the activity calls showBrief, which
 * keeps the brief and shows its goodat text, or an empty string when the brief or that field is
 * null.
 */
package com.velvivio.zcbproject.operation.ui.doctor

import com.velvivio.lbpet.base.CommBaseFragment
import com.velvivio.lbpet.base.dto.DoctorInfoBriefDto
import com.velvivio.zcbproject.operation.R
import kotlinx.android.synthetic.main.operation_fragment_doctor_info_layout.*

class DoctorInfoFragment : CommBaseFragment() {
    private var brief: DoctorInfoBriefDto? = null

    override fun getLayoutId(): Int
        = R.layout.operation_fragment_doctor_info_layout

    fun showBrief(brief: DoctorInfoBriefDto?) {

        this.brief = brief
        tvBrief.text = this.brief?.goodat ?: ""
    }

    override fun onShow() {

    }

    override fun onInitData() {

    }
}
