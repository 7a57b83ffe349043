/*
 * Customizes the picker's look: ZcbTitleBar and ZcbPickerItemView provide the title bar and grid
 * cells, and folder rows reuse the parent provider's row, recolored with a black background, white
 * names and a red indicator. No bottom bar view is supplied. ImagePickerCallbacks installs an
 * instance through PickerUiConfig.setPickerUiProvider.
 */
package com.velvivio.lbpet.base.widgets.imagepicker;

import android.content.Context;
import android.graphics.Color;

import com.ypx.imagepicker.views.base.PickerControllerView;
import com.ypx.imagepicker.views.base.PickerFolderItemView;
import com.ypx.imagepicker.views.base.PickerItemView;
import com.ypx.imagepicker.views.wx.WXFolderItemView;

public class ZcbPickerStyle extends com.ypx.imagepicker.views.PickerUiProvider {
    @Override
    public PickerControllerView getTitleBar(Context context) {
        return new ZcbTitleBar(context);
    }

    @Override
    public PickerItemView getItemView(Context context) {
        return new ZcbPickerItemView(context);
    }

    @Override
    public PickerFolderItemView getFolderItemView(Context context) {
        // The cast requires super.getFolderItemView to return a WXFolderItemView; any other type throws
        // ClassCastException.
        WXFolderItemView folderItemView = (WXFolderItemView) super.getFolderItemView(context);
        folderItemView.setIndicatorColor(Color.RED);
        folderItemView.setBackgroundColor(Color.BLACK);
        folderItemView.setNameTextColor(Color.WHITE);
        folderItemView.setCountTextColor(Color.parseColor("#50F5f5f5"));
        folderItemView.setDividerColor(Color.parseColor("#50F5f5f5"));
        return folderItemView;
    }

    @Override
    public PickerControllerView getBottomBar(Context context) {
        return null;
    }
}
