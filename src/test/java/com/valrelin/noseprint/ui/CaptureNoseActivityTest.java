/*
 * Drives CaptureNoseActivity under Robolectric. Engine init fails, so a dialog reports
 * ErrorCode.FAILED. A zero-filled camera frame is then pushed through the detect thread, and
 * afterwards no image may be saved. Clicking the dialog's positive button must finish the
 * activity. Private fields are read by reflection to reach the camera, the detect thread and the
 * output folder.
 */
package com.valrelin.noseprint.ui;

import static com.valrelin.noseprint.manage.NoseprintConfigureTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.HandlerThread;
import android.view.TextureView;
import android.widget.TextView;

import com.jalrovia.sdk.ErrorCode;
import com.norsaro.code.camerapreview.CameraPreview;
import com.valrelin.noseprint.R;
import com.valrelin.noseprint.manage.NoseprintConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CaptureNoseActivityTest {

    @Test
    public void captureFindsNoNoseAndReportsTheEngineInitFailure() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers camera 0, so the preview has a camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // Logging is switched on because the detect result is checked through the dev-nose log tag
        // below.
        NoseprintConfigure.setLogEnabled(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureNoseActivity.class)
                .putExtra(IntentConstants.KEY_CITYCODE, "330100")
                .putExtra(IntentConstants.KEY_PETNO, "pet-1");
        ActivityController<CaptureNoseActivity> controller = Robolectric.buildActivity(CaptureNoseActivity.class, intent).setup();
        CaptureNoseActivity activity = controller.get();

        // the engine stand-in fails to init: a dialog says so and closing it ends the screen
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("SDK初始化失败：" + ErrorCode.FAILED,
                ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());

        // a camera frame reaches the detector, which finds no nose: nothing is saved
        CameraPreview preview = activity.findViewById(R.id.cameraPreview);
        TextureView textureView = ReflectionHelpers.getField(preview, "mTextureView");
        textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 640, 480);
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(preview, "mCameraHelper"), "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A zero-filled frame of the preview's exact size.
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        HandlerThread detectThread = ReflectionHelpers.getField(activity, "detectThread");
        // Both loopers are idled, the detect looper first, so work queued on either has run before
        // the checks.
        shadowOf(detectThread.getLooper()).idle();
        shadowOf(activity.getMainLooper()).idle();

        assertTrue(ShadowLog.getLogsForTag("dev-nose").stream()
                .anyMatch(log -> log.msg.startsWith("detect: noseInfoArray size:0")));
        File outputDirectory = ReflectionHelpers.getField(activity, "outputDirectory");
        String[] saved = outputDirectory.list();
        // list() returns null when the folder does not exist; that counts as nothing saved.
        assertEquals(0, saved == null ? 0 : saved.length);
        assertEquals("", ((TextView) activity.findViewById(R.id.tvHint)).getText().toString());
        // Submit stays disabled because nothing was captured.
        assertFalse(activity.findViewById(R.id.tvSubmit).isEnabled());

        // Idling the main looper after the click lets the finish take effect before isFinishing is
        // checked.
        dialog.findViewById(R.id.tvPositive).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        controller.destroy();
    }
}
