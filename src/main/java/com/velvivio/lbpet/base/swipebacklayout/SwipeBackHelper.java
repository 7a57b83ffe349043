/*
 * Sets up swipe-to-go-back for an activity: setUpSwipeBack clears the window backgrounds and
 * inflates the SwipeBackLayout, then attachToActivity hands the activity to that layout, which
 * also serves view lookups. setUpSwipeBack must run first, since attachToActivity dereferences the
 * layout it creates.
 */
package com.velvivio.lbpet.base.swipebacklayout;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.velvivio.lbpet.base.R;

public class SwipeBackHelper {
    private Activity activity;
    private SwipeBackLayout swipeBackLayout;

    public SwipeBackHelper(Activity activity) {
        this.activity = activity;
    }

    public void setUpSwipeBack() {
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        activity.getWindow().getDecorView().setBackgroundDrawable(null);
        swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(activity).inflate(R.layout.swipeback_layout, null);
        // Every swipe state change turns the activity translucent; the other two callbacks do
        // nothing.
        swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onSwipeStateChanged(int state) {
                TranslucentUtils.makeTranslucent(activity);
            }

            @Override
            public void onScrollOverThreshold() {

            }

            @Override
            public void onSwipeMoved(int edgeFlag, float moveFraction) {

            }
        });
    }

    public void attachToActivity() {
        swipeBackLayout.attachToActivity(activity);
    }

    /**
     * Returns null until setUpSwipeBack has inflated the layout.
     */
    public View findViewById(int id) {
        if (swipeBackLayout != null)
            return swipeBackLayout.findViewById(id);
        return null;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }
}
