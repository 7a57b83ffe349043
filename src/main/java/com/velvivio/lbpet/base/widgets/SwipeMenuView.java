/*
 * A ViewGroup that lays out its children in one row: the first at full width, the rest after it at
 * their natural widths, all at the first child's height. The menu is shown by scrolling the group
 * itself, with scrollX between 0 and menuWidth, the sum of the menu children's widths.
 * onInterceptTouchEvent decides when a horizontal drag past touch slop begins and takes the
 * gesture from the parent. onTouchEvent then scrolls with the finger and snaps open or closed on
 * release.
 */
package com.velvivio.lbpet.base.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 侧滑菜单：第一个子 View 为内容，其余子 View 为菜单，依次排在内容右侧（右滑菜单）；
 * 手指左滑露出菜单，松手时按滑过的距离展开或收起
 */
public class SwipeMenuView extends ViewGroup {
    /**
     * The platform's minimum travel, in pixels, before a movement counts as a drag.
     */
    private final int touchSlop;
    private boolean leftSwipeEnable = true;
    private boolean rightSwipeEnable = true;
    private int menuWidth;
    private float downX;
    private float lastX;
    private boolean dragging;

    public SwipeMenuView(Context context) {
        this(context, null);
    }

    public SwipeMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuView setLeftSwipeEnable(boolean enable) {
        this.leftSwipeEnable = enable;
        return this;
    }

    public SwipeMenuView setRightSwipeEnable(boolean enable) {
        this.rightSwipeEnable = enable;
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        // Reset on each pass so menuWidth matches the current children. Example: menus 200 and 160
        // wide give a menuWidth of 360.
        menuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i == 0) {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
                height = child.getMeasuredHeight();
            } else {
                // Menu children keep their natural width but take the content's height; with only
                // one child, menuWidth stays 0 and the view cannot scroll open.
                child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                menuWidth += child.getMeasuredWidth();
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Menu children start at x = content width, outside the visible bounds, and come into
            // view only as scrollX moves everything left.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Takes over once horizontal travel from the down point passes touch slop in an
                // allowed direction; requestDisallowInterceptTouchEvent stops a scrolling parent
                // from taking the rest, and returning true sends later events to onTouchEvent.
                if (Math.abs(ev.getX() - downX) > touchSlop && canSwipe(ev.getX() - downX)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    // 左滑（dx < 0）露出右侧菜单，要求 rightSwipeEnable；收起时同样允许
    private boolean canSwipe(float dx) {
        // Example: closed with leftSwipeEnable false, a rightward move is refused, but once open,
        // scrollX > 0 lets a rightward move close the menu.
        return dx < 0 ? rightSwipeEnable : (getScrollX() > 0 || leftSwipeEnable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                // Returning true on DOWN keeps the following events coming here when no child took
                // the down.
                return true;
            case MotionEvent.ACTION_MOVE:
                // dx is the step since the last event, while the start of a drag is still measured
                // from downX.
                float dx = event.getX() - lastX;
                lastX = event.getX();
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop && canSwipe(event.getX() - downX)) {
                    dragging = true;
                }
                if (dragging) {
                    // A leftward step (negative dx) increases scrollX, clamped to 0..menuWidth.
                    // Example: menuWidth 360, scrollX 300 and dx -100 give 400, which is clamped
                    // to 360.
                    scrollTo(Math.max(0, Math.min(menuWidth, (int) (getScrollX() - dx))), 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Snaps open past half the menu width, otherwise closed. Example: with
                    // menuWidth 360, scrollX 200 opens, while 180 closes because 180 is not over
                    // 180.
                    scrollTo(getScrollX() > menuWidth / 2 ? menuWidth : 0, 0);
                    dragging = false;
                    return true;
                }
                // A tap that reaches this view while the menu is open closes the menu instead of
                // clicking.
                if (getScrollX() > 0) {
                    scrollTo(0, 0);
                    return true;
                }
                // When closed and not dragged, the touch counts as a click on the group.
                return performClick();
            default:
                return super.onTouchEvent(event);
        }
    }
}
