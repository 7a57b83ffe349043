package com.velvivio.lbpet.base

import android.os.Bundle
import android.util.Log
import android.view.View

/**
 * Builds the view (onShow) when it is created, and runs initData and onLazyLoad once per fragment
 * life, the first time the view exists and the fragment is user-visible, whichever of the two
 * comes last.
 */
abstract class LazyFragment : CommBaseFragment(){

    private val tag = "LazyFragment"
    private var rootView: View? = null
    private var firstVisiblePending = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(tag, "onCreate: $this")
        markFirstVisiblePending()
    }

    /**
     * 每次进入页面需要重置，否则不会回调onFragmentFirstVisible
     */
    private fun markFirstVisiblePending() {
        firstVisiblePending = true
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Log.d(tag, "onViewCreated: $this")
        rootView = view
        onShow()
        // Covers a visible hint that arrived before the view was created.
        if (userVisibleHint && firstVisiblePending) {
            onFragmentFirstVisible()
            firstVisiblePending = false
        }
    }

    /**
     * 我们现在不能确定一定是走onViewCreated还是setUserVisibleHint,两个方法无法区分先后所以都调用一遍
     */
    protected fun onFragmentFirstVisible() {
        Log.e(tag, "onFragmentFirstVisible:  rootView:$rootView this:$this")
        initData()
        onLazyLoad()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        Log.d(tag, "setUserVisibleHint: isVisibleToUser:$isVisibleToUser rootView:$rootView  this:$this")
        // Without a view the call is ignored; onViewCreated then performs the first-visible load.
        if (rootView == null) return
        if (firstVisiblePending && isVisibleToUser) {
            onFragmentFirstVisible()
            firstVisiblePending = false
        }
    }

    override fun onDestroy() {
        Log.d(tag, "onDestroy: $this")
        super.onDestroy()
        // Re-armed so the same instance loads again if it is created anew.
        markFirstVisiblePending()
    }
}
