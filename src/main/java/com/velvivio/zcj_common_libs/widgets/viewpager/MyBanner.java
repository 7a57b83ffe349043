/*
 * Shows a list of ready-made views as ViewPager pages and can fill each one from a matching model
 * through BannerAdapter. It advances one page every INTERVAL milliseconds, wrapping from the last
 * page to the first. setData and setmAdapter may come in either order, since each fills whatever
 * pages and models are present. The autoPlay runnable reschedules itself while more than one page
 * exists; it is restarted on attach and stopped on detach.
 */
package com.velvivio.zcj_common_libs.widgets.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * 轮播图：每页一个 View，由 BannerAdapter 按数据填充，多于一页时每 3 秒自动翻页（循环）。
 */
public class MyBanner extends FrameLayout {
    /**
     * Milliseconds between automatic page turns.
     */
    private static final long INTERVAL = 3000;

    private final ViewPager viewPager;
    private List<? extends View> views;
    private List<?> models;
    private BannerAdapter adapter;
    private OnItemClickListener onItemClickListener;

    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            if (views != null && views.size() > 1) {
                // The modulo wraps the index; with 3 pages, the page after 2 is 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % views.size(), true);
                // With one page or none, the runnable stops rescheduling itself; a later setData
                // or attach starts it again.
                postDelayed(this, INTERVAL);
            }
        }
    };

    public MyBanner(Context context) {
        this(context, null);
    }

    public MyBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(-1, -1));
    }

    // views 与 models 一一对应；tips 为每页的说明文字，可为 null
    public void setData(List<? extends View> views, List<?> models, List<String> tips) {
        this.views = views;
        this.models = models;
        for (int i = 0; i < views.size(); i++) {
            final int position = i;
            View view = views.get(i);
            // If tips is shorter than views, the later pages get no content description.
            if (tips != null && i < tips.size()) view.setContentDescription(tips.get(i));
            view.setOnClickListener(v -> {
                // The click reports the page's index in views, captured for each view.
                if (onItemClickListener != null) onItemClickListener.onItemClick(this, position);
            });
            fill(i);
        }
        // A new pager adapter is made on each call, so the pager switches to the new list.
        viewPager.setAdapter(new ViewListPagerAdapter((List<View>) views));
        // Removing first keeps a single pending autoPlay, so repeated calls do not make pages turn
        // faster.
        removeCallbacks(autoPlay);
        postDelayed(autoPlay, INTERVAL);
    }

    @SuppressWarnings("unchecked")
    private void fill(int position) {
        // Pages at or beyond models.size() are left unfilled. Nothing is filled until both the
        // adapter and the data are set.
        if (adapter != null && views != null && models != null && position < models.size()) {
            adapter.fillBannerItem(this, models.get(position), views.get(position), position);
        }
    }

    public void setmAdapter(BannerAdapter adapter) {
        this.adapter = adapter;
        if (views != null) {
            for (int i = 0; i < views.size(); i++) fill(i);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarting on attach resumes rotation when the view returns to a window.
        removeCallbacks(autoPlay);
        postDelayed(autoPlay, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping on detach keeps the runnable from turning pages of a view that is no longer in
        // a window.
        removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }

    public interface BannerAdapter<V, M> {
        void fillBannerItem(MyBanner banner, M model, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(MyBanner banner, int position);
    }
}
