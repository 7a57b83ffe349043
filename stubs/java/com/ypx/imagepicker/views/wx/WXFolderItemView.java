// Stand-in for YImagePicker (com.ypx.imagepicker, not served here): the WeChat-style folder row (name, count, selected mark, divider).
package com.ypx.imagepicker.views.wx;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ypx.imagepicker.utils.PViewSizeUtils;
import com.ypx.imagepicker.views.base.PickerFolderItemView;

/**
 * Nothing here ever sets the row's name, count or mark, so it stays blank; YImagePicker's row
 * shows the folder's name, image count and cover image.
 */
public class WXFolderItemView extends PickerFolderItemView {
    private final TextView nameView;
    private final TextView countView;
    private final View indicator;
    private final View divider;

    public WXFolderItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int padding = PViewSizeUtils.dp(context, 15);
        row.setPadding(padding, padding, padding, padding);
        nameView = new TextView(context);
        countView = new TextView(context);
        indicator = new View(context);
        row.addView(nameView);
        row.addView(countView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        int mark = PViewSizeUtils.dp(context, 8);
        row.addView(indicator, new LayoutParams(mark, mark));
        divider = new View(context);
        addView(row);
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    public void setIndicatorColor(int color) {
        indicator.setBackgroundColor(color);
    }

    public void setNameTextColor(int color) {
        nameView.setTextColor(color);
    }

    public void setCountTextColor(int color) {
        countView.setTextColor(color);
    }

    public void setDividerColor(int color) {
        divider.setBackgroundColor(color);
    }
}
