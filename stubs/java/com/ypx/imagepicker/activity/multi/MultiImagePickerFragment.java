// Stand-in for YImagePicker (com.ypx.imagepicker, not served here): the picker as a fragment inside the app's own
// screen. Once shown it asks the system's gallery (and camera) for the config's types, copies the picks into the
// cache, lets the presenter check the selection with the hosting screen, and hands the items to its listener.
package com.ypx.imagepicker.activity.multi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ypx.imagepicker.activity.MultiImagePickerActivity;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.PickerError;
import com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;
import com.ypx.imagepicker.data.OnImagePickCompleteListener2;
import com.ypx.imagepicker.presenter.IPickerPresenter;

import java.util.ArrayList;
import java.util.List;

public class MultiImagePickerFragment extends Fragment {
    private static final int REQUEST_PICK = 1;

    private OnImagePickCompleteListener listener;
    private boolean asked;

    public void setOnImagePickCompleteListener(OnImagePickCompleteListener listener) {
        this.listener = listener;
    }

    /** the system's picker keeps no steps inside this screen, so a back press is never taken here */
    public boolean onBackPressed() {
        return false;
    }

    /** picks are handed over as soon as they are made, so nothing stays selected here */
    public boolean hasSelectedItems() {
        return false;
    }

    private IPickerPresenter presenter() {
        return (IPickerPresenter) requireArguments().getSerializable(MultiImagePickerActivity.INTENT_KEY_PRESENTER);
    }

    private BaseSelectConfig selectConfig() {
        return (BaseSelectConfig) requireArguments().getSerializable(MultiImagePickerActivity.INTENT_KEY_SELECT_CONFIG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        asked = savedInstanceState != null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (asked) {
            return;
        }
        asked = true;
        try {
            startActivityForResult(MultiImagePickerActivity.galleryChooser(selectConfig()), REQUEST_PICK);
        } catch (RuntimeException e) {
            presenter().tip(getContext(), PickerError.MEDIA_NOT_FOUND.getMessage());
            failed(PickerError.MEDIA_NOT_FOUND);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        Activity host = requireActivity();
        List<Uri> uris = MultiImagePickerActivity.pickedUris(host, resultCode, data);
        if (uris.isEmpty()) {
            if (!presenter().interceptPickerCancel(host, new ArrayList<ImageItem>())) {
                failed(PickerError.CANCEL);
            }
            return;
        }
        int max = selectConfig().getMaxCount();
        if (uris.size() > max) {
            presenter().overMaxCountTip(host, max);
            uris = uris.subList(0, max);
        }
        final List<Uri> picked = uris;
        new Thread(() -> {
            final ArrayList<ImageItem> items = new ArrayList<>();
            for (Uri uri : picked) {
                ImageItem item = MultiImagePickerActivity.copyIntoCache(host, uri);
                if (item != null) {
                    items.add(item);
                }
            }
            host.runOnUiThread(() -> complete(host, items));
        }, "MultiImagePickerFragment").start();
    }

    private void complete(Activity host, ArrayList<ImageItem> items) {
        if (host.isFinishing()) {
            return;
        }
        if (items.isEmpty()) {
            presenter().tip(host, PickerError.MEDIA_NOT_FOUND.getMessage());
            failed(PickerError.MEDIA_NOT_FOUND);
            return;
        }
        // the presenter sees the hosting screen: a screen it opens (e.g. a trim) answers to that screen
        if (presenter().interceptPickerCompleteClick(host, items, selectConfig())) {
            return;
        }
        if (listener != null) {
            listener.onImagePickComplete(items);
        }
    }

    private void failed(PickerError error) {
        if (listener instanceof OnImagePickCompleteListener2) {
            ((OnImagePickCompleteListener2) listener).onPickFailed(error);
        }
    }
}
