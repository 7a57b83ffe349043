/*
 * Sends asynchronous GET and POST requests through one shared OkHttpClient and sorts each reply
 * into success or failure for a Callback. Both request methods enqueue the call and return it at
 * once. The Callback then runs on an OkHttp worker thread, not on the caller's thread. A reply
 * counts as success only when the HTTP status is 2xx and the body parses as JSON with code 0, and
 * every other outcome reaches onFailure. The instance is created lazily as a singleton, and
 * whichever getInstance or getDefault call runs first fixes the client configuration for the
 * process.
 */
package com.valrelin.noseprint.util;

import android.content.Context;
import android.util.Log;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.OkHttpClient;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient {
    public final okhttp3.Call post(String url, RequestBody body,
                          Map<String, String> headers, Callback callback) {
        Request.Builder requestBuilder = new Request.Builder();
        // url throws IllegalArgumentException when the string is not a valid http or https URL,
        // before anything is sent.
        requestBuilder.post(body).url(url);
        if (headers != null && headers.size() > 0) {
            Set<String> keys = headers.keySet();
            for (String key : keys) {
                requestBuilder.addHeader(key, headers.get(key));
            }
        }
        Request request = requestBuilder.build();
        // enqueue hands the request to OkHttp's dispatcher. The returned Call lets the caller
        // cancel it, and a cancel reaches onFailure as an IOException.
        okhttp3.Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                if (callback != null)
                    callback.onFailure(call, e);
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                // The body is read as a string only once, because OkHttp allows one read. The
                // finally block closes the response on every path, which releases the connection.
                ResponseBody responseBody = response.body();
                try {
                    if (response.isSuccessful()) {
                        String res = responseBody.string();
                        Log.d("OkHttpUtils", "onResponse: success " + res);
                        try {
                            JSONObject resJson = new JSONObject(res);
                            // Success requires a JSON "code" of exactly 0. A missing code reads as
                            // -1 and goes to onFailure with the raw body as the message.
                            int errCode = resJson.optInt("code", -1);
                            if (errCode == 0) {
                                if (callback != null)
                                    callback.onSuccess(call, resJson);
                            } else {
                                if (callback != null)
                                    callback.onFailure(call, new Exception(res));

                            }
                        } catch (JSONException e) {
                            // A body that is not valid JSON, such as an HTML error page, reaches
                            // the callback as this JSONException.
                            e.printStackTrace();
                            if (callback != null)
                                callback.onFailure(call, e);
                        }
                    } else {
                        // A non-2xx status skips JSON parsing entirely, so even a JSON error body
                        // with code 0 counts as a failure.
                        String res = responseBody.string();
                        Log.d("OkHttpUtils", "onResponse: failed" + res);
                        if (callback != null)
                            callback.onFailure(call, new Exception(res));

                    }
                } finally {
                    response.close();
                }
            }
        });
        return call;
    }

    public final okhttp3.Call get(String url, Map<String, String> params, Callback callback) {
        Request.Builder requestBuilder = new Request.Builder();
        // HttpUrl.get throws IllegalArgumentException for a malformed url before anything is sent.
        // addQueryParameter then percent-encodes each name and value.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();

        // params must not be null. Its entries are sent as query parameters.
        if (params.size() > 0) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                urlBuilder.addQueryParameter(key, params.get(key));
            }
        }
        requestBuilder.url(urlBuilder.build());
        Request request = requestBuilder.build();
        okhttp3.Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                if (callback != null)
                    callback.onFailure(call, e);
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                // Replies are handled as in post: a 2xx reply with JSON code 0 goes to onSuccess,
                // everything else goes to onFailure, and the response is closed in every case.
                ResponseBody responseBody = response.body();
                try {
                    if (response.isSuccessful()) {
                        String res = responseBody.string();
                        Log.d("OkHttpUtils", "onResponse: success " + res);
                        try {
                            JSONObject resJson = new JSONObject(res);
                            int errCode = resJson.optInt("code", -1);
                            if (errCode == 0) {
                                if (callback != null)
                                    callback.onSuccess(call, resJson);
                            } else {
                                if (callback != null)
                                    callback.onFailure(call, new Exception(res));

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (callback != null)
                                callback.onFailure(call, e);
                        }
                    } else {
                        String res = responseBody.string();
                        Log.d("OkHttpUtils", "onResponse: failed" + res);
                        if (callback != null)
                            callback.onFailure(call, new Exception(res));

                    }
                } finally {
                    response.close();
                }
            }
        });
        return call;
    }

    /**
     * onFailure receives the IOException for transport failures, or an Exception whose message is
     * the raw response body.
     */
    public interface Callback {
        void onSuccess(okhttp3.Call call, JSONObject response);

        void onFailure(okhttp3.Call call, Exception e);
    }


    private okhttp3.internal.platform.Platform platform;

    public static HttpClient getDefault() {
        // When no instance exists yet, this builds one around a default OkHttpClient that has no
        // cache. When one exists, it is returned unchanged.
        return getInstance((OkHttpClient) null);
    }

    public static HttpClient getInstance(Context context) {
        // This unlocked check only avoids building a new client. The private getInstance still
        // decides under the lock which client is kept, so a client built here is discarded if
        // another thread got there first.
        if (instance == null) {
            File cacheDir = context.getExternalCacheDir();
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // All three timeouts are 30 seconds and pings are sent every 20 seconds. The response
            // cache in the external cache directory is capped at 10 * 1024 * 1024 = 10,485,760
            // bytes.
            builder.connectTimeout(30L, TimeUnit.SECONDS)
                    .readTimeout(30L, TimeUnit.SECONDS)
                    .writeTimeout(30L, TimeUnit.SECONDS)
                    .pingInterval(20L, TimeUnit.SECONDS)
                    .cache(new okhttp3.Cache(cacheDir.getAbsoluteFile(), 10 * 1024 * 1024))
                    .retryOnConnectionFailure(true);
            return getInstance(builder.build());
        }
        return instance;
    }

    private static HttpClient getInstance(OkHttpClient client) {
        // Double-checked locking on the volatile instance field ensures that racing threads still
        // create only one HttpClient.
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient(client);
                }
            }
        }
        return instance;
    }

    private OkHttpClient client;

    private static volatile HttpClient instance;

    private HttpClient(OkHttpClient client) {
        this.client = client == null ? new OkHttpClient() : client;
        this.platform = okhttp3.internal.platform.Platform.get();
    }
}
