/*
 * Paged list of one doctor's course videos, shown as the first tab of the doctor screen. onShow
 * reads doctorId from the arguments, binds the adapter to the items list and requests page 1.
 * onLoadMore, forwarded by the activity, increments pageNo and passes the refresh layout along, so
 * the load-more spinner can be closed. Each successful page appends its wrapped records to items,
 * and a tap on a row opens the video detail for that record.
 */
package com.velvivio.zcbproject.operation.ui.doctor

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.zalritra.restlib.RestCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.velvivio.lbpet.base.CommBaseFragment
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.dto.DoctorCourseVideoInfoDto
import com.velvivio.lbpet.base.model.CourseDoctorIdModel
import com.velvivio.lbpet.base.model.PagingModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.utils.Logger
import kotlinx.android.synthetic.main.operation_fragment_doctor_info_video_layout.*

class DoctorInfoVideoListFragment : CommBaseFragment(), OnLoadMoreListener {
    // Empty companion, used only as the name prefix in the failure log.
    companion object {}

    override fun getLayoutId(): Int
        = R.layout.operation_fragment_doctor_info_video_layout
    private val pageSize = 20
    // 1-based; incremented before each load-more request and decremented when that request fails.
    private var pageNo = 1
    private var doctorId = 0
    override fun onShow() {
        arguments?.run {
            doctorId = getInt("doctorId")
        }
        adapter = DoctorClassVideoAdapter(items)
        recycleView.layoutManager = LinearLayoutManager(context)

        adapter?.bindToRecyclerView(recycleView)
        adapter?.setEmptyView(R.layout.operation_doctor_video_empty)
        recycleView.adapter = adapter
        // A null refresh layout marks the first load: a failure then leaves pageNo unchanged and
        // has no spinner to finish.
        loadVideos(null)
    }

    fun loadVideos(refreshLayout: RefreshLayout?) {
        val model = PagingModel<CourseDoctorIdModel, Void>()
        val cdm = CourseDoctorIdModel()
        cdm.doctorId = doctorId
        model.condition = cdm
        model.pageNo = pageNo
        model.pageSize = pageSize
        ApiServiceFactory.create(context).getDoctorCourseVideoList(model, object : RestCallback<DoctorCourseVideoInfoDto>() {
            override fun onSuccess(obj: DoctorCourseVideoInfoDto?) {
                handleVideos(obj)
            }

            override fun onFailure(code: String?, msg: String?) {
                super.onFailure(code, msg)
                Logger.d(Companion.javaClass.name + msg)
                // Undoes the increment from onLoadMore so the same page is asked for again; e.g. a
                // failed page 3 returns pageNo to 2, and the next load-more requests 3 again.
                if (refreshLayout != null) --pageNo
                refreshLayout?.finishLoadMore(false)
            }

            // An empty list, null records or a null body end with an a(0, false, true) call.
            fun handleVideos(videos: DoctorCourseVideoInfoDto?) {
                videos?.records?.let {
                    if (it.size > 0) {
                        it.forEach { info ->
                            val bean = MultiItemBean<Any>()
                            bean.dto = info
                            items.add(bean)
                        }
                        // Rows are appended after the earlier pages, never replacing them, then
                        // the spinner closes as successful.
                        adapter?.notifyDataSetChanged()
                        refreshLayout?.finishLoadMore(true)
                    } else {
                        refreshLayout?.finishLoadMore(0, false, true)
                    }
                } ?: run {
                    refreshLayout?.finishLoadMore(0, false, true)
                }
            }
        })
    }

    val items = mutableListOf<MultiItemEntity>()
    var adapter: DoctorClassVideoAdapter? = null
    override fun onInitData() {
        // Set through adapter?, so the listener attaches only if onShow has already created the
        // adapter.
        adapter?.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View?, i: Int ->
            if (items[i] is MultiItemBean<*>) {
                val multiItemBean = items[i] as MultiItemBean<*>
                if (multiItemBean.dto != null) {
                    val bean = multiItemBean.dto as DoctorCourseVideoInfoDto.Bean
                    // The detail screen gets the tapped record's own id and doctorId, not the
                    // fragment's doctorId.
                    OperationRouter.openDoctorVideoDetail(context, bean.id, bean.doctorId)
                }
            }
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        ++pageNo
        loadVideos(refreshLayout)
    }

}
