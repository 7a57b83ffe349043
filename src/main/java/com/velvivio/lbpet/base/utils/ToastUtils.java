/*
 * Shows short toasts through the application context and keeps at most one alive, by cancelling
 * the toast stored in a static field before making the next. On Android 7.x, each new toast's
 * internal handler is swapped by reflection for a wrapper that swallows
 * WindowManager.BadTokenException.
 */
package com.velvivio.lbpet.base.utils;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.velvivio.lbpet.base.CommBaseApplication;

import java.lang.reflect.Field;

public class ToastUtils {

    //如果不为空，就提前toast
    protected static Toast currentToast=null;
    /**
     * 弹出一个Toast
     */
    public static void showToast(String message) {
        showToastInternal(message);
    }

    public static void showToastInternal(String message) {

        // Logged before the empty check, so empty and null messages are logged too.
        Log.e("toast", String.valueOf(message));
        if (TextUtils.isEmpty(message)) {
            return;
        }

        if(CommBaseApplication.getInstance() == null){
            return;
        }

        try {
            if (currentToast != null) {
                currentToast.cancel();
                currentToast=null;
            }


            currentToast = Toast.makeText(CommBaseApplication.getInstance().getBaseContext(), message, Toast.LENGTH_SHORT);

            // Only API 24 and 25: from N up to, but not including, O.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                hookToastHandler(currentToast);
            }

            currentToast.show();

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 解决 7.x WindowManager$BadTokenException问题。
     */
    public static void hookToastHandler(Toast toast){
            try {
                // Only the two reflection exceptions are caught here. Any other error falls
                // through to the catch in showToastInternal, and then show is skipped for that
                // toast.
                Field field = Toast.class.getDeclaredField("mTN");
                field.setAccessible(true);
                Object mTN = field.get(toast);

                field = mTN.getClass().getDeclaredField("mHandler");
                field.setAccessible(true);
                Handler handler = (Handler) field.get(mTN);
                ToastHandler toastHandler = new ToastHandler(handler);
                field.set(mTN, toastHandler);

            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

    }

    private static class ToastHandler extends Handler {
        private Handler delegate;

        public ToastHandler(Handler delegate) {
            this.delegate = delegate;
        }

        /**
         * Forwards every message to the original handler; only BadTokenException is swallowed, and
         * other exceptions still propagate.
         */
        @Override
        public void handleMessage(Message message) {
            try {
                delegate.handleMessage(message);
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }
    }


}
