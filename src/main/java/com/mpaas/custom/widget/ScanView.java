/*
 * Inflates a layout holding a FinderView and a RayView and links them so every ray layout updates
 * the finder window; startScan and stopScan just forward to the ray. computeCropRect converts the
 * ray's screen rectangle into a crop rectangle in camera preview pixels, swapping axes, adding 5%
 * padding per side, rounding down to multiples of four and equalising right and bottom.
 */
package com.mpaas.custom.widget;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.mpaas.custom.R;

public class ScanView extends RelativeLayout {

    private RayView rayView;

    public ScanView(Context context) {
        super(context);
        initViews(context);
    }

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Both ids must exist in this layout with these types, or the casts or setFinderView throw
        // during construction.
        LayoutInflater.from(context).inflate(R.layout.aliyun_view_scan, this, true);
        FinderView finderView = (FinderView) findViewById(R.id.finder_view);
        rayView = (RayView) findViewById(R.id.ray_view);
        rayView.setFinderView(finderView);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Log.d("ScanDebug" ,"ScanView onLayout: ");
    }

    public void startScan() {
        rayView.start();
    }

    public void stopScan() {
        rayView.stop();
    }


    public float getCropWidth() {
        // Ray width plus 10%, matching the 5% per-side padding in computeCropRect.
        return rayView.getWidth() * 1.1F;
    }

    public Rect computeCropRect(Camera camera, int previewWidth, int previewHeight) {
        if (camera == null) {
            return null;
        }
        int[] location = new int[2];
        rayView.getLocationOnScreen(location);
        // 相对屏幕的截取框
        Rect rect = new Rect(location[0], location[1], location[0] + rayView.getWidth(),
                location[1] + rayView.getHeight());
        Camera.Parameters parameters;
        Camera.Size previewSize;
        try {
            parameters = camera.getParameters();
            previewSize = parameters.getPreviewSize();
            if (previewSize == null) {
                // Null is returned whenever the preview size is missing or getParameters throws.
                return null;
            }
        } catch (Exception e) {
            return null;
        }

        // Screen y feeds preview x and screen x feeds preview y; for preview 1280x720 with
        // previewWidth 720 and previewHeight 1280, both ratios are 1.0.
        double widthRatio = (double) previewSize.height / (double) previewWidth;
        double heightRatio = (double) previewSize.width / (double) previewHeight;
        int offsetWidth = (int) (rayView.getWidth() * 0.05);
        int offsetHeight = (int) (rayView.getHeight() * 0.05);
        Rect offsetRect = new Rect((int) (heightRatio * (rect.top - offsetHeight)),
                (int) (widthRatio * (rect.left - offsetWidth)),
                (int) (heightRatio * (rect.bottom + offsetHeight)),
                (int) (widthRatio * (rect.right + offsetWidth)));
        // Negative left and top become 0; right and bottom are then set to the previous width and
        // height, each no larger than the preview size.
        offsetRect.set(offsetRect.left < 0 ? 0 : offsetRect.left, offsetRect.top < 0 ? 0 : offsetRect.top,
                offsetRect.width() > previewSize.width ? previewSize.width
                        : offsetRect.width(),
                offsetRect.height() > previewSize.height ? previewSize.height
                        : offsetRect.height());

        // 矫正为4的倍数且为正方形的截取框
        Rect crop = new Rect(offsetRect.left / 4 * 4, offsetRect.top / 4 * 4, offsetRect.right / 4 * 4, offsetRect.bottom / 4 * 4);
        int max = Math.max(crop.right, crop.bottom);
        // Half the gap between right and bottom, rounded down to a multiple of four, shifts the
        // start of the shorter side; right 520 and bottom 600 give cha 40 and (left - 40, top,
        // 600, 600).
        int cha = Math.abs(crop.right - crop.bottom) / 2 / 4 * 4; // 作为矫正偏移量
        Rect exactCropRect;
        if (crop.right > crop.bottom) {
            exactCropRect = new Rect(crop.left, crop.top - cha, max, max);
        } else {
            exactCropRect = new Rect(crop.left - cha, crop.top, max, max);
        }
        return exactCropRect;
    }

}
