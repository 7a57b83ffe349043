/*
 * Reports and clears Glide's image caches for the application instance from CommBaseApplication.
 * The size comes from walking the photo cache folder and summing file lengths, then formatting the
 * total as B, KB, MB, GB or TB. Disk clearing moves to a new thread when called on the main
 * thread. Memory clearing runs only on the main thread, which matches the threads Glide requires
 * for each call. getInstance creates one shared instance, which holds no state.
 */
package com.velvivio.lbpet.base.utils;

import android.os.Looper;

import com.bumptech.glide.Glide;
import com.velvivio.lbpet.base.CommBaseApplication;

import java.io.File;
import java.math.BigDecimal;

/**
 * Glide 缓存相关的工具
 */
public class GlideCacheUtils {
    private static GlideCacheUtils instance;

    public static GlideCacheUtils getInstance() {
        if (null == instance) {
            instance = new GlideCacheUtils();
        }
        return instance;
    }

    /**
     * Formatted size of the folder Glide.getPhotoCacheDir returns, or "获取失败" on any failure.
     */
    public String getCacheSize() {
        // getFolderSize catches its own exceptions, so a missing or unreadable folder usually
        // gives a partial or zero size such as 0.0B instead of the failure text.
        try {
            return formatSize(getFolderSize(Glide.getPhotoCacheDir(CommBaseApplication.getInstance())));
        } catch (Exception e) {
            e.printStackTrace();
            return "获取失败";
        }
    }

    /**
     * 删除缓存目录（目录非空时不删除）
     */
    public boolean clearDiskCache() {
        // Returns true even when a non-empty folder is left in place; only an exception inside
        // deleteFile gives false.
        return deleteFile(Glide.getPhotoCacheDir(CommBaseApplication.getInstance()));
    }

    /**
     * 清除硬盘缓存，在主线程调用时放到新线程中执行
     */
    public boolean clearDiskCacheAsync() {
        try {
            // Glide's clearDiskCache must not run on the main thread. Called from the main thread,
            // the work goes to a new thread and true is returned before clearing finishes; on
            // other threads it runs inline.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(() -> {
                    clearDiskCacheBlocking();
                }).start();
            } else {
                Glide.get(CommBaseApplication.getInstance()).clearDiskCache();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static void clearDiskCacheBlocking() {
        Glide.get(CommBaseApplication.getInstance()).clearDiskCache();
    }

    /**
     * 清除内存缓存
     */
    public boolean clearMemory() {
        try {
            //判断是否在主线程
        	if (Looper.myLooper() == Looper.getMainLooper()) {
            // Glide's clearMemory must run on the main thread; from any other thread this method
            // does nothing and returns false.
            Glide.get(CommBaseApplication.getInstance()).clearMemory();
            return true;
       	 	}
        }catch (Exception e) {
            e.printStackTrace();
        }
		return false;
    }

    /**
     * Recursive total of the byte lengths of all files under file. Any exception, such as a null
     * file or a null listing, is caught and the sum gathered so far is returned, so no Exception
     * leaves this method.
     */
    private long getFolderSize(File file) throws Exception {

        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (File aFileList : fileList) {
                // 如果下面还有文件
                if (aFileList.isDirectory()) {
                    size = size + getFolderSize(aFileList);
                } else {
                    size = size + aFileList.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 格式化单位
     */
    private static String formatSize(double size) {
        // Example: 1536 gives 1.5 kilobytes and returns 1.50KB. 5,000,000 returns 4.77MB. 500
        // stays below one kilobyte and returns 500.0B, because size is a double.
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "B";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        // This unit builds the BigDecimal straight from the double instead of from its string,
        // then rounds the same way to two places.
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }

    /**
     * Deletes a plain file, or a directory only if it is empty. The delete result is not checked,
     * so true means only that no exception was thrown. A null file or a null listing throws, which
     * gives false.
     */
    private boolean deleteFile(File file){
        try {
            if (!file.isDirectory()){
                file.delete();
            }else  if (file.listFiles().length == 0){
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
