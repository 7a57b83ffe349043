package com.valrelin.noseprint.ui;

import static com.valrelin.noseprint.manage.NoseprintConfigureTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.valrelin.noseprint.manage.NoseprintConfigure;
import com.valrelin.noseprint.manage.NoseprintManager;
import com.valrelin.stubserver.NoseprintServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
}
