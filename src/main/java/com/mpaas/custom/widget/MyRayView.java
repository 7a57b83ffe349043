/*
 * Scan bar that, after each layout, reports its own bounds to a FinderView as the clear window,
 * and while started stretches its height from zero to full every three seconds until stopped. It
 * uses its own animation and finder fields, and setFinderView never reaches the base field, so the
 * base onLayout finds no finder and only this class updates it.
 */
package com.mpaas.custom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class MyRayView extends RayView {

    private ScaleAnimation scaleAnimation2;
    private FinderView finderView2;
    private int[] location2 = new int[2];
    public MyRayView(Context context) {
        super(context);
    }

    public MyRayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.getLocationOnScreen(location2);
        // x stays a screen coordinate while y is replaced by the offset inside the parent.
        location2[1] = this.getTop();
        if (finderView2 != null) {
            finderView2.setScanRect(location2[0], location2[1], location2[0] + getWidth(), location2[1] + getHeight());
        }

        Log.d("ScanDebug", "RayView onLayout: location 0:" + location2[0] + " 1:" + location2[1]
                + " changed:" + changed + " top:" + getTop());

    }

    @Override
    public void start() {
        setVisibility(VISIBLE);
        if (scaleAnimation2 == null) {
            //Y轴由0放大到1
            scaleAnimation2 = new ScaleAnimation(1, 1, 0, 1);
            scaleAnimation2.setDuration(3 * 1000);//ms
            //在上面设定后，为true 执行完后保留在最后
            scaleAnimation2.setFillAfter(true);
            // Repeats until stop().
            scaleAnimation2.setRepeatCount(Animation.INFINITE);
            scaleAnimation2.setInterpolator(new AccelerateDecelerateInterpolator());
        }
        // Calling start again reuses the cached animation and restarts it from zero height.
        startAnimation(scaleAnimation2);
    }

    @Override
    public void stop() {
        this.setVisibility(INVISIBLE);
        if (scaleAnimation2 != null) {
            clearAnimation();
            // Dropping the animation makes the next start build a fresh one.
            scaleAnimation2 = null;
        }
    }

    @Override
    public void setFinderView(FinderView finderView) {
        finderView2 = finderView;
    }
}
