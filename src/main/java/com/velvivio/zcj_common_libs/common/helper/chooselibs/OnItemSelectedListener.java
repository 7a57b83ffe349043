/*
 * Receives the index WheelView settles on when a touch ends.
 */
package com.velvivio.zcj_common_libs.common.helper.chooselibs;

// 滚轮停止后选中项回调
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
