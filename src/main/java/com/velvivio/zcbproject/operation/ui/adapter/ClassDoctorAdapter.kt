/*
 * Lays out doctor cards in a RecyclerView where the final position is always a "more" tile instead
 * of a doctor. Every other position shows photo, name, title and a hospital name cut to six
 * characters. The first card gets a 10dp left margin and all others get zero, and the margin is
 * reset on every bind because holders are recycled.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivio.lbpet.base.dto.ClassDoctorListDto
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.utils.DensityUtils
import com.velvivio.zcj_common_libs.image.ImageLoader

class ClassDoctorAdapter(datas: List<ClassDoctorListDto.RecordsBean>) : BaseQuickAdapter<ClassDoctorListDto.RecordsBean, BaseViewHolder>(R.layout.operation_item_class_doctor, datas) {

    override fun convert(helper: BaseViewHolder, item: ClassDoctorListDto.RecordsBean?) {
        // A null item throws here, so the data list must hold no null entries.
        convertDoctor(helper,item!!)
    }

    protected fun convertDoctor(
        helper: BaseViewHolder,
        item: ClassDoctorListDto.RecordsBean
    ) {
        // Because the last slot is reused for the "more" tile, the fields of the list's final
        // record are never displayed.
        if (helper.getLayoutPosition() == data.size - 1) { //最后一个显示更多
            helper.setVisible(R.id.llContent, false)
            helper.setVisible(R.id.tvMore, true)
            // A holder recycled from position 0 would otherwise keep its 10dp left margin.
            (helper.getView<RelativeLayout>(R.id.llRoot).layoutParams as RecyclerView.LayoutParams).leftMargin = 0
        } else { //不是最后一个加载数据
            val ivHead = helper.getView<ImageView>(R.id.ivHead)
            ImageLoader.getInstance().load(mContext, ivHead,item.photo)
            val llRoot = helper.getView<RelativeLayout>(R.id.llRoot)
            helper.setText(R.id.tvDoctorName, item.doctorName)
            helper.setText(R.id.tvDuty, item.title)
            helper.setVisible(R.id.llContent, true)
            helper.setVisible(R.id.tvMore, false)
            // The hospital name must be non-null, or this line throws.
            var hospitalName: String = item.hospitalName!!
            val length: Int = hospitalName.length
            // For example, a 9-character name keeps its first 6 characters and shows them followed
            // by "...", while a name of 6 or fewer characters is shown whole.
            if (length > 6) {
                hospitalName = hospitalName.substring(0, 6)
                helper.setText(R.id.tvHospitalName, "$hospitalName...")
            } else {
                helper.setText(R.id.tvHospitalName, item.hospitalName)
            }

            // Only the first card is indented, and the else branch clears any indent left on a
            // recycled holder.
            if(helper.adapterPosition == 0){
                val layoutParams = llRoot.layoutParams as RecyclerView.LayoutParams
                layoutParams.leftMargin = DensityUtils.dp2px(mContext, 10f).toInt()
            } else {
                val layoutParams = llRoot.layoutParams as RecyclerView.LayoutParams
                layoutParams.leftMargin = 0
            }
        }
    }
}
