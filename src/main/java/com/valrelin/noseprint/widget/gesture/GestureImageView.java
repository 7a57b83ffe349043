/*
 * Drives the image matrix from two detectors fed by onTouchEvent. The ScaleGestureDetector scales
 * a shared Matrix around the pinch focus. The GestureDetector moves the matrix on scroll and turns
 * a confirmed single tap into performClick. On the first pinch the view copies the matrix its
 * scale type produced and switches to MATRIX, so later changes start from what was on screen.
 * Optional red lines draw the mapped image bounds and, while two fingers are down, the line
 * between them.
 */
package com.valrelin.noseprint.widget.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that zooms with two fingers (between the size it was laid out with and maxScale
 * times that) and pans with one finger while zoomed. A single tap is passed on as a click.
 */
public final class GestureImageView extends AppCompatImageView {
    /**
     * Read on every scale event; false makes onScale return false without touching the matrix.
     */
    public boolean scaleEnabled = true;
    private float maxScale = 3f;
    private boolean showImageRectLine;
    private boolean canShowTouchLine;

    private final Matrix matrix = new Matrix();
    /**
     * Zoom relative to the laid-out image; 1 means not zoomed. The matrix is taken over from the
     * scale type on the first gesture.
     */
    private float currentScale = 1f;
    /**
     * Never set back to false, so the matrix is copied from the view only once.
     */
    private boolean matrixTaken;
    private final RectF rect = new RectF();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float firstX, firstY, secondX, secondY;
    private boolean twoPointers;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public GestureImageView(Context context) {
        this(context, null);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.RED);
        linePaint.setStrokeWidth(2f);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!scaleEnabled) {
                    return false;
                }
                takeMatrix();
                // Clamps the new total zoom to [1, maxScale]: at currentScale 2.5 with maxScale 3,
                // a factor of 1.5 gives 3.75, which is clamped to 3.
                float target = Math.max(1f, Math.min(maxScale, currentScale * detector.getScaleFactor()));
                // The step applied is the ratio to the old total, here 3 / 2.5 = 1.2, so the
                // matrix always matches the clamped total.
                float factor = target / currentScale;
                currentScale = target;
                // Scaling around the focus keeps the point between the fingers fixed on screen.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A confirmed tap waits until a double tap has been ruled out, so clicks fire a
                // little later than on a plain view.
                return performClick();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Panning is ignored while not zoomed; the translation is not limited to the image
                // bounds.
                if (currentScale <= 1f) {
                    return false;
                }
                // distanceX and distanceY are the previous position minus the new one, so they are
                // negated to move the image with the finger.
                matrix.postTranslate(-distanceX, -distanceY);
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    private void takeMatrix() {
        if (!matrixTaken) {
            // Copying the fitted matrix before switching to MATRIX keeps the image where the scale
            // type had placed it.
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
            matrixTaken = true;
        }
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    /**
     * Draws the outline of the shown image.
     */
    public void setShowImageRectLine(boolean show) {
        this.showImageRectLine = show;
        invalidate();
    }

    /**
     * Draws a line between the two fingers while zooming.
     */
    public void setCanShowTouchLine(boolean show) {
        this.canShowTouchLine = show;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Finger positions are stored only while at least two pointers stay down; when either
        // finger lifts, twoPointers turns false and the line disappears.
        twoPointers = event.getPointerCount() >= 2 && event.getActionMasked() != MotionEvent.ACTION_UP
                && event.getActionMasked() != MotionEvent.ACTION_POINTER_UP;
        if (twoPointers) {
            firstX = event.getX(0);
            firstY = event.getY(0);
            secondX = event.getX(1);
            secondY = event.getY(1);
        }
        // Every event reaches both detectors, and the scale detector runs first for each event.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (canShowTouchLine) {
            // Redraws on each touch so the finger line follows the fingers.
            invalidate();
        }
        // Consuming every event keeps the later moves coming to this view; clicks arrive only
        // through onSingleTapConfirmed.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable drawable = getDrawable();
        if (showImageRectLine && drawable != null) {
            // Starts from the drawable's own size, maps it through the current image matrix and
            // shifts it by the padding, because the image matrix works inside the padded content
            // area.
            rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            getImageMatrix().mapRect(rect);
            rect.offset(getPaddingLeft(), getPaddingTop());
            canvas.drawRect(rect, linePaint);
        }
        if (canShowTouchLine && twoPointers) {
            canvas.drawLine(firstX, firstY, secondX, secondY, linePaint);
        }
    }
}
