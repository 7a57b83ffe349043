/*
 * Wraps a target view in a FrameLayout, stacks loading, empty and error pages over it, then
 * switches which one is visible. The constructor resolves the target and swaps the container into
 * the target's old index with its layout params. It then inflates each page from the callback's
 * layout id or a built-in default, lets the callback bind the error page, and starts on the
 * content. The empty page is handed to the callback only on the first showEmpty; after that the
 * callback is dropped.
 */
package com.velvivio.zcj_common_libs.widgets.retryview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velvivio.zcj_common_libs.R;

/**
 * 内容/加载/空/错误（重试）四种状态切换。
 * The target (a View, or an Activity's content) is replaced in its parent by a FrameLayout that
 * holds it together with the three state pages; exactly one of the four is visible.
 */
public class RetryView {
    private final View contentView;
    private final View loadingView;
    private final View emptyView;
    private final View retryView;
    private RetryViewCallback callback; // until the empty page is first shown

    protected RetryView(Object target, RetryViewCallback callback) {
        // For an Activity, the target is the first child of the android.R.id.content frame, so
        // that content must already be set.
        contentView = target instanceof Activity
                ? ((ViewGroup) ((Activity) target).findViewById(android.R.id.content)).getChildAt(0)
                : (View) target;
        ViewGroup parent = (ViewGroup) contentView.getParent();
        FrameLayout container = new FrameLayout(contentView.getContext());
        // With no parent, the container is still created and filled but is not attached to any
        // view.
        if (parent != null) {
            int index = parent.indexOfChild(contentView);
            ViewGroup.LayoutParams lp = contentView.getLayoutParams();
            parent.removeView(contentView);
            // The container takes the target's index and layout params so that it occupies the
            // same place in the parent.
            parent.addView(container, index, lp);
        }
        // The target fills the container and is added first, so it sits beneath the state pages in
        // drawing order.
        container.addView(contentView, new FrameLayout.LayoutParams(-1, -1));

        LayoutInflater inflater = LayoutInflater.from(contentView.getContext());
        loadingView = inflate(inflater, container, callback.getLoadingLayoutId(), R.layout.common_retry_loading);
        emptyView = inflate(inflater, container, callback.getEmptyLayoutId(), R.layout.common_retry_empty);
        retryView = inflate(inflater, container, callback.getErrorLayoutId(), R.layout.common_retry_error);
        this.callback = callback;
        // onBindView runs once, here, after every page exists, so retry click handlers can be set
        // on the error page.
        callback.onBindView(retryView);
        showContent();
    }

    private static View inflate(LayoutInflater inflater, FrameLayout container, int layoutId, int defaultId) {
        // attachToRoot is false so that the page keeps the layout params from its XML; addView
        // then places it in the container.
        View view = inflater.inflate(layoutId != 0 ? layoutId : defaultId, container, false);
        container.addView(view);
        return view;
    }

    public static RetryView create(Object target, RetryViewCallback callback) {
        return new RetryView(target, callback);
    }

    /**
     * generate, attach, bind and wrap each just call create.
     */
    public static RetryView generate(Object target, RetryViewCallback callback) {
        return create(target, callback);
    }

    public static RetryView attach(Object target, RetryViewCallback callback) {
        return create(target, callback);
    }

    public static RetryView bind(Object target, RetryViewCallback callback) {
        return create(target, callback);
    }

    public static RetryView wrap(Object target, RetryViewCallback callback) {
        return create(target, callback);
    }

    private void show(View view) {
        // Exactly one of the four views ends up VISIBLE; the rest are GONE, so they take no space.
        contentView.setVisibility(view == contentView ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(view == loadingView ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(view == emptyView ? View.VISIBLE : View.GONE);
        retryView.setVisibility(view == retryView ? View.VISIBLE : View.GONE);
    }

    public void showContent() {
        show(contentView);
    }

    public void showLoading() {
        show(loadingView);
    }

    // 开始加载
    public void start() {
        showLoading();
    }

    public void showEmpty() {
        // handed on when first shown: the owner (a list page's tab) may not know its empty text while it builds this
        if (callback != null) callback.onEmptyViewCreated(emptyView);
        // Clearing the callback makes onEmptyViewCreated run at most once per instance, on the
        // first showEmpty.
        callback = null;
        show(emptyView);
    }

    public void showError() {
        // showError and showRetry show the same page.
        show(retryView);
    }

    public void showRetry() {
        show(retryView);
    }
}
