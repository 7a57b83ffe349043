/*
 * Tests CameraPreview's frame path under Robolectric. A frame from the shadow camera travels
 * through the preview's rotation to the listener, and Utils.yuvTransform crops an NV21 frame.
 * frame() gives each byte a value computed from its position, so every output byte shows where it
 * came from. Private fields are read with ReflectionHelpers to drive the surface and the camera
 * directly.
 */
package com.norsaro.code.camerapreview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;

import com.norsaro.code.camerapreview.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraPreviewTest {

    /** an NV21 frame whose every byte tells its position: Y = row * 16 + column, VU = 200 + index */
    private static byte[] frame(int width, int height) {
        // NV21 holds width*height luma bytes plus half as many interleaved chroma bytes; for
        // example 8x4 gives 32 + 16 = 48 bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        for (int i = 0; i < width * height; i++) {
            // The byte cast wraps larger values. For 8x4, row 2 column 2 is 2*16+2 = 34.
            nv21[i] = (byte) ((i / width) * 16 + i % width);
        }
        for (int i = width * height; i < nv21.length; i++) {
            // For 8x4 the chroma starts at byte 32, so byte 42 holds 200+10 = 210.
            nv21[i] = (byte) (200 + i - width * height);
        }
        return nv21;
    }

    @Test
    public void previewFramesReachTheListenerRotated() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        CameraPreview preview = new CameraPreview(activity);
        activity.setContentView(preview);
        PreviewConfig config = new PreviewConfig();
        config.width = 640;
        config.height = 480;
        config.dataRotationAngle = 90;
        preview.setPreviewConfig(config);
        List<CameraData> frames = new ArrayList<>();
        preview.setOnCameraCallbackListener(new OnPreviewCallbackListener() {
            @Override public void onPreviewFrame(CameraData cameraData) { frames.add(cameraData); }
            @Override public void bestPreviewSize(int width, int height) { }
            @Override public void onError(int errorCode, String message) { }
        });
        preview.onResume();
        TextureView textureView = ReflectionHelpers.getField(preview, "mTextureView");
        // Firing onSurfaceTextureAvailable by hand drives the preview to set up mCamera, which the
        // next lines read.
        textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 640, 480);

        Object helper = ReflectionHelpers.getField(preview, "mCameraHelper");
        Camera camera = ReflectionHelpers.getField(helper, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(size.width, size.height));

        assertEquals(1, frames.size());
        // A 90-degree rotation swaps the width and height of the frame.
        assertEquals(size.height, frames.get(0).width);
        assertEquals(size.width, frames.get(0).height);
        // turned a quarter clockwise, the first row of the result is the first column read upwards
        assertEquals((byte) ((size.height - 1) * 16), frames.get(0).data[0]);
        assertEquals((byte) 0, frames.get(0).data[size.height - 1]);
    }

    @Test
    public void framesAreCroppedToTheRectFromItsCorner() {
        // Rect(2,2,6,4) keeps columns 2 to 5 of rows 2 and 3, giving luma 34 to 37 and 50 to 53.
        // Those rows share chroma row 1, which starts at byte 40, so columns 2 to 5 give 210 to
        // 213.
        byte[] cropped = Utils.yuvTransform(frame(8, 4), 8, 4, 0, new Rect(2, 2, 6, 4), false);

        assertArrayEquals(new byte[]{34, 35, 36, 37, 50, 51, 52, 53, (byte) 210, (byte) 211, (byte) 212, (byte) 213},
                cropped);
    }
}
