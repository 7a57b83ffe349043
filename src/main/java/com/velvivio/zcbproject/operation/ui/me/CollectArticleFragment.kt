/*
 * Lists the user's collected entries with optType 1 as a paged list with pull-to-refresh. onShow
 * registers this fragment as the refresh and load-more listener and builds the adapter over the
 * shared items list. Refresh resets page to 1 and load-more increments it, and then loadData
 * requests 20 entries for that page. The callback either replaces items (page 1) or appends to
 * them, notifies the adapter and ends the refresh or load-more state. A failed or empty later page
 * rolls page back, so the next load-more asks for the same page number again. Tapping a row opens
 * the content detail unless the entry is marked deleted.
 */
package com.velvivio.zcbproject.operation.ui.me

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.velvivio.lbpet.base.CommBaseFragment
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.dto.MyCollectDto
import com.velvivio.lbpet.base.dto.PageDto
import com.velvivio.lbpet.base.model.CollectListModel
import com.velvivio.lbpet.base.model.PagingModel
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.MyCollectArticleListAdapter
import com.velvivio.zcj_common_libs.utils.Logger
import cn.zalritra.restlib.RestCallback

class CollectArticleFragment : CommBaseFragment(), OnRefreshLoadMoreListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId() = R.layout.operation_fragment_content_collect

    /**
     * This is the 1-based page number of the next request. onRefresh and onLoadMore set it before
     * calling loadData, and the callbacks decrement it when a later page fails or comes back
     * empty.
     */
    var page = 1

    var adapter: MyCollectArticleListAdapter? = null
        private set

    override fun onShow() {
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshLoadMoreListener(this)
        onDataLoaded(requireView().findViewById<View>(R.id.smartRefreshLayout))

        // The adapter is given the same items list that loadData fills, which is why the callbacks
        // only need to call notifyDataSetChanged.
        adapter = MyCollectArticleListAdapter(items)
        requireView().findViewById<RecyclerView>(R.id.recycleView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycleView).adapter = adapter
        adapter?.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.recycleView))

        // This layout shows when items is empty, for example after a first page returns no
        // content.
        adapter?.setEmptyView(R.layout.empty_my_collect)
    }

    override fun onInitData() {
        adapter?.setOnItemClickListener { adapter, _, position ->
            Log.d("dev", "============position: $position")
            // The click position is used directly as an index into items, so this relies on the
            // adapter rows matching items one to one.
            val entity = items[position]
            if (entity is MultiItemBean<*>) {
                val contentBean = entity as MultiItemBean<MyCollectDto.ContentBean>
                //已经删除，不跳转了
                if (contentBean.dto?.deleted!!) {
                    Logger.log("已删除，不跳转详情")
                    return@setOnItemClickListener
                }
                OperationRouter.openContentLifeDetailWithPush(
                    context,
                    contentBean.dto?.businessType,
                    contentBean.dto?.businessId?.toLong(),
                    0
                )
            }
        }
    }

    /**
     * Property initializers run during construction, so this list exists before onShow reads it
     * even though it is declared further down.
     */
    val items: MutableList<MultiItemEntity> = ArrayList()

    companion object {
        fun newInstance(): Fragment {
            val fragment = CollectArticleFragment()
            return fragment
        }
    }

    override fun loadData() {
        // The request asks for page "page" with 20 entries per page, with a CollectListModel
        // condition whose optType is 1.
        val pagingModel = PagingModel<CollectListModel, Unit>()
        pagingModel.pageNo = page
        pagingModel.pageSize = 20
        val collectListModel = CollectListModel()
        collectListModel.optType = 1
        pagingModel.condition = collectListModel
        ApiServiceFactory.create(context).getCollectList(pagingModel, object : RestCallback<PageDto<MyCollectDto.ContentBean>>() {
            override fun onError(code: String?, msg: String?) {
                ToastUtils.showToastInternal(msg)
                // On a first-page failure the refresh is still ended so the header stops. On a
                // later page, page is stepped back, for example from 3 to 2, so the next load-more
                // asks for 3 again.
                if (page == 1) {
                    view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishRefresh(true)
                } else {
                    page--
                    view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishLoadMore(false)
                }
            }

            override fun onSuccess(t: PageDto<MyCollectDto.ContentBean>?) {
                // Only a non-null result with at least one content entry counts as data. Anything
                // else falls through to the empty branch below.
                if (t != null && t.content != null && t.content.size > 0) {
                    if (page == 1) {
                        items.clear()
                        t?.content?.forEach {
                            val multiItemBean = MultiItemBean<MyCollectDto.ContentBean>()
                            multiItemBean.dto = it

                            // Entries with three or more images get item type 2 and all others get
                            // type 1, so 2 images give type 1 and 3 images give type 2. The
                            // adapter picks its row layout from this type.
                            if (it.contentImgList != null && it.contentImgList!!.size >= 3) {
                                multiItemBean.itemType = 2
                            } else {
                                multiItemBean.itemType = 1
                            }
                            items.add(multiItemBean)
                        }
                        adapter?.notifyDataSetChanged()
                        view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishRefresh(true)
                    } else {
                        t?.content?.forEach {
                            val multiItemBean = MultiItemBean<MyCollectDto.ContentBean>()
                            multiItemBean.dto = it
                            if (it.contentImgList != null && it.contentImgList!!.size >= 3) {
                                multiItemBean.itemType = 2
                            } else {
                                multiItemBean.itemType = 1
                            }
                            items.add(multiItemBean)
                            view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishLoadMore(true)
                        }
                        adapter?.notifyDataSetChanged()
                    }
                } else {
                    // An empty first page clears the list so the empty view appears. An empty
                    // later page rolls page back and marks the footer as having no more data.
                    if (page == 1) {
                        items.clear()
                        adapter?.notifyDataSetChanged()
                        view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishRefresh(true)
                    } else {
                        page--
                        view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishLoadMoreWithNoMoreData()
                    }
                }
            }
        })
    }


    /**
     * Resetting page before loading makes the success branch clear items instead of appending to
     * them.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        loadData()
    }

    /**
     * page is incremented before the request is made, and it is decremented again in the callback
     * if that page fails or comes back empty.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page++
        loadData()
    }
}
