// Stand-in for the jfpull pull-to-refresh library (com.jfpull.pulltorefresh): PullToRefreshLayout, a layout around
// one content view (a Pullable, or any view) with a refresh view above it and a load-more view below it. Dragging
// the content down at its top past the refresh view's height calls OnPullListener.onRefresh, dragging it up at its
// end past the load-more view's height calls onLoadMore; refreshFinish / loadMoreFinish close them again. Layout
// children: the content alone (the refresh and load-more views are made here or set with setCustomRefreshView /
// setCustomLoadmoreView), or refresh view, content and load-more view in that order.
package com.jfpull.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public class PullToRefreshLayout extends ViewGroup {

    /** loadMoreFinish result: everything is loaded, pulling up asks for nothing until the next refresh. */
    private static final int RESULT_NO_MORE = 2;
    /** Drag distance per pixel of content movement. */
    private static final float DRAG_RATIO = 2f;

    private View refreshView;
    private View contentView;
    private View loadMoreView;
    private OnPullListener onPullListener;
    private boolean pullDownEnable = true;
    private boolean pullUpEnable = true;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;
    /** Content offset: positive while pulled down, negative while pulled up. */
    private float pullDownY;
    private float pullUpY;
    private float lastY;
    private boolean dragging;

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() >= 3) {
            refreshView = getChildAt(0);
            contentView = getChildAt(1);
            loadMoreView = getChildAt(2);
        } else if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
        ensureEdgeViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ensureEdgeViews();
    }

    public void setOnPullListener(OnPullListener listener) {
        this.onPullListener = listener;
    }

    public void setPullDownEnable(boolean enable) {
        this.pullDownEnable = enable;
    }

    public void setPullUpEnable(boolean enable) {
        this.pullUpEnable = enable;
    }

    public void setCustomRefreshView(View view) {
        if (refreshView != null) {
            removeView(refreshView);
        }
        refreshView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setCustomLoadmoreView(View view) {
        if (loadMoreView != null) {
            removeView(loadMoreView);
        }
        loadMoreView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Ends a refresh. The layout is in one state at a time, so either finish call brings it back to rest
     * with both the refresh and the load-more view closed; result is the outcome code.
     */
    public void refreshFinish(int result) {
        toRest();
    }

    /** Ends a load-more like refreshFinish; result 2 means all is loaded. */
    public void loadMoreFinish(int result) {
        toRest();
        noMore = result == RESULT_NO_MORE;
    }

    private void toRest() {
        refreshing = false;
        loadingMore = false;
        pullDownY = 0;
        pullUpY = 0;
        requestLayout();
    }

    private void ensureEdgeViews() {
        if (refreshView == null) {
            setCustomRefreshView(new ProgressBar(getContext()));
        }
        if (loadMoreView == null) {
            setCustomLoadmoreView(new ProgressBar(getContext()));
        }
    }

    /** The content: set from the layout's children, or the first child that is not the refresh/load-more view. */
    private View content() {
        for (int i = 0; contentView == null && i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != refreshView && child != loadMoreView) {
                contentView = child;
            }
        }
        return contentView;
    }

    private boolean canPullDown() {
        View contentView = content();
        if (contentView instanceof Pullable) {
            return ((Pullable) contentView).canPullDown();
        }
        return contentView != null && !contentView.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        View contentView = content();
        if (contentView instanceof Pullable) {
            return ((Pullable) contentView).canPullUp();
        }
        return contentView != null && !contentView.canScrollVertically(1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = (ev.getY() - lastY) / DRAG_RATIO;
                lastY = ev.getY();
                if (!loadingMore && pullDownEnable && (pullDownY > 0 || (dy > 0 && pullUpY == 0 && canPullDown()))) {
                    pullDownY = Math.max(0, pullDownY + dy);
                    dragging = true;
                } else if (!refreshing && pullUpEnable && !noMore
                        && (pullUpY < 0 || (dy < 0 && pullDownY == 0 && canPullUp()))) {
                    pullUpY = Math.min(0, pullUpY + dy);
                    dragging = true;
                }
                if (dragging) {
                    requestLayout();
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    onRelease();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void onRelease() {
        int refreshDistance = refreshView == null ? 0 : refreshView.getMeasuredHeight();
        int loadMoreDistance = loadMoreView == null ? 0 : loadMoreView.getMeasuredHeight();
        if (pullDownY > 0) {
            if (!refreshing && pullDownY >= refreshDistance) {
                refreshing = true;
                noMore = false;
                pullDownY = refreshDistance;
                if (onPullListener != null) {
                    onPullListener.onRefresh(this);
                }
            } else if (!refreshing) {
                pullDownY = 0;
            }
        } else if (pullUpY < 0) {
            if (!loadingMore && -pullUpY >= loadMoreDistance) {
                loadingMore = true;
                pullUpY = -loadMoreDistance;
                if (onPullListener != null) {
                    onPullListener.onLoadMore(this);
                }
            } else if (!loadingMore) {
                pullUpY = 0;
            }
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int offset = (int) (pullDownY + pullUpY);
        View contentView = content();
        int contentHeight = contentView == null ? 0 : contentView.getMeasuredHeight();
        if (refreshView != null) {
            refreshView.layout(0, offset - refreshView.getMeasuredHeight(), width, offset);
        }
        if (contentView != null) {
            contentView.layout(0, offset, width, offset + contentHeight);
        }
        if (loadMoreView != null) {
            loadMoreView.layout(0, offset + contentHeight, width,
                    offset + contentHeight + loadMoreView.getMeasuredHeight());
        }
    }

    public interface OnPullListener {

        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
