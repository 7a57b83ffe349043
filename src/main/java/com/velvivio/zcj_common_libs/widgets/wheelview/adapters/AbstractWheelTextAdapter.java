/*
 * Base for wheel adapters that show text. getItem reuses or inflates the item layout, finds its
 * TextView, fills it from the subclass's getItemText and picks the text size by whether the index
 * equals the fixed currentItem. Each TextView it touches is kept in itemViews, so callers can
 * reach them later through getItemViews.
 */
package com.velvivio.zcj_common_libs.widgets.wheelview.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 文字滚轮适配器：用 itemResource 布局（其中 itemTextResource 为文字控件，0 表示整个布局就是
 * TextView）显示 getItemText；currentItem 项用 maxTextSize，其余用 minTextSize。
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    protected final Context context;
    private final int itemResource;
    private int itemTextResource;
    /**
     * Final, so the index drawn at maxTextSize stays the same for the adapter's whole life.
     */
    private final int currentItem;
    private final int maxTextSize;
    private final int minTextSize;
    private final ArrayList<View> itemViews = new ArrayList<>();

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource, int currentItem,
                                       int maxTextSize, int minTextSize) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
        this.currentItem = currentItem;
        this.maxTextSize = maxTextSize;
        this.minTextSize = minTextSize;
    }

    protected abstract CharSequence getItemText(int index);

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    // 已创建的各项文字控件
    public ArrayList<View> getItemViews() {
        return itemViews;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Out-of-range indexes return null before any inflation; getItemsCount comes from the
        // subclass.
        if (index < 0 || index >= getItemsCount()) return null;
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(itemResource, parent, false);
        // With itemTextResource 0 the whole item view must itself be a TextView or the cast
        // throws; a nonzero id that is not in the layout gives null, and setText then throws.
        TextView textView = (TextView) (itemTextResource == 0 ? view : view.findViewById(itemTextResource));
        textView.setText(getItemText(index));
        // TextView.setTextSize takes sp. For example, with currentItem 2, maxTextSize 24 and
        // minTextSize 14, index 2 gets 24 sp and every other index gets 14 sp.
        textView.setTextSize(index == currentItem ? maxTextSize : minTextSize);
        // The contains check keeps one entry per TextView when a convertView is reused for another
        // index.
        if (!itemViews.contains(textView)) itemViews.add(textView);
        return view;
    }
}
