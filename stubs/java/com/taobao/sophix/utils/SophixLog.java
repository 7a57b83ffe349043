// Stand-in for the Sophix hot-fix SDK's log (com.taobao.sophix, not served here): writes to the Android log.
package com.taobao.sophix.utils;

import android.util.Log;

public class SophixLog {
    public static void i(String tag, String msg) {
        Log.i("Sophix." + tag, msg);
    }
}
