/*
 * Adds spacing pixels of empty space below every RecyclerView item, the last one included, and no
 * other offsets.
 */
package com.velvivio.zcj_common_libs.widgets

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        outRect.bottom = spacing
    }
}
