/*
 * Outlines each face rectangle with only its four corners, drawn as L-shaped marks built in one
 * reusable Path and stroked with the shared FaceFrame paint.
 */
package com.norsaro.code.camerapreview.faceframe;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

public class FaceSquareFrame extends FaceFrame {

    /**
     * Reused for every rectangle and reset before each one, so drawing allocates no new paths.
     */
    private Path mPath;

    public FaceSquareFrame(Context context) {
        this(context, null);
    }

    public FaceSquareFrame(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceSquareFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRectList.size() <= 0){
            return;
        }
        synchronized (mRectList){
            for (RectF rectF:mRectList){
                // Each corner arm is a sixth of the shorter side, truncated: a 120 by 90 rect
                // gives 15 px arms.
                int edgeLength = (int) (Math.min(rectF.width(), rectF.height())/6);
                mPath.reset();
                // Each moveTo starts a separate corner, so the marks stay unjoined; the corners
                // run top-left, top-right, bottom-right, bottom-left, each drawn as arm, corner
                // point, arm.
                mPath.moveTo(rectF.left,rectF.top + edgeLength);
                mPath.lineTo(rectF.left,rectF.top);
                mPath.lineTo(rectF.left+edgeLength,rectF.top);
                mPath.moveTo(rectF.right - edgeLength,rectF.top);
                mPath.lineTo(rectF.right,rectF.top);
                mPath.lineTo(rectF.right,rectF.top+edgeLength);
                mPath.moveTo(rectF.right,rectF.bottom - edgeLength);
                mPath.lineTo(rectF.right,rectF.bottom);
                mPath.lineTo(rectF.right-edgeLength,rectF.bottom);
                mPath.moveTo(rectF.left+edgeLength,rectF.bottom);
                mPath.lineTo(rectF.left,rectF.bottom);
                mPath.lineTo(rectF.left,rectF.bottom-edgeLength);
                canvas.drawPath(mPath,mPaint);
            }
        }
    }
}
