package com.velvivio.zcj_common_libs.widgets.retryview;

import android.view.View;

/**
 * 状态页配置：各状态的布局（0 用默认布局），以及重试页创建后的回调（在此设置点击重试）。
 * getErrorLayoutId and getRetryLayoutId name the same page; overriding either one sets it.
 */
public abstract class RetryViewCallback {

    public int getLoadingLayoutId() {
        return 0;
    }

    public int getEmptyLayoutId() {
        return 0;
    }

    public int getErrorLayoutId() {
        return getRetryLayoutId();
    }

    public int getRetryLayoutId() {
        return 0;
    }

    // 重试页已创建
    public void onBindView(View retryView) {
        onViewCreated(retryView);
    }

    public void onViewCreated(View retryView) {
        setRetryEvent(retryView);
    }

    // 设置重试点击事件
    public void setRetryEvent(View retryView) {
    }

    // 空页已创建
    public void onEmptyViewCreated(View emptyView) {
    }
}
