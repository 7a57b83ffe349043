/*
 * A placeholder item view that shows nothing. getViewLayoutId returns 0, so MyBaseItemView
 * inflates no layout and wires no click. setData is overridden without calling super, so data
 * stays null.
 */
package com.velvivio.lbpet.base.widgets.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 空视图
 */
public class EmptyItemView extends MyBaseItemView<MultiItemEntity> {
    public EmptyItemView(Context context) {
        super(context);
    }

    public EmptyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onContentClicked(View contentView) {

    }

    @Override
    public void setData(MultiItemEntity newData) {

    }

    @Override
    protected int getViewLayoutId() {
        return 0;
    }
}
