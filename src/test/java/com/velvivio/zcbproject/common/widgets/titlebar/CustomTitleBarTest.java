/*
 * Checks that CustomTitleBar keeps a title set before init, and that tapping its back button
 * finishes the activity hosting it.
 */
package com.velvivio.zcbproject.common.widgets.titlebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomTitleBarTest {

    @Test
    public void backButtonFinishesTheActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomTitleBar titleBar = new CustomTitleBar(activity);
        // Set as the content view so that the title bar is attached to this activity, which is the
        // one the back tap should finish.
        activity.setContentView(titleBar);
        titleBar.setTitle("选择城市");
        titleBar.init();

        titleBar.getBackImageView().performClick();

        assertEquals("选择城市", titleBar.getTitle());
        assertTrue(activity.isFinishing());
    }
}
