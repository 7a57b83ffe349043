/*
 * Checks that a LoginSuccessEvent posted on a worker thread closes LoginActivity only once the
 * main looper runs, so the handling is queued to the main thread rather than done on the poster's
 * thread.
 */
package com.velvivio.zcbproject.account.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velvivio.lbpet.base.event.LoginSuccessEvent;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginEventTest {

    @Test
    public void aLoginPostedFromAWorkerThreadClosesTheLoginScreenOnTheMainThread() throws Exception {
        LoginActivity screen = Robolectric.setupActivity(LoginActivity.class);

        Thread worker = new Thread(() -> EventBus.getDefault().post(new LoginSuccessEvent()));
        worker.start();
        // join makes sure the post has returned before the check, so a still-open screen means the
        // event was not handled on the worker.
        worker.join();
        assertFalse(screen.isFinishing());

        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
