/*
 * Draws a bitmap through one Matrix that touch input edits: one-finger moves translate it, and
 * pinches scale it about the focus point. A centred frame with the aspectX:aspectY ratio is fixed
 * in view coordinates, and the area outside it is darkened. The frame is rebuilt only in
 * onSizeChanged and configure decodes imagePath, so init and setCropSize must come before
 * configure and before sizing. resetImage fits the image to cover the frame. getOutput replays the
 * display matrix, shifted to the frame's origin and scaled to the output size.
 */
package com.velvivio.lbpet.base.widgets.crop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * 图片裁剪：图片可拖动、双指缩放，中间为固定比例的裁剪框；getOutput 返回框内图像（按输出尺寸缩放）
 */
public class MyCropView extends View {
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final RectF frame = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private String imagePath;
    private Bitmap bitmap;
    private int aspectX = 1;
    private int aspectY = 1;
    /**
     * A value of 0 or less makes getOutput use the frame's own size in pixels.
     */
    private int outputWidth;
    private int outputHeight;
    /**
     * Last touch point, used to turn each move into a drag step.
     */
    private float lastX;
    private float lastY;

    public MyCropView(Context context) {
        this(context, null);
    }

    public MyCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A semi-transparent black, used for the area outside the frame.
        maskPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        // A 2 dp stroke converted to pixels.
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each factor is relative to the previous event, so postScale compounds them, and
                // scaling about the focus keeps the point between the fingers in place.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                invalidate();
                return true;
            }
        });
    }

    public MyCropView init(String imagePath) {
        this.imagePath = imagePath;
        return this;
    }

    public MyCropView setCropSize(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        return this;
    }

    public MyCropView setOutputSize(int width, int height) {
        this.outputWidth = width;
        this.outputHeight = height;
        return this;
    }

    /**
     * 按屏幕大小采样加载图片，并铺满裁剪框
     */
    public void configure(Activity activity) {
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the image size into outWidth, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        options.inSampleSize = 1;
        // Example: outWidth 4000 with a screen of 1080: 2000 ≥ 1080 doubles the sample to 2, then
        // 1000 < 1080 stops, so the decoded width is about 2000.
        while (options.outWidth / (options.inSampleSize * 2) >= screenWidth) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(imagePath, options);
        // If the view is not sized yet, onSizeChanged calls resetImage later; a null bitmap simply
        // draws nothing.
        if (getWidth() > 0 && bitmap != null) {
            resetImage();
        }
        invalidate();
    }

    public Bitmap getOutput() {
        if (bitmap == null) {
            return null;
        }
        // Example: a 972-wide frame with outputWidth 486 gives a scale of 0.5 below.
        int width = outputWidth > 0 ? outputWidth : Math.round(frame.width());
        int height = outputHeight > 0 ? outputHeight : Math.round(frame.height());
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // A copy, so the on-screen matrix is not changed by the output transform.
        Matrix m = new Matrix(matrix);
        // Translate, then scale: frame.left and frame.top map to 0,0 and the frame's extent maps
        // onto the output, so image parts outside the frame fall off the canvas.
        m.postTranslate(-frame.left, -frame.top);
        m.postScale(width / frame.width(), height / frame.height());
        canvas.drawBitmap(bitmap, m, new Paint(Paint.FILTER_BITMAP_FLAG));
        return output;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: w 1080 and h 1920 at 1:1 give a 972 by 972 frame; at 3:4 with h 1000, the
        // height 1296 exceeds 900, so the frame becomes 675 by 900.
        float frameWidth = w * 0.9f;
        float frameHeight = frameWidth * aspectY / aspectX;
        if (frameHeight > h * 0.9f) {
            frameHeight = h * 0.9f;
            frameWidth = frameHeight * aspectX / aspectY;
        }
        frame.set((w - frameWidth) / 2, (h - frameHeight) / 2, (w + frameWidth) / 2, (h + frameHeight) / 2);
        // Refitting on every size change also discards any pan or zoom the user made.
        if (bitmap != null) {
            resetImage();
        }
    }

    // 图片缩放到刚好盖住裁剪框并居中
    private void resetImage() {
        // The larger ratio makes the image cover the frame in both directions. Example: a 2000 by
        // 1000 bitmap and a 972 frame give max(0.486, 0.972) = 0.972, so 1944 by 972, centred and
        // overflowing sideways.
        float scale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2, frame.centerY() - bitmap.getHeight() * scale / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, null);
        }
        Path mask = new Path();
        // With EVEN_ODD the area inside both rectangles, the frame, is left out, so only the
        // outside is darkened.
        mask.setFillType(Path.FillType.EVEN_ODD);
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mask.addRect(frame, Path.Direction.CW);
        canvas.drawPath(mask, maskPaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first, and returning true always keeps the whole
        // gesture with this view.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Translation applies only to one-finger moves outside a pinch, but lastX and
                // lastY update on every move so the next drag step starts from the current point.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        return true;
    }
}
