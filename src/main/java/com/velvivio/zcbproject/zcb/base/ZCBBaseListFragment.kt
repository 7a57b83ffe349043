/*
 * A base list fragment that supplies a fixed refresh-list layout and hangs a RetryView on its
 * pull-to-refresh container, so the empty, error and loading screens come from layout ids that
 * subclasses can override. In initData, after the parent's setup, it finds the refresh layout in
 * the inflated view and passes it to setupRetryView. The RetryView made there is handed back to
 * the parent through getLoadingAndRetryManager.
 */
package com.velvivio.zcbproject.zcb.base

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.jfpull.pulltorefresh.PullToRefreshLayout
import com.velvivio.lbpet.base.CommListBaseFragment
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.widgets.retryview.RetryView
import com.velvivio.zcj_common_libs.widgets.retryview.RetryViewCallback

abstract class ZCBBaseListFragment : CommListBaseFragment() {
    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        //统一初始化所有界面包含刷新列表的空白页和错误页
        setupRetryView(getRefreshLayout())
    }

    private var retryView: RetryView? = null

    /**
     * This stays null until setupRetryView has run with a non-null view.
     */
    override fun getLoadingAndRetryManager(): RetryView? {
        return retryView
    }

    fun setupRetryView(view: Any?) {
        // A null view creates nothing and leaves retryView as it was, so the parent then gets null
        // or an earlier RetryView.
        view?.run {
            // Each callback calls the fragment's own open methods, so a subclass override is used
            // whenever the RetryView asks for a layout or binds a view.
            retryView = RetryView.create(view, object : RetryViewCallback() {
                override fun getErrorLayoutId(): Int {
                    return this@ZCBBaseListFragment.getErrorLayoutId()
                }

                override fun getEmptyLayoutId(): Int {
                    return this@ZCBBaseListFragment.getEmptyLayoutId()
                }

                override fun getLoadingLayoutId(): Int {
                    return this@ZCBBaseListFragment.getLoadingLayoutId()
                }

                override fun setRetryEvent(v: View) {
                    this@ZCBBaseListFragment.bindRetryClick(v)
                }

                override fun onEmptyViewCreated(v: View) {
                    this@ZCBBaseListFragment.onViewBound(v)
                }
            })
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.operation_activity_base_refresh_list_layout
    }

    open fun getEmptyLayoutId(): Int {
        return R.layout.operation_base_empty
    }

    open fun getErrorLayoutId(): Int {
        return R.layout.operation_base_error_retry
    }

    open fun getLoadingLayoutId(): Int {
        return R.layout.operation_base_loading
    }

    /**
     * This returns null while the fragment has no view or the layout lacks this id, and initData
     * then skips the RetryView.
     */
    override fun getRefreshLayout(): PullToRefreshLayout? {
        return view?.findViewById(R.id.zcbPullToRefreshLayout)
    }

    override fun getRecyclerView(): RecyclerView? {
        return view?.findViewById(R.id.zcbRecyclerView)
    }

}
