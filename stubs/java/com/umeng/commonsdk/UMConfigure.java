// Stand-in for UMeng analytics (served as com.umeng.umsdk:common, but the real SDK uploads to UMeng's servers, which nothing here may contact): initialising only records the app's key and channel and sets the SDK's context.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.stateless.UMSLEnvelopeBuild;

public class UMConfigure {
    private static final String TAG = "UMConfigure";
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        UMSLEnvelopeBuild.mContext = context.getApplicationContext();
        Log.i(TAG, "init " + appkey + " channel " + channel + " (statistics stay on the device)");
    }
}
