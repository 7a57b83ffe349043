/*
 * Reports device activation for the hotfix SDK type through AMSDevReporter. It attaches a fixed
 * SDK version string under the version ext-info key, then logs that the device is active.
 */
package com.ta.utdid2.device;

import android.app.Application;

import com.alibaba.sdk.android.utils.AMSDevReporter;
import com.taobao.sophix.utils.SophixLog;

import java.util.HashMap;
import java.util.Map;

public class SophixInvoker {

    private static final String TAG = "SophixInvoker";
    public static void invokeAlicloudReport(Application app) {
        Map<String, Object> alicloudMap = new HashMap<String,Object>();
        alicloudMap.put(AMSDevReporter.AMSSdkExtInfoKeyEnum.AMS_EXTINFO_KEY_VERSION.toString(), "3.2.17");
        AMSDevReporter.reportDeviceActive(app, AMSDevReporter.AMSSdkTypeEnum.AMS_HOTFIX, alicloudMap);
        SophixLog.i(TAG, "device is active.");
    }
}
