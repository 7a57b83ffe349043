/*
 * Builds a row of text tabs, one per title, inside a horizontal scroll view and keeps them in step
 * with a ViewPager. Tab clicks set the pager's page. The page change listener calls select, which
 * recolors and bolds the chosen tab and smooth-scrolls to center it.
 */
package com.velvivio.zcj_common_libs.widgets.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * 可横向滑动的标签栏：每个标题一个标签，点击切换页面，当前页的标签加粗变色并滚动到可见。
 */
public class MySlidingTabLayout extends HorizontalScrollView {
    /**
     * Text color of the tab for the current page; NORMAL_COLOR is used for all other tabs.
     */
    private static final int SELECTED_COLOR = 0xFF333333;
    private static final int NORMAL_COLOR = 0xFF999999;

    private final LinearLayout tabs;

    public MySlidingTabLayout(Context context) {
        this(context, null);
    }

    public MySlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        // The strip wraps its content width, so it can grow wider than this view and scroll.
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(final ViewPager viewPager, String[] titles) {
        // The tabs are rebuilt from scratch on each call.
        tabs.removeAllViews();
        // Each tab gets 12dp of horizontal padding, converted to pixels for this screen.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            // setTextSize with one argument uses sp units.
            tab.setTextSize(15);
            final int position = i;
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            tabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // The initial select covers the page already showing, since onPageSelected fires only on
        // later changes.
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
            // Fake bold changes only the paint, so the invalidate below is needed to redraw the
            // tab.
            tab.getPaint().setFakeBoldText(i == position);
            tab.invalidate();
        }
        // getChildAt returns null for an index with no tab, so the scroll is skipped in that case.
        final View current = tabs.getChildAt(position);
        if (current != null) {
            // Posting waits for layout, so the tab's left edge and the widths are known. The
            // target puts the tab's center at the view's center. For example, a 100px tab at left
            // 500 in a 400px view scrolls to 500 - 150 = 350.
            post(() -> smoothScrollTo(current.getLeft() - (getWidth() - current.getWidth()) / 2, 0));
        }
    }
}
