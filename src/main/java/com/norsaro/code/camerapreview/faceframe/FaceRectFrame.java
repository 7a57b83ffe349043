/*
 * Strokes each stored face rectangle as a plain box with the shared FaceFrame paint, skipping the
 * drawing when the list is empty.
 */
package com.norsaro.code.camerapreview.faceframe;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

public class FaceRectFrame extends FaceFrame {

    public FaceRectFrame(Context context) {
        this(context, null);
    }

    public FaceRectFrame(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public FaceRectFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The list is empty when nothing has been set yet or when the last setFaceRect call
        // cleared it, so only the base view draws.
        if (mRectList.size() <= 0){
            return;
        }
        synchronized (mRectList){
            for (RectF rectF:mRectList){
                canvas.drawRect(rectF,mPaint);
            }
        }
    }
}
