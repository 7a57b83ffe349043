package com.jalrovia.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void initReportsTheEnginesAnswerWithoutAStoragePermissionAndDetectsNoNose() {
        // Android 13 and later grant no app the storage permission; the models go to the app's own folder
        Engine engine = new Engine();
        assertEquals(ErrorCode.FAILED, engine.init(app));
        assertEquals(0, engine.detect(new byte[12], Engine.Format.RGB, Engine.Degree.DEGREE_0, 2, 2).length);
    }
}
