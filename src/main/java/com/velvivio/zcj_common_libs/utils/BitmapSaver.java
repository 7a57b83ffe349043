/*
 * Writes bitmaps into the device's shared image collection through MediaStore, and renders
 * drawables into new bitmaps; the class keeps no state.
 */
package com.velvivio.zcj_common_libs.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.OutputStream;

/**
 * 图片保存到相册、Drawable 转 Bitmap
 */
public class BitmapSaver {

    // 保存到系统相册（JPEG），成功返回 true
    public static boolean saveToAlbum(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null) return false;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            // A null Uri means the resolver did not create the row, which is reported as false.
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) return false;
            // Try-with-resources closes the stream even when compress fails; quality 100 is the
            // highest JPEG setting. Any exception from insert, open or write is caught below and
            // gives false.
            try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                return out != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean saveBitmap(Context context, Bitmap bitmap) {
        return saveToAlbum(context, bitmap);
    }

    public static boolean save(Context context, Bitmap bitmap) {
        return saveToAlbum(context, bitmap);
    }

    // 按给定宽高（像素）绘制 Drawable
    public static Bitmap drawableToBitmap(Drawable drawable, float width, float height) {
        // Bitmap.createBitmap rejects zero sizes, so each side is at least 1 pixel; fractions are
        // truncated, so 10.9 by 0.4 becomes a 10 by 1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) width), Math.max(1, (int) height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds covering the whole canvas make the drawable scale to the requested size instead
        // of drawing at its intrinsic size.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
