/*
 * Runs NoseprintConfigure.init against a local NoseprintServer and checks the settings it stores
 * on the NoseprintManager singleton. The public await helper here is also used by the ui tests.
 */
package com.valrelin.noseprint.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.valrelin.stubserver.NoseprintServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class NoseprintConfigureTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private NoseprintServer server;

    @Before
    public void setUp() throws Exception {
        server = new NoseprintServer(0);
        // A static setter, so each test points the shared base URL at its own server's port.
        NoseprintManager.setBaseUrl(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** runs the main looper until the condition holds or 10 s have passed */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms, about 10 s. There is no final idle, and a timeout just returns,
        // which leaves the assertions to fail.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void initLoadsTheSettingsFromTheServer() throws Exception {
        NoseprintManager manager = NoseprintManager.getInstance();
        // Resets the singleton with null and zeros first, so the await condition cannot pass on
        // values left behind by another test.
        manager.setNoseprintInfo(null, 0, 0);
        // MIN_VALUE marks that no callback has run yet, since a real code may be 0 or negative.
        int[] result = {Integer.MIN_VALUE};
        NoseprintConfigure.init(app, "app-code", "0123456789abcdef", (code, msg) -> result[0] = code);
        // Waits for both the stored settings and the callback, which may arrive in either order.
        await(() -> manager.taskTime != 0 && result[0] != Integer.MIN_VALUE);

        assertEquals("", manager.cpathUrl);
        assertEquals(1, manager.openTask);
        assertEquals(30, manager.taskTime);
        assertTrue(manager.terminalVersion.startsWith("Android "));
    }
}
