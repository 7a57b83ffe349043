package com.norsaro.code.camerapreview;

/**
 * Mutable settings shared by reference with CameraPreview. exchangeCamera writes camera id,
 * rotations and mirroring back into this same object.
 */
public class PreviewConfig {

    // Preview width
    public int width;
    // Preview height
    public int height;
    // Camera ID 1 front camera, 0 back camera
    public int cameraId;
    // The rotation angle of the View {0, 90, 180, 270}
    public int viewRotationAngle;
    // View image is mirrored
    public boolean viewMirror;
    // Data image rotation angle { 0, 90, 180, 270}
    public int dataRotationAngle;
    // Data whether the image is mirrored
    public boolean dataMirror;

    // Show face rectangle
    public boolean showFaceRect;
    // Face rectangle type (1 square, 2 circle, otherwise rectangle)
    public int faceRectType;
    // Face rectangle width
    public int faceRectWidth;
    // Face rectangle color
    public int faceRectColor;

}
