package com.jalrovia.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void initNeedsTheStoragePermission() {
        assertEquals(ErrorCode.ERROR_NO_PERMISSIONS_FOR_STORAGE, new Engine().init(app));
    }

    @Test
    public void initReportsTheEnginesAnswerAndDetectsNoNose() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Engine engine = new Engine();
        assertEquals(ErrorCode.FAILED, engine.init(app));
        assertEquals(0, engine.detect(new byte[12], Engine.Format.RGB, Engine.Degree.DEGREE_0, 2, 2).length);
    }
}
