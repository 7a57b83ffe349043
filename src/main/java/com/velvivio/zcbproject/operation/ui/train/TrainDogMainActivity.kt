/*
 * Loads training categories and builds one tab page per category. pagerAdapter stays null until
 * the first non-null category list arrives, and its presence decides what a pull-to-refresh does.
 * Without it, the refresh indicator is stopped and the categories are requested again. With it,
 * the same RefreshLayout goes to every page that implements OnRefreshListener, and each page stops
 * the indicator when its own request ends.
 */
package com.velvivio.zcbproject.operation.ui.train

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import cn.zalritra.restlib.RestCallback
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.dto.DogTrainningCategoryDto
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.rest.entity.BaseReq
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.click
import com.velvivio.zcj_common_libs.widgets.ViewPagerFixed
import com.velvivio.zcj_common_libs.widgets.viewpager.FragmentTabAdapter
import com.velvivio.zcj_common_libs.widgets.viewpager.ViewPagerIndicator

/**
 * Shows one tab page per training category. A pull-to-refresh is passed on to the pages, or
 * reloads the categories if no pages have been set up yet.
 */
class TrainDogMainActivity : CommBaseActivity(), OnRefreshListener {
    /**
     * Assigned only in setupTabs, and never reset to null afterwards.
     */
    private var pagerAdapter: FragmentTabAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.operation_activity_train_dog_main
    }

    override fun initViews() {
        findViewById<ImageView>(R.id.iv_back).click { finish() }
        findViewById<SmartRefreshLayout>(R.id.refreshlayout).setOnRefreshListener(this)
    }

    override fun loadData() {
        ApiServiceFactory.create(this).getTrainCategories(BaseReq(),
                object : RestCallback<List<DogTrainningCategoryDto>>() {
                    override fun onSuccess(response: List<DogTrainningCategoryDto>?) {
                        // A null response leaves the screen without tabs. An empty list still
                        // builds an adapter with no pages.
                        response?.let { setupTabs(it) }
                    }

                    override fun onError(e: String?, msg: String?) {
                        // Only the base handling runs, so tabs stay unbuilt until a later refresh
                        // retries.
                        super.onError(e, msg)
                    }
                })
    }

    private fun setupTabs(dtos: List<DogTrainningCategoryDto>) {
        val flIndicator = findViewById<FrameLayout>(R.id.flIndicator)
        // The indicator container is revealed only once category data exists.
        flIndicator.visibility = View.VISIBLE
        val titles: MutableList<String> = mutableListOf<String>()
        val fragments: MutableList<Fragment> = mutableListOf<Fragment>()
        // Titles and fragments are filled in the same loop, so tab i is titled for page i.
        for (dto in dtos) {
            titles.add(dto.name)
            fragments.add(TrainListFragment.newInstance(dto))
        }
        pagerAdapter = FragmentTabAdapter(supportFragmentManager, fragments)
        findViewById<ViewPagerFixed>(R.id.viewpager).adapter = pagerAdapter
        // Keeps up to five pages on each side of the current one alive.
        findViewById<ViewPagerFixed>(R.id.viewpager).offscreenPageLimit = 5

        // Bound after the adapter is set so the indicator sees the pages.
        findViewById<ViewPagerIndicator>(R.id.trainTab).setupTabs(titles.toTypedArray(),
                findViewById<ViewPagerFixed>(R.id.viewpager))
        findViewById<ViewPagerFixed>(R.id.viewpager)?.adapter?.notifyDataSetChanged()
        findViewById<ViewPagerIndicator>(R.id.trainTab).setCurrentItem(0)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        refreshFragments(refreshLayout)
    }

    // passes the refresh on to every page that can refresh itself
    private fun refreshFragments(refreshLayout: RefreshLayout) {
        // Before the categories load there is no adapter, so a refresh reloads the categories.
        if (pagerAdapter == null) {
            // The indicator is stopped first because the reload has no handle to it.
            refreshLayout.finishRefresh()
            loadData()
            return
        }
        pagerAdapter?.let { adapter ->
            for (i in 0 until adapter.count) {
                val fragment = adapter.getItem(i)
                if (fragment is OnRefreshListener) {
                    fragment.onRefresh(refreshLayout)
                }
            }
        }
    }

}
