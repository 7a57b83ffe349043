/*
 * Holds a list of items for MyTagAdapterFlowLayout, builds one view per item through the abstract
 * getView, and keeps a set of preset selected positions. setSelectedList and notifyDataChanged
 * call the layout's registered listener, which rebuilds the tags. The hooks for selection changes
 * do nothing by default.
 */
package com.velvivio.zcj_common_libs.widgets.flowlayoutview;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 标签数据适配器，配合 MyTagAdapterFlowLayout 使用
 */
public abstract class TagAdapter<T> {
    private final List<T> datas;
    private final Set<Integer> checkedList = new HashSet<>();
    private OnDataChangedListener onDataChangedListener;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public int getCount() {
        // A null list counts as zero items, so the layout builds no tags for it.
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(MyTagFlowLayout parent, int position, T t);

    // 选中时回调
    public void onSelected(int position, View view) {
    }

    // 取消选中时回调
    public void unSelected(int position, View view) {
        // unSelected forwards to onUnselected, so overriding either one receives the event.
        // Overriding unSelected without calling super skips onUnselected.
        onUnselected(position, view);
    }

    public void onUnselected(int position, View view) {
    }

    // 该项初始是否选中
    public boolean setSelected(int position, T t) {
        return false;
    }

    // 设置初始选中的位置并刷新
    public void setSelectedList(int... positions) {
        // The previous preset is replaced, not merged, and duplicate positions collapse into one
        // entry in the set.
        checkedList.clear();
        for (int position : positions) checkedList.add(position);
        notifyDataChanged();
    }

    Set<Integer> getPreCheckedList() {
        // Returns the live set rather than a copy. It is package-private, so the layout can read
        // it.
        return checkedList;
    }

    // 数据变化后刷新标签
    public void notifyDataChanged() {
        // Before the adapter is given to a layout, no listener exists and this call does nothing.
        if (onDataChangedListener != null) onDataChangedListener.onChanged();
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        this.onDataChangedListener = listener;
    }

    interface OnDataChangedListener {
        void onChanged();
    }
}
