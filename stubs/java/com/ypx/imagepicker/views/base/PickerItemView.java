// Stand-in for YImagePicker (com.ypx.imagepicker, not served here): a cell of the picker's grid.
package com.ypx.imagepicker.views.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig;
import com.ypx.imagepicker.presenter.IPickerPresenter;

public abstract class PickerItemView extends PBaseLayout {
    public PickerItemView(Context context) {
        super(context);
    }

    public PickerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PickerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The cell that opens the camera. */
    public abstract View getCameraView(BaseSelectConfig selectConfig, IPickerPresenter presenter);

    public abstract View getCheckBoxView();

    public abstract void initItem(ImageItem imageItem, IPickerPresenter presenter, BaseSelectConfig selectConfig);

    /** The item can't be chosen; disableCode says why. */
    public abstract void disableItem(ImageItem imageItem, int disableCode);

    /** selectIndex is the item's place in the selection, or -1. */
    public abstract void enableItem(ImageItem imageItem, boolean isChecked, int selectIndex);
}
