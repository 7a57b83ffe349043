/*
 * Gives RecyclerView grid items offsets so that columns share equal horizontal gaps and rows are
 * separated, with no space on the outer edges. The dp spacing is converted to pixels once, at
 * construction. getItemOffsets then derives each side from the item's adapter position, assuming
 * items fill the columns left to right in order.
 */
package com.velvivio.zcj_common_libs.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格间距：spanCount 列之间及行之间留 spacingDp 的间隔，外边缘不留。
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int spacing;

    public GridSpacingItemDecoration(Context context, int spanCount, int spacingDp) {
        this.spanCount = spanCount;
        // The conversion truncates toward zero, so 4.5px becomes 4.
        this.spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position (negative) returns early, which leaves outRect
        // unchanged.
        if (position < 0) return;
        int column = position % spanCount;
        // 每列分到的左右间隔之和相同，例如 3 列、12px：0+8、4+4、8+0
        outRect.left = column * spacing / spanCount;
        // The right side of one column plus the left side of the next always sum to spacing. For
        // example, with 3 columns and 12px, column 0 gets right 8 and column 1 gets left 4.
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        // Only rows after the first get a top gap, and bottoms are never set, so the last row has
        // no space under it.
        if (position >= spanCount) outRect.top = spacing;
    }
}
