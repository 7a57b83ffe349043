/*
 * A WebView that carries its own thin horizontal progress bar, forwards every scroll change to one
 * optional listener, and answers pull-to-refresh questions from its scroll position. The
 * constructor adds the bar as a child view, and callers reach it through getProgressBar to set its
 * progress.
 */
package com.velvivio.zcbproject.operation.ui.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * canPullDown() returns true only while the page is scrolled to the very top; canPullUp() always returns false.
 */
public class ProgressWebView extends WebView implements com.jfpull.pulltorefresh.Pullable {

    private ProgressBar progressBar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // The bar fills the full width, is 4 pixels tall (raw pixels, not dp) and sits at x=0,
        // y=0, so it overlays the top edge of the page.
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 4, 0, 0);
        progressBar.setLayoutParams(params);
        addView(progressBar);
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public interface OnScrollChangeListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private OnScrollChangeListener scrollListener;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The WebView's own scroll handling runs first, and only then is the listener called with
        // the same four values.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        // Only one listener is held, so each call replaces the previous one, and passing null
        // stops notifications.
        this.scrollListener = listener;
    }

    @Override
    public boolean canPullDown() {
        return getScrollY()==0;
    }

    @Override
    public boolean canPullUp() {
        return false;
    }

}
