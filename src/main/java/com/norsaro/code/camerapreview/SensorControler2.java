/*
 * Watches the default accelerometer and calls one registered focus listener when the device moves.
 * A shared instance registers itself for normal-rate events in onStart and unregisters in onStop.
 * Each event is compared with the previous reading, and a jump above 0.5 on any axis fires onFocus
 * while mAutoFocus is set. Firing clears the flag, so no further callback arrives until
 * unlockFocus, restFoucs or onStart sets it again.
 */
package com.norsaro.code.camerapreview;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

public class SensorControler2 implements SensorEventListener {
    private static final String TAG = "Sensor2";

    /**
     * Set by the first event so that event seeds the last reading and produces zero deltas; it is
     * never cleared, so after a restart the first comparison uses the reading from before the
     * stop.
     */
    private boolean mInitialized = false;
    private float mLastX;
    private float mLastY;
    private float mLastZ;

    private boolean mAutoFocus = false;

    private SensorManager mSensorManager;
    private Sensor mSensor;

    private CameraFocusListener mCameraFocusListener;
    private static SensorControler2 mInstance;

    /**
     * Creates the single instance lazily from the first context passed; later calls ignore their
     * argument.
     */
    public static SensorControler2 getInstance(Context context){
        if (mInstance == null){
            mInstance = new SensorControler2(context);
        }

        return mInstance;
    }

    public interface CameraFocusListener{
        void onFocus();
    }

    public void setCameraFocusListener(CameraFocusListener cameraFocusListener) {
        mCameraFocusListener = cameraFocusListener;
    }

    private SensorControler2(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public void onStart() {
        mAutoFocus = true;
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void onStop() {
        mAutoFocus = true;
        mSensorManager.unregisterListener(this,mSensor);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor == null) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        if (!mInitialized) {
            mLastX = x;
            mLastY = y;
            mLastZ = z;
            mInitialized = true;
        }
        float deltX = Math.abs(mLastX-x);
        float deltY = Math.abs(mLastY-y);
        float deltZ = Math.abs(mLastZ-z);
        Log.d(TAG,"onSensorChanged: deltaX:" + deltX +" deltaY:" + deltY + " deltaZ:" + deltZ+ " mAutoFocus:"+mAutoFocus);
        // Example: a previous x of 9.6 and a new x of 10.3 give deltX 0.7 > 0.5, so with the flag
        // set the listener fires once and the flag drops.
        if ((deltX > 0.50 ||deltY > 0.50 || deltZ > 0.50 )&& mAutoFocus){
            mAutoFocus = false;
            if (mCameraFocusListener != null){
                Log.d(TAG,"onSensorChanged: onFocus=====================================");
               mCameraFocusListener.onFocus();
            }
        }
        mLastX = x;
        mLastY = y;
        mLastZ = z;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void unlockFocus(){
        Log.d(TAG,"unlockFocus: ");
        mAutoFocus = true;
    }

    public void restFoucs(){
        Log.d(TAG,"restFoucs: ");
        mAutoFocus = true;
    }
}
