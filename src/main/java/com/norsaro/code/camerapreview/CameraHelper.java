/*
 * Wraps the legacy Camera API. open picks the supported preview size whose pixel area is closest
 * to the request, sets NV21 and reports the chosen size. startPreview then passes each frame with
 * that size to the listener as CameraData. Failures are logged and reported to the listener as
 * ERROR_OPEN or ERROR_PREVIEW rather than thrown. open first closes any camera already held, and
 * close clears the callback, stops the preview and releases the camera, so the sequence of open,
 * startPreview and close can be repeated.
 */
package com.norsaro.code.camerapreview;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import java.io.IOException;
import java.util.List;

/**
 * Opens the camera, picks the preview size nearest the requested one and hands each NV21 frame to
 * the listener.
 */
public class CameraHelper {
    public static final int ERROR_OPEN = -1;
    public static final int ERROR_PREVIEW = -2;

    private final OnPreviewCallbackListener mListener;
    private Camera mCamera;
    private int mWidth;
    private int mHeight;
    /**
     * Set only after startPreview succeeds and cleared by close, so a second startPreview on a
     * running preview does nothing.
     */
    private boolean mPreviewing;

    public CameraHelper(OnPreviewCallbackListener listener) {
        mListener = listener;
    }

    public void open(int cameraId, int width, int height) {
        close();
        try {
            mCamera = Camera.open(cameraId);
            Camera.Parameters parameters = mCamera.getParameters();
            Camera.Size size = nearestSize(parameters.getSupportedPreviewSizes(), width, height);
            // With no size list, the requested width and height are used unchanged.
            mWidth = size == null ? width : size.width;
            mHeight = size == null ? height : size.height;
            parameters.setPreviewSize(mWidth, mHeight);
            parameters.setPreviewFormat(android.graphics.ImageFormat.NV21);
            mCamera.setParameters(parameters);
            // The listener hears the chosen size only after every parameter has been applied
            // without an exception.
            mListener.bestPreviewSize(mWidth, mHeight);
        } catch (RuntimeException e) {
            Log.e("CameraHelper", "open camera " + cameraId, e);
            // If the camera opened but a later step threw, it is released here so this object does
            // not keep holding it.
            if (mCamera != null) {
                mCamera.release();
            }
            mCamera = null;
            mListener.onError(ERROR_OPEN, e.getMessage());
        }
    }

    private static Camera.Size nearestSize(List<Camera.Size> sizes, int width, int height) {
        Camera.Size best = null;
        if (sizes == null) {
            return null;
        }
        for (Camera.Size size : sizes) {
            // Compares pixel areas, not aspect ratios: for a 1280x720 request (921600 pixels),
            // 1280x960 (off by 307200) loses to 1024x768 (off by 135168). On a tie the earlier
            // size wins because the test is strictly less than.
            if (best == null || Math.abs(size.width * size.height - width * height)
                    < Math.abs(best.width * best.height - width * height)) {
                best = size;
            }
        }
        return best;
    }

    public void startPreview(SurfaceTexture texture) {
        // Does nothing before a successful open or while a preview is already running.
        if (mCamera == null || mPreviewing) {
            return;
        }
        try {
            mCamera.setPreviewTexture(texture);
            mCamera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    CameraData cameraData = new CameraData();
                    cameraData.data = data;
                    // The frame array is passed on as it is, and the size is read from the fields
                    // on each frame.
                    cameraData.width = mWidth;
                    cameraData.height = mHeight;
                    mListener.onPreviewFrame(cameraData);
                }
            });
            mCamera.startPreview();
            mPreviewing = true;
        } catch (IOException | RuntimeException e) {
            Log.e("CameraHelper", "start preview", e);
            // A failed start leaves mPreviewing false, so startPreview can be tried again.
            mListener.onError(ERROR_PREVIEW, e.getMessage());
        }
    }

    public boolean isPreviewing() {
        return mPreviewing;
    }

    public void setRotationAngle(int angle) {
        if (mCamera != null) {
            mCamera.setDisplayOrientation(angle);
        }
    }

    public void focus(Camera.AutoFocusCallback callback) {
        if (mCamera != null) {
            mCamera.autoFocus(callback);
        }
    }

    public void turnLightOn() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void turnLightOff() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setFlashMode(mode);
        mCamera.setParameters(parameters);
    }

    public void close() {
        if (mCamera == null) {
            return;
        }
        // The callback is removed first so the listener gets no frames while the camera shuts
        // down.
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
        mPreviewing = false;
    }
}
