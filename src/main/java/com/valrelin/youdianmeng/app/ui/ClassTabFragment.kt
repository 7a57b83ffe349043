/*
 * Hosts a scrollable tab that shows a banner carousel, a row of menu shortcuts, a short horizontal
 * doctor strip and a paged list of class videos, all loaded from the REST service. The views and
 * adapters are built in initViews, and data arrives later through callbacks. A pull-to-refresh
 * gesture, or the automatic refresh at start-up, resets paging to page 1 and reloads every
 * section. Load-more only fetches the next video page. The fields banners, classVideos and page
 * hold the state that the loaders and the click handlers share, so the adapters read the same
 * lists that the callbacks fill.
 */
package com.valrelin.youdianmeng.app.ui

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.zalritra.restlib.RestCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.valrelin.youdianmeng.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.velvivio.lbpet.base.CommBaseFragment
import com.velvivio.lbpet.base.config.RegionUrls
import com.velvivio.lbpet.base.dto.BannerListDto
import com.velvivio.lbpet.base.dto.ClassDoctorListDto
import com.velvivio.lbpet.base.dto.MainSearchHotDto
import com.velvivio.lbpet.base.dto.NewClassVideoDto
import com.velvivio.lbpet.base.navigation.NavigationHub.CertShareLauncher
import com.velvivio.lbpet.base.router.ClassRouter
import com.velvivio.lbpet.base.model.BannerModel
import com.velvivio.lbpet.base.model.PagingModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.rest.entity.BaseReq
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.widgets.TopSearchBoxLayout
import com.velvivio.zcbproject.bean.IndexTabBean
import com.velvivio.zcbproject.operation.ui.adapter.ClassDoctorAdapter
import com.velvivio.zcbproject.operation.ui.adapter.NewClassAdapter
import com.velvivio.zcbproject.operation.widget.filter.LoadingDialog2
import com.velvivio.zcj_common_libs.utils.DensityUtils
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcj_common_libs.utils.Logger
import com.velvivio.zcj_common_libs.widgets.viewpager.MyBanner

/**
 * Acts as its own refresh/load-more listener, so the SmartRefreshLayout gestures call onRefresh
 * and onLoadMore below.
 */
class ClassTabFragment : CommBaseFragment(), OnRefreshLoadMoreListener {
    override fun getLayoutId(): Int = R.layout.app_fragment_class

    /**
     * The only shown use of this field is in loadClassVideos' onFinish, which dismisses it when it
     * is non-null.
     */
    var loadingDialog: LoadingDialog2? = null
        private set
    /**
     * Backs newclassAdapter directly. Clearing or appending here followed by notifyDataSetChanged
     * is how the video list updates, and click positions index into this list.
     */
    val classVideos: MutableList<NewClassVideoDto.RecordsBean> = ArrayList()
    private lateinit var newclassAdapter: NewClassAdapter
    private lateinit var doctorsAdapter: ClassDoctorAdapter
    /**
     * Banner data shared between loadBanners, showBanners and the banner click and fill callbacks,
     * so every position refers to the same element.
     */
    val banners: MutableList<BannerListDto> = ArrayList()
    /**
     * Current video page, starting at 1. It is read when a request is built and rolled back when a
     * load-more fails or comes back empty.
     */
    var page = 1
    /**
     * Guards the pre-draw listener so the collapsing layout's minimum height is set only once.
     */
    var minHeightApplied = false

    /**
     * Order matters: the refresh listener is attached before autoRefresh so the automatic refresh
     * reaches onRefresh. The adapters are created here too, before any network callback can call
     * setNewData or notifyDataSetChanged on them.
     */
    override fun initViews() {
        // The top bar is pushed down by the status bar height plus 5dp so its content sits below
        // the status bar.
        val topPadding = getStatusBarHeight() + DensityUtils.dp2px(context, 5f).toInt()
        requireView().findViewById<LinearLayout>(R.id.llTop).setPadding(0, topPadding, 0, 0)
        val rlBanner = requireView().findViewById<RelativeLayout>(R.id.rlBanner)
        val layoutParams = rlBanner.layoutParams as ViewGroup.MarginLayoutParams
        // The banner is offset by the status bar plus 52dp so it starts below the top bar rather
        // than under it.
        layoutParams.topMargin = getStatusBarHeight() + DensityUtils.dp2px(context, 52f).toInt()

        val vto = requireView().findViewById<LinearLayout>(R.id.llTop).getViewTreeObserver()
        if (vto.isAlive()) {
            requireView().findViewById<LinearLayout>(R.id.llTop).getViewTreeObserver().addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    val viewTreeObserver = requireView().findViewById<LinearLayout>(R.id.llTop).getViewTreeObserver()
                    if (viewTreeObserver.isAlive()) {
                        Logger.d("监听高度测量")
                        // The top bar's height is only known after layout. Frames where getHeight
                        // is still 0 are skipped, and the listener stays registered until a
                        // positive height is seen.
                        if (!minHeightApplied) {
                            if (requireView().findViewById<LinearLayout>(R.id.llTop).getHeight() > 0) {// 确保视图已经完成布局
                                // The collapsing layout cannot shrink below this minimum, so after
                                // collapsing it still leaves room for the whole top bar.
                                requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsing).setMinimumHeight(requireView().findViewById<LinearLayout>(R.id.llTop).getHeight())
                                minHeightApplied = true// 确保只设置一次最小高度
                                // 移除监听器，避免不必要的调用
                                requireView().findViewById<LinearLayout>(R.id.llTop).getViewTreeObserver().removeOnPreDrawListener(this)
                            }
                        }
                    }
                    return false
                }
            })
        }

        // autoRefresh triggers onRefresh, which makes this the first load of banners, doctors,
        // videos and hot search words.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshLoadMoreListener(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
        loadingDialog = LoadingDialog2(context!!)

        initDoctors()
        initMenu()
        initClassVideos()

        // The hot-search hint is requested here, and again on every refresh.
        loadHotSearch()
    }


    /**
     * Rebuilds the banner carousel from banners, with one ImageView per entry. It returns early
     * once the fragment has lost its context or view, because it may run from a network callback
     * after the fragment has left the screen.
     */
    fun showBanners() {
        if (context==null || view==null){
            return
        }
        // With no data, one empty BannerListDto is added so the carousel still shows a single
        // slide. Its empty coverId makes fillBannerItem load the default banner image.
        if (banners.isEmpty()) {
            val bannerListDto = BannerListDto()
            banners.add(bannerListDto)
        }
        // Each banner entry gets its own view, so a list of 3 banners produces 3 ImageViews, and
        // setData receives lists of equal size.
        val viewList = ArrayList<View>()
        for (bannersBean in banners) {
            val imageView = ImageView(context)
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP)
            viewList.add(imageView)
        }
        requireView().findViewById<MyBanner>(R.id.banner).setData(viewList, banners, null)
        requireView().findViewById<MyBanner>(R.id.banner).setOnItemClickListener(object : MyBanner.OnItemClickListener {
            override fun onItemClick(banner: MyBanner, position: Int) {
                // A null uri is passed on as an empty string, so tapping the placeholder slide
                // still calls ClassRouter.
                val uri = banners[position].uri
                ClassRouter.openUri(uri ?: "", context)
            }
        })
        requireView().findViewById<MyBanner>(R.id.banner).setmAdapter(object : MyBanner.BannerAdapter<Any, Any?> {
            override fun fillBannerItem(banner: MyBanner, model: Any?, view: View?, position: Int) {
                val iv = view as ImageView
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP)
                // Entries without a cover use the bundled default drawable, and the rest load
                // coverId. Both use a 10-pixel corner radius and the same placeholder drawable.
                if (TextUtils.isEmpty(banners[position].coverId)) {
                    ImageLoader.getInstance().loadRoundImage(
                        activity, iv, 10f,
                        R.mipmap.base_bg_banner_default,
                        R.drawable.base_default_load_img_corner_10dp
                    )
                } else {
                    ImageLoader.getInstance().loadRoundImage(
                        activity, iv, 10f,
                        banners[position].coverId,
                        R.drawable.base_default_load_img_corner_10dp
                    )
                }
            }
        })
    }
     /**
      * Sets up the horizontal doctor strip with an empty list, which loadDoctors later replaces
      * with at most six doctors plus one trailing placeholder.
      */
     fun initDoctors() {
        val list = ArrayList<ClassDoctorListDto.RecordsBean>()
        doctorsAdapter = ClassDoctorAdapter(list)
        requireView().findViewById<RecyclerView>(R.id.recyDoctor).setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))
        requireView().findViewById<RecyclerView>(R.id.recyDoctor).setAdapter(doctorsAdapter)
        // The last item is the placeholder that loadDoctors appends. For example, with 6 doctors
        // plus the placeholder, position 6 equals size - 1 and opens the full doctor list, while
        // positions 0 to 5 open that doctor's detail.
        doctorsAdapter.setOnItemClickListener { adapter, view, position ->

            if (position == doctorsAdapter.getData().size - 1) {
                // 末尾的占位项为“更多”入口
                CertShareLauncher.openDoctorList(context)
            } else {
                val item = doctorsAdapter.getData()[position]
                CertShareLauncher.openDoctorDetail(context, item.getId())
            }
        }
    }

     /**
      * Builds a fixed list of four shortcut entries, each carrying its own click callback. The
      * last two open categories picked by index from RegionUrls.cityCodes.
      */
     fun initMenu() {
        val menus = arrayListOf(
            IndexTabBean(R.mipmap.main_icon_nbnc, "能不能吃") { _, _ ->
                CertShareLauncher.openCanEat(context)
            },
            IndexTabBean(R.mipmap.main_icon_yyzl, "养育指南") { _, _ ->
                CertShareLauncher.openRaisingGuide(context)
            },
            IndexTabBean(R.mipmap.main_icon_syhl, "饲养护理") { _, _ ->
                CertShareLauncher.openCategory(RegionUrls.cityCodes[0], context)
            }, IndexTabBean(R.mipmap.main_icon_ggxl, "狗狗训练") { _, _ ->
                CertShareLauncher.openCategory(RegionUrls.cityCodes[2], context)
            }
        )
        // Four columns for four entries, which lays the menu out as a single row.
        requireView().findViewById<RecyclerView>(R.id.rvMenus).setLayoutManager(GridLayoutManager(context, 4))
        val menuAdapter = object :
            BaseQuickAdapter<IndexTabBean, BaseViewHolder>(R.layout.app_layout_class_skill_item, menus) {
            override fun convert(helper: BaseViewHolder, item: IndexTabBean) {
                bindItem(helper, item)
            }

            protected fun bindItem(helper: BaseViewHolder,  item: IndexTabBean) {
                helper.itemView.findViewById<TextView>(R.id.tvLabel)!!.text = item.title
                helper.itemView.findViewById<ImageView>(R.id.iconImg)!!.setImageResource(item.imageResource)
            }
        }

        // Clicks go to the callback stored in the tapped entry, so adding a menu item only needs a
        // new IndexTabBean with its own lambda.
        menuAdapter.setOnItemClickListener( MenuItemClickListener(menus))

        requireView().findViewById<RecyclerView>(R.id.rvMenus).setAdapter(menuAdapter)
    }

    /**
     * Looks up the item by the clicked position in the same list the adapter was built from, then
     * passes both the position and the item to that item's callback. Entries with a null callback
     * do nothing.
     */
    private class MenuItemClickListener(private val menus: ArrayList<IndexTabBean>) : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            menus[position].callback?.invoke(position, menus[position])
        }
    }

    /**
     * The adapter shares classVideos instead of copying it, so loadClassVideos can change the list
     * in place.
     */
    fun initClassVideos() {
        newclassAdapter = NewClassAdapter(classVideos)
        requireView().findViewById<RecyclerView>(R.id.recyClassVideo).setLayoutManager(LinearLayoutManager(context))
        requireView().findViewById<RecyclerView>(R.id.recyClassVideo).setAdapter(newclassAdapter)
        newclassAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, v: View, position: Int) {
                // The position indexes classVideos, which is valid only because the adapter
                // displays that exact list.
                val item = classVideos[position]
                CertShareLauncher.openClassVideo(context, item.id, item.doctorId)
            }
        })
    }

    /**
     * 请求热门搜索
     */
    fun loadHotSearch() {
        // Only the first returned word is used, as the hint of the search box. A null or empty
        // result leaves the current hint unchanged.
        ApiServiceFactory.create(context).listHotSearchWords(BaseReq(), object : RestCallback<List<MainSearchHotDto>>() {
            override fun onSuccess(data: List<MainSearchHotDto>?) {
                if (data != null && data.size > 0) {
                    if (view?.findViewById<TopSearchBoxLayout>(R.id.hotSearch) != null) {
                        // A first element whose wordName is null falls back to the built-in
                        // default hint.
                        view?.findViewById<TopSearchBoxLayout>(R.id.hotSearch)?.setHintEdittext(data[0]?.wordName ?: "怎么判断流浪狗是否健康")
                    }
                }
            }

            override fun onError(errorCode: String?, errorMsg: String?) {
                super.onError(errorCode, errorMsg)
                Logger.d(errorMsg)
            }
        })
    }

    /**
     * Banners are requested here as well as from onRefresh. Tapping the search box opens the
     * search screen.
     */
    override fun initListener() {
        loadBanners()

        requireView().findViewById<TopSearchBoxLayout>(R.id.hotSearch).setTvSearchOnClick(object : View.OnClickListener {
            override fun onClick(v: View) {
                CertShareLauncher.openSearch(context)

            }
        })
    }


    /**
     * The page is advanced before the request because loadClassVideos reads page when it builds
     * the paging model. A failed or empty response decrements it again.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page++
        loadClassVideos()
    }

    /**
     * Reloads every section. page must be reset to 1 before loadClassVideos, because that call
     * reads page, and page 1 also tells the callback to replace the list instead of appending.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {

        loadBanners()
        loadDoctors()
        page = 1
        //查询视频列表
        loadClassVideos()

        loadHotSearch()
    }

    /**
     * 加载轮播图
     */
    fun loadBanners() {
        // Requests the banners of category 4 from the banner list endpoint.
        val model = BannerModel()
        model.setBannerCategory(4)
        ApiServiceFactory.create(context).getBannerList(model, object : RestCallback<List<BannerListDto>>() {
            override fun onSuccess(datas: List<BannerListDto>?) {
                // A null or empty response keeps the previous banners, or the placeholder, instead
                // of clearing the carousel. showBanners still runs either way and redraws it.
                if (datas != null) {
                    if (!datas.isEmpty()) {
                        banners.clear()
                        banners.addAll(datas)
                    }
                }
                showBanners()
            }

            override fun onError(errorCode: String, errorMsg: String) {
                super.onError(errorCode, errorMsg)
            }
        })
    }


    /**
     * 加载医生列表
     */
    fun loadDoctors() {
        // Always asks for the first page of 20 doctors, and only the first six are kept.
        val pagingModel = PagingModel<Unit, Unit>()
        pagingModel.setPageNo(1)
        pagingModel.setPageSize(20)
        ApiServiceFactory.create(context).getClassDoctorList(pagingModel,
            object : RestCallback<ClassDoctorListDto>() {
                override fun onSuccess(data: ClassDoctorListDto?) {
                    if (data != null && data.records != null) {
                        // Only a non-empty record list updates the strip. Otherwise the adapter
                        // keeps its previous data.
                        if (data.records == null || data.records!!.size != 0) {
                            val list = ArrayList<ClassDoctorListDto.RecordsBean>()

                            // The list is capped at six doctors. For example, 10 records give 6
                            // doctors plus the placeholder, 7 items in all, and 3 records give 4
                            // items.
                            if (data.records!!.size > 6) {
                                list.addAll(data.records!!.subList(0, 6))
                            } else {
                                list.addAll(data.records!!)
                            }
                            // An empty RecordsBean is appended as the "more" entry that the click
                            // handler in initDoctors detects by its last position.
                            list.add(ClassDoctorListDto.RecordsBean())
                            doctorsAdapter.setNewData(list)
                        }
                    }
                }

                override fun onError(errorCode: String?, errorMsg: String?) {
                    ToastUtils.showToast(errorMsg)
                    super.onError(errorCode, errorMsg)
                }
            })
    }

    /**
     * //查询视频列表
     */
    fun loadClassVideos() {
        // Fetches 20 videos for the current page. The callbacks use page to decide between a
        // refresh (page 1) and an appended load-more.
        val pagingModel = PagingModel<Unit, Unit>()
        pagingModel.setPageNo(page)
        pagingModel.setPageSize(20)
        ApiServiceFactory.create(context).getClassVideoList(pagingModel,
            object : RestCallback<NewClassVideoDto>() {
                override fun onStart() {
                }

                // Runs after either result, so a loading dialog, if one is showing, is closed
                // whether the request succeeded or failed.
                override fun onFinish() {
                    loadingDialog?.dismiss()
                }

                override fun onError(errorCode: String?, errorMsg: String?) {
                    // The result is handled only while the context is an Activity that is neither
                    // finishing nor destroyed, so the toast and refresh-layout calls are skipped
                    // once the screen is closing.
                    if (context!=null && !(context as Activity).isFinishing() && !(context as Activity).isDestroyed()) {
                        ToastUtils.showToast(errorMsg)
                        // A failed load-more rolls page back, so the next attempt asks for the
                        // same page again. A failed refresh only ends the refresh animation as
                        // unsuccessful.
                        if (page > 1) {
                            page--
                            view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishLoadMore(false)
                        } else {
                            view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishRefresh(false)
                        }
                        super.onError(errorCode, errorMsg)
                    }
                }

                override fun onSuccess(data: NewClassVideoDto?) {
                    if (context!=null && !(context as Activity).isFinishing() && !(context as Activity).isDestroyed()) {
                        // Page 1 means a refresh, whose non-empty results replace the list. An
                        // empty first page marks the refresh as failed and leaves the current
                        // videos on screen.
                        if (page == 1) {
                            if (data == null || data.records == null || data.records!!.size <= 0) {
                                view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishRefresh(false)
                            } else {
                                view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishRefresh(true)
                                // Clearing before adding makes sure a refresh never shows the
                                // previous pages' items.
                                classVideos.clear()
                                classVideos.addAll(data.records!!)
                                newclassAdapter!!.notifyDataSetChanged()
                            }

                        } else {
                            // An empty later page rolls page back and marks the end of data. For
                            // example, if page 2 comes back empty, page returns to 1 and load-more
                            // stops.
                            if (data == null || data.records == null || data.records!!.size <= 0) {
                                page--
                                view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishLoadMoreWithNoMoreData()
                            } else {
                                // Later pages are appended, so after pages 1 and 2 of 20 each,
                                // classVideos holds 40 items in request order.
                                classVideos.addAll(data.records!!)
                                newclassAdapter!!.notifyDataSetChanged()
                                view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishLoadMore(true)
                            }
                        }
                    }
                }
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    companion object {
        /**
         * Returns a new instance created with no arguments.
         */
        fun newInstance(): Fragment {
            return ClassTabFragment()
        }
    }

}
