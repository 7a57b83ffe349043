/*
 * Hosts four ServiceDetailsFragment pages in a ViewPager under a tab indicator, titled as local
 * services. Each page gets a businessScope argument from 1 to 4 matching the position of its tab
 * title. Both the title bar's right icon and the ivRight view call WxMiniProgramLauncher.launch,
 * and the back control finishes the activity.
 */
package com.velvivio.zcbproject.operation.ui.content

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.dto.AllCityListDto
import com.velvivio.lbpet.base.wechat.WxMiniProgramLauncher
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.clickWithTrigger
import com.velvivio.zcj_common_libs.widgets.ViewPagerFixed
import com.velvivio.zcj_common_libs.widgets.viewpager.FragmentTabAdapter
import com.velvivio.zcj_common_libs.widgets.viewpager.ViewPagerIndicator

class LocalServiceActivity : CommBaseActivity() {

    private var cityList: AllCityListDto = AllCityListDto()

    override fun getLayoutId(): Int {
        return R.layout.app_fragment_service_tab
    }

    override fun initView() {
        val activity = this
        findViewById<CustomTitleBar>(R.id.customTitleBar)
            .setRightIcon(R.mipmap.ydm_base_icon_pet_doctor) { view ->
                onCustomIconClick(
                    activity,
                    view
                )
            }
        findViewById<CustomTitleBar>(R.id.customTitleBar).setBack { view -> onBackClick(activity, view) }
        findViewById<CustomTitleBar>(R.id.customTitleBar).setTitle("本地服务")
        setupViewPager()
    }

    private fun setupViewPager() {
        val fragments: MutableList<Fragment> = java.util.ArrayList()
        // Scopes run 1 to 4, so the fragment at index i carries businessScope i+1 and pairs with
        // stringArray[i]; the title order must stay in step with this loop.
        for (i in 1..4) {
            val serviceFragment: Fragment = ServiceDetailsFragment.newInstance()
            val bundle = Bundle()
            bundle.putInt("businessScope", i)
            serviceFragment.arguments = bundle
            fragments.add(serviceFragment)
        }

        // With four pages and a limit of 3 on each side, every other page is always within range,
        // so the pager keeps all of them when switching tabs.
        findViewById<ViewPagerFixed>(R.id.viewpager).setOffscreenPageLimit(3)
        val stringArray = arrayOf("医疗", "美容", "寄养","其他")
        val pagerAdapter = FragmentTabAdapter(supportFragmentManager, fragments)
        findViewById<ViewPagerFixed>(R.id.viewpager).setAdapter(pagerAdapter)
        // Tabs are bound after the adapter is set, so the indicator links to a pager that already
        // has its pages.
        findViewById<ViewPagerIndicator>(R.id.classTab).setupTabs(stringArray, findViewById<ViewPagerFixed>(R.id.viewpager))
        val viewPager = findViewById<ViewPagerFixed?>(R.id.viewpager)
        viewPager?.adapter?.notifyDataSetChanged()
        findViewById<ViewPagerIndicator>(R.id.classTab).setCurrentItem(0)
    }

    override fun initListener() {
        // Launches the same target as the title bar's right icon.
        findViewById<ImageView>(R.id.ivRight).clickWithTrigger { _: View? ->
            WxMiniProgramLauncher.launch(this@LocalServiceActivity)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        private fun onCustomIconClick(activity: LocalServiceActivity, view: View) {
            WxMiniProgramLauncher.launch(activity)
        }

        private fun onBackClick(activity: LocalServiceActivity, view: View) {
            activity.finish()
        }
    }

}
