/*
 * Drawable that draws a full ring in the stroke color and, over it, a round-capped arc whose sweep
 * is 360 degrees times a progress clamped to 0..1, shaded by a linear gradient. setColors and
 * setStrokeWidth configure the two paints, and setProgress stores the value and requests a redraw.
 * On each call, draw takes its size from the current bounds.
 */
package com.velvivio.zcj_common_libs.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class CircleProgressDrawable extends Drawable {
    private int startColor = 0;
    private int endColor = 0;
    /**
     * Starts at 1, so a full ring is drawn until setProgress is called.
     */
    float progress = 1;
    /**
     * Used by draw as the arc's start angle in degrees, measured clockwise from the 3 o'clock
     * position.
     */
    private float radius;
    private Paint arcPaint, circlePaint;

    public CircleProgressDrawable() {
        arcPaint = new Paint();
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setAntiAlias(true);

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Half the bounds size, from int division before widening: a width of 101 gives 50.
        float x = getIntrinsicWidth() / 2;
        float y = getIntrinsicHeight() / 2;
        // Built on every draw, from endColor at the canvas origin (not the bounds origin) to the
        // arc paint's own color, which setColors sets to startColor, at half size; the shader
        // replaces the paint's solid color.
        LinearGradient radialGradient = new LinearGradient(0, 0, x, y, endColor, arcPaint.getColor(), Shader.TileMode.CLAMP);

        // The ring's radius is pulled in by half the stroke so the stroke stays inside the bounds:
        // with a width of 100 and a stroke of 10 the radius is 45. The arc's oval is inset by the
        // same half stroke, and progress 0.25 sweeps 90 degrees.
        arcPaint.setShader(radialGradient);
        //画笔宽度的一半
        float arcLeft = arcPaint.getStrokeWidth() / 2;
        //边框圆圈
        canvas.drawCircle(bounds.left + x, bounds.top + y, x - arcPaint.getStrokeWidth() / 2, circlePaint);
        //画圆弧
        canvas.drawArc(bounds.left + arcLeft, bounds.top + arcLeft, bounds.right - arcLeft, bounds.bottom - arcLeft,
                radius, 360 * this.progress, false, arcPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and color filter reach only the arc paint; the ring keeps its own.
        arcPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        arcPaint.setColorFilter(colorFilter);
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
        // Clamps the value: -0.5 becomes 0 and 1.3 becomes 1.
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
        // Stores the colors without invalidateSelf, so they show on the next draw.
        this.startColor = startColor;
        this.endColor = endColor;
        this.radius = radius;
        arcPaint.setColor(startColor);
        circlePaint.setColor(strokeColor);
    }

    public void setStrokeWidth(float width) {
        // The ring and the arc always share one stroke width, which also sets the inset used in
        // draw.
        arcPaint.setStrokeWidth(width);
        circlePaint.setStrokeWidth(width);
    }
}
