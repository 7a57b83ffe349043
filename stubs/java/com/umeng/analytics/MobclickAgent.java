// Stand-in for UMeng analytics (served as com.umeng.umsdk:common, but the real SDK uploads to UMeng's servers, which nothing here may contact): events and sign-ins go to the Android log only.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void onProfileSignIn(String userId) {
        Log.d(TAG, "sign-in " + userId);
    }
}
