/*
 * Runs a check-then-apply flow on SimpleAuthorizationClient: apply stores the credentials, a new
 * client checks the current authorization, and only a missing or outdated one leads to an
 * application with the stored credentials. Results reach the caller through one listener: a valid
 * check is mapped to SUCCESS, while failures and application results pass the client's code
 * through.
 */
package com.jalrovia.sdk;

import android.content.Context;

import com.garvinex.licenseclient.api.ApplyAuthorizationListener;
import com.garvinex.licenseclient.api.CheckAuthorizationListener;
import com.garvinex.licenseclient.api.SimpleAuthorizationClient;
import com.garvinex.licenseclient.pojo.LicenseMsgCode;

import java.util.Date;

public class EncryptionUtils {
    /**
     * Reported when the existing authorization is valid; application results keep the client's own
     * codes.
     */
    public static final int SUCCESS = 0;
    public interface OnApplyEncryptionListener {
        void onApplyEncryption(int code, String msg);
    }

    private String mLicenseKey; // 授权码
    private String mUserName; // 授权人
    private String mPassword; // 密码

    private SimpleAuthorizationClient mClient;

    /**
     * 申请加密
     * @param context       上下文
     * @param licenseKey    授权码
     * @param userName      授权人
     * @param password      密码
     * @param listener      申请结果回调监听
     */
    public void apply(Context context, String licenseKey, String userName, String password, OnApplyEncryptionListener listener) {
        this.mLicenseKey = licenseKey;
        this.mUserName = userName;
        this.mPassword = password;
        // The credentials go into fields first because applyAuthorization reads them later, from
        // inside the check's callback.
        checkEncryption(context, listener);
    }

    private void checkEncryption(Context context, final OnApplyEncryptionListener listener) {
        // Each call replaces mClient, and applyAuthorization uses the client assigned here.
        mClient = new SimpleAuthorizationClient(context);
        mClient.checkAuthorization(new CheckAuthorizationListener() {
            @Override
            public void onFailure(int code, String msg) {
                if (listener != null) {
                    listener.onApplyEncryption(code, msg);
                }
            }

            @Override
            public void onSuccess(int code, String msg, Date validDate, Date expireDate) {
                // No error or a normal authorization both count as valid and are reported as
                // SUCCESS with the client's message.
                if (code == LicenseMsgCode.NO_ERROR.getCode()
                        || code == LicenseMsgCode.LICENSE_INFO_NORMAL_AUTHORIZATION.getCode()) {
                    if (listener != null) {
                        listener.onApplyEncryption(SUCCESS, msg);
                    }
                } else if (code == LicenseMsgCode.LICENSE_INFO_NO_AUTHORIZATION.getCode()
                        || code == LicenseMsgCode.LICENSE_INFO_OUTDATE_AUTHORIZATION.getCode()) {
                    // A missing or outdated authorization starts an application; other success
                    // codes produce no callback.
                    applyAuthorization(listener);
                }
            }
        });
    }

    private void applyAuthorization(final OnApplyEncryptionListener listener) {
        mClient.getApplyAuthorization(mLicenseKey, mUserName, mPassword, new ApplyAuthorizationListener() {
            @Override
            public void onFailure(int code, String msg) {
                if (listener != null) {
                    listener.onApplyEncryption(code, msg);
                }
            }

            @Override
            public void onSuccess(int code, String msg) {
                // The code is passed on as the client gave it, not mapped to SUCCESS.
                if (listener != null) {
                    listener.onApplyEncryption(code, msg);
                }
            }
        });
    }
}
