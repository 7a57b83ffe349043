/*
 * A grid cell for the image picker that shows one picture or video with its thumbnail, selection
 * number, tick box, video length and overlays, or a camera cell instead. initView binds the child
 * views from the layout, initItem stores the config and loads the thumbnail, and enableItem or
 * disableItem then sets what is visible. enableItem reads the config saved by initItem when the
 * item is a video, so initItem must run first for video items. The mask view has three looks: a
 * half-white cover for disabled items, a red frame for pressed items, or hidden.
 */
package com.velvivio.lbpet.base.widgets.imagepicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.views.base.PickerItemView;
import com.velvivio.lbpet.base.R;

public class ZcbPickerItemView extends PickerItemView {
    public ZcbPickerItemView(Context context) {
        super(context);
    }

    public ZcbPickerItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ZcbPickerItemView(Context context, AttributeSet attributeSet, int n) {
        super(context, attributeSet, n);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.picker_item_imagegrid;
    }

    /**
     * These views are null until initView binds them from the layout, so every later method
     * depends on initView having run.
     */
    private ImageView imageView;
    private TextView durationView;
    private View maskView;
    private TextView indexView;
    private View selectView;

    @Override
    protected void initView(View view) {
        indexView = (TextView) view.findViewById(R.id.mTvIndex);
        maskView = view.findViewById(R.id.v_mask);
        selectView = view.findViewById(R.id.v_select);
        imageView = (ImageView) view.findViewById(R.id.iv_image);
        durationView = (TextView) view.findViewById(R.id.mTvDuration);
    }

    /**
     * 如果加载类型是获取相机，那么将会调用此函数，替代图片加载
     * @param config 配置
     */
    @Override
    public View getCameraView(com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig config, com.ypx.imagepicker.presenter.IPickerPresenter iImageLoader) {
        // Inflating with no parent drops any layout params set on the root of the camera layout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.picker_grid_item_camera, null);
        ((TextView) view.findViewById(R.id.tv_camera)).setText(config.isOnlyShowVideo() ? com.ypx.imagepicker.utils.PStringUtils.getPickConstants(getContext(), iImageLoader).picker_str_item_take_video : com.ypx.imagepicker.utils.PStringUtils.getPickConstants(getContext(), iImageLoader).picker_str_item_take_photo);
        return view;
    }

    @Override
    public View getCheckBoxView() {
        return selectView;
    }

    /**
     * Saved on each initItem call and read only in the video branch of enableItem.
     */
    private com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig config;

    @Override
    public void initItem(ImageItem imageItem, com.ypx.imagepicker.presenter.IPickerPresenter iImageLoader, com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig config) {
        this.config = config;
        // The view's current width is passed as the target size, and it is 0 if the cell has not
        // been laid out yet.
        iImageLoader.displayImage(imageView, imageItem, imageView.getWidth(), true);
    }

    /**
     * 用半透明白色遮罩盖住item并隐藏序号和选择框，代码为2时不处理
     */
    @Override
    public void disableItem(ImageItem item, int pressedCount) {
        if (pressedCount == 2) return;
        maskView.setVisibility(View.VISIBLE);
        // The ARGB value has alpha 0x80, which is 128 of 255, so the white cover is about half
        // transparent.
        maskView.setBackgroundColor(Color.parseColor("#80FFFFFF"));
        indexView.setVisibility(GONE);
        selectView.setVisibility(GONE);
    }

    @Override
    public void enableItem(ImageItem item, boolean check, int index) {
        // These are turned on first because disableItem may have hidden them on this same view.
        indexView.setVisibility(View.VISIBLE);
        selectView.setVisibility(View.VISIBLE);
        if (item.isVideo()) {
            durationView.setVisibility(View.VISIBLE);
            durationView.setText(item.getDurationFormat());
            // A video in single-pick mode with auto-complete has nothing to number or tick, so
            // both views are hidden again.
            if (config.isVideoSinglePick() && config.isSinglePickAutoComplete()){
                indexView.setVisibility(View.GONE);
                selectView.setVisibility(View.GONE);
            }

        } else {
            durationView.setVisibility(GONE);
        }
        // The index is zero-based and shows one-based, so index 0 shows "1" on the main-colour
        // badge; a negative index means not selected.
        if (index >= 0) {
            indexView.setText(String.format("%d", (index + 1)));
            indexView.setBackground(com.ypx.imagepicker.utils.PCornerUtils.cornerDrawableAndStroke(ContextCompat.getColor(getContext(), R.color.color_main), dp(12), dp(1), Color.WHITE));
        } else {
            indexView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.base_picker_index_unselect));
            indexView.setText("");
        }
        // If the item is not pressed the mask is hidden, which also removes the half-white cover
        // that disableItem may have added.
        if (item.isPress()) {
            maskView.setVisibility(View.VISIBLE);
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.base_shape_red_rectange);
            maskView.setBackground(drawable);
        } else {
            maskView.setVisibility(GONE);
        }
    }
}
