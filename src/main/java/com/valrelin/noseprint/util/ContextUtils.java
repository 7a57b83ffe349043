/*
 * Finds the Activity behind any Context, and finds the process's Application without being handed
 * a Context.
 */
package com.valrelin.noseprint.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public final class ContextUtils {
    private static Context application;

    private ContextUtils() {
    }

    public static Activity getActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            // Follows the chain of base contexts until an Activity appears. A Context that is
            // neither an Activity nor a wrapper yields null, and so does null.
            return getActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    // Looks up the application through the hidden ActivityThread API.
    @SuppressLint("PrivateApi")
    public static Context getApplication() {
        // Checked twice, the second time under the class lock, so the reflective lookup runs only
        // until it succeeds. If it throws, application stays null and the next call tries again.
        if (application == null) {
            synchronized (ContextUtils.class) {
                if (application == null) {
                    try {
                        Class<?> atClass = Class.forName("android.app.ActivityThread");
                        Object atInstance = atClass.getMethod("currentActivityThread").invoke(atClass);
                        application = (Context) atInstance.getClass().getMethod("getApplication").invoke(atInstance);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return application;
    }
}
