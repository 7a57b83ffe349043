/*
 * Hosts the disease-diagnosis screen: one swipeable tab for each disease category fetched from the
 * server. initViews lays out the header around the status bar and shows a loading state. Then
 * loadData fetches the category list and showCategories builds the pages and titles. The retry
 * view switches between loading, error and content states, and onRetry loops back into loadData
 * after a failure.
 */
package com.velvivio.zcbproject.operation.ui.diagnosis

import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import cn.zalritra.restlib.RestCallback
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.dto.DiseaseCategoryDTO
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.setSingleClick
import com.velvivio.zcj_common_libs.http.request.NoticeRequest
import com.velvivio.zcj_common_libs.utils.DensityUtils
import com.velvivio.zcj_common_libs.widgets.ViewPagerFixed
import com.velvivio.zcj_common_libs.widgets.viewpager.FragmentTabAdapter
import com.velvivio.zcj_common_libs.widgets.viewpager.MySlidingTabLayout
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation/diagnosisMain")
class DiagnosisMainActivity : CommBaseActivity() {
    private var categories: List<DiseaseCategoryDTO>? = null


    override fun getLayoutId(): Int {
        return R.layout.operation_activity_diagnosis_main
    }

    override fun initViews() {

        findViewById<ImageView>(R.id.iv_back).setSingleClick { finish() }


        //页面滑动返回功能禁用
        //页面滑动返回功能禁用
        setGestureEnabled(false)
        // An edge size of 0 keeps the swipe-back gesture from triggering, alongside the disabled
        // gesture above.
        swipeBackLayout.setEdgeSize(0)
        setRetryView(findViewById<ViewPagerFixed>(R.id.viewPager))
        retryView?.showLoading()
        findViewById<LinearLayout>(R.id.llTop).setPadding(
            findViewById<LinearLayout>(R.id.llTop).paddingLeft, statusBarHeight,
            findViewById<LinearLayout>(R.id.llTop).paddingRight, findViewById<LinearLayout>(R.id.llTop).paddingBottom
        )


        // The background image spans the status bar plus a 42dp bar; for example at density 3 with
        // a 72px status bar, 126 + 72 = 198px.
        findViewById<ImageView>(R.id.ivTopBg).layoutParams.height =
            ((DensityUtils.dp2px(this, 42f) + statusBarHeight).toInt())
    }

    override fun onRetry() {
        loadData()
    }

    /**
     * Fetches only while no categories are cached, so once showCategories has run, further calls
     * do nothing. A null or empty response and a request error both end in the error view, from
     * which onRetry calls back here.
     */
    override fun loadData() {
        if (categories == null || (categories?.size ?: 0) <= 0) {
            retryView?.showLoading()
            ApiServiceFactory.create(this).listDiseaseCategories(NoticeRequest(), object : RestCallback<List<DiseaseCategoryDTO>?>() {
                override fun onSuccess(dtos: List<DiseaseCategoryDTO>?) {

                    if(dtos!=null&&dtos.size>0){

                        showCategories(dtos)
                    }else{

                    retryView?.showError()}
                }

                override fun onError(error: String?, msg: String?) {
                    super.onError(error, msg)
                    retryView?.showError()
                }
            })

        }


    }


    /**
     * titles and fragments are filled in the same loop, so title i names the page for category i;
     * each page gets its own DiagnosisContainerFragment built from that category.
     */
    private fun showCategories(categories: List<DiseaseCategoryDTO>) {
        this.categories = categories
        val titles =
            arrayOfNulls<String?>(categories.size)
        val fragments = ArrayList<Fragment>()
        for ((index, item) in categories.withIndex()) {
            titles[index] = item.chinese


            fragments.add(DiagnosisContainerFragment.newInstance(item))
        }
        findViewById<ViewPagerFixed>(R.id.viewPager).adapter = FragmentTabAdapter(supportFragmentManager, fragments)
        findViewById<MySlidingTabLayout>(R.id.mySlidingTabLayout).setViewPager(findViewById<ViewPagerFixed>(R.id.viewPager),titles)
        retryView?.showContent()
    }
}
