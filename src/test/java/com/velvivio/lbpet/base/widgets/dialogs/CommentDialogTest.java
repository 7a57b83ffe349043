/*
 * Checks that the comment dialog trims the typed text before handing it to its send listener, and
 * that clearInput empties the input field afterwards.
 */
package com.velvivio.lbpet.base.widgets.dialogs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.velvivio.lbpet.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommentDialogTest {

    @Test
    public void sendHandsTheTrimmedTextToTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommentDialog dialog = new CommentDialog(activity);
        List<String> sent = new ArrayList<>();
        // Each send is collected through a method reference, so the list shows how many times the
        // listener fired and with what text.
        dialog.setOnSendListener(sent::add);
        dialog.show();

        ((EditText) dialog.findViewById(R.id.etCommentInput)).setText("  好可爱  ");
        dialog.findViewById(R.id.tvCommentSend).performClick();
        // Called only after the click, so the first assertion shows the listener already had the
        // text before the field was emptied.
        dialog.clearInput();

        assertEquals(List.of("好可爱"), sent);
        assertEquals("", ((EditText) dialog.findViewById(R.id.etCommentInput)).getText().toString());
    }
}
