// Stand-in for YImagePicker (com.ypx.imagepicker, not served here): opens the system's settings for the app's permissions.
package com.ypx.imagepicker.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public class PPermissionUtils {
    private final Context context;

    public PPermissionUtils(Context context) {
        this.context = context;
    }

    public static PPermissionUtils with(Context context) {
        return new PPermissionUtils(context);
    }

    /** Opens the app's settings page. */
    public void openAppSettings() {
        Intent intent = appDetails(context);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the app's settings page; the caller gets requestCode back on return. */
    public static void gotoSettingActivity(Activity activity, int requestCode) {
        activity.startActivityForResult(appDetails(activity), requestCode);
    }

    /** Opens the app's notification settings; the caller gets requestCode back on return. */
    public static void gotoNotificationSetting(Activity activity, int requestCode) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= 26) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = appDetails(activity);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    private static Intent appDetails(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", context.getPackageName(), null));
    }
}
