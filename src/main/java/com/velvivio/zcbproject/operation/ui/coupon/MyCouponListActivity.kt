/*
 * Shows the user's coupons in three tabs, each a CouponListFragment created with its tab index and
 * paged by viewPager under viewPagerIndicator. A fragment can call updateTabCount to append its
 * item count to its own tab title. The title bar's back button finishes the activity.
 */
package com.velvivio.zcbproject.operation.ui.coupon

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.View
import androidx.fragment.app.Fragment
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.widgets.viewpager.FragmentTabAdapter
import kotlinx.android.synthetic.main.operation_activity_my_coupon_list.*

@Route(path = "/operation/my_coupon_list")
class MyCouponListActivity : CommBaseActivity() {

    companion object {
        private val tabTitles = arrayOf("可使用", "已使用", "已失效")
    }

    private lateinit var mAdapter: FragmentTabAdapter


    override fun getLayoutId(): Int {
        return R.layout.operation_activity_my_coupon_list
    }

    override fun initView() {
        customTitleBar.setTitle("我的优惠券")
        customTitleBar.init()
        val fragments = ArrayList<Fragment>(3)

        for (i in 0 until tabTitles.size) {
            fragments.add(CouponListFragment.newInstance(i))
        }

        mAdapter = FragmentTabAdapter(supportFragmentManager, fragments)
        viewPager.adapter = mAdapter
        viewPagerIndicator.setupTabs(tabTitles, viewPager)
        // With three pages, a limit of 2 keeps every tab's fragment alive while swiping between
        // them.
        viewPager.offscreenPageLimit = 2
        viewPagerIndicator.setCurrentItem(0)
    }

    override fun initListener() {
        customTitleBar.setBack(
            View.OnClickListener { finish() }
        )
    }

    // position indexes tabTitles, so it must be 0 to 2; for example (1, 4) sets the second tab to
    // its title followed by "(4)".
    fun updateTabCount(position: Int, count: Int) {
        viewPagerIndicator.setTabTitle(position, "${tabTitles[position]}($count)")
    }
}
