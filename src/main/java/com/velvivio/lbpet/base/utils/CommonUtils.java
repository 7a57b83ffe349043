/*
 * Static helpers for app-wide checks and small system actions. The login and open-city tests read
 * the stored login user from LocalData and pass city lookups to OpenCityListDto. The other helpers
 * wrap Android services for the clipboard, connectivity, view intents and scanning.
 * isLoggedInInOpenCity builds on isLoggedIn, and both network checks go through activeNetwork.
 */
package com.velvivio.lbpet.base.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.mpaas.custom.CustomScanActivity;
import com.mpaas.custom.CustomScanManager;
import com.velvivio.lbpet.base.bean.MyScanResult;
import com.velvivio.lbpet.base.dto.OpenCityListDto;
import com.velvivio.lbpet.base.utils.localstore.LocalData;

/**
 * 通用工具：登录状态、开通城市、网络、剪贴板、防重复点击
 */
public class CommonUtils {

    /**
     * 有 token 即为已登录
     */
    public static boolean isLoggedIn() {
        // Only the token decides: a null or empty token counts as logged out, whatever the other
        // fields hold.
        return !TextUtils.isEmpty(LocalData.INSTANCE.getLoginUser().getToken());
    }

    /**
     * 已登录且所在城市已开通
     */
    public static boolean isLoggedInInOpenCity() {
        // && skips the city lookup when logged out; the city tested is the user's cityId, not
        // newCityId.
        return isLoggedIn() && OpenCityListDto.isOpenCity(LocalData.INSTANCE.getLoginUser().getCityId());
    }

    /**
     * 开通城市的配置，未开通为 null
     */
    public static OpenCityListDto getCity(int cityId) {
        return OpenCityListDto.getCityDto(cityId);
    }

    /**
     * 国标城市的配置，不是国标城市为 null
     */
    public static OpenCityListDto getStandardCity(int cityId) {
        return OpenCityListDto.getStandardCityDto(cityId);
    }

    /**
     * True exactly when getStandardCity finds a config for cityId.
     */
    public static boolean isStandardCityOpen(int cityId) {
        return getStandardCity(cityId) != null;
    }

    /**
     * 城市以 h5 方式（apiMod 1）开通
     */
    public static boolean isApiModCityOpen(int cityId) {
        return OpenCityListDto.getApiModCityDto(cityId, 1) != null;
    }

    /**
     * 防重复点击：view 设为 enabled，millis 毫秒后恢复为相反状态
     */
    public static void disableViewTemporarily(Context context, final View view, final boolean enabled, long millis) {
        // A null view is ignored; context is not read by this method.
        if (view == null) {
            return;
        }
        view.setEnabled(enabled);
        // Example: enabled false with millis 500 disables the view now and re-enables it 500 ms
        // later, through the view's message queue.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(!enabled);
            }
        }, millis);
    }

    public static void copyToClipboard(Context context, String text) {
        // If the clipboard service is unavailable, nothing is copied and no error is reported.
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Same test as isNetworkAvailable plus a type check, so a connected mobile network gives
        // false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 交给能打开该地址的应用（如回调 scheme），没有则什么也不做
     */
    public static void openUri(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as an Application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app can handle the uri, the trace is printed and the method returns
            // normally.
            e.printStackTrace();
        }
    }

    /**
     * 扫码：打开扫码页，扫到码后把内容交给 callback；取消时不回调
     */
    public static void startScan(Context context, final Function1<MyScanResult, Unit> callback) {
        CustomScanManager.getInstance().startScan(context, new CustomScanManager.ResultCallback() {
            @Override
            public void onResult(boolean success, Intent data) {
                // A failed scan or a missing result intent returns without calling callback; an
                // intent without the extra still yields a result whose content is null.
                if (!success || data == null) {
                    return;
                }
                MyScanResult result = new MyScanResult();
                result.setContent(data.getStringExtra(CustomScanActivity.EXTRA_SCAN_RESULT));
                callback.invoke(result);
            }
        });
    }

    /**
     * Null when the connectivity service is unavailable, which both callers read as no connection.
     */
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
