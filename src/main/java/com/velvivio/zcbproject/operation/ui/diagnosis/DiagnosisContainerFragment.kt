/*
 * Shows one disease category as a header plus a two-tab pager: a similar-disease list that is
 * always present and a specialist-knowledge list added only when the category's popularNum is
 * non-zero. The category arrives as a Serializable argument written by newInstance and read back
 * in initViews, which builds the pages, wires the clicks and syncs the tab labels. Tab clicks,
 * page swipes and the initial setup all go through selectTab, which keeps the highlighted label,
 * selectedTab and the pager's current page in step. Pull-to-refresh is forwarded to whichever page
 * fragment selectedTab points at.
 */
package com.velvivio.zcbproject.operation.ui.diagnosis

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.velvivio.lbpet.base.CommBaseFragment
import com.velvivio.lbpet.base.dto.DiseaseCategoryDTO
import com.velvivio.lbpet.base.router.account.AccountRouter
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.utils.CommonUtils
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.setThrottledClick
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcj_common_libs.widgets.NoScrollViewPager
import com.velvivio.zcj_common_libs.widgets.viewpager.FragmentTabAdapter

class DiagnosisContainerFragment : CommBaseFragment(), OnRefreshLoadMoreListener {


    /**
     * Null until initViews reads the argument; it stays null if newInstance was given null, in
     * which case no pages or adapter are created.
     */
    var category: DiseaseCategoryDTO? = null
    /**
     * Index of the highlighted tab: 0 for similar diseases, 1 for specialist knowledge; onRefresh
     * also uses it to pick the page to forward to.
     */
    private var selectedTab: Int = 0
    var pagerAdapter: FragmentTabAdapter? = null


    override fun getLayoutId(): Int {
        return R.layout.operation_fragment_diagnosis_container
    }

    override fun initViews() {
        arguments?.let {
            category = it.getSerializable(KEY_CATEGORY) as DiseaseCategoryDTO?
        }
        category?.let {
            // The self-diagnosis header is filled in only when the category asks for it; otherwise
            // it keeps whatever visibility the layout gives it.
            if (it.isShowQuestion) {
                requireView().findViewById<RelativeLayout>(R.id.rlDiagnosisSelf).visibility =View.VISIBLE

                requireView().findViewById<TextView>(R.id.tvDiseaseName).text = it.chinese
                requireView().findViewById<TextView>(R.id.tvDiseaseEnglishName).text = it.english
                ImageLoader.getInstance().load(
                    activity,
                    requireView().findViewById(R.id.ivDiseaseIcon),
                    it.icon
                )
            }
            val fragments = ArrayList<Fragment>()


            fragments.add(
                SimilarDiseaseListFragment.newInstance(
                    category
                )
            )




            // When popularNum is 0 the pager holds a single page and the specialist tab label is
            // removed with GONE, so it takes no space.
            if (it.popularNum == 0) {
                //隐藏动物专家数据tab
                requireView().findViewById<TextView>(R.id.tvSpecialist).visibility =  View.GONE

            } else {
                fragments.add(
                    SpecialistKnowledgeListFragment.newInstance(
                        category
                    )
                )


                requireView().findViewById<TextView>(R.id.tvSpecialist).visibility =  View.VISIBLE

            }
            pagerAdapter = FragmentTabAdapter(childFragmentManager, fragments)
            requireView().findViewById<NoScrollViewPager>(R.id.viewPagerContent).adapter =pagerAdapter
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshlayout).setOnRefreshLoadMoreListener(this)

        // Tapping the header sends a signed-out user to login first and opens self-diagnosis for
        // this category only once signed in; with no host activity the tap does nothing.
        requireView().findViewById<RelativeLayout>(R.id.rlDiagnosisSelf).setThrottledClick {
            var activity = activity
            if (activity != null) {
                if (!CommonUtils.isLoggedIn()) {
                    AccountRouter.instance.navigateLogin(activity as Context)
                } else {
                    OperationRouter.instance.openDiagnosisSelf(activity, category)
                }
            }

        }
        requireView().findViewById<TextView>(R.id.tvSimilarDisease).setOnClickListener(this::onSimilarDiseaseClick)
        requireView().findViewById<TextView>(R.id.tvSpecialist).setOnClickListener(this::onSpecialistClick)

        // Runs before the page listener is attached; with selectedTab at 0 this only sets the
        // label highlight and does not move the pager.
        selectTab(selectedTab)
        requireView().findViewById<NoScrollViewPager>(R.id.viewPagerContent).addOnPageChangeListener(object :
            ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                selectTab(position)
            }
        })
    }

    private fun onSimilarDiseaseClick(view: View) {
        selectTab(0)
    }


    private fun onSpecialistClick(view: View) {
        selectTab(1)
    }

    /**
     * selectedTab is updated before currentItem is set, so when the pager's onPageSelected calls
     * back into this method with the same index, the check below fails and the pager is not set
     * again. Indexes other than 0 and 1 leave the labels unchanged but still move the pager.
     */
    private fun selectTab(tab: Int) {
        when (tab) {
            0 -> {
                requireView().findViewById<TextView>(R.id.tvSimilarDisease).isSelected = true
                requireView().findViewById<TextView>(R.id.tvSpecialist).isSelected = false
            }
            1 -> {
                requireView().findViewById<TextView>(R.id.tvSimilarDisease).isSelected = false
                requireView().findViewById<TextView>(R.id.tvSpecialist).isSelected = true
            }
        }
        if (tab != selectedTab) {
            selectedTab = tab
            requireView().findViewById<NoScrollViewPager>(R.id.viewPagerContent).currentItem = tab
        }
    }

    /**
     * Load-more events are accepted but do nothing here.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {

    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // If the category was null, pagerAdapter is null and the refresh is dropped; pages that do
        // not implement OnRefreshListener are skipped too.
        val fragment: Fragment? = pagerAdapter?.getItem(selectedTab)
        if (fragment is OnRefreshListener) {
            fragment.onRefresh(refreshLayout)
        }
    }

    override fun onInitData() {

    }

    companion object Factory {
        const val KEY_CATEGORY = "key_category"

        /**
         * A null dto is stored as-is, leaving the fragment with no category and no pages.
         */
        fun newInstance(dto: DiseaseCategoryDTO?): DiagnosisContainerFragment {
            val arg = Bundle()
            arg.putSerializable(KEY_CATEGORY, dto)
            val fragment = DiagnosisContainerFragment()
            fragment.setArguments(arg)
            return fragment
        }
    }
}
