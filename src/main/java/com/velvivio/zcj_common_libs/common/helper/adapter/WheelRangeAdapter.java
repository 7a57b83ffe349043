/*
 * Presents the inclusive integer range start to end as wheel items, where item i is start + i; the
 * no-argument form covers 0 to 9.
 */
package com.velvivio.zcj_common_libs.common.helper.adapter;

import com.velvivio.zcj_common_libs.common.helper.chooselibs.WheelAdapter;

public class WheelRangeAdapter implements WheelAdapter {
    private int start;
    private int end;

    public WheelRangeAdapter() {
        this(0, 9);
    }

    public WheelRangeAdapter(int start, int end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public Object getItem(int index) {
        if (index >= 0 && index < getItemCount()) {
            return start + index;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        // The +1 makes end inclusive, so 1 to 12 gives 12 items.
        return end - start + 1;
    }

    @Override
    public int indexOf(Object o) {
        // The object must be an Integer or the cast throws; with start 1970, the value 2015 maps
        // to index 45.
        return (int) o - start;
    }
}
