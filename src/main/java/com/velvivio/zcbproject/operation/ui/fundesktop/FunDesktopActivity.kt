/*
 * Shows the fun desktop screen: a pager with three fixed tabs, two WallpaperFragment pages for
 * indices 1 and 2 and a FacePackageFragment page. On first use it also shows a guide dialog.
 * initView shows the guide, and initData builds the pages and links them to the tab bar.
 */
package com.velvivio.zcbproject.operation.ui.fundesktop

import androidx.fragment.app.Fragment
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.utils.PrefsStore
import com.velvivio.lbpet.base.widgets.dialog.GuideDialog
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.dialog.BaseDialog.OnYesClickListener
import com.velvivio.zcj_common_libs.widgets.viewpager.FragmentTabAdapter
import kotlinx.android.synthetic.main.activity_fundesktop.*

class FunDesktopActivity : CommBaseActivity() {

    // Others can read it, but only this class assigns it.
    var guideDialog: GuideDialog? = null
        private set

    override fun getLayoutId(): Int {
        return R.layout.activity_fundesktop
    }

    override fun initView() {
        showGuide()
    }
    private fun showGuide() {
        //第一次使用功能 需要根据玩法引导一下
        if (!PrefsStore.getInstance().getBoolean(KEY_FUNDESKTOP)) {
            guideDialog = GuideDialog(this)
            guideDialog?.show()
            guideDialog?.setYesOnclickListener(object : OnYesClickListener {
                override fun onYesClick() {
                    PrefsStore.getInstance().putBoolean(KEY_FUNDESKTOP, true)
                    guideDialog?.dismiss()
                }
            })
        }
    }

    override fun initData() {
        initViewPager()
    }

    private fun initViewPager() {
        val fragments: MutableList<Fragment> = ArrayList()
        for (i in 1..2) {
            fragments.add(WallpaperFragment.newInstance(i))
        }
        fragments.add(FacePackageFragment.newInstance())

        // With 3 pages a limit of 3 keeps every fragment alive, so switching tabs does not rebuild
        // them.
        viewpager.offscreenPageLimit = fragments.size

        // 将固定的标签和ViewPager关联
        val classArr = arrayOf("动态壁纸", "图片壁纸", "表情趣图")


        val adapter = FragmentTabAdapter(supportFragmentManager, fragments)
        viewpager.adapter = adapter

        classTab.setupTabs(classArr, viewpager)
        viewpager?.adapter?.notifyDataSetChanged()

        // Selects the first tab, the dynamic wallpaper page, on open.
        classTab.setCurrentItem(0)
    }


    companion object {
        //fundesktop引导过的记录
        const val KEY_FUNDESKTOP = "key_fundesktop"
    }
}
