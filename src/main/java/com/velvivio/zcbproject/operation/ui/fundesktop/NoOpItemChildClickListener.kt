/*
 * A single shared child-click listener that ignores every click; FacePackageFragment sets it on
 * its grid adapter.
 */
package com.velvivio.zcbproject.operation.ui.fundesktop

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

internal object NoOpItemChildClickListener : BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // no-op
    }
}
