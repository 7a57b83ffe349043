/*
 * Lists pet-behavior articles of one category, with pull-to-refresh and load-more by pull only.
 * ARouter fills category from the "catid" extra in initView. initData then sets the title from the
 * matching RegionUrls.cityCodes entry, wires item clicks to the article detail screen and loads
 * page 1. loadData sets the page and category on the shared PetbehaviorModel, and then
 * BehaviorCallback writes the results into the activity's items, adapter, refresh layout and retry
 * view. addItems wraps each PetBehaviorItem in an IndexReCommenMultiBean whose item type depends
 * on whether the item has images.
 */
package com.velvivio.zcbproject.operation.ui.article

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.zalritra.restlib.RestCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.bean.IndexReCommenMultiBean
import com.velvivio.lbpet.base.bean.PetBehaviorBean
import com.velvivio.lbpet.base.bean.PetBehaviorItem
import com.velvivio.lbpet.base.config.RegionUrls
import com.velvivio.lbpet.base.model.PetbehaviorModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.DogBehaviorAdapter
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation/petbehavior")
class PetbehaviorActivity : CommBaseActivity(), OnRefreshLoadMoreListener {

    @JvmField
    var category = 0
    lateinit var adapter: DogBehaviorAdapter
    val petbehaviorModel = PetbehaviorModel()
    private var page = 1
    /**
     * The adapter uses this same list, so the callback's clear and addItems change what is shown.
     */
    val items: MutableList<IndexReCommenMultiBean> = ArrayList()


    override fun getLayoutId(): Int {
        return R.layout.operation_activity_petbehavior_layout
    }

    override fun initView() {
        ARouter.getInstance().inject(this)
        // The retry view wraps the refresh layout. start() keeps it in its starting state until
        // the callback calls showContent or showError.
        setRetryView(findViewById(R.id.freshlayout))
        petbehaviorModel.pageSize = 20
        retryView.start()
        adapter = DogBehaviorAdapter(this, items)
        findViewById<RecyclerView>(R.id.recycleview).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycleview)
            .adapter = adapter
        // BaseQuickAdapter inflates a layout-id empty view against its bound RecyclerView, so
        // binding must happen before setEmptyView.
        adapter.bindToRecyclerView(findViewById(R.id.recycleview))

        adapter.setEmptyView(R.layout.base_empty)
        findViewById<SmartRefreshLayout>(R.id.freshlayout)
            .setOnRefreshListener { }
        findViewById<SmartRefreshLayout>(R.id.freshlayout)
            .setOnLoadMoreListener { }
        // This combined listener replaces the two empty lambdas set just above, so refresh goes to
        // onRefresh and load-more goes to onLoadMore.
        findViewById<SmartRefreshLayout>(R.id.freshlayout)
            .setOnRefreshLoadMoreListener(this)
        // With auto load-more off, the next page loads only when the user pulls up.
        findViewById<SmartRefreshLayout>(R.id.freshlayout)
            .setEnableAutoLoadMore(false)
        findViewById<CustomTitleBar>(R.id.custom).setBack {
            finish()
        }
        findViewById<RecyclerView>(R.id.recycleview)
            .addOnItemTouchListener(ItemChildClickListener())
    }


    override fun initData() {
        // category is matched against the first three entries of RegionUrls.cityCodes. Any other
        // value leaves the title unchanged.
        if (category == RegionUrls.cityCodes[0]) {
            findViewById<CustomTitleBar>(R.id.custom).setTitle("饲养护理")
        } else if (category == RegionUrls.cityCodes[1]) {
            findViewById<CustomTitleBar>(R.id.custom).setTitle("狗狗疾病")
        } else if (category == RegionUrls.cityCodes[2]) {
            findViewById<CustomTitleBar>(R.id.custom).setTitle("狗狗训练")
        }
        // position indexes items directly, so items must stay in step with what the adapter shows.
        adapter.setOnItemClickListener { adapter1, view, position ->
            OperationRouter.openArticleDetail(
                items[position].petBehaviorItem.id,
                this@PetbehaviorActivity
            )
        }
        // The adapter used here is set in initView, which the base class runs before initData.
        loadData(true)
    }

    /**
     * A refresh resets to page 1, and load-more goes one page further. The catid condition is
     * rewritten on every call.
     */
    fun loadData(refresh: Boolean) {
        if (refresh) {
            petbehaviorModel.pageNo = 1
        } else {
            petbehaviorModel.pageNo = petbehaviorModel.pageNo + 1
        }
        petbehaviorModel.condition["catid"] = category
        ApiServiceFactory.create(this).getPetBehaviorList(petbehaviorModel, BehaviorCallback(refresh, this))
    }

    class BehaviorCallback(private val refresh: Boolean, private val activity: PetbehaviorActivity) :
        RestCallback<PetBehaviorBean>() {
        override fun onSuccess(t: PetBehaviorBean) {
            activity.retryView.showContent()
            // A refresh clears items even when the new page is empty, so the adapter then shows
            // its empty view and the refresh is reported as unsuccessful.
            if (refresh) {
                activity.items.clear()
                if (t.content.isEmpty()) {
                    activity.findViewById<SmartRefreshLayout>(R.id.freshlayout)
                        .finishRefresh(false)
                } else {
                    activity.addItems(t.content)
                    activity.findViewById<SmartRefreshLayout>(R.id.freshlayout)
                        .finishRefresh(true)
                }
            } else {
                // An empty later page puts the footer into its no-more-data state.
                if (t.content.isEmpty()) {
                    activity.findViewById<SmartRefreshLayout>(R.id.freshlayout)
                        .finishLoadMoreWithNoMoreData()
                } else {
                    activity.addItems(t.content)
                    activity.findViewById<SmartRefreshLayout>(R.id.freshlayout)
                        .finishLoadMore(true)
                }
            }
            activity.adapter.notifyDataSetChanged()
        }

        override fun onFailure(errorCode: String?, errorMessage: String?) {
            super.onFailure(errorCode, errorMessage)
            // A failed load-more rolls pageNo back so the next pull retries the same page. A
            // failed refresh shows the error view only when nothing is listed.
            if (!refresh) {
                activity.petbehaviorModel.pageNo = activity.petbehaviorModel.pageNo - 1
                activity.findViewById<SmartRefreshLayout>(R.id.freshlayout)
                    .finishLoadMore(false)
            } else {
                if (activity.items.size == 0) {
                    activity.retryView.showError()
                }
            }
            activity.findViewById<SmartRefreshLayout>(R.id.freshlayout)
                .finishRefresh(false)
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadData(true)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        loadData(false)
    }

    class ItemChildClickListener : com.chad.library.adapter.base.listener.OnItemChildClickListener() {
        override fun onSimpleItemChildClick(
            adapter: BaseQuickAdapter<*, *>?,
            view: View?,
            position: Int
        ) {
        }

        override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
            view?.apply {
                when (id) {
                    R.id.rootView -> {

                    }
                }
            }
        }
    }

    /**
     * Appends without clearing, one wrapper per item. A non-null, non-empty imageList selects
     * recommen_ThridImg, and otherwise recommen_OneImg is used. Example: image lists of size 2, 0
     * and null give ThridImg, OneImg, OneImg.
     */
    fun addItems(t: List<PetBehaviorItem>) {
        val size = t.size
        if (size > 0) {
            var i = 0
            while (true) {
                val next = i + 1
                val indexReCommenMultiBean =
                    IndexReCommenMultiBean()
                if (t[i].imageList != null && t[i].imageList.size > 0) {
                    indexReCommenMultiBean.setData(
                        IndexReCommenMultiBean.recommen_ThridImg)
                } else {
                    indexReCommenMultiBean.setData(
                        IndexReCommenMultiBean.recommen_OneImg)
                }
                indexReCommenMultiBean.petBehaviorItem = t[i]
                items.add(indexReCommenMultiBean)
                // The size > 0 check above keeps t[0] valid, and the loop stops right after the
                // last index.
                if (next >= size) {
                    return
                }
                i = next
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
