/*
 * Hosts a camera preview in a FrameLayout that stacks three children: a TextureView showing the
 * camera, a face-frame overlay and a black mask. The mask stays up until the first frame arrives.
 * A CameraHelper is driven through the onResume, onPause and onDestroy calls, and the inner
 * PreviewCallback receives its frames. It passes each frame through Utils.yuvTransform with the
 * configured data rotation, crop and mirror, then hands it to the registered listener.
 * bestPreviewSize fills mPreviewWidth/mPreviewHeight, which cropTextView uses to size the
 * TextureView to the preview's aspect ratio. cropPreview then derives mCropRect and mPreviewRatio,
 * which frame cropping and face-rectangle scaling both read.
 */
package com.norsaro.code.camerapreview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norsaro.code.camerapreview.faceframe.FaceCircleFrame;
import com.norsaro.code.camerapreview.faceframe.FaceFrame;
import com.norsaro.code.camerapreview.faceframe.FaceRectFrame;
import com.norsaro.code.camerapreview.faceframe.FaceSquareFrame;
import com.norsaro.code.camerapreview.utils.Utils;

import java.util.List;

public class CameraPreview extends FrameLayout {

    private boolean mCircle;
    private TextureView mTextureView;
    private ImageView mMaskView;
    private CameraHelper mCameraHelper;
    private OnPreviewCallbackListener mCameraListener;
    private FaceFrame mFaceFrame;

    /**
     * Replaced wholesale by setPreviewConfig, and getPreviewConfig hands out this same object, so
     * a caller's changes to it are seen by onResume and the frame callback.
     */
    private PreviewConfig mPreviewConfig = new PreviewConfig();
    private boolean mShowMask;

    private SensorControler2 mSensorControler;

    /**
     * Frame size in the orientation of the delivered data: bestPreviewSize and setDataRotate swap
     * it whenever Utils.exchangeFrameSize is true for the data angle.
     */
    private int mPreviewWidth;
    private int mPreviewHeight;
    /**
     * View pixels per preview pixel, set by cropPreview and used to scale face rectangles.
     */
    private float mPreviewRatio;
    private int mCropSpace;// Clipping space (PX), removed from each side of the crop rectangle
    /**
     * Visible part of the frame in preview-pixel coordinates, or null when the whole frame is
     * visible; frames are cropped to it before reaching the listener.
     */
    private Rect mCropRect;

    public CameraPreview(Context context) {
        this(context, null);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraPreview(Context context, AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Read before init because init checks mCircle.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CameraPreview);
        mCircle = typedArray.getBoolean(R.styleable.CameraPreview_circle, false);
        typedArray.recycle();

        init(context);
    }

    private void init(Context context) {
        mTextureView = new TextureView(context);
        mFaceFrame = new FaceRectFrame(context);
        mMaskView = new ImageView(context);

        // The indices matter: setPreviewConfig replaces the face frame with removeViewAt(1), and
        // the mask at index 2 draws over both other children.
        addView(mTextureView, 0);
        addView(mFaceFrame, 1);
        addView(mMaskView, 2);

        mTextureView.setSurfaceTextureListener(new SurfaceListener());
        mCameraHelper = new CameraHelper(new PreviewCallback());

        if (mCircle) {
            circle();
        }

        // Posted so it runs after layout, when getWidth and getHeight are no longer zero.
        mTextureView.post(new Runnable() {
            @Override
            public void run() {
                cropTextView();
            }
        });


        mTextureView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                focus();
            }
        });

        mMaskView.setBackgroundColor(Color.BLACK);

        mSensorControler = SensorControler2.getInstance(context.getApplicationContext());
        mSensorControler.setCameraFocusListener(new SensorControler2.CameraFocusListener() {
            @Override
            public void onFocus() {
                focus();
            }
        });
    }

    /**
     * Focus is only requested while previewing; sensor-triggered focus lands here too, and
     * unlockFocus is called on the UI thread 500 ms after the auto-focus result.
     */
    private void focus() {
        if (mCameraHelper.isPreviewing())
            mCameraHelper.focus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    Log.d("SensorControler", "onAutoFocus:  success:" + success + "");
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mSensorControler.unlockFocus();
                        }
                    }, 500);

                }
            });
        else
            Log.d("SensorControler", "====delay isPreviewing:" + mCameraHelper.isPreviewing() + "");
    }

    /**
     * change TextureView shape
     */
    private void circle() {
        // SDK 21 or higher
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                Rect rect = new Rect(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                // The corner radius is half the width, so a square view is clipped to a circle.
                outline.setRoundRect(rect, getWidth() >> 1);
            }
        });

        setClipToOutline(true);
    }

    /**
     * crop TextureView
     */
    private void cropTextView() {
        // pr and vr compare preview size to view size per axis. Example: preview 480x640 in a
        // 1080x1080 view gives pr 0.444 and vr 0.593. Since vr >= pr, the TextureView gets width
        // 1080 and height 1080/(480/640) = 1440. It is centred, so it covers the view while
        // keeping the preview's aspect ratio, and the extra length overflows the view.
        float pw = mPreviewWidth * 1.0F;
        float vw = getWidth();
        float pr = pw / vw;
        float ph = mPreviewHeight * 1.0F;
        float vh = getHeight();
        float vr = ph / vh;

        FrameLayout.LayoutParams lp;
        if (vr >= pr) {
            vh = vw / (pw / ph);
            lp = new FrameLayout.LayoutParams(getWidth(), (int) vh,
                    Gravity.CENTER);
        } else {
            vw = vh * (pw / ph);
            lp = new FrameLayout.LayoutParams((int) vw, getHeight(),
                    Gravity.CENTER);
        }

        mTextureView.setLayoutParams(lp);
        cropPreview(lp);
    }

    /**
     * crop the picture actually displayed on the screen and cut according to the width and height of the TextureView
     */
    private void cropPreview(FrameLayout.LayoutParams lp) {
        // Continuing the example: 1080/480 gives a ratio of 2.25. The overflow offsets 0, 180,
        // 1080 and 1260 in view pixels divide down to 0, 80, 480 and 560 in preview pixels. Each
        // is clamped to the frame.
        mPreviewRatio = lp.width * 1.0F / mPreviewWidth;

        int cropLeft = (lp.width - getWidth()) / 2;
        int cropTop = (lp.height - getHeight()) / 2;
        int cropRight = cropLeft + getWidth();
        int cropBottom = cropTop + getHeight();

        cropLeft = (int) (cropLeft / mPreviewRatio);
        cropLeft = Math.max(cropLeft, 0);

        cropTop = (int) (cropTop / mPreviewRatio);
        cropTop = Math.max(cropTop, 0);

        cropRight = (int) (cropRight / mPreviewRatio);
        cropRight = Math.min(cropRight, mPreviewWidth);

        cropBottom = (int) (cropBottom / mPreviewRatio);
        cropBottom = Math.min(cropBottom, mPreviewHeight);

        // In the example the width spans all 480 pixels but the height spans only 480 of 640, so a
        // crop rect is built.
        if (cropRight - cropLeft == mPreviewWidth && cropBottom - cropTop == mPreviewHeight) {
            mCropRect = null;
        } else {
            // Each edge is rounded up to an even value, and so is the inset below, before the rect
            // is passed to yuvTransform.
            if (cropLeft % 2 != 0) cropLeft += 1;
            if (cropTop % 2 != 0) cropTop += 1;
            if (cropRight % 2 != 0) cropRight += 1;
            if (cropBottom % 2 != 0) cropBottom += 1;

            // mCropSpace is in view pixels, so it is converted to preview pixels and inset from
            // all four sides. In the example, 45 px becomes 20, giving the rect (20, 100, 460,
            // 540).
            int cropSpace = (int) (mCropSpace / mPreviewRatio);
            if (cropSpace % 2 != 0) cropSpace += 1;

            cropLeft += cropSpace;
            cropTop += cropSpace;
            cropRight -= cropSpace;
            cropBottom -= cropSpace;

            mCropRect = new Rect(cropLeft, cropTop, cropRight, cropBottom);
        }
    }

    /**
     * Set the rotation amount of the View
     *
     * @param angle rotate angle
     */
    public void setViewRotate(int angle) {
        mPreviewConfig.viewRotationAngle = angle;
        mCameraHelper.setRotationAngle(angle);
    }

    public void setMask(int resId) {
        mMaskView.setScaleType(ImageView.ScaleType.FIT_XY);
        mMaskView.setImageResource(resId);
    }

    /**
     * Set the rotation angle of the returned image data
     *
     * @param angle rotate angle
     */
    public void setDataRotate(int angle) {
        // Width and height are swapped only when the exchange result changes between the old and
        // new angle. Going from one swapping angle to another leaves them as they are. The crop is
        // then rebuilt for the new proportions.
        boolean oldExchange = Utils.exchangeFrameSize(mPreviewConfig.dataRotationAngle);
        mPreviewConfig.dataRotationAngle = angle;
        boolean newExchange = Utils.exchangeFrameSize(mPreviewConfig.dataRotationAngle);
        if (newExchange) {
            if (!oldExchange) {
                int temp = mPreviewWidth;
                mPreviewWidth = mPreviewHeight;
                mPreviewHeight = temp;
            }
        } else if (oldExchange) {
            int temp = mPreviewWidth;
            mPreviewWidth = mPreviewHeight;
            mPreviewHeight = temp;
        }

        cropTextView();
    }

    /**
     * Set whether the returned image data is mirrored
     */
    public void setDataMirror(boolean mirror) {
        mPreviewConfig.dataMirror = mirror;
    }

    /**
     * Set whether View is mirrored
     */
    public void setViewMirror(boolean mirror) {
        // A scaleX of -1 flips the preview horizontally; only the display is affected, not the
        // frame data.
        mPreviewConfig.viewMirror = mirror;
        if (mirror) {
            mTextureView.setScaleX(-1);
        } else {
            mTextureView.setScaleX(1);
        }
        mTextureView.setScaleY(1);
    }

    /**
     * Set preview configuration
     *
     * @param config configuration
     */
    public void setPreviewConfig(PreviewConfig config) {
        mPreviewConfig = config;
        // The face frame view is replaced only when its class does not match the requested type,
        // and the new one goes back in at index 1. Width and color are applied either way.
        switch (config.faceRectType) {
            case 1:
                if (mFaceFrame == null || !(mFaceFrame instanceof FaceSquareFrame)) {
                    removeViewAt(1);

                    mFaceFrame = new FaceSquareFrame(getContext());
                    addView(mFaceFrame, 1);
                }
                break;
            case 2:
                if (mFaceFrame == null || !(mFaceFrame instanceof FaceCircleFrame)) {
                    removeViewAt(1);

                    mFaceFrame = new FaceCircleFrame(getContext());
                    addView(mFaceFrame, 1);
                }
                break;
            default:
                if (mFaceFrame == null || !(mFaceFrame instanceof FaceRectFrame)) {
                    removeViewAt(1);

                    mFaceFrame = new FaceRectFrame(getContext());
                    addView(mFaceFrame, 1);
                }
                break;
        }

        mFaceFrame.setFrameWidth(config.faceRectWidth);
        mFaceFrame.setFrameColor(config.faceRectColor);
    }

    public PreviewConfig getPreviewConfig() {
        return mPreviewConfig;
    }

    public void setOnCameraCallbackListener(OnPreviewCallbackListener callbackListener) {
        mCameraListener = callbackListener;
    }

    /**
     * Update face rectangle
     */
    public void updateFaceRect(List<RectF> rects) {
        // The RectF objects are scaled in place, so the caller's rectangles are changed. They are
        // scaled only when a crop is active; with no crop they pass through unscaled. A null list
        // skips scaling and reaches setFaceRect as is.
        if (!mPreviewConfig.showFaceRect) {
            return;
        }

        if (mCropRect != null && rects != null) {
            for (RectF rect : rects) {
                rect.left *= mPreviewRatio;
                rect.top *= mPreviewRatio;
                rect.right *= mPreviewRatio;
                rect.bottom *= mPreviewRatio;
            }
        }

        if (rects != null && rects.size() > 0) {
            // This block only logs; it assumes the face frame's layout params are margin params.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mFaceFrame.getLayoutParams();
            Log.d("preview", "space debug: mPreviewRatio:" + mPreviewRatio + " mCropSpace:" + mCropSpace + " " + lp.leftMargin + " " + lp.topMargin + " " + lp.rightMargin + " " + lp.bottomMargin);
        }

        mFaceFrame.setFaceRect(rects);
    }

    /**
    * Update face rectangle
    */
    public void updateFaceRect(RectF... rects) {
        if (!mPreviewConfig.showFaceRect) {
            return;
        }

        // Same scaling as the list variant, in place on the passed rectangles.
        if (mCropRect != null) {
            for (RectF rect : rects) {
                rect.left *= mPreviewRatio;
                rect.top *= mPreviewRatio;
                rect.right *= mPreviewRatio;
                rect.bottom *= mPreviewRatio;
            }
        }

        mFaceFrame.setFaceRect(rects);
    }

    /**
     * Set the clipping size in pixels; it is removed from each side of the crop and used as the face frame margin
     */
    public void setCropSpace(int space) {
        mCropSpace = space;

        Log.d("devtag-nose", "space debug setCropSpace: mCropSpace: " + mCropSpace);

        // Before the first layout the space is only stored. It takes effect at the next
        // cropTextView, from the posted call or from onResume. The face frame margins use the same
        // value in view pixels.
        if (getWidth() != 0) {
            cropTextView();
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mFaceFrame.getLayoutParams();
            lp.leftMargin = space;
            lp.topMargin = space;
            lp.rightMargin = space;
            lp.bottomMargin = space;
            mFaceFrame.setLayoutParams(lp);
        }
    }

    public void onResume() {
        // The mask hides the preview until PreviewCallback receives its first frame.
        mShowMask = true;
        mMaskView.setVisibility(VISIBLE);
        // The camera is opened with the current config, so changes made through setPreviewConfig
        // or exchangeCamera take effect here.
        mCameraHelper.open(mPreviewConfig.cameraId, mPreviewConfig.width, mPreviewConfig.height);
        setViewMirror(mPreviewConfig.viewMirror);
        mCameraHelper.setRotationAngle(mPreviewConfig.viewRotationAngle);

        // If the surface already exists (for example when resuming), preview starts now. Otherwise
        // SurfaceListener starts it once the texture becomes available.
        if (mTextureView.getSurfaceTexture() != null) {
            mCameraHelper.startPreview(mTextureView.getSurfaceTexture());
        }

        if (getWidth() != 0) {
            cropTextView();
        }

        mSensorControler.onStart();
    }

    public void onPause() {
        // Only the camera and sensor are stopped; the surface texture is kept for the next
        // onResume.
        mCameraHelper.close();
        mSensorControler.onStop();
    }

    public void onDestroy() {
        mCameraHelper.close();
        if (mTextureView.getSurfaceTexture() != null) {
            mTextureView.getSurfaceTexture().release();
        }

        mSensorControler.onStop();
    }

    public void turnLightOn() {
        if (mCameraHelper != null) {
            mCameraHelper.turnLightOn();
        }
    }

    public void turnLightOff() {
        if (mCameraHelper != null) {
            mCameraHelper.turnLightOff();
        }
    }

    /**
     * 切換前後鏡頭
     *
     * @param rotation 相應的窗口旋轉角度（Surface.ROTATION_0, Surface.ROTATION_90, Surface.ROTATION_180, Surface.ROTATION_270）
     */
    public void exchangeCamera(int rotation) {
        // The current camera is closed before the config changes; onResume at the end reopens with
        // the new settings.
        onPause();

        // 切换前后摄像头
        int cameraId = mPreviewConfig.cameraId;
        int numberOfCameras = Camera.getNumberOfCameras();// 获得摄像头的个数
        // Cycles through camera ids. With two cameras, 0 becomes 1 and 1 becomes 0.
        cameraId = (cameraId + 1) % numberOfCameras;
        mPreviewConfig.cameraId = cameraId;

        // 获取摄像头的图像的角度
        int degrees = getRotationAngle(cameraId, rotation);

        mPreviewConfig.viewRotationAngle = degrees;
        // Uses the facing that the camera reports for this id.
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // A front camera gets 180 degrees more data rotation and mirrored data; a back camera gets
        // exactly the display angle and no mirroring.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            mPreviewConfig.dataRotationAngle = degrees + 180;
            mPreviewConfig.dataMirror = true;
        } else {
            mPreviewConfig.dataRotationAngle = degrees;
            mPreviewConfig.dataMirror = false;
        }

        onResume();
    }

    /*
     * Returns the angle (0, 90, 180, 270) by which the camera image must be rotated
     * to be shown upright for the given window rotation.
     */
    public int getRotationAngle(int cameraId, int rotation) {

        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        // A rotation value outside the four Surface constants leaves degrees at 0.
        switch (rotation) {
            case Surface.ROTATION_0:// 窗口的旋转角度是向前
                degrees = 0;
                break;
            case Surface.ROTATION_90:// 窗口的旋转角度是向右
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Example for the front camera: with orientation 270 and ROTATION_0 the result is (360
            // - 270) % 360 = 90. Example for the back camera: with orientation 90 and ROTATION_90
            // the result is (90 - 90 + 360) % 360 = 0.
            result = (360 - (degrees + info.orientation) % 360) % 360;

        } else {  // back-facing
            result = (info.orientation - degrees + 360) % 360;
        }
        Log.d("devtag", "getRotationAngle: result:" + result);

        return result;

    }


    /**
     * Bridges CameraHelper callbacks to the user's listener, adding mask handling, frame
     * transformation and size swapping.
     */
    private class PreviewCallback implements OnPreviewCallbackListener {

        @Override
        public void onPreviewFrame(CameraData cameraData) {
            // The mask is hidden on the first frame even when no listener is registered.
            if (mShowMask) {
                mShowMask = false;
                mMaskView.setVisibility(GONE);
            }
            if (mCameraListener != null) {
                // Frame data is rotated, cropped and mirrored only when someone listens. The
                // reported size then becomes the crop size, or the swapped preview size when there
                // is no crop.
                cameraData.data = Utils.yuvTransform(cameraData.data, cameraData.width, cameraData.height,
                        mPreviewConfig.dataRotationAngle, mCropRect, mPreviewConfig.dataMirror);

                if (mCropRect == null) {
                    cameraData.width = mPreviewWidth;
                    cameraData.height = mPreviewHeight;
                } else {
                    cameraData.width = mCropRect.width();
                    cameraData.height = mCropRect.height();
                }
                mCameraListener.onPreviewFrame(cameraData);
            }
        }

        @Override
        public void bestPreviewSize(int width, int height) {
            // The stored size is swapped for the data angle, but the listener receives the size
            // exactly as the camera reported it.
            mPreviewWidth = width;
            mPreviewHeight = height;

            if (Utils.exchangeFrameSize(mPreviewConfig.dataRotationAngle)) {
                int temp = mPreviewWidth;
                mPreviewWidth = mPreviewHeight;
                mPreviewHeight = temp;
            }

            if (mCameraListener != null) {
                mCameraListener.bestPreviewSize(width, height);
            }
        }

        @Override
        public void onError(int code, String msg) {
            if (mCameraListener != null) {
                mCameraListener.onError(code, msg);
            }
        }

    }

    private class SurfaceListener implements TextureView.SurfaceTextureListener {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // The buffer takes the stored preview size, which may already be swapped for the data
            // angle.
            surface.setDefaultBufferSize(mPreviewWidth, mPreviewHeight);
            mCameraHelper.startPreview(mTextureView.getSurfaceTexture());
            mSensorControler.restFoucs();
            Log.d("devtag", "SensorControler onSurfaceTextureAvailable(): ");
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Releasing here and returning false tells TextureView that the listener handles the
            // release itself.
            surface.release();
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    }
}
