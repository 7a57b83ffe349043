package com.velvivio.lbpet.base.widgets

import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class GridSpacingItemDecoration(private val context: Context?, private val spacingDp: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The cast requires a StaggeredGridLayoutManager; other layout managers throw here.
        val layoutParams = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
        val spanIndex = layoutParams.spanIndex
        val displayMetrics = context?.resources?.displayMetrics
        val spacingPixels = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, spacingDp.toFloat(), displayMetrics
        ).toInt()

        // Even spans get the gap on the right, odd spans on the left. Example: 10dp at density 3
        // gives 30px, so each side gets 15px and bottom gets 30px.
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
