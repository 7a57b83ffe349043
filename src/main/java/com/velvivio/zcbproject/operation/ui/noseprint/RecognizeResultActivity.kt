/*
 * Shows the results of a one-to-many nose-print match for an image URL passed in the intent.
 * loadData sends the URL with topN 5, and showResult either shows the error layout or fills two
 * views from the same response order. Those views are a five-column thumbnail list and a
 * non-swipeable pager with one detail fragment per match. Because both come from the same list, a
 * tapped thumbnail's position is the pager page to show. A loading, error or empty state wraps the
 * content through RetryView.
 */
package com.velvivio.zcbproject.operation.ui.noseprint

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.zalritra.restlib.RestCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.dto.DetectOneToManyDto
import com.velvivio.lbpet.base.model.DetectOneToManyModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.RecognizePetAdapter
import com.velvivio.zcj_common_libs.widgets.NoScrollViewPager
import com.velvivio.zcj_common_libs.widgets.retryview.RetryView
import com.velvivio.zcj_common_libs.widgets.retryview.RetryViewCallback
import com.velvivio.zcj_common_libs.widgets.viewpager.FragmentTabAdapter

class RecognizeResultActivity : CommBaseActivity() {
    override fun setRetryView(listener: Any?) {
        // Wraps the given content view in loading, error and empty layouts. A tap anywhere on a
        // state view calls onRetry.
        retryView = RetryView.create(listener, object : RetryViewCallback() {
            override fun onViewCreated(convertView: View) {
                super.onViewCreated(convertView)
                convertView.setOnClickListener { onRetry() }
            }

            override fun getLoadingLayoutId(): Int {
                return R.layout.base_loading
            }

            override fun getErrorLayoutId(): Int {
                return R.layout.base_error_retry
            }

            override fun getEmptyLayoutId(): Int {
                return R.layout.empty_pet_recognize
            }
        })
    }


    private var pagerAdapter: FragmentTabAdapter? = null
    override fun getLayoutId(): Int {
        return R.layout.operation_activity_recognize_noseprint_result
    }

    override fun initView() {
        findViewById<CustomTitleBar>(R.id.titleBar).setTitle("识别结果")
        // The retry view must exist before showLoading, which is why it is set up first.
        setRetryView(findViewById<LinearLayoutCompat>(R.id.llContent))
        retryView?.showLoading()
        imageUrl = this.intent.getStringExtra("url")
        // Five columns, the same count as topN in loadData, so the requested matches fit in one
        // row.
        var layoutManager = GridLayoutManager(this, 5)
        findViewById<RecyclerView>(R.id.rvPets).layoutManager = layoutManager
        petAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                onPetItemClick(adapter, view, position)
            }
        })
        findViewById<RecyclerView>(R.id.rvPets).adapter = petAdapter
    }

    /**
     * The pager has swiping disabled, so this click is how the user changes pages. It jumps
     * without animation and moves the highlight to the tapped thumbnail.
     */
    private fun onPetItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        findViewById<NoScrollViewPager>(R.id.viewpager).setCurrentItem(position, false)
        petAdapter.selectedPosition = position
        petAdapter.notifyDataSetChanged()
    }

    val petAdapter = RecognizePetAdapter()

    override fun loadData() {
        var model = DetectOneToManyModel()
        model.imageUrl = imageUrl
        model.topN = 5
        retryView?.showLoading()
        // Both outcomes go to showResult. An error is passed as null so it shows the same error
        // state as an empty list.
        ApiServiceFactory.create(this).detectNoseOneToMany(model, object : RestCallback<List<DetectOneToManyDto>>() {
            override fun onSuccess(response: List<DetectOneToManyDto>?) {
                showResult(response)
            }

            override fun onError(code: String?, message: String?) {
                super.onError(code, message)
                showResult(null)
            }
        })
    }

    private fun showResult(response: List<DetectOneToManyDto>?) {
        // A null or empty result shows the error layout rather than the empty layout.
        if (response == null || response.size == 0) {
            retryView?.showError()
            return
        }
        retryView?.showContent()
        petAdapter.setNewData(response)
        petAdapter.notifyDataSetChanged()
        // A single match needs no chooser, so the thumbnail list is hidden and only its detail
        // page shows.
        if (response.size == 1) {
            findViewById<RecyclerView>(R.id.rvPets).visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.rvPets).visibility = View.VISIBLE
        }
        findViewById<NoScrollViewPager>(R.id.viewpager).setNoScroll(true)
        var fragments = ArrayList<Fragment>()
        // Fragment order follows the response, so fragment i belongs to thumbnail i.
        for (item in response) {
            fragments.add(RecognizePetDetailFragment.newInstance(item))
        }
        pagerAdapter = FragmentTabAdapter(supportFragmentManager, fragments)
        findViewById<NoScrollViewPager>(R.id.viewpager).adapter = pagerAdapter
        // Reports how many matching dogs were found, e.g. "3" for a three-item response.
        findViewById<TextView>(R.id.tvResult).text = "已成功识别匹配犬只数量 ${response.size} 只"
    }

    /**
     * Read from the "url" intent extra in initView. It is null if the extra is missing.
     */
    private var imageUrl: String? = null

}
