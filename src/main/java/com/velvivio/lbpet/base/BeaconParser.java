/*
 * Turns a raw Bluetooth LE advertisement into a BeaconInfo. It finds the iBeacon marker, then
 * reads the proximity UUID, major, minor and transmit power at fixed offsets after it, and the
 * scanning device supplies address and name. estimateDistance separately turns a signal strength
 * into a rough distance.
 */
package com.velvivio.lbpet.base;

import android.bluetooth.BluetoothDevice;

/**
 * Bluetooth LE Beacon parser
 */

public class BeaconParser {


    static public BeaconInfo parse(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }
        int startByte = 2;
        // Tries start offsets 2 to 5, looking for the marker bytes 0x02 0x15 at offset+2 and
        // offset+3. With no match the loop ends at 6, which the next test rejects.
        while (startByte <= 5 && startByte + 3 < scanRecord.length) {
            if (((int) scanRecord[startByte + 2] & 0xff) == 0x02 && //Identifies an iBeacon
                    ((int) scanRecord[startByte + 3] & 0xff) == 0x15) { //Identifies an iBeacon
                break;
            }
            startByte++;
        }
        // A match also needs 25 bytes from the start offset: 4 header bytes, 16 UUID bytes, 2
        // major bytes, 2 minor bytes and 1 power byte.
        if (startByte > 5 || scanRecord.length < startByte + 25) {
            return null;
        }
        BeaconInfo info = new BeaconInfo();
        // Major and minor are big-endian, so bytes 0x01 0x02 give 1*256+2 = 258.
        info.major = (((int) scanRecord[startByte + 20] & 0xff) * 0x100) + ((int) scanRecord[startByte + 21] & 0xff);
        info.minor = (((int) scanRecord[startByte + 22] & 0xff) * 0x100) + ((int) scanRecord[startByte + 23] & 0xff);
        // Stored from a signed byte, so 0xC5 becomes -59.
        info.txPower = scanRecord[startByte + 24];
        info.rssi = rssi;
        info.frameType = scanRecord[5];
        byte[] proximityUuidBytes = new byte[16];
        System.arraycopy(scanRecord, startByte + 4, proximityUuidBytes, 0, 16);
        String hexString = HexUtils.bytesToHex(proximityUuidBytes);
        StringBuilder sb = new StringBuilder();
        sb.append(hexString.substring(0, 8));
        sb.append("-");
        sb.append(hexString.substring(8, 12));
        sb.append("-");
        sb.append(hexString.substring(12, 16));
        sb.append("-");
        sb.append(hexString.substring(16, 20));
        sb.append("-");
        sb.append(hexString.substring(20, 32));
        info.uuid = sb.toString();
        if (device != null) {
            info.address = device.getAddress();
            info.name = device.getName();
        }
        return info;
    }

    public static double estimateDistance(int txPower, double rssi) {
        if (rssi == 0) {
            return -1.0; //未知
        }
        // Example with txPower -59: rssi -50 gives ratio 0.85 and a result of about 0.19, while
        // rssi -70 gives ratio 1.19 and about 1.9 from the curve below.
        double ratio = rssi * 1.0 / txPower;
        if (ratio < 1.0) {
            return Math.pow(ratio, 10);
        } else {
            double accuracy = (0.42093) * Math.pow(ratio, 6.9476) + 0.54992;
            return accuracy;
        }
    }

    /**
     * Bluetooth LE Device object
     */
    public static class BeaconInfo {
        public String uuid;
        public String address;
        public String name;
        public int major;
        public int minor;
        public int rssi;
        public int reserved = 0;
        public int txPower;
        public int frameType = 0;
        public double distance = 0.0;
    }
}
