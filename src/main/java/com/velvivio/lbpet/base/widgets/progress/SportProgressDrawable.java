/*
 * Draws a progress bar from two drawables. The background fills the bounds, then the front is
 * drawn over it, clipped to the left share set by setPercent. Alpha and color filter go to both
 * layers.
 */
package com.velvivio.lbpet.base.widgets.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * 运动步数进度：底图铺满，前景图按进度（0~1）从左侧裁出
 */
public class SportProgressDrawable extends Drawable {
    private final Drawable front;
    private final Drawable background;
    private float percent;

    public SportProgressDrawable(Context context, int frontRes, int backgroundRes) {
        front = ContextCompat.getDrawable(context, frontRes);
        background = ContextCompat.getDrawable(context, backgroundRes);
    }

    public void setPercent(float percent) {
        // Clamped to 0..1, so 1.4 draws a full bar and -0.2 an empty one.
        this.percent = Math.max(0f, Math.min(1f, percent));
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        background.setBounds(bounds);
        background.draw(canvas);
        canvas.save();
        // For bounds 200 wide and a percent of 0.25, the clip ends 50 pixels from the left. Save
        // and restore keep this clip from affecting later drawing on the canvas.
        canvas.clipRect(bounds.left, bounds.top, bounds.left + bounds.width() * percent, bounds.bottom);
        front.setBounds(bounds);
        front.draw(canvas);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        front.setAlpha(alpha);
        background.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        front.setColorFilter(colorFilter);
        background.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
