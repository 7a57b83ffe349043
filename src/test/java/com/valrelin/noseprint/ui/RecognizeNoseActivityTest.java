package com.valrelin.noseprint.ui;

import static com.valrelin.noseprint.manage.NoseprintConfigureTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecognizeNoseActivityTest {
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
    public void recognitionStopsAtTheLicenceRefusal() throws Exception {
        int[] code = {Integer.MIN_VALUE};
        String[] message = {null};
        NoseprintConfigure.init(app, "app-code", "0123456789abcdef", (c, msg) -> {
            code[0] = c;
            message[0] = msg;
        });
        await(() -> code[0] != Integer.MIN_VALUE);
        assertEquals(-1, code[0]);
        assertTrue(message[0], message[0].contains("licence refused"));
        assertFalse(NoseprintManager.getInstance().hasToken());

        boolean[] called = {false};
        NoseprintDetectHelper.getInstance().startRecognizeActivity(app, "pet-1", "330100", false, 1,
                (success, data) -> called[0] = true);

        assertEquals("请先初始化!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(called[0]);
    }

    @Test
    public void recognizeScreenStartsWithoutTheCaptureControls() {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Intent intent = new Intent(app, RecognizeNoseActivity.class)
                .putExtra(IntentConstants.KEY_CITYCODE, "330100")
                .putExtra(IntentConstants.KEY_PETNO, "pet-1")
                .putExtra(IntentConstants.KEY_RECOGNIZE_TYPE, 1);
        ActivityController<RecognizeNoseActivity> controller = Robolectric.buildActivity(RecognizeNoseActivity.class, intent).setup();
        RecognizeNoseActivity activity = controller.get();

        assertEquals("鼻纹识别", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tvSubmit).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ivShow1).getVisibility());
        controller.destroy();
    }
}
