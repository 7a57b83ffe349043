/*
 * Shows a paged list of pet foods for one category; the category id and title arrive as
 * ARouter-injected extras. onShow injects the extras, builds the adapter over contentList and
 * starts the first load, while onInitData wires the search bar and item clicks. Pull-to-refresh
 * resets pageNo to 1, load-more advances it, and loadData sends the current page with a
 * FoodListCallback. The callback replaces or appends contentList, which the adapter reads
 * directly, and steps pageNo back when a load-more fails.
 */
package com.velvivio.zcbproject.operation.ui.foodrecomment

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.zalritra.restlib.RestCallback

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.bean.PetFoodDeatilInfoBeanList
import com.velvivio.lbpet.base.model.PetFoodCategoryIdModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.FoodSearchAdapter

import kotlinx.android.synthetic.main.operation_activity_foodtype_layout.*
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation//app/pet/foodtype")
class FoodTypeActivity : CommBaseActivity(), OnRefreshListener, OnRefreshLoadMoreListener {

    var adapter: FoodSearchAdapter? = null
        private set
    /**
     * 列表数据集合
     */
    val contentList: MutableList<PetFoodDeatilInfoBeanList.Content> = mutableListOf()
    /**
     * Filled by ARouter.inject in onShow from the extra named title, so it is only meaningful
     * after that call.
     */
    @Autowired
    @JvmField
    var title = ""
    /**
     * Injected from the extra named "id"; sent as the category filter on every page request.
     */
    @Autowired(name = "id")
    @JvmField
    var categoryId = 0
    /**
     * One-based page index: onRefresh resets it, onLoadMore increments it before requesting, and a
     * failed load-more decrements it again.
     */
    private var pageNo = 1

    override fun getLayoutId(): Int {
        return R.layout.operation_activity_foodtype_layout
    }

    override fun onShow() {
        ARouter.getInstance().inject(this)
        titleBar.setTitle(title)
        titleBar.init()
        adapter = FoodSearchAdapter(this, contentList)
        recycleview.layoutManager = LinearLayoutManager(this)
        recycleview.adapter = adapter
        refreshLayout.setOnRefreshLoadMoreListener(this)
        loadData(true)
    }

    override fun onInitData() {
        linearSearch.setOnClickListener {
            openSearch(it)
        }
        adapter?.setOnItemClickListener { _, position1, position ->
            openFoodDetail(position1, position)
        }
    }

    /**
     * 打开搜索
     */
    private fun openSearch(v:View) {
        OperationRouter.openFoodSearch(this)
    }

    /**
     * 打开详情
     */
    private fun openFoodDetail(position1: Int, position: Int) {
        // Positions outside contentList are ignored instead of indexing past the list.
        if (position >= 0 && position < contentList.size) {
            // 开启详情
            OperationRouter.openFoodDetail(contentList[position].id.toInt(), this)
        }
    }

    /**
     * The refresh flag chosen by the caller decides whether a successful page replaces the list or
     * is appended to it.
     */
    class FoodListCallback(private val refresh: Boolean, private val activity: FoodTypeActivity) : RestCallback<PetFoodDeatilInfoBeanList>() {
        override fun onSuccess(t: PetFoodDeatilInfoBeanList) {
            handleContent(t)
        }

        private fun handleContent(t: PetFoodDeatilInfoBeanList) {
            if (refresh) {
                activity.refreshLayout.finishRefresh()
                // An empty refresh result leaves the existing items on screen instead of clearing
                // them.
                if (t.content.size > 0) {
                    activity.contentList.clear()
                    activity.contentList.addAll(t.content)
                    activity.adapter!!.notifyDataSetChanged()
                }
            } else {
                // Ends the load-more footer after a 700 ms delay; items are appended and the
                // adapter is notified only when the page has content.
                activity.refreshLayout.finishLoadMore(700)
                if (t.content.size > 0) {
                    activity.contentList.addAll(t.content)
                    activity.adapter!!.notifyDataSetChanged()
                }
            }
        }

        override fun onFailure(errorCode: String, errorMessage: String) {
            super.onFailure(errorCode, errorMessage)
            if (refresh) {
                // Ends the refresh after 500 ms and marks it unsuccessful, without flagging that
                // no more data exists.
                activity.refreshLayout.finishRefresh(500, false, false)
            } else {
                activity.refreshLayout.finishLoadMore()
                // Undoes the increment from onLoadMore so the next load-more asks for the same
                // page again; for example, a failure on page 3 resets pageNo to 2, and the retry
                // requests 3.
                if (activity.pageNo > 1) {
                    activity.pageNo--
                }
            }
            ToastUtils.showToastInternal(errorMessage)
        }
    }

    fun loadData(refresh: Boolean) {
        val query = PetFoodCategoryIdModel()
        query.food_category_id = categoryId
        query.pageNo = pageNo
        query.pageSize = 20
        // The category id goes both into the model field and into the condition map under
        // food_category_id.
        query.condition["food_category_id"] = categoryId
        ApiServiceFactory.create(this).pagePetFoodDetails(query,
            FoodListCallback(refresh,  this)
        )
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNo = 1
        loadData(true)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageNo++
        loadData(false)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
