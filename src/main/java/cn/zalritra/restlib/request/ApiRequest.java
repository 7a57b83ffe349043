/*
 * Builds and runs one HTTP call described by the annotations on an interface method and its
 * arguments, using OkHttp, Gson and DiskCache. init must run first. It reads the method
 * annotations (verb, URL, multipart, signing, cache), then the parameter annotations (headers,
 * fields, files, JSON body, path and query values), then joins the base URL. execute then builds
 * the request, may answer from cache, and sends it asynchronously. Start, results, errors and
 * finish are posted on the main thread to the RestCallback found among the arguments, with results
 * parsed into the callback's type argument unless that type is String.
 */
package cn.zalritra.restlib.request;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import cn.zalritra.restlib.RestCallback;
import cn.zalritra.restlib.annotation.Cache;
import cn.zalritra.restlib.annotation.DELETE;
import cn.zalritra.restlib.annotation.Field;
import cn.zalritra.restlib.annotation.FileParam;
import cn.zalritra.restlib.annotation.GET;
import cn.zalritra.restlib.annotation.Header;
import cn.zalritra.restlib.annotation.Body;
import cn.zalritra.restlib.annotation.Multipart;
import cn.zalritra.restlib.annotation.Path;
import cn.zalritra.restlib.annotation.POST;
import cn.zalritra.restlib.annotation.PUT;
import cn.zalritra.restlib.annotation.Query;
import cn.zalritra.restlib.annotation.Sign;
import cn.zalritra.restlib.cache.CacheEntry;
import cn.zalritra.restlib.cache.CachePolicy;
import cn.zalritra.restlib.cache.DiskCache;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.garvinex.licenseclient.util.DigestUtil;
import com.velvivio.zcj_common_libs.utils.DateUtils;
import com.velvivio.zcj_common_libs.image.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Subclasses supply the base URL, the error hook and the build hooks. An instance holds one call's
 * state, which init fills once before execute reads it.
 */
public abstract class ApiRequest {
    private static final String TAG = ApiRequest.class.getSimpleName();

    /**
     * Created in init from the context's main looper; every callback call is posted through it.
     */
    private Handler mainHandler; // UI线程主调度器

    private RestCallback callback; // 回调接口

    private Method method = null; // 请求方法

    private Call call; // 请求调用对象

    private Annotation[] methodAnnotations; // 请求方法注解

    private Annotation[][] paramAnnotations; // 请求参数注解

    private HttpMethod httpMethod; // 请求类型

    /**
     * A new DiskCache is created for each init, but writes from all instances share its single
     * writer thread.
     */
    private DiskCache cache; // 缓存

    private boolean hasJsonBody; // 是否存在json类型参数

    private String url; // 请求URL

    /**
     * Holds the final URL after buildUrl. It is emptied again at the start of parameter parsing.
     */
    private StringBuffer urlBuilder = new StringBuffer(); // URLBuilder

    private Headers.Builder headers; // 请求头部参数定义

    private FormBody.Builder formBuilder; // 表单提交请求参数定义

    private MultipartBody.Builder multipartBuilder; // Multipart提交请求参数定义

    private RequestBody jsonBody; // Json提交的请求参数body

    private Object[] args; // 方法参数列表

    private StringBuffer queryParams; // 查询参数

    private boolean canceled = false; // 是否取消请求

    private boolean multipart = false; // 是否为文件域提交参数

    private boolean signed = false; // 是否对参数签名

    /**
     * Drawn from 0 to 999 in init.
     */
    public int requestId = 0;

    // 缓存相关
    protected String pathTemplate = ""; // 当前路径模板

    private String cacheKey = ""; // 请求（键）缓存使用

    private int cacheMaxAge = -1; // 缓存失效时间（秒）

    private CachePolicy cachePolicy = CachePolicy.OnlineFirst; // 缓存策略

    private boolean cacheEnabled = false; // 是否开启缓存策略

    //-------------------------------  必须重写的方法（请求基本配置、错误处理）  -------------------------------

    // 在解析注解之前被调用
    protected abstract void configure();

    // 在请求执行之前调用的请求已经创建好时
    protected abstract void onRequestBuilt(Request request);

    // 加载服务端接口地址URL
    protected abstract String getBaseUrl();

    // 发生错误时调用
    protected abstract void onError(String code, String message);

    // 参数处理，在buildUrl中拼接查询参数之前调用
    protected abstract void prepare();

    //-------------------------------  可选重写的方法（请求流程调度方法、状态码处理）  -------------------------------

    // 处理返回结果
    protected void deliverCache(Context httpContext, String result) {
        deliverCacheAsync(httpContext, result);
    }

    //-------------------------------  请求流程  -------------------------------

    // 这个方法是获取对应接口的Method对象来处理接口注解请求
    public void init(Context httpContext, Method method, Object... args) {
        // Order matters here: attachCallback posts onStart through mainHandler, configure may call
        // addHeader on headers, and parameter parsing reads the flags and url set by method
        // parsing.
        requestId = new Random().nextInt(1000);

        cache = new DiskCache(httpContext);
        // Must exist before attachCallback, which posts onStart through it.
        mainHandler = new Handler(httpContext.getMainLooper());

        // Created before configure so subclasses can call addHeader there.
        headers = new Headers.Builder();

        this.method = method;
        this.args = args;

        methodAnnotations = method.getAnnotations(); // 获取请求方法注解
        paramAnnotations = method.getParameterAnnotations(); // 获取请求参数注解

        attachCallback(); // 绑定回调
        configure(); // 执行prepare方法前

        // Sets url, pathTemplate, multipart, signed and the cache settings, all of which parameter
        // parsing reads. One of GET, POST, PUT or DELETE must be present, or url stays null.
        parseMethodAnnotations(); // 解析方法注解
        parseParamAnnotations(); // 解析请求参数注解

        buildUrl(); // 建立REST Url
    }

    // buildRequestUrl
    private void buildUrl() {
        // Absolute URLs (anything starting with "http") are used as they are; others are appended
        // to getBaseUrl, so "/user/7" becomes the base followed by "/user/7".
        if (url.startsWith("http")) {
            urlBuilder.append(url);
        } else {
            urlBuilder.append(getBaseUrl()).append(url);
        }

        // Runs after the base and path are joined and before query parameters are added.
        prepare();

        // queryParams carries a leading separator. It is appended whole when the URL already has
        // '?'; otherwise its first character is replaced by '?', so "&a=1" becomes "?a=1".
        if (queryParams != null && queryParams.length() > 1) {
            if (urlBuilder.toString().contains("?")) {
                urlBuilder.append(queryParams);
            } else {
                urlBuilder.append("?").append(queryParams.substring(1));
            }
        }
    }

    // 绑定回调接口（回调定义参数）
    private void attachCallback() {
        // Only the first RestCallback argument is bound. onStart is posted, so it runs later on
        // the main thread.
        for (Object arg : args) {
            if (arg instanceof RestCallback) {
                callback = (RestCallback) arg;

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onStart();
                    }
                });

                break;
            }
        }
    }

    // 解析请求参数注解
    private void parseParamAnnotations() {
        // The builders are recreated here. urlBuilder is emptied and is filled again only by
        // buildUrl.
        urlBuilder = new StringBuffer();
        formBuilder = new FormBody.Builder();
        multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MediaType.parse("multipart/form-data"));

        Object jsonParamsObject = null;
        Object cacheParamsObject = null; // 未签名的json参数，缓存键使用
        StringBuilder fieldParams = new StringBuilder(); // 表单参数，缓存键使用

        // paramAnnotations[i] pairs with args[i]. One argument may carry several annotations, and
        // each of them is handled.
        for (int i = 0; i < paramAnnotations.length; i++) {
            Annotation[] annotations = paramAnnotations[i];

            for (int j = 0; j < annotations.length; j++) {
                // 请求头参数
                if (Header.class.equals(annotations[j].annotationType())) {
                    Header pm = (Header) annotations[j];
                    try {
                        // The value must be a String. Its characters are re-read as ISO-8859-1
                        // bytes and decoded as UTF-8; on failure the header is left out.
                        headers.add(pm.value(), new String(((String) args[i]).getBytes("ISO-8859-1"), "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                // 请求参数注解解析
                if (Field.class.equals(annotations[j].annotationType())) {
                    Field pm = (Field) annotations[j];
                    // Each field adds "&name=value" to the cache-key text, so name=a and page=2
                    // give "&name=a&page=2". The value goes into the multipart body under
                    // @Multipart and into the form body otherwise, and must be a String.
                    fieldParams.append("&").append(pm.value()).append("=").append(args[i]);

                    if (multipart) {
                        multipartBuilder.addFormDataPart(pm.value(), (String) args[i]);
                    } else {
                        formBuilder.add(pm.value(), (String) args[i]);
                    }
                }

                // 存在文件参数（必须multipart）
                if (FileParam.class.equals(annotations[j].annotationType())) {
                    FileParam fp = (FileParam) annotations[j];

                    // The argument is a file path. Without @Multipart the annotation is ignored.
                    // The part is named by the annotation and carries the file's own name.
                    if (multipart) {
                        File file = new File((String) args[i]);
                        multipartBuilder.addFormDataPart(fp.value(), file.getName(), RequestBody.create(MultipartBody.FORM, file));
                    }
                }

                // 存在JsonBody参数
                if (Body.class.equals(annotations[j].annotationType())) {
                    jsonParamsObject = args[i];
                    cacheParamsObject = args[i];

                    // Signing replaces the object with a string map that includes nonceStr and
                    // sign. The body uses that map, and the cache key below uses the unsigned object.
                    if (signed) {
                        jsonParamsObject = signParams(jsonParamsObject);
                    }

                    LogUtils.info("api: param", new Gson().toJson(jsonParamsObject));
                    // The body is the JSON of the signed map under @Sign, or of the argument
                    // otherwise; a later @Body argument replaces an earlier one.
                    jsonBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(jsonParamsObject));
                    hasJsonBody = true;
                }

                // 请求路径变量处理
                if (Path.class.equals(annotations[j].annotationType())) {
                    // Every "{name}" in both url and pathTemplate is replaced by the argument's
                    // string form, so "/user/{id}" with id 7 gives "/user/7"; a null argument
                    // becomes "null".
                    Path pc = (Path) annotations[j];
                    // url
                    url = url.replace("{" + pc.value() + "}", "" + args[i]);
                    // template
                    pathTemplate = pathTemplate.replace("{" + pc.value() + "}", "" + args[i]);
                }

                // query方法变量处理
                if (Query.class.equals(annotations[j].annotationType())) {
                    Query query = (Query) annotations[j];

                    // Values are URI-encoded, and the separator depends on whether url already has
                    // '?': "/list" with page=2 and then size=10 gives "/list?page=2&size=10".
                    // urlBuilder is empty at this point, so it adds nothing.
                    if (url.contains("?")) {
                        url = url + urlBuilder + "&" + query.value() + "=" + Uri.encode(String.valueOf(args[i]));
                    } else {
                        url = url + urlBuilder + "?" + query.value() + "=" + Uri.encode(String.valueOf(args[i]));
                    }
                }
            }
        }

        // init cache key
        if (cacheEnabled) {
            // The key text is the URL after path and query substitution, then the unsigned body
            // JSON, then the field pairs, such as "/user/7&name=a", and it is then digested.
            // Leaving the signed body out keeps the changing nonce and sign from altering the key.
            cacheKey = url;
            if (hasJsonBody) cacheKey += new Gson().toJson(cacheParamsObject);// path参数，json对象格式
            cacheKey += fieldParams;
            cacheKey = DigestUtil.digest(cacheKey);
        }
    }

    // 签名参数
    private Object signParams(Object paramObject) {
        try {
            // Round-trips the object through JSON into a string map; if that conversion throws,
            // the catch returns the original object unsigned.
            Map<String, String> params = new Gson().fromJson(new Gson().toJson(paramObject), new TypeToken<HashMap<String, String>>() {
            }.getType());

            // A fresh time-based nonce is added, and any caller-supplied sign is removed so that
            // it never becomes part of the signed input.
            params.put("nonceStr", DateUtils.formatTime(System.currentTimeMillis()));
            params.remove("sign");

            // Only values are signed, not keys, and null values are skipped.
            List<String> paramValues = new ArrayList<>();

            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    paramValues.add(entry.getValue());
                }
            }

            // A fixed key string joins the values before sorting.
            paramValues.add("YOUR_SIGN_SECRET"); // 签名密钥

            // Natural String order, so "10" sorts before "2" and uppercase letters sort before
            // lowercase.
            Collections.sort(paramValues); // 排序

            StringBuilder paramBuilder = new StringBuilder();
            for (String item : paramValues) paramBuilder.append(item);

            // The sorted values are concatenated, digested and upper-cased, and the result is
            // stored under "sign" in the returned map.
            params.put("sign", DigestUtil.digest(paramBuilder.toString()).toUpperCase()); // 加密字符转大写

            return params;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when conversion or signing throws.
        return paramObject;
    }

    // 解析方法注解
    private void parseMethodAnnotations() {
        // Each verb annotation overwrites httpMethod, url and pathTemplate, so if several are
        // present, the last one returned by getAnnotations wins.
        for (int i = 0; i < methodAnnotations.length; i++) {
            // Post注解
            if (methodAnnotations[i].annotationType().equals(POST.class)) {
                httpMethod = HttpMethod.POST;
                POST post = (POST) methodAnnotations[i];
                url = post.value();
                pathTemplate = post.value();
            }

            // Put注解
            if (methodAnnotations[i].annotationType().equals(PUT.class)) {
                httpMethod = HttpMethod.PUT;
                PUT put = (PUT) methodAnnotations[i];
                url = put.value();
                pathTemplate = put.value();
            }

            // Delete注解
            if (methodAnnotations[i].annotationType().equals(DELETE.class)) {
                httpMethod = HttpMethod.DELETE;
                DELETE delete = (DELETE) methodAnnotations[i];
                url = delete.value();
                pathTemplate = delete.value();
            }

            // Get注解
            if (methodAnnotations[i].annotationType().equals(GET.class)) {
                httpMethod = HttpMethod.GET;
                GET get = (GET) methodAnnotations[i];
                url = get.value();
                pathTemplate = get.value();
            }

            // Multipart注解
            if (Multipart.class.equals(methodAnnotations[i].annotationType())) {
                multipart = true;
            }

            // sign parameters
            if (Sign.class.equals(methodAnnotations[i].annotationType())) {
                signed = true;
            }

            // cache policy
            if (Cache.class.equals(methodAnnotations[i].annotationType())) {
                Cache cache = (Cache) methodAnnotations[i];
                cacheEnabled = true;
                cacheMaxAge = cache.maxAge();
                // The policy string must exactly match a constant name (OutlineFirst, OnlineFirst
                // or Both), or valueOf throws IllegalArgumentException.
                cachePolicy = CachePolicy.valueOf(cache.policy());
            }
        }
    }

    // 执行请求
    public void execute(final Context httpContext) {
        // A new client is built for each call, with a 10 s connect timeout and 30 s read and write
        // timeouts.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();

        // 创建请求
        Request.Builder request = new Request.Builder();
        try {
            // A malformed or missing URL is reported through deliverError with code -1, and
            // nothing is sent.
            request.url(urlBuilder.toString());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            deliverError("-1", "service url error " + urlBuilder);
            return;
        } catch (NullPointerException e) {
            deliverError("-1", "service url error " + urlBuilder);
            return;
        }

        request.headers(headers.build());

        // 处理POST Method的请求数据类型
        if (httpMethod.equals(HttpMethod.POST)) {
            // httpMethod must be set by a verb annotation. GET matches none of these branches and
            // is sent without a body. Otherwise the body is multipart, JSON or form, in that
            // order, and multipart together with JSON throws.
            if (multipart && hasJsonBody) throw new RuntimeException("Multipart和JsonEntity注解不可同时存在");

            if (multipart) {
                request.post(multipartBuilder.build());
            } else if (hasJsonBody) {
                request.post(jsonBody);
            } else {
                request.post(formBuilder.build());
            }
        }

        // 处理PUT Method的请求数据类型
        if (httpMethod.equals(HttpMethod.PUT)) {
            if (multipart && hasJsonBody) throw new RuntimeException("Multipart和JsonEntity注解不可同时存在");

            if (multipart) {
                request.put(multipartBuilder.build());
            } else if (hasJsonBody) {
                request.put(jsonBody);
            } else {
                request.put(formBuilder.build());
            }
        }

        // 处理DELETE Method的请求数据类型
        if (httpMethod.equals(HttpMethod.DELETE)) {
            if (multipart && hasJsonBody) throw new RuntimeException("Multipart和JsonEntity注解不可同时存在");

            if (multipart) {
                request.delete(multipartBuilder.build());
            } else if (hasJsonBody) {
                request.delete(jsonBody);
            } else {
                request.delete(formBuilder.build());
            }
        }

        // 获取缓存
        if (cacheEnabled && (cachePolicy.equals(CachePolicy.Both) || cachePolicy.equals(CachePolicy.OutlineFirst))) {
            // Only OutlineFirst and Both read the cache before sending; OnlineFirst reads it only
            // after a failed call.
            CacheEntry entry = cache.get(cacheKey);

            if (entry.getData() != null && entry.getData().length() > 0) {
                // Age in whole seconds: an entry written 90500 ms ago gives 90, which is fresh for
                // maxAge 120 but not for maxAge 60.
                long timeout = (System.currentTimeMillis() - entry.getTimestamp()) / 1000;

                // 缓存未过期，直接使用缓存
                if (cachePolicy.equals(CachePolicy.OutlineFirst) && timeout < cacheMaxAge) {
                    // A fresh entry under OutlineFirst is delivered as onCache, onFinish is
                    // posted, and no request is sent.
                    deliverResult(httpContext, entry.getData(), true);

                    // 直接触发回调场景
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFinish();
                        }
                    });

                    return;
                } else {// 第一次进入双重通知场景
                    // Reached for Both and for expired OutlineFirst entries: the cached text goes
                    // to onCache and the request still runs.
                    deliverResult(httpContext, entry.getData(), true);
                }
            }
        }

        // 创建请求
        Request requestBody = request.build();
        // Subclasses see the built request before it is sent; canceled is checked after this hook.
        onRequestBuilt(requestBody); // before execute

        if (canceled) return;

        // http请求回调
        try {
            // Both callbacks below run on OkHttp's thread and reach the UI only through
            // mainHandler.
            call = client.newCall(requestBody);

            Callback responseCallback = new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Posts code 400 to onError and to the callback, then onFinish. If a cached
                    // value exists, it is then passed to deliverCache, which by default posts it
                    // as onSuccess followed by another onFinish.
                    if (canceled) return;

                    e.printStackTrace();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onError("" + ResultCode.HTTP_UNDEFINE.value(), ResultCode.HTTP_UNDEFINE.desc());
                            callback.onError("" + ResultCode.HTTP_UNDEFINE.value(), ResultCode.HTTP_UNDEFINE.desc());
                            callback.onFinish(); // 直接触发回调场景
                        }
                    });

                    // 请求失败时返回缓存
                    String result = cache.get(cacheKey).getData();
                    if (result != null && result.length() > 0) {
                        deliverCache(httpContext, result);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (canceled) return;

                    // An OkHttp body can be read only once, so it is kept as a string for both
                    // caching and delivery.
                    String result = response.body().string();

                    if (ApiRequest.this.callback == null) {
                        throw new RuntimeException("没有定义回调Callback");
                    }

                    // 处理成功缓存
                    if (response.code() == ResultCode.HTTP_OK.value()) {
                        // Only 200 responses are cached, and only when @Cache is present; the
                        // write completes later on DiskCache's writer thread.
                        if (cacheEnabled) {
                            cache.put(cacheKey, new CacheEntry(System.currentTimeMillis(), result));
                        }

                        deliverCache(httpContext, result);
                    } else if (response.code() == ResultCode.HTTP_SERVER_UPGRADE.value()) {
                        // A 204 is delivered as fixed JSON-like text instead of the body.
                        deliverCache(httpContext, "{'code':204}");
                    } else {
                        // Any other status goes to deliverError with the numeric code and the
                        // reason phrase.
                        deliverError(response.code() + "", response.message());
                    }
                }
            };

            // 开始HTTP请求
            call.enqueue(responseCallback);
        } catch (Exception se) {
            se.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    // 回调错误信息
    protected void deliverError(final String code, final String message) {
        // Both calls run on the main thread, onError before onFinish.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.info(TAG, "code -> " + code + " msg -> " + message);
                ApiRequest.this.callback.onError(code, message);
                ApiRequest.this.callback.onFinish(); // 直接触发回调场景
            }
        });
    }

    // 处理异步返回结果
    protected void deliverCacheAsync(final Context httpContext, final String result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Delivers text as onSuccess (isCache false). deliverResult posts its own
                // callback, so the onFinish below runs before onSuccess.
                deliverResult(httpContext, result, false);
                callback.onFinish(); // 直接触发回调场景
            }
        });
    }

    // 处理返回结果
    private void deliverResult(final Context httpContext, final String result, final boolean isCache) {
        // Drops the result when the context is null or is an Activity that is destroyed or
        // finishing.
        if (httpContext != null) {
            if (httpContext instanceof Activity) {
                if (((Activity) httpContext).isDestroyed()) {
                    LogUtils.info(TAG, "api context is finish or destroyed");
                    return;
                } else if (((Activity) httpContext).isFinishing()) {
                    LogUtils.info(TAG, "api context is finish or destroyed");
                    return;
                }
            }
        } else {
            LogUtils.info(TAG, "api context is finish or destroyed");
            return;
        }

        if (canceled) return;

        // A parameter typed RestCallback<User> gives User.
        final Type type = resolveCallbackType(method);

        // 解析为字符串
        if (type.equals(String.class)) {
            // String callbacks get the raw text. For other types, Gson parses on the calling
            // thread and the parsed object is posted.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isCache) {
                        callback.onCache(result);
                    } else {
                        callback.onSuccess(result);
                    }
                }
            });
        } else {// 解析为其他类型
            try {
                final Object response = new Gson().fromJson(result, type);

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isCache) {
                            callback.onCache(response);
                        } else {
                            callback.onSuccess(response);
                        }
                    }
                });
            } catch (JsonSyntaxException e) {
                // A parse failure is reported through onError with code 401; this path posts no
                // onFinish.
                e.printStackTrace();

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(ResultCode.HTTP_JSON_ERROR.value() + "", ResultCode.HTTP_JSON_ERROR.desc());
                    }
                });
            }
        }
    }

    // 解析请求泛型类型
    private Type resolveCallbackType(Method method) {
        if (!canceled) {
            // Scans the parameters in order and uses the first one whose raw type is RestCallback,
            // which must have exactly one type argument. A raw, unparameterized RestCallback is
            // not matched, so that case ends in the missing-callback exception.
            for (Type aType : method.getGenericParameterTypes()) {
                if (aType instanceof ParameterizedType) {
                    ParameterizedType pType = (ParameterizedType) aType;
                    if (pType.getRawType().equals(RestCallback.class)) {
                        Type[] callbackParamsType = pType.getActualTypeArguments();
                        if (callbackParamsType.length > 1 || callbackParamsType.length == 0)
                            throw new RuntimeException("Callback类中需要设置一个解析指向类");

                        LogUtils.debug(TAG, "参数泛型类型" + callbackParamsType[0]);

                        return callbackParamsType[0];
                    }
                }
            }

            throw new RuntimeException(method.getName() + "方法中没有定义Callback参数类");
        }

        // Returns null only when canceled; deliverResult returns before calling this in that
        // state.
        return null;
    }

    //-------------------------------  通用方法  -------------------------------

    // 添加请求头部参数
    protected void addHeader(String key, String value) {
        // Usable from configure onward, since headers is created before configure and built in
        // execute.
        headers.add(key, value);
    }

}
