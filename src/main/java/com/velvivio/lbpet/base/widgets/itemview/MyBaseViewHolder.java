/*
 * Adapter view holder whose item view is also its data binder, so bindData passes an entity
 * straight to that view's setData.
 */
package com.velvivio.lbpet.base.widgets.itemview;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 自定义，与自定义的item一一对应
 */
public class MyBaseViewHolder extends BaseViewHolder {

    ItemDataBinder boundItem;

    /**
     * The binder is cast to View, so it must be a View such as MyBaseItemView, or the cast throws
     * ClassCastException.
     */
    public MyBaseViewHolder(ItemDataBinder itemView) {
        super((View)itemView);
        this.boundItem = itemView;
    }


    public void bindData(MultiItemEntity newData) {
        boundItem.setData(newData);
    }
}
