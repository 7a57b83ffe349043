/*
 * Draws a divider along the bottom edge of each visible row, across the width inside the parent's
 * horizontal padding. No item offsets are added, so onDrawOver paints the line over the last
 * pixels of each row, after the rows are drawn.
 */
package com.velvivio.lbpet.base.city.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velvivio.lbpet.base.R;

/**
 * 城市列表项之间的细分割线
 */
public class CityItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int height;

    public CityItemDecoration(Context context) {
        paint.setColor(ContextCompat.getColor(context, R.color.widget_divider));
        // Clamped to at least 1px, so a resource that rounds down to 0 still shows a line.
        height = Math.max(1, context.getResources().getDimensionPixelSize(R.dimen.city_divider_height));
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int bottom = child.getBottom();
            c.drawRect(left, bottom - height, right, bottom, paint);
        }
    }
}
