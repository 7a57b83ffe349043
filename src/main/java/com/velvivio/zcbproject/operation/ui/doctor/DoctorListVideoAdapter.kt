/*
 * Binds one video card in a doctor's horizontal video strip. The title label is shown only when a
 * title exists, and the poster loads with rounded corners and a placeholder. The root view is
 * registered as child-clickable, so the parent list's item-child listener can open the video.
 */
package com.velvivio.zcbproject.operation.ui.doctor

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivio.lbpet.base.dto.AllDoctorInfoVideoList
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.image.ImageLoader

class DoctorListVideoAdapter(mData: MutableList<AllDoctorInfoVideoList.RecordsBean.VideoListBean>) : BaseQuickAdapter<AllDoctorInfoVideoList.RecordsBean.VideoListBean, BaseViewHolder>(
        R.layout.operation_item_doctor_list_video_layout, mData) {

    override fun convert(helper: BaseViewHolder, item: AllDoctorInfoVideoList.RecordsBean.VideoListBean) {

        bindVideo(helper, item)
    }


    /**
     * 视频控件
     */
    protected fun bindVideo(helper: BaseViewHolder, item: AllDoctorInfoVideoList.RecordsBean.VideoListBean) {

        val ivVideo = helper.getView<ImageView>(R.id.ivVideo)
        val tvDesc = helper.getView<TextView>(R.id.tvDesc)
        val videoDesc = item.title
        // Null and empty titles both hide the label: "" gives GONE, while any non-empty title
        // gives VISIBLE.
        if (videoDesc.isNullOrEmpty()) {
            tvDesc.visibility = View.GONE
        } else {
            tvDesc.visibility = View.VISIBLE

        }
        // The elvis keeps null out of setText, and the text is set even when hidden, so a recycled
        // card never keeps an earlier title.
        helper.setText(R.id.tvDesc, item.title ?: "")



        // 4F is the corner radius passed to loadRoundedImage, and the drawable is the default
        // image for the poster.
        ImageLoader.getInstance().loadRoundedImage(mContext, ivVideo, 4F, item.poster, R.drawable.base_default_load_img_corner_4dp)
        helper.addOnClickListener(R.id.llRoot)

    }
}
