/*
 * Base for list adapters over MultiItemEntity items with several row types. It passes 0 as the
 * layout id to BaseQuickAdapter, so no default item layout comes from here.
 */
package com.velvivio.lbpet.base.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.velvivio.lbpet.base.widgets.itemview.MyBaseViewHolder;

public abstract class MyBaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends MyBaseViewHolder>
        extends BaseQuickAdapter<T, K> {

    protected MyBaseMultiItemQuickAdapter() {
        super(0);
    }
}
