/*
 * Shows two GoodListFragment tabs in a view pager, one created with "type" 0 and one with "type"
 * 1, and titles them in fragment order. initViews sets up the title bar, hides its right item,
 * makes back finish the activity, and then builds the pager. initData does nothing.
 */
package com.velvivio.zcbproject.operation.ui.pet

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.good.GoodListFragment
import com.velvivio.zcj_common_libs.widgets.viewpager.FragmentTabAdapter
import kotlinx.android.synthetic.main.operation_activity_goodlist.*
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation/pet/card/goodlist")
class GoodListActivity : CommBaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.operation_activity_goodlist
    }

    override fun initViews() {
        titbar.setTitle("申领犬牌")
        titbar.setRightVisibility(View.GONE)
        titbar.setBack {
            finish()
        }
        setupViewPager()
    }

    fun setupViewPager() {

        val habitFragments: MutableList<Fragment> = ArrayList()

        val fragment1 = GoodListFragment.create()
        val args = Bundle ()
        // The "type" argument, 0 here and 1 for the second fragment, is the only difference
        // between the two fragments.
        args.putInt("type", 0)
        fragment1.setArguments(args)

        val fragment2 = GoodListFragment.create()
        val args2 = Bundle()
        args2.putInt("type", 1)
        fragment2.setArguments(args2)

        habitFragments.add(fragment1)
        habitFragments.add(fragment2)

        // Titles are matched to fragments by index, so their order must follow habitFragments.
        val habitTITLES =
            arrayOf("智能犬牌", "补办犬牌")
        val habitFragmentTabAdapter = FragmentTabAdapter(
            supportFragmentManager,
            habitFragments
        )
        viewpager.adapter = habitFragmentTabAdapter
        // Called after the adapter is set, so the tabs bind to a pager that already has both
        // pages.
        classTab.setupTabs(habitTITLES, viewpager)

        viewpager?.adapter?.notifyDataSetChanged()
        classTab.setCurrentItem(0)
    }

    override fun initData() {
    }
}
