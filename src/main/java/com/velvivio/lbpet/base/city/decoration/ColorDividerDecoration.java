/*
 * Adds a solid-colour divider below list items, sized from a dp height. getItemOffsets reserves
 * height pixels under each item whose adapter position is at least headerCount, and onDraw fills
 * that gap. The line is inset by the start and end margins on top of the parent's padding. Margins
 * are read on each draw, so a changed margin shows at the next redraw.
 */
package com.velvivio.lbpet.base.city.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项之间的纯色分割线：颜色资源、高度（dp），可设左右留白；headerCount 指前几项不加分割线
 */
public class ColorDividerDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int height;
    private final int headerCount;
    private int startMargin;
    private int endMargin;

    public ColorDividerDecoration(Context context, int colorRes, float heightDp) {
        this(context, colorRes, heightDp, 0);
    }

    public ColorDividerDecoration(Context context, int colorRes, float heightDp, int headerCount) {
        paint.setColor(ContextCompat.getColor(context, colorRes));
        // Converts dp to px with rounding, then enforces at least 1px. At density 1.5, 0.5dp gives
        // round(0.75) = 1. At density 2, 0.2dp gives round(0.4) = 0, which is raised to 1.
        this.height = Math.max(1, Math.round(heightDp * context.getResources().getDisplayMetrics().density));
        // A negative count acts as 0, so every item gets a divider.
        this.headerCount = Math.max(0, headerCount);
    }

    public int getStartMargin() {
        return startMargin;
    }

    public void setStartMargin(int startMargin) {
        this.startMargin = startMargin;
    }

    public int getEndMargin() {
        return endMargin;
    }

    public void setEndMargin(int endMargin) {
        this.endMargin = endMargin;
    }

    private boolean hasDivider(RecyclerView parent, View child) {
        int position = parent.getChildAdapterPosition(child);
        // Views with NO_POSITION, such as ones animating out, get neither space nor a line.
        return position != RecyclerView.NO_POSITION && position >= headerCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (hasDivider(parent, view)) {
            outRect.set(0, 0, 0, height);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + startMargin;
        int right = parent.getWidth() - parent.getPaddingRight() - endMargin;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(parent, child)) {
                continue;
            }
            int top = child.getBottom();
            c.drawRect(left, top, right, top + height, paint);
        }
    }
}
