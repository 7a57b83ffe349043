/*
 * Shows a window of visibleItems adapter views centered on currentItem in a vertical LinearLayout,
 * rebuilding all children on every change. Vertical drags are turned into whole-item steps using
 * the first child's height. Each step goes through setCurrentItem, which clamps the index,
 * rebuilds and notifies the changing listeners. The scrolling flag makes scrolling listeners hear
 * one start, at the first step of a drag, and one finish, on up or cancel.
 */
package com.velvivio.zcj_common_libs.widgets.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.velvivio.zcj_common_libs.widgets.wheelview.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：竖直显示 visibleItems 项，当前项居中；上下拖动每过一项高度换一项。
 * Changing listeners hear each change of the current item; scrolling listeners hear the start and
 * end of a drag.
 */
public class WheelView extends LinearLayout {
    private WheelViewAdapter viewAdapter;
    /**
     * An even count shows one more row than asked, since rebuild uses visibleItems / 2 on each
     * side; e.g. 4 gives 5 rows.
     */
    private int visibleItems = 5;
    private int currentItem;
    /**
     * This holds the Y of the last consumed step, not of the last event, so movement under one
     * item height carries over into the next move.
     */
    private float lastY;
    /**
     * True between the first step of a drag and the up or cancel that ends it.
     */
    private boolean scrolling;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        this.viewAdapter = adapter;
        // The old index is clamped into the new adapter's range without notifying listeners; an
        // empty adapter gives 0.
        if (adapter != null && currentItem >= adapter.getItemsCount()) {
            currentItem = Math.max(0, adapter.getItemsCount() - 1);
        }
        rebuild();
    }

    public void setVisibleItems(int count) {
        this.visibleItems = count;
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    // 超出范围时取最近的有效项
    public void setCurrentItem(int index) {
        // With no adapter or no items, nothing changes and no listener is called.
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) return;
        // For example, with 10 items, -3 becomes 0 and 12 becomes 9.
        index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
        if (index == currentItem) {
            // The same index still rebuilds, so the views refresh, but listeners are not told.
            rebuild();
            return;
        }
        int old = currentItem;
        currentItem = index;
        rebuild();
        // Listeners run after the rebuild, so they see the new views.
        for (OnWheelChangedListener listener : changingListeners) listener.onChanged(this, old, currentItem);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int itemHeight() {
        View first = getChildCount() > 0 ? getChildAt(0) : null;
        // Falls back to 40dp when there is no child, or when the first child has no height yet
        // because it has not been laid out.
        if (first != null && first.getHeight() > 0) return first.getHeight();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
    }

    private void rebuild() {
        removeAllViews();
        if (viewAdapter == null) return;
        int half = visibleItems / 2;
        // Near the ends, indexes fall below 0 or past the last item. Whatever the adapter returns
        // for them is used, and null becomes a blank spacer.
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            View item = viewAdapter.getItem(i, null, this);
            if (item == null) {
                item = new View(getContext());
                // During rebuild, new children have normally not been laid out yet, so this height
                // is usually the 40dp fallback.
                item.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight()));
            }
            addView(item);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (viewAdapter == null) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops parents such as a scroll view from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Returning true on down is needed to receive the later move and up events.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                // The cast truncates toward zero, so a step needs a full item height. For example,
                // 90px with 40px items gives 2 steps and leaves 10px pending.
                int step = (int) (dy / itemHeight());
                if (step != 0) {
                    if (!scrolling) {
                        scrolling = true;
                        for (OnWheelScrollListener listener : scrollingListeners) listener.onScrollingStarted(this);
                    }
                    // Only the consumed distance moves lastY, which keeps the remainder for the
                    // next move.
                    lastY += step * itemHeight();
                    // Dragging down (positive dy) moves to earlier items, so the step is
                    // subtracted.
                    setCurrentItem(currentItem - step);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap or a drag too short to make a step never started scrolling, so no finish
                // is sent.
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener listener : scrollingListeners) listener.onScrollingFinished(this);
                }
                return true;
        }
        // Other actions, such as extra pointers going down, fall through to the default handling.
        return super.onTouchEvent(event);
    }
}
