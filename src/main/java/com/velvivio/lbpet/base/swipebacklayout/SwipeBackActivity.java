/*
 * AppCompat activity with swipe-back support: onCreate builds and sets up a SwipeBackHelper,
 * onPostCreate attaches its layout, and view lookups fall back to that layout. getSwipeBackLayout
 * and setGestureEnabled work only after onCreate has created the helper.
 */
package com.velvivio.lbpet.base.swipebacklayout;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class SwipeBackActivity extends AppCompatActivity {
    private SwipeBackHelper swipeBackHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackHelper = new SwipeBackHelper(this);
        swipeBackHelper.setUpSwipeBack();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackHelper.attachToActivity();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        T v = super.findViewById(id);
        // When the activity's own lookup misses, the swipe layout is searched; the null check
        // covers calls made before onCreate creates the helper.
        if (v == null && swipeBackHelper != null) {
            return (T) swipeBackHelper.findViewById(id);
        }
        return v;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackHelper.getSwipeBackLayout();
    }

    public void setGestureEnabled(boolean isEnabled) {
        getSwipeBackLayout().setEnableGesture(isEnabled);
    }
}
