/*
 * Base view that stores face rectangles and the stroke paint that subclasses use in onDraw to
 * outline them. Callers replace the whole rectangle set through setFaceRect, which can be called
 * off the UI thread because it uses postInvalidate. The colour and width setters redraw only when
 * the value actually changes.
 */
package com.norsaro.code.camerapreview.faceframe;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.norsaro.code.camerapreview.utils.Utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FaceFrame extends View {

    /**
     * Copy-on-write, so drawing iterates a snapshot while setFaceRect replaces the contents.
     */
    protected  final List<RectF> mRectList = new CopyOnWriteArrayList<>();

    protected Paint mPaint;

    public FaceFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public FaceFrame(Context context) {
        this(context, null);
    }

    public FaceFrame(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Source-only constants naming the three drawing shapes; nothing in this view reads them.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Style {
        int RECT = 0;
        int SQUARE = 1;
        int CIRCLE = 2;
    }

    private void init(){
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(Utils.dp2px(getContext(),2));
        mPaint.setColor(Color.parseColor("#448AFF"));
    }

    public int getFrameColor(){
        return mPaint.getColor();
    }

    public void setFrameColor(int color){
        if (color != getFrameColor()){
            mPaint.setColor(color);
            invalidate();
        }
    }

    public int getFrameWidth(){
        return (int) mPaint.getStrokeWidth();
    }

    /**
     * Takes density-independent units and converts them to pixels, while getFrameWidth returns
     * pixels, so a width of 2 on a 2.0-density screen reads back as 4.
     */
    public void setFrameWidth(int width){
        if (Utils.dp2px(getContext(),width) != mPaint.getStrokeWidth()){
            mPaint.setStrokeWidth(Utils.dp2px(getContext(),width));
            invalidate();
        }
    }

    public synchronized void setFaceRect(List<RectF> rectFs){
        mRectList.clear();
        if (rectFs!= null &&rectFs.size() > 0){
            mRectList.addAll(rectFs);
        }
        postInvalidate();
    }

    public synchronized void setFaceRect(RectF ... rectF){
        setFaceRect(Arrays.asList(rectF));
    }
}
