/*
 * Picks three photo files into NormalUploadActivity after init against a local NoseprintServer,
 * submits them, and expects the refusal message in a toast with the activity still open. Submit is
 * disabled while the upload runs and enabled again when it ends, and the test uses that as its
 * done signal.
 */
package com.valrelin.noseprint.ui;

import static com.valrelin.noseprint.manage.NoseprintConfigureTest.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.valrelin.noseprint.R;
import com.valrelin.noseprint.manage.NoseprintConfigure;
import com.valrelin.noseprint.manage.NoseprintManager;
import com.valrelin.stubserver.NoseprintServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class NormalUploadActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private NoseprintServer server;

    @Before
    public void setUp() throws Exception {
        server = new NoseprintServer(0);
        NoseprintManager.setBaseUrl(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void uploadingThreePhotosEndsInTheRefusal() throws Exception {
        boolean[] initDone = {false};
        // The callback's code is ignored; the test only waits for init to finish before starting
        // the screen.
        NoseprintConfigure.init(app, "app-code", "0123456789abcdef", (code, msg) -> initDone[0] = true);
        await(() -> initDone[0]);

        Intent intent = new Intent(app, NormalUploadActivity.class)
                .putExtra(IntentConstants.KEY_CITYCODE, "330100")
                .putExtra(IntentConstants.KEY_PETNO, "pet-1");
        NormalUploadActivity activity = Robolectric.buildActivity(NormalUploadActivity.class, intent).setup().get();
        // Consecutive request codes 10001, 10002 and 10003, one for each photo.
        int requestCode = 10001;
        for (int i = 0; i < 3; i++) {
            File photo = new File(app.getCacheDir(), "nose" + i + ".jpg");
            // Three-byte files that differ in their last byte, so each photo has distinct content.
            Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) i});
            // handlePickedImage is static and takes the activity, so the test feeds file paths
            // without a real picker.
            NormalUploadActivity.handlePickedImage(activity, requestCode + i, photo.getAbsolutePath());
        }

        activity.findViewById(R.id.tvSubmit).performClick();
        // Checked right after the click: submit is already disabled before the await starts.
        assertFalse(activity.findViewById(R.id.tvSubmit).isEnabled());
        await(() -> activity.findViewById(R.id.tvSubmit).isEnabled());

        String toast = ShadowToast.getTextOfLatestToast();
        // The toast text doubles as the assertion message, so a failure shows what was actually
        // displayed.
        assertTrue(toast, toast != null && toast.contains("licence refused"));
        assertFalse(activity.isFinishing());
    }
}
