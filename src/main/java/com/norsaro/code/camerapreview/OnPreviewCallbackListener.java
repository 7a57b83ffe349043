/*
 * Callbacks a camera source uses to deliver frames, preview size and errors.
 */
package com.norsaro.code.camerapreview;

public interface OnPreviewCallbackListener {

    void onPreviewFrame(CameraData cameraData);

    void bestPreviewSize(int width, int height);

    void onError(int errorCode, String message);

}
