/*
 * Starts the image picker for a single image and turns its result into an upload. The pick methods
 * set up one-image selection cached under imageCachePath; pickImage and pickImageWithCrop use
 * request code 111, the only code that handlePickResult and handlePickResultWithDisplayer accept.
 * Those handlers read the chosen file, show it in the target ImageView and pass the bytes to
 * uploadImage, which sends them Base64-encoded to the putImage endpoint. The outcome reaches
 * whichever OnUploadOkListener is registered on the shared instance when the response arrives.
 */
package com.velvivio.lbpet.base.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lwkandroid.imagepicker.ImagePicker;
import com.lwkandroid.imagepicker.data.ImageBean;
import com.lwkandroid.imagepicker.data.ImagePickType;
import com.lwkandroid.imagepicker.data.ImagePickerCropParams;
import com.lwkandroid.imagepicker.utils.GlideImagePickerDisplayer;
import com.velvivio.lbpet.base.CommBaseApplication;
import com.velvivio.lbpet.base.dto.PutImageDto;
import com.velvivio.lbpet.base.model.PutImageModel;
import com.velvivio.lbpet.base.rest.ApiServiceFactory;
import com.velvivio.zcj_common_libs.image.FileUtils;
import com.velvivio.zcj_common_libs.image.ImageLoader;
import com.velvivio.zcj_common_libs.image.LogUtils;

import cn.zalritra.restlib.RestCallback;

import java.util.ArrayList;

public class ImagePickerUtils {
    private static ImagePickerUtils instance;
    /**
     * Single listener slot on the singleton; setOnUploadOkListener replaces any earlier one, so
     * only the latest registrant hears upload results.
     */
    private OnUploadOkListener uploadListener;

    // Cache path for picked images.
    public static final String imageCachePath =
            CommBaseApplication.getInstance().getExternalCacheDir() + "/putImg/";

    /**
     * Created lazily on first call; the instance and its listener then persist for the process.
     */
    public static ImagePickerUtils getInstance() {
        if (instance == null) {
            instance = new ImagePickerUtils();
        }
        return instance;
    }

    /**
     * 处理图片选择结果并显示到 ImageView
     */
    public void handlePickResult(int requestCode, int resultCode, Intent data,
                                  Activity activity, ImageView targetImage,
                                  RelativeLayout rlLoading,
                                  int uploadCallbackId, int resetCallbackId) {
        // Other request codes, cancelled picks and a null Intent are ignored without any feedback;
        // pickImageForResult results only reach here when its requestCode is 111.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<ImageBean> outputList = data.getParcelableArrayListExtra("ImageBeans");

            String imgPath = "";
            // Each ImageBean overwrites imgPath, so only the last path is kept; the pick methods
            // here cap selection at one image.
            for (ImageBean ib : outputList) {
                imgPath = ib.getImagePath();
            }
            LogUtils.log("ImagePickerUtils", imgPath);

            // A null buffer ends the handler with a toast before the ImageView is touched or
            // anything is uploaded.
            byte[] imgBuff = FileUtils.readBytes("", imgPath);

            if (imgBuff == null) {
                ToastUtils.showToast("图片不存在");
                return;
            }

            ImageLoader.getInstance().loadImage(activity, targetImage, imgPath);
            targetImage.setVisibility(View.VISIBLE);

            // No success text or error layout is passed, so only rlLoading reflects upload
            // progress.
            uploadImage(imgBuff, activity, rlLoading, null, null,
                    uploadCallbackId);
        }
    }

    /**
     * 处理图片选择结果并显示到 ImageView（带 errorImgResId 参数）
     */
    public void handlePickResultWithDisplayer(int requestCode, int resultCode, Intent data,
                                              Activity activity, ImageView targetImage,
                                              RelativeLayout rlLoading,
                                              int uploadCallbackId, int resetCallbackId,
                                              int errorImgResId) {
        if (requestCode == 111 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<ImageBean> outputList = data.getParcelableArrayListExtra("ImageBeans");

            String imgPath = "";
            for (ImageBean ib : outputList) {
                imgPath = ib.getImagePath();
            }
            LogUtils.log("ImagePickerUtils", imgPath);

            byte[] imgBuff = FileUtils.readBytes("", imgPath);

            if (imgBuff == null) {
                ToastUtils.showToast("图片不存在");
                return;
            }

            // Same flow as handlePickResult, except the image loads through loadImageWithRes with
            // errorImgResId.
            ImageLoader.getInstance().loadImageWithRes(activity, targetImage, imgPath, errorImgResId);
            targetImage.setVisibility(View.VISIBLE);

            uploadImage(imgBuff, activity, rlLoading, null, null,
                    uploadCallbackId);
        }
    }

    /**
     * 调起图片选择器（带裁剪）
     */
    public void pickImageWithCrop(Activity activity, ImagePickType pickType, boolean needCamera,
                                  int aspectX, int aspectY, int outputX, int outputY) {
        // The four crop values go straight into ImagePickerCropParams in aspectX, aspectY,
        // outputX, outputY order.
        new ImagePicker()
                .pickType(pickType)
                .maxNum(1)
                .needCamera(needCamera)
                .cachePath(imageCachePath)
                .doCrop(buildCropParams(aspectX, aspectY, outputX, outputY))
                .displayer(new GlideImagePickerDisplayer())
                .start(activity, 111);
    }

    /**
     * 调起图片选择器（带 requestCode）
     */
    public void pickImageForResult(Activity activity, ImagePickType pickType, boolean needCamera,
                                   int requestCode) {
        // The caller's requestCode must be 111 for this class's result handlers to process the
        // pick.
        new ImagePicker()
                .pickType(pickType)
                .maxNum(1)
                .needCamera(needCamera)
                .cachePath(imageCachePath)
                .displayer(new GlideImagePickerDisplayer())
                .start(activity, requestCode);
    }

    /**
     * 调起图片选择器（不带裁剪）
     */
    public void pickImage(Activity activity, ImagePickType pickType, boolean needCamera) {
        new ImagePicker()
                .pickType(pickType)
                .maxNum(1)
                .needCamera(needCamera)
                .cachePath(imageCachePath)
                .displayer(new GlideImagePickerDisplayer())
                .start(activity, 111);
    }

    private ImagePickerCropParams buildCropParams(int aspectX, int aspectY, int outputX, int outputY) {
        return new ImagePickerCropParams(aspectX, aspectY, outputX, outputY);
    }

    public void setOnUploadOkListener(OnUploadOkListener listener) {
        this.uploadListener = listener;
    }

    private void uploadImage(byte[] imgBytes, Activity activity,
                             final RelativeLayout rlLoading,
                             final TextView successText,
                             final RelativeLayout errorLayout,
                             final int uploadCallbackId) {
        // NO_WRAP keeps the Base64 text on a single line with no inserted line breaks.
        String imgBase64 = Base64.encodeToString(imgBytes, Base64.NO_WRAP);

        if (rlLoading != null) {
            rlLoading.setVisibility(View.VISIBLE);
        }
        if (successText != null) {
            successText.setVisibility(View.GONE);
        }
        if (errorLayout != null) {
            errorLayout.setVisibility(View.GONE);
        }

        PutImageModel req = new PutImageModel();
        req.setFileBase64(imgBase64);
        // The suffix is always sent as jpeg, whatever format the picked file has.
        req.setSuffix("jpeg");

        // The callbacks run later and read uploadListener at that moment, so a listener set after
        // this call still receives the result.
        ApiServiceFactory.create(activity).putImage(req, new RestCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleSuccess((PutImageDto) obj);
            }

            // A helper of the anonymous callback, not an override; onSuccess casts the response to
            // PutImageDto before calling it.
            public void handleSuccess(PutImageDto resp) {
                if (rlLoading != null) {
                    rlLoading.setVisibility(View.GONE);
                }
                if (successText != null) {
                    successText.setVisibility(View.VISIBLE);
                }

                if (uploadListener != null) {
                    // resp.getId() is the id returned for the stored image, handed back together
                    // with the callbackId the caller chose.
                    uploadListener.onUploadSuccess(uploadCallbackId, resp.getId());
                }
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                if (rlLoading != null) {
                    rlLoading.setVisibility(View.GONE);
                }
                if (errorLayout != null) {
                    errorLayout.setVisibility(View.VISIBLE);
                }
                if (uploadListener != null) {
                    uploadListener.onUploadFailed();
                }
            }
        });
    }

    /**
     * onUploadSuccess follows a successful putImage response and onUploadFailed a failed one;
     * neither fires while no listener is registered.
     */
    public interface OnUploadOkListener {
        /**
         * 上传成功回调
         * @param callbackId 通过 handlePickResult 传入的回调标识
         * @param imageId 图片服务器返回的 id
         */
        void onUploadSuccess(int callbackId, String imageId);

        /**
         * 上传失败回调
         */
        void onUploadFailed();
    }
}
