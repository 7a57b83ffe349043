/*
 * Hosts five child list pages in a view pager with a tab strip and passes outside signals to them.
 * Pull-to-refresh refreshes either every child or only the current one, chosen by
 * HomeTabRecommendFragment.isRefreshAll(). Visibility changes and other updates reach the children
 * through ChildUpdatable. EventBus events can switch the tab, and selecting the second tab may
 * post a LoveGuideEvent carrying the tab strip's width and window top. The fragment registers with
 * EventBus in initView and unregisters in onDestroy.
 */
package com.velvivio.zcbproject.operation.ui.content

import android.util.Log
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.velvivio.lbpet.base.ChildUpdatable
import com.velvivio.lbpet.base.LazyFragment
import com.velvivio.lbpet.base.VisibilityChecker
import com.velvivio.lbpet.base.bean.VisibleBean
import com.velvivio.lbpet.base.event.ChangeCityContentTabEvent
import com.velvivio.lbpet.base.event.LoveGuideEvent
import com.velvivio.lbpet.base.utils.PrefsStore
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.utils.DensityUtils
import com.velvivio.zcj_common_libs.utils.Logger
import com.velvivio.zcj_common_libs.widgets.viewpager.FragmentTabAdapter
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import kotlinx.android.synthetic.main.operation_fragment_home_tab_city.*

/**
 * 首页tab城市页
 */
class HomeTabCityFragment : LazyFragment(), OnLoadMoreListener, OnRefreshListener, VisibilityChecker, ChildUpdatable {
    // Null until initTabs runs; every helper that walks the children checks it first.
    private var pagerAdapter: FragmentTabAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.operation_fragment_home_tab_city
    }
    override fun initView() {
        EventBus.getDefault().register(this)
        initTabs()
        containerRefreshlayout.setOnRefreshListener(this)
    }
    private fun initTabs() {
        // Title order must match the fragment order below; index 1 is the page the love guide
        // targets.
        val tabTitles = arrayOf("转让", "情缘", "寻宠", "资讯", "圈子")
        val fragments =
            arrayListOf<Fragment>(
                HomeTabTransferListFragment.newInstance(),
                HomeTabPetLoveListFragment.newInstance(),
                HomeTabFindPetListFragment.newInstance(),
                HomeTabNewsListFragment.newInstance(),
                HomeTabMomentFragment.newInstance()
            )
        pagerAdapter = FragmentTabAdapter(childFragmentManager, fragments)
        viewpager.adapter = pagerAdapter
        // A limit of 5 keeps all five pages alive once created.
        viewpager.offscreenPageLimit = fragments.size
        // Splits the screen evenly between tabs, e.g. a 1080 px wide screen gives 216 px per tab.
        val tabWidth = (DensityUtils.getScreenWidth(context) / fragments.size).toInt()
        vpiTabs.setItemWidth(tabWidth)
        vpiTabs.setupTabs(tabTitles, viewpager)
        viewpager?.adapter?.notifyDataSetChanged()
        vpiTabs.setCurrentItem(0)

        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                if (position == 1) { // 引导爱心
                    // This fragment never writes this key, so the guide event is posted on every
                    // selection of tab 1 until the key is set to true.
                    if (PrefsStore.getInstance().getBooleanOrDefault("key_guide_home_city_love", false)) {
                        return
                    }
                    // getLocationInWindow fills [x, y]; only y (index 1) is sent as the guide's
                    // top.
                    val location: IntArray = intArrayOf(0, 0)
                    vpiTabs.getLocationInWindow(location)
                    val loveGuideEvent: LoveGuideEvent = LoveGuideEvent()
                    loveGuideEvent.width = vpiTabs.getmTabWidth()
                    loveGuideEvent.top = location.get(1)
                    EventBus.getDefault().post(loveGuideEvent)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    /**
     * 使用refreshlayout的时候，让所有的child页面都刷新
     */
    private fun refreshChildren(refreshLayout: RefreshLayout) {
        if (pagerAdapter != null) {
            // The count is read only after the null check, so the !! cannot fail here.
            for (i in 0 until pagerAdapter?.count!!) {
                val fragment = pagerAdapter!!.getItem(i)
                if (fragment is OnRefreshListener) {
                    fragment.onRefresh(refreshLayout)
                }
            }
        }

    }

    /**
     * 使用refreshlayout的时候，让当前的child页面刷新
     */
    private fun refreshCurrentChild(refreshLayout: RefreshLayout){
        if (pagerAdapter != null) {
            val  currentItem = viewpager.currentItem
            val fragment = pagerAdapter!!.getItem(currentItem)
            if (fragment is OnRefreshListener) {
                fragment.onRefresh(refreshLayout)
            }

        }
    }

    // loadData is empty, so the refresh work is done by the children chosen below.
    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadData()
        val show = HomeTabRecommendFragment.isRefreshAll()
        if (show) {
            refreshChildren(refreshLayout)
        } else {
            refreshCurrentChild(refreshLayout)
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {

    }

    override fun loadData() {

    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onChangeTabEvent(event: ChangeCityContentTabEvent) {
        val position = event.position
        // Out-of-range positions such as -1 or 5 are ignored; a missing adapter counts as 0 pages,
        // so nothing is selected.
        if (position >= 0 && position < (viewpager?.adapter?.count ?: 0)) {
            viewpager?.setCurrentItem(position)
        }
    }

    override fun onDestroy() {
        // The guard skips unregistering when initView never ran and registration never happened.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    override fun onUpdate(`object`: Any?) {
        // A VisibleBean is forwarded to all children; any other object triggers a full refresh of
        // every child using the container refresh layout.
        if (`object` is VisibleBean) {
            updateAllChildren(`object`)
        } else{
            refreshChildren(containerRefreshlayout)
        }
    }

    // Only children implementing ChildUpdatable receive the object; others are skipped.
    private fun updateAllChildren(`object`: Any?) {
        Log.d("marek", "HomeTabCityFramgent updateAllChild :" + `object`)
        if (pagerAdapter != null) {
            for (i in 0 until pagerAdapter?.count!!) {
                val fragment = pagerAdapter!!.getItem(i)
                if (fragment is ChildUpdatable) {
                    fragment.onUpdate(`object`)
                }
            }
        }
    }

    /**
     * fragment是否是可见的
     */
    override fun isCurrentPage(fragment: Fragment): Boolean {
        if (pagerAdapter != null && viewpager != null) {
            val currentFragment: Fragment? = if (pagerAdapter != null) pagerAdapter!!.getItem(viewpager.currentItem) else null
            // True only when the given fragment is the current page, this fragment is visible and
            // user-visible, and its parent also reports userVisibleHint; with no parent the answer
            // is false.
            if (currentFragment == fragment && isVisible && userVisibleHint && (parentFragment?.userVisibleHint ?: false)) {
                return true
            }
        }
        return false
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        Logger.d("HomeTabCityFragment   mefragment是否显示  $isVisibleToUser" )
        // Can be called before initTabs, in which case pagerAdapter is null and no child is told.
        updateAllChildren(VisibleBean(isVisibleToUser))
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object
}
