// Stand-in for YImagePicker (com.ypx.imagepicker, not served here): makes the views of the picker's grid screen; the app supplies its own bars and cells.
package com.ypx.imagepicker.views;

import android.content.Context;

import com.ypx.imagepicker.views.base.PickerControllerView;
import com.ypx.imagepicker.views.base.PickerFolderItemView;
import com.ypx.imagepicker.views.base.PickerItemView;
import com.ypx.imagepicker.views.wx.WXFolderItemView;

public abstract class PickerUiProvider {
    public abstract PickerControllerView getTitleBar(Context context);

    public abstract PickerControllerView getBottomBar(Context context);

    public abstract PickerItemView getItemView(Context context);

    public PickerFolderItemView getFolderItemView(Context context) {
        return new WXFolderItemView(context);
    }
}
