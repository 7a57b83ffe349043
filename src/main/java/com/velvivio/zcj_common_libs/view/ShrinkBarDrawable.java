/*
 * Drawable for a vertical bar. A rounded rectangle in the stroke color fills the bounds as the
 * background. On top, a rounded rectangle rises from the bottom edge to progress times the bounds
 * height and is filled with a linear gradient. At progress 0.02 or below the fill is also inset
 * from both sides, so it draws as a narrow tip that jumps to full width once progress passes 0.02.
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

public class ShrinkBarDrawable extends Drawable {
    private int startColor = 0;
    private int endColor = 0;
    /**
     * Starts at 0, so the fill has no height until setProgress is called.
     */
    float progress = 0;
    private float radius;
    private Paint fillPaint, strokePaint;

    public ShrinkBarDrawable() {
        fillPaint = new Paint();
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        RectF rectF = new RectF(bounds);
        // Half the bounds size from int division, so a width of 101 gives 50; these values are
        // only the gradient's end point.
        float x = getIntrinsicWidth() / 2;
        float y = getIntrinsicHeight() / 2;
        // The gradient runs from the canvas origin, not the bounds origin, to that half size, and
        // CLAMP holds endColor beyond it.
        LinearGradient radialGradient = new LinearGradient(0, 0, x, y, startColor, endColor, Shader.TileMode.CLAMP);

        // The background is drawn before the fill, so the fill paints over it.
        fillPaint.setShader(radialGradient);
        //外面的圆角矩形，作为背景
        canvas.drawRoundRect(rectF, radius, radius, strokePaint);

        //前面逐渐减小的圆角矩形，作为进度数据
        float width = 0;
        //逐渐缩小的效果，铅笔式的
        if(this.progress<=0.02){
            // With a width of 200, progress 0 insets each side by 200 * 1 / 4 = 50 and progress
            // 0.02 by 49; any larger progress takes the else branch and gets no inset.
            width = bounds.width()*(1-this.progress)/4;
        }
        else
            width = 0;
        float left = bounds.left + width;
        float right =bounds.right - width;
        float bottom = bounds.bottom;
        // Top moves up with progress; a height of 200 at progress 0.25 puts the top 50 above the bottom.
        float top = bounds.bottom - bounds.height() * this.progress;

        // Both rectangles use the same corner radius from setColors.
        canvas.drawRoundRect(left, top, right, bottom, radius, radius, fillPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and color filter reach only the fill paint; the background keeps its own.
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
        // Clamps the value to 0..1, so 1.5 draws a full-height bar.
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
        fillPaint.setColor(startColor);
        strokePaint.setColor(strokeColor);
    }
}
