/*
 * Draws a circle outline around each face rectangle held by FaceFrame, using its shared paint.
 */
package com.norsaro.code.camerapreview.faceframe;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

public class FaceCircleFrame extends FaceFrame {

    public FaceCircleFrame(Context context) {
        this(context,null);
    }

    public FaceCircleFrame(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public FaceCircleFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRectList.size() <= 0){
            return;
        }
        synchronized (mRectList){
            for (RectF rectF:mRectList){
                // Centres the circle on the rectangle and uses half its longer side, minus the
                // stroke width, as the radius: a 100 by 80 rect with a 4 px stroke gives radius
                // 46.
                canvas.drawCircle(rectF.width()/2 + rectF.left,rectF.height()/2 + rectF.top,Math.max(rectF.width(),rectF.height())/2-mPaint.getStrokeWidth(),mPaint);
            }
        }
    }
}
