/*
 * Holds one snapshot of an image's geometry and transform: view, image, start and end bounds, a
 * focus point, scale, base scale, scale type, translation and pivot, all as public mutable fields.
 * The constructor copies each given rectangle and point into this object's own instances with set,
 * so later changes to the arguments leave the snapshot as it was.
 */
package com.valrelin.noseprint.widget.gesture;

import android.graphics.PointF;
import android.graphics.RectF;
import android.widget.ImageView;

public final class TransformState {
    /**
     * These objects are created here and only filled in by the constructor, so they are never null
     * after construction.
     */
    public RectF viewBounds = new RectF();
    public RectF imageBounds = new RectF();
    public RectF startBounds = new RectF();
    public RectF endBounds = new RectF();
    public PointF focus = new PointF();
    public float scale;
    public ImageView.ScaleType scaleType;
    public float baseScale;
    public float translateX;
    public float translateY;
    public float pivotX;
    public float pivotY;

    public TransformState(RectF viewBounds, RectF imageBounds, RectF startBounds, RectF endBounds, PointF focus, float scale, float baseScale, ImageView.ScaleType scaleType, float translateX, float translateY, float pivotX, float pivotY) {
        this.viewBounds.set(viewBounds);
        this.imageBounds.set(imageBounds);
        this.startBounds.set(startBounds);
        this.scale = scale;
        this.scaleType = scaleType;
        this.baseScale = baseScale;
        this.endBounds.set(endBounds);
        this.focus.set(focus);
        this.translateX = translateX;
        this.translateY = translateY;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }
}
