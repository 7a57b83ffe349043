/*
 * Binds each doctor row: the row item is unwrapped to a doctor record whose name, title, hospital
 * and photo fill the row, and a nested horizontal RecyclerView shows that doctor's videos through
 * DoctorListVideoAdapter. A tap on the doctor header opens the doctor profile by doctor id. A tap
 * on a video's root view opens the video detail with both the video id and the doctor id.
 */
package com.velvivio.zcbproject.operation.ui.doctor

import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.dto.AllDoctorInfoVideoList
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.image.ImageLoader

class DoctorListAdapter(mData: MutableList<MultiItemEntity>) : BaseQuickAdapter<MultiItemEntity, BaseViewHolder>(R.layout.operation_item_doctor_list_layout, mData) {


    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {

        bindItem(helper, item)
    }

    /**
     * 医生列表
     */
    protected fun bindItem(helper: BaseViewHolder, item: MultiItemEntity) {


        // Every item must be a MultiItemBean or this cast throws ClassCastException; a
        // MultiItemBean whose dto is not a doctor record gets no binding at all.
        var multiItemBean = item as MultiItemBean<*>
        if (multiItemBean.dto is AllDoctorInfoVideoList.RecordsBean) {
            var bean: AllDoctorInfoVideoList.RecordsBean = multiItemBean.dto as AllDoctorInfoVideoList.RecordsBean
            var videoRecycleView = helper.getView<RecyclerView>(R.id.videoRecycleView)
            var rlDoctorInfo = helper.getView<RelativeLayout>(R.id.rlDoctorInfo)
            var ivUser = helper.getView<ImageView>(R.id.ivUser)
            helper.setText(R.id.tvName, bean.doctorName)
            helper.setText(R.id.tvDuty, bean.title)
            helper.setText(R.id.tvHospital, bean.hospitalName)
            ImageLoader.getInstance().loadImage(mContext, ivUser, bean.photo)



            // Registers the header as a child-clickable view, so any item-child listener set on
            // this adapter also receives its taps.
            helper.addOnClickListener(R.id.rlDoctorInfo)

            // A fresh layout manager and adapter are built on every bind, so a recycled row shows
            // the current doctor's videos and not the previous row's.
            videoRecycleView.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            var adapter: DoctorListVideoAdapter? = null
            // A null or empty video list gets an empty adapter, so the nested list shows zero
            // items and not leftovers.
            if (bean.videoList != null && bean.videoList!!.size > 0) {

                adapter = DoctorListVideoAdapter(bean.videoList!!)

            } else {

                adapter = DoctorListVideoAdapter(ArrayList<AllDoctorInfoVideoList.RecordsBean.VideoListBean>())
            }
            videoRecycleView.adapter=adapter
            // Positions here index the nested adapter, which wraps bean.videoList itself, so
            // videoList[position] is the tapped video.
            adapter.setOnItemChildClickListener { adapter, view, position ->
                if (view.id == R.id.llRoot) {

                    // Both ids are narrowed with toInt() before being passed to the router.
                    OperationRouter.openDoctorVideoDetail(mContext, bean.videoList!![position].id.toInt(), bean.id.toInt())
                }
            }


            // The header's own click listener opens the profile using the doctor id.
            rlDoctorInfo.setOnClickListener {
                OperationRouter.openDoctorInfo(mContext, bean.id.toInt())
            }
        }
    }

}
