// Stand-in for the 7moor customer-service SDK's chat starter (com.m7.imkfsdk, not served here): there is no
// customer-service connection here, so starting a chat only tells the user it is unavailable.
package com.m7.imkfsdk;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

public class KfStartHelper {
    private static final String TAG = "KfStartHelper";

    private final Activity activity;

    public KfStartHelper(Activity activity) {
        this.activity = activity;
    }

    public void initSdkChat(String appKey, String userName, String userId) {
        Log.i(TAG, "chat asked for user " + userId + ", no customer service here");
        Toast.makeText(activity, "在线客服暂不可用", Toast.LENGTH_SHORT).show();
    }
}
