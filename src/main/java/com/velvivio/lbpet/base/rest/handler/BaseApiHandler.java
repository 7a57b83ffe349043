/*
 * Shared request behaviour for the REST client: configure adds common headers, deliverCache
 * unwraps the server's JSON envelope by its code field and routes it to success, page navigation
 * or an error, and onError shows errors as a toast. Subclasses still supply the base URL, as
 * BaseUrlApiHandler does.
 */
package com.velvivio.lbpet.base.rest.handler;

import android.content.Context;
import android.content.Intent;

import okhttp3.Request;

import cn.zalritra.restlib.request.ApiRequest;
import cn.zalritra.restlib.request.ResultCode;

import com.alibaba.android.arouter.launcher.ARouter;
import com.velvivio.lbpet.base.CommBaseApplication;
import com.velvivio.lbpet.base.utils.ToastUtils;
import com.velvivio.lbpet.base.utils.localstore.LocalData;
import com.velvivio.zcj_common_libs.image.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * base api请求工具类
 *
 */
public abstract class BaseApiHandler extends ApiRequest {
    @Override
    protected void configure() {


        // 添加公共请求头，已登录时附带token
        addHeader("charset", "UTF-8");
        addHeader("version", CommBaseApplication.getInstance().packageName());
        addHeader("versionCode", CommBaseApplication.getInstance().packageCode() + "");
        addHeader("deviceType", "android");
        addHeader("requestSource", "" + 1);
        // The token goes out only when a login user exists and its token is non-null, so anonymous
        // requests carry no Authorization header.
        if ((LocalData.INSTANCE.getLoginUser() != null) && (LocalData.INSTANCE.getLoginUser().getToken() != null)) {
            addHeader("Authorization", "Bearer " + LocalData.INSTANCE.getLoginUser().getToken());
        }
    }

    @Override
    protected void prepare() {

    }

    /**
     * Errors are toasted only while the app is in the foreground; in the background nothing is
     * shown here.
     */
    @Override
    protected void onError(String s, String message) {
        if (!CommBaseApplication.isBackground) {
            ToastUtils.showToastInternal(message);
        }

    }

    @Override
    protected void deliverCache(Context context, String response) {
        /** 在此处处理全局异常 */
        try {
            LogUtils.log("api: response", " tag= " + requestId + " -> " + response);
            JSONObject resultJson = new JSONObject(response);
            // A missing or non-numeric code reads as 0, which falls to the default branch and is
            // reported as error "0".
            int code = resultJson.optInt("code");
            switch (code) {
                case 200:
                    // Only the payload is passed on: {"code":200,"data":{"id":3}} delivers
                    // {"id":3}, and a response with no data key delivers {}.
                    if (resultJson.opt("data") == null) {
                        super.deliverCache(context, "{}");
                    } else {
                        super.deliverCache(context, resultJson.opt("data").toString());
                    }
                    break;
                // Code 204 only navigates; neither super.deliverCache nor deliverError is called
                // for it.
                case 204:
                    ARouter.getInstance()
                            .build("/app/zcb/main")
                            .withInt("contentType", 18888)
                            .navigation();
                    break;
                // The stored login is dropped and the login page opened as a new task with status
                // 1 before the error is reported.
                case 401:
                    LocalData.INSTANCE.clearLoginUser();
                    ARouter.getInstance().build("/account/login/new").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .withInt("status", 1)
                            .navigation();
                    deliverError(code + "", resultJson.optString("msg"));

                    break;
                // 9999 is also treated as success, delivering data as a string or {} when absent.
                case 9999:
                    super.deliverCache(context, resultJson.optString("data", "{}"));
                    break;
                default:
                    deliverError(code + "", resultJson.optString("msg"));
                    break;
            }
        } catch (JSONException e) {
            // An unparseable body becomes an HTTP_UNDEFINE error carrying the parser's message.
            e.printStackTrace();
            deliverError(ResultCode.HTTP_UNDEFINE.value() + "", e.getMessage());
        }
    }

    @Override
    protected void onRequestBuilt(Request request) {
        LogUtils.log("api: url ", " tag= " + requestId + " " + request.url().toString());
    }

}
