/*
 * Handles the server's answer to a licence request. On success it reads the token and credentials
 * from "data", refreshes the SDK engine and passes the credentials to EncryptionUtils.apply. The
 * outcome of that apply step decides whether the token is kept on the shared manager. The init
 * listener is optional and may be null.
 */
package com.valrelin.noseprint.manage;

import android.content.Context;
import android.util.Log;

import com.valrelin.noseprint.util.HttpClient;
import com.jalrovia.sdk.EncryptionUtils;
import com.jalrovia.sdk.Engine;

import org.json.JSONObject;

final class ApplyCallback implements HttpClient.Callback {
    final NoseprintConfigure.OnInitListener initListener;
    final NoseprintManager manager;
    final Context context;

    ApplyCallback(NoseprintManager manager, NoseprintConfigure.OnInitListener initListener, Context context) {
        this.manager = manager;
        this.initListener = initListener;
        this.context = context;
    }


    @Override
    public void onFailure(okhttp3.Call call, Exception exception) {
        exception.printStackTrace();
        if (initListener != null) {
            // A network failure is reported as state -1 with the exception's message, the same
            // code sent when the licence apply step fails.
            initListener.onApplyInit(-1, exception.getMessage());
        }
    }


    @Override
    public void onSuccess(okhttp3.Call call, JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        String token = data.optString("token");
        String licenseKey = data.optString("licenseKey");
        String userName = data.optString("userName");
        String password = data.optString("password");
        Engine.refresh(context);
        new EncryptionUtils().apply(context, licenseKey, userName, password, new EncryptionUtils.OnApplyEncryptionListener() {
            @Override
            public void onApplyEncryption(int state, String msg) {
                Log.d(NoseprintManager.logTag, "授权结果：(" + state + "，" + msg + ")");
                // Only state 0 counts as success. Its token is kept for the upload headers and
                // hasToken. Any other state clears the token and reports -1 with the SDK's
                // message.
                if (state == 0) {
                    manager.token = token;
                    if (initListener != null) {
                        initListener.onApplyInit(state, msg);
                    }
                } else {
                    manager.token = "";
                    if (initListener != null) {
                        initListener.onApplyInit(-1, msg);
                    }
                }
            }
        });
    }
}
