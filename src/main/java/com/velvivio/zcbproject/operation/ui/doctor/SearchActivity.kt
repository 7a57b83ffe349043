/*
 * Runs a doctor-course search screen with two phases. The recommend phase shows paged recommended
 * courses, hot words and local search history. The search phase shows paged keyword results in a
 * separate list. searchStage picks which loader the base class's load-more triggers, and
 * currentPage tracks the search page. recommendItems and searchItems are the live lists behind the
 * two adapters, and the network callbacks append to them. Search history is kept newest first,
 * without duplicates and capped at 10, and is written back to LocalData after every change.
 */
package com.velvivio.zcbproject.operation.ui.doctor

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.zalritra.restlib.RestCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.velvivio.lbpet.base.ComRefreshListBaseActivity
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.city.decoration.ColorDividerDecoration
import com.velvivio.lbpet.base.config.RegionUrls
import com.velvivio.lbpet.base.dto.DoctorCourseVideoInfoDto
import com.velvivio.lbpet.base.dto.DoctorHotWordSearchLabelDto
import com.velvivio.lbpet.base.dto.DoctorSearchLabelDto
import com.velvivio.lbpet.base.dto.MainSearchHotDto
import com.velvivio.lbpet.base.dto.SearchResultDto
import com.velvivio.lbpet.base.model.CourseDoctorIdModel
import com.velvivio.lbpet.base.model.PagingModel
import com.velvivio.lbpet.base.model.SearchCondition
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.rest.entity.BaseReq
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.lbpet.base.widgets.TopSearchBoxLayout
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.DoctorSearchLabelAdapter
import com.velvivio.zcbproject.operation.ui.adapter.SearchResultAdapter
import com.velvivio.zcbproject.operation.widget.filter.HintDialog
import com.velvivio.zcbproject.operation.widget.itemview.video.VideoItemEntity
import com.velvivio.zcj_common_libs.common.extensions.clickWithTrigger
import com.velvivio.zcj_common_libs.utils.DensityUtils
import com.velvivio.zcj_common_libs.utils.Logger
import com.velvivio.zcj_common_libs.widgets.flowlayoutview.MyTagAdapterFlowLayout
import com.velvivio.zcj_common_libs.widgets.flowlayoutview.MyTagFlowLayout
import java.util.Locale

/**
 * The base class drives paging for the recommend list through getRefreshLayout, getRecyclerView
 * and createAdapter. The search result list is wired separately in initRecyclerView.
 */
class SearchActivity : ComRefreshListBaseActivity() {

    /**
     * Assigned only in initHistory, so initListener and saveSearchHistory must not run before it;
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var localHistoryLabelAdapter: DoctorSearchLabelAdapter
    /**
     * Built over searchItems itself, so changing searchItems and then calling notifyDataSetChanged
     * is enough to refresh the result list.
     */
    var searchResultAdapter: SearchResultAdapter? = null
        private set
    /**
     * Created on the first clear-history request and reused on later requests.
     */
    var deleteConfirmDialog: HintDialog? = null
        private set
    /**
     * loadSearchResults requests currentPage + 1. After a non-empty page this is set to the
     * reported pageable.pageNumber + 1. For example, a reset to 0 requests page 1; a reply
     * reporting pageNumber 0 sets currentPage to 1, so the next request asks for page 2.
     */
    var currentPage = 0
    /**
     * requestNextPage reads this to choose between recommend and search loading. resetSearchPaging
     * sets it to 2, and short or empty search results set it back to 1.
     */
    var searchStage = 1 // 1:推荐阶段，2:搜索阶段
    /**
     * Taken from the first hot search word. It is used as the box hint and as the keyword whenever
     * the box is empty.
     */
    var defaultKeyword: String = ""

    /**
     * Recommended course entries accumulate here page by page. createAdapter's click handler
     * indexes this list by adapter position.
     */
    val recommendItems: MutableList<MultiItemEntity> = ArrayList()
    val searchItems: MutableList<MultiItemEntity> = ArrayList()
    /**
     * Shared by reference with localHistoryLabelAdapter and assigned back to LocalData after each
     * change.
     */
    val historyList: MutableList<DoctorSearchLabelDto> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.operation_activity_doctor_search_layout
    }

    /**
     * Resets to the recommend phase before starting three independent requests, so their callbacks
     * may arrive in any order. initRecyclerView runs before any search callback can touch
     * searchResultAdapter.
     */
    override fun onShow() {
        searchStage = 1 // 确保初始化为推荐阶段
        initRecyclerView()
        loadRecommendCourses()
        loadHotSearchWords()
        loadHotWords()
        initHistory()
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tvDoSearch).clickWithTrigger {
            performSearch()
        }

        // 清除历史
        findViewById<ImageView>(R.id.ivDoDelete).clickWithTrigger {
            showClearHistoryDialog()
        }

        // 返回
        findViewById<ImageView>(R.id.ivBack).clickWithTrigger { finish() }

        // Tapping a history tag copies its label into the box and searches. performSearch also
        // moves that label to the front of the history.
        localHistoryLabelAdapter.setItemClickListener { position, _ ->
            findViewById<TopSearchBoxLayout>(R.id.searchBox).setEditText(historyList[position].label)
            performSearch()
        }

        // Only VideoItemEntity rows whose content index equals "video", ignoring case, open a
        // detail page; other rows ignore taps. The current box text is passed on as the keyword.
        searchResultAdapter?.setOnItemClickListener { _, _, i ->

            if (searchItems[i] is VideoItemEntity) {
                val bodyBean: SearchResultDto.ContentBean? = (searchItems[i] as VideoItemEntity).content
                bodyBean?.let {
                    val index = it.index.lowercase(Locale.getDefault())
                    when (index) {
                        "video" -> {
                            OperationRouter.openDoctorVideoDetail(this, bodyBean.intId, keyword = findViewById<TopSearchBoxLayout>(R.id.searchBox).getEditText())
                        }
                    }
                }
            }
        }

        // When the text becomes blank, including whitespace only, the screen returns to the
        // recommend layout: results and the empty hint are hidden, while history, recommendations
        // and hot labels are shown.
        findViewById<TopSearchBoxLayout>(R.id.searchBox).setAfterTextChanged {
            it?.let {
                if (it.trim().isEmpty()) {
                    findViewById<FrameLayout>(R.id.flSearchEmptyHint).setVisibility(View.GONE)
                    findViewById<RecyclerView>(R.id.searchRecycleView).setVisibility(View.GONE)
                    findViewById<RelativeLayout>(R.id.rlHistory).setVisibility(View.VISIBLE)
                    findViewById<RecyclerView>(R.id.rvRecommend).setVisibility(View.VISIBLE)
                    findViewById<LinearLayout>(R.id.llhotLabel).setVisibility(View.VISIBLE)
                    // searchStage is set to 1 after resetSearchPaging because that call sets it to
                    // 2. In the reverse order, load-more would keep fetching search pages for an
                    // empty box.
                    if (searchItems.size > 0) {
                        searchItems.clear()
                        resetSearchPaging()
                        searchStage = 1
                    }
                }
            }
        }

        findViewById<TopSearchBoxLayout>(R.id.searchBox).setSearchKeyBoradOnClickLisener {
            performSearch()
        }
    }

    override fun getRefreshLayout(): SmartRefreshLayout {
        return findViewById(R.id.smartRefreshLayout)
    }

    override fun getRecyclerView(): RecyclerView {
        return findViewById(R.id.rvRecommend)
    }

    /**
     * The adapter is created only once, but the click listener is set on every call. Position i
     * indexes recommendItems, so the adapter must hold the same rows in the same order.
     * loadRecommendCourses keeps this by passing recommendItems to setResultData.
     */
    override fun createAdapter(): BaseQuickAdapter<MultiItemEntity, BaseViewHolder> {
        if (getAdapter() == null) {
            setAdapter(DoctorClassVideoAdapter(ArrayList<MultiItemEntity>()))
        }
        getAdapter()?.setOnItemClickListener { _, _, i ->
            if (recommendItems[i] is MultiItemBean<*>) {
                val multiItemBean = recommendItems[i] as MultiItemBean<*>
                if (multiItemBean.dto != null) {
                    val bean = multiItemBean.dto as DoctorCourseVideoInfoDto.Bean
                    OperationRouter.openDoctorVideoDetail(this, bean.id, bean.doctorId)
                }
            }
        }
        return getAdapter() as DoctorClassVideoAdapter
    }

    /**
     * Left empty because onShow already loads the first recommend page.
     */
    override fun requestFirstPage() {}

    /**
     * Called on load-more. It continues the recommend list in phase 1 and the keyword results
     * otherwise.
     */
    override fun requestNextPage() {
        if (searchStage == 1) {
            loadRecommendCourses()
        } else {
            loadSearchResults()
        }
    }

    /**
     * Clears results and sets currentPage to 0, so the next loadSearchResults asks for page 1 and
     * does not append to earlier results.
     */
    fun resetSearchPaging() {
        searchItems.clear()
        searchStage = 2
        currentPage = 0
    }

    /**
     * Paging is reset before the request so old results are not mixed in. saveSearchHistory runs
     * before loadSearchResults because it may put defaultKeyword into an empty box, and the
     * request then reads that keyword.
     */
    fun performSearch() {
        findViewById<TopSearchBoxLayout>(R.id.searchBox).hideKeyboard()
        resetSearchPaging()
        saveSearchHistory() // 在确认搜索时保存历史
        loadSearchResults()
    }

    /**
     * Appends the stored history to historyList and builds the tag adapter on that same list. The
     * history section is shown only when at least one stored entry exists.
     */
    fun initHistory() {
        historyList.addAll(LocalData.doctorHisitoryData)
        if (historyList.size == 0) { //列表为空
            findViewById<RelativeLayout>(R.id.rlHistory).setVisibility(View.GONE)
        } else { //列表不为空
            findViewById<RelativeLayout>(R.id.rlHistory).setVisibility(View.VISIBLE)
        }
        localHistoryLabelAdapter = DoctorSearchLabelAdapter(this, historyList)
        findViewById<MyTagAdapterFlowLayout>(R.id.localHistoryFlowLayout).setAdapter(localHistoryLabelAdapter)
    }

    /**
     * Moves the searched label to the front and drops any older copy. For example, with history
     * [a, b, c], a search for b builds [a, c] and then [b, a, c]. The id is the list size before
     * deduplication. A blank box is first filled with defaultKeyword, so that keyword is what gets
     * saved.
     */
    fun saveSearchHistory() {
        val elements: MutableList<DoctorSearchLabelDto> = ArrayList<DoctorSearchLabelDto>()
        val labelDto = DoctorSearchLabelDto()
        labelDto.id = historyList.size
        if (findViewById<TopSearchBoxLayout>(R.id.searchBox).getEditText().trim().isEmpty()) {
            findViewById<TopSearchBoxLayout>(R.id.searchBox).setEditText(defaultKeyword)
        }
        labelDto.setLabel(findViewById<TopSearchBoxLayout>(R.id.searchBox).getEditText().trim())
        elements.addAll(historyList.filter { dto: DoctorSearchLabelDto -> !dto.getLabel().equals(labelDto.getLabel()) })
        //将最新数据放到第一位展示，并且去除重复的数据
        elements.add(0, labelDto)
        historyList.clear()
        historyList.addAll(elements)
        // Each call adds at most one entry, so the list reaches at most 11. Removing the last,
        // oldest entry once brings it back to 10.
        if (historyList.size > 10) {
            historyList.removeAt(historyList.size - 1)
        }
        LocalData.doctorHisitoryData = historyList
        localHistoryLabelAdapter.notifyDataChanged()
    }

    /**
     * Each returned hot word becomes a tag in merchantTagFlowLayout. The tvLabel view from each
     * inflated layout is added, and tapping it fills the box and searches. A failed request only
     * runs the base callback, so the hot word area stays empty.
     */
    fun loadHotWords() {
        ApiServiceFactory.create(this).getDoctorHotWords(BaseReq(), object : RestCallback<List<DoctorHotWordSearchLabelDto>>() {
            //正常的请求的返回结果
            override fun onSuccess(data: List<DoctorHotWordSearchLabelDto>?) {
                showHotWords(data)
            }

            override fun onFailure(errorCode: String?, errorMessage: String?) {
                super.onFailure(errorCode, errorMessage)
            }

            fun showHotWords(list: List<DoctorHotWordSearchLabelDto>?) {
                if (list != null) {
                    if (list.size > 0) {
                        var i = 0
                        val size = list.size
                        while (i < size) {
                            val keywordListBean: DoctorHotWordSearchLabelDto = list.get(i)
                            val itemView = LayoutInflater.from(this@SearchActivity).inflate(R.layout.operation_layout_label_doctor_hotword_search,
                                    findViewById<MyTagFlowLayout>(R.id.merchantTagFlowLayout), false)
                            val labelView = itemView.findViewById<TextView>(R.id.tvLabel)
                            labelView.text = keywordListBean.getKeywordName()
                            i++

                            findViewById<MyTagFlowLayout>(R.id.merchantTagFlowLayout).addView(labelView)
                            labelView.clickWithTrigger {
                                findViewById<TopSearchBoxLayout>(R.id.searchBox).setEditText(labelView.getText().toString())
                                performSearch()
                            }
                        }
                    }
                }
            }

        })
    }

    fun loadHotSearchWords() {
        // Focusing and opening the keyboard are delayed by 500 ms after onShow.
        findViewById<TopSearchBoxLayout>(R.id.searchBox).postDelayed({
            findViewById<TopSearchBoxLayout>(R.id.searchBox).focusAndShowKeyboard()
        }, 500)
        // The first returned word becomes defaultKeyword and the hint. A null wordName falls back
        // to a fixed phrase. A null or empty list leaves defaultKeyword unchanged.
        ApiServiceFactory.create(this).listHotSearchWords(BaseReq(), object : RestCallback<List<MainSearchHotDto>>() {
            //正常的请求的返回结果
            override fun onSuccess(data: List<MainSearchHotDto>?) {
                showHotSearchWords(data)
            }

            override fun onFailure(errorCode: String?, errorMessage: String?) {
                super.onFailure(errorCode, errorMessage)
                Logger.d(errorMessage)
            }

            fun showHotSearchWords(list: List<MainSearchHotDto>?) {
                if (list != null) {
                    if (list.size > 0) {
                        defaultKeyword = list.get(0).wordName ?: "怎么判断流浪狗是否健康"
                        findViewById<TopSearchBoxLayout>(R.id.searchBox).setHintEdittext(defaultKeyword)
                    }
                }
            }

        })
    }

    /**
     * Divider lines are 0.5 thick and inset 12 dp on each side.
     */
    fun initRecyclerView() {
        searchResultAdapter = SearchResultAdapter(searchItems as MutableList<Any?>)
        findViewById<RecyclerView>(R.id.searchRecycleView).layoutManager = LinearLayoutManager(this)
        val cityItemDecoration = ColorDividerDecoration(this, R.color.line_10000000, 0.5f)
        cityItemDecoration.startMargin = DensityUtils.dp2px(this, 12f).toInt()
        cityItemDecoration.endMargin = DensityUtils.dp2px(this, 12f).toInt()
        findViewById<RecyclerView>(R.id.searchRecycleView).addItemDecoration(cityItemDecoration)
        findViewById<RecyclerView>(R.id.searchRecycleView).setAdapter(searchResultAdapter)
    }

    /**
     * Requests the base class's current page number with page size RegionUrls.maxCount. The
     * condition has no doctor and sets appSearchRecommend to 1.
     */
    fun loadRecommendCourses() {
        val pageable = PagingModel<CourseDoctorIdModel, Void>()
        val CourseDoctorIdModel = CourseDoctorIdModel()
        CourseDoctorIdModel.doctorId = null
        pageable.pageNo = getPageNumber()
        CourseDoctorIdModel.appSearchRecommend = 1
        pageable.pageSize = RegionUrls.maxCount
        pageable.condition = CourseDoctorIdModel
        ApiServiceFactory.create(this).getDoctorCourseVideoList(pageable, object : RestCallback<DoctorCourseVideoInfoDto>() {
            //正常的请求的返回结果
            override fun onSuccess(data: DoctorCourseVideoInfoDto?) {
                showCourses(data)
            }

            override fun onFailure(errorCode: String?, errorMessage: String?) {
                super.onFailure(errorCode, errorMessage)
                Logger.d(DoctorInfoVideoListFragment.javaClass.name + errorMessage)
                // Arguments are delay, success and no-more-data, so a failure ends loading as
                // unsuccessful without marking the list finished.
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishLoadMore(0, false, false)
            }

            // Non-empty records are wrapped as MultiItemBean, appended to recommendItems, and the
            // whole list is handed to setResultData with the server's current page. A null or
            // empty reply passes an empty list and ends load-more with no more data.
            fun showCourses(list: DoctorCourseVideoInfoDto?) {
                if (list != null && list.records != null) {
                    if (list.records!!.size > 0) {
                        val listBean: List<DoctorCourseVideoInfoDto.Bean>? = list.records
                        if (listBean == null) {
                            return
                        }
                        listBean.forEach { bean ->
                            val entity: MultiItemEntity = MultiItemBean<DoctorCourseVideoInfoDto.Bean?>()
                            (entity as MultiItemBean<DoctorCourseVideoInfoDto.Bean?>).dto = bean
                            recommendItems.add(entity)
                        }
                        findViewById<RecyclerView>(R.id.rvRecommend).setVisibility(View.VISIBLE)
                        findViewById<RecyclerView>(R.id.searchRecycleView).setVisibility(View.GONE)
                        setResultData(recommendItems, list.current)
                        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore(true)
                        return
                    }
                }
                setResultData(ArrayList<MultiItemEntity>())
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore(0, true, true)
            }
        })
    }

    /**
     * The keyword is the box text, or defaultKeyword when the text length is zero. Whitespace-only
     * text is sent as typed when this is reached from load-more without going through
     * performSearch.
     */
    fun loadSearchResults() {
        val searchTo = PagingModel<SearchCondition, Void?>()
        val searchCondition = SearchCondition()
        searchTo.condition = searchCondition
        if (findViewById<TopSearchBoxLayout>(R.id.searchBox).getEditText().length == 0) {
            searchCondition.setKeyword(defaultKeyword)
        } else {
            searchCondition.setKeyword(findViewById<TopSearchBoxLayout>(R.id.searchBox).getEditText())
        }
        searchTo.pageNo = currentPage + 1
        searchTo.pageSize = RegionUrls.maxCount
        searchTo.condition = searchCondition
        ApiServiceFactory.create(this).pageSearchResults(searchTo, object : RestCallback<SearchResultDto>() {
            override fun onSuccess(data: SearchResultDto?) {
                showSearchResults(data)
            }

            // Each row's entity type comes from SearchResultAdapter.createEntity using the row's
            // index value. Rows are appended, so later pages extend earlier ones.
            fun showSearchResults(searchDto: SearchResultDto?) {
                if (searchDto != null) {
                    if (searchDto.content?.size ?: 0 > 0) {
                        val list: List<SearchResultDto.ContentBean>? = searchDto.content
                        list?.let {
                            it.forEach { chatListBean ->
                                val sessionType = chatListBean.index
                                val entity = SearchResultAdapter.createEntity(sessionType, chatListBean)
                                searchItems.add(entity)
                            }

                            // This counts all accumulated rows, not just this page. For example, a
                            // first page of 6 rows keeps the recommend list and hot labels visible
                            // and sets the stage back to 1, so the next load-more fetches
                            // recommended courses instead of more search results.
                            if (searchItems.size >= 10) {
                                findViewById<RecyclerView>(R.id.rvRecommend).setVisibility(View.GONE)
                                findViewById<LinearLayout>(R.id.llhotLabel).setVisibility(View.GONE)
                            } else {
                                findViewById<RecyclerView>(R.id.rvRecommend).setVisibility(View.VISIBLE)
                                searchStage = 1
                                findViewById<LinearLayout>(R.id.llhotLabel).setVisibility(View.VISIBLE)
                            }
                            findViewById<RelativeLayout>(R.id.rlHistory).setVisibility(View.GONE)
                            findViewById<RecyclerView>(R.id.searchRecycleView).setVisibility(View.VISIBLE)
                            findViewById<FrameLayout>(R.id.flSearchEmptyHint).setVisibility(View.GONE)
                            searchResultAdapter?.notifyDataSetChanged()
                        }
                        currentPage = searchDto.pageable.pageNumber + 1
                        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore(true)
                        return
                    }
                }
                // Reached on a null or empty reply. On the first page the screen returns to phase
                // 1. With no rows it shows the empty hint naming the keyword actually sent, then
                // clears searchItems and refreshes.
                if (searchTo.pageNo == 1) {  //第一页
                    searchStage = 1
                    if (searchItems.size == 0) {
                        findViewById<RecyclerView>(R.id.searchRecycleView).setVisibility(View.VISIBLE)
                        findViewById<FrameLayout>(R.id.flSearchEmptyHint).setVisibility(View.VISIBLE)
                        if (findViewById<TopSearchBoxLayout>(R.id.searchBox).getEditText().length == 0) {
                            findViewById<TextView>(R.id.tvHintEmpty).setText("抱歉，没有找到”" + defaultKeyword + "“的相关搜索结果")
                        } else {
                            findViewById<TextView>(R.id.tvHintEmpty).setText("抱歉，没有找到”" + findViewById<TopSearchBoxLayout>(R.id.searchBox).getEditText() + "“的相关搜索结果")
                        }
                    } else {
                        findViewById<RecyclerView>(R.id.searchRecycleView).setVisibility(View.GONE)
                        findViewById<FrameLayout>(R.id.flSearchEmptyHint).setVisibility(View.GONE)
                    }
                    findViewById<RecyclerView>(R.id.rvRecommend).setVisibility(View.VISIBLE)
                    findViewById<RelativeLayout>(R.id.rlHistory).setVisibility(View.GONE)
                    searchItems.clear()
                    searchResultAdapter?.notifyDataSetChanged()
                } else {
                    // An empty later page only marks the end of paging and keeps the rows already
                    // shown.
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMoreWithNoMoreData()
                }
            }

            // Shows the loading manager's error state and ends load-more as unsuccessful.
            // searchItems and currentPage stay unchanged.
            override fun onFailure(errorCode: String?, errorMessage: String?) {
                super.onFailure(errorCode, errorMessage)
                getLoadingAndRetryManager()?.showError()
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishLoadMore(0, false, false)
            }
        })
    }

    /**
     * Both buttons are rebound on every call. Confirming clears the in-memory and stored history
     * together, refreshes the tags and hides the history section.
     */
    fun showClearHistoryDialog() {
        if (deleteConfirmDialog == null) {
            deleteConfirmDialog = HintDialog(this)
        }
        deleteConfirmDialog?.let {
            it.setNoOnclickListener { deleteConfirmDialog?.dismiss() }
        }

        deleteConfirmDialog?.let {
            it.setYesOnclickListener {
                historyList.clear()
                LocalData.doctorHisitoryData = historyList
                localHistoryLabelAdapter.notifyDataChanged()
                findViewById<RelativeLayout>(R.id.rlHistory).setVisibility(View.GONE)
                deleteConfirmDialog?.dismiss()
            }
        }

        deleteConfirmDialog?.let {
            it.setTitle("确认删除历史搜索记录？")
        }
        deleteConfirmDialog?.let {
            it.show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A dialog still showing is dismissed when the activity is destroyed, so it does not stay
        // attached to a dead window.
        deleteConfirmDialog?.dismiss()
    }

    override fun finish() {
        // The keyboard is hidden before the window closes.
        findViewById<TopSearchBoxLayout>(R.id.searchBox).hideKeyboard()
        super.finish()
    }
}
