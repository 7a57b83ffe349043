/*
 * Callback pair that WheelView fires once when a drag starts and once when it ends.
 */
package com.velvivio.zcj_common_libs.widgets.wheelview;

// 滚动开始与结束
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
