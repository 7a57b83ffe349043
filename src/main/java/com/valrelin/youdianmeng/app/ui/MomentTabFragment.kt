/*
 * Hosts a home screen whose ViewPager holds six child pages, with a search box, a message badge, a
 * GPS hint banner and a popup menu above it. initView registers with EventBus, wires the header
 * clicks and calls initTabs, which picks the business city, posts it as a sticky event and builds
 * the pager. Later city, login, GPS and message-count events arrive through the subscribers and
 * update the header or reload data. dispatchRefresh pushes a city change (null payload) or a
 * VisibleBean to every child that implements ChildUpdatable. The EventBus registration made in
 * initView is released in onDestroyView, or else in onDestroy.
 */
package com.valrelin.youdianmeng.app.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import cn.zalritra.restlib.RestCallback
import com.google.android.material.appbar.AppBarLayout
import com.valrelin.youdianmeng.R
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.ypx.imagepicker.utils.PPermissionUtils
import com.velvivio.lbpet.base.ChildUpdatable
import com.velvivio.lbpet.base.CommBaseFragment
import com.velvivio.lbpet.base.VisibilityChecker
import com.velvivio.lbpet.base.bean.MyScanResult
import com.velvivio.lbpet.base.bean.VisibleBean
import com.velvivio.lbpet.base.city.query.CityQuery
import com.velvivio.lbpet.base.config.AppConfig
import com.velvivio.lbpet.base.dto.AllCityListDto
import com.velvivio.lbpet.base.dto.MainSearchHotDto
import com.velvivio.lbpet.base.event.ChangeHomeTabEvent
import com.velvivio.lbpet.base.event.DeletePetSuccess
import com.velvivio.lbpet.base.event.EvsExitLoginModel
import com.velvivio.lbpet.base.event.FristGetCityIdEvent
import com.velvivio.lbpet.base.event.GpsPermissionEvent
import com.velvivio.lbpet.base.event.LoginSuccessEvent
import com.velvivio.lbpet.base.event.LoveGuideEvent
import com.velvivio.lbpet.base.event.NotifyAllCitySelectEvent
import com.velvivio.lbpet.base.event.NotifyMessageHintEvent
import com.velvivio.lbpet.base.event.TabMessageStatusEvent
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.rest.entity.BaseReq
import com.velvivio.lbpet.base.router.account.AccountRouter
import com.velvivio.lbpet.base.navigation.NavigationHub
import com.velvivio.lbpet.base.router.cert.CertApplyHelper
import com.umeng.analytics.MobclickAgent
import com.velvivio.lbpet.base.utils.CommonUtils
import com.velvivio.lbpet.base.utils.LocationPrefs
import com.velvivio.lbpet.base.scheme.UrlRouter
import com.velvivio.lbpet.base.utils.LocationHelper
import com.velvivio.lbpet.base.utils.PrefsStore
import com.velvivio.lbpet.base.utils.SystemMessageHelper
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.zcbproject.operation.ui.content.HomeTabFindPetListFragment
import com.velvivio.zcbproject.operation.ui.content.HomeTabMomentFragment
import com.velvivio.zcbproject.operation.ui.content.HomeTabNewsListFragment
import com.velvivio.zcbproject.operation.ui.content.HomeTabPetLoveListFragment
import com.velvivio.zcbproject.operation.ui.content.HomeTabRecommendFragment
import com.velvivio.zcbproject.operation.ui.content.HomeTabTransferListFragment
import com.velvivio.zcj_common_libs.common.extensions.click
import com.velvivio.zcj_common_libs.common.extensions.clickWithTrigger
import com.velvivio.zcj_common_libs.utils.DensityUtils
import com.velvivio.zcj_common_libs.utils.Logger
import com.velvivio.zcj_common_libs.widgets.viewpager.FragmentTabAdapter
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import kotlinx.android.synthetic.main.app_fragment_home.*

class MomentTabFragment : CommBaseFragment(), AppBarLayout.OnOffsetChangedListener,
    OnRefreshListener, VisibilityChecker {
    // Required by AppBarLayout.OnOffsetChangedListener; an offset change has no effect here.
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {

    }
    private val pageSize = 10
    // Starts as an empty AllCityListDto and stays empty unless initTabs finds a stored city or a
    // NotifyAllCitySelectEvent supplies one.
    private var businessCity = AllCityListDto()
    // Stays null until initTabs runs, so dispatchRefresh does nothing and isCurrentPage returns
    // false before then.
    private var pagerAdapter: FragmentTabAdapter? = null
    // Shadows Fragment.getContext and is set only in initView, so trackPageView passes null to its
    // helper before the view is set up.
    private var context: Context?=null
    companion object {
        fun newInstance(): Fragment {
            return MomentTabFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.app_fragment_home
    }

    // The register call is guarded because initView can run again after onDestroyView has
    // unregistered, and EventBus throws if the same subscriber registers twice. Registration
    // happens before initTabs, so a pending sticky NotifyAllCitySelectEvent can be handled while
    // pagerAdapter is still null. Its refresh then reaches no children, and initTabs afterwards
    // picks businessCity again from LocalData.
    override fun initView() {
        context = getContext()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initTabs()
        Log.d("nose", "initView: app_code:${AppConfig.appCode}")

        // Both branches record the analytics event first; logged-out users go to login instead of
        // the message center.
        rlMessage.clickWithTrigger {
            MobclickAgent.onEvent(context, "recordMessageClick")
            if (!CommonUtils.isLoggedIn()) {
                AccountRouter.toLogin(context)
            } else {
                NavigationHub.openMessageCenter(context)
            }
        }
        tvGotoGpsPersimissn.clickWithTrigger {
            PPermissionUtils.gotoSettingActivity(activity, 105)
        }
        // Writing true to "HomeTabIsOpenNotice" makes updateGpsHint keep the banner hidden from
        // then on, whatever the permission or GPS state.
        ivDoDelete.click {
            rlHintGps.visibility = View.GONE
            PrefsStore.getInstance().putBoolean("HomeTabIsOpenNotice", true)
        }
        searchBoxTop.setTvSearchOnClick(View.OnClickListener {
            MobclickAgent.onEvent(context, "recordSearchClick")
            NavigationHub.openSearch(context)
        })

        rlMenu.clickWithTrigger {
            showMenu()
        }
    }

    // Built on the first showMenu call and reused afterwards, so the click handlers inside capture
    // this fragment only once.
    private var menuPopup: PopupWindow? = null
    private fun showMenu() {
        if (menuPopup == null) {
            val view = View.inflate(getContext(), R.layout.app_layout_home_menu, null)
            // When the user is logged out, the handler returns before dismiss, so the popup stays
            // open behind the login screen.
            view.findViewById<TextView>(R.id.tvScan).clickWithTrigger {
                Log.d("TAG", "showMenu: 扫一扫 ")
                if (!CommonUtils.isLoggedIn()) {
                    AccountRouter.toLogin(getContext())
                    return@clickWithTrigger
                }
                if (activity != null) {
                    // A null scan content becomes an empty string before it is handed to
                    // UrlRouter.
                    CommonUtils.startScan(activity, object : Function1<MyScanResult, Unit> {
                        override fun invoke(myScanResult: MyScanResult) {
                            val qrContent = myScanResult.content ?: ""
                            Logger.debug("-------->$qrContent")
                            UrlRouter.route(qrContent, getContext())
                        }
                    })
                }

                // Runs even when activity is null and no scan started, so the menu still closes.
                menuPopup?.dismiss()
            }
            view.findViewById<TextView>(R.id.tvNosepintCapture).clickWithTrigger {
                Log.d("TAG", "showMenu: 鼻纹采集")
                if (!CommonUtils.isLoggedIn()) {
                    AccountRouter.toLogin(getContext())
                    return@clickWithTrigger
                }
                CertApplyHelper.startNosePrint(getContext())
                menuPopup?.dismiss()
            }
            // The last argument makes the popup focusable, so it takes key input such as back
            // while shown.
            menuPopup = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            menuPopup?.isOutsideTouchable = true
            // The drawable is fully transparent, so only the inflated layout's own background is
            // visible.
            menuPopup?.setBackgroundDrawable(ColorDrawable(0x00000000))
            // The root only gets clicks that miss the two items, and it closes the menu on them.
            view.setOnClickListener {
                menuPopup?.dismiss()
            }

            menuPopup?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED)
        }
        // The menu is anchored under rlMenu, lifted 20 px and aligned to the anchor's right edge.
        menuPopup?.showAsDropDown(rlMenu, 0, -20, Gravity.RIGHT)
    }

    // Chooses the city in priority order: the city stored in LocalData with a non-empty name, then
    // the city looked up by the saved location id. If neither exists, the current businessCity is
    // kept.
    private fun initTabs() {
        // Top padding equal to the status bar height keeps the header controls below the status
        // bar.
        val statusBarHeight = getStatusBarHeight()
        llTop.setPadding(0, statusBarHeight, 0, 0)
        Logger.info("=== cityName:${LocalData.businessCityDto.name}")
        if (!LocalData.businessCityDto.name.isNullOrEmpty()) {
            businessCity = LocalData.businessCityDto
        } else if (LocationPrefs.getLocationCityName().isNotEmpty()) {
            businessCity = AllCityListDto.dataConvert(
                CityQuery(getContext()).findCityById(LocationPrefs.getLocationCityId())
            )
        }

        // Written back even when unchanged, so LocalData always holds the city that was broadcast.
        LocalData.businessCityDto = businessCity
        // Sticky, so pages registering after this call still receive the initial city.
        EventBus.getDefault().postSticky(FristGetCityIdEvent(businessCity))
        Logger.debug("===wz -- HomeTabFragment" + businessCity.name)
        if (businessCity.id != 0) {
            val cityName: String = businessCity.name
        }

        //tab 内容列表
        val mTitles = arrayOf("推荐","转让", "情缘", "寻宠", "资讯", "圈子")
        // Order must match the titles array index by index; position 2 is the third tab, which
        // onPageSelected treats specially.
        val mFragments = arrayListOf<Fragment>(
            HomeTabRecommendFragment.newInstance(),
            HomeTabTransferListFragment.newInstance(),
            HomeTabPetLoveListFragment.newInstance(),
            HomeTabFindPetListFragment.newInstance(),
            HomeTabNewsListFragment.newInstance(),
            HomeTabMomentFragment.newInstance(),
        )
        pagerAdapter = FragmentTabAdapter(childFragmentManager, mFragments)
        viewpagerContent.adapter = pagerAdapter
        // A limit equal to the page count (6) keeps every page alive, so switching tabs does not
        // recreate them.
        viewpagerContent.setOffscreenPageLimit(mFragments.size)
        // Tabs share the screen width equally, e.g. 1080 px / 6 pages = 180 px per tab.
        val itemWidth = (DensityUtils.getScreenWidth(getContext()) / mFragments.size).toInt()
        Logger.info("itemWidth:$itemWidth")
        classTab.setItemWidth(itemWidth)
        classTab.setupTabs(mTitles, viewpagerContent)
        viewpagerContent?.adapter?.notifyDataSetChanged()
        classTab.setCurrentItem(0)

        viewpagerContent.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Only the third tab triggers the guide, and nothing happens once
                // "key_guide_home_city_love" reads true.
                if (position == 2) {
                    if (PrefsStore.getInstance().getBooleanOrDefault("key_guide_home_city_love", false)) {
                        return
                    }
                    // 打开引导蒙版
                    val location = IntArray(2)
                    // The tab strip's window y coordinate and the single-tab width let the
                    // subscriber place the guide overlay over the tabs.
                    classTab.getLocationInWindow(location)
                    val model = LoveGuideEvent()
                    model.width = classTab.getmTabWidth()
                    model.top = location[1]
                    // Posted non-sticky, so only subscribers registered at this moment receive it.
                    EventBus.getDefault().post(model)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    // Fetches hot search words asynchronously and shows the first one as the search box hint.
    fun loadSearchHotWords() {
        val baseReq = BaseReq()
        ApiServiceFactory.create(getContext()).listHotSearchWords(baseReq, object : RestCallback<List<MainSearchHotDto>>() {
            override fun onSuccess(result: List<MainSearchHotDto>?) {
                val dtos = result
                showHotWords(dtos)
            }

            override fun onError(code: String?, msg: String?) {
                super.onError(code, msg)
                Logger.debug(msg)
            }

            // A null or empty list leaves the current hint unchanged. A first word with a null
            // name falls back to the built-in hint, and a view destroyed before the response makes
            // searchBoxTop null, which is skipped.
            private fun showHotWords(dtos: List<MainSearchHotDto>?) {
                if (dtos != null && dtos.size > 0) {
                    val layout = searchBoxTop
                    if (layout != null) {
                        val showWord = dtos[0].getWordName()
                        layout.setHintEdittext(showWord ?: "怎么判断流浪狗是否健康")
                    }
                }
            }
        })
    }

    // Called on refresh, login and logout; both calls are fire-and-forget.
    override fun loadData() {
        trackPageView()
        loadSearchHotWords()


    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onTabMessageStatusEvent(event: TabMessageStatusEvent) {
        // Counts above 99 are capped, e.g. 150 shows "99" and 5 shows "5"; zero or negative hides
        // the badge.
        if (event.getCount() > 0) {
            val view = tvMessageCount
            view?.visibility = View.VISIBLE
            if (event.getCount() > 99) {
                val view1 = tvMessageCount
                view1?.text = "99"
            } else {
                val view1 = tvMessageCount
                view1?.text = "${event.getCount()}"
            }
        } else {
            val view = tvMessageCount
            view?.visibility = View.GONE
        }

    }


    @Subscribe(threadMode = ThreadMode.MainThread)
    fun notifyMessageHint(model: NotifyMessageHintEvent) {
        // A message hint only re-runs trackPageView and leaves the badge to TabMessageStatusEvent.
        trackPageView()
    }

    private fun updateGpsHint() {
        // A stored dismissal wins. Otherwise the banner shows when coarse location is not granted
        // or GPS is off, and it also shows when no context is attached.
        val isOpenGps = PrefsStore.getInstance().getBooleanOrDefault("HomeTabIsOpenNotice", false)
        if (isOpenGps) {
            rlHintGps.visibility = View.GONE
        } else {
            val context = getContext()
            if (context != null) {
                val hasPermission = ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
                // this.context is the field captured in initView, not the local value declared
                // just above.
                if (!hasPermission || !LocationHelper.getInstance().isGpsEnabled(this.context)) {
                    rlHintGps.visibility = View.VISIBLE
                } else {
                    rlHintGps.visibility = View.GONE
                }
            } else {
                rlHintGps.visibility = View.VISIBLE
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    fun onDataSynEvent(event: DeletePetSuccess) {
    }

    // Sticky, so the last selection is replayed on registration. The hint is rechecked, the city
    // replaced and the recommend page forced back to its first page, in that order, before all
    // children refresh. A null dto throws.
    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    fun onDataSynEvent(event: NotifyAllCitySelectEvent) {
        updateGpsHint()
        businessCity = event.dto!!
        onCitySynced()
        HomeTabRecommendFragment.isForceFirstPage = true  //强制推荐tab更新
        refreshTabs()
    }

    private fun onCitySynced() {}

    // Requires the host activity to be MainActivity; the isDiscountChecked flag limits
    // checkDiscount to once per activity instance across refreshes.
    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadData()
        if (CommonUtils.isLoggedIn()) {
            if (!(activity as MainActivity).isDiscountChecked) {
                Logger.info("==onRefresh checkDiscount")
                (activity as MainActivity).isDiscountChecked = true
                (activity as MainActivity).checkDiscount()
            }
        }
    }

    private fun refreshTabs() {
        // A null payload tells children the city changed, whereas setUserVisibleHint sends a
        // VisibleBean.
        dispatchRefresh(null)
    }

    // Forwards the payload to every child page that accepts updates
    private fun dispatchRefresh(payload: Any?) {
        // Children that do not implement ChildUpdatable are skipped, and nothing is sent while the
        // adapter is null.
        pagerAdapter?.let { adapter ->
            for (i in 0 until adapter.count) {
                val fragment = adapter.getItem(i)
                if (fragment is ChildUpdatable) {
                    fragment.onUpdate(payload)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onChangeTabEvent(event: ChangeHomeTabEvent) {
        val pos = event.position
        // Out-of-range positions are ignored, e.g. 6 with six pages or -1; a missing adapter gives
        // count 0, so every position is rejected.
        if (pos >= 0 && pos < (viewpagerContent.adapter?.count ?: 0)) {
            viewpagerContent.currentItem = pos
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the registration in initView, in case onDestroyView has not already
        // released it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    //更新GPS状态
    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    fun onEvent(event: GpsPermissionEvent) {
        // Sticky, so registering in initView replays the last GPS event and sets the banner at
        // once.
        updateGpsHint()
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onDataSynEvent(event: LoginSuccessEvent) {
        // The user is cached before loadData, so the reload runs as the logged-in user.
        LocalData.cacheLoginUser()
        loadData()
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onExitLoginEvent(model: EvsExitLoginModel) {
        // loadData starts before the cached user is cleared.
        loadData()
        LocalData.clearLoginUser()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops event delivery once the view is gone, since every subscriber here touches views;
        // initView registers again if the view is recreated.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

    }

    override fun isCurrentPage(fragment: Fragment): Boolean {
        // True only when the given fragment is the pager's current page and this fragment and its
        // parent are both user-visible; without a parent fragment the result is false.
        if (pagerAdapter != null && viewpagerContent != null) {
            val currentFragment = pagerAdapter?.getItem(viewpagerContent.currentItem)
            if (currentFragment == fragment) {
                return isVisible && userVisibleHint && parentFragment?.userVisibleHint == true
            }
        }
        return false
    }

    // This can be called before initView. Then the null context skips tracking and the missing
    // adapter makes the VisibleBean dispatch a no-op.
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {

        super.setUserVisibleHint(isVisibleToUser)
        Logger.debug("HomeTabFragment   mefragment是否显示  $isVisibleToUser")
        if (isVisibleToUser && context != null) {
            trackPageView()
        }
        dispatchRefresh(VisibleBean(isVisibleToUser))
    }

    override fun onResume() {
        super.onResume()
        trackPageView()
    }

    private fun trackPageView() {
        // Passes the context captured in initView to SystemMessageHelper; it is called from
        // onResume, loadData, visibility changes and NotifyMessageHintEvent.
        SystemMessageHelper.handleSystemMessage(context)
    }

    fun getCurrentPosition() : Int? {
        // Returns null when the view has not been created or was destroyed.
        return viewpagerContent?.currentItem
    }
}
