package com.velvivio.zcj_common_libs.common.callback;

/**
 * The steps of a base screen: the view step (onShow), the content layout and the data step.
 */
public interface StatusCallback {
    public void onShow();

    public int getLayoutId();

    public void onInitData();
}
