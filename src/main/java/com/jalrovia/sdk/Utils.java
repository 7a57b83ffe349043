package com.jalrovia.sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class Utils {

    private Utils() {
    }


    /**
     * Checks only WRITE_EXTERNAL_STORAGE. True means that one permission is granted, or the system
     * is Android 13 or later, which grants it to no app and needs none for the app's own folders.
     */
    public static boolean hasSdCardPermissions(Context context) {
        int readExtStoragePermissions = ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                || readExtStoragePermissions == PackageManager.PERMISSION_GRANTED;
    }
}
