// Stand-in for the mPaaS scan SDK's scanner (com.alipay.android.phone.scancode, vendor-private, not served here):
// opens the camera, shows its preview on the display view and decodes the preview frames with the served ZXing core.
package com.alipay.android.phone.scancode.export.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.view.TextureView;

import com.alipay.android.phone.scancode.export.listener.MPImageGrayListener;
import com.alipay.android.phone.scancode.export.listener.MPScanListener;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class MPScanner {
    private final MultiFormatReader reader = new MultiFormatReader();
    private MPScanListener scanListener;
    private MPImageGrayListener grayListener;
    private TextureView displayView;
    private Rect scanRegion;
    private Camera camera;
    private boolean scanning;

    /** The camera is the device's default one, whatever the context. */
    public MPScanner(Context context) {
    }

    public void setRecognizeType(MPRecognizeType... types) {
        List<BarcodeFormat> formats = new ArrayList<>();
        for (MPRecognizeType type : types) {
            formats.addAll(type.formats);
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        reader.setHints(hints);
    }

    public void setMPScanListener(MPScanListener listener) {
        scanListener = listener;
    }

    public void setMPImageGrayListener(MPImageGrayListener listener) {
        grayListener = listener;
    }

    public void setDisplayView(TextureView view) {
        displayView = view;
    }

    /** The part of the preview frame to decode, in preview coordinates; null decodes the whole frame. */
    public void setScanRegion(Rect region) {
        scanRegion = region;
    }

    public Camera getCamera() {
        return camera;
    }

    public void openCameraAndStartScan() {
        if (scanListener != null) {
            scanListener.onConfiguration();
        }
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            if (scanListener != null) {
                scanListener.onError(new MPScanError("camera can't be opened"));
            }
            return;
        }
        try {
            if (displayView != null && displayView.getSurfaceTexture() != null) {
                camera.setPreviewTexture(displayView.getSurfaceTexture());
            }
        } catch (IOException e) {
            if (scanListener != null) {
                scanListener.onError(new MPScanError("preview can't be shown: " + e));
            }
        }
        camera.setPreviewCallback(this::decode);
        camera.startPreview();
        scanning = true;
        if (scanListener != null) {
            scanListener.onStart();
        }
    }

    public void closeCameraAndStopScan() {
        scanning = false;
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void beep() {
        ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
        tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
    }

    public void release() {
        closeCameraAndStopScan();
    }

    private void decode(byte[] frame, Camera cam) {
        if (!scanning || frame == null) {
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        Rect region = new Rect(0, 0, size.width, size.height);
        // the scan views hand the region over as left, top, width and height
        if (scanRegion != null && !region.intersect(scanRegion.left, scanRegion.top,
                scanRegion.left + scanRegion.right, scanRegion.top + scanRegion.bottom)) {
            region.set(0, 0, size.width, size.height);
        }
        if (grayListener != null) {
            long sum = 0;
            int pixels = Math.min(frame.length, size.width * size.height);
            for (int i = 0; i < pixels; i++) {
                sum += frame[i] & 0xff;
            }
            grayListener.onGetImageGray(pixels == 0 ? 0 : (int) (sum / pixels));
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame, size.width, size.height,
                region.left, region.top, region.width(), region.height(), false);
        Result result;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return;
        } finally {
            reader.reset();
        }
        // one code per start: the caller restarts the scan for the next one
        scanning = false;
        if (scanListener != null) {
            scanListener.onSuccess(new MPScanResult(result.getText()));
        }
    }
}
