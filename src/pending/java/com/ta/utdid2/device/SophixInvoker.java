package com.ta.utdid2.device;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class SophixInvoker {

    private static final String TAG = "SophixInvoker";
    /**
     * Sends one map entry, a fixed version string under the version key's string form, then logs
     * that the device is active.
     */
    public static void invokeAlicloudReport(Application app) {
        Map<String, Object> alicloudMap = new HashMap<String,Object>();
        alicloudMap.put(com.alibaba.a.a.a.a_2.b_2.AMS_EXTINFO_KEY_VERSION.toString(), "3.2.17");
        com.alibaba.a.a.a.a_2.a(app, com.alibaba.a.a.a.a_2.c_2.AMS_HOTFIX, alicloudMap);
        com.taobao.sophix.e.e.a(TAG, "device is active.");
    }
}
