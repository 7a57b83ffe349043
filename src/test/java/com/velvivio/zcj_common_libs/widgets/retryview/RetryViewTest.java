/*
 * Checks, under Robolectric, that RetryView.attach wraps a view that already sits in a parent in a
 * new FrameLayout at the view's old place, with the view as that wrapper's first child. It then
 * checks that start, showEmpty, showError and showContent show the wrapper's children at indices
 * 1, 2, 3 and 0 in turn, and at most steps that the view shown before is gone. The retry callback
 * puts a click counter on the error view.
 */
package com.velvivio.zcj_common_libs.widgets.retryview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RetryViewTest {

    @Test
    public void switchesStatesAndWiresRetry() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        TextView list = new TextView(activity);
        root.addView(list);
        activity.setContentView(root);
        // An array, so the click lambda can change the count; a captured local int must stay
        // effectively final.
        int[] retries = {0};

        RetryView retryView = RetryView.attach(list, new RetryViewCallback() {
            @Override
            public void setRetryEvent(View retry) {
                retry.setOnClickListener(v -> retries[0]++);
            }
        });

        FrameLayout container = (FrameLayout) root.getChildAt(0);
        assertSame(list, container.getChildAt(0));
        assertEquals(View.VISIBLE, list.getVisibility());

        retryView.start();
        View loading = container.getChildAt(1);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        retryView.showEmpty();
        assertEquals(View.VISIBLE, container.getChildAt(2).getVisibility());
        assertEquals(View.GONE, loading.getVisibility());

        retryView.showError();
        View retry = container.getChildAt(3);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // A count of 1 shows that the listener from setRetryEvent sits on the view at index 3.
        retry.performClick();
        assertEquals(1, retries[0]);

        retryView.showContent();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, retry.getVisibility());
    }
}
