/*
 * Draws a bitmap through a color filter onto a new ARGB_8888 bitmap of the same size, which gives
 * a one-color silhouette that keeps the source's alpha.
 */
package com.mpaas.custom;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/**
 * 图片工具
 */
public class BitmapUtils {

    /**
     * 给图片着色：保留透明度，把所有不透明的像素换成 color
     *
     * @param src   原图
     * @param color 颜色
     * @return 着色后的新图
     */
    public static Bitmap tintBitmap(Bitmap src, int color) {
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // SRC_IN keeps the filter color only where the source has alpha, scaled by that alpha, so
        // soft edges stay soft.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, 0, 0, paint);
        return result;
    }
}
