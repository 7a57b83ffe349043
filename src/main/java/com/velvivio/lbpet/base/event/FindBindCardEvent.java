/*
 * Bundles one Bluetooth scan result: a name, the signal strength, the raw scan record bytes and
 * the BluetoothDevice. The byte array is stored and returned by reference, so a change by any
 * holder is seen by all.
 */
package com.velvivio.lbpet.base.event;

import android.bluetooth.BluetoothDevice;

public class FindBindCardEvent {

    private String iBeaconName;
    private int rssi;
    private byte[] scanRecord;
    private BluetoothDevice device;

    public FindBindCardEvent(String ibName,int r,byte[] scanRecord,BluetoothDevice d){
        iBeaconName = ibName;
        rssi = r;
        this.scanRecord = scanRecord;
        device = d;
    }

    public String getiBeaconName() {
        return iBeaconName;
    }

    public int getRssi() {
        return rssi;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    public BluetoothDevice getDevice() {
        return device;
    }
}
