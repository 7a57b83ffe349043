/*
 * ImageView scan bar that, after each layout, hands its on-screen bounds to the attached
 * FinderView, and while started repeatedly scales its height from zero to full over three seconds.
 * start and stop only toggle visibility and the animation; a second start restarts the same cached
 * animation.
 */
package com.mpaas.custom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/**
 * 用于显示扫描珠珠，可通过setImageResource()改变扫描条
 */
public class RayView extends ImageView {

    protected ScaleAnimation scaleAnimation;
    protected FinderView finderView;
    protected int[] location = new int[2];

    public RayView(Context context) {
        super(context);
    }
    public RayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.getLocationOnScreen(location);
        if (finderView != null) {
            // Screen coordinates go in unchanged, so the window lines up with this view only when
            // the FinderView's own origin is at the screen origin.
            finderView.setScanRect(location[0], location[1], location[0] + getWidth(), location[1] + getHeight());
        }

        Log.d("ScanDebug", "RayView onLayout: location 0:" + location[0] + " 1:" + location[1]
                + " changed:" + changed + " top:" + getTop());

    }

    public void start() {
        setVisibility(VISIBLE);
        if (scaleAnimation == null) {
            // Arguments are from/to X then from/to Y: width stays full while height grows 0 to 1
            // from the default top-left pivot, so the bar sweeps downward.
            scaleAnimation = new ScaleAnimation(1, 1, 0, 1);
            scaleAnimation.setDuration(3 * 1000);//ms
            scaleAnimation.setFillAfter(true);
            // The bar repeats until stop().
            scaleAnimation.setRepeatCount(Animation.INFINITE);
            scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        }
        startAnimation(scaleAnimation);
    }

    public void stop() {
        this.setVisibility(INVISIBLE);
        if (scaleAnimation != null) {
            clearAnimation();
            // Clearing the field makes the next start build a new animation.
            scaleAnimation = null;
        }
    }

    public void setFinderView(FinderView finderView) {
        this.finderView = finderView;
    }

}
