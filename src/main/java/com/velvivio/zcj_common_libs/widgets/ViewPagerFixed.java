/*
 * A ViewPager whose touch handling catches IllegalArgumentException from the base class, prints
 * it, and reports the event as not handled instead of letting it propagate.
 */
package com.velvivio.zcj_common_libs.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager 在多点触控缩放的子 View 中会抛 "pointerIndex out of range"，此处吞掉该异常。
 */
public class ViewPagerFixed extends ViewPager {

    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only IllegalArgumentException is caught; other exceptions from the base class still
        // propagate.
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Returning false after a caught error tells the caller that the event was not consumed.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Returning false lets the event continue to the children instead of being intercepted.
        return false;
    }
}
