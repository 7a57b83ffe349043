/*
 * Presents an ArrayList as wheel items, returning "" for any index outside the list so the wheel
 * can ask past either end without an exception.
 */
package com.velvivio.zcj_common_libs.common.helper.adapter;

import com.velvivio.zcj_common_libs.common.helper.chooselibs.WheelAdapter;

import java.util.ArrayList;

public class WheelListAdapter<T> implements WheelAdapter {
    private ArrayList<T> items;
    private int itemLimit;

    public WheelListAdapter(ArrayList<T> items, int itemLimit) {
        this.items = items;
        this.itemLimit = itemLimit;
    }

    public WheelListAdapter(ArrayList<T> items) {
        this(items, 4);
    }

    @Override
    public Object getItem(int index) {
        // Because of this bounds check, an empty list yields "" for every index.
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return "";
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int indexOf(Object o) {
        // Matching uses equals, so the first equal element wins, and an absent value gives -1.
        return items.indexOf(o);
    }
}
