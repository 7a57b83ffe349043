/*
 * Shows two FocusFragment tabs over a ViewPager, one created with type 0 and one with type 1,
 * titled from the shared tabTitles array. The title bar shows the routed nickName or, if none was
 * passed, the signed-in user's nickname. While registered on EventBus, each FocusEvent rewrites
 * one tab title with a count and refreshes the adapter. Registration happens in initView and is
 * undone in onDestroy.
 */
package com.velvivio.zcbproject.operation.ui.me

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.event.FocusEvent
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.widgets.viewpager.FragmentTabAdapter
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import kotlinx.android.synthetic.main.operation_activity_my_focus.*

class MyFocusActivity : CommBaseActivity() {

    // Held in the companion object, so counts written by refreshCount stay in the array for later
    // instances of this activity.
    companion object {
        private val tabTitles = arrayOf("关注", "粉丝")
    }

    override fun getLayoutId(): Int = R.layout.operation_activity_my_focus

    @Autowired
    @JvmField
    var nickName: String = ""

    override fun initView() {
        // Must run before nickName is read, since injection is what fills it from the route's
        // extras.
        ARouter.getInstance().inject(this)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        if (nickName.isNullOrEmpty()) {
            nickName = LocalData.getLoginUser().nickname ?: ""
        }
        titleBar.setTitle(nickName)

        titleBar.init()

        val fragments = mutableListOf<Fragment>()
        val fragment1 = FocusFragment.newInstance()
        val bundle = Bundle()
        bundle.putInt("type", 0)
        fragment1.arguments = bundle
        fragments.add(fragment1)
        val fragment2 = FocusFragment.newInstance()
        val bundle1 = Bundle()
        bundle1.putInt("type", 1)
        fragment2.arguments = bundle1
        fragments.add(fragment2)
        mAdapter = FragmentTabAdapter(supportFragmentManager, fragments)
        viewPager.setAdapter(mAdapter)
        viewPagerIndicator.setupTabs(tabTitles, viewPager)

        viewPager.setOffscreenPageLimit(2)

        viewPagerIndicator.setCurrentItem(0)
    }

    override fun initData() {

    }

    private lateinit var mAdapter: FragmentTabAdapter
    // A type of 0 updates the first title, and any other value updates the second. For example,
    // type 0 with count 5 gives "关注 5".
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun refreshCount(event: FocusEvent) {
        if (event.type == 0) {
            tabTitles[0] = "关注 " + event.count
        } else {
            tabTitles[1] = "粉丝 " + event.count
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

}
