/*
 * Base list screen that names the refresh-list layout as its layout resource and finds its
 * pull-to-refresh layout and recycler view by id. During initData it wraps the refresh layout in a
 * RetryView, whose error, empty and loading layouts come from three open methods that subclasses
 * may override. getLoadingAndRetryManager returns null until that wrapper has been built.
 */
package com.velvivio.zcbproject.operation.base

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jfpull.pulltorefresh.PullToRefreshLayout
import com.jfpull.pulltorefresh.PullableRecyclerView
import com.velvivio.lbpet.base.CommListBaseActivity
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.widgets.retryview.RetryView
import com.velvivio.zcj_common_libs.widgets.retryview.RetryViewCallback

abstract class ZCBBaseListActivity : CommListBaseActivity() {

    private var retryView: RetryView? = null

    override fun getLoadingAndRetryManager(): RetryView? {
        return retryView
    }

    override fun getRecyclerView(): RecyclerView {
        return this.findViewById<PullableRecyclerView>(R.id.zcbRecyclerView) as RecyclerView
    }

    /**
     * The retry wrapper is built only after super.initData, from the layout that getRefreshLayout
     * finds.
     */
    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        var layout = getRefreshLayout()
        initRetryView(layout)
    }

    /**
     * With a null layout nothing is created and retryView stays null; otherwise the callback
     * passes retry-view setup to bindRetryClick and takes its layouts from this class's open
     * methods.
     */
    fun initRetryView(layout: Any?) {
        if (layout != null) {
            retryView = RetryView.generate(layout, object : RetryViewCallback() {
                override fun setRetryEvent(view: View?) {
                    bindRetryClick(view)

                }

                fun setClickEvent(view: View?) {
                    onViewClick(view)
                }

                // The error-retry layout id is taken from setupRecyclerView.
                override fun getRetryLayoutId(): Int {
                    return setupRecyclerView()
                }

                override fun getEmptyLayoutId(): Int {
                    return getEmptyLayout()
                }

                override fun getLoadingLayoutId(): Int {
                    return getLoadingLayout()
                }

            })
        }
    }

    override fun onViewReady() {

    }

    override fun getRefreshLayout(): PullToRefreshLayout {
        return this.findViewById<PullToRefreshLayout>(R.id.zcbPullToRefreshLayout)
    }

    override fun getLayoutRes(): Int {

        return R.layout.operation_activity_base_refresh_list_layout
    }

    open fun setupRecyclerView(): Int {
        return R.layout.operation_base_error_retry
    }

    open fun getLoadingLayout(): Int {
        return R.layout.operation_base_loading
    }

    open fun getEmptyLayout(): Int {
        return R.layout.operation_base_empty
    }


}
