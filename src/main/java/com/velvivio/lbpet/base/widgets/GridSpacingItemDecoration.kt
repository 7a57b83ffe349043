/*
 * Adds gaps between RecyclerView items in one of two modes, chosen by the constructor. With a span
 * count it spreads the gap evenly over a fixed column grid. Otherwise it reads the staggered
 * layout's span index and gives each of two neighbouring columns half a gap.
 */
package com.velvivio.lbpet.base.widgets

import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class GridSpacingItemDecoration(private val context: Context?, private val spacingDp: Int) : RecyclerView.ItemDecoration() {
    /**
     * Stays 0 with the two-argument constructor, which sends every item down the staggered branch.
     */
    private var spanCount = 0

    // 网格（GridLayoutManager）用：spanCount 列，列间与行间都留 spacingDp
    constructor(context: Context?, spanCount: Int, spacingDp: Int) : this(context, spacingDp) {
        this.spanCount = spanCount
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (spanCount > 0) {
            val spacing = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, spacingDp.toFloat(), context?.resources?.displayMetrics
            ).toInt()
            val column = parent.getChildAdapterPosition(view) % spanCount
            // Each column gives up the same share of the gap; e.g. with 3 columns and 30px, column
            // 0 gets left 0 and right 20, column 1 gets 10 and 10, and column 2 gets 20 and 0, so
            // inner gaps are 30 and the outer edges are 0.
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
            outRect.bottom = spacing
            return
        }
        // This cast needs a StaggeredGridLayoutManager whenever no span count was given.
        val layoutParams = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
        val spanIndex = layoutParams.spanIndex
        val displayMetrics = context?.resources?.displayMetrics
        val spacingPixels = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, spacingDp.toFloat(), displayMetrics
        ).toInt()

        // Even span indexes take half the gap on the right and odd ones on the left, so two
        // adjacent columns meet with a full gap.
        if (spanIndex % 2 == 0) {
            outRect.left = 0
            outRect.right = spacingPixels / 2
        } else {
            outRect.left = spacingPixels / 2
            outRect.right = 0
        }
        outRect.bottom = spacingPixels
    }
}
