// Stand-in for YImagePicker (com.ypx.imagepicker, not served here): the picker screen. It asks the system's gallery (and camera, when the config shows it)
// for images and/or videos of the config's types, copies the picks into the app's cache, lets the presenter
// check the selection, and answers with the items (or with the clip a trim screen the presenter opened answers).
package com.ypx.imagepicker.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.bean.PickerError;
import com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig;
import com.ypx.imagepicker.data.ProgressSceneEnum;
import com.ypx.imagepicker.helper.PickerErrorExecutor;
import com.ypx.imagepicker.presenter.IPickerPresenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MultiImagePickerActivity extends Activity {
    public static final String INTENT_KEY_PRESENTER = "IPickerPresenter";
    public static final String INTENT_KEY_SELECT_CONFIG = "selectConfig";
    private static final int REQUEST_PICK = 1;

    private IPickerPresenter presenter;
    private BaseSelectConfig selectConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = (IPickerPresenter) getIntent().getSerializableExtra(INTENT_KEY_PRESENTER);
        selectConfig = (BaseSelectConfig) getIntent().getSerializableExtra(INTENT_KEY_SELECT_CONFIG);
        if (presenter == null) {
            PickerErrorExecutor.executeError(this, PickerError.PRESENTER_NOT_FOUND.getCode());
            return;
        }
        if (selectConfig == null) {
            PickerErrorExecutor.executeError(this, PickerError.SELECT_CONFIG_NOT_FOUND.getCode());
            return;
        }
        if (savedInstanceState == null) {
            openGallery();
        }
    }

    private void openGallery() {
        try {
            startActivityForResult(galleryChooser(selectConfig), REQUEST_PICK);
        } catch (RuntimeException e) {
            presenter.tip(this, PickerError.MEDIA_NOT_FOUND.getMessage());
            PickerErrorExecutor.executeError(this, PickerError.MEDIA_NOT_FOUND.getCode());
        }
    }

    /** the system's gallery (and cameras, when the config shows them) for the config's types */
    public static Intent galleryChooser(BaseSelectConfig selectConfig) {
        List<String> types = new ArrayList<>();
        for (MimeType type : selectConfig.getMimeTypes()) {
            types.add(type.getMimeType());
        }
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT).setType(types.size() == 1 ? types.get(0) : "*/*");
        gallery.putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]));
        gallery.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, selectConfig.getMaxCount() > 1);
        Intent chooser = Intent.createChooser(gallery, null);
        if (selectConfig.isShowCamera()) {
            List<Intent> cameras = new ArrayList<>();
            if (!selectConfig.isOnlyShowVideo()) {
                cameras.add(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
            }
            if (!selectConfig.isOnlyShowImage()) {
                cameras.add(new Intent(MediaStore.ACTION_VIDEO_CAPTURE));
            }
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameras.toArray(new Intent[0]));
        }
        return chooser;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == RESULT_OK && data != null) {
            // a trim screen the presenter opened (request code 1000) answers with the one clip under "key_data"
            ArrayList<ImageItem> trimmed = new ArrayList<>();
            trimmed.add((ImageItem) data.getSerializableExtra("key_data"));
            setResult(ImagePicker.REQ_PICKER_RESULT_CODE, new Intent().putExtra(ImagePicker.INTENT_KEY_PICKER_RESULT, trimmed));
            finish();
            return;
        }
        if (requestCode != REQUEST_PICK) {
            return;
        }
        List<Uri> uris = pickedUris(this, resultCode, data);
        if (uris.isEmpty()) {
            if (!presenter.interceptPickerCancel(this, new ArrayList<ImageItem>())) {
                PickerErrorExecutor.executeError(this, PickerError.CANCEL.getCode());
            }
            return;
        }
        if (uris.size() > selectConfig.getMaxCount()) {
            presenter.overMaxCountTip(this, selectConfig.getMaxCount());
            uris = uris.subList(0, selectConfig.getMaxCount());
        }
        final List<Uri> picked = uris;
        final DialogInterface progress = presenter.showProgressDialog(this, ProgressSceneEnum.loadMediaItem);
        new Thread(() -> {
            final ArrayList<ImageItem> items = new ArrayList<>();
            for (Uri uri : picked) {
                ImageItem item = copyIntoCache(this, uri);
                if (item != null) {
                    items.add(item);
                }
            }
            runOnUiThread(() -> {
                if (progress != null) {
                    progress.dismiss();
                }
                complete(items);
            });
        }, "MultiImagePicker").start();
    }

    /** the items a gallery or camera answered with */
    public static List<Uri> pickedUris(Context context, int resultCode, Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            } else if (data.getParcelableExtra("data") instanceof Bitmap) {
                // a camera that was given no output file answers with the photo itself
                Bitmap photo = data.getParcelableExtra("data");
                uris.add(Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), photo, null, null)));
            }
        }
        return uris;
    }

    private void complete(ArrayList<ImageItem> items) {
        if (isFinishing()) {
            return;
        }
        if (items.isEmpty()) {
            presenter.tip(this, PickerError.MEDIA_NOT_FOUND.getMessage());
            PickerErrorExecutor.executeError(this, PickerError.MEDIA_NOT_FOUND.getCode());
            return;
        }
        if (presenter.interceptPickerCompleteClick(this, items, selectConfig)) {
            // the presenter took the selection over
            return;
        }
        setResult(ImagePicker.REQ_PICKER_RESULT_CODE, new Intent().putExtra(ImagePicker.INTENT_KEY_PICKER_RESULT, items));
        finish();
    }

    /** a picked item copied into the app's cache, with its duration when it is a video */
    public static ImageItem copyIntoCache(Context context, Uri uri) {
        // Items here point at copies in the app's cache and carry only the type, the path and, for
        // videos, the duration; the library lists the media store itself and fills its items'
        // other fields from there.
        ImageItem item = new ImageItem();
        item.mimeType = context.getContentResolver().getType(uri);
        String suffix = item.isVideo() ? ".mp4" : ".jpg";
        File folder = new File(context.getCacheDir(), "picker");
        folder.mkdirs();
        File file = new File(folder, "MEDIA_" + System.nanoTime() + suffix);
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException | SecurityException e) {
            return null;
        }
        item.path = file.getAbsolutePath();
        if (item.isVideo()) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(item.path);
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                item.duration = duration == null ? 0 : Long.parseLong(duration);
            } catch (RuntimeException e) {
                item.duration = 0;
            } finally {
                try {
                    retriever.release();
                } catch (IOException | RuntimeException ignored) {
                    // nothing held
                }
            }
        }
        return item;
    }
}
