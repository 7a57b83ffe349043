/*
 * A fragment that shows paged search results for a keyword, and falls back to a paged list of
 * recommended course videos when results are missing or short. search() resets the paging state
 * and both lists, then calls loadSearchPage. Its callback turns each result into an entity with
 * SearchResultAdapter.createEntity and appends it to searchItems. When the first page is empty, or
 * the total is under 10 rows, mode becomes 1 and loadRecommendPage fills recommendItems, which
 * showItems hands to the second adapter. The load-more listener calls whichever loader mode
 * selects, while RetryViewHelper switches llContent between loading, error, empty and content
 * views.
 */
package com.velvivio.zcbproject.operation.ui.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.zalritra.restlib.RestCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.velvivio.lbpet.base.CommBaseFragment
import com.velvivio.lbpet.base.config.AppConfig
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.city.decoration.ColorDividerDecoration
import com.velvivio.lbpet.base.dto.DoctorCourseVideoInfoDto
import com.velvivio.lbpet.base.dto.DoctorHotWordSearchLabelDto
import com.velvivio.lbpet.base.dto.SearchResultDto
import com.velvivio.lbpet.base.model.CourseDoctorIdModel
import com.velvivio.lbpet.base.model.PagingModel
import com.velvivio.lbpet.base.model.SearchCondition
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.navigation.NavigationHub.CertRouter
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.SearchResultAdapter
import com.velvivio.zcbproject.operation.ui.doctor.DoctorClassVideoAdapter
import com.velvivio.zcbproject.operation.widget.itemview.video.VideoItemEntity
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import com.velvivio.zcj_common_libs.utils.DensityUtils
import com.velvivio.zcj_common_libs.widgets.flowlayoutview.MyTagFlowLayout
import com.velvivio.zcj_common_libs.widgets.retryview.RetryViewCallback
import com.velvivio.zcj_common_libs.widgets.retryview.RetryViewHelper
import java.util.Locale

/**
 * @Description 搜索结果列表
 */
class ResultListFragment : CommBaseFragment() {

    /**
     * Zero-based count of search pages already loaded. The next request asks for pageIndex + 1,
     * and each non-empty response sets it to the server's pageNumber + 1.
     */
    private var pageIndex = 0
    private var searchAdapter: SearchResultAdapter? = null
    private var recommendAdapter: DoctorClassVideoAdapter? = null
    private var retryView: RetryViewHelper? = null

    /**
     * The term last passed to search(). It is sent with every search page and passed on when a
     * video result is opened.
     */
    private var keyword = ""

    //搜索结果列表
    private var searchItems: MutableList<MultiItemEntity> = ArrayList()

    /**
     * 视图模式：1是推荐模式 2是搜索模式，当搜索没有搜索结果，或者搜搜结果不足10条的时候，默认显示推荐列表，当搜推荐列表的时候，需要调整视图的展示
     */
    private var mode = 2

    //当前页面的搜索条件
    private var indexType = ""

    /**
     * The factory puts indexType into the fragment arguments, where initView reads it back under
     * the same "indexType" key.
     */
    companion object Factory {

        /**
         * indexType搜索类型
         */
        fun newInstance(indexType: String): ResultListFragment {
            val bundle = Bundle()
            bundle.putString("indexType", indexType)
            val fragment = ResultListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.operation_fragment_search_result
    }

    override fun initView() {
        val intent = arguments;
        if (intent != null) {
            // Defaults to an empty string, and loadSearchPage then leaves condition.indexType
            // unset.
            indexType = intent.getString("indexType", "")
        }

        // Load-more calls the loader that mode selects. In mode 1 the recommend page number goes
        // up before the request, and the error handler or an empty later page steps it back. In
        // mode 2 the next page comes from pageIndex. Pull-to-refresh does nothing.
        view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (mode == 1) {
                    recommendPageNo++
                    loadRecommendPage()
                } else {
                    loadSearchPage()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
            }
        })
        initSearchList()
        initRecommendList()
        // Wraps llContent so loading, error and empty layouts can replace it. A tap on the state
        // view reruns the current keyword without resetting pages or lists. The loading view stays
        // until the first response arrives.
        retryView = RetryViewHelper.attach(
            view?.findViewById<LinearLayout>(R.id.llContent),
            object : RetryViewCallback() {
                override fun onBindView(retryView: View) {
                    super.onBindView(retryView)
                    retryView.setOnClickListener {
                        retrySearch()
                    }
                }

                override fun getLoadingLayoutId(): Int {
                    return R.layout.base_loading
                }

                override fun getErrorLayoutId(): Int {
                    return R.layout.base_error_retry
                }

                override fun getEmptyLayoutId(): Int {
                    return R.layout.base_empty
                }


            })
        retryView?.showLoading()
    }

    /**
     * Asks for page pageIndex + 1 again, so after a failed load-more the same page is requested
     * once more.
     */
    private fun retrySearch(){
        loadSearchPage()
    }

    /**
     * 推荐列表
     */
    private var recommendItems: MutableList<MultiItemEntity> = ArrayList()
    /**
     * Item clicks act only on MultiItemBean rows whose dto is a DoctorCourseVideoInfoDto.Bean.
     * They launch CertRouter with that video's id and doctorId.
     */
    private fun initRecommendList() {
        recommendAdapter = DoctorClassVideoAdapter(recommendItems)
        recommendAdapter?.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            if (recommendItems[position] is MultiItemBean<*>) {
                val item = recommendItems[position] as MultiItemBean<DoctorCourseVideoInfoDto.Bean>
                if (item.dto is DoctorCourseVideoInfoDto.Bean) {
                    val bean = item.dto as DoctorCourseVideoInfoDto.Bean
                    CertRouter.launch(activity, bean.id, bean.doctorId)
                }
            }
        })
        view?.findViewById<RecyclerView>(R.id.rvRecommend)?.layoutManager = LinearLayoutManager(activity)
        view?.findViewById<RecyclerView>(R.id.rvRecommend)?.adapter = recommendAdapter
    }

    /**
     * 搜索结果列表
     */
    fun initSearchList() {
        // Clicks act only on VideoItemEntity rows whose content index is "video", compared after
        // lowercasing. Those open CertRouter with the content's intId and the current keyword, and
        // all other index values are ignored.
        searchAdapter = SearchResultAdapter(searchItems as MutableList<Any?>)
        view?.findViewById<RecyclerView>(com.velvivio.zcbproject.operation.R.id.searchRecycleView)?.layoutManager = LinearLayoutManager(activity)
        // The divider is 0.5f thick and inset 12dp from each side, with dp converted to pixels for
        // the current display.
        val item = ColorDividerDecoration(activity, R.color.line_10000000, 0.5f)
        item.setStartMargin(DensityUtils.dp2px(activity, 12f).toInt())
        item.setEndMargin(DensityUtils.dp2px(activity, 12f).toInt())
        view?.findViewById<RecyclerView>(com.velvivio.zcbproject.operation.R.id.searchRecycleView)?.addItemDecoration(item);
        view?.findViewById<RecyclerView>(com.velvivio.zcbproject.operation.R.id.searchRecycleView)?.adapter = searchAdapter
        searchAdapter?.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            if (searchItems[position] is VideoItemEntity) {
                val item = searchItems[position] as VideoItemEntity
                val contentDto = item.content
                if (contentDto != null) {
                    when (contentDto.index.lowercase(Locale.getDefault())) {
                        "video" -> {
                            CertRouter.launch(
                                activity,
                                contentDto.intId,
                                keyword = keyword
                            )
                        }
                    }
                }
            }
        })
    }

    /**
     * Nothing is added when the list is null or empty, and each call appends further labels. Each
     * label layout is inflated against merchantTagFlowLayout without being attached. Its tvLabel
     * TextView is the view added to the flow layout, and a tap sends that text to
     * notifyActivityKeyword.
     */
    fun showHotLabels(list: List<DoctorHotWordSearchLabelDto>?) {
        if (list != null && list.isNotEmpty()) {
            for (i in list.indices) {
                val labelView = LayoutInflater.from(activity).inflate(
                    R.layout.operation_layout_label_doctor_hotword_search,
                    view?.findViewById<MyTagFlowLayout>(R.id.merchantTagFlowLayout),
                    false
                )
                val tv = labelView.findViewById<TextView>(R.id.tvLabel)
                tv.text = list[i].keywordName
                view?.findViewById<MyTagFlowLayout>(R.id.merchantTagFlowLayout)?.addView(tv)
                ViewClickUtils.click(tv) {
                    notifyActivityKeyword(tv.text.toString())
                }
            }
        }
    }

    /**
     * 点击热词搜索
     */
    private fun notifyActivityKeyword(keyword: String) {
        // The host activity must be a SearchActivity, because the cast throws for any other
        // activity. searchFor then decides how the keyword is searched.
        if (activity != null) {
            (activity as SearchActivity).searchFor(keyword)
        }
    }

    fun search(keyword: String) {
        // A new keyword starts again from page 1 in search mode with empty result and recommend
        // lists. Without the reset, new rows would be appended after the old ones.
        pageIndex = 0
        // Resetting to 1 makes showItems treat the next recommend response as a first page and
        // replace the adapter data rather than append to it.
        recommendPageNo = 1
        searchItems.clear()
        recommendItems.clear()
        this.keyword = keyword
        mode = 2
        loadSearchPage()
    }


    fun loadSearchPage() {
        val parames = PagingModel<SearchCondition, Void>()

        val condition = SearchCondition()
        parames.condition = condition
        condition.keyword = keyword
        if (indexType.isNotEmpty()) {
            condition.indexType = indexType
        }


        // Example: pageIndex 0 requests pageNo 1. If the server answers with pageNumber 0,
        // pageIndex becomes 1 and the next load-more requests pageNo 2.
        parames.pageNo = pageIndex + 1
        parames.pageSize = AppConfig.PAGE_SIZE

        parames.condition = condition
        // The loading overlay appears only when nothing is on screen, so a load-more keeps the
        // existing rows visible.
        if (searchItems.isEmpty() && recommendItems.isEmpty()) {
            retryView?.showLoading()
        }

        val restClient = ApiServiceFactory.create(activity)
        restClient.pageSearchResults(parames, object : RestCallback<SearchResultDto>() {

            override fun onSuccess(obj: SearchResultDto?) {
                val dto: SearchResultDto? = obj
                handleSearchResult(dto)
            }

            override fun onError(code: String?, msg: String?) {
                super.onError(code, msg)
                // The error layout replaces the content only when both lists are empty. Otherwise
                // the rows stay and only the load-more footer is marked as failed.
                if (searchItems.isEmpty() && recommendItems.isEmpty()) {
                    retryView?.showError()
                }
                view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishLoadMore(false)
            }

            fun handleSearchResult(dto: SearchResultDto?) {
                retryView?.showContent()
                // A null dto, null content or empty content counts as no results, since the elvis
                // turns a missing size into 0 before the comparison.
                if (dto == null || dto.content?.size ?: 0 <= 0) {
                    // An empty first page switches to recommend mode and starts loading
                    // recommendations. An empty later page only marks the footer as having no more
                    // data and leaves pageIndex unchanged.
                    if (parames.pageNo == 1) {
                        mode = 1
                        //第一页没有搜索到数据，展示推荐列表
                        if (searchItems != null && searchItems.size == 0) {
                            //搜索为空，展示空提示
                            view?.findViewById<RecyclerView>(R.id.searchRecycleView)?.visibility = View.VISIBLE
                            // The hint text puts the current keyword into a fixed message.
                            view?.findViewById<FrameLayout>(R.id.flSearchEmptyHint)?.visibility = View.VISIBLE
                            view?.findViewById<TextView>(R.id.tvHintEmpty)?.text =
                                "\u62b1\u6b49\uff0c\u6ca1\u6709\u627e\u5230\u201d$keyword\u201c\u7684\u76f8\u5173\u641c\u7d22\u7ed3\u679c"
                        } else {
                            //如果结果不为空，隐藏列表，隐藏空提示
                            view?.findViewById<RecyclerView>(R.id.searchRecycleView)?.visibility = View.GONE
                            view?.findViewById<FrameLayout>(R.id.flSearchEmptyHint)?.visibility = View.GONE
                        }
                        //展示推荐列表
                        view?.findViewById<RecyclerView>(R.id.rvRecommend)?.visibility = View.VISIBLE
                        view?.findViewById<LinearLayout>(R.id.llhotLabel)?.visibility = View.VISIBLE
                        loadRecommendPage()

                        // The result list is cleared and the adapter notified, so no rows from an
                        // earlier keyword remain under the recommendations.
                        searchItems.clear()
                        searchAdapter?.notifyDataSetChanged()
                    } else {
                        //非第一页
                        view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishLoadMoreWithNoMoreData()
                    }
                    return
                }
                if (dto.content != null) {
                    // Entries are turned into entities in response order using each entry's own
                    // index string, then appended after any earlier pages.
                    var i = 0
                    val size: Int = dto.content!!.size
                    while (i < size) {
                        val index = dto.content!!.get(i).index
                        val item: MultiItemEntity = SearchResultAdapter.createEntity(index,  dto.content!!.get(i))
                        searchItems.add(item)
                        i++
                    }

                    //搜索列表数量小于10条，推荐
                    if (searchItems.size < 10) {
                        //列表调整为展示推荐列表
                        view?.findViewById<RecyclerView>(R.id.rvRecommend)?.visibility = View.VISIBLE
                        mode = 1
                        view?.findViewById<LinearLayout>(R.id.llhotLabel)?.visibility = View.VISIBLE
                        loadRecommendPage()
                    } else {
                        view?.findViewById<RecyclerView>(R.id.rvRecommend)?.visibility = View.GONE
                        view?.findViewById<LinearLayout>(R.id.llhotLabel)?.visibility = View.GONE
                    }
                    //搜索有结果时，隐藏掉空提示，展示列表
                    view?.findViewById<RecyclerView>(R.id.searchRecycleView)?.visibility = View.VISIBLE
                    view?.findViewById<FrameLayout>(R.id.flSearchEmptyHint)?.visibility = View.GONE

                    searchAdapter?.notifyDataSetChanged()
                }
                //移除刷新和加载动画
                pageIndex =dto.pageable.pageNumber + 1
                view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishLoadMore(true)
            }
        })
    }
    private var pageSize = 20
    /**
     * The last page value passed to showItems: dto.current after a non-empty recommend response,
     * and 0 after an empty one.
     */
    private var currentPage: Int? = 0

    /**
     * One-based number of the recommend page being requested, kept apart from pageIndex so both
     * lists page on their own.
     */
    private var recommendPageNo = 1
    fun loadRecommendPage() {
        val parames = PagingModel<CourseDoctorIdModel, Void>()
        val condition = CourseDoctorIdModel()
        // Recommendations are requested with no doctor filter, appSearchRecommend set to 1, and
        // the shared AppConfig page size.
        condition.doctorId = null
        parames.pageNo = recommendPageNo
        condition.appSearchRecommend = 1
        parames.pageSize =  AppConfig.PAGE_SIZE
        parames.condition = condition

        val restClient = ApiServiceFactory.create(activity)
        restClient.getDoctorCourseVideoList(parames, object : RestCallback<DoctorCourseVideoInfoDto>() {
            public override fun onSuccess(obj: DoctorCourseVideoInfoDto?) {
                val dto: DoctorCourseVideoInfoDto? = obj
                handleRecommendResult(dto)
            }

            override fun onError(code: String?, msg: String?) {
                super.onError(code, msg)
                // Undoes the increment made by load-more so a retry asks for the same page,
                // without going below 1. The footer is marked failed with no delay.
                if (recommendPageNo > 1) recommendPageNo--
                view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishLoadMore(
                    0,
                    false,
                    false
                )
            }

            fun handleRecommendResult(dto: DoctorCourseVideoInfoDto?) {
                // A null dto, null records or empty records passes an empty list to showItems. The
                // footer then finishes as successful with no more data.
                if (dto == null || dto.records == null || dto.records!!.size <= 0) {
                    showItems(ArrayList())
                    view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishLoadMore(
                        0,
                        true,
                        true
                    )
                } else {
                    val records = dto.records
                    if (records != null) {
                        // Each record is wrapped in a MultiItemBean and appended, so
                        // recommendItems grows across pages until search() clears it.
                        for (i in records) {
                            val item = MultiItemBean<DoctorCourseVideoInfoDto.Bean>()
                            item.dto = i
                            recommendItems.add(item)
                        }
                        //展示获取到的推荐列表
                        if (view != null) {
                            view?.findViewById<RecyclerView>(R.id.rvRecommend)?.visibility = View.VISIBLE
                        }

                        showItems(recommendItems, dto.current)
                        view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishLoadMore(true)
                    }
                }
            }
        })
    }

    /**
     * 展示推荐列表
     *
     * @param page 当前页
     */
    protected  fun showItems(datas: MutableList<MultiItemEntity>, page: Int? = 0) {
        // The branch depends on recommendPageNo. Page 1 hands the whole list to setNewData and
        // finishes the refresh. On later pages rows were already appended, so the adapter is only
        // notified. For example, an empty page 3 steps recommendPageNo back to 2 and shows the
        // no-more-data footer.
        currentPage = page
        if (recommendPageNo == 1) {
            // An empty first page with no search results shows the shared empty layout instead of the list.
            if (datas.size == 0) { if (searchItems.isEmpty()) retryView?.showEmpty() }
            else {
                retryView?.showContent()
                recommendAdapter?.setNewData(datas)
                view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishRefresh(true)
            }
        } else {
            recommendAdapter?.notifyDataSetChanged()
            if (datas.size > 0) view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishLoadMore(true)
            else {
                recommendPageNo--
                view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishLoadMore(0, true, true)
            }
        }
    }

    override fun initListener() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * 获取：搜索结果列表
     */
    fun getSearchItems(): MutableList<MultiItemEntity> {
        return searchItems
    }

    /**
     * 设置：搜索结果页码
     */
    fun setPageIndex(pageIndex: Int) {
        // The next loadSearchPage requests pageIndex + 1, so setting 4 makes it ask for page 5.
        this.pageIndex =pageIndex;
    }

    /**
     * 设置：视图模式：1是推荐模式 2是搜索模式，当搜索没有搜索结果，或者搜搜结果不足10条的时候，默认显示推荐列表，当搜推荐列表的时候，需要调整视图的展示
     */
    fun setMode(mode: Int) {
        // Changes which loader the next load-more calls: 1 pages recommendations, and any other
        // value pages search results.
        this.mode = mode
    }

    /**
     * 获取：视图模式：1是推荐模式 2是搜索模式，当搜索没有搜索结果，或者搜搜结果不足10条的时候，默认显示推荐列表，当搜推荐列表的时候，需要调整视图的展示
     */
    fun getMode(): Int {
        return mode
    }

    /**
     * 获取：搜索结果适配器
     */
    fun getSearchAdapter(): SearchResultAdapter? {
        return searchAdapter
    }

    /**
     * 获取：推荐列表
     */
    fun getRecommendItems(): MutableList<MultiItemEntity> {
        return recommendItems
    }

    /**
     * 获取：错误提示的view
     */
    fun getRetryView(): RetryViewHelper? {
        return retryView
    }



}
