package com.jalrovia.sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class Utils {

    private Utils() {
    }


    /**
     * Checks only WRITE_EXTERNAL_STORAGE. True means that one permission is granted.
     */
    public static boolean hasSdCardPermissions(Context context) {
        int readExtStoragePermissions = ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return readExtStoragePermissions == PackageManager.PERMISSION_GRANTED;
    }
}
