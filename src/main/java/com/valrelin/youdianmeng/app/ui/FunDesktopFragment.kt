/*
 * Builds a three-page tab pager and shows a one-time guide dialog. The pages are two
 * WallpaperFragment pages (indices 1 and 2) followed by a FacePackageFragment, bound to the
 * classTab strip with fixed titles. Each time the fragment becomes visible, the guide dialog
 * appears until its confirm button stores a flag. The dialog is dismissed and released when the
 * view is destroyed.
 */
package com.valrelin.youdianmeng.app.ui

import androidx.fragment.app.Fragment
import com.valrelin.youdianmeng.R
import com.velvivio.lbpet.base.LazyFragment
import com.velvivio.lbpet.base.utils.PrefsStore
import com.velvivio.lbpet.base.widgets.dialog.GuideDialog
import com.velvivio.zcj_common_libs.dialog.BaseDialog.OnYesClickListener
import com.velvivio.zcbproject.operation.ui.fundesktop.FacePackageFragment
import com.velvivio.zcbproject.operation.ui.fundesktop.WallpaperFragment
import com.velvivio.zcj_common_libs.widgets.viewpager.FragmentTabAdapter
import kotlinx.android.synthetic.main.app_fragment_fundesktop.*

/**
 * 趣桌面
 */
class FunDesktopFragment : LazyFragment(){

    override fun getLayoutId(): Int {
        return R.layout.app_fragment_fundesktop
    }


    override fun initView() {
    }

    override fun loadData() {
        setupViewPager()
    }

    private fun setupViewPager() {
        val fragments = mutableListOf<Fragment>()
        // Indices 1 and 2 become the first two pages, matching the first two titles below.
        for(index in 1..2){
            fragments.add(WallpaperFragment.newInstance(index))
        }
        fragments.add(FacePackageFragment.newInstance())

        // With a limit equal to the page count (3), every page stays alive when the user swipes
        // away.
        viewpager.offscreenPageLimit = fragments.size
        // Titles pair with fragments by position, so adding a page also needs a title here.
        val tabTitles = arrayOf("动态壁纸","图片壁纸","表情趣图")
        val pagerAdapter = FragmentTabAdapter(childFragmentManager, fragments)
        viewpager.adapter = pagerAdapter
        classTab.setupTabs(tabTitles, viewpager)
        viewpager?.adapter?.notifyDataSetChanged()
        classTab.setCurrentItem(0)

    }

    var dialog: GuideDialog? = null;
    private fun showGuideDialog(){
        // The flag stays false until confirm is pressed, so the dialog returns on each visible
        // hint until then; the activity check guards the !! below.
        if(!PrefsStore.getInstance().getBoolean("key_fundesktop") && activity != null){
            dialog = GuideDialog(activity!!)
            dialog?.show()
            dialog?.setYesOnclickListener(object: OnYesClickListener {
                override fun onYesClick() {
                    PrefsStore.getInstance().putBoolean("key_fundesktop", true)
                    dialog?.dismiss()
                }

            })
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if(isVisibleToUser){
            showGuideDialog()
        }
    }


    // Dismissed and cleared before super so the dialog does not outlive the view.
    override fun onDestroyView() {
        dialog?.dismiss()
        dialog = null
        super.onDestroyView()
    }

    companion object
}
