/*
 * Checks that ImagePreviewHelper starts ImagePreviewActivity for a list of paths and a tapped
 * index, and that the preview's indicator counts from one.
 */
package com.velvivio.lbpet.base.widgets.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.velvivio.lbpet.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImagePreviewHelperTest {

    @Test
    public void opensThePreviewAtTheTappedPicture() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Index 1 is the second of three paths, so the indicator should read "2 / 3": the
        // zero-based index plus one, over the list size.
        ImagePreviewHelper.show(activity, Arrays.asList("/a.jpg", "/b.jpg", "/c.jpg"), 1);

        // Robolectric records the intent instead of launching it; the preview is then built from
        // that same intent so its extras reach the new screen.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), intent.getComponent().getClassName());
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
        assertEquals("2 / 3", ((TextView) preview.findViewById(R.id.tvIndicator)).getText().toString());
    }
}
