/*
 * Shows a paged list of disease cases for one category, with pull-to-refresh and load-more.
 * newInstance puts the category in the arguments, initView reads it back and wires the refresh
 * layout, adapter and retry view, and initData asks for page 1. Every request goes through
 * requestPage, which builds the paging body from the category and currentPage. Its callback
 * replaces items on page 1 and appends on later pages, then updates currentPage and the retry
 * view.
 */
package com.velvivio.zcbproject.operation.ui.diagnosis

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.zalritra.restlib.RestCallback
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.velvivio.lbpet.base.CommBaseFragment
import com.velvivio.lbpet.base.city.decoration.ColorDividerDecoration
import com.velvivio.lbpet.base.dto.DiseaseCaseDTO
import com.velvivio.lbpet.base.dto.DiseaseCategoryDTO
import com.velvivio.lbpet.base.dto.PageDto
import com.velvivio.lbpet.base.model.DiseaseConditionModel
import com.velvivio.lbpet.base.model.PagingModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.base.BaseRetryViewLayouts
import com.velvivio.zcbproject.operation.ui.adapter.SimilarDiseaseListAdapter
import com.velvivio.zcj_common_libs.common.extensions.click
import com.velvivio.zcj_common_libs.widgets.retryview.RetryView
import kotlinx.android.synthetic.main.operation_fragment_similar_disease.*

class SimilarDiseaseListFragment: CommBaseFragment(), OnLoadMoreListener, OnRefreshListener {

    var category: DiseaseCategoryDTO? = null

    private var retryView: RetryView? = null
    // Number of the last page loaded, taken from the server's reply; 0 before any success.
    protected var currentPage = 0;
    private var pageSize = 10;

    // Handed to the adapter; the callbacks change it in place and then call notifyDataSetChanged.
    private val items = mutableListOf<DiseaseCaseDTO>()
    private lateinit var mAdapter: SimilarDiseaseListAdapter

    companion object {
        fun newInstance(category: DiseaseCategoryDTO?): SimilarDiseaseListFragment {
            val args = Bundle()
            // The key must match the one read in initView.
            args.putSerializable("key_category", category)
            val fragment = SimilarDiseaseListFragment()
            fragment.setArguments(args)
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.operation_fragment_similar_disease

    override fun initView() {
        arguments?.apply {
            category = getSerializable("key_category") as DiseaseCategoryDTO?
        }
        subRefreshlayout.setOnLoadMoreListener(this as OnLoadMoreListener)
        subRefreshlayout.setOnRefreshListener(this as OnRefreshListener)

        rvSimilarDisease.layoutManager = LinearLayoutManager(activity)
        // Unchecked cast, since the adapter takes a MutableList<Any?>.
        mAdapter = SimilarDiseaseListAdapter(@Suppress("UNCHECKED_CAST") (items as MutableList<Any?>))
        rvSimilarDisease.adapter = mAdapter
        rvSimilarDisease.addItemDecoration(ColorDividerDecoration(activity, R.color.transparent, 8f))
        // The position indexes straight into items; the case id is converted to Int for the detail
        // screen.
        mAdapter.setOnItemClickListener       { _, _, position ->
            OperationRouter.openDiseaseDetail(activity, items.get(position).id.toInt())
        }

        // The retry view covers the refresh layout; tapping llAction calls initData again, which
        // reloads page 1.
        retryView = RetryView.attach(subRefreshlayout, object : BaseRetryViewLayouts() {
            override fun onBindView(view: View?) {
                view?.findViewById<View>(R.id.llAction)?.let { action ->
                    action.click { initData() }
                }
            }
        })
        retryView?.showLoading()
    }

    override fun initData() {
        // With no RefreshLayout passed, a successful first load finishes no refresh, and a failed
        // one finishes nothing.
        requestPage(true, null)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout){
        requestPage(false, refreshLayout)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Stops when the fragment is not attached to an activity.
        activity?:return
        rvSimilarDisease.scrollToPosition(0)
        requestPage(true, refreshLayout)
    }

    private fun requestPage(isRefresh: Boolean, refreshLayout: RefreshLayout?) {
        val body = PagingModel<DiseaseConditionModel, Void>()
        body.condition = DiseaseConditionModel()
        // A missing category sends categoryId 0.
        body.condition?.categoryId = category?.id ?: 0
        body.pageSize = pageSize
        if (isRefresh) {
            body.pageNo = 1
        } else {
            // Example: with currentPage 0 load-more asks for page 1; after page 2 loads
            // currentPage is 2 and the next request is page 3.
            if(currentPage < 0){
                currentPage = 1
            }
            body.pageNo = currentPage + 1
        }
        // The loading view shows only when the list is empty, so items already shown stay visible
        // during refresh or load-more.
        if(items.isEmpty()){
            retryView?.showLoading()
        }
        ApiServiceFactory.create(activity).pageDiseaseCases(body, object : RestCallback<PageDto<DiseaseCaseDTO>>() {
            override fun onSuccess(page: PageDto<DiseaseCaseDTO>?) {
                if (page != null) {
                    // A page numbered 1 replaces the list, whichever path asked for it.
                    if (page.pageNo == 1) {
                        items.clear()
                        items.addAll(page.content)
                        mAdapter.notifyDataSetChanged()
                        refreshLayout?.finishRefresh(true)
                        subRefreshlayout?.resetNoMoreData()
                    } else {
                        items.addAll(page.content)
                        mAdapter.notifyDataSetChanged()
                        // The last argument marks no more data when the returned page is empty.
                        subRefreshlayout?.finishLoadMore(200, true, page.content.isEmpty())
                    }
                    if(items.isEmpty()){
                        retryView?.showEmpty()
                    }else{
                        retryView?.showContent()
                    }
                    // currentPage follows the page number the server returns, not the one
                    // requested.
                    currentPage = page.pageNo
                } else {
                    // A null page is treated as the end of the data.
                    refreshLayout?.finishRefresh(true)
                    subRefreshlayout?.finishLoadMoreWithNoMoreData()
                    if(items.isEmpty()){
                        retryView?.showEmpty()
                    }
                }
            }

            override fun onFailure(errorCode: String?, errorDesc: String?) {
                super.onFailure(errorCode, errorDesc)
                // The error view is shown only when no items are loaded; otherwise the existing
                // list stays.
                if (isRefresh) {
                    refreshLayout?.finishRefresh(false)
                } else {
                    refreshLayout?.finishLoadMore(false)
                }
                if(items.isEmpty()){
                    retryView?.showError()
                }
            }

            })
    }
}
