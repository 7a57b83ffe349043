/*
 * Reads image files into bytes and shrinks them to JPEG. compress starts a new thread that decodes
 * at a power-of-two sample size, scales the result so its longest side is at most 1280px, encodes
 * at quality 80 and reports through CompressCallback. compressImage is the same call under another
 * name.
 */
package com.velvivio.zcj_common_libs.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 图片文件读取与压缩。dir 为空时 path 即完整路径。
 */
public class FileUtils {
    private static final int MAX_SIDE = 1280; // 压缩后最长边（像素）
    private static final int QUALITY = 80;

    private static File file(String dir, String path) {
        return dir == null || dir.isEmpty() ? new File(path) : new File(dir, path);
    }

    // 读取文件内容，不存在或读取失败返回 null
    public static byte[] readBytes(String dir, String path) {
        File file = file(dir, path);
        // Missing paths and directories give null without opening anything.
        if (!file.isFile()) return null;
        try (FileInputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 在子线程压缩为 JPEG（最长边不超过 MAX_SIDE），回调也在该线程。
     */
    public static void compress(final String dir, final String path, final CompressCallback callback) {
        // Each call starts its own thread; nothing limits how many run at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
                byte[] data = compressBytes(file(dir, path).getPath());
                if (data != null) {
                    callback.onSuccess(data);
                } else {
                    callback.onFailed();
                }
            }
        }).start();
    }

    public static void compressImage(String dir, String path, CompressCallback callback) {
        compress(dir, path, callback);
    }

    private static byte[] compressBytes(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Files that cannot be decoded leave no positive size, so the result is null and the
        // callback gets onFailed.
        if (options.outWidth <= 0 || options.outHeight <= 0) return null;
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return null;
        // Then scale = 1280/2000 = 0.64 gives 1280x960; images already within 1280px keep their
        // size.
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        return out.toByteArray();
    }

    /**
     * 压缩回调。onSuccess、onComplete、onResult 是同一结果的几种写法，重写其一即可；
     * 失败时 onFailed 默认以 null 交给 onComplete。
     */
    public interface CompressCallback {
        default void onStart() {
        }

        default void onSuccess(byte[] data) {
            onComplete(data);
        }

        /**
         * An override here also receives failures as null and cuts off the default call to
         * onResult.
         */
        default void onComplete(byte[] data) {
            onResult(data);
        }

        default void onResult(byte[] data) {
        }

        default void onFailed() {
            onComplete(null);
        }
    }
}
