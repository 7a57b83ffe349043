package com.velvivio.zcj_common_libs.common.callback;

/**
 * Implementers receive show and dismiss notifications and report a position.
 */
public interface StatusCallback {
    public void onShow();

    public int getPosition3();

    public void onDismiss3();
}
