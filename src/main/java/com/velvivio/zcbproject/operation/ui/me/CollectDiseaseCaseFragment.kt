/*
 * Lists collected disease cases (request optType 3) in a vertical list with pull-to-refresh and
 * load-more. Here pageNo records the last page the server returned: loadPage asks for page 1 on
 * refresh or pageNo + 1 on load-more, and pageNo changes only after a non-null result, so failures
 * need no rollback. Each returned ContentBean contributes only its diseaseCaseDTO, and beans
 * without one are skipped. Tapping a row opens the disease detail for that case's id.
 */
package com.velvivio.zcbproject.operation.ui.me

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.zalritra.restlib.RestCallback
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.velvivio.lbpet.base.CommBaseFragment
import com.velvivio.lbpet.base.dto.DiseaseCaseDTO
import com.velvivio.lbpet.base.dto.MyCollectDto
import com.velvivio.lbpet.base.dto.PageDto
import com.velvivio.lbpet.base.model.CollectListModel
import com.velvivio.lbpet.base.model.PagingModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.SimilarDiseaseListAdapter

class CollectDiseaseCaseFragment : CommBaseFragment(), OnRefreshLoadMoreListener {

    /**
     * Last page number received, copied from result.pageNo in loadPage.
     */
    private var pageNo = 1
    private val pageSize = 10
    var adapter: SimilarDiseaseListAdapter? = null
        private set
    val items: MutableList<DiseaseCaseDTO> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.operation_fragment_disease_case_collect
    }

    override fun initView() {
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshLoadMoreListener(this)
        onDataLoaded(view?.findViewById(R.id.smartRefreshLayout))
        // The cast hands the adapter this same list, so in-place changes made in loadPage appear
        // after notifyDataSetChanged.
        adapter = SimilarDiseaseListAdapter(items as MutableList<Any?>)
        val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycleView).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recycleView).adapter = adapter
        adapter?.bindToRecyclerView(view?.findViewById(R.id.recycleView))
        adapter?.setEmptyView(R.layout.empty_my_collect)
        // position indexes items; the case id is converted to Int for the router.
        adapter?.setOnItemClickListener { adapter, _, position ->
            OperationRouter.openDiseaseDetail(activity, items[position].getId().toInt()) }
    }

    override fun initData() {
        // The first load passes no refresh layout, so the finish calls in the callbacks are
        // skipped through the safe calls.
        loadPage(true, null)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        loadPage(false, refreshLayout)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadPage(true, refreshLayout)
    }

    private fun loadPage(isRefresh: Boolean, refreshLayout: RefreshLayout?) {
        // With no host activity the request is not sent at all.
        if (activity == null) {
            return
        }
        val pagingModel = PagingModel<CollectListModel, Unit>()
        if (isRefresh) {
            pagingModel.pageNo = 1
        } else {
            if (pageNo < 0) pageNo = 1
            // Example: after page 2 was loaded pageNo is 2, so load-more asks for page 3.
            pagingModel.pageNo = pageNo + 1
        }
        pagingModel.pageSize = pageSize
        val collectListModel = CollectListModel()
        collectListModel.optType = 3
        pagingModel.condition = collectListModel
        items.isEmpty()
        ApiServiceFactory.create(context).getCollectList(pagingModel, object : RestCallback<PageDto<MyCollectDto.ContentBean>>() {
            override fun onSuccess(result: PageDto<MyCollectDto.ContentBean>?) {
                if (result != null) {
                    // The branch follows the page number the server reports, not isRefresh, so
                    // page 1 always replaces the list.
                    if (result.pageNo == 1) {
                        items.clear()
                        for (bean in result.content) {
                            // Beans without a disease case are skipped, so a page may add fewer
                            // rows than pageSize.
                            val diseaseCaseDTO = bean.diseaseCaseDTO ?: continue
                            items.add(diseaseCaseDTO)
                        }
                        adapter?.notifyDataSetChanged()
                        refreshLayout?.finishRefresh(true)
                    } else {
                        for (bean in result.content) {
                            val diseaseCaseDTO = bean.diseaseCaseDTO ?: continue
                            items.add(diseaseCaseDTO)
                        }
                        adapter?.notifyDataSetChanged()
                        // Finishes after 200 ms as a success, and marks no more data when the
                        // page's content list is empty.
                        refreshLayout?.finishLoadMore(200, true, result.content.isEmpty())
                    }
                    items.isEmpty()
                    // Recorded only here, so a failed or null response leaves the next load-more
                    // requesting the same page.
                    pageNo = result.pageNo
                } else if (isRefresh) {
                    refreshLayout?.finishRefresh(false)
                } else {
                    refreshLayout?.finishLoadMoreWithNoMoreData()
                }
            }

            override fun onError(errorCode: String?, errorMsg: String?) {
                super.onError(errorCode, errorMsg)
                // On failure only the layout state is ended; items and pageNo are left unchanged.
                if (isRefresh) refreshLayout?.finishRefresh(false) else refreshLayout?.finishLoadMore(false)
            }
        })
    }

    companion object {
        fun newInstance(): Fragment {
            return CollectDiseaseCaseFragment()
        }
    }
}
