/*
 * Sends files and plain values to a URL as one multipart/form-data POST through OkHttp and reports
 * the outcome to an UploadCallback. upload builds the parts, wraps them in ProgressRequestBody for
 * byte progress, and enqueues the call on a copy of a shared client with ten-minute timeouts. A
 * successful response body is parsed by Gson into the callback's type argument. Every error path,
 * including failures while building the request, posts onFailure through a main-looper Handler.
 */
package com.velvivio.zcj_common_libs.upload;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class UploadManager {
    private static final String TAG = UploadManager.class.getSimpleName();

    private OkHttpClient client;
    /**
     * Bound to the main looper so success and failure callbacks run on the UI thread whichever
     * OkHttp thread finished the call; progress callbacks do not go through it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The instance is created the first time getInstance touches this holder class, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static UploadManager INSTANCE = new UploadManager();
    }

    private UploadManager() {
    }

    public static UploadManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Synchronized so concurrent first uploads create a single base client; each upload derives
     * its own copy through newBuilder, which shares this client's connection pool and dispatcher.
     */
    private synchronized OkHttpClient getClient() {
        if (client == null) {
            try {
                client = new OkHttpClient.Builder().build();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return client;
    }

    Gson gson = new Gson();

    /**
     * Each map value decides its part type: a List is treated as Files, each added as its own file
     * part under the same key; a File becomes one file part; anything else is sent as its
     * toString() text, so a null value throws and ends in onFailure. Returns the enqueued Call so
     * the caller can cancel it, or null when building the request failed.
     */
    public <T> Call upload(String url, Map<String, Object> params, final UploadCallback<T> callback) {
        try {
            MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
            multipartBodyBuilder.setType(MultipartBody.FORM);
            for (String key : params.keySet()) {
                Object object = params.get(key);
                if (object instanceof List) {
                    List<File> files = (List<File>) object;
                    for (File file : files) {
                        // The MIME type is guessed from the file name using the JDK file-name map.
                        String contentType = getMimeType(file.getName());
                        RequestBody fileBody = RequestBody.create(MediaType.parse(contentType), file);
                        multipartBodyBuilder.addFormDataPart(key, file.getName(), fileBody);
                    }
                } else if (!(object instanceof File)) {
                    multipartBodyBuilder.addFormDataPart(key, object.toString());
                } else {
                    File file = (File) object;
                    String contentType = getMimeType(file.getName());
                    RequestBody fileBody = RequestBody.create(MediaType.parse(contentType), file);
                    multipartBodyBuilder.addFormDataPart(key, file.getName(), fileBody);
                }
            }
            MultipartBody requestBody = multipartBodyBuilder.build();
            ProgressRequestBody progressRequestBody = new ProgressRequestBody(requestBody, callback);
            Request request = new Request.Builder()
                    .url(url)
                    .post(progressRequestBody)
                    .build();

            // The 600-second connect, read and write timeouts apply only to this derived client;
            // the shared base client keeps its own settings.
            Call call = getClient()
                    .newBuilder()
                    .connectTimeout(600, TimeUnit.SECONDS)
                    .readTimeout(600, TimeUnit.SECONDS)
                    .writeTimeout(600, TimeUnit.SECONDS)
                    .build()
                    .newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d(TAG, e.toString() + " onThread:" + Thread.currentThread().getName());
                    postFailure("上传失败", callback);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A non-2xx response is closed without reading its body and reported as a
                    // failure.
                    if (response.isSuccessful()) {
                        try {
                            String res = response.body().string();
                            Log.d(TAG, "response ----->" + res + " onThread:" + Thread.currentThread().getName());

                            // T is taken from the generic superclass of the callback's subclass
                            Type type = ((ParameterizedType) callback.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                            T data = gson.fromJson(res, type);
                            postSuccess(data, callback);
                        } catch (Exception e) {
                            e.printStackTrace();
                            postFailure("上传失败", callback);
                        }
                    } else {
                        response.close();
                        postFailure("上传失败", callback);
                    }
                }
            });
            return call;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            postFailure("上传失败", callback);
        } catch (Error error) {
            Log.e(TAG, error.toString());
            postFailure("上传失败", callback);
        }
        return null;
    }

    private static String getMimeType(String fileName) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentType = fileNameMap.getContentTypeFor(fileName);
        // When the name has no known extension, the map returns null, and the generic binary type
        // is used instead.
        if (contentType == null) {
            contentType = "application/octet-stream";
        }

        return contentType;
    }

    private <T> void postSuccess(final T result, final UploadCallback<T> callback) {
        handler.post(() -> notifySuccess(callback, result));
    }

    /**
     * Static and raw-typed so the posted lambdas can call it; a null callback is skipped silently.
     */
    private static void notifySuccess(UploadCallback callback, Object result) {
        if (null != callback) {
            callback.onSuccess(result);
        }
    }

    private <T> void postFailure(final String msg, final UploadCallback<T> callback) {
        handler.post(() -> notifyFailure(callback, msg));
    }

    private static void notifyFailure(UploadCallback callback, String msg) {
        if (null != callback) {
            // The error code is always empty; upload supplies only the fixed message text.
            callback.onFailure("", msg);
        }
    }

    /**
     * Subclasses must implement onSuccess, while onFailure and onProgress default to doing
     * nothing. onProgress receives (total, written) from ProgressRequestBody on the thread writing
     * the body, and the other two run on the main thread.
     */
    public static abstract class UploadCallback<T> {
        public abstract void onSuccess(T result);

        public void onFailure(String errorCode, String message) {
        }

        public void onProgress(long total, long progress) {
        }
    }
}
