/*
 * Exposes the native license routines to Java as static methods. The static block loads the native
 * library once, when the class is first initialized, and a missing library makes that
 * initialization fail.
 */
package com.garvinex.licenseclient.jni;

import com.garvinex.licenseclient.pojo.LicenseInfo;

/**
 * 授权工具类，提供接口访问授权本地（JNI）方法
 * */
public class LicenseKeyUtil {

    static {
        System.loadLibrary("LicenseKeyUtil");
    }

    public static native String getAlgoName();

    /**
     * 获取授权数据，jni提供
     * */
    public static native String getAuth();

    /**
     * 获取客户端授权信息，jni提供
     * */
    public static native LicenseInfo checkAuth();

    public static native int setAuth(String authorizedMsg);

    /**
     * 处理数据，jni提供
     * */
    public static native String procData(String rawData);
}
