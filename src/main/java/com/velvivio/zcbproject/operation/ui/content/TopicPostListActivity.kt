/*
 * Shows the posts of one topic in a two-column staggered grid with paging. The topic title and id
 * come from the launching intent in beforeInit. onViewReady and both paging hooks of
 * ZCBBaseListActivity call loadPosts, which builds a paged query from pageNumber, pageSize,
 * topicId and cityId and passes the mapped results to setListData. createAdapter builds the
 * adapter once and then reuses it, and tapping an item opens its detail screen through
 * OperationRouter. beforeInit sets mContext, and the item decoration and the click handler both
 * read it.
 */
package com.velvivio.zcbproject.operation.ui.content

import android.content.Context
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import cn.zalritra.restlib.RestCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.dto.ContentDto
import com.velvivio.lbpet.base.dto.PageDto
import com.velvivio.lbpet.base.model.LifeContentConditionModel
import com.velvivio.lbpet.base.model.PagingModel
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.widgets.GridSpacingItemDecoration
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.base.ZCBBaseListActivity
import com.velvivio.zcbproject.operation.ui.adapter.ContentListAdapter
import com.velvivio.zcj_common_libs.utils.Logger
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation/topic_post_list")
class TopicPostListActivity : ZCBBaseListActivity() {
    private lateinit var mContext: Context
    private var topicId: Long = 0
    private var cityId: Int = 0

    override fun getLayoutRes(): Int {
        return R.layout.operation_activity_topic_post_list
    }

    override fun beforeInit() {
        mContext = this
        // If the "topic" extra is missing, getStringExtra returns null and Kotlin string
        // concatenation makes the title read "#null".
        findViewById<CustomTitleBar>(R.id.titleBar).setTitle("#" + intent.getStringExtra("topic"))
        // Stays 0 when the launching intent carries no "id" extra, and that 0 is then sent as the
        // topic condition.
        topicId = intent.getLongExtra("id", 0)

    }

    override fun onViewReady() {
        Logger.d("===leon $this")
        // With no item animator, adapter updates from each page load are drawn directly, without
        // change animations.
        getRecyclerView()?.itemAnimator = null
        loadPosts()
    }

    override fun requestFirstPage() {
        loadPosts()
    }

    override fun requestNextPage() {
        loadPosts()
    }

    /**
     * Reads pageNumber at the moment it is called, so the first-page and next-page hooks differ
     * only in the pageNumber value the base class has set before calling.
     */
    private fun loadPosts() {
        val model = PagingModel<LifeContentConditionModel, Void>()

        model.pageNo = pageNumber
        model.pageSize = pageSize

        val conditionModel = LifeContentConditionModel()
        conditionModel.topicId = topicId
        conditionModel.cityId = cityId
        model.condition = conditionModel

        // createAdapter returns the cached adapter, so the loading view appears only while the
        // list is still empty, not when a further page is fetched below posts already shown.
        if (createAdapter().data.size == 0) {
            getLoadingAndRetryManager()?.showLoading()
        }

        ApiServiceFactory.create(this).pageContents(model, object : RestCallback<PageDto<ContentDto>>() {
            override fun onSuccess(o: PageDto<ContentDto>?) {
                val result = o
                var items: MutableList<MultiItemBean<ContentDto>> = ArrayList()
                if (result != null) {
                    result.content?.let {
                        it.forEach {
                            val item = MultiItemBean<ContentDto>()
                            item.dto = it
                            // The adapter picks a layout by itemType: a post with contentType 1
                            // takes its videoDisplayType (for example 2 gives itemType 2), and
                            // every other content type uses 0.
                            if (it.contentType == 1) {
                                item.itemType = it.videoDisplayType
                            } else {
                                item.itemType = 0
                            }
                            items.add(item)
                        }
                    }
                    // The last argument is true only when pageNumber is 1, so the base class can
                    // tell a first page from a following one.
                    setListData(
                        items,
                        result.total,
                        pageNumber == 1
                    )
                } else {
                    // A null response still reaches setListData, with an empty list and total 0,
                    // so the list gets the same call as for an empty page.
                    setListData(
                        items,
                        0,
                        pageNumber == 1
                    )
                }
            }
        })
    }

    override fun createAdapter(): BaseQuickAdapter<MultiItemEntity, BaseViewHolder> {

        // The adapter is created only once and kept in the inherited field; later calls, including
        // the emptiness check in loadPosts, get that same instance back.
        if (adapter == null) {
            adapter =
                ContentListAdapter(
                    ArrayList<MultiItemEntity>(),
                    false
                )

            adapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

                    Log.d("leon", "============position: $position")
                    val data = this@TopicPostListActivity.adapter?.data
                    if (data != null) {
                        // The position is checked against the current data, and only MultiItemBean
                        // entries open a detail screen; a null dto passes null type and id to the
                        // router.
                        if (position >= 0 && position < data.size) {
                            val item = data.get(position)
                            if (item is MultiItemBean<*>) {
                                val dto = item.dto as ContentDto?
                                OperationRouter.openContentLifeDetail(
                                    mContext,
                                    dto?.contentType,
                                    dto?.id
                                )
                            }
                        }
                    }
                }
            })
        }
        return adapter as ContentListAdapter
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        // Two columns laid out vertically, with each item placed under the shorter column by its
        // own height.
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        layoutManager.setGapStrategy(0)
        return layoutManager
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        // mContext is lateinit and is set in beforeInit, so this must run after beforeInit or it
        // throws UninitializedPropertyAccessException.
        return GridSpacingItemDecoration(
            mContext,
            8
        )
    }

}
