/*
 * Encodes an NV21 camera frame of the given width and height into JPEG bytes at full quality.
 */
package com.valrelin.noseprint.util;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.util.Log;

import java.io.ByteArrayOutputStream;

public final class Nv21Converter {

    public static byte[] nv21ToJpeg(byte[] nv21, int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        YuvImage yuv = new YuvImage(nv21, ImageFormat.NV21, width, height, null);
        Rect rect = new Rect(0, 0, width, height);
        boolean success = yuv.compressToJpeg(rect, 100, out);
        // A failed encode is only logged, so callers can receive empty or partial bytes rather
        // than null.
        if (!success) {
            Log.d("leon-nose", "nv21ToJpeg: error");
        }
        return out.toByteArray();
    }
}
