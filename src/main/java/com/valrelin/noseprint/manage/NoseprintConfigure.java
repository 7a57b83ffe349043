/*
 * Starts the noseprint SDK: init fills the shared manager singleton with a main-thread handler,
 * the cipher key, an installation id, and device model and OS strings, then sends two requests. A
 * GET to the system config endpoint stores the returned path URL, openTask and taskTime on the
 * manager. A signed POST to the gather check endpoint hands its reply to ApplyCallback, which
 * holds the manager, context and init listener. setLogEnabled switches debug logging on or off.
 */
package com.valrelin.noseprint.manage;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import com.valrelin.noseprint.util.InstallationId;
import com.valrelin.noseprint.util.HttpClient;
import com.valrelin.noseprint.bean.Keep;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class NoseprintConfigure implements Keep {

    private static String TAG = "NoseprintConfig";

    public static void init(Context context, final String accessKey,
                            final String key,
                            final OnInitListener initListener) {
        HttpClient.getInstance(context);
        NoseprintManager manager = NoseprintManager.getInstance();
        manager.mainHandler = new Handler(Looper.getMainLooper());
        HttpClient.getInstance(context);
        manager.cipherKey = key;
        // extraInfo must be set here, before the params string below embeds it as deviceId.
        manager.extraInfo = InstallationId.getInstallationId(context);
        // Yields the manufacturer, a space, then Build.MODEL, or UNKNOWN when the model string is
        // empty.
        manager.terminalModel = NoseprintManager.getManufacturer()
                + " "
                + (TextUtils.isEmpty(Build.MODEL) ?
                "UNKNOWN" : Build.MODEL);
        manager.terminalVersion = "Android "
                + (Build.VERSION.RELEASE != null ?
                Build.VERSION.RELEASE : "UNKNOWN");
        String url1 = NoseprintManager.baseUrl + "systemConfig/getSystemConfig";
        HashMap<String, String> map = new HashMap<>();
        HttpClient.getDefault().get(url1, map,
                new StringCallback() {
                    @Override
                    public void onResponse(boolean isOk, String body) {
                        // A failed request is ignored, and a body missing data or any of its three
                        // fields throws JSONException, which is only printed, so the manager keeps
                        // its earlier values.
                        if (isOk) {
                            try {
                                JSONObject json = new JSONObject(body);
                                JSONObject data = json.getJSONObject("data");
                                String cpathUrl = data.getString("cpathUrl");
                                int openTask = data.getInt("openTask");
                                int taskTime = data.getInt("taskTime");
                                NoseprintManager
                                        .getInstance().setNoseprintInfo(cpathUrl, openTask, taskTime);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    }
                });
        // A random nonce and millisecond timestamp make each signed params string differ between
        // calls.
        String nonceStr = UUID.randomUUID().toString();
        long timeStamp = System.currentTimeMillis();
        JSONObject json = new JSONObject();
        // Keys are joined in alphabetical order as a query string, e.g.
        // appCode=K&deviceId=D&nonceStr=N&timeStamp=T, and that exact string is both sent and
        // signed.
        String params = "appCode=" + accessKey + "&deviceId=" + manager.extraInfo
                + "&nonceStr=" + nonceStr
                + "&timeStamp=" + timeStamp;
        try {
            json.put("params", params);
            json.put("sign", manager.encrypt(params));
            HttpClient httpClient = HttpClient.getDefault();
            String url = NoseprintManager.baseUrl + "auth/gatherCheck";
            ApplyCallback initCallback =
                    new ApplyCallback(manager, initListener, context);
            httpClient.post(url, RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                    , json.toString()), null,
                    initCallback);
        } catch (JSONException e) {
            // Only a JSONException while building the body reaches the listener here, with code
            // -1.
            e.printStackTrace();
            if (initListener != null) {
                initListener.onApplyInit(-1, e.getMessage());
            }
            return;
        }

    }

    public interface OnInitListener extends Keep {
        void onApplyInit(int code, String msg);
    }

    /**
     * Both the verbose and the general flag of DebugLog take the same value.
     */
    public static void setLogEnabled(boolean enabled) {
        DebugLog.verbose = enabled;
        DebugLog.enabled = enabled;
    }


}
