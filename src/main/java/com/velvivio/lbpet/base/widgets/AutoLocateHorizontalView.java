/*
 * A horizontal RecyclerView that gives each child width/itemCount and pads both sides by half the
 * rest, so any item, first and last included, can sit in the centre slot. When scrolling stops, it
 * finds the child nearest the centre, smooth-scrolls it there and selects it on the idle that
 * follows. select stores currentItemPos, reports each visible holder to the adapter through
 * AutoLocateListener and tells the listener. itemCount and initPos are read in onSizeChanged, so
 * they must be set before the view is first sized.
 */
package com.velvivio.lbpet.base.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 横向自动居中列表：一屏显示 itemCount 项，停止滚动时把离中线最近的一项移到正中并选中
 */
public class AutoLocateHorizontalView extends RecyclerView {
    private final LinearLayoutManager layoutManager;
    private int itemCount = 5;
    private int initPos;
    private int itemWidth;
    /**
     * Stays -1 until the first select, so position 0 can still count as a change.
     */
    private int currentItemPos = -1;
    private boolean initialized;
    private OnSelectedPositionChangedListener listener;

    public AutoLocateHorizontalView(Context context) {
        this(context, null);
    }

    public AutoLocateHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        setClipToPadding(false);
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setInitPos(int initPos) {
        this.initPos = initPos;
    }

    public int getCurrentItemPos() {
        return currentItemPos;
    }

    public void setOnSelectedPositionChangedListener(OnSelectedPositionChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: w 1000 with 5 items gives itemWidth 200 and padding 400 per side, leaving a
        // 200-wide centre slot; Math.max keeps an itemCount of 0 from dividing by zero.
        itemWidth = w / Math.max(1, itemCount);
        int padding = (w - itemWidth) / 2;
        setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
        // The jump to initPos happens at most once, on a size change when the adapter already has
        // items.
        if (!initialized && getAdapter() != null && getAdapter().getItemCount() > 0) {
            initialized = true;
            layoutManager.scrollToPositionWithOffset(initPos, 0);
            select(initPos);
        }
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        if (itemWidth > 0) {
            // Before the first size change itemWidth is 0, and the child keeps the adapter's
            // width.
            child.getLayoutParams().width = itemWidth;
        }
        // Newly attached or recycled holders are told the current selection so they show the right
        // state.
        notifyItem(getChildViewHolder(child), currentItemPos);
    }

    /**
     * 滚动到 position 并选中
     */
    public void moveToPosition(int position) {
        View view = layoutManager.findViewByPosition(position);
        if (view != null) {
            smoothScrollBy(centerOffset(view), 0);
        } else {
            // The target is not laid out, so the view jumps to it with offset 0 from the padded
            // start, which the padding makes the centre slot. It selects at once because no idle
            // scroll state follows this jump.
            layoutManager.scrollToPositionWithOffset(position, 0);
            select(position);
        }
    }

    private int centerOffset(View view) {
        // Example: width 1000 with 400 padding on each side gives a centre of 500; a child
        // spanning 600 to 800 has centre 700 and offset 200, and smoothScrollBy(200) centres it.
        int center = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
        return (view.getLeft() + view.getRight()) / 2 - center;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE) {
            return;
        }
        View nearest = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (nearest == null || Math.abs(centerOffset(child)) < Math.abs(centerOffset(nearest))) {
                nearest = child;
            }
        }
        if (nearest == null) {
            return;
        }
        int offset = centerOffset(nearest);
        // A non-zero offset starts another scroll whose own idle state comes back here with offset
        // 0, so selection happens only once an item is exactly centred.
        if (offset != 0) {
            smoothScrollBy(offset, 0);
        } else {
            select(getChildAdapterPosition(nearest));
        }
    }

    private void select(int position) {
        // NO_POSITION or the current position changes nothing, so listeners hear only real
        // changes.
        if (position == NO_POSITION || position == currentItemPos) {
            return;
        }
        currentItemPos = position;
        for (int i = 0; i < getChildCount(); i++) {
            notifyItem(getChildViewHolder(getChildAt(i)), position);
        }
        if (listener != null) {
            // Example: with 30 items, selecting 29 reports false and any other position reports
            // true.
            listener.selectedPositionChanged(position);
            // 选中的不是最后一项（今天）时显示“回到今天”
            listener.onTodayVisibilityChanged(position != getAdapter().getItemCount() - 1);
        }
    }

    private void notifyItem(ViewHolder holder, int selected) {
        // Only adapters that implement AutoLocateListener are notified; alignCenter is true for
        // the selected position alone, and the selection is also passed as lastCenterPosition.
        if (getAdapter() instanceof AutoLocateListener && holder.getAdapterPosition() != NO_POSITION) {
            int position = holder.getAdapterPosition();
            ((AutoLocateListener) getAdapter()).onItemSelected(position == selected, position, holder, selected);
        }
    }

    public interface AutoLocateListener {
        View getCurrentView();

        void onItemSelected(boolean alignCenter, int position, ViewHolder vh, int lastCenterPosition);
    }

    public interface OnSelectedPositionChangedListener {
        void selectedPositionChanged(int position);

        void onTodayVisibilityChanged(Boolean isCenter);
    }
}
