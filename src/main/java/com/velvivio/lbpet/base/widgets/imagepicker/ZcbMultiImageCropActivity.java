/*
 * Hosts a tabbed picker that lets the user choose either photos or videos, built on the ypx image
 * picker library. A caller starts it through launch, which puts a presenter and a
 * MultiSelectConfig in the intent and routes the result to a callback. onCreate checks both, then
 * builds one fragment for each enabled media type, each with a copy of the config narrowed to that
 * type's MIME types. Until WRITE_EXTERNAL_STORAGE is granted, a permission prompt stands in for
 * the tabs. A finished pick goes back with result code 1433 under "pickerResult", and the screen
 * closes.
 */
package com.velvivio.lbpet.base.widgets.imagepicker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;
import com.ypx.imagepicker.data.OnImagePickCompleteListener2;
import com.ypx.imagepicker.data.PickerActivityCallBack;
import com.ypx.imagepicker.utils.PViewSizeUtils;
import com.velvivio.lbpet.base.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 描述：多媒体选择器
 */
public class ZcbMultiImageCropActivity  extends FragmentActivity implements View.OnClickListener {
    /**
     * 跳转方法
     *
     * @param activity      Activity对象
     * @param bindPresenter 数据绑定presenter
     * @param pickerUiConfig          选择器配置
     * @param callback      回调
     */
    public static void launch(Activity activity, com.ypx.imagepicker.presenter.IPickerPresenter bindPresenter,
                              com.ypx.imagepicker.bean.selectconfig.MultiSelectConfig pickerUiConfig, OnImagePickCompleteListener callback) {
        // Quick repeated taps are ignored, so a double tap opens only one picker.
        if (PViewSizeUtils.onDoubleClick()) {
            return;
        }
        Intent intent = new Intent(activity, ZcbMultiImageCropActivity.class);
        // Both objects travel as Serializable extras; checkArguments reads them back under these
        // same keys.
        intent.putExtra("ICropPickerBindPresenter", bindPresenter);
         intent.putExtra("selectConfig", pickerUiConfig);
        // The result is routed through PLauncher to the callback wrapped by
        // PickerActivityCallBack, not to the caller's own onActivityResult.
        com.ypx.imagepicker.helper.launcher.PLauncher.init(activity).startActivityForResult(
                intent,
                PickerActivityCallBack.create(callback)
        );
    }

    //图片+视频 选择presenter
    private com.ypx.imagepicker.presenter.IPickerPresenter pickerPresenter;
    //选择配置
    private com.ypx.imagepicker.bean.selectconfig.MultiSelectConfig selectConfig;
    //底部tab区域
    private TextView photoTab, videoTab;
    private LinearLayout bottomBarContainer;
    private ImageView closeButton;
    private LinearLayout permissionLayout;
    private TextView permissionText;

    private ZcbVideoPickerFragment videoFragment;// 视频选择器fragment
    private ZcbMultiImageCropFragment imageFragment;// 图片选择器fragment

    /**
     * Loads both extras into the fields and returns true when one is missing, so onCreate stops.
     * The presenter is checked first: if both are missing, only PRESENTER_NOT_FOUND is reported
     * through PickerErrorExecutor.
     */
    private boolean checkArguments() {
        pickerPresenter = (com.ypx.imagepicker.presenter.IPickerPresenter) getIntent().getSerializableExtra("ICropPickerBindPresenter");
         selectConfig = (com.ypx.imagepicker.bean.selectconfig.MultiSelectConfig) getIntent().getSerializableExtra("selectConfig");
        if (pickerPresenter == null) {
            com.ypx.imagepicker.helper.PickerErrorExecutor.executeError(this, com.ypx.imagepicker.bean.PickerError.PRESENTER_NOT_FOUND.getCode());
            return true;
        }
        if (selectConfig == null) {
            com.ypx.imagepicker.helper.PickerErrorExecutor.executeError(this, com.ypx.imagepicker.bean.PickerError.SELECT_CONFIG_NOT_FOUND.getCode());
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // requestFeature has to run before any content view is set, which is why it comes
            // ahead of the argument check and setContentView.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            initImmersiveBar();
        }
        // On missing arguments no layout is set and views and fragments stay null, so nothing
        // after this may run.
        if (checkArguments()) {
            return;
        }
        setContentView(R.layout.base_activity_picker_fragment_wrapper);
        initViews();
        setupPickers();
    }

    /**
     * 初始化沉浸式
     */
    protected void initImmersiveBar() {
        setImmersiveBar(true);
    }

    /**
     * 设置沉浸式样式
     * @param statusBarDarkFont 状态栏字体颜色
     */
    protected void setImmersiveBar(boolean statusBarDarkFont) {
        // Passing true gives dark status bar text, which suits the light header of this screen.
        ImmersionBar.with(this)
                .statusBarDarkFont(statusBarDarkFont,0.2f)
                .init();
    }

    private void initViews() {
        bottomBarContainer = findViewById(R.id.bottomBarContainer);
        permissionLayout = findViewById(R.id.llPermission);
        permissionText = findViewById(R.id.tvPermission);
        closeButton = findViewById(R.id.ivClose);
        photoTab = findViewById(R.id.tvPhoto);
        videoTab = findViewById(R.id.tvVideo);
        photoTab.setOnClickListener(this);
        videoTab.setOnClickListener(this);
        // An images-only config hides the tab bar, so the user cannot switch to videos.
        if (selectConfig.isOnlyShowImage()) {
            bottomBarContainer.setVisibility(View.GONE);
        }
        // The permission text works as a retry. If the permission has been granted in the
        // meantime, for example from system settings, the content is shown; otherwise the app's
        // settings page opens.
        permissionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && ContextCompat.checkSelfPermission(
                        ZcbMultiImageCropActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED) {
                    //已获取权限
                    showDefaultTab();
                    return;
                }
                com.ypx.imagepicker.utils.PPermissionUtils.with((Context) ZcbMultiImageCropActivity.this).openAppSettings();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void setupPickers() {
        // Each enabled type gets its own freshly built config, so setting MIME types on one leaves
        // the other and the caller's config unchanged. Both fragments share the same presenter.
        // They are only built here; showDefaultTab or a tab click attaches one.
        if (selectConfig.isShowImage()) {
            com.ypx.imagepicker.bean.selectconfig.MultiSelectConfig imageSelectConfig = buildPickerConfig();
            imageSelectConfig.setMimeTypes(createImageMimeTypes());
            imageFragment = new ImagePickerBuilder(pickerPresenter)
                    .setSelectConfig(imageSelectConfig)
                    .buildImageFragment(new OnImagePickCompleteListener2() {
                        @Override
                        public void onImagePickComplete(ArrayList<ImageItem> items) {
                            Intent intent = new Intent();
                            intent.putExtra("pickerResult", items);
                            // A caller reading the result must look for result code 1433 together
                            // with the "pickerResult" extra, which holds the chosen ImageItem
                            // list.
                            setResult(1433, intent);
                            ZcbMultiImageCropActivity.this.finish();
                        }

                        @Override
                        public void onPickFailed(com.ypx.imagepicker.bean.PickerError error) {
                            // Failures are handed to PickerErrorExecutor with the library's error
                            // code; the screen itself stays open.
                            com.ypx.imagepicker.helper.PickerErrorExecutor.executeError(ZcbMultiImageCropActivity.this, error.getCode());
                        }
                    });
        }

        if (selectConfig.isShowVideo()) {
            com.ypx.imagepicker.bean.selectconfig.MultiSelectConfig videoSelectConfig = buildPickerConfig();
            videoSelectConfig.setMimeTypes(createVideoMimeTypes());
            videoFragment = new ImagePickerBuilder(pickerPresenter)
                    .setSelectConfig(videoSelectConfig)
                    .buildVideoFragment(new OnImagePickCompleteListener2() {
                        @Override
                        public void onImagePickComplete(ArrayList<ImageItem> items) {
                            Intent intent = new Intent();
                            intent.putExtra("pickerResult", items);
                            // Same result format as the photo tab, so the caller cannot tell from
                            // the code which tab produced the list.
                            setResult(1433, intent);
                            ZcbMultiImageCropActivity.this.finish();
                        }

                        @Override
                        public void onPickFailed(com.ypx.imagepicker.bean.PickerError error) {
                            com.ypx.imagepicker.helper.PickerErrorExecutor.executeError(ZcbMultiImageCropActivity.this, error.getCode());
                        }
                    });
        }
        // Below API 23 permissions are granted at install, so the content shows at once. Otherwise
        // the prompt layout is shown while runtime request 1432 is pending.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED) {
            //已获取权限
            showDefaultTab();
        } else {
            //请求权限
            permissionLayout.setVisibility(View.VISIBLE);
            requestPermissions(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1432
            );
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only a grant for request 1432 hides the prompt. A denial leaves it visible, so the user
        // can tap the text to open settings. Only the first result is read because a single
        // permission is requested.
        if (requestCode == 1432 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            permissionLayout.setVisibility(View.GONE);
            showDefaultTab();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The first previously selected item decides the starting tab. For example, lastImageList
     * [video, image] opens videos, while [image, video] opens photos. With no earlier selection,
     * photos win over videos. Every branch ends by hiding the prompt.
     */
    private void showDefaultTab() {
        if (selectConfig.getLastImageList() != null && selectConfig.getLastImageList().size() > 0) {
            if (selectConfig.getLastImageList().get(0).isVideo()) {
                showVideoTab();
            } else {
                showImageTab();
            }
        } else if (selectConfig.isShowImage()) {
            showImageTab();
        } else if (selectConfig.isShowVideo()) {
            showVideoTab();
        }
        permissionLayout.setVisibility(View.GONE);
    }

    /**
     * The photo tab is limited to JPEG and PNG.
     */
    private Set<com.ypx.imagepicker.bean.MimeType> createImageMimeTypes() {
        Set<com.ypx.imagepicker.bean.MimeType> set = new HashSet<>();
        set.add(com.ypx.imagepicker.bean.MimeType.JPEG);
        set.add(com.ypx.imagepicker.bean.MimeType.PNG);
        return set;
    }

    /**
     * The video tab is limited to MPEG, MP4 and AVI.
     */
    private Set<com.ypx.imagepicker.bean.MimeType> createVideoMimeTypes() {
        Set<com.ypx.imagepicker.bean.MimeType> set = new HashSet<>();
        set.add(com.ypx.imagepicker.bean.MimeType.MPEG);
        set.add(com.ypx.imagepicker.bean.MimeType.MP4);
        set.add(com.ypx.imagepicker.bean.MimeType.AVI);
        return set;
    }

    /**
     * Builds a fresh config by copying the caller's settings field by field. MIME types are not
     * copied, and setupPickers sets them on each copy afterwards.
     */
    private com.ypx.imagepicker.bean.selectconfig.MultiSelectConfig buildPickerConfig() {
        com.ypx.imagepicker.bean.selectconfig.MultiSelectConfig config = new com.ypx.imagepicker.bean.selectconfig.MultiSelectConfig();
        config.setMaxCount(selectConfig.getMaxCount());
        config.setMinCount(selectConfig.getMinCount());
        config.setMinVideoDuration(selectConfig.getMinVideoDuration());
        config.setMaxVideoDuration(selectConfig.getMaxVideoDuration());
        config.setColumnCount(selectConfig.getColumnCount());
        config.setShowCamera(selectConfig.isShowCamera());
        config.setVideoSinglePick(selectConfig.isVideoSinglePick());
        config.setShowVideo(selectConfig.isShowVideo());
        config.setShowImage(selectConfig.isShowImage());
        config.setLoadGif(selectConfig.isLoadGif());
        config.setSinglePickAutoComplete(selectConfig.isSinglePickAutoComplete());
        config.setSinglePickImageOrVideoType(selectConfig.isSinglePickImageOrVideoType());
        config.setShieldImageList(selectConfig.getShieldImageList());
        config.setFirstImageItem(selectConfig.getFirstImageItem());
        config.setAssignGapState(selectConfig.isAssignGapState());
        config.setLastImageList(selectConfig.getLastImageList());
        return config;
    }

    /**
     * The tabs exclude each other by selection: leaving a tab that has checked items is refused
     * with a toast, so one result never mixes photos and videos. Tapping a tab whose fragment was
     * never built does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == photoTab) {
            if (videoFragment != null && videoFragment.hasSelectedItems()) {
                Toast.makeText(
                        this,
                        "当前已选中视频，请取消选中后再进入照片模块",
                        Toast.LENGTH_SHORT
                ).show();
            } else if (imageFragment != null) {
                showImageTab();
            }
        } else if (v == videoTab) {
            if (imageFragment != null && imageFragment.hasSelectedItems()) {
                Toast.makeText(
                        this,
                        "当前已选中照片，请取消选中后再进入视频模块",
                        Toast.LENGTH_SHORT
                ).show();
            } else if (videoFragment != null) {
                showVideoTab();
            }
        }
    }

    /**
     * The active tab gets dark text and the red bar drawable beneath it, and the other tab is
     * greyed with no drawable. replace swaps the container's fragment for the video one.
     */
    private void showVideoTab() {
        photoTab.setTextColor(ContextCompat.getColor(this,R.color.my_color_999999));
        photoTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        videoTab.setTextColor(ContextCompat.getColor(this,R.color.my_color_222222));
        videoTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.base_shape_red_round_bar);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, videoFragment)
                .commit();
    }

    /**
     * Mirror of showVideoTab: photo styling becomes active and the image fragment replaces
     * whatever the container holds.
     */
    private void showImageTab() {
        photoTab.setTextColor(ContextCompat.getColor(this,R.color.my_color_222222));
        photoTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.base_shape_red_round_bar);
        videoTab.setTextColor(ContextCompat.getColor(this,R.color.my_color_999999));
        videoTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, imageFragment)
                .commit();
    }


    /**
     * Each fragment gets the first chance to consume Back, the image fragment before the video
     * fragment.
     */
    @Override
    public void onBackPressed() {
        // 拦截 fragment 回退
        if (imageFragment != null && imageFragment.onBackPressed()) {
            return;
        }
        if (videoFragment != null && videoFragment.onBackPressed()) {
            return;
        }
        // 否则结束 Picker
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request 1000 carries one ImageItem under "key_data". It is wrapped in a
        // one-item list and returned with the same code and key as a fragment pick, so callers see
        // a single result format. Every other request goes to super, which lets fragments receive
        // results for requests they started.
        if(requestCode == 1000 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<ImageItem > imageItems = new ArrayList<>();
            ImageItem imageItem = (ImageItem) data.getSerializableExtra("key_data");
            imageItems.add(imageItem);
            Intent intent = new Intent();
            intent.putExtra("pickerResult", imageItems);
            setResult(1433, intent);
            ZcbMultiImageCropActivity.this.finish();
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
