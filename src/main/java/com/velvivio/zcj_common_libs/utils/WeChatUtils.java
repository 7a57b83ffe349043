package com.velvivio.zcj_common_libs.utils;

import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 微信开放平台：应用 id 与客户端检查
 */
public class WeChatUtils {
    /**
     * 本应用在微信开放平台的 AppID（真实 id 不在源码中，这里是占位）
     */
    public static final String APP_ID = "wx0000000000000000";

    /**
     * 手机上装有微信（没有 api 时按未安装）
     */
    public static boolean isWXAppInstalled(IWXAPI api) {
        return api != null && api.isWXAppInstalled();
    }

    public static boolean isWeChatInstalled(IWXAPI api) {
        return isWXAppInstalled(api);
    }
}
