/*
 * Runs the date picker dialog end to end. It registers a result listener that captures the
 * reported date string, opens the picker at 29 February 2020, moves the day wheel and submits,
 * then checks the formatted result.
 */
package com.velvivio.zcj_common_libs.common.helper;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;

import com.velvivio.zcj_common_libs.R;
import com.velvivio.zcj_common_libs.common.helper.chooselibs.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ChooserHelperTest {

    @Test
    public void datePickerReportsTheChosenDate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the lambda store the result, because a captured local must be
        // effectively final.
        String[] result = new String[1];
        ChooserHelper.getInstance().setResultListener((date, position) -> result[0] = date);

        Calendar birthday = Calendar.getInstance();
        birthday.clear();
        birthday.set(2020, Calendar.FEBRUARY, 29);
        ChooserHelper.getInstance().showDatePicker(activity, birthday.getTime());

        Dialog dialog = ShadowDialog.getLatestDialog();
        // a year-month-day picker hides the hour and minute wheels
        assertEquals(android.view.View.GONE, dialog.findViewById(R.id.hour).getVisibility());
        ((WheelView) dialog.findViewById(R.id.day)).setCurrentItem(9);
        // Index 9 is expected to report the 10th, so the day wheel counts from the 1st at index
        // zero.
        dialog.findViewById(R.id.btnSubmit).performClick();

        assertEquals("2020-02-10", result[0]);
    }
}
