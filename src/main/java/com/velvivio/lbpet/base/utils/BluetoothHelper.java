/*
 * Process-wide Bluetooth LE scanning helper reached through getInstance. register listens for
 * adapter on and off broadcasts, adding its receiver only once per instance, and asks the user to
 * enable Bluetooth when it is off. setOnIBeaconInfo sets the single callback, and startScan and
 * stopScan drive the legacy LeScan API. Scan results and state broadcasts both go to whichever
 * callback is current, and a switch to off clears the scanning flag so that startScan can run
 * again.
 */
package com.velvivio.lbpet.base.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 蓝牙低功耗扫描：把扫到的广播包交给回调，并转告蓝牙开关状态
 */
public class BluetoothHelper {
    /**
     * Created lazily under the class lock and never reset.
     */
    private static BluetoothHelper instance;
    /**
     * Holds one callback at a time; setting a new one replaces the old, and null silences both
     * scan results and state changes.
     */
    private BleCallback callback;
    /**
     * True from a successful startLeScan until stopScan or a Bluetooth-off broadcast; it stops a
     * second scan from starting.
     */
    private boolean scanning;
    /**
     * Ensures only the first register call adds a receiver.
     */
    private boolean receiverRegistered;

    public static synchronized BluetoothHelper getInstance() {
        if (instance == null) {
            instance = new BluetoothHelper();
        }
        return instance;
    }

    public abstract static class BleCallback {
        public abstract void onBluetoothOn();

        public abstract void onDeviceFound(String deviceName, int RSSI, byte[] scanData, BluetoothDevice device);

        public abstract void onBluetoothOff();
    }

    /**
     * The same callback instance goes to both startLeScan and stopLeScan, which the LE API needs
     * in order to stop the matching scan.
     */
    private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // The field is read once into a local, so a concurrent setOnIBeaconInfo(null) between
            // the check and the call cannot lead to a call on null.
            BleCallback cb = callback;
            if (cb != null) {
                // device.getName() may be null for devices that advertise no name.
                cb.onDeviceFound(device.getName(), rssi, scanRecord, device);
            }
        }
    };

    /**
     * 蓝牙打开或关闭时通知回调；蓝牙关着时请用户打开
     */
    public void register(Activity activity) {
        if (!receiverRegistered) {
            receiverRegistered = true;
            // Registered on the application context, so the receiver outlives the activity passed
            // in.
            activity.getApplicationContext().registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // ERROR is the fallback when the extra is missing; it matches neither branch,
                    // so such intents are ignored, as are the turning-on and turning-off states.
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    BleCallback cb = callback;
                    if (cb == null) {
                        return;
                    }
                    if (state == BluetoothAdapter.STATE_ON) {
                        cb.onBluetoothOn();
                    } else if (state == BluetoothAdapter.STATE_OFF) {
                        // Bluetooth turning off ends any scan, so the flag is cleared here;
                        // otherwise startScan would keep returning early.
                        scanning = false;
                        cb.onBluetoothOff();
                    }
                }
            }, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter no request is made; the enable prompt is shown on every register call
        // while Bluetooth is off.
        if (adapter != null && !adapter.isEnabled()) {
            try {
                // A SecurityException from a missing permission is printed and otherwise ignored.
                activity.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    public void setOnIBeaconInfo(BleCallback callback) {
        this.callback = callback;
    }

    /**
     * 没有蓝牙、蓝牙未开或没有权限时不扫描
     */
    @SuppressWarnings("deprecation")
    public synchronized void startScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Already scanning, no adapter, or the adapter switched off all return without starting a
        // scan.
        if (scanning || adapter == null || !adapter.isEnabled()) {
            return;
        }
        try {
            // startLeScan reports whether the scan started, so a refused start leaves scanning
            // false and a later call can retry; if it throws, scanning keeps its old value.
            scanning = adapter.startLeScan(scanCallback);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    public synchronized void stopScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Nothing to stop when no scan is running.
        if (!scanning || adapter == null) {
            return;
        }
        // The flag is cleared before the call, so even if stopLeScan throws, a later startScan is
        // not blocked.
        scanning = false;
        try {
            adapter.stopLeScan(scanCallback);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
}
