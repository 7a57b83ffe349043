package com.valrelin.noseprint.manage;

import com.valrelin.noseprint.util.HttpClient;

import org.json.JSONObject;

/**
 * HttpClient callback that hands over the answer as text: the JSON body on success, the failure
 * message otherwise.
 */
public abstract class StringCallback implements HttpClient.Callback {

    public abstract void onResponse(boolean isOk, String body);

    @Override
    public void onSuccess(okhttp3.Call call, JSONObject response) {
        onResponse(true, response.toString());
    }

    @Override
    public void onFailure(okhttp3.Call call, Exception e) {
        onResponse(false, e == null ? null : e.getMessage());
    }
}
