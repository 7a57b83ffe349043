/*
 * Screen where the user picks three nose photos and uploads them. Tapping one of three image views
 * checks camera and storage permissions, then opens a dialog offering camera or album. The picked
 * image comes back in onActivityResult under that view's request code and is compressed on a
 * background thread while a loading dialog shows. handlePickedImage then stores the compressed
 * path and displays it in the matching view. Submit requires all three paths, disables the button,
 * and hands the files to NoseprintManager with an UploadResultCallback.
 */
package com.valrelin.noseprint.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.valrelin.noseprint.R;
import com.valrelin.noseprint.manage.NoseprintManager;
import com.valrelin.noseprint.ui.dialog.SelectTypeDialog;
import com.valrelin.noseprint.util.ClickUtils;
import com.valrelin.noseprint.util.CompressThread;
import com.valrelin.noseprint.util.ImageCompressor;
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar;
import com.lwkandroid.imagepicker.data.ImageBean;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final public class NormalUploadActivity extends BaseActivity {

    /**
     * UploadResultCallback also reads this log tag.
     */
    final String logTag = "demo-nose-normal";

    /**
     * There is one request code per image slot, and onActivityResult and handlePickedImage map
     * each one back to iv1, iv2 or iv3.
     */
    private final int requestCode1 = 10001, requestCode2 = 10002, requestCode3 = 10003;
    /**
     * Compressed image paths, one per slot. Each stays null until an image is picked, and submit
     * refuses while any of them is empty.
     */
    private String imagePath1, imagePath2, imagePath3;

    private final int permissionRequestCode = 1;

    /**
     * Built on the first getTypeDialog call and then reused, so the listeners set in
     * showPickTypeDialog replace earlier ones.
     */
    private final Lazy typeDialog = LazyKt.lazy(() -> new SelectTypeDialog(this));

    public final SelectTypeDialog getTypeDialog() {
        return (SelectTypeDialog) typeDialog.getValue();
    }


    private final String[] permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * onCreate overwrites these with the intent extras, which are null when the caller did not
     * pass them.
     */
    private String cityCode = "";
    private String petNo = "";


    /**
     * Entry point for a slot tap. The dialog opens only when every permission is granted;
     * otherwise permissions are requested and the method returns, so the user must tap again after
     * granting.
     */
    private void showPickTypeDialog(int requestCode) {
        // true when every permission is granted (or none is required)
        boolean permissionsOk = true;
        if (permissions != null && permissions.length != 0) {
            for (String permission : permissions) {
                // Once one check fails, the flag stays false and later permissions are not
                // checked.
                if (permissionsOk && ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {

                } else {
                    permissionsOk = false;
                }
            }
        }

        if (!permissionsOk) {
            // BaseActivity's onRequestPermissionsResult only calls super, so nothing reopens the
            // dialog after the user answers.
            ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);
            return;
        }

        // Both listeners capture this slot's request code, so the picked image lands in the tapped
        // view.
        Function1 onCamera = new CameraPickListener(this, requestCode);
        getTypeDialog().setOnCamera(onCamera);


        Function1 onAlbum = new AlbumPickListener(this, requestCode);
        getTypeDialog().setOnAlbum(onAlbum);

        getTypeDialog().show();
    }


    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results carrying any other request code are ignored.
        if (requestCode == requestCode1 || requestCode == requestCode2 || requestCode == requestCode3) {
            if (resultCode == RESULT_OK && data != null) {
                List<ImageBean> imageList;

                // The picker returns its selection under the ImageBeans extra. Only the first
                // entry is used, so a list of two keeps just index 0.
                imageList = data.getParcelableArrayListExtra("ImageBeans");

                String imagePath = "";
                if (imageList != null && imageList.size() > 0) {
                    ImageBean imageBean = imageList.get(0);
                    if (imageBean != null) {
                        imagePath = imageBean.getImagePath();
                    }
                }
                // An empty path, whether from no list, an empty list or a null bean, skips
                // compression entirely.
                if (!TextUtils.isEmpty(imagePath)) {
                    ImageCompressor.OnCompressListener listener = new ImageCompressor.OnCompressListener() {
                        @Override
                        public void onStart() {
                            // runOnUiThread keeps the dialog work on the main thread whichever
                            // thread invokes the listener.
                            runOnUiThread(() -> showLoading(""));
                        }

                        @Override
                        public void onCompressed(final String file) {
                            runOnUiThread(() -> {
                                hideLoading();
                                // The request code captured from onActivityResult decides which
                                // slot receives the compressed file.
                                handlePickedImage(NormalUploadActivity.this, requestCode, file);
                            });
                        }
                    };
                    // Compression runs on its own thread started here, and the results come back
                    // only through the listener.
                    CompressThread compressTask = new CompressThread(listener, imagePath, "");
                    compressTask.start();
                }
            }
        }
    }

    /**
     * Stores the path in the slot matching requestCode and shows it; an unknown code changes
     * nothing.
     */
    public static final void handlePickedImage(NormalUploadActivity activity, int requestCode, String imagePath) {
        if (requestCode == activity.requestCode1) {
            activity.imagePath1 = imagePath;
            activity.loadImage((ImageView) activity.findViewById(R.id.iv1), activity.imagePath1);
        } else if (requestCode == activity.requestCode2) {
            activity.imagePath2 = imagePath;
            activity.loadImage((ImageView) activity.findViewById(R.id.iv2), activity.imagePath2);
        } else if (requestCode == activity.requestCode3) {
            activity.imagePath3 = imagePath;
            activity.loadImage((ImageView) activity.findViewById(R.id.iv3), activity.imagePath3);
        }
    }

    private void loadImage(ImageView imageView, String imagePath) {
        // Null paths are skipped, and Glide loads the file into the view asynchronously.
        if (imagePath != null)
            Glide.with(this).asBitmap().load(imagePath).into(imageView);
    }

    /**
     * Set to this in onCreate, and UploadResultCallback uses it for its toasts.
     */
    Context context;

    @Override
    protected final void onCreate(Bundle savedInstance) {
        // The window feature must be requested before content is set, so this runs ahead of
        // super.onCreate and setContentView.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            ImmersionBar.with(this)
                    .statusBarDarkFont(true, 0.2F)
                    .init();
        }
        super.onCreate(savedInstance);
        context = this;
        setContentView(R.layout.noseprint_activity_normal_upload);


        ((CustomTitleBar) findViewById(R.id.titleBar)).setTitle("鼻纹采集");
        ((CustomTitleBar) findViewById(R.id.titleBar)).init();
        ((CustomTitleBar) findViewById(R.id.titleBar)).setBack(v -> {
            onBackPressed();
        });

        cityCode = getIntent().getStringExtra(IntentConstants.KEY_CITYCODE);

        petNo = getIntent().getStringExtra(IntentConstants.KEY_PETNO);

        ((ImageView) findViewById(R.id.iv1)).setOnClickListener(v -> {
            showPickTypeDialog(requestCode1);
        });

        ((ImageView) findViewById(R.id.iv2)).setOnClickListener(v -> {
            showPickTypeDialog(requestCode2);
        });

        ((ImageView) findViewById(R.id.iv3)).setOnClickListener(v -> {
            showPickTypeDialog(requestCode3);
        });

        // setSafeClickListener wraps the submit action, and the lambda returns Unit to satisfy
        // Function1.
        ClickUtils.setSafeClickListener((TextView) findViewById(R.id.tvSubmit), (Function1) (x) -> {

            submitUpload(NormalUploadActivity.this);
            return Unit.INSTANCE;
        });
    }


    /**
     * Needs all three slots filled. For example, with only iv1 and iv2 picked it shows a toast and
     * returns without uploading.
     */
    public static final void submitUpload(NormalUploadActivity activity) {
        if (TextUtils.isEmpty(activity.imagePath1) || TextUtils.isEmpty(activity.imagePath2) || TextUtils.isEmpty(activity.imagePath3)) {
            Toast.makeText(activity, "请选择3张图片！", Toast.LENGTH_LONG).show();
            return;
        }

        // The button stays disabled until UploadResultCallback re-enables it on success or
        // failure.
        activity.showLoading("正在上传");
        ((TextView) activity.findViewById(R.id.tvSubmit)).setEnabled(false);
        List<String> localPicturePaths = new ArrayList<>();
        localPicturePaths.add(activity.imagePath1);
        localPicturePaths.add(activity.imagePath2);
        localPicturePaths.add(activity.imagePath3);

        // UploadResultCallback writes the same PhotoGather type into the result bean it builds.
        NoseprintManager.getInstance().commitFiles(activity.cityCode, activity.petNo, "PhotoGather", localPicturePaths, new ArrayList<String>(), new UploadResultCallback(activity));
    }
}
