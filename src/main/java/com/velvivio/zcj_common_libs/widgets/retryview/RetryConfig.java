/*
 * Lets a subclass choose the state pages by overriding loadingLayout, errorLayout and emptyLayout,
 * which the RetryViewCallback getters forward to. Each returns 0 by default, which makes RetryView
 * inflate its built-in layout.
 */
package com.velvivio.zcj_common_libs.widgets.retryview;

/**
 * 以 loadingLayout / errorLayout / emptyLayout 配置状态页
 */
public abstract class RetryConfig extends RetryViewCallback {

    public int loadingLayout() {
        return 0;
    }

    public int errorLayout() {
        return 0;
    }

    public int emptyLayout() {
        return 0;
    }

    @Override
    public int getLoadingLayoutId() {
        return loadingLayout();
    }

    @Override
    public int getErrorLayoutId() {
        return errorLayout();
    }

    @Override
    public int getEmptyLayoutId() {
        return emptyLayout();
    }
}
