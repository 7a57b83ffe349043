/*
 * Sets horizontal item offsets: left spacing before the first adapter item, right spacing after at
 * most one item, and zero for the rest; top and bottom are never set here.
 */
package com.velvivio.lbpet.component.shortvideo.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int spanCount;

    public SpacingItemDecoration(int spacing,int spanCount){
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
        RecyclerView parent, RecyclerView.State state) {
        int childPosition = parent.getChildAdapterPosition(view);
        if(childPosition == 0){
            outRect.left = spacing;
            outRect.right = 0;
        } else if(spanCount > 10 && childPosition == spanCount - 1){
            outRect.left = 0;
            outRect.right = spacing;
        } else {
            outRect.left = 0;
            outRect.right = 0;
        }

    }
}
