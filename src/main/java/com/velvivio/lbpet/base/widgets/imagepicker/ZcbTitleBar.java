/*
 * A picker title bar with a back icon, a complete button and a badge showing how many items are
 * selected. initView binds these views, gives them their starting look and sends back clicks to
 * the inherited onBackPressed. notifySelectedChanged then switches the complete button between a
 * disabled grey state and an enabled main-colour state, and shows the count. The complete button
 * is the only view this bar offers for clicking, since the preview and folder getters return null.
 */
package com.velvivio.lbpet.base.widgets.imagepicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.utils.PViewSizeUtils;
import com.ypx.imagepicker.views.base.PickerControllerView;
import com.velvivio.lbpet.base.R;

import java.util.ArrayList;

public class ZcbTitleBar extends PickerControllerView {
    public ZcbTitleBar(Context context) {
        super(context);
    }

    public ZcbTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZcbTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private ImageView backImage;
    private TextView completeView;
    private TextView selectNumView;

    @Override
    public int getViewHeight() {
        // The bar is 70 dp tall, converted to pixels.
        return dp(70);
    }

    @Override
    public View getCanClickToCompleteView() {
        // Returned to the picker as the view that finishes selection when tapped.
        return completeView;
    }

    @Override
    public View getCanClickToIntentPreviewView() {
        // Null gives no view for opening the preview from this bar; the folder getter below does
        // the same.
        return null;
    }

    @Override
    public View getCanClickToToggleFolderListView() {
        return null;
    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public void onImageSetSelected(com.ypx.imagepicker.bean.ImageSet currentF) {

    }

    @Override
    public void onTransitImageSet(boolean isLoading) {

    }

    @Override
    public void notifySelectedChanged(ArrayList<ImageItem> images, com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig config) {
        // An empty list disables the button, greys it and hides the badge. A null list takes the
        // else branch, so the button is enabled while the badge keeps its last state.
        if (images != null && images.size() == 0) {
            completeView.setEnabled(false);
            completeView.setBackground(com.ypx.imagepicker.utils.PCornerUtils.cornerDrawable(Color.parseColor("#D8D8D8"), PViewSizeUtils.dp(getContext(), 30)));
            selectNumView.setVisibility(GONE);
        } else {
            completeView.setEnabled(true);
            completeView.setBackground(com.ypx.imagepicker.utils.PCornerUtils.cornerDrawable(ContextCompat.getColor(getContext(), R.color.color_main), PViewSizeUtils.dp(getContext(), 30)));
            if (images != null) {
                // The badge shows the list size, for example "3" for three selected items.
                selectNumView.setText(String.valueOf(images.size()));
                selectNumView.setVisibility(VISIBLE);
            }
        }

    }


    @Override
    protected int getLayoutId() {
        return R.layout.base_layout_picker_multi_crop_titlebar;

    }

    @Override
    protected void initView(View view) {
        backImage = (ImageView) view.findViewById(R.id.mBackImg);
        completeView = (TextView) view.findViewById(R.id.mTvNext);
        selectNumView = (TextView) view.findViewById(R.id.mTvSelectNum);
        // The badge stays hidden until the first non-empty selection arrives.
        selectNumView.setVisibility(GONE);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back clicks are passed to the inherited onBackPressed().
                ZcbTitleBar.this.onBackPressed();
            }
        });
        setBackgroundColor(Color.WHITE);
        // The back icon is tinted grey to stand out on the white bar.
        backImage.setColorFilter(Color.GRAY);
        completeView.setTextColor(Color.WHITE);
        // The button starts disabled on a grey background with alpha 0x50, about 31% opaque, until
        // notifySelectedChanged runs.
        completeView.setEnabled(false);
        completeView.setBackground(com.ypx.imagepicker.utils.PCornerUtils.cornerDrawable(Color.parseColor("#50B0B0B0"), PViewSizeUtils.dp(getContext(), 30)));
    }
}
