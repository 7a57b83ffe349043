/*
 * Drives a native nose-location engine: init checks storage permission, installs model files into
 * the app's external models folder, then gets a native handle from FaceDriver that detect and
 * unInit pass back. Failures before the native call return ErrorCode constants; otherwise the code
 * the native side writes into an ErrorCode object is returned.
 */
package com.jalrovia.sdk;

import android.content.Context;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Engine {

    /**
     * SOURCE retention means these annotations only mark the allowed int values and do not exist
     * at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Format {
        int YUV_NV21 = 0x00;
        int RGB = 0x01;
    }

    @Retention(RetentionPolicy.SOURCE)
    public static @interface Degree {
        int DEGREE_0 = 0;
        int DEGREE_90 = 90;
        int DEGREE_180 = 180;
        int DEGREE_270 = 270;
    }

    /**
     * Native handle, zero until init runs; detect and unInit pass it as stored.
     */
    private long mHandle;

    /**
     * 初始化鼻部定位引擎
     *
     * @param context 应用上下文
     * @return 返回值：ErrorCode
     */
    public int init(Context context) {
        ErrorCode code = new ErrorCode();
        final String modulesPath = context.getExternalFilesDir("models").getAbsolutePath() + "/";
        if (!Utils.hasSdCardPermissions(context)) {
            return ErrorCode.ERROR_NO_PERMISSIONS_FOR_STORAGE;
        }
        try {
            FileUtils.installModules(context, modulesPath);
        } catch (IOException e) {
            e.printStackTrace();
            return ErrorCode.ERROR_IO_STREAM_FOR_COPY_MODULES;
        }

        // The native call fills code.code, and the handle is stored even when that code reports
        // failure.
        mHandle = FaceDriver.init(modulesPath, code);
        return code.code;
    }

    /**
     * 执行鼻部定位识别
     *
     * @param imageData      图像数据
     * @param format         图像格式
     * @param degree         图像要旋转的角度
     * @param width          width
     * @param height         height
     * @return 返回值：鼻部定位信息
     */
    public NoseInfo[] detect(byte[] imageData, @Format int format, @Degree int degree, int width, int height) {
        // Width and height move ahead of format and degree to match the native signature.
        return FaceDriver.detect(mHandle, imageData, width, height, format, degree);
    }

    public NoseInfo[] detect(String path) {
        return FaceDriver.detectWithPath(mHandle, path);
    }

    /**
     * 获取版本号
     *
     * @return 版本号
     */
    public String getVersion() {
        return FaceDriver.getVersion();
    }

    /**
     * 删除已安装的模型文件
     *
     * @param activity activity
     */
    public static void refresh(Context activity) {
        // Deletes the same folder init installs models into, so the models are gone until
        // installed again.
        FileUtils.deleteFile(activity.getExternalFilesDir("models").getAbsolutePath());
    }

    /**
     * 释放UnInit(该引擎)资源
     */
    public void unInit() {
        FaceDriver.unInit(mHandle);
    }
}
