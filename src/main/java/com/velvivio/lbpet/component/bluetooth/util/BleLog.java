/*
 * Logs at debug level under one fixed tag while enabled is true, otherwise returns 0.
 */
package com.velvivio.lbpet.component.bluetooth.util;

import android.util.Log;

/**
 * 蓝牙log
 */
public class BleLog {
    static public boolean enabled = true;
    static public int logDebug(String s) {
        return enabled ? Log.d("TelinkBluetoothSDK", s) : 0;
    }

}
