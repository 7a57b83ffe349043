/*
 * Callback through which WheelView reports the previous and new current index after each change.
 */
package com.velvivio.zcj_common_libs.widgets.wheelview;

// 当前项改变
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
