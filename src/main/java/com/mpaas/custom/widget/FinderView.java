/*
 * Draws a tinted mask over the whole view except a window set by setScanRect, then draws four
 * corner bitmaps just inside that window's corners. The view stays invisible from construction
 * until setScanRect first supplies the window, so the mask never shows with all-zero bounds. The
 * shadow and corner passes share one Paint, which is why the corner pass resets its alpha.
 */
package com.mpaas.custom.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mpaas.custom.BitmapUtils;
import com.mpaas.custom.R;

public class FinderView extends View {

    private Paint paint;
    private int left, top, right, bottom;
    private Bitmap cornerLeftTop, cornerRightTop, cornerLeftBottom, cornerRightBottom;
    /**
     * ARGB mask colour, left at 0 when the view is built without attributes, since readAttributes
     * only looks it up for non-null attrs.
     */
    private int shadowColor;

    public FinderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public FinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        setVisibility(INVISIBLE);
        loadCornerBitmaps(context);

        paint = new Paint();
        paint.setAntiAlias(true);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.scan);
            shadowColor = a.getColor(R.styleable.scan_shadowColor, 0x96000000);
            a.recycle();
        }
    }

    private void loadCornerBitmaps(Context context) {
        Resources resources = context.getResources();
        cornerLeftTop = BitmapFactory.decodeResource(resources, R.drawable.aliyun_scan_window_corner_left_top);
        cornerRightTop = BitmapFactory.decodeResource(resources, R.drawable.aliyun_scan_window_corner_right_top);
        cornerLeftBottom = BitmapFactory.decodeResource(resources, R.drawable.aliyun_scan_window_corner_left_bottom);
        cornerRightBottom = BitmapFactory.decodeResource(resources, R.drawable.aliyun_scan_window_corner_right_bottom);
    }

    @Override
    public void draw(Canvas canvas) {
        // The base draw runs first, so the mask and corners land on top of whatever the View
        // itself paints.
        super.draw(canvas);
        //画阴影
        drawShadow(canvas);
        //画4个角
        drawCorners(canvas);
    }

    private void drawCorners(Canvas canvas) {
        // drawShadow leaves the shared paint carrying the shadow colour's alpha, and restoring 255
        // keeps the corner bitmaps fully opaque.
        paint.setAlpha(255);
        canvas.drawBitmap(cornerLeftTop, left, top, paint);
        // Each bitmap is shifted so its outer edges meet the window edges: with right = 500 and a
        // 40 px wide bitmap, the top-right corner starts at x = 460.
        canvas.drawBitmap(cornerRightTop, right - cornerRightTop.getWidth(), top, paint);
        canvas.drawBitmap(cornerLeftBottom, left, bottom - cornerLeftBottom.getHeight(), paint);
        canvas.drawBitmap(cornerRightBottom, right - cornerRightBottom.getWidth(),
                bottom - cornerRightBottom.getHeight(), paint);

    }

    private void drawShadow(Canvas canvas) {
        paint.setColor(shadowColor);
        // Full-width strips above top and below bottom, plus side strips between top and bottom,
        // cover everything outside the window without overlapping.
        canvas.drawRect(0, 0, getWidth(), top, paint);
        canvas.drawRect(0, top, left, bottom, paint);
        canvas.drawRect(right, top, getWidth(), bottom, paint);
        canvas.drawRect(0, bottom, getWidth(), getHeight(), paint);
    }

    public void setScanRect(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        // invalidate asks for a redraw with the new bounds, and the visibility change is what
        // first reveals the mask.
        invalidate();
        setVisibility(VISIBLE);
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public void setCornerColor(int color) {
        // Each corner is replaced by what BitmapUtils.tintBitmap returns for it, so a later call
        // tints the already replaced bitmaps; the change shows on the next redraw.
        cornerLeftTop = BitmapUtils.tintBitmap(cornerLeftTop, color);
        cornerRightTop = BitmapUtils.tintBitmap(cornerRightTop, color);
        cornerLeftBottom = BitmapUtils.tintBitmap(cornerLeftBottom, color);
        cornerRightBottom = BitmapUtils.tintBitmap(cornerRightBottom, color);
    }

}
