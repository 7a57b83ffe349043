/*
 * Full-screen scanner: an MPScanner shows the camera in a TextureView and reports through a
 * listener, while ScanView runs the scan animation and supplies the crop region. The camera opens
 * on each resume, closes on each pause and is released on destroy. A decoded code goes to
 * CustomScanManager as a success with its text under EXTRA_SCAN_RESULT, and pressing back reports
 * a failure with no data. Listener callbacks move to the UI thread before they touch views or
 * finish the activity.
 */
package com.mpaas.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.TextureView;

import com.alipay.android.phone.scancode.export.adapter.MPRecognizeType;
import com.alipay.android.phone.scancode.export.adapter.MPScanError;
import com.alipay.android.phone.scancode.export.adapter.MPScanResult;
import com.alipay.android.phone.scancode.export.adapter.MPScanner;
import com.alipay.android.phone.scancode.export.listener.MPScanListener;
import com.mpaas.custom.widget.ScanView;

/**
 * 定制扫码页面，扫到一个码后把内容交给 CustomScanManager 并关闭
 */
public class CustomScanActivity extends Activity {

    /**
     * 扫码结果在返回 Intent 中的 key
     */
    public static final String EXTRA_SCAN_RESULT = "scan_result";

    private TextureView textureView;
    private ScanView scanView;
    private MPScanner scanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aliyun_activity_custom_scan);
        textureView = (TextureView) findViewById(R.id.surface_view);
        scanView = (ScanView) findViewById(R.id.scan_view);
        initScanner();
    }

    private void initScanner() {
        scanner = new MPScanner(this);
        scanner.setRecognizeType(MPRecognizeType.BAR_CODE, MPRecognizeType.DM_CODE, MPRecognizeType.PDF417_CODE);
        scanner.setMPScanListener(new MPScanListener() {
            @Override
            public void onConfiguration() {
                // The display view is attached only once the scanner reports that it is
                // configured.
                scanner.setDisplayView(textureView);
            }

            @Override
            public void onStart() {
                // 回调可能不在主线程，界面操作切回主线程
                runOnUiThread(() -> {
                    scanView.startScan();
                    // The region depends on the camera and on the TextureView's current size, so
                    // it is computed again each time scanning starts.
                    scanner.setScanRegion(scanView.computeCropRect(scanner.getCamera(),
                            textureView.getWidth(), textureView.getHeight()));
                });
            }

            @Override
            public void onSuccess(MPScanResult result) {
                // The beep plays on the callback's own thread; only the result handling moves to
                // the UI thread.
                scanner.beep();
                runOnUiThread(() -> onScanSuccess(result));
            }

            @Override
            public void onError(MPScanError error) {
                runOnUiThread(() -> CustomToast.show(CustomScanActivity.this, "相机打开失败"));
            }
        });
    }

    private void onScanSuccess(MPScanResult result) {
        Intent data = new Intent();
        data.putExtra(EXTRA_SCAN_RESULT, result.getText());
        // The manager receives the result before finish is called, so the result is reported even
        // though the activity closes right after.
        CustomScanManager.getInstance().onScanResult(true, data);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        scanner.openCameraAndStartScan();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This pairs with opening in onResume, so the camera is held only while this screen is in
        // front.
        scanner.closeCameraAndStopScan();
        scanView.stopScan();
    }

    @Override
    public void onBackPressed() {
        // Back reports a failure, while a successful scan closes the activity through finish and
        // never reaches this path.
        super.onBackPressed();
        // 用户返回视为扫码失败
        CustomScanManager.getInstance().onScanResult(false, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        scanner.release();
    }
}
