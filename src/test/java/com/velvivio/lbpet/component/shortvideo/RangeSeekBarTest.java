/*
 * Drives RangeSeekBar with synthetic touch events and checks that the selected range is clamped so
 * it never gets shorter than the minimum cut length.
 */
package com.velvivio.lbpet.component.shortvideo;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.velvivio.lbpet.component.shortvideo.widget.RangeSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RangeSeekBarTest {

    /**
     * Written by the change listener; it stays null if no change is reported, and the first
     * assertion then throws.
     */
    private long[] lastRange;

    @Test
    public void trimRangeNeverGetsShorterThanTheMinimumCut() {
        RangeSeekBar bar = new RangeSeekBar(RuntimeEnvironment.getApplication(), 0L, 60 * 1000L);
        bar.setSelectedMinValue(0L);
        bar.setSelectedMaxValue(60 * 1000L);
        bar.setMin_cut_time(10000L);
        bar.setOnRangeSeekBarChangeListener((b, min, max, action, isMin, thumb) -> lastRange = new long[]{min, max});
        // Measured and laid out at 1000 by 100 pixels so the view has a width onto which it can
        // map touch x positions over its 0 to 60 000 ms range.
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1000, 100);

        // Drags the right handle all the way to the left.
        drag(bar, 995, 0);

        // With a 10 000 ms minimum cut and the minimum at 0, the maximum stops at 0 + 10 000
        // instead of following the finger to x 0.
        assertEquals(0L, lastRange[0]);
        assertEquals(10000L, lastRange[1]);
        assertEquals(10000L, bar.getSelectedMaxValue());
    }

    /**
     * Sends down, move and up at y 50, the vertical middle of the 100-pixel bar. All three share
     * one down time, so they form a single gesture.
     */
    private static void drag(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, 50, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 50, 0));
    }
}
