package com.velvivio.lbpet.base.widgets.itemview;

import android.view.View;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * The action listener triggered when the user interacts with the item view
 */
public interface ItemActionListener {
    /**
     * MyBaseItemView sends "action_root_view_clicked" with its root view; data may be null.
     */
    void onAction(String actionId, View view, MultiItemEntity data);
}
