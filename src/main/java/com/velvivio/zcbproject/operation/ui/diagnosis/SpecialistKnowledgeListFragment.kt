/*
 * Shows a paged list of popular disease entries for one disease category, fetched from the server
 * ten at a time into a RecyclerView inside a pull-to-refresh layout. The category arrives through
 * the arguments built by newInstance and is read in initView, which also wires the refresh
 * listeners, the adapter, item clicks and a retry view. The first load, pull-to-refresh, load-more
 * and the retry button all go through loadPage, which builds a paging request and merges the
 * response into the items list that backs the adapter. The page field keeps the last page number
 * the server returned, so load-more asks for the page after it.
 */
package com.velvivio.zcbproject.operation.ui.diagnosis

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.zalritra.restlib.RestCallback
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.velvivio.lbpet.base.CommBaseFragment
import com.velvivio.lbpet.base.city.decoration.ColorDividerDecoration
import com.velvivio.lbpet.base.dto.DiseaseCategoryDTO
import com.velvivio.lbpet.base.dto.PageDto
import com.velvivio.lbpet.base.dto.PopularPagingDTO
import com.velvivio.lbpet.base.model.DiseaseConditionModel
import com.velvivio.lbpet.base.model.PagingModel
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.base.BaseRetryViewLayouts
import com.velvivio.zcbproject.operation.ui.adapter.SpecialistKnowledgeListAdapter
import com.velvivio.zcbproject.operation.widget.itemview.video.VideoItemEntity
import com.velvivio.zcj_common_libs.common.extensions.setOnClickDelayed
import com.velvivio.zcj_common_libs.widgets.retryview.RetryView

class SpecialistKnowledgeListFragment : CommBaseFragment(), OnLoadMoreListener, OnRefreshListener {

    /**
     * Last page number reported by the server; it is zero before any response arrives.
     */
    protected var page: Int = 0

    lateinit var mAdapter: SpecialistKnowledgeListAdapter
    var category: DiseaseCategoryDTO? = null
    private var retryView: RetryView? = null
    private var pageSize = 10


    override fun getLayoutId(): Int {
        return R.layout.operation_fragment_specialist_knowledge_list
    }

    /**
     * The adapter is given this same list instance in initView, so changes made here show up after
     * notifyDataSetChanged.
     */
    val items: MutableList<MultiItemEntity> = arrayListOf()

    override fun initView() {
        arguments?.let {
            // The key matches the one written by newInstance; if no category is passed, category
            // stays null and loadPage sends category id 0.
            category = it.getSerializable("key_category") as DiseaseCategoryDTO?
        }
        // The fragment implements both listener interfaces, and the casts pick which setter
        // overload receives it.
        view?.findViewById<SmartRefreshLayout>(R.id.subRefreshlayout)!!.setOnLoadMoreListener(this as OnLoadMoreListener).setOnRefreshListener(this as OnRefreshListener)
        view?.findViewById<RecyclerView>(R.id.rvSpecialist)!!.run {
            layoutManager = LinearLayoutManager(getActivity())
            adapter = SpecialistKnowledgeListAdapter(@Suppress("UNCHECKED_CAST") (items as MutableList<Any?>)).also { mAdapter = it }
        }
        view?.findViewById<RecyclerView>(R.id.rvSpecialist)!!.addItemDecoration(ColorDividerDecoration(context, R.color.transparent, 8f))
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            val any = items[position]
            if (any is VideoItemEntity) {
                any?.content?.let {
                    OperationRouter.openDoctorVideoDetail(context, it.id.toIntOrNull() ?: 0, it.doctorId.toInt())
                }
            }
        }
        // The action button of the retry layouts reloads the first page
        retryView = RetryView.attach(view?.findViewById(R.id.subRefreshlayout), object : BaseRetryViewLayouts() {
            override fun onBindView(rootView: View?) {
                rootView?.findViewById<View>(R.id.llAction)?.let { it.setOnClickDelayed(block = { loadData() }) }
            }
        })
        // Shows the loading state before the first page arrives.
        retryView?.start()
    }

    override fun loadData() {
        // Requests page 1 with no refresh layout to finish; the retry button's action also comes
        // here.
        loadPage(true, null)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        loadPage(false, refreshLayout)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        if (activity != null) {
            // Jumps back to the top so the reloaded first page is what the user sees.
            view?.findViewById<RecyclerView>(R.id.rvSpecialist)!!.scrollToPosition(0)
            loadPage(true, refreshLayout)
        }
    }

    private fun loadPage(refresh: Boolean, refreshLayout: RefreshLayout?) {

        val model = PagingModel<DiseaseConditionModel, Void>()
        model.condition = DiseaseConditionModel()
        model.condition?.categoryId = category?.id ?: 0
        model.pageSize = pageSize
        if (refresh) {
            model.pageNo = 1
        } else {
            // The next page is page + 1; for example, after the server returned page 2, load-more
            // asks for page 3.
            if (page < 0) {
                page = 1
            }
            model.pageNo = page + 1
        }

        // The loading state is shown only when nothing is on screen, so rows that are already
        // loaded stay visible while refreshing or loading more.
        if (this.items.isEmpty()) {
            retryView?.start()
        }
        ApiServiceFactory.create(activity).pagePopularDiseases(model, object : RestCallback<PageDto<PopularPagingDTO>>() {
            override fun onSuccess(result: PageDto<PopularPagingDTO>?) {
                onPageLoaded(result)
            }

            private fun onPageLoaded(dto: PageDto<PopularPagingDTO>?) {
                if (dto != null) {

                    val list: MutableList<MultiItemEntity> = arrayListOf()

                    dto.content?.forEach {
                        list.add(SpecialistKnowledgeListAdapter.createEntity(it.businessType, it))
                    }

                    // The branch follows the page number in the response, not the refresh flag:
                    // page 1 replaces all rows and clears the no-more-data mark, while a later
                    // page appends, and an empty later page marks that there is no more data.
                    if (dto.pageNo == 1) {
                        items.clear()
                        items.addAll(list)
                        mAdapter?.notifyDataSetChanged()
                        refreshLayout?.finishRefresh(true)
                        view?.findViewById<SmartRefreshLayout>(R.id.subRefreshlayout)?.resetNoMoreData()
                    } else {
                        items.addAll(list)
                        mAdapter?.notifyDataSetChanged()
                        view?.findViewById<SmartRefreshLayout>(R.id.subRefreshlayout)?.finishLoadMore(200, true, list.isEmpty())
                    }

                    if (items.isEmpty()) {
                        retryView?.showEmpty()
                    } else {
                        retryView?.showContent()
                    }

                    // Later load-more requests count from this page number.
                    page = dto.pageNo

                } else {
                    // A null body ends any refresh and stops further load-more for this list.
                    refreshLayout?.finishRefresh(true)
                    view?.findViewById<SmartRefreshLayout>(R.id.subRefreshlayout)?.finishLoadMoreWithNoMoreData()
                    if (items.isEmpty()) {
                        retryView?.showEmpty()
                    }
                }
            }

            override fun onError(code: String?, msg: String?) {
                super.onError(code, msg)
                refreshLayout?.finishRefresh(false)
                // Both refresh and load-more are closed as failed; the error view replaces the
                // list only when nothing is loaded, so rows already shown remain.
                refreshLayout?.finishLoadMore(false)
                if (items.isEmpty()) {
                    retryView?.showError()
                }
            }
        })
    }

    companion object Factory {
        /**
         * The category is stored under the same key that initView reads.
         */
        fun newInstance(dto: DiseaseCategoryDTO?): SpecialistKnowledgeListFragment {
            val arguments = Bundle()
            arguments.putSerializable("key_category", dto)
            val fragment = SpecialistKnowledgeListFragment()
            fragment.arguments = arguments
            return fragment
        }
    }
}
