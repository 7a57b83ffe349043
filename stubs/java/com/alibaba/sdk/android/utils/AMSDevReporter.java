// Stand-in for the Alibaba Cloud device-active reporter used by the Sophix hot-fix SDK (not served here):
// there is no report service here, so a report is only logged.
package com.alibaba.sdk.android.utils;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AMSDevReporter {
    private static final String TAG = "AMSDevReporter";

    public enum AMSSdkTypeEnum {
        AMS_HOTFIX
    }

    public enum AMSSdkExtInfoKeyEnum {
        AMS_EXTINFO_KEY_VERSION
    }

    public static void reportDeviceActive(Context context, AMSSdkTypeEnum sdkType, Map<String, Object> extInfo) {
        Log.i(TAG, "device active for " + sdkType + " " + extInfo + ", not sent (no report service here)");
    }
}
