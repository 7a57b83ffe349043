/*
 * Turns an activity translucent by calling hidden Activity methods through reflection, choosing
 * the call form by platform version. SwipeBackHelper's listener calls it on each swipe state
 * change.
 */
package com.velvivio.lbpet.base.swipebacklayout;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Build;

import java.lang.reflect.Method;

public class TranslucentUtils {

    public static void makeTranslucent(Activity activity) {

        // From API 21 the hidden conversion method also takes ActivityOptions, so that path is
        // used; earlier versions take only the listener argument.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            makeTranslucentWithOptions(activity);
        } else {
            makeTranslucentLegacy(activity);
        }

    }

    public static void makeTranslucentLegacy(Activity activity) {
        //兼容低版本
        try {
            // Any throwable from lookup or invocation is caught and discarded, so callers never
            // see a failure.
            Method method = null;
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            // The listener type is a nested class of Activity matched by simple-name substring; if
            // several match, the last one wins.
            for (Class clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }

            method = Activity.class.getDeclaredMethod("convertToTranslucent",
                    translucentConversionListenerClazz);
            method.setAccessible(true);
            // A null listener is passed, so no conversion callback is registered.
            method.invoke(activity, new Object[]{
                    null
            });
        } catch (Throwable t) {
        }
    }

    @TargetApi(21)
    private static void makeTranslucentWithOptions(Activity activity) {
        //5.0及更高版本
        try {
            // The activity's current options are read first and handed back to
            // convertToTranslucent together with a null listener.
            Method method = Activity.class.getDeclaredMethod("getActivityOptions");
            method.setAccessible(true);
            Object options = method.invoke(activity);

            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            for (Class clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }
            method = Activity.class.getDeclaredMethod("convertToTranslucent",
                    translucentConversionListenerClazz, ActivityOptions.class);
            method.setAccessible(true);
            method.invoke(activity, null, options);
        } catch (Throwable t) {
        }
    }
}
