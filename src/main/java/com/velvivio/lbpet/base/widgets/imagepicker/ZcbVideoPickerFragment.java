package com.velvivio.lbpet.base.widgets.imagepicker;

import com.ypx.imagepicker.activity.multi.MultiImagePickerFragment;

/**
 * 视频选择 tab：ZcbMultiImageCropActivity 中按视频类型选择
 */
public class ZcbVideoPickerFragment extends MultiImagePickerFragment {
}
