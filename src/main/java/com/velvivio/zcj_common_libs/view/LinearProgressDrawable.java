/*
 * Drawable for a horizontal progress bar. A rounded rectangle filled with the stroke color fills
 * the bounds as the track. On top of it, a rounded rectangle from the left edge, progress times
 * the bounds width long, is filled with a linear gradient. setProgress clamps to 0..1 and requests
 * a redraw, and setColors sets the colors and the corner radius shared by both shapes.
 */
package com.velvivio.zcj_common_libs.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class LinearProgressDrawable extends Drawable {
    private int startColor = 0;
    private int endColor = 0;
    /**
     * Starts at 0, so only the track shows until setProgress is called.
     */
    float progress = 0;
    private float radius;
    private Paint fillPaint, strokePaint;

    public LinearProgressDrawable() {
        fillPaint = new Paint();
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        // Despite the FILL style, this paint draws the whole background track in the stroke color
        // passed to setColors.
        strokePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        RectF rectF = new RectF(bounds);
        float x = getIntrinsicWidth() / 2;
        float y = getIntrinsicHeight() / 2;
        // Runs from startColor at the canvas origin to endColor at half the bounds size, with
        // CLAMP holding endColor beyond that; it is rebuilt on each draw.
        LinearGradient radialGradient = new LinearGradient(0, 0, x, y, startColor, endColor, Shader.TileMode.CLAMP);

        // The track is drawn before the bar, so the bar paints over it.
        fillPaint.setShader(radialGradient);
        //外面的圆角矩形，作为背景
        canvas.drawRoundRect(rectF, radius, radius, strokePaint);

        //画圆角矩形，宽度按进度比例
        float left = bounds.left + 0;
        // Scales the width by progress from the left edge; with bounds from 0 to 200 and progress
        // 0.5 the bar ends at 100.
        float right = left + bounds.width() * this.progress - 0;
        // At progress 0, right equals left, so the bar has zero width.
        canvas.drawRoundRect(left, bounds.top, right, bounds.bottom , radius, radius, fillPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and color filter apply only to the bar, not the track.
        fillPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicHeight() {
        return getBounds().height();
    }

    @Override
    public int getIntrinsicWidth() {
        return getBounds().width();
    }

    /**
     * 给外部调用传进值来
     */
    public void setProgress(float progress) {
        this.progress = progress;
        // Values at or below 0 become 0, and values above 1 become 1, so 1.5 draws a full bar.
        if (this.progress <= 0) {
            this.progress = 0;
        } else if (this.progress > 1) {
            this.progress = 1;
        }

        invalidateSelf();
    }

    /**
     * 进度条的颜色
     */
    public void setColors(int startColor, int endColor, int strokeColor, float radius) {
        // Stores the colors without invalidateSelf; the bar's solid color is replaced by the
        // gradient shader at draw time.
        this.startColor = startColor;
        this.endColor = endColor;
        this.radius = radius;
        fillPaint.setColor(startColor);
        strokePaint.setColor(strokeColor);
    }
}
