package com.valrelin.noseprint.util;

import android.content.Context;
import android.util.Log;

import b.aa;
import b.ab;
import b.ac;
import b.ad;
import b.x;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared client. Whichever of getInstance or getDefault runs first fixes the configuration
 * for the whole process.
 */
public class HttpClient {
    public final b.e post(String url, ab body,
                          Map<String, String> headers, Callback callback) {
        aa.a_2 requestBuilder = new aa.a_2();
        requestBuilder.a(body).a(url);
        // A null or empty map adds no headers.
        if (headers != null && headers.size() > 0) {
            Set<String> keys = headers.keySet();
            for (String key : keys) {
                requestBuilder.b(key, headers.get(key));
            }
        }
        aa request = requestBuilder.b();
        b.e call = client.a(request);
        call.a(new b.f() {
            @Override
            public void onFailure(b.e call, IOException e) {
                if (callback != null)
                    callback.onFailure2(call, e);
            }

            @Override
            public void onResponse(b.e call, ac response) throws IOException {
                ad responseBody = response.h();
                try {
                    if (response.d()) {
                        String res = responseBody.e();
                        Log.d("OkHttpUtils", "onResponse: success " + res);
                        try {
                            JSONObject resJson = new JSONObject(res);
                            // Success requires a JSON "code" of exactly 0. A missing code reads as
                            // -1 and goes to onFailure2 with the raw body as the message.
                            int errCode = resJson.optInt("code", -1);
                            if (errCode == 0) {
                                if (callback != null)
                                    callback.onSuccess(call, resJson);
                            } else {
                                if (callback != null)
                                    callback.onFailure2(call, new Exception(res));

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        String res = responseBody.e();
                        Log.d("OkHttpUtils", "onResponse: failed" + res);
                        if (callback != null)
                            callback.onFailure2(call, new Exception(res));

                    }
                } finally {
                    // The response is closed in every branch, including when a callback throws.
                    response.close();
                }
            }
        });
        return call;
    }

    public final b.e get(String url, Map<String, String> params, Callback callback) {
        aa.a_2 requestBuilder = new aa.a_2();
        requestBuilder.a(url);

        // params must not be null. Its entries go through the same builder call that post uses for
        // headers.
        if (params.size() > 0) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                requestBuilder.b(key, params.get(key));
            }
        }
        aa request = requestBuilder.b();
        b.e call = client.a(request);
        call.a(new b.f() {
            @Override
            public void onFailure(b.e call, IOException e) {
                if (callback != null)
                    callback.onFailure2(call, e);
            }

            @Override
            public void onResponse(b.e call, ac response) throws IOException {
                ad responseBody = response.h();
                try {
                    if (response.d()) {
                        String res = responseBody.e();
                        Log.d("OkHttpUtils", "onResponse: success " + res);
                        try {
                            JSONObject resJson = new JSONObject(res);
                            int errCode = resJson.optInt("code", -1);
                            if (errCode == 0) {
                                if (callback != null)
                                    callback.onSuccess(call, resJson);
                            } else {
                                if (callback != null)
                                    callback.onFailure2(call, new Exception(res));

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        String res = responseBody.e();
                        Log.d("OkHttpUtils", "onResponse: failed" + res);
                        if (callback != null)
                            callback.onFailure2(call, new Exception(res));

                    }
                } finally {
                    response.close();
                }
            }
        });
        return call;
    }

    /**
     * onFailure2 receives the IOException for transport failures, or an Exception whose message is
     * the raw response body.
     */
    public interface Callback {
        void onSuccess(b.e call, JSONObject response);

        void onFailure2(b.e call, Exception e);
    }


    private b.a.g.e platform;

    public static HttpClient getDefault() {
        return getInstance((x) null);
    }

    /**
     * The context only matters on the first call, which passes the external cache dir with 10 *
     * 1024 * 1024 = 10485760 bytes. Later calls return the existing instance unchanged.
     */
    public static HttpClient getInstance(Context context) {
        if (instance == null) {
            File cacheDir = context.getExternalCacheDir();
            x.a_2 builder = new x.a_2();
            builder.a(30L, TimeUnit.SECONDS)
                    .b(30L, TimeUnit.SECONDS)
                    .c(30L, TimeUnit.SECONDS)
                    .d(20L, TimeUnit.SECONDS)
                    .a(new b.c(cacheDir.getAbsoluteFile(), 10 * 1024 * 1024))
                    .a(true);
            // Two racing first calls may both build a configuration, but only the one that wins
            // the lock is kept.
            return getInstance(builder.a());
        }
        return instance;
    }

    private static HttpClient getInstance(x client) {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient(client);
                }
            }
        }
        return instance;
    }

    private x client;

    /**
     * Volatile so the double-checked read in getInstance sees a fully built instance.
     */
    private static volatile HttpClient instance;

    private HttpClient(x client) {
        // getDefault passes null, which gets a client built with default settings.
        this.client = client == null ? new x() : client;
        this.platform = b.a.g.e.b();
    }
}
