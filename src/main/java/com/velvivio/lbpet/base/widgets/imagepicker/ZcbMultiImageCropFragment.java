package com.velvivio.lbpet.base.widgets.imagepicker;

import com.ypx.imagepicker.activity.multi.MultiImagePickerFragment;

/**
 * 图片选择 tab：ZcbMultiImageCropActivity 中按图片类型选择
 */
public class ZcbMultiImageCropFragment extends MultiImagePickerFragment {
}
