/*
 * Hosts the user's collected items in three tabs over one ViewPager. setupTabs builds the three
 * fragments in the same order as the three titles in list, so the two must stay in step. The
 * pager's adapter is set before setupTabs links the tab bar to the pager, and the first tab is
 * selected last.
 */
package com.velvivio.zcbproject.operation.ui.me

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.fragment.app.Fragment
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.widgets.viewpager.FragmentTabAdapter
import kotlinx.android.synthetic.main.operation_activity_my_collect.*

/**
 * 我的收藏
 */
@Route(path = "/operation/my_collect")
class MyCollectActivity : CommBaseActivity() {
    override fun getLayoutId(): Int = R.layout.operation_activity_my_collect

    override fun initView() {
        customTitleBar.setBack { finish() }
        customTitleBar.setTitle("我的收藏")
    }

    override fun initData() {
        setupTabs()
    }

    fun setupTabs() {
        val fragments = mutableListOf<Fragment>()
        fragments.add(CollectContentFragment.newInstance())
        fragments.add(CollectArticleFragment.newInstance())
        fragments.add(CollectDiseaseCaseFragment.newInstance())
        val list = arrayOf("动态", "文章", "病例")

        viewpager.setAdapter(FragmentTabAdapter(supportFragmentManager, fragments))
        classTab.setupTabs(list,viewpager)

        viewpager?.adapter?.notifyDataSetChanged()

        classTab.setCurrentItem(0)
    }

}
