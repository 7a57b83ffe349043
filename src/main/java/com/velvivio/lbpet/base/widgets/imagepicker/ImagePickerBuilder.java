/*
 * Creates image or video picker fragments that share one presenter and select config. Each build
 * call makes a new fragment, puts both objects into its arguments under the
 * MultiImagePickerActivity keys, and attaches the completion listener. Call setSelectConfig before
 * building, because the config is read at build time.
 */
package com.velvivio.lbpet.base.widgets.imagepicker;

import android.os.Bundle;

import com.ypx.imagepicker.activity.MultiImagePickerActivity;
import com.ypx.imagepicker.activity.multi.MultiImagePickerFragment;
import com.ypx.imagepicker.bean.selectconfig.MultiSelectConfig;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;
import com.ypx.imagepicker.presenter.IPickerPresenter;

/**
 * Builds the picker fragments of ZcbMultiImageCropActivity from a presenter and a select config.
 */
public class ImagePickerBuilder {
    private final IPickerPresenter presenter;
    /**
     * Null until setSelectConfig is called; a null config goes into the arguments as it is.
     */
    private MultiSelectConfig selectConfig;

    public ImagePickerBuilder(IPickerPresenter presenter) {
        this.presenter = presenter;
    }

    public ImagePickerBuilder setSelectConfig(MultiSelectConfig selectConfig) {
        this.selectConfig = selectConfig;
        return this;
    }

    public ZcbMultiImageCropFragment buildImageFragment(OnImagePickCompleteListener listener) {
        return setUp(new ZcbMultiImageCropFragment(), listener);
    }

    public ZcbVideoPickerFragment buildVideoFragment(OnImagePickCompleteListener listener) {
        return setUp(new ZcbVideoPickerFragment(), listener);
    }

    /**
     * Both build methods use this, so the image and video fragments get the same arguments. The
     * type parameter returns the fragment as its own subclass.
     */
    private <T extends MultiImagePickerFragment> T setUp(T fragment, OnImagePickCompleteListener listener) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(MultiImagePickerActivity.INTENT_KEY_PRESENTER, presenter);
        arguments.putSerializable(MultiImagePickerActivity.INTENT_KEY_SELECT_CONFIG, selectConfig);
        fragment.setArguments(arguments);
        fragment.setOnImagePickCompleteListener(listener);
        return fragment;
    }
}
