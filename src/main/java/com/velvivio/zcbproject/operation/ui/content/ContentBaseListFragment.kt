/*
 * Holds an optional OtherContentListAdapter for subclass fragments; setAdapter10 stores it and
 * markFirstVisiblePending returns it, or null before it is set.
 */
package com.velvivio.zcbproject.operation.ui.content

import com.velvivio.lbpet.base.LazyFragment
import com.velvivio.zcbproject.operation.ui.adapter.OtherContentListAdapter

/**
 * 基础列表帖子fragment
 *
 */
abstract class ContentBaseListFragment : LazyFragment() {


    protected var mAdapter: OtherContentListAdapter? = null

    protected fun setAdapter10(adapter: OtherContentListAdapter?) {
        this.mAdapter = adapter
    }

    protected fun markFirstVisiblePending(): OtherContentListAdapter? {
        return mAdapter
    }
}
