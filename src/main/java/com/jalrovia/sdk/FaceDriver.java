/*
 * Declares the native entry points of the FaceSDK library, which the static block loads when the
 * class is first initialized.
 */
package com.jalrovia.sdk;

class FaceDriver {
    static {
        System.loadLibrary("FaceSDK");
    }

    /**
     * 全局资源初始化
     *
     * @param modulesPath 模型放置在手机内部存储的路径
     * @param errorCode 返回错误码
     *
     * @return 返回句柄
     */
    public static native long init(String modulesPath, ErrorCode errorCode);

    public static native void unInit(long handle);
    /**
     * w and d receive the image width and height from Engine.detect.
     */
    public static native NoseInfo[] detect(long handle, byte[] data, int w, int d, int imgType, int angle);
    public static native NoseInfo[] detectWithPath(long handle, String path);
    public static native String getVersion();
}
