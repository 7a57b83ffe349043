/*
 * Glide bitmap transformation that rounds all four corners of an image with one radius, given in
 * dp and stored in pixels using the system density. The output keeps the source size. The radius
 * is part of the disk cache key, equals and hashCode.
 */
package com.velvivio.zcj_common_libs.widgets;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class RoundCornerTransform extends BitmapTransformation {
    private byte[] cacheKeyBytes = "com.velvivio.zcbproject.common.widgets.RoundCornerTransform".getBytes();
    private float radius = 0f;

    public RoundCornerTransform(int radius) {
        // For example 4 dp at density 2.0 is stored as 8 px.
        this.radius = radius * Resources.getSystem().getDisplayMetrics().density;
    }

    public RoundCornerTransform() {
        this(4);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return roundBitmap(pool,toTransform);
    }


    private Bitmap roundBitmap(@NonNull BitmapPool pool, Bitmap bitmap) {
        if(bitmap == null) return null;
        // pool.get yields a fully transparent bitmap, so the area outside the rounded rectangle
        // stays transparent.
        Bitmap output = pool.get(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        // Filling the full-size rounded rectangle with the bitmap shader paints the source pixels
        // everywhere except the cut corners.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return output;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(cacheKeyBytes);
        // The 4-byte float radius follows the fixed prefix, so each radius gets its own cache
        // entry.
        messageDigest.update(ByteBuffer.allocate(4).putFloat(radius).array());
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof RoundCornerTransform) {
            RoundCornerTransform other = (RoundCornerTransform) o;
            if (radius == other.radius) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Util.hashCode("com.velvivio.zcbproject.common.widgets.RoundCornerTransform".hashCode(), Util.hashCode(radius));
    }

}
