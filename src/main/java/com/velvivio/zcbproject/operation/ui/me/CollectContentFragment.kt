/*
 * Lists the user's collected content items (request optType 2) in a two-column staggered grid with
 * pull-to-refresh and load-more paging. initView hooks the refresh layout to this fragment and
 * builds the adapter over the shared items list, and initData starts the first load and installs
 * the click handlers. onRefresh and onLoadMore only adjust the pageNo field and call loadData,
 * which reads it, so pageNo is the state tying those callbacks to the request. The callback in
 * loadData wraps each returned ContentBean in a MultiItemBean whose itemType comes from
 * computeItemType, and steps pageNo back when a later page is empty or fails. A row click opens
 * the content detail unless the bean is marked deleted, while the adapter's content-click callback
 * removes the row locally and then asks the server to cancel the collection.
 */
package com.velvivio.zcbproject.operation.ui.me

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import cn.zalritra.restlib.RestCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.velvivio.lbpet.base.CommBaseFragment
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.dto.MyCollectDto
import com.velvivio.lbpet.base.dto.PageDto
import com.velvivio.lbpet.base.model.CollectListModel
import com.velvivio.lbpet.base.model.IdCollectModel
import com.velvivio.lbpet.base.model.PagingModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.lbpet.base.widgets.GridSpacingItemDecoration
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.MyCollectContentListAdapter
import com.velvivio.zcj_common_libs.utils.Logger

class CollectContentFragment : CommBaseFragment(), OnRefreshLoadMoreListener {

    /**
     * Page that loadData will request next. It starts at 1 and is reset to 1 by onRefresh and
     * incremented by onLoadMore before the call; the callbacks decrement it when a later page
     * comes back empty or fails, so the next load-more asks for that page again.
     */
    var pageNo = 1
    var adapter: MyCollectContentListAdapter? = null
        private set
    /**
     * The same list instance is handed to the adapter in initView, and loadData mutates it in
     * place before notifying, so it must not be reassigned.
     */
    val items: MutableList<MultiItemEntity> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.operation_fragment_content_collect
    }

    override fun initView() {
        // Sends pull-down and pull-up gestures to this fragment's onRefresh and onLoadMore.
        view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.setOnRefreshLoadMoreListener(this)
        onDataLoaded(view?.findViewById(R.id.smartRefreshLayout))
        adapter = MyCollectContentListAdapter(items)
        // Two vertical columns; gap strategy 0 turns off the manager's gap handling.
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        layoutManager.setGapStrategy(0)
        layoutManager.invalidateSpanAssignments()
        requireView().findViewById<RecyclerView>(R.id.recycleView).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recycleView).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recycleView).addItemDecoration(GridSpacingItemDecoration(context, 5))
        // The adapter is bound to the list before setEmptyView so the empty layout resource can be
        // inflated against it; the empty view shows whenever items has no rows.
        adapter?.bindToRecyclerView(view?.findViewById(R.id.recycleView))
        adapter?.setEmptyView(R.layout.empty_my_collect)
    }

    override fun initData() {
        loadData()
        // position is used directly as an index into items, which is the adapter's data list.
        adapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
            Log.d("robin", "============position: $position")
            val entity = items[position]
            if (entity is MultiItemBean<*>) {
                // A bean marked deleted only logs; any other bean opens the detail screen.
                val dto = entity.dto as MyCollectDto.ContentBean?
                if (dto?.deleted!!) {
                    Logger.log("已删除，不跳转详情")
                } else {
                    // The last argument is 1 when the content's authorId, as a string, equals the
                    // logged-in user's id, otherwise 0.
                    OperationRouter.openContentLifeDetailWithPush(
                        context, (entity.dto as MyCollectDto.ContentBean?)?.businessType,
                        (entity.dto as MyCollectDto.ContentBean?)?.businessId?.toLong(), if ((entity.dto as MyCollectDto.ContentBean?)?.authorId?.toString() == LocalData.getLoginUser().userId) 1 else 0
                    )
                }
            }
        }
        adapter?.registerListener(object : MyCollectContentListAdapter.OnContentClickListener {
            override fun onContentClick(bean: MyCollectDto.ContentBean, position: Int) {
                // The row is removed before the server answers, and the result of cancelCollect is
                // not checked, so the row stays gone even if the request fails, until the next
                // refresh.
                adapter?.remove(position)
                // The cancel request carries only the bean's businessId and businessType.
                val collectModel = IdCollectModel()
                collectModel.businessId = bean.businessId
                collectModel.businessType = bean.businessType
                ApiServiceFactory.create(activity).cancelCollect(collectModel, object : RestCallback<String>() {
                    override fun onSuccess(result: String?) {}
                })
            }
        })
    }

    // Video items use their display type; image items pick a layout from the first image's orientation.
    private fun computeItemType(contentType: Int, contentImgList: List<MyCollectDto.ContentBean.ContentImgListBean>?, videoDisplayType: Int): Int {
        // 0 is the fallback when no rule sets a type. For example, content type 2 whose first
        // image is 1080x1920 gives 2, a 1920x1080 image gives 1, and a square image or an empty
        // list stays 0. Content type 1 returns videoDisplayType unchanged.
        var itemType = 0
        when (contentType) {
            1 -> {
                itemType = videoDisplayType
            }
            2 -> {
                // Only the first image's size is consulted.
                if (contentImgList != null && contentImgList.size > 0) {
                    if (contentImgList[0].width != contentImgList[0].height) {
                        itemType = if (contentImgList[0].width < contentImgList[0].height) 2 else 1
                    }
                }
            }
            else -> {
            }
        }
        return itemType
    }

    /**
     * Requests page pageNo, 20 items per page, and either replaces items (page 1) or appends to
     * them (later pages), then finishes the matching refresh or load-more state.
     */
    override fun loadData() {
        val pagingModel = PagingModel<CollectListModel, Unit>()
        pagingModel.pageNo = pageNo
        pagingModel.pageSize = 20
        val collectListModel = CollectListModel()
        // optType 2 selects collected content here; the disease case list sends 3 through the same
        // getCollectList call.
        collectListModel.optType = 2
        pagingModel.condition = collectListModel
        ApiServiceFactory.create(context).getCollectList(pagingModel, object : RestCallback<PageDto<MyCollectDto.ContentBean>>() {
            override fun onSuccess(result: PageDto<MyCollectDto.ContentBean>?) {
                // A null result and an empty or null content list are handled the same way.
                if (result == null || result.content == null || result.content.isNullOrEmpty()) {
                    // An empty first page clears the list so the adapter's empty view appears.
                    if (pageNo == 1) {
                        items.clear()
                        adapter?.notifyDataSetChanged()
                        view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishRefresh(true)
                    } else {
                        // Stepping back keeps pageNo on the last page that had data, and the
                        // layout is told there are no more pages.
                        pageNo--
                        view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishLoadMoreWithNoMoreData()
                    }
                } else {
                    // Page 1 replaces everything, so a refresh drops rows loaded from earlier
                    // pages.
                    if (pageNo == 1) {
                        items.clear()
                        for (bean in result.content) {
                            val tmpItem = MultiItemBean<MyCollectDto.ContentBean>()
                            tmpItem.dto = bean
                            tmpItem.itemType = computeItemType(bean.businessType, bean.contentImgList, bean.videoDisplayType)
                            items.add(tmpItem)
                        }
                        adapter?.notifyDataSetChanged()
                        view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishRefresh(true)
                    } else {
                        // Later pages append after the rows already in items.
                        for (bean in result.content) {
                            val tmpItem = MultiItemBean<MyCollectDto.ContentBean>()
                            tmpItem.dto = bean
                            tmpItem.itemType = computeItemType(bean.businessType, bean.contentImgList, bean.videoDisplayType)
                            items.add(tmpItem)
                            view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishLoadMore(true)
                        }
                        adapter?.notifyDataSetChanged()
                    }
                }
            }

            override fun onError(errorCode: String?, errorMsg: String?) {
                ToastUtils.showToastInternal(errorMsg)
                // A failed first page keeps the current rows and ends the refresh animation; a
                // failed later page rolls pageNo back so retrying asks for the same page.
                if (pageNo == 1) {
                    view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishRefresh(true)
                } else {
                    pageNo--
                    view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishLoadMore(false)
                }
            }
        })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Restarts paging from the first page; loadData then clears and refills items.
        pageNo = 1
        loadData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Incremented before the request; loadData undoes this if the page is empty or fails.
        pageNo++
        loadData()
    }

    companion object {
        fun newInstance(): Fragment {
            return CollectContentFragment()
        }
    }
}
