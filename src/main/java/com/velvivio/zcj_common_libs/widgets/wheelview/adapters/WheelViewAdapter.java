/*
 * Implementations get either an earlier view to reuse or null in convertView.
 */
package com.velvivio.zcj_common_libs.widgets.wheelview.adapters;

import android.view.View;
import android.view.ViewGroup;

// 滚轮数据：项数与每项的 View
public interface WheelViewAdapter {
    int getItemsCount();

    View getItem(int index, View convertView, ViewGroup parent);
}
