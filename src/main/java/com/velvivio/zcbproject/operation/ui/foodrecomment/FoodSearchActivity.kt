/*
 * Lets a user search pet foods by name, keeping past search terms and a list of featured items
 * beside the search box. When the screen is shown, it loads saved history into a flow layout that
 * shows two lines at first and requests the featured list. A search can start from the keyboard
 * search action or from a tapped history tag, which arrives as an EventBus event. Each search
 * resets pageNo to 1 and calls loadSearchResults(true). Load-more increments pageNo and calls
 * loadSearchResults(false). SearchResultCallback writes into resultList and switches between the
 * result list and the no-result view. The screen also sends food suggestions from a dialog, and
 * its ask button routes the user by login state and by whether they have past consultations.
 */
package com.velvivio.zcbproject.operation.ui.foodrecomment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.LinearLayoutManager
import cn.zalritra.restlib.RestCallback
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.bean.FoodHisitorySearchBean
import com.velvivio.lbpet.base.bean.PetFoodDeatilInfoBeanList
import com.velvivio.lbpet.base.bean.SearchChosenBean
import com.velvivio.lbpet.base.dto.ConsultationDto
import com.velvivio.lbpet.base.event.EventBusSearchModel
import com.velvivio.lbpet.base.model.ChosenSearchModel
import com.velvivio.lbpet.base.model.PetFoodAddModel
import com.velvivio.lbpet.base.model.PetFoodCategoryIdModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.rest.entity.BaseReq
import com.velvivio.lbpet.base.router.account.AccountRouter
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.utils.CommonUtils
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.lbpet.base.widgets.dialogs.AddFoodDialog
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.FoodHotIntroduceAdapter
import com.velvivio.zcbproject.operation.ui.adapter.FoodSearchAdapter
import com.velvivio.zcbproject.operation.ui.adapter.SearchHistoryAdapter
import com.velvivio.zcj_common_libs.dialog.BaseDialog
import com.velvivio.zcj_common_libs.utils.KeyboardUtils
import com.velvivio.zcj_common_libs.utils.Logger
import com.velvivio.zcj_common_libs.widgets.flowlayoutview.MyTagFlowLayout
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import kotlinx.android.synthetic.main.operation_activity_food_search_layout.*
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * The activity is the refresh layout's load-more listener and the add-food dialog's yes listener,
 * so the paging and the dialog submit both come back through its own methods.
 */
@Route(path = "/operation//app/pet/foodsearch")
class FoodSearchActivity : CommBaseActivity(), OnLoadMoreListener, BaseDialog.OnYesClickListener {

    /**
     * 是否搜提交后搜索结果的标志
     */
    var searchResultShown = false
    /**
     * Assigned in onShow, so the delete-history click and saveSearchHistory throw
     * UninitializedPropertyAccessException if they run before onShow.
     */
    lateinit var foodTagAdapter: SearchHistoryAdapter
    lateinit var addFoodCategoryDialog: AddFoodDialog
    /**
     * Set in onShow; setListeners and SearchResultCallback dereference it with !!, so both rely on
     * onShow having run first.
     */
    var resultAdapter: FoodSearchAdapter? = null
        private set

    /**
     * 结果集合
     */
    val resultList: MutableList<PetFoodDeatilInfoBeanList.Content> = ArrayList()
    private val savedState = Bundle()
    private var historyVisible = true

    var hotAdapter: FoodHotIntroduceAdapter? = null
        private set
    private var canLoadMore = true
    override fun getLayoutId(): Int {
        return R.layout.operation_activity_food_search_layout
    }

    /**
     * This list object is handed to SearchHistoryAdapter and written back to
     * LocalData.foodHisitoryData, so changing it in place and calling notifyDataChanged refreshes
     * both the tags and the stored history.
     */
    val historyList: MutableList<FoodHisitorySearchBean> = ArrayList()
    val hotList: MutableList<SearchChosenBean.Content> = ArrayList()
    /**
     * The 1-based page that loadSearchResults sends; every new search sets it to 1, and onLoadMore
     * raises it before requesting.
     */
    var pageNo = 1

    override fun onShow() {
        // The isRegistered check keeps EventBus from registering this activity twice when onShow
        // runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        addFoodCategoryDialog = AddFoodDialog(this)
        historyList.addAll(LocalData.foodHisitoryData)
        // Saved history is appended, not replaced; if nothing was stored, the "no data" text is
        // shown instead of tags.
        if (historyList.size == 0) {
            tvNoData.visibility = View.VISIBLE
        }
        foodTagAdapter = SearchHistoryAdapter(this, historyList)
        flowlayout.adapter = foodTagAdapter
        recycleHot.layoutManager = LinearLayoutManager(this)
        hotAdapter = FoodHotIntroduceAdapter(this, hotList)
        recycleHot.adapter = hotAdapter
        resultAdapter = FoodSearchAdapter(this, resultList)
        recycleResult.layoutManager = LinearLayoutManager(this)
        recycleResult.adapter = resultAdapter
        // Pull-to-refresh is turned off, so the refresh layout only pages forward through
        // onLoadMore.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setOnLoadMoreListener(this)
        //自动弹出键盘
        KeyboardUtils.showSoftInput(editSearch)
        addFoodCategoryDialog.setYesOnclickListener(this)
        loadHotList()
        // The history starts collapsed to two lines; onChangeListener then decides whether the
        // show-all icon appears.
        flowlayout.setLimitLine(2)
        flowlayout.setShowAll(false)
        // Focus is requested 500 ms later so the search box gets it once the layout has settled.
        editSearch.postDelayed({
            editSearch.requestFocus()
        }, 500)
    }

    override fun onInitData() {
        setListeners()
    }

    fun setListeners() {
        //监听展开和收缩
        flowlayout.setOnChangeLisener(onChangeListener)
        imgCancelSearch.setOnClickListener {
            finish()
        }
        // Clearing empties the shared list and stores the empty list. It then re-attaches
        // onChangeListener, which detaches itself after its first report, so the show-all icon can
        // come back once new tags overflow.
        imgDeleteHisitory.setOnClickListener {
            historyList.clear()
            LocalData.foodHisitoryData = historyList
            foodTagAdapter.notifyDataChanged()
            imgShowAll.visibility = View.GONE
            tvNoData.visibility = View.VISIBLE
            flowlayout.setOnChangeLisener(onChangeListener)
            flowlayout.setShowAll(false)
        }
        imgShowAll.setOnClickListener {
            flowlayout.toggleShowAll()
            imgShowAll.setImageResource(if (flowlayout.isShowAll()) R.mipmap.icon_history_shrink else R.mipmap.icon_historyall)
        }
        tvAdd.setOnClickListener {
            ToastUtils.showToastInternal("请添加您想输入的问题")
            addFoodCategoryDialog.show()
        }
        hotAdapter!!.setOnItemClickListener { _, _, position ->
            OperationRouter.openArticleDetail(hotList[position].id, this)
        }
        //搜索结果item点击事件
        resultAdapter!!.setOnItemClickListener { _, _, position ->
            OperationRouter.openFoodDetail(resultList[position].id.toInt(), this)
        }
        // Only IME_ACTION_SEARCH starts a search, and input that is only whitespace is rejected
        // with a toast. The handler returns true for every action, so the keyboard never handles
        // the action itself.
        editSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (editSearch.text.trim().isEmpty()) {
                    ToastUtils.showToastInternal("请输入有效数据搜索")
                    return@setOnEditorActionListener true
                }

                saveSearchHistory()
                pageNo = 1
                loadSearchResults(true)
                // 标记 已经显示搜索结果
                searchResultShown = true
            }
            true
        }
        editSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                Logger.d("输入文本之前的状态")

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                Logger.d("输入文字中的状态，count是一次性输入字符数")

            }

            // Only this callback acts. Once results are shown, clearing the text to blank swaps
            // back to the history and featured panel.
            override fun afterTextChanged(s: Editable) {
                Logger.d("输入文字后的状态")

                // 如果已经显示搜索结果，再次输入清空内容时，恢复显示搜索界面
                if (searchResultShown && s.trim().isEmpty()) {
                    showSearchPanel()
                }
            }
        })

        tvAskInquery.setOnClickListener {
            // A user who is not logged in goes to login. Otherwise the consultation list decides
            // the route: a non-empty list opens My Inquiry, and an empty list, a null result or an
            // error opens Add Inquiry.
            if (!CommonUtils.isLoggedIn()) {
                // 没有登录，跳转到登录
                AccountRouter.navigateLogin(this)
            } else {
                ApiServiceFactory.create(this).getConsultationList(BaseReq(), object : RestCallback<List<ConsultationDto>>() {
                    override fun onSuccess(rt: List<ConsultationDto>?) {
                        if ((rt?.size ?: 0) > 0) {
                            //有我的提问列表
                            OperationRouter.openMyInquiry(this@FoodSearchActivity)
                        } else {
                            //没有我的提问列表
                            OperationRouter.openAddInquiry(this@FoodSearchActivity)
                        }
                    }

                    override fun onError(errCode: String?, errMsg: String?) {
                        Logger.d(errMsg)
                        OperationRouter.openAddInquiry(this@FoodSearchActivity)
                    }
                })

            }
        }
    }

    /**
     * 显示初始搜索面板（历史+热门），而不是空的结果列表
     */
    fun showSearchPanel() {
        // Clearing the flag means later blank edits do not call this again until another search
        // sets it.
        searchResultShown = false
        scrollview.visibility = View.VISIBLE
        refreshLayout.visibility = View.GONE
        linearNoResult.visibility = View.GONE
    }


    /**
     * 加载热门精选数据
     */
    fun loadHotList() {
        // Requests page 1 of 20 featured entries with fixed condition values and appends them to
        // hotList. onShow is the only caller, and an error leaves the list empty.
        var model = ChosenSearchModel()
        model.pageNo = 1
        model.pageSize = 20

        var bean = ChosenSearchModel.ConditionBean()
        bean.isChosen = 3
        bean.type = 4
        model.condition = bean
        ApiServiceFactory.create(this).listChosenSearch(model, object : RestCallback<SearchChosenBean>() {
            override fun onSuccess(rt: SearchChosenBean) {
                hotList.addAll(rt.content)
                hotAdapter!!.notifyDataSetChanged()
            }

            override fun onError(errCode: String?, errMsg: String?) {
                super.onError(errCode, errMsg)
            }
        })
    }

    fun saveSearchHistory() {
        // Adds the trimmed search text unless it is already present. For history [a, b], searching
        // "c" finds no match at i=0 or at i=1; because i=1 is the last index, "c" is appended with
        // id 2. Searching "a" returns at i=0 without changing anything.
        if (historyList.size == 0) {
            var bean = FoodHisitorySearchBean()
            bean.id = historyList.size
            bean.name = editSearch.text.toString().trim()
            historyList.add(bean)
            LocalData.foodHisitoryData = historyList
        } else {
            for (i in historyList.indices) {
                if (historyList[i].name == editSearch.text.toString().trim()) {
                    return
                }
                // The range was fixed when the loop began, so appending here at the last index
                // ends the loop and does not visit the new entry.
                if (i == historyList.size - 1) {
                    var bean = FoodHisitorySearchBean()
                    bean.id = historyList.size
                    bean.name = editSearch.text.toString().trim()
                    historyList.add(bean)
                    // Keeps the history at no more than 10 entries: with 10 stored, adding makes
                    // 11 and the oldest entry at index 0 is removed.
                    if (historyList.size > 10) {
                        historyList.removeAt(0)
                    }
                    LocalData.foodHisitoryData = historyList
                }
            }
        }

        // Reached only when a term was added, since a duplicate returns earlier.
        tvNoData.visibility = View.GONE
        foodTagAdapter.notifyDataChanged()
    }

    /**
     * The first time the flow layout reports true, the show-all icon is shown and the listener
     * removes itself, so later reports cannot hide the icon again.
     */
    val onChangeListener = MyTagFlowLayout.OnChangeListener { show ->
        if (show) {
            imgShowAll.visibility = if (show) View.VISIBLE else View.GONE
            flowlayout.setOnChangeLisener(null)
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)//监听eventbus事件
    fun onEventResult(model: EventBusSearchModel) {
        editSearch.setText(historyList.get(model.pos).name)
        pageNo = 1
        loadSearchResults(true)
        editSearch.setSelection(editSearch.text.length)
        searchResultShown = true
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Called by the refresh layout on pull-up; the page number moves forward before the
        // request, so loadSearchResults asks for the next page.
        pageNo++
        loadSearchResults(false)
    }

    /**
     * 加载搜索结果数据
     * @param isNewSearch 是否是新搜索（true: 新搜索，重置列表; false: 加载更多）
     */
    fun loadSearchResults(isNewSearch: Boolean) {
        // Sends 20 items per page for the current pageNo and the trimmed text. A new search hides
        // the history panel at once, and the callback later decides which result view becomes
        // visible.
        var model = PetFoodCategoryIdModel()
        model.pageSize = 20
        model.pageNo = pageNo
        model.condition.put("name", editSearch.text.toString().trim())

        if (isNewSearch) {
            scrollview.visibility = View.GONE
        }
        ApiServiceFactory.create(this).pagePetFoodDetails(model, SearchResultCallback(isNewSearch, this))
    }

    /**
     * 根据搜索结果状态，显示RecyclerView 或无结果提示
     */
    fun showResultState(hasResult: Boolean) {
        if (hasResult) {
            linearNoResult.visibility = View.GONE
            refreshLayout.setVisibility(View.VISIBLE)
        } else {
            refreshLayout.setVisibility(View.GONE)
            // The message quotes the box text as typed, without trimming.
            tvNoResult.setText("抱歉，没有找到\"${editSearch.getText()}\"的相关搜索结果")
            linearNoResult.setVisibility(View.VISIBLE)
        }
    }

    override fun onYesClick() {
        // The dialog text is read by submitFoodSuggestion before it is cleared, so this order
        // keeps the suggestion from being sent empty.
        submitFoodSuggestion()
        addFoodCategoryDialog.titleEdit.setText("")
        addFoodCategoryDialog.dismiss()
    }

    /**
     * 提交食物建议
     */
    fun submitFoodSuggestion() {
        var model = PetFoodAddModel()
        model.module = 1
        model.content = addFoodCategoryDialog.titleEdit.text.toString()
        ApiServiceFactory.create(this).addPetFoodFeedback(model, FeedbackCallback())
    }

    /**
     * 搜索结果回调Class
     */
    class SearchResultCallback
    /**
     * 构造方法
     * @param isNewSearch 是否是新搜索
     * @param activity   Activity引用
     */
        (// 是否是新搜索
        private val isNewSearch: Boolean,
        private val activity: FoodSearchActivity
    ) : RestCallback<PetFoodDeatilInfoBeanList>() {

        // For a new search, a non-empty page replaces resultList; an empty page only shows the
        // no-result view and leaves the old list untouched. For load-more, the footer is closed
        // first, then items are appended or a "no more data" toast is shown.
        override fun onSuccess(rt: PetFoodDeatilInfoBeanList) {
            if (isNewSearch) {
                if (rt.content.size > 0) {
                    activity.resultList.clear()
                    activity.resultList.addAll(rt.content)
                    activity.showResultState(true)
                    activity.resultAdapter!!.notifyDataSetChanged()
                } else {
                    activity.showResultState(false)
                }
            } else {
                activity.refreshLayout.finishLoadMore()
                if (rt.content.size > 0) {
                    activity.resultList.addAll(rt.content)
                    activity.resultAdapter!!.notifyDataSetChanged()
                } else {
                    ToastUtils.showToastInternal("数据没有更多加载了")
                }
            }


        }

        // After the base handling and a toast, a failed new search shows the no-result view, and a
        // failed load-more closes the footer with finishLoadMore(false).
        override fun onError(errCode: String?, errMsg: String?) {
            super.onError(errCode, errMsg)
            ToastUtils.showToastInternal(errMsg)
            if (isNewSearch) {
                activity.showResultState(false)
            } else {
                activity.refreshLayout.finishLoadMore(false)
            }
        }
    }


    /**
     * Only shows a toast: a failure message on error, or a thank-you on success.
     */
    internal class FeedbackCallback : RestCallback<String>() {
        override fun onError(errCode: String?, errMsg: String?) {
            super.onError(errCode, errMsg)
            ToastUtils.showToastInternal("添加失败")
        }

        override fun onSuccess(result: String?) {
            ToastUtils.showToastInternal("感谢您的支持，我们已成功收到您的反馈")
        }
    }
}
