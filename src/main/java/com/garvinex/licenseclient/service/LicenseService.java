/*
 * Checks the locally stored authorization through LicenseKeyUtil and also runs a server flow that
 * logs in, queries the key info, requests an authorization and logs out. Public calls store the
 * key, credentials and listener in fields and hand the work to a small thread pool. HttpUtil.post
 * reports back through onSuccess or onFailure, which run on the pool again and choose the next
 * step by matching the reply URL against the current URL fields. The login token, the license key
 * and the two server listeners are shared across these steps and threads. Once the key-info step
 * has a reply, the flow ends in logout, right away or after the apply reply, and logout drops both
 * listeners and the token.
 */
package com.garvinex.licenseclient.service;

import android.util.Base64;
import android.util.Log;

import com.garvinex.licenseclient.api.ApplyAuthorizationListener;
import com.garvinex.licenseclient.api.CheckAuthorizationListener;
import com.garvinex.licenseclient.api.LicenseKeyInfoListener;
import com.garvinex.licenseclient.jni.LicenseKeyUtil;
import com.garvinex.licenseclient.pojo.LicenseInfo;
import com.garvinex.licenseclient.pojo.LicenseMsgCode;
import com.garvinex.licenseclient.util.HttpUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  数据服务层
 * 
 */
public class LicenseService implements HttpResponseCallback {
    /**
     * Set by either login overload and sent as lk in the login, key-info and logout bodies.
     */
    private String licenseKey;
    /**
     * The user name and password are only read when postLogin builds the login body.
     */
    private String userName;
    private String password;
    /**
     * Null or empty means not logged in. It is set from the login reply's msg field and cleared by
     * logout and by the logout reply; volatile because pool threads and the caller's thread both
     * read and write it.
     */
    private volatile String token;

    private CheckAuthorizationListener checkListener;
    /**
     * Listener for the key-info flow; when set, the key-info reply is handed to it and no
     * authorization is requested. Failure paths and logout set it to null, after which no further
     * callback reaches it.
     */
    private LicenseKeyInfoListener keyInfoListener;
    /**
     * Listener for the full apply flow; each login overload fills only its own listener field and
     * leaves the other one as it was.
     */
    private ApplyAuthorizationListener applyListener;

    /**
     * Bounded pool shared by the local check, login posting and the handling of every HTTP reply.
     */
    private ThreadPoolExecutor executor;

    /**
     * These URLs are public and reassigned by setBaseUrl; onSuccess and onFailure compare reply
     * URLs against their current values, so a reply for a URL that changed while in flight matches
     * no branch and is dropped.
     */
    public String logoutUrl = "http://license.example/authorization/logout";
    public String loginUrl = "http://license.example/authorization/login";
    public String authInfoUrl = "http://license.example/authorization/getAuthorizationInfo";
    public String applyUrl = "http://license.example/authorization/getAuthorization";
    public String deleteUrl = "http://license.example/authorization/deleteAuthorization";

    private String baseUrl = "http://license.example";

    /**
     * Rebuilds all five endpoint URLs by appending fixed paths to the base as given, so a base
     * ending in a slash yields a double slash.
     */
    public void setBaseUrl(String url) {
        this.baseUrl = url;
        this.loginUrl = baseUrl + "/authorization/login";
        this.logoutUrl = baseUrl + "/authorization/logout";
        this.authInfoUrl = baseUrl + "/authorization/getAuthorizationInfo";
        this.applyUrl = baseUrl + "/authorization/getAuthorization";
        this.deleteUrl = baseUrl + "/authorization/deleteAuthorization";

    }

    public String getBaseUrl() {
        // The fallback to the built-in default applies only to this read; the endpoint fields keep
        // whatever setBaseUrl built.
        if (this.baseUrl== null|| "".equals(this.baseUrl)){
            return "http://license.example";
        }
        return this.baseUrl;
    }

    /**
     * 构造函数
     */
    public LicenseService() {

        // Two core threads, at most four threads, extra idle threads end after one second, and a
        // queue of ten tasks; under the default abort policy, execute throws
        // RejectedExecutionException for a further task once four threads are busy and ten tasks
        // wait.
        executor = new ThreadPoolExecutor(2, 4, 1, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(10));
    }

    /**
     * 本机获得授权文件检测， 用于用户需要了解目前机器授权情况后，再决定是否执行登陆申请授权文件
     * @param listener 检测结果监听器
     */
    public void checkAuthorization(final CheckAuthorizationListener listener){
        this.checkListener = listener;
        Runnable r = new Runnable() {
            @Override
            public void run() {

                // Runs the native check on a pool thread; null means no local authorization,
                // otherwise the dates of the result decide between outdated and valid.
                LicenseInfo licenseInfo = LicenseKeyUtil.checkAuth();
                if (licenseInfo == null) {
                    Log.i("LicenseKeyService2", "本机未授权");
                    if (listener !=null){
                        // All three outcomes, even a missing authorization, arrive through
                        // onSuccess and are told apart by the code; the dates are null only in
                        // this case.
                        listener.onSuccess(LicenseMsgCode.LICENSE_INFO_NO_AUTHORIZATION.getCode(),
                                "本机未获得授权",null,null);
                    }
                } else {
                    Log.i("LicenseKeyService2", licenseInfo.toString());
                    if (listener != null) {
                        if (licenseInfo.isOutDate()) {
                            listener.onSuccess(LicenseMsgCode.LICENSE_INFO_OUTDATE_AUTHORIZATION.getCode(),
                                    "本机授权文件已过期", licenseInfo.getStartDate(), licenseInfo.getEndDate());
                        } else {
                            listener.onSuccess(LicenseMsgCode.LICENSE_INFO_NORMAL_AUTHORIZATION.getCode(),
                                    "本机授权文件有效", licenseInfo.getStartDate(), licenseInfo.getEndDate());
                        }
                    }
                }
            }
        };
        executor.execute(r);
    }

    /**
     * 登出服务器
     */
    public void logout() {
        // With no token there is no session to end, so pending listeners get a token-lost failure
        // and are dropped, and no request is sent.
        if (token == null || "".equals(token)) {
            if (applyListener != null) {
                applyListener.onFailure(LicenseMsgCode.LICENSE_ERROR_PARAM_TOKEN_LOST.getCode(),
                        "退出服务器，token令牌为空");
                applyListener = null;
            }
            if (keyInfoListener != null) {
                keyInfoListener.onFailure(LicenseMsgCode.LICENSE_ERROR_PARAM_TOKEN_LOST.getCode(),
                        "退出服务器，token令牌为空");
                keyInfoListener = null;
            }
        } else {
            JSONObject jGetlog = new JSONObject();
            try {
                jGetlog.put("lk", this.licenseKey);
                jGetlog.put("tn", this.token);
            } catch (JSONException e) {

                // If the body cannot be built, the token is still cleared, so the service counts
                // as logged out although the server was not told.
                Log.e("logout", e.getMessage());
                if (applyListener != null) {
                    applyListener.onFailure(LicenseMsgCode.LICENSE_ERROR_FAIL_GENERATE_DATA.getCode(),
                            LicenseMsgCode.LICENSE_ERROR_FAIL_GENERATE_DATA.getMsg());
                    applyListener = null;
                }

                if (keyInfoListener != null) {
                    keyInfoListener.onFailure(LicenseMsgCode.LICENSE_ERROR_FAIL_GENERATE_DATA.getCode(),
                            LicenseMsgCode.LICENSE_ERROR_FAIL_GENERATE_DATA.getMsg());
                    keyInfoListener = null;
                }
                this.token = "";
                return;
            }
            String data = jGetlog.toString();
            // Listeners and token are cleared before posting, so the logout reply, which only
            // handleLogoutResponse sees, never reaches a listener.
            applyListener = null;
            keyInfoListener = null;
            this.token = "";
            HttpUtil.post(logoutUrl, data, this);
            Log.i("LicenseKeyService2", "退出服务器!");

        }
    }

    /**
     * 远程服务器登陆申请
     */
    private void postLogin() {
        // The task reads licenseKey, userName and password when it runs, not when it is queued, so
        // a second login call before then changes what this request sends.
        Runnable r = new Runnable() {

            @Override
            public void run() {
                JSONObject jobj = new JSONObject();
                try {
                    jobj.put("lk", licenseKey);
                    jobj.put("user", userName);
                    jobj.put("pwd", password);
                } catch (JSONException e) {

                    Log.e("login", e.getMessage());
                    if (applyListener != null) {
                        applyListener.onFailure(LicenseMsgCode.LICENSE_ERROR_FAIL_GENERATE_DATA.getCode(),
                                LicenseMsgCode.LICENSE_ERROR_FAIL_GENERATE_DATA.getMsg());
                        applyListener = null;
                    }

                    if (keyInfoListener != null) {
                        keyInfoListener.onFailure(LicenseMsgCode.LICENSE_ERROR_FAIL_GENERATE_DATA.getCode(),
                                LicenseMsgCode.LICENSE_ERROR_FAIL_GENERATE_DATA.getMsg());
                        keyInfoListener = null;
                    }
                    return;
                }
                String data = jobj.toString();
                // Passes the service itself as the callback, so the reply comes back through
                // onSuccess or onFailure with loginUrl.
                HttpUtil.post(loginUrl, data, LicenseService.this);
            }
        };
        executor.execute(r);
    }

    /**
     * 执行登陆服务器请求，并获得license key信息
     * @param licenseKey 授权Key
     * @param user 用户名
     * @param password 密码
     * @param listener  返回结果监听器
     */
    public void login(String licenseKey, String user, String password, LicenseKeyInfoListener listener){
        // The two overloads differ only in which listener field they fill; Java picks one by the
        // listener's type, so a null argument needs a cast.
        this.licenseKey = licenseKey;
        this.userName = user;
        this.password = password;
        keyInfoListener = listener;
        postLogin();
    }

    /**
     * 执行登陆服务器请求，并获得授权后执行监听器回调
     * @param licenseKey 授权Key
     * @param user 用户名
     * @param password 密码
     * @param listener 返回结果监听器
     */
    public void login(String licenseKey, String user, String password, ApplyAuthorizationListener listener) {
        // Filling applyListener instead of keyInfoListener makes the key-info step go on to
        // request an authorization.
        this.licenseKey = licenseKey;
        this.userName = user;
        this.password = password;
        applyListener = listener;
        postLogin();
    }

    /**
     * 远程服务器申请授权信息
     * @param licenseKey 授权Key
     * @return 申请成功标志位
     */
    private boolean applyAuthorization(String licenseKey) {
        // The license key, then the token, then the machine code from the native layer are checked
        // in that order. The first one missing is reported to applyListener with its own code, and
        // the method returns false, which makes onSuccess log out.
        if (licenseKey == null || "".equals(licenseKey)) {
            if (applyListener != null) {
                applyListener.onFailure(LicenseMsgCode.LICENSE_ERROR_PARAM_LICENSE_KEY_LOST.getCode(),
                        "请求参数license key为空!");
            }
            return false;
        }
        if (token == null || "".equals(token)) {
            if (applyListener != null) {
                applyListener.onFailure(LicenseMsgCode.LICENSE_ERROR_PARAM_TOKEN_LOST.getCode(),
                        "token令牌不存在，未登陆服务器!");
            }
            return false;
        }

        // getAuth supplies the value sent as machineCode; an empty result is reported with the
        // file-creation error code.
        String machineCodeMd5 = LicenseKeyUtil.getAuth();
        if (machineCodeMd5 == null || "".equals(machineCodeMd5)) {
            if (applyListener != null) {
                applyListener.onFailure(LicenseMsgCode.LICENSE_ERROR_CREATE_FILE.getCode(),
                        "获取信息1为空");
            }
            return false;
        }
        String machineCodeOriginal = "test";
        String data = buildApplyParam(licenseKey, machineCodeMd5, machineCodeOriginal);
        if (data == null) {
            applyListener.onFailure(LicenseMsgCode.LICENSE_ERROR_FAIL_GENERATE_DATA.getCode(),
                    LicenseMsgCode.LICENSE_ERROR_FAIL_GENERATE_DATA.getMsg());
            return false;
        }
        // true only means the request was posted; the outcome arrives later through the apply
        // branch of onSuccess or onFailure.
        HttpUtil.post(applyUrl, data, this);
        return true;
    }

    /**
     * 构建申请请求参数
     * @param licenseKey 授权Key
     * @param machineCodeMd5 机器码摘要
     * @param machineCodeOriginal 机器码原码
     * @return 申请请求参数
     */
    private String buildApplyParam(String licenseKey, String machineCodeMd5, String machineCodeOriginal) {
        // Body layout: lk and tn at the top level, with device type, machine code and original
        // machine code nested under p. Returns null only if a put throws.
        JSONObject jApply = new JSONObject();
        try {
            jApply.put("lk", licenseKey);
            jApply.put("tn", token);
            JSONObject jBody = new JSONObject();
            jBody.put("deviceType", 112);
            jBody.put("machineCode", machineCodeMd5);
            jBody.put("machineCodeOriginal", machineCodeOriginal);
            jApply.put("p", jBody);
        } catch (JSONException e) {

            Log.e("getApplyAuthParam", e.getMessage());
            return null;
        }
        return jApply.toString();
    }

    /**
     * url请求失败的处理
     * @param url 请求url
     * @param response 服务器error时response
     */
    @Override
    public void onFailure(final String url, final String response) {
        // Replies with an empty URL or an empty body stop here, so no listener hears of them.
        if (url == null || "".equals(url)) return;
        if (response == null || "".equals(response)) return;

        // The reply is handled on the pool rather than on the thread that delivered it.
        Runnable r = new Runnable() {

            @Override
            public void run() {
                if (url.equals(loginUrl)) {
                    handleLoginResponse(response, false);
                } else if (url.equals(authInfoUrl)) {
                    handleAuthInfoResponse(response, false);
                    // A failed key-info or apply request ends the session with logout once the
                    // listener has been told.
                    logout();
                } else if (url.equals(applyUrl)) {
                    handleApplyResponse(response, false);
                    logout();
                } else if (url.equals(deleteUrl)) {
                    handleDeleteResponse(response, false);
                } else if (url.equals(logoutUrl)) {
                    handleLogoutResponse(response, false);
                }
            }
        };
        executor.execute(r);
    }

    /**
     * url请求成功的处理
     * @param url 请求url
     * @param response 服务器response
     */
    @Override
    public void onSuccess(final String url, final String response) {
        if (url == null || "".equals(url)) return;
        if (response == null || "".equals(response)) return;

        Runnable r = new Runnable() {

            @Override
            public void run() {
                if (url.equals(loginUrl)) {
                    handleLoginResponse(response, true);
                } else if (url.equals(authInfoUrl)) {
                    // handleAuthInfoResponse returns true only when it has posted an apply
                    // request. Any other outcome, a delivered key-info result included, ends the
                    // session here, while the apply path logs out after its own reply.
                    if (!handleAuthInfoResponse(response, true)) {
                        logout();
                    }
                } else if (url.equals(applyUrl)) {
                    // Logout follows every apply reply, whether the authorization was stored or
                    // not.
                    handleApplyResponse(response, true);
                    logout();
                } else if (url.equals(deleteUrl)) {
                    handleDeleteResponse(response, true);
                } else if (url.equals(logoutUrl)) {
                    handleLogoutResponse(response, true);
                }
            }
        };
        executor.execute(r);
    }

    /**
     * 登陆服务器返回信息处理
     * @param response 服务器response
     * @param bSuccess 服务器登陆请求的成功标志位
     */
    private void handleLoginResponse(String response, boolean bSuccess) {
        JSONObject j = null;
        // 响应错误的处理
        if (!bSuccess) {
            // A transport failure is passed on with the raw response appended, and both listeners
            // are cleared so that later replies reach neither.
            if (applyListener != null) {
                applyListener.onFailure(LicenseMsgCode.LICENSE_ERROR_NETWORK.getCode(),
                        LicenseMsgCode.LICENSE_ERROR_NETWORK.getMsg() + response);
                applyListener = null;
            }
            if (keyInfoListener != null) {
                keyInfoListener.onFailure(LicenseMsgCode.LICENSE_ERROR_NETWORK.getCode(),
                        LicenseMsgCode.LICENSE_ERROR_NETWORK.getMsg() + response);
                keyInfoListener = null;
            }
            Log.e("LicenseKeyService2", LicenseMsgCode.LICENSE_ERROR_NETWORK.getMsg() + response);
            return;
        }

        // 响应成功的处理
        try {
            j = new JSONObject(response);
            // The server reports an error as a nonzero code with the reason in msg; with code 0,
            // msg holds the token instead.
            if (j.getInt("code") != 0) {
                if (applyListener != null) {
                    applyListener.onFailure(LicenseMsgCode.LICENSE_ERROR_LOGIN_SERVER.getCode(),
                            "连接服务器失败: " + j.get("msg"));
                    applyListener = null;
                }
                if (keyInfoListener != null) {
                    keyInfoListener.onFailure(LicenseMsgCode.LICENSE_ERROR_LOGIN_SERVER.getCode(),
                            "连接服务器失败: " + j.get("msg"));
                    keyInfoListener = null;
                }
                return;
            }
            // getString throws if msg is absent, which sends control to the JSONException branch;
            // the check below covers a msg that is present but empty.
            this.token = j.getString("msg");
            if (this.token == null || "".equals(this.token)) {
                if (applyListener != null) {
                    applyListener.onFailure(LicenseMsgCode.LICENSE_ERROR_PARAM_TOKEN_LOST.getCode(),
                            "token令牌不存在，登陆服务器失败!");
                    applyListener = null;
                }
                if (keyInfoListener != null) {
                    keyInfoListener.onFailure(LicenseMsgCode.LICENSE_ERROR_PARAM_TOKEN_LOST.getCode(),
                            "token令牌不存在，登陆服务器失败!");
                    keyInfoListener = null;
                }
                return;
            }

            // Login succeeded, so the key info is queried next with the key and the new token; the
            // reply returns through the authInfoUrl branch.
            JSONObject jAuthInfo = new JSONObject();
            jAuthInfo.put("lk", this.licenseKey);
            jAuthInfo.put("tn", this.token);
            String data = jAuthInfo.toString();
            HttpUtil.post(authInfoUrl, data, this);
        } catch (JSONException e) {
            if (applyListener != null) {
                applyListener.onFailure(LicenseMsgCode.LICENSE_ERROR_PARSE_RESPONSE_DATA.getCode(),
                        "处理登录响应数据: " + response + "失败: " + e.getMessage());
                applyListener = null;
            }
            if (keyInfoListener != null) {
                keyInfoListener.onFailure(LicenseMsgCode.LICENSE_ERROR_PARSE_RESPONSE_DATA.getCode(),
                        "处理登录响应数据: " + response + "失败: " + e.getMessage());
                keyInfoListener = null;
            }
            Log.e("LicenseKeyService2", "处理登录响应数据: " + response + "失败: " + e.getMessage());
            return;
        }
    }

    /**
     * 检测Key信息阶段返回信息处理
     * @param response 服务器response
     * @param bSuccess 服务器登陆请求的成功标志位
     * @return 服务器登陆请求的成功标志位
     */
    private boolean handleAuthInfoResponse(String response, boolean bSuccess) {
        JSONObject j = null;
        // Unlike the login handler, failures here leave the listeners set; the logout that the
        // caller runs afterwards clears them.
        if (!bSuccess) {
            if (applyListener != null) {
                applyListener.onFailure(LicenseMsgCode.LICENSE_ERROR_NETWORK.getCode(),
                        LicenseMsgCode.LICENSE_ERROR_NETWORK.getMsg() + response);
            }
            if (keyInfoListener != null) {
                keyInfoListener.onFailure(LicenseMsgCode.LICENSE_ERROR_NETWORK.getCode(),
                        LicenseMsgCode.LICENSE_ERROR_NETWORK.getMsg() + response);
            }
            Log.e("LicenseKeyService2", LicenseMsgCode.LICENSE_ERROR_NETWORK.getMsg() + response);
            return false;
        }

        String deadline = null;
        try {
            j = new JSONObject(response);
            if (j.getInt("code") != 0) {
                if (applyListener != null) {
                    applyListener.onFailure(LicenseMsgCode.LICENSE_ERROR_AUTHORIZATION_INFO_LOST.getCode(),
                            "获取License Key信息失败: " + j.get("msg"));
                }
                if (keyInfoListener != null) {
                    keyInfoListener.onFailure(LicenseMsgCode.LICENSE_ERROR_AUTHORIZATION_INFO_LOST.getCode(),
                            "获取License Key信息失败: " + j.get("msg"));
                }
                return false;
            }

            // msg holds a JSON object encoded as a string, so it is parsed a second time.
            JSONObject jMsg = new JSONObject(j.getString("msg"));
            // If a key-info listener is set, the flow stops here even when applyListener is also
            // set. The listener gets the parsed object as text, and false makes the caller log out
            // without an authorization request.
            if (keyInfoListener != null) {
                keyInfoListener.onSuccess(LicenseMsgCode.NO_ERROR.getCode(),jMsg.toString());
                return false;
            }

            // The key for the apply request comes from the server reply, not from the field set by
            // login.
            String licenseKey = jMsg.getString("licenseKey");
            int left = jMsg.getInt("deviceLeftCount");
            deadline = jMsg.getString("deadline");

            // The deadline must match yyyy-MM-dd HH:mm:ss and is read in the device's default time
            // zone. A deadline equal to the current instant is not before it and passes.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date deadLine = format.parse(deadline);
            Date now = Calendar.getInstance().getTime();
            if (deadLine.before(now)) {
                if (applyListener != null) {
                    applyListener.onFailure(LicenseMsgCode.LICENSE_ERROR_OUTDATE.getCode(),
                            LicenseMsgCode.LICENSE_ERROR_OUTDATE.getMsg());
                }
                return false;
            }

            // At least one device slot must be left: a count of 1 passes, while 0 or a negative
            // count fails.
            if (left < 1) {
                if (applyListener != null) {
                    applyListener.onFailure(LicenseMsgCode.LICENSE_ERROR_LEFT_COUNT_ZERO.getCode(),
                            LicenseMsgCode.LICENSE_ERROR_LEFT_COUNT_ZERO.getMsg());
                }
                return false;
            }

            // On success this returns true with the apply request in flight.
            if (!applyAuthorization(licenseKey)) {
                return false;
            }
        } catch (JSONException e) {
            applyListener.onFailure(LicenseMsgCode.LICENSE_ERROR_PARSE_RESPONSE_DATA.getCode(),
                    "处理状态响应数据: " + response + "失败: " + e.getMessage());
            return false;
        } catch (ParseException e) {
            applyListener.onFailure(LicenseMsgCode.LICENSE_ERROR_PARSE_RESPONSE_DATA.getCode(),
                    "转换截止时间: " + deadline + "失败: " + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * 服务器申请请求返回信息处理
     * @param response 服务器response
     * @param bSuccess 服务器登陆请求的成功标志位
     */
    private void handleApplyResponse(String response, boolean bSuccess) {
        // Only the apply listener is served here, because the key-info handler stops before an
        // apply request whenever a key-info listener is set.
        if (!bSuccess) {
            if (applyListener != null) {
                applyListener.onFailure(LicenseMsgCode.LICENSE_ERROR_NETWORK.getCode(),
                        LicenseMsgCode.LICENSE_ERROR_NETWORK.getMsg() + response);
            }
            Log.e("LicenseKeyService2", LicenseMsgCode.LICENSE_ERROR_NETWORK.getMsg() + response);
            return;
        }

        try {
            JSONObject j = new JSONObject(response);
            // There are two layers of status: the outer code for the request, then an inner code
            // in the msg object, which again is JSON held in a string.
            if (j.getInt("code") != 0) {
                if (applyListener != null) {
                    applyListener.onFailure(LicenseMsgCode.LICENSE_ERROR_AUTHORIZATION_SERVER.getCode(),
                            "申请授权文件失败: " + (String) j.get("msg"));
                }
                return;
            }
            JSONObject jBody = new JSONObject(j.getString("msg"));
            if (((Integer) jBody.get("code")).intValue() != 0) {
                if (applyListener != null) {
                    applyListener.onFailure(LicenseMsgCode.LICENSE_ERROR_AUTHORIZATION_SERVER.getCode(),
                            "申请授权文件失败: " + (String) jBody.get("msg"));
                }
                return;
            }

            String authBase64Str = (String) jBody.get("authorization");
            // The payload must be non-empty and the pre-compression size positive for the reply to
            // be accepted.
            int sizeBeforeCompress = ((Integer) jBody.get("authorizationBeforeCompressSize")).intValue();
            if (authBase64Str == null || "".equals(authBase64Str) || sizeBeforeCompress <= 0) {
                if (applyListener != null) {
                    applyListener.onFailure(LicenseMsgCode.LICENSE_ERROR_AUTHORIZATION_LOST.getCode(),
                            "申请授权文件失败,授权文件内容为空");
                }
                return;
            }

            // Decodes the Base64 payload and turns the bytes into a String with the platform
            // default charset; that string is what setAuth receives.
            String compressedContent = new String(Base64.decode(authBase64Str.getBytes(), Base64.DEFAULT));
            if ("".equals(compressedContent)) {
                if (applyListener != null) {
                    applyListener.onFailure(LicenseMsgCode.LICENSE_ERROR_AUTHORIZATION_LOST.getCode(),
                            "申请授权文件失败,解析授权文件内容为空");
                }
                return;
            }

            // setAuth returns 0 on success; any other value is reported to the listener with the
            // number appended.
            int writeResult = LicenseKeyUtil.setAuth(compressedContent);
            if (applyListener != null) {
                if (writeResult == 0) {
                    applyListener.onSuccess(LicenseMsgCode.NO_ERROR.getCode(),"成功生成本地授权文件");
                } else {
                    applyListener.onFailure(LicenseMsgCode.NO_ERROR.getCode(),"写入授权文件失败: " + writeResult);
                }
            }
        } catch (JSONException e) {
            Log.e("LicenseKeyService2", "处理申请授权响应数据: " + response + "失败: " + e.getMessage());
            if (applyListener != null) {
                applyListener.onFailure(LicenseMsgCode.LICENSE_ERROR_PARSE_RESPONSE_DATA.getCode(),
                        "处理申请授权响应数据失败: " + e.getMessage());
            }
        }
    }

    /**
     * 服务器退出请求返回信息处理
     * @param response 服务器response
     * @param bSuccess 服务器登陆请求的成功标志位
     */
    private void handleLogoutResponse(String response, boolean bSuccess) {
        // Clears the token whatever the reply says; logout already cleared it before posting.
        this.token = "";
    }

    /**
     * 服务器删除请求返回信息处理，目前不做任何处理
     * @param response 服务器response
     * @param bSuccess 服务器登陆请求的成功标志位
     */
    private void handleDeleteResponse(String response, boolean bSuccess) {

    }

}
