/*
 * Shows the user's published content as two tabs, moments and other content, in a ViewPager driven
 * by FragmentTabAdapter, reachable through the ARouter path /operation/my_content. It also acts as
 * a FragmentFilter whose accept reports whether a given fragment is the page currently shown.
 */
package com.velvivio.zcbproject.operation.ui.content

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.fragment.app.Fragment
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.FragmentFilter
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.widgets.ViewPagerFixed
import com.velvivio.zcj_common_libs.widgets.viewpager.FragmentTabAdapter
import com.velvivio.zcj_common_libs.widgets.viewpager.ViewPagerIndicator

@Route(path = "/operation/my_content")
class MyContentActivity : CommBaseActivity(), FragmentFilter {
    private var pagerAdapter: FragmentTabAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.operation_activity_my_conent
    }

    override fun initView() {
        findViewById<CustomTitleBar>(R.id.titleBar).setTitle("我的发布")
        findViewById<CustomTitleBar>(R.id.titleBar).init()

        // Order must match tabTitles: index 0 is the moment list, index 1 the other-content list.
        val fragments: MutableList<Fragment?> = java.util.ArrayList<Fragment?>()
        fragments.add(MyMomentListFragment.create())
        fragments.add(MyOtherContentListFragment.create())

        pagerAdapter = FragmentTabAdapter(getSupportFragmentManager(), fragments)
        findViewById<ViewPagerFixed>(R.id.viewPager).adapter = pagerAdapter
        findViewById<ViewPagerIndicator>(R.id.viewPagerIndicator).setupTabs(
            tabTitles,
            findViewById<ViewPagerFixed>(R.id.viewPager)
        )

        // A limit of 2 with only two pages keeps both fragments alive while switching tabs.
        findViewById<ViewPagerFixed>(R.id.viewPager).offscreenPageLimit = 2
        findViewById<ViewPagerIndicator>(R.id.viewPagerIndicator).setCurrentItem(0)
    }

    /**
     * Returns false until initView has created the adapter; afterwards true only for the fragment
     * at the pager's current index.
     */
    override fun accept(f: Fragment): Boolean {
        val adapter = this.pagerAdapter
        val viewpager = findViewById<ViewPagerFixed?>(R.id.viewPager)
        return if (adapter != null && viewpager != null) {
            adapter.getItem(viewpager.getCurrentItem()) == f
        } else {
            false
        }
    }

    override fun initListener() {
    }

    companion object {
        private val tabTitles: Array<String?> =
            arrayOf<String?>("动态", "其他")
    }
}
