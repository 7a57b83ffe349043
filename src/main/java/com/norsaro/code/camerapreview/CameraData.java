package com.norsaro.code.camerapreview;

/**
 * One preview frame: NV21 data and its size.
 */
public class CameraData {
    public byte[] data;
    public int width;
    public int height;
}
