/*
 * Fragment with two tag lists for search: hot words that the host pushes in through showHotWords,
 * and history read from LocalData on initView and on each refreshHistory call. Both go through
 * showLabels, which rebuilds a flow layout and makes every tag search its own text in the host
 * activity.
 */
package com.velvivio.zcbproject.operation.ui.search

import android.view.LayoutInflater
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.velvivio.lbpet.base.CommBaseFragment
import com.velvivio.lbpet.base.dto.DoctorHotWordSearchLabelDto
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import com.velvivio.zcj_common_libs.widgets.flowlayoutview.MyTagFlowLayout

/**
 * @Description 搜索推荐页：热门搜索词与本地搜索历史，点击标签即搜索该词
 */
class RecommendListFragment : CommBaseFragment() {

    companion object Factory {
        fun newInstance(): RecommendListFragment {
            return RecommendListFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.operation_fragment_search_recommend
    }

    /**
     * Only history is filled here; hot words stay empty until showHotWords is called.
     */
    override fun initView() {
        refreshHistory()
    }

    fun scrollToTop() {
        view?.findViewById<NestedScrollView>(R.id.scrollView)?.scrollTo(0, 0)
    }

    // 热门搜索词，每次整体替换
    fun showHotWords(list: List<DoctorHotWordSearchLabelDto>?) {
        // A null list clears the hot words.
        showLabels(R.id.hotWordFlowLayout, list?.map { it.keywordName ?: "" } ?: emptyList())
    }

    // 搜索历史，最新的在前
    fun refreshHistory() {
        showLabels(R.id.historyFlowLayout, LocalData.doctorHisitoryData.map { it.label ?: "" })
    }

    private fun showLabels(layoutId: Int, labels: List<String>) {
        // Before the view exists, calls do nothing and the labels are not kept for later.
        val layout = view?.findViewById<MyTagFlowLayout>(layoutId) ?: return
        // Clearing first makes each call replace the tags instead of adding to them.
        layout.removeAllViews()
        for (label in labels) {
            val tv = LayoutInflater.from(activity).inflate(R.layout.operation_layout_label_doctor_hotword_search, layout, false)
                .findViewById<TextView>(R.id.tvLabel)
            tv.text = label
            layout.addView(tv)
            // 宿主必须是 SearchActivity
            ViewClickUtils.click(tv) { (activity as SearchActivity).searchFor(label) }
        }
    }
}
