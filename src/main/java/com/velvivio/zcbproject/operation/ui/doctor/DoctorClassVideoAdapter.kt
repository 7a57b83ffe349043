/*
 * Binds each course-video row: convert hands every item to convertItem, which unwraps the
 * MultiItemBean and, only when its payload is a DoctorCourseVideoInfoDto.Bean, fills the title,
 * shows or hides the details text and loads the poster with a corner-rounded placeholder.
 */
package com.velvivio.zcbproject.operation.ui.doctor

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.dto.DoctorCourseVideoInfoDto
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.image.ImageLoader

class DoctorClassVideoAdapter(mData: List<MultiItemEntity>) : BaseQuickAdapter<MultiItemEntity, BaseViewHolder>(R.layout.operation_item_doctor_class_video_layout, mData) {
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        convertItem(helper, item)
    }

    protected fun convertItem(helper: BaseViewHolder, item: MultiItemEntity) {
        // Every list entry must be a MultiItemBean; payloads of any other type leave the row
        // untouched.
        val multiBean = item as MultiItemBean<*>
        val bean = multiBean.dto

        if (bean is DoctorCourseVideoInfoDto.Bean) {

            val imageView = helper.getView<ImageView>(R.id.ivVideo)
            helper.setText(R.id.tvTitle, bean.title ?: "")
            // A null or empty details string hides the content view; setText still runs with "",
            // so a recycled row never shows an earlier item's text.
            if (bean.details.isNullOrEmpty()) {
                helper.setVisible(R.id.tvContent, false)
            } else {
                helper.setVisible(R.id.tvContent, true)
            }
            helper.setText(R.id.tvContent, bean.details ?: "")
            ImageLoader.getInstance().loadRoundCornerImage(mContext, imageView, bean.poster, R.drawable.base_default_load_img_corner_left_right_top_10dp, 10f, 10f, 0f, 0f)

        }
    }
}
