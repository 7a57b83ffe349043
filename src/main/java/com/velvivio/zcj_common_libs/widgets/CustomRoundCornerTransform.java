/*
 * Glide bitmap transformation that clips an image to a rectangle whose four corners each have
 * their own radius, given in dp and converted to pixels once at construction. transform paints the
 * source through a shader onto a pooled bitmap of the same size, along a rounded-rect path. The
 * radii feed both the disk cache key and equals, so Glide can tell differently rounded results
 * apart.
 */
package com.velvivio.zcj_common_libs.widgets;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class CustomRoundCornerTransform extends BitmapTransformation {
    /**
     * Fixed prefix of the disk cache key; updateDiskCacheKey appends the four radii after it.
     */
    private byte[] cacheKeyBytes = "com.velvivio.zcj_common_libs.widgets.CustomRoundCornerTransform".getBytes();
    private float topLeftRadius = 0f;
    private float topRightRadius = 0f;
    private float bottomLeftRadius = 0f;
    private float bottomRightRadius = 0f;

    /**
     * 指定的圆角
     */
    public CustomRoundCornerTransform(float tl, float tr, float bl, float br) {
        // Radii are stored in pixels using the system display density; for example 8 dp at density
        // 3.0 becomes 24 px.
        topLeftRadius = tl * Resources.getSystem().getDisplayMetrics().density;
        topRightRadius = tr * Resources.getSystem().getDisplayMetrics().density;
        bottomLeftRadius = bl * Resources.getSystem().getDisplayMetrics().density;
        bottomRightRadius = br * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * 全圆角
     *
     * @param radius 圆角半径，单位 dp
     */
    public CustomRoundCornerTransform(int radius) {
        topLeftRadius = radius * Resources.getSystem().getDisplayMetrics().density;
        topRightRadius = radius * Resources.getSystem().getDisplayMetrics().density;
        bottomLeftRadius = radius * Resources.getSystem().getDisplayMetrics().density;
        bottomRightRadius = radius * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Defaults to 4 dp on every corner.
     */
    public CustomRoundCornerTransform() {
        this(4);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored: the result keeps the source bitmap's size.
        return roundBitmap(pool, toTransform);
    }


    private Bitmap roundBitmap(@NonNull BitmapPool pool, Bitmap bitmap) {
        if (bitmap == null) return null;
        // Glide's pool.get returns a bitmap of only transparent pixels, so everything outside the
        // path stays transparent.
        Bitmap output = pool.get(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        // Filling the rounded path with the bitmap shader copies the source pixels inside it;
        // anti-aliasing smooths the curved edges.
        canvas.drawPath(createRoundRectPath(bitmap), paint);
        return output;
    }

    private Path createRoundRectPath(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Path path = new Path();
        RectF rectF = new RectF(0, 0, width, height);
        // addRoundRect takes an x and a y radius per corner, in the order top-left, top-right,
        // bottom-right, bottom-left. So each radius appears twice and bottom-left comes last.
        float[] radius = {topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius};
        path.addRoundRect(rectF, radius, Path.Direction.CW);
        return path;
    }


    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(cacheKeyBytes);
        // Sixteen bytes hold the four 4-byte floats in the order top-left, top-right, bottom-left,
        // bottom-right.
        messageDigest.update(ByteBuffer.allocate(16).putFloat(topLeftRadius).putFloat(topRightRadius)
                .putFloat(bottomLeftRadius).putFloat(bottomRightRadius).array());
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CustomRoundCornerTransform) {
            CustomRoundCornerTransform other = (CustomRoundCornerTransform) o;
            if (topLeftRadius == other.topLeftRadius && topRightRadius ==
                    other.topRightRadius && bottomRightRadius ==
                    other.bottomRightRadius && bottomLeftRadius == other.bottomLeftRadius) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Only bottomLeftRadius joins the class-name hash; objects equal under equals share that
        // radius, so they still hash alike.
        return Util.hashCode("com.velvivio.zcj_common_libs.widgets.CustomRoundCornerTransform".hashCode(), Util.hashCode(bottomLeftRadius));
    }
}
