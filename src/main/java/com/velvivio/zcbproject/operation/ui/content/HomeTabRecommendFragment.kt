/*
 * Shows a two-column staggered feed of content cards for the current business city, with
 * pull-to-refresh, paging and a loading, error or empty placeholder. loadData sends four separate
 * requests: the user's pets, one content page, the city config and the global config. loadPage
 * picks the page number, and its callback merges rows into the shared items list, which the
 * adapter reads directly. It then updates lastPageNo and total. EventBus is registered in
 * initViews and unregistered in onDestroy. Login, logout, refresh, update and retry all end in
 * loadData.
 */
package com.velvivio.zcbproject.operation.ui.content

import android.animation.Animator
import android.content.Context
import android.view.View

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import cn.zalritra.restlib.RestCallback

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.velvivio.lbpet.base.ChildUpdatable
import com.velvivio.lbpet.base.LazyFragment
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.dto.AppGlobalConfigDto
import com.velvivio.lbpet.base.dto.BannerListDto
import com.velvivio.lbpet.base.dto.CityConfigDto
import com.velvivio.lbpet.base.dto.ContentDto
import com.velvivio.lbpet.base.dto.PageDto
import com.velvivio.lbpet.base.dto.PetDto
import com.velvivio.lbpet.base.event.EvsExitLoginModel
import com.velvivio.lbpet.base.event.LikeChangeEvent
import com.velvivio.lbpet.base.event.LoginSuccessEvent
import com.velvivio.lbpet.base.event.UploadEvent
import com.velvivio.lbpet.base.model.CityConfigModel
import com.velvivio.lbpet.base.model.ConfigGlobalModel
import com.velvivio.lbpet.base.model.LifeContentConditionModel
import com.velvivio.lbpet.base.model.PagingModel
import com.velvivio.lbpet.base.model.PetInformationModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.navigation.NavigationHub.CertShareLauncher
import com.velvivio.lbpet.base.dto.OpenCityListDto
import com.velvivio.lbpet.base.utils.CommonUtils
import com.velvivio.lbpet.base.utils.PrefsStore
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.lbpet.base.widgets.GridSpacingItemDecoration
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.ContentListAdapter
import com.velvivio.zcbproject.operation.ui.adapter.RecommendContentListAdapter
import com.velvivio.zcbproject.operation.ui.helper.FragmentLogger
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import com.velvivio.zcj_common_libs.utils.DensityUtils
import com.velvivio.zcj_common_libs.utils.Logger
import com.velvivio.zcj_common_libs.widgets.retryview.RetryViewCallback
import com.velvivio.zcj_common_libs.widgets.retryview.RetryViewHelper

import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode

import kotlinx.android.synthetic.main.operation_fragment_home_tab_recommend.*

import java.util.ArrayList
import kotlin.math.max

class HomeTabRecommendFragment : LazyFragment(), OnLoadMoreListener, OnRefreshListener,
    ChildUpdatable {
    /**
     * Handed to the adapter by reference, so every insert here must be followed by an adapter
     * notify call with the same positions.
     */
    val items: MutableList<MultiItemEntity> = ArrayList()
    private var banners: MutableList<BannerListDto> = ArrayList()
    private var adapter: RecommendContentListAdapter? = null
    /**
     * Page number of the last page the server returned. The next load-more request asks for
     * lastPageNo + 1, and a negative value is reset to 1 first.
     */
    protected var lastPageNo: Int = 1
    private var pageSize = 20

    private lateinit var loadingManager: RetryViewHelper
    val logger = FragmentLogger("HomeTabFragment")

    /**
     * Set only in initViews. setUserVisibleHint and loadCityConfig do nothing while it is still
     * null.
     */
    private var context: Context? = null
    /**
     * Posted 700 ms after a refresh that put new rows in front of rows already shown. It runs
     * showToast.
     */
    private lateinit var delayRunnable: Runnable

    override fun getLayoutId(): Int {
        return R.layout.operation_fragment_home_tab_recommend
    }

    /**
     * The isRegistered check keeps repeated calls from registering with EventBus twice. The view
     * setup below needs rvItems and subRefreshlayout from the layout.
     */
    override fun initViews() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        context = super.getContext()

        // The helper swaps rvItems for the loading, error or empty layouts named in
        // LoadingRetryCallback. It starts on loading until the first page answers.
        loadingManager = RetryViewHelper.generate(rvItems, LoadingRetryCallback())
        loadingManager?.showLoading()

        delayRunnable = Runnable {
            showToast(20)
        }

        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // GAP_HANDLING_NONE stops the layout manager from moving cards between spans after layout.
        // With itemAnimator null, rows that are prepended or changed appear without animation.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE)

        rvItems.layoutManager = layoutManager
        rvItems.itemAnimator = null

        rvItems.addItemDecoration(
            GridSpacingItemDecoration(
                context,
                5
            )
        )
        adapter = RecommendContentListAdapter(items).apply {
            setOnItemClickListener { adapter, view, position ->
                (this@HomeTabRecommendFragment.adapter?.getItem(position) as? MultiItemBean<*>)?.apply {
                    if (dto is ContentDto) {
                        val contentDto = dto as ContentDto
                        // For contentType 15 the topicId is passed instead of the businessId.
                        val businessId =
                            if (15 == contentDto.contentType) contentDto.topicId else contentDto.businessId
                        val launcher = CertShareLauncher
                        launcher.launch(
                            this@HomeTabRecommendFragment.context,
                            contentDto.contentType,
                            businessId,
                            0,
                            1
                        )
                    }
                }
                // Runs for every tap, whether or not a page was launched, so the tapped view
                // ignores taps for the next 1000 ms.
                CommonUtils.disableViewTemporarily(this@HomeTabRecommendFragment.context, view, false, 1000L)
            }
        }
        rvItems.adapter = adapter

        subRefreshlayout.setOnRefreshListener(this)
        subRefreshlayout.setOnLoadMoreListener(this)

        checkCertGuide()
    }

    /**
     * 认证服务引导
     */
    private fun checkCertGuide() {
        if (PrefsStore.getInstance().getBooleanOrDefault("key_guide_home_cert_service", false)) {
        }
    }


    /**
     * The four requests are independent, and their callbacks can finish in any order. When the
     * user is logged in, clearLoadedPets refetches the pets rather than only clearing them.
     */
    override fun loadData() {
        clearLoadedPets()
        loadPage(true, subRefreshlayout)
        refreshIfVisible()
        loadCityConfig()
        loadGlobalConfig()
    }

    private fun loadCityConfig() {
        // Returns early when the login user's city is not an open city, or when initViews has not
        // yet captured a context.
        if (!OpenCityListDto.isOpenCity(LocalData.getLoginUser().cityId) || context == null) {
            return
        }
        val configConditionModel = CityConfigModel()
        configConditionModel.cityId = "" + LocalData.getLoginUser().cityId
        ApiServiceFactory.create(activity)
            .getCityConfig(configConditionModel, CityConfigCallback())
    }

    private fun loadGlobalConfig() {
        ApiServiceFactory.create(activity).fetchGlobalConfig(ConfigGlobalModel(), AppGlobalConfigCallback())
    }

    /**
     * refresh is true for a pull or a full reload and false for load more. On refresh, if rows are
     * shown and no forced first page is pending, pageNo is lastPageNo + 1; otherwise it is 1. For
     * example, with rows shown and lastPageNo 3, a refresh asks for page 4. If isForceFirstPage is
     * set, it asks for page 1.
     */
    private fun loadPage(refresh: Boolean, refreshLayout: RefreshLayout?) {
        val pagingModel = PagingModel<LifeContentConditionModel, Void>()
        pagingModel.pageSize = pageSize
        if (refresh) {
            if (items.isNotEmpty() && !isForceFirstPage) {
                pagingModel.pageNo = lastPageNo + 1
            } else {
                pagingModel.pageNo = 1
            }
            // The flag lives in the companion object, so the first refresh of any instance clears
            // it.
            isForceFirstPage = false
        } else {
            if (lastPageNo < 0) {
                lastPageNo = 1
            }
            pagingModel.pageNo = lastPageNo + 1
        }
        // A city that is not open is queried as city 0. A negative id sends no request at all, and
        // the refresh layout is told to finish.
        var cityId = LocalData.businessCityDto.id
        if (!LocalData.businessCityDto.isOpenCity) {
            cityId = 0
        }
        if (cityId < 0) {
            refreshLayout?.finishRefresh(false)
            refreshLayout?.finishLoadMore(false)
            return
        }

        val lifeContentConditionModel = LifeContentConditionModel()
        lifeContentConditionModel.cityId = cityId
        pagingModel.condition = lifeContentConditionModel
        if (items.isEmpty()) {  // 默认展示 loading 状态
            loadingManager?.showLoading()
        }
        ApiServiceFactory.create(activity)
            .pageContents(pagingModel, object : RestCallback<PageDto<ContentDto>>() {
                override fun onSuccess(o: PageDto<ContentDto>?) {
                    val contentDto = o
                    handlePage(contentDto)
                }

                override fun onFailure(code: String?, message: String?) {
                    refreshLayout?.finishRefresh(false)
                    refreshLayout?.finishLoadMore(false)
                    if (items.isEmpty()) {
                        loadingManager?.showError()
                    }
                }

                // Each ContentDto is wrapped in a MultiItemBean whose itemType comes from
                // ContentListAdapter.resolveLayoutType. An empty page ends both refresh and load
                // more, and marks no more data through the third argument of finishLoadMore. It
                // shows the empty layout only if nothing was shown before.
                fun handlePage(pageDto: PageDto<ContentDto>?) {
                    if (pageDto != null) {
                        val multiItem: MutableList<MultiItemBean<Any>> = ArrayList()
                        pageDto.content?.forEach { contentDto ->
                            val item = MultiItemBean<Any>()
                            item.dto = contentDto
                            item.itemType = ContentListAdapter.resolveLayoutType(
                                contentDto.contentType, contentDto.contentImgList, contentDto.videoDisplayType
                            )
                            multiItem.add(item)
                        }
                        if (multiItem.isEmpty()) {
                            refreshLayout?.finishRefresh(true)
                            refreshLayout?.finishLoadMore(0, true, multiItem.isEmpty())
                            if (items.isEmpty()) {
                                loadingManager?.showEmpty()
                            } else {
                                loadingManager?.showContent()
                            }
                            return
                        }

                        // The refresh result goes in front of the old rows and is reported
                        // inserted, then the first max(1, lastSize) positions are marked changed.
                        // With 20 old rows and 20 new ones, the list holds 40 and positions 0..19
                        // are notified.
                        if (refresh) {
                            val lastSize = items.size
                            items.addAll(0, multiItem)
                            adapter?.notifyItemRangeInserted(0, multiItem.size)
                            adapter?.notifyItemRangeChanged(0, max(1, lastSize))
                            refreshLayout?.finishRefresh(true)

                            // Clears no-more-data on the fragment's own layout so load more works
                            // again after a refresh.
                            subRefreshlayout?.resetNoMoreData()
                            if (lastSize > 0) {
                                // The toast is scheduled only when rows were already on screen
                                // before this refresh.
                                subRefreshlayout.postDelayed(
                                    delayRunnable,
                                    700
                                )
                            }


                        } else {
                            // Load more appends rows, so the inserted range starts at the old
                            // size. With 20 old rows and 20 new ones, positions 20..39 are
                            // reported inserted.
                            val lastSize = items.size
                            items.addAll(multiItem)
                            adapter?.notifyItemRangeInserted(lastSize, multiItem.size)
                            // multiItem is never empty here, because empty pages returned earlier,
                            // so the no-more-data argument is always false.
                            refreshLayout?.finishLoadMore(0, true, multiItem.isEmpty())
                        }

                        if (items.isEmpty()) {
                            loadingManager?.showEmpty()
                        } else {
                            loadingManager?.showContent()
                        }
                        // Stores the page number the server reports, not the one requested, so the
                        // next request continues from the server's count.
                        lastPageNo = pageDto.pageNo
                        total = pageDto.total
                    } else {
                        // A null page is treated like the end of the data.
                        refreshLayout?.finishRefresh(true)
                        refreshLayout?.finishLoadMoreWithNoMoreData()
                        if (items.isEmpty()) {
                            loadingManager?.showEmpty()
                        } else {
                            loadingManager?.showContent()
                        }
                    }
                }
            })
    }

    /**
     * Rebuilt on every pet fetch. petCount counts the fetched pets whose petStatus is 4.
     */
    var pets: MutableList<PetDto> = ArrayList()
    var petCount = 0

    private fun clearLoadedPets() {
        // When logged out, no request is sent, and the pets and count are emptied at once.
        if (!CommonUtils.isLoggedIn()) {
            pets.clear()
            petCount = 0
            return
        }
        val conditionModel = PetInformationModel()
        ApiServiceFactory.create(context).listPets(conditionModel, object : RestCallback<List<PetDto>>() {
            override fun onSuccess(o: List<PetDto>?) {
                val result = o
                handlePets(result)
            }

            override fun onFailure(code: String?, message: String?) {
                Logger.debug(message)
            }

            fun handlePets(result: List<PetDto>?) {
                // A null result leaves the previous pets and count untouched, and so does a
                // failure, which is only logged.
                result?.apply {
                    pets.clear()
                    petCount = 0
                    forEach { item ->
                        val pet = PetDto()
                        pet.petNo = item.petNo
                        pet.petStatus = item.petStatus
                        pets.add(pet)
                        if (item.petStatus == 4) {
                            petCount++
                        }
                    }
                    // The logger receives the same list, after it is fully rebuilt.
                    logger.updatePets(pets)
                    logger.dispatchPets(pets)
                }
            }
        })
    }

    protected var total: Int = 0

    /**
     * Scrolls to the top and reloads everything. It then passes the same refreshLayout to
     * parentFragment, cast to OnRefreshListener, when a parent exists.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        Logger.info("onRefresh: $refreshLayout")
        if (activity == null) {
            Logger.info(" activity is null $this")
            return
        }
        rvItems.scrollToPosition(0)
        loadData()

        val parent = parentFragment as OnRefreshListener?
        parent?.onRefresh(refreshLayout)
    }


    override fun onLoadMore(refreshLayout: RefreshLayout) {
        loadPage(false, refreshLayout)
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onLikeChangeEvent(event: LikeChangeEvent) {
        adapter?.onLikeChanged(event)
    }

    /**
     * Tied to initViews through context, so visibility changes before the views are set up do
     * nothing.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        Logger.debug("HomeTabRecommendFragment   mefragment是否显示  $isVisibleToUser")
        if (isVisibleToUser && context != null) {
            refreshIfVisible()
        }
    }

    /**
     * Cancels any running toast animation before the fragment is torn down. EventBus is
     * unregistered only if this instance is registered.
     */
    override fun onDestroy() {
        tvToastContent?.animate()?.apply {
            cancel()
        }

        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onDataSynEvent(event: LoginSuccessEvent) {
        LocalData.cacheLoginUser()
        loadData()
    }

    /**
     * 退出登录
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onExitLoginEvent(model: EvsExitLoginModel) {
        // Unlike the login handler, this one calls loadData before the cached login user is
        // refreshed.
        loadData()
        LocalData.cacheLoginUser()
    }


    /**
     * A nested class, not inner, so it holds no reference to the fragment. It only writes to
     * LocalData.
     */
    class CityConfigCallback : RestCallback<CityConfigDto>() {
        override fun onSuccess(o: CityConfigDto?) {
            // A null payload is not saved.
            if (o != null) {
                saveCityConfig(o)
            }
        }

        /**
         * 保存城市配置
         */
        fun saveCityConfig(cityConfigDto: CityConfigDto) {
            LocalData.standardCityConfigDto = cityConfigDto
        }
    }

    /**
     * Like CityConfigCallback, it keeps no fragment reference and leaves the stored config
     * unchanged when the payload is null.
     */
    class AppGlobalConfigCallback : RestCallback<AppGlobalConfigDto>() {
        override fun onSuccess(o: AppGlobalConfigDto?) {
            val result = o
            saveGlobalConfig(result)
        }

        /**
         * 保存全局配置
         */
        fun saveGlobalConfig(result: AppGlobalConfigDto?) {
            if (result != null) {
                LocalData.appGlobalConfigDto = result
            }
        }
    }

    /**
     * 其他页面请求信息更新
     */
    override fun onUpdate(data: Any?) {
        // Does the same as onRefresh, but does not pass anything on to the parent fragment.
        Logger.info("update: ")
        if (activity == null) {
            Logger.info(" activity is null $this")
            return
        }
        rvItems.scrollToPosition(0)
        loadData()
    }

    private fun refreshIfVisible() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onUploadEvent(event: UploadEvent) {
    }


    /**
     * Resets the banner to half alpha and zero offset, so repeated calls start from the same
     * place. It then fades to full alpha while sliding down 10 dp over 400 ms. The banner is
     * hidden 1000 ms after the animation ends.
     */
    private fun showToast(currentPosition: Int) {
        if (activity == null) {
            return
        }
        tvToastContent?.visibility = View.VISIBLE

        tvToastContent?.alpha = 0.5f
        tvToastContent?.translationY = 0f
        tvToastContent?.animate()?.apply {
            duration = 400
            translationY(DensityUtils.dp2px(context, 10.0f))
            alpha(1.0f)
            setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    tvToastContent
                        ?.postDelayed({
                            tvToastContent
                                ?.visibility = View.GONE
                        }, 1000L)
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
    }

    /**
     * An inner class so setRetryEvent can call the fragment's loadData. Tapping llAction in the
     * error layout reloads all four requests.
     */
    inner class LoadingRetryCallback : RetryViewCallback() {
        override fun getErrorLayoutId(): Int {
            return R.layout.operation_base_error_retry
        }

        override fun getEmptyLayoutId(): Int {
            return R.layout.operation_base_empty
        }

        override fun getLoadingLayoutId(): Int {
            return R.layout.operation_base_loading
        }

        override fun setRetryEvent(view: View?) {
            view?.findViewById<View>(R.id.llAction)?.apply {
                ViewClickUtils.onClick(this) {
                    loadData()
                }
            }
        }
    }

    companion object {

        /**
         * Shared by every instance. loadPage reads it and clears it on the next refresh, so one
         * forced load asks for page 1 only once.
         */
        var isForceFirstPage: Boolean = false // 强制刷新一次首页

        /**
         * Whether a pull refresh of the city page reaches every child page: it does while a forced
         * first-page reload (after a city change) is pending.
         */
        fun isRefreshAll(): Boolean {
            return isForceFirstPage
        }
        /**
         * Returns a fresh instance. Its state is filled in only after initViews and loadData run.
         */
        fun newInstance(): Fragment {
            return HomeTabRecommendFragment()
        }
    }
}
