package com.velvivio.lbpet.base.widgets.itemview;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Custom item class,
 * implemented by MyBaseItemView,
 * They all have the setData() method
 */
public interface ItemDataBinder<S extends MultiItemEntity> {
    /**
     * Implemented by MyBaseItemView, which stores the entity in its data field.
     */
    void setData(S newData);
}
