/*
 * Data source for WheelView, which draws each item through String.valueOf.
 */
package com.velvivio.zcj_common_libs.common.helper.chooselibs;

// 滚轮数据
public interface WheelAdapter {
    int getItemCount();

    Object getItem(int index);

    int indexOf(Object o);
}
