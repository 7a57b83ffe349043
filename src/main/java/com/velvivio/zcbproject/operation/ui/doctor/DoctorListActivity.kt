/*
 * Paged list of all doctors, built on ComRefreshListBaseActivity. onShow attaches the
 * loading/retry manager to the refresh layout, sets the title bar and sends the first request. The
 * base class's first-page, next-page and retry hooks all run the same request, using its current
 * page number and size. Each response's records are wrapped as MultiItemBean items and passed to
 * setResultData together with a total.
 */
package com.velvivio.zcbproject.operation.ui.doctor

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.zalritra.restlib.RestCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.velvivio.lbpet.base.ComRefreshListBaseActivity
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.dto.AllDoctorInfoVideoList
import com.velvivio.lbpet.base.model.PagingModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.utils.Logger
import kotlinx.android.synthetic.main.operation_doctor_list_layout.*
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation/doctor_list")
class DoctorListActivity : ComRefreshListBaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.operation_doctor_list_layout
    }

    override fun onShow() {
        val layout1 = findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
        initLoadingAndRetryManager(layout1)
        customTitleBar.setBack {
            closeOnBack(it)
        }
        customTitleBar.setTitle("医生列表")
        initRecyclerAndRefresh()
    }

    /**
     * Creates the DoctorListAdapter only on the first call and returns that same instance on later
     * calls.
     */
    override fun createAdapter(): BaseQuickAdapter<MultiItemEntity, BaseViewHolder> {
        if (getAdapter() == null) {
            setAdapter(DoctorListAdapter(ArrayList()))
        }
        return getAdapter() as DoctorListAdapter
    }

    override fun getRefreshLayout(): SmartRefreshLayout {
        return findViewById(R.id.smartRefreshLayout)
    }

    override fun getRecyclerView(): RecyclerView {
        return findViewById(R.id.recycleView)
    }

    /**
     * Both paging hooks share one request; the page asked for is whatever getPageNumber() returns
     * at call time.
     */
    override fun requestNextPage() {
        initRecyclerAndRefresh()
    }

    override fun requestFirstPage() {
        initRecyclerAndRefresh()
    }

    private val items = mutableListOf<MultiItemEntity>()

    fun initRecyclerAndRefresh() {
        val model = PagingModel<Any, Any>()
        model.pageSize = getPageSize()
        model.pageNo = getPageNumber()
        ApiServiceFactory.create(this).pageDoctors(model, object :
                RestCallback<AllDoctorInfoVideoList>() {
            override fun onSuccess(obj: AllDoctorInfoVideoList?) {
                handleList(obj)
            }

            override fun onFailure(code: String?, msg: String?) {
                // Any failed page shows the retry view; onRetry then reruns the same request.
                Logger.d("${javaClass.name}  $msg")
                getLoadingAndRetryManager()?.showRetry()
            }

            fun handleList(list: AllDoctorInfoVideoList?) {
                // Content is shown before parsing, so an empty response still leaves the list
                // visible, just with no rows.
                getLoadingAndRetryManager()?.showContent()
                list?.records?.let {
                    if (it.size > 0) {
                        val result = mutableListOf<MultiItemEntity>()
                        it.forEach { item ->
                            val mb = MultiItemBean<Any>()
                            mb.dto = item
                            result.add(mb)
                        }
                        // The total passed on is the response's size field; empty or missing
                        // records pass an empty list with total 0.
                        updateList(result, list.size)
                    } else {
                        updateList(ArrayList(), 0)
                    }
                } ?: updateList(ArrayList(), 0)
            }
        })
    }

    private fun updateList(list: MutableList<MultiItemEntity>?, total: Int?) {
        // A null list becomes empty, so setResultData never receives null; total may still be
        // null.
        setResultData(list ?: ArrayList(), total)
    }

    private fun closeOnBack(view: View) {
        finish()
    }

    override fun onInitData() {
    }

    override fun getLoadingLayoutRes(): Int {
        return R.layout.operation_layout_doctor_data_loadding

    }

    override fun onRetry() {
        initRecyclerAndRefresh()
    }
}
