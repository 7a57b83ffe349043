/*
 * File helpers: one checks whether a path holds an APK that the package manager can parse, the
 * other empties a directory tree.
 */
package com.velvivio.lbpet.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

import com.velvivio.zcj_common_libs.utils.Logger;

public class FileUtils {
    /**
     * Returns true when getPackageArchiveInfo can read the archive, and false when it returns null
     * or throws; the exception message is logged.
     */
    public static boolean isValidApk(Context context,String path) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info =  pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
           return info != null;
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
        return false;
    }

    /** 删除指定目录下文件及目录 */
    public static void clearDirectory(String filePath) {
        // Removes everything inside filePath but keeps filePath itself. A missing path or a plain
        // file gives a null listing, so nothing happens.
        File file = new File(filePath);
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    clearDirectory(f.getPath());
                    try {
                        f.delete();
                    } catch (Exception e) {
                    }
                } else {
                    if (f.exists()) {
                        // For a plain file this recursive call finds no listing and returns at
                        // once. A failed delete only returns false, and that result is ignored.
                        clearDirectory(f.getPath());
                        try {
                            f.delete();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }
}
