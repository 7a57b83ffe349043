/*
 * Shows a pull-to-refresh list of policy and news items, where the SmartRefreshLayout refresh and
 * load-more callbacks drive loadPolicies through the shared pageNo counter. Rows live in dataList
 * and are drawn by a MultiItemTypeAdapter whose three delegates choose a layout from each row's
 * itemType: 1 for a headline card, 2 for a header row and 3 for a news card. Pages after the first
 * are fetched by loadNewsPage, whose callback appends converted news items, steps pageNo back on
 * an empty page or an error, and ends the refresh or load-more animation. Tapping a card opens a
 * detail screen and, 300 ms later, bumps that row's read count locally.
 */
package com.velvivio.zcbproject.operation.ui.person

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.zalritra.restlib.RestCallback
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.dto.HeadlinePagingDto
import com.velvivio.lbpet.base.dto.HeadlinePagingNewsDto
import com.velvivio.lbpet.base.model.NewsConditionModel
import com.velvivio.lbpet.base.model.PagingModel
import com.velvivio.lbpet.base.model.PolicyPagingModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter
import com.zhy.adapter.recyclerview.base.ItemViewDelegate
import com.zhy.adapter.recyclerview.base.ViewHolder
import java.io.Serializable

//政策法规主页面
class PolicyActivity : CommBaseActivity(), OnRefreshLoadMoreListener {
    /**
     * Rows for the adapter. Every change to this list in this class is followed by
     * notifyDataSetChanged, and the click handlers index into it with the position captured at
     * bind time.
     */
    private val dataList: MutableList<HeadlinePagingDto.ContentBean> = ArrayList()
    protected var adapter: MultiItemTypeAdapter<HeadlinePagingDto.ContentBean>? = null
    private var loadingMore = false
    /**
     * Copied from the logged-in user when page 1 is requested, and set as openCityId on the policy
     * condition.
     */
    private var cityId = 0
    private var imageDelegate: ItemViewDelegate<HeadlinePagingDto.ContentBean>? = null
    private var titleDelegate: ItemViewDelegate<HeadlinePagingDto.ContentBean>? = null
    private var contentDelegate: ItemViewDelegate<HeadlinePagingDto.ContentBean>? = null
    /**
     * 1-based page counter shared by refresh, load-more and both response callbacks. Page 1 gets a
     * header row, and any value above 1 sends loadPolicies to the news request.
     */
    private var pageNo: Int = 1
    /**
     * Page size sent with news requests; the page-1 policy model sets its own size of 20.
     */
    private var pageSize: Int = 20

    public override fun getLayoutId(): Int {
        return R.layout.operation_activity_policy
    }

    /**
     * The refresh listener is wired only if the layout contains a SmartRefreshLayout, and the
     * adapter is built after that.
     */
    public override fun initView() {
        val titBar = findViewById<CustomTitleBar>(R.id.titbar)
        titBar.setTitle("政策法规")
        val smartRefresh = findViewById<SmartRefreshLayout?>(R.id.smartRefreshLayout)
        if (smartRefresh != null) {
            smartRefresh.setOnRefreshLoadMoreListener(this)
        }
        initAdapter()
    }

    /**
     * Creates the adapter over dataList and registers three delegates that the adapter asks,
     * through isForViewType, which layout a row uses. The tests for itemType 1, 2 and 3 do not
     * overlap, so each row matches at most one delegate.
     */
    fun initAdapter() {
        adapter = MultiItemTypeAdapter(this, dataList)
        imageDelegate = object : ItemViewDelegate<HeadlinePagingDto.ContentBean> {
            override fun getItemViewLayoutId(): Int {
                return R.layout.item_security_layout
            }

            // Fills a headline card. The share-count view is hidden even though its text is set,
            // and the click handler reads dataList[pos] rather than bean.
            override fun convert(holder: ViewHolder, bean: HeadlinePagingDto.ContentBean?, pos: Int) {
                val ivItem = holder.getView<ImageView>(R.id.iv_item_img)
                val tvTitle = holder.getView<TextView>(R.id.tv_security_title)
                val tvContent = holder.getView<TextView>(R.id.tv_security_content)
                val tvRead = holder.getView<TextView>(R.id.tv_read_count)
                val tvForward = holder.getView<TextView>(R.id.tv_share_count)
                val rl_root = holder.getView<RelativeLayout>(R.id.rlRoot)
                tvForward.visibility = View.GONE
                if (bean != null) {
                    ImageLoader.getInstance().load(this@PolicyActivity, ivItem, bean.coverId)
                    tvTitle.text = bean.title
                    tvContent.text = bean.author
                    tvRead.text = "阅读 " + bean.readCount
                    tvForward.text = "转发" + bean.forwardCount
                }
                // On tap, opens the headline detail for the row at pos, then posts
                // refreshReadCount 300 ms later on a Handler bound to the looper of the thread
                // handling the click.
                ViewClickUtils.click(rl_root) {
                    val bundle = Bundle()
                    bundle.putString("title_name", dataList[pos].title)
                    bundle.putInt("headline_id", dataList[pos].id.toInt())
                    bundle.putSerializable("headline_dao", dataList[pos] as Serializable)
                    bundle.putBoolean("is_policy", true)
                    OperationRouter.openHeadlineDetail(this@PolicyActivity, dataList[pos].title, dataList[pos].id.toInt(), dataList[pos], true)
                    val handler = Handler()
                    handler.postDelayed({ refreshReadCount(pos) }, 300)
                }
            }

            override fun isForViewType(bean: HeadlinePagingDto.ContentBean?, pos: Int): Boolean {
                // For a null bean, null == 1 is false, so this delegate never claims a null row;
                // the other two delegates test the same way.
                return bean?.itemType == 1
            }
        }
        // Header row for itemType 2. Its layout needs no data, so convert leaves the view as
        // inflated.
        titleDelegate = object : ItemViewDelegate<HeadlinePagingDto.ContentBean> {
            override fun getItemViewLayoutId(): Int {
                return R.layout.operation_security_title
            }

            override fun convert(holder: ViewHolder?, bean: HeadlinePagingDto.ContentBean?, pos: Int) {

            }

            override fun isForViewType(bean: HeadlinePagingDto.ContentBean?, pos: Int): Boolean {
                return bean?.itemType == 2
            }
        }
        contentDelegate = object : ItemViewDelegate<HeadlinePagingDto.ContentBean> {
            override fun getItemViewLayoutId(): Int {
                return R.layout.item_security_layout
            }

            // Fills a news card from a converted item. Unlike the headline card, it loads the
            // cover with a fallback error image and sends taps through openDetail.
            override fun convert(holder: ViewHolder, contentBean: HeadlinePagingDto.ContentBean, pos: Int) {
                val ivItem = holder.getView<ImageView>(R.id.iv_item_img)
                val tvTitle = holder.getView<TextView>(R.id.tv_security_title)
                val tvContent = holder.getView<TextView>(R.id.tv_security_content)
                val tvRead = holder.getView<TextView>(R.id.tv_read_count)
                val tvForward = holder.getView<TextView>(R.id.tv_share_count)
                val rl_root = holder.getView<RelativeLayout>(R.id.rlRoot)
                tvForward.visibility = View.GONE
                ImageLoader.getInstance().loadWithError(holder.itemView.context, ivItem, contentBean.coverId, R.mipmap.common_new_default_error)
                tvTitle.text = contentBean.title
                tvContent.text = contentBean.author
                tvRead.text = "阅读 " + contentBean.readCount
                rl_root.setOnClickListener { v: View? -> openDetail(pos, v) }
            }

            override fun isForViewType(bean: HeadlinePagingDto.ContentBean?, pos: Int): Boolean {
                return bean?.itemType == 3
            }
        }
        adapter?.addItemViewDelegate(imageDelegate)
        adapter?.addItemViewDelegate(titleDelegate)
        adapter?.addItemViewDelegate(contentDelegate)
        findViewById<RecyclerView>(R.id.recycleView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycleView).adapter = adapter
    }

    /**
     * resetState has an empty body, so this only starts the first load with whatever pageNo
     * currently holds.
     */
    override fun initData() {
        resetState()
        loadPolicies()
    }

    /**
     * Advances the page before loading, and the callbacks in loadNewsPage step it back on failure
     * or an empty page. For example, pageNo goes from 3 to 4; if the response is empty it returns
     * to 3 and load-more is marked as having no more data.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        loadingMore = true
        pageNo++
        loadPolicies()
    }

    /**
     * Restarts at page 1, which loadPolicies handles in its policy branch rather than the news
     * request.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNo = 1
        loadingMore = false
        loadPolicies()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Requests the news page for pageNo and pageSize, filtered by the logged-in user's cityId, and
     * hands the reply to onNewsFeedback.
     */
    private fun loadNewsPage() {
        val model = PagingModel<NewsConditionModel, Unit>()
        model.pageSize = pageSize
        model.pageNo = pageNo
        val condition = NewsConditionModel()
        condition.cityId = LocalData.getLoginUser().cityId
        model.condition = condition
        ApiServiceFactory.create(this).pageRecentNews(model, object : RestCallback<HeadlinePagingNewsDto>() {
            override fun onSuccess(dto: HeadlinePagingNewsDto?) {
                onNewsFeedback(dto)
            }

            // Undoes the increment made by onLoadMore, never going below 1, and ends load-more as
            // failed; the refresh animation is not finished here.
            override fun onError(errorEn: String?, errorZh: String?) {
                if (pageNo > 1) {
                    pageNo--
                }
                findViewById<SmartRefreshLayout?>(R.id.smartRefreshLayout)?.finishLoadMore(false)
            }

            private fun onNewsFeedback(dto: HeadlinePagingNewsDto?) {
                val contentBeans: List<HeadlinePagingDto.ContentBean>
                // A null dto, null content and an empty list are all treated as no data.
                if (dto != null && dto.content != null && dto.content.size > 0) {
                    findViewById<RecyclerView>(R.id.recycleView).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_none_container).visibility = View.GONE
                    contentBeans = dto.content.map { toHeadlineItem(it) }

                    // On page 1 a blank itemType 2 row goes first, so the header delegate draws it
                    // above the news cards. The rows are appended after whatever dataList already
                    // holds.
                    if (pageNo == 1) {
                        dataList.add(
                            HeadlinePagingDto.ContentBean().also { it.itemType = 2 })
                        dataList.addAll(contentBeans)
                        adapter?.notifyDataSetChanged()
                        val smartRefresh = findViewById<SmartRefreshLayout?>(R.id.smartRefreshLayout)
                        if (smartRefresh != null) {
                            smartRefresh.finishRefresh(true)
                        }
                    } else {
                        dataList.addAll(contentBeans)
                        val smartRefresh = findViewById<SmartRefreshLayout?>(R.id.smartRefreshLayout)
                        if (smartRefresh != null) {
                            smartRefresh.finishLoadMore(true)
                        }
                        adapter?.notifyDataSetChanged()
                    }
                } else if (pageNo == 1) {
                    dataList.clear()
                    findViewById<RecyclerView>(R.id.recycleView).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_none_container).visibility = View.VISIBLE
                    adapter?.notifyDataSetChanged()
                    val smartRefresh = findViewById<SmartRefreshLayout?>(R.id.smartRefreshLayout)
                    if (smartRefresh != null) {
                        smartRefresh.finishRefresh(true)
                    }
                } else {
                    // Empty later page: that page does not exist, so pageNo goes back one, and
                    // finishLoadMore is called with no delay, success true and noMoreData true.
                    pageNo--
                    val smartRefresh = findViewById<SmartRefreshLayout?>(R.id.smartRefreshLayout)
                    if (smartRefresh != null) {
                        smartRefresh.finishLoadMore(0, true, true)
                    }
                }
            }
        })
    }

    //将HeadlinePagingNewsDto.ContentBean转换为HeadlinePagingDto.ContentBean
    private fun toHeadlineItem(bean: HeadlinePagingNewsDto.ContentBean?): HeadlinePagingDto.ContentBean {
        // A null input still yields an item: title, author and coverId stay null, id and readCount
        // fall back to 0, and itemType is always 3 so contentDelegate draws it. The small cover
        // URL goes into coverId, which the delegates pass to ImageLoader.
        val item = HeadlinePagingDto.ContentBean()
        item.title = bean?.title
        item.id = bean?.id ?: 0
        item.author = bean?.author
        item.readCount = bean?.readCount ?: 0
        item.coverId = bean?.coverUrlSmall
        item.itemType = 3
        return item
    }

    /**
     * 加载政策法规
     */
    private fun loadPolicies() {
        // Pages above 1 go to the news request. Page 1 takes the branch below, which builds a
        // PolicyPagingModel for page 1 and size 20, filtered by the user's city.
        if (pageNo > 1) {
            loadNewsPage()
            return
        } else {
            cityId = LocalData.getLoginUser().cityId
            val model = PolicyPagingModel()
            model.pageNo = 1
            model.pageSize = 20
            val condition = PolicyPagingModel.ConditionBean()
            condition.openCityId = cityId
            model.condition = condition
        }
    }

    /**
     * Adds 1 to the stored read count of the row at position and redraws the whole list. The new
     * count exists only in this list.
     */
    private fun refreshReadCount(position: Int) {
        val bean = dataList[position]
        bean.readCount = dataList[position].readCount + 1
        // 在这里更新UI，因为这是在主线程中执行的
        adapter!!.notifyDataSetChanged() // 通知适配器更新数据

    }

    /**
     * Used by news cards. It applies the same delayed read-count bump of 300 ms as the headline
     * card click.
     */
    private fun openDetail(pos: Int, v: View?) {
        OperationRouter.openArticleDetail(dataList[pos].id.toInt(), this)
        val handler = Handler()
        handler.postDelayed({ refreshReadCount(pos) }, 300)
    }

    private fun resetState() {}
}
