/*
 * Fills the flow layout with one child view per item of a TagAdapter and tracks which positions
 * are selected. setAdapter registers changeAdapter as the adapter's data listener, so every
 * notifyDataChanged rebuilds all children. Each rebuild resets the selection from the adapter's
 * preset positions and its setSelected answers. Each tag's click goes to toggle, which applies the
 * read-only flag and maxSelectCount, updates the view's selected state and calls the adapter's
 * onSelected or unSelected. toggle then hands a copy of the selection to the listener.
 */
package com.velvivio.zcj_common_libs.widgets.flowlayoutview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 由 TagAdapter 提供标签的流式布局，点击标签切换选中。
 * maxSelectCount 1 replaces the selection on each tap; 0 or less means no limit. Read-only
 * layouts ignore taps.
 */
public class MyTagAdapterFlowLayout extends MyTagFlowLayout {
    private TagAdapter adapter;
    private int maxSelectCount = -1;
    private boolean readOnly;
    /**
     * This is a LinkedHashSet, so iteration follows insertion order; in single-select mode its one
     * entry is the old selection to clear.
     */
    private final Set<Integer> selected = new LinkedHashSet<>();
    private OnSelectListener onSelectListener;

    public MyTagAdapterFlowLayout(Context context) {
        super(context);
    }

    public MyTagAdapterFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTagAdapterFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        // Registering the listener before the first build means later notifyDataChanged calls
        // rebuild this layout. The adapter must not be null here.
        adapter.setOnDataChangedListener(this::changeAdapter);
        changeAdapter();
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    public void setMaxSelectCount(int count) {
        this.maxSelectCount = count;
    }

    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    public Set<Integer> getSelectedList() {
        // Returns a copy, so callers cannot change the internal selection through it.
        return new HashSet<>(selected);
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        // Clearing first drops selections made on the old data. The selection listener is not told
        // of this reset.
        selected.clear();
        Set<Integer> preChecked = adapter.getPreCheckedList();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = adapter.getView(this, i, adapter.getItem(i));
            addView(tag);
            // Position i is selected if setSelectedList listed it, or if the adapter's setSelected
            // returns true for its item. The adapter's onSelected then runs for that position
            // during the build.
            if (preChecked.contains(i) || adapter.setSelected(i, adapter.getItem(i))) {
                selected.add(i);
            }
            boolean checked = selected.contains(i);
            tag.setSelected(checked);
            if (checked) adapter.onSelected(i, tag);
            final int position = i;
            // The loop index is copied to a final local so that each click listener keeps its own
            // position.
            tag.setOnClickListener(v -> toggle(position, v));
        }
    }

    private void toggle(int position, View view) {
        if (readOnly) return;
        if (selected.contains(position)) {
            selected.remove(position);
            view.setSelected(false);
            adapter.unSelected(position, view);
        } else {
            if (maxSelectCount == 1 && !selected.isEmpty()) {
                int old = selected.iterator().next();
                selected.clear();
                // The old position is also its child index, because children are added in adapter
                // order.
                View oldView = getChildAt(old);
                oldView.setSelected(false);
                adapter.unSelected(old, oldView);
            } else if (maxSelectCount > 0 && selected.size() >= maxSelectCount) {
                // This is reached when the limit is above 1 and already met, e.g. limit 3 with
                // three selected. The tap is dropped and the listener is not called.
                return;
            }
            selected.add(position);
            view.setSelected(true);
            adapter.onSelected(position, view);
        }
        // The listener runs after every accepted tap, whether it selects or deselects.
        if (onSelectListener != null) onSelectListener.onSelected(getSelectedList());
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }
}
