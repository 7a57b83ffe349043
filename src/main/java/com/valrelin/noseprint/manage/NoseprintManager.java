/*
 * Singleton that holds session state for the noseprint server and sends multipart image uploads to
 * it. The state covers the base URL, token, cipher key, terminal model and version, and
 * system-config settings. ApplyCallback fills the token after a licence apply succeeds, and
 * setNoseprintInfo stores config settings. The upload methods read token, terminalModel and
 * terminalVersion at call time. Every upload result, including the empty-file-list error, reaches
 * the caller's callback through mainHandler. If mainHandler is null, no callback runs at all.
 */
package com.valrelin.noseprint.manage;

import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import com.valrelin.noseprint.util.CryptoUtils;
import com.valrelin.noseprint.util.HttpClient;
import com.valrelin.noseprint.util.Md5Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NoseprintManager {

    /**
     * Shared by every request. Each upload builds its URL by plain concatenation with a relative
     * path such as "upload/commitFiles".
     */
    static String baseUrl = "https://pet-api.example/np-app/";

    /**
     * Tag the callbacks in this package pass to Log.d.
     */
    static String logTag = "NoseprintConfig";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile NoseprintManager instance = null;

    /**
     * Key passed to CryptoUtils.encrypt in encrypt(). It stays empty until something in the
     * package assigns it.
     */
    String cipherKey = "";
    String cpathUrl;
    int openTask;
    int taskTime;
    String extraInfo = "";
    /**
     * Sent as the "token" header on each upload. ApplyCallback sets it after a successful licence
     * apply and clears it to "" when the apply fails.
     */
    String token = "";
    Handler mainHandler;
    /**
     * The upload methods send these with "" + value, so an unset field goes out as the text
     * "null".
     */
    String terminalVersion;
    String terminalModel;

    public static NoseprintManager getInstance() {
        // The first check skips the lock once the instance exists. The second, inside the lock,
        // stops two threads from each creating one.
        if (instance == null) {
            synchronized (NoseprintManager.class) {
                if (instance == null) {
                    instance = new NoseprintManager();
                }
            }
        }
        return instance;
    }

    private void postToMain(Runnable r) {
        // With no handler set, the runnable is dropped, so the caller's callback is never invoked.
        if (mainHandler != null) {
            mainHandler.post(r);
        }
    }

    /**
     * Spellings returned by getManufacturer when the device's manufacturer matches one of them,
     * ignoring case.
     */
    private static final List<String> knownManufacturers = new ArrayList<String>() {
        {
            add("HUAWEI");
            add("OPPO");
            add("vivo");
        }
    };

    /**
     * Returns the trimmed Build.MANUFACTURER, replaced by the list's spelling on a
     * case-insensitive match. For example, "Huawei " becomes "HUAWEI", while "Xiaomi" comes back
     * as trimmed. A null manufacturer gives "UNKNOWN".
     */
    public static String getManufacturer() {
        String manufacturer = Build.MANUFACTURER != null
                ? Build.MANUFACTURER.trim()
                : "UNKNOWN";
        try {
            // A name that is empty after trimming skips the lookup and is returned as the empty
            // string.
            if (!TextUtils.isEmpty(manufacturer)) {
                for (String mf : knownManufacturers) {
                    if (mf.equalsIgnoreCase(manufacturer)) {
                        return mf;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return manufacturer;
    }

    final String encrypt(String value) {
        // Hashes the value with MD5 and lower-cases the hex, then encrypts that hex text with
        // cipherKey. If encryption throws, the result is "" instead of an exception.
        String md5Str = Md5Utils.md5Hex(value).toLowerCase();
        String encryStr = "";
        try {
            encryStr = CryptoUtils.encrypt(md5Str, cipherKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryStr;
    }

// /upload/regImageUpload -------------------------------------------------------------------

    public final void uploadRegImage(String cityCode,
                                     String petNo,
                                     String picType,
                                     int regSource,
                                     List<String> files,
                                     List<String> smallFiles,
                                     HttpClient.Callback callback) {
        // Builds a multipart form: text fields first, then one "files" part per path and optional
        // "smallFiles" parts. Each part is sent as image/jpeg with its full path as the file name.
        String url = baseUrl + "upload/regImageUpload";
        MultipartBody.Builder requestBuilder = new MultipartBody.Builder();
        requestBuilder.setType(MultipartBody.FORM);

        // A null or empty file list fails without sending a request. The error still goes through
        // postToMain, so the callback runs on the main handler like a network result.
        if (files == null || files.isEmpty()) {
            postToMain(new Runnable() {
                @Override
                public final void run() {
                    if (callback != null) {
                        callback.onFailure(null, new Exception("files 不能为空"));
                    }
                }
            });
            return;
        }

        // String.valueOf turns null arguments into the text "null" rather than throwing.
        requestBuilder
                .addFormDataPart("cityCode", String.valueOf(cityCode))
                .addFormDataPart("petNo", String.valueOf(petNo))
                .addFormDataPart("picType", String.valueOf(picType))
                .addFormDataPart("regSource", String.valueOf(regSource))
                .addFormDataPart("terminalModel", "" + terminalModel)
                .addFormDataPart("terminalVersion", "" + terminalVersion);

        for (String filepath : files) {
            // OkHttp reads each file when it writes the request body, so the paths must still
            // exist when the request runs.
            requestBuilder.addFormDataPart("files", filepath,
                    RequestBody.create(MediaType.parse("image/jpeg"),
                            new File(filepath)
                    )
            );
        }

        // smallFiles is optional: null or empty adds no parts.
        if (smallFiles != null && smallFiles.size() > 0) {
            for (String filepath : smallFiles) {
                requestBuilder.addFormDataPart("smallFiles", filepath,
                        RequestBody.create(MediaType.parse("image/jpeg"),
                                new File(filepath)
                        )
                );
            }
        }

        final Map<String, String> headers = new HashMap<>();
        // A null token is sent as "" so the header is always present. Before a successful licence
        // apply, the value is empty.
        headers.put("token", token == null ? "" : token);

        // Both results from HttpClient are re-posted to the main handler before the caller's
        // callback sees them.
        HttpClient.getDefault()
                .post(url, requestBuilder.build(), headers, new HttpClient.Callback() {
                    @Override
                    public final void onFailure(okhttp3.Call call, final Exception e) {
                        postToMain(new Runnable() {
                            @Override
                            public final void run() {
                                if (callback != null) {
                                    callback.onFailure(call, e);
                                }
                            }
                        });
                    }

                    @Override
                    public final void onSuccess(okhttp3.Call call, final JSONObject json) {
                        postToMain(new Runnable() {
                            @Override
                            public final void run() {
                                if (callback != null) {
                                    try {
                                        if (false) {
                                            throw (IOException) null;
                                        }
                                        callback.onSuccess(call, json);
                                    } catch (IOException exception2) {
                                        exception2.printStackTrace();
                                        if (callback != null) {
                                            callback.onFailure(call, exception2);
                                        }
                                    }
                                }
                            }
                        });
                    }
                });
    }


    /**
     * Same form as uploadRegImage but without the regSource field, sent to upload/commitFiles.
     * Validation, headers and callback delivery work the same way.
     */
    public final void commitFiles(String cityCode,
                                  String petNo,
                                  String picType,
                                  List<String> files,
                                  List<String> smallFiles,
                                  HttpClient.Callback callback) {
        String url = baseUrl + "upload/commitFiles";
        MultipartBody.Builder requestBuilder = new MultipartBody.Builder();
        requestBuilder.setType(MultipartBody.FORM);

        if (files == null || files.isEmpty()) {
            postToMain(new Runnable() {
                @Override
                public final void run() {
                    if (callback != null) {
                        callback.onFailure(null, new Exception("files 不能为空"));
                    }
                }
            });
            return;
        }

        requestBuilder
                .addFormDataPart("cityCode", String.valueOf(cityCode))
                .addFormDataPart("petNo", String.valueOf(petNo))
                .addFormDataPart("picType", String.valueOf(picType))
                .addFormDataPart("terminalModel", "" + terminalModel)
                .addFormDataPart("terminalVersion", "" + terminalVersion);

        for (String filepath : files) {
            requestBuilder.addFormDataPart("files", filepath,
                    RequestBody.create(MediaType.parse("image/jpeg"),
                            new File(filepath)
                    )
            );
        }

        if (smallFiles != null && smallFiles.size() > 0) {
            for (String filepath : smallFiles) {
                requestBuilder.addFormDataPart("smallFiles", filepath,
                        RequestBody.create(MediaType.parse("image/jpeg"),
                                new File(filepath)
                        )
                );
            }
        }

        final Map<String, String> headers = new HashMap<>();
        headers.put("token", token == null ? "" : token);

        HttpClient.getDefault()
                .post(url, requestBuilder.build(), headers, new HttpClient.Callback() {
                    @Override
                    public final void onFailure(okhttp3.Call call, final Exception e) {
                        postToMain(new Runnable() {
                            @Override
                            public final void run() {
                                if (callback != null) {
                                    callback.onFailure(call, e);
                                }
                            }
                        });
                    }

                    @Override
                    public final void onSuccess(okhttp3.Call call, final JSONObject json) {
                        postToMain(new Runnable() {
                            @Override
                            public final void run() {
                                if (callback != null) {
                                    try {
                                        if (false) {
                                            throw (IOException) null;
                                        }
                                        callback.onSuccess(call, json);
                                    } catch (IOException exception2) {
                                        exception2.printStackTrace();
                                        if (callback != null) {
                                            callback.onFailure(call, exception2);
                                        }
                                    }
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Points every call at another server, e.g. a test server; the path part must end in "/".
     */
    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    /**
     * Keeps the settings the systemConfig/getSystemConfig answer carries.
     */
    final void setNoseprintInfo(String cpathUrl, int openTask, int taskTime) {
        this.cpathUrl = cpathUrl;
        this.openTask = openTask;
        this.taskTime = taskTime;
    }

    public final boolean hasToken() {
        // True once ApplyCallback has stored a non-empty token. TextUtils.isEmpty treats both null
        // and "" as no token.
        return !TextUtils.isEmpty(token);
    }

}
