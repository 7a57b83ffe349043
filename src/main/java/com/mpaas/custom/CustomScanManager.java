/*
 * Keeps one pending scan callback in a singleton: startScan stores the callback and opens
 * CustomScanActivity, and the package-private onScanResult hands the result to that callback.
 */
package com.mpaas.custom;

import android.content.Context;
import android.content.Intent;

/**
 * 定制扫码管理
 *
 */
public class CustomScanManager {

    public interface ResultCallback {
        /**
         * 扫码返回
         */
        void onResult(boolean success, Intent data);
    }

    /**
     * The instance is created when getInstance first loads this holder class.
     */
    private static class InstanceHolder {
        private static CustomScanManager instance = new CustomScanManager();
    }

    private CustomScanManager() {
    }

    /**
     * 获取实例
     *
     * @return 当前实例
     */
    public static CustomScanManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Only one callback is held, so a second startScan before a result replaces the first.
     */
    private ResultCallback callback;

    /**
     * 开始扫码
     *
     * @param context  上下文，用于跳转扫码页面
     * @param callback 扫码返回
     */
    public void startScan(Context context, ResultCallback callback) {
        // With a null context the callback is not stored and never fires.
        if (context == null) {
            return;
        }
        this.callback = callback;
        Intent intent = new Intent(context, CustomScanActivity.class);
        context.startActivity(intent);
    }

    // 回调只触发一次，之后清除
    void onScanResult(boolean success, Intent data) {
        if (callback != null) {
            callback.onResult(success, data);
            callback = null;
        }
    }

}
