/*
 * Lists a doctor's course videos, showing each course name and its cover image with rounded
 * corners.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivio.lbpet.base.dto.DoctorInfoDto.MerchantDoctorCurriculumDTOSBean
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcbproject.operation.R

class DoctorVideoAdatper(datas: List<MerchantDoctorCurriculumDTOSBean>) : BaseQuickAdapter<MerchantDoctorCurriculumDTOSBean, BaseViewHolder>(R.layout.operation_recycle_item_doctor_video, datas) {

    override fun convert(pViewHolder: BaseViewHolder, pItem: MerchantDoctorCurriculumDTOSBean) {
        bindVideo(pViewHolder, pItem)
    }

    /**
     * Sets the title from curriculumName and loads imgUrl into the ivVideo view with corner value
     * 8, using the default drawable with 8dp corners as the placeholder.
     */
    protected fun bindVideo(helper: BaseViewHolder, item: MerchantDoctorCurriculumDTOSBean) {
        helper.setText(R.id.tvTitle, item.curriculumName)
        val ivCover = helper.getView<ImageView>(R.id.ivVideo)
        ImageLoader.instance().loadCorner(mContext, ivCover, 8,
                item.imgUrl, R.drawable.base_default_load_img_corner_8dp)
    }
}
