/*
 * Draws the view's image as a bitmap clipped to either a circle or a rounded rectangle, in place
 * of the normal ImageView drawing. The constructor reads the radius and circle settings from
 * styled attributes and decodes the android:src resource as a fallback bitmap. On each draw,
 * toBitmap turns the current drawable, or that fallback, into a bitmap. The circle path then runs
 * fitBitmap and cropCircle, and the other path runs scaleBitmap and clipRoundRect. New bitmaps are
 * allocated on every draw, so the output is rebuilt from the drawable each frame.
 */
package com.velvivio.lbpet.base.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.velvivio.lbpet.base.R;

public class CustomImageView extends ImageView {

    private float radius;

    private boolean circle;

    private Bitmap defaultBitmap;

    private Paint paint;

    private Paint circlePaint;

    public CustomImageView(Context context) {
        this(context, null);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.customImageViewStyle);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Resolving with defStyleAttr lets a theme's customImageViewStyle supply radius and
        // circle; when neither sets them they fall back to 0 and false.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomImageView, defStyleAttr, 0);

        radius = a.getDimension(R.styleable.CustomImageView_radius, 0);
        circle = a.getBoolean(R.styleable.CustomImageView_circle, false);

        // The fallback is read straight from the layout's android:src attribute, not from the
        // styled array, so it exists only for views inflated from XML with a resource src; a null
        // attrs gives 0 and no fallback.
        int defaultImageId = attrs == null ? 0 : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
        if (defaultImageId != 0) {
            defaultBitmap = BitmapFactory.decodeResource(getResources(), defaultImageId);
        }

        a.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
    }

    /**
     * super.onDraw is never called, so the scale type and image matrix that ImageView would apply
     * are replaced by the bitmaps built here.
     */
    @Override
    public void onDraw(Canvas canvas) {
        // The drawing area is the canvas size minus padding; if either side comes out zero or
        // negative nothing is drawn.
        int w = canvas.getWidth() - getPaddingLeft() - getPaddingRight();
        int h = canvas.getHeight() - getPaddingTop() - getPaddingBottom();

        if (w > 0 && h > 0) {
            Drawable drawable = getDrawable();
            Bitmap b = toBitmap(drawable);

            // This happens when there is no drawable and no fallback, or when a non-bitmap
            // drawable has no positive intrinsic size.
            if (b == null) {
                return;
            }

            if (circle) {
                b = cropCircle(fitBitmap(b, w, h), w, h);
                canvas.drawBitmap(b, getPaddingLeft(), getPaddingTop(), null);
            } else {
                b = scaleBitmap(b, w, h);
                b = clipRoundRect(b, w, h);
                canvas.drawBitmap(b, getPaddingLeft(), getPaddingTop(), null);
            }
        }
    }

    /**
     * Builds a new w x h ARGB bitmap: the rounded rectangle is drawn first as an opaque mask, then
     * SRC_IN keeps the source only where the mask has alpha, so the corners stay transparent. With
     * radius 0 the result is a plain rectangle; the source is drawn at the origin, which is why
     * scaleBitmap first makes it exactly w x h.
     */
    private Bitmap clipRoundRect(Bitmap b, int w, int h) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(bm);

        RectF rectF = new RectF(0, 0, w, h);
        c.drawRoundRect(rectF, radius, radius, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        c.drawBitmap(b, 0, 0, paint);

        return bm;
    }

    /**
     * 剪切圆形图片
     *
     */
    private Bitmap cropCircle(Bitmap bitmap, int w, int h) {
        Paint circlePaint = new Paint();
        circlePaint.setAntiAlias(true);

        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(bm);
        // For w=200, h=150 the circle is centred at (100,75) with radius 75, leaving transparent
        // margins along the longer side.
        c.drawCircle(w / 2, h / 2, Math.min(w, h) / 2, circlePaint);

        circlePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The bitmap is centred, so a smaller one sits inside the circle with a gap around it and
        // a larger one is cut by the circle's edge.
        c.drawBitmap(bitmap, (w - bitmap.getWidth()) / 2, (h - bitmap.getHeight()) / 2, circlePaint);

        return bm;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec mode is ignored, so the view always takes the spec sizes and wrap_content gets
        // the parent's available space rather than the image size.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    private Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            if (defaultBitmap != null) {
                return defaultBitmap;
            }

            return null;
        }

        // A BitmapDrawable's own bitmap is returned directly.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            return bd.getBitmap();
        }

        Bitmap bmp = null;
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // Other drawables are rasterised at their intrinsic size; RGB_565 keeps no alpha, so
            // transparency in the drawable is not preserved.
            bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.RGB_565);
            Canvas c = new Canvas(bmp);
            drawable.setBounds(0, 0, c.getWidth(), c.getHeight());
            drawable.draw(c);
        }

        return bmp;
    }

    private Bitmap scaleBitmap(Bitmap bitmap, int w, int h) {
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.common_new_default_error,null);
        }

        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();

        Matrix m = new Matrix();
        // Each axis is scaled separately to exactly w x h, so aspect ratio is not kept: a 100x50
        // bitmap for a 200x200 area is scaled by 2 across and 4 down.
        m.postScale((float) w / bw, (float) h / bh);

        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bw, bh, m, true);
        return bitmap;
    }

    private Bitmap fitBitmap(Bitmap bitmap, int w, int h) {
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.common_new_default_error,null);
        }

        //...这里获取图片本身的宽高
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        int dx = (w - bw) / 2;
        int dy = (h - bh) / 2;

        // When the bitmap is smaller than the area on both axes it is copied unscaled and
        // cropCircle centres it; 100x80 in 200x200 gives dx=50 and dy=60.
        if (dx > 0 && dy > 0) {
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bw, bh, null, true);
        } else {
            Matrix m = new Matrix();

            float scale = 0f;
            // Otherwise one uniform scale matches the longer side to its axis: 400x300 in 200x200
            // gives 200/400 = 0.5 and a 200x150 bitmap, which cropCircle then offsets by (0,25).
            if (bw > bh) {
                scale = (float) w / bw;
            } else {
                scale = (float) h / bh;
            }

            m.postScale(scale, scale);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bw, bh, m, true);
        }

        return bitmap;
    }
}
