// Stand-in for LRecyclerView (com.github.jdsjlzx): recyclerview.LRecyclerView, a RecyclerView with pull-down refresh
// (a header row that grows while dragged at the top and asks the OnRefreshListener on release) and load-more (the
// OnLoadMoreListener is asked when scrolling stops on the last row). refreshComplete ends either.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

public class LRecyclerView extends RecyclerView {

    private static final float DRAG_RATE = 2f;

    private final RefreshHeader refreshHeader;
    private LRecyclerViewAdapter wrapAdapter;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean pullRefreshEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;
    /** Rows of the wrapped adapter when the current refresh or load-more started. */
    private int rowsBeforeLoad;
    private float lastY = -1;

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeader = new RefreshHeader(context);
    }

    /** Only the standard spinner is drawn, whatever the style code. */
    public void setRefreshProgressStyle(int style) {
    }

    public void setArrowImageView(int resId) {
        refreshHeader.arrow.setImageResource(resId);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter instanceof LRecyclerViewAdapter) {
            wrapAdapter = (LRecyclerViewAdapter) adapter;
            wrapAdapter.setRefreshHeader(refreshHeader);
        }
        super.setAdapter(adapter);
    }

    /** Ends a refresh or load-more in progress. */
    public void refreshComplete() {
        refreshing = false;
        loadingMore = false;
        refreshHeader.collapse();
    }

    /**
     * Ends a refresh or load-more; when it brought fewer than pageSize new rows, no more load-more is
     * asked for until the next refresh.
     */
    public void refreshComplete(int pageSize) {
        boolean wasRefresh = refreshing;
        refreshComplete();
        int loaded = innerRowCount() - (wasRefresh ? 0 : rowsBeforeLoad);
        noMore = loaded < pageSize;
    }

    private int innerRowCount() {
        if (wrapAdapter == null) {
            return getAdapter() == null ? 0 : getAdapter().getItemCount();
        }
        return wrapAdapter.getItemCount() - wrapAdapter.getHeaderRowCount();
    }

    private boolean isOnTop() {
        return refreshHeader.getParent() != null && !canScrollVertically(-1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (lastY == -1) {
            lastY = e.getRawY();
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = e.getRawY() - lastY;
                lastY = e.getRawY();
                if (pullRefreshEnabled && !refreshing && refreshListener != null && isOnTop()
                        && (deltaY > 0 || refreshHeader.visibleHeight() > 0)) {
                    refreshHeader.setVisibleHeight(refreshHeader.visibleHeight() + (int) (deltaY / DRAG_RATE));
                    if (refreshHeader.visibleHeight() > 0) {
                        return false;
                    }
                }
                break;
            default:
                lastY = -1;
                if (pullRefreshEnabled && !refreshing && refreshListener != null && isOnTop()) {
                    if (refreshHeader.releaseAction()) {
                        refreshing = true;
                        noMore = false;
                        rowsBeforeLoad = 0;
                        refreshListener.onRefresh();
                    }
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadMoreListener == null || refreshing || loadingMore || noMore) {
            return;
        }
        LayoutManager manager = getLayoutManager();
        int lastVisible = -1;
        if (manager instanceof LinearLayoutManager) {
            lastVisible = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            for (int position : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                lastVisible = Math.max(lastVisible, position);
            }
        }
        // No footer row shows loading or no-more in this stub, unlike LRecyclerView, whose footer
        // shows those states while it loads and after the last page.
        if (manager != null && manager.getItemCount() > 0 && lastVisible >= manager.getItemCount() - 1) {
            loadingMore = true;
            rowsBeforeLoad = innerRowCount();
            loadMoreListener.onLoadMore();
        }
    }

    /** Row 0 of an LRecyclerViewAdapter: arrow while pulled, spinner while refreshing, 0 high otherwise. */
    private static class RefreshHeader extends LinearLayout {

        final ImageView arrow;
        final ProgressBar progress;
        private final int refreshHeight;

        RefreshHeader(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            arrow = new ImageView(context);
            progress = new ProgressBar(context);
            progress.setVisibility(GONE);
            addView(arrow, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            addView(progress, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            refreshHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }

        int visibleHeight() {
            return getLayoutParams().height;
        }

        void setVisibleHeight(int height) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.height = Math.max(0, height);
            setLayoutParams(lp);
            arrow.setRotation(lp.height > refreshHeight ? 180 : 0);
        }

        /** True when pulled past the refresh height: the spinner shows and the header stays open. */
        boolean releaseAction() {
            if (visibleHeight() > refreshHeight) {
                arrow.setVisibility(GONE);
                progress.setVisibility(VISIBLE);
                setVisibleHeight(refreshHeight);
                return true;
            }
            setVisibleHeight(0);
            return false;
        }

        void collapse() {
            progress.setVisibility(GONE);
            arrow.setVisibility(VISIBLE);
            setVisibleHeight(0);
        }
    }
}
