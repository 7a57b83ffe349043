/*
 * Builds a personal homepage screen with a collapsing header and two tabbed pages. initView pads
 * the top bar below the status bar and waits for a layout pass to copy the bar's measured height
 * into the collapsing view's minimum height. It then feeds two fragments and their titles into a
 * pager linked to a sliding tab layout. initData loads the same avatar image into both avatar
 * views.
 */
package com.velvivio.zcbproject.operation.ui.me

import android.content.Context
import android.view.ViewTreeObserver

import androidx.fragment.app.Fragment

import com.flyco.tablayout.listener.OnTabSelectListener
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcj_common_libs.utils.Logger
import com.velvivio.zcj_common_libs.widgets.viewpager.FragmentTabAdapter
import kotlinx.android.synthetic.main.operation_activity_my_homepage.*

/**
 * 我的个人主页
 */

class MyHomepageActivity : CommBaseActivity() {
    lateinit var fragmentPagerAdapter: FragmentTabAdapter
    // Set once the minimum height has been applied, so a later layout pass cannot change it again.
    var heightMeasured=false
    private var activityContext:Context?=null
    override fun getLayoutId(): Int {
        return R.layout.operation_activity_my_homepage
    }

    override fun initView() {
        activityContext=this
        // Padding the bar by the status bar height keeps its content out from under the status
        // bar.
        flTop.setPadding(0, getStatusBarHeight(), 0, 0)
        vStatusBar.layoutParams.height=getStatusBarHeight()
        // Once the top bar has been laid out, use its height as the collapsed height
        flTop.viewTreeObserver.addOnGlobalLayoutListener(object :ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                // The captured observer can die after a layout change, and removing a listener
                // from a dead observer throws.
                if(!flTop.viewTreeObserver.isAlive) return;
                // Early passes can report height 0, so the listener stays registered until a
                // positive height arrives.
                if(!heightMeasured&&flTop.height>0){
                    Logger.d("监听高度测量 height:${flTop.height}")
                    collapsing.minimumHeight=flTop.height
                    heightMeasured=true
                    flTop.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        })

        // Titles match the fragments by index: 0 is the content list and 1 is the archives list.
        val strings= arrayOf<String>("动态","档案")



        val fragments = ArrayList<Fragment>()
        var myHomepageContentListFragment = MyHomepageContentListFragment.newInstance()
        fragments.add(myHomepageContentListFragment)


        fragments.add(MyArchivesListFragment.newInstance())


        fragmentPagerAdapter = FragmentTabAdapter(supportFragmentManager, fragments)
        fragmentPagerAdapter.setTitles(strings)

        viewPagerContent.adapter = fragmentPagerAdapter
        viewPagerContent.setNoScroll(true)

        mySlidingTabLayout.setViewPager(viewPagerContent)
        mySlidingTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                if (position == 0) {
                    // The title is overwritten on every selection of tab 0; selecting other tabs
                    // leaves the titles unchanged.
                    mySlidingTabLayout.getTitleView(0).setText("动态 100")
                }
             }

            override fun onTabReselect(position: Int) {

            }
        })

    }

    override fun initData() {

        ImageLoader.getInstance().loadImage(this,ivAvator,"http://cdn.example/images/avatar.jpeg")
        ImageLoader.getInstance().loadImage(this,ivTopAvator,"http://cdn.example/images/avatar.jpeg")
    }
}
