// Stand-in for lwkandroid ImagePicker's picker screen (com.lwkandroid.imagepicker, not served here): asks the
// system's gallery or camera for images, copies them into the cache path, crops them when asked (centre crop
// to the aspect, scaled to the output size) and returns them as ImageBeans.
package com.lwkandroid.imagepicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.lwkandroid.imagepicker.data.ImageBean;
import com.lwkandroid.imagepicker.data.ImagePickType;
import com.lwkandroid.imagepicker.data.ImagePickerCropParams;
import com.lwkandroid.imagepicker.widget.crop.CropUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImagePickerActivity extends Activity {
    private static final int REQUEST_PICK = 1;
    private static final String STATE_CAMERA_URI = "cameraUri";

    private Uri cameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable(STATE_CAMERA_URI);
            return;
        }
        ImagePickType type = (ImagePickType) getIntent().getSerializableExtra(ImagePicker.EXTRA_PICK_TYPE);
        boolean needCamera = getIntent().getBooleanExtra(ImagePicker.EXTRA_NEED_CAMERA, false);
        Intent camera = null;
        if (type == ImagePickType.ONLY_CAMERA || needCamera) {
            cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        }
        Intent pick;
        if (type == ImagePickType.ONLY_CAMERA) {
            pick = camera;
        } else {
            Intent gallery = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            if (getIntent().getIntExtra(ImagePicker.EXTRA_MAX_NUM, 1) > 1) {
                gallery.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            pick = Intent.createChooser(gallery, null);
            if (camera != null) {
                pick.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
            }
        }
        try {
            startActivityForResult(pick, REQUEST_PICK);
        } catch (RuntimeException e) {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_CAMERA_URI, cameraUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        final List<Uri> picked = new ArrayList<>();
        if (resultCode == RESULT_OK) {
            if (data != null && data.getClipData() != null) {
                ClipData clip = data.getClipData();
                for (int i = 0; i < clip.getItemCount(); i++) {
                    picked.add(clip.getItemAt(i).getUri());
                }
            } else if (data != null && data.getData() != null) {
                picked.add(data.getData());
            } else if (cameraUri != null) {
                picked.add(cameraUri);
            }
        }
        final int maxNum = getIntent().getIntExtra(ImagePicker.EXTRA_MAX_NUM, 1);
        final String cachePath = getIntent().getStringExtra(ImagePicker.EXTRA_CACHE_PATH);
        final ImagePickerCropParams crop = (ImagePickerCropParams) getIntent().getSerializableExtra(ImagePicker.EXTRA_CROP);
        new Thread(() -> {
            final ArrayList<ImageBean> beans = new ArrayList<>();
            for (Uri uri : picked) {
                // Picks beyond the maximum are dropped here in the order the gallery gave them,
                // because the system gallery sets no limit; the library's own grid does not let
                // more than the maximum be chosen.
                if (beans.size() >= maxNum) {
                    break;
                }
                String path = crop != null ? cropInto(uri, cachePath, crop) : copyInto(uri, cachePath);
                if (!path.isEmpty()) {
                    beans.add(new ImageBean(path));
                }
            }
            if (cameraUri != null && !picked.contains(cameraUri)) {
                // the camera was offered but not used: drop its empty entry
                getContentResolver().delete(cameraUri, null, null);
            }
            runOnUiThread(() -> {
                if (beans.isEmpty()) {
                    setResult(RESULT_CANCELED);
                } else {
                    setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(ImagePicker.INTENT_RESULT_DATA, beans));
                }
                finish();
            });
        }, "ImagePicker").start();
    }

    private String copyInto(Uri uri, String dir) {
        File folder = new File(dir);
        folder.mkdirs();
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return "";
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException | SecurityException e) {
            return "";
        }
        return file.getAbsolutePath();
    }

    /**
     * The crop region is fixed at the centre here, with no screen shown; the library opens a crop
     * screen where the user moves and sizes the frame.
     */
    private String cropInto(Uri uri, String dir, ImagePickerCropParams crop) {
        Bitmap source;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            source = in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            source = null;
        }
        if (source == null || crop.aspectX <= 0 || crop.aspectY <= 0) {
            return source == null ? "" : CropUtil.saveBmp(source, dir, CropUtil.createCropName());
        }
        int width = source.getWidth();
        int height = source.getHeight();
        if (width * crop.aspectY > height * crop.aspectX) {
            width = height * crop.aspectX / crop.aspectY;
        } else {
            height = width * crop.aspectY / crop.aspectX;
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                (source.getHeight() - height) / 2, width, height);
        if (crop.outputX > 0 && crop.outputY > 0) {
            cropped = Bitmap.createScaledBitmap(cropped, crop.outputX, crop.outputY, true);
        }
        return CropUtil.saveBmp(cropped, dir, CropUtil.createCropName());
    }
}
