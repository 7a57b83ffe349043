/*
 * Adds an overridable getItemView step. getItem forwards to it, and its default runs the base
 * inflation and text logic, so subclasses can wrap or replace that step.
 */
package com.velvivio.zcj_common_libs.widgets.wheelview.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 同 AbstractWheelTextAdapter，子类以 getItemView 定制每项
 */
public abstract class WheelTextAdapter extends AbstractWheelTextAdapter {

    protected WheelTextAdapter(Context context, int itemResource, int itemTextResource, int currentItem,
                               int maxTextSize, int minTextSize) {
        super(context, itemResource, itemTextResource, currentItem, maxTextSize, minTextSize);
    }

    public View getItemView(int index, View cachedView, ViewGroup parent) {
        // Calls the base getItem directly; calling this.getItem here would loop back into
        // getItemView forever.
        return super.getItem(index, cachedView, parent);
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        return getItemView(index, convertView, parent);
    }
}
