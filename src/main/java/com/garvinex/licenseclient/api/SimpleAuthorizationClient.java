/*
 * Checks the caller's input and Android storage permissions, then hands license work to one
 * LicenseService created for each client. Each public call first stores its listener in a field.
 * It then checks its arguments in a fixed order: license key, user name, password, then storage
 * permission. On the first failure it calls onFailure with a LicenseMsgCode code and returns
 * without touching the service. Only when every check passes does the call reach the service,
 * which then delivers the result. The server URL setter and getter act on that same service
 * instance, the one later checks and logins use.
 */
package com.garvinex.licenseclient.api;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.garvinex.licenseclient.service.LicenseService;
import com.garvinex.licenseclient.pojo.LicenseMsgCode;

/**
 *
 * sdk主入口类，通过license key实现本机系统授权功能
 * */
public class SimpleAuthorizationClient {
    /**
     * Each field holds the listener from the most recent call of its method, including null. Only
     * checkLicenseKey reads its field back, and only within the same call.
     */
    private CheckAuthorizationListener checkAuthorizationListener;
    private ApplyAuthorizationListener applyAuthorizationListener;
    private LicenseKeyInfoListener licenseKeyInfoListener;

    /**
     * Used only for the permission checks below.
     */
    private Context context;

    /**
     * Created once in the constructor and shared by every call, so a base URL set through
     * setServerUrl stays on this instance.
     */
    private LicenseService licenseKeyService2;

    public SimpleAuthorizationClient(Context context) {
        this.context = context;

        licenseKeyService2 = new LicenseService();
    }

    /**
     * 检查本机的授权合法性
     * @param checkAuthorizationListener 检查授权的回调接口
     * */
    public void checkAuthorization(CheckAuthorizationListener checkAuthorizationListener) {
        // Only read permission is checked on this path, while the apply and key paths require
        // write permission.
        this.checkAuthorizationListener = checkAuthorizationListener;

        // 需要文件读取权限才能使用的方法
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // A null listener turns every rejection into a silent return, so the caller gets no
            // signal at all.
            if (checkAuthorizationListener != null) {
                checkAuthorizationListener.onFailure(
                        LicenseMsgCode.LICENSE_ERROR_PERMISSIONS_LOST.getCode(),
                        "权限不足，此操作需要android系统的文件读取权限!");
            }
            // Returning here means the service is never called without the permission.
            return;
        }

        // From here the service is responsible for calling the listener back; this method adds no
        // result of its own.
        licenseKeyService2.checkAuthorization(checkAuthorizationListener);
    }

    /**
     * 申请本机授权
     *
     * @param applyAuthorizationListener 申请授权的回调接口,将会通过 {@link ApplyAuthorizationListener#onSuccess(int, String)}
     *                                  或 {@link ApplyAuthorizationListener#onFailure(int, String)} 返回申请结果
     * */
    public void getApplyAuthorization(String licenseKey, String userName, String password, ApplyAuthorizationListener applyAuthorizationListener) {
        // Checks stop at the first failure. For example, input with both an empty key and an empty
        // password reports only the key code, 2.
        this.applyAuthorizationListener = applyAuthorizationListener;

        // 检查license key是否为空
        if (licenseKey == null || "".equals(licenseKey)) {
            if (applyAuthorizationListener != null) {
                // The message passed is this method's own text, not the LicenseMsgCode getMsg()
                // description.
                applyAuthorizationListener.onFailure(
                        LicenseMsgCode.LICENSE_ERROR_PARAM_LICENSE_KEY_LOST.getCode(),
                        "请求参数license key为空!");
            }
            return;
        }

        // Null and "" both yield code 3, but a blank string such as " " passes, because only exact
        // emptiness is tested.
        if (userName == null || "".equals(userName)) {
            if (applyAuthorizationListener != null) {
                applyAuthorizationListener.onFailure(
                        LicenseMsgCode.LICENSE_ERROR_PARAM_USERNAME_LOST.getCode(),
                        "请求参数userName为空!");
            }
            return;
        }

        // Same rule as above for the password: null or "" gives code 4.
        if (password == null || "".equals(password)) {
            if (applyAuthorizationListener != null) {
                applyAuthorizationListener.onFailure(
                        LicenseMsgCode.LICENSE_ERROR_PARAM_PASSWORD_LOST.getCode(),
                        "请求参数password为空!");
            }
            return;
        }

        // 需要文件写权限才能使用的方法
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The message mentions read and write, but only write permission is tested. Permission
            // failures here and in checkAuthorization share code 6.
            if (applyAuthorizationListener != null) {
                applyAuthorizationListener.onFailure(
                        LicenseMsgCode.LICENSE_ERROR_PERMISSIONS_LOST.getCode(),
                        "权限不足，需要打开文件读写权限!");
            }
            return;
        }

        // The arguments reach login as given, with no trimming or other changes.
        licenseKeyService2.login(licenseKey, userName, password, applyAuthorizationListener);
    }

    /**
     * 校验license key有效性
     *
     * @param applyAuthorizationListener 校验license key的回调接口,将会通过 {@link LicenseKeyInfoListener#onSuccess(int, String)}
     *                                  或 {@link LicenseKeyInfoListener#onFailure(int, String)} 返回校验结果
     * */
    public void checkLicenseKey(String licenseKey, String userName, String password, LicenseKeyInfoListener applyAuthorizationListener) {
        // Uses the same validation order and codes as getApplyAuthorization. Failures go to this
        // LicenseKeyInfoListener, and the service's login receives this listener instead.
        this.licenseKeyInfoListener = applyAuthorizationListener;

        // 检查license key是否为空
        if (licenseKey == null || "".equals(licenseKey)) {
            if (licenseKeyInfoListener != null) {
                licenseKeyInfoListener.onFailure(
                        LicenseMsgCode.LICENSE_ERROR_PARAM_LICENSE_KEY_LOST.getCode(),
                        "请求参数license key为空!");
            }
            return;
        }
        if (userName == null || "".equals(userName)) {
            if (licenseKeyInfoListener != null) {
                licenseKeyInfoListener.onFailure(
                        LicenseMsgCode.LICENSE_ERROR_PARAM_USERNAME_LOST.getCode(),
                        "请求参数userName为空!");
            }
            return;
        }
        if (password == null || "".equals(password)) {
            if (licenseKeyInfoListener != null) {
                licenseKeyInfoListener.onFailure(
                        LicenseMsgCode.LICENSE_ERROR_PARAM_PASSWORD_LOST.getCode(),
                        "请求参数password为空!");
            }
            return;
        }
        // 需要文件写权限才能使用的方法
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (licenseKeyInfoListener != null) {
                licenseKeyInfoListener.onFailure(
                        LicenseMsgCode.LICENSE_ERROR_PERMISSIONS_LOST.getCode(),
                        "权限不足，需要打开文件读写权限!");
            }
            return;
        }

        // Only reached when all four checks pass.
        licenseKeyService2.login(licenseKey, userName, password, licenseKeyInfoListener);
    }
    /**
     * 设置核心api url
     *
     * @return 设置结果，设置成功返回true; 否则返回false
     * */
    public boolean setServerUrl(String apiUrl) {
        // Returns false and leaves the service's URL as it was for null or "". Any other string,
        // even one that is not a URL, is accepted and returns true.
        boolean setResult = false;
        if(apiUrl != null && !"".equals(apiUrl)){
            setResult = true;
            licenseKeyService2.setBaseUrl(apiUrl);
        }
        return setResult;
    }

    /**
     * 获取核心api url
     * */
    public String getServerUrl() {
        // Returns whatever the service currently holds; this method does not check it.
        return licenseKeyService2.getBaseUrl();
    }
}
