/*
 * Small helpers that decode bytes into bitmaps, encode bitmaps back into bytes, and shrink a
 * bitmap to a fixed 112 by 112 size.
 */
package com.valrelin.noseprint.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public final class BitmapUtils {

    public static Bitmap resizeBitmap(Bitmap oBitmap) {
        if (isInvalid(oBitmap)) {
            return null;
        }
        int w = 112;
        int h = 112;
        // Scales to exactly 112x112 with filtering and ignores the aspect ratio. It then recycles
        // the source, so callers must not use the bitmap they passed in afterwards.
        Bitmap resizeBitmap = Bitmap.createScaledBitmap(oBitmap, w, h, true);
        if (!oBitmap.isRecycled()) {
            oBitmap.recycle();
        }
        return resizeBitmap;
    }

    public static Bitmap toBitmap(byte[] data) {
        // Null or empty input returns null without calling the decoder.
        return data == null || data.length == 0 ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public static byte[] compressBitmap(Bitmap bitmap, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(format, 100, baos);
        return baos.toByteArray();
    }

    private static boolean isInvalid(Bitmap bitmap) {
        return bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0;
    }

}
