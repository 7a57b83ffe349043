/*
 * Binds each merchant doctor to a horizontal row. A row shows the name, an avatar from picCover, a
 * video icon only when haveVideo is true, and the title followed by the work years. Every row gets
 * 15dp of left padding, and only the row at the last adapter position also gets 15dp of right
 * padding.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivio.lbpet.base.dto.MerChanDetailDto
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.utils.DensityUtils
import com.velvivio.zcj_common_libs.image.ImageLoader

class StaffAdapter(datas: MutableList<MerChanDetailDto.MerchantDoctorDTOListBean>) :
    BaseQuickAdapter<MerChanDetailDto.MerchantDoctorDTOListBean, BaseViewHolder>(R.layout.operation_recycle_item_staff, datas) {

    override fun convert(holder: BaseViewHolder, entity: MerChanDetailDto.MerchantDoctorDTOListBean) {
        bindStaff(holder, entity)
    }

    private fun bindStaff(helper: BaseViewHolder, item: MerChanDetailDto.MerchantDoctorDTOListBean) {
        val context = helper.itemView.context
        val llRoot: LinearLayout=helper.getView(R.id.llRoot)
        val ivAvator: ImageView = helper.getView(R.id.ivAvator)

        helper.setText(R.id.tvDoctorName, item.name)
        // Converts 15dp to pixels and truncates the result to Int. It is used as both the left and
        // right padding.
        val margin = DensityUtils.dpToPx(context, 15f).toInt()
        val ivVideo: ImageView = helper.getView(R.id.ivVideo)
        if (item.haveVideo) {
            ivVideo.visibility = View.VISIBLE
        } else {
            ivVideo.visibility = View.GONE
        }
        // A null picCover is passed as an empty string.
        ImageLoader.getInstance().load(context, ivAvator, item.picCover ?: "")
        val tvdutyAndYeas: TextView = helper.getView(R.id.tvdutyAndYeas)
        // For example, title "A" and workYear 5 give "A 5年". A null title appears as "null".
        tvdutyAndYeas.text = item.title + " " + item.workYear + "年"


        // Padding is set in both branches so a reused row drops an earlier right padding. The test
        // uses itemCount at bind time, so a row bound as last keeps its right padding after items
        // are appended until it is bound again.
        if (helper.adapterPosition == itemCount - 1) {
            llRoot.setPadding(margin, 0, margin, 0)
        } else {
            llRoot.setPadding(margin, 0, 0, 0)
        }
    }
}
