/*
 * Android service that owns a UARTManager and republishes its data as local broadcasts.
 * BleProfileService calls createProfile, which creates the manager and wires its callbacks.
 * Received and sent bytes become broadcasts with the device attached, and connection events go to
 * the base service's handlers. Clients bind through UARTBinder to send bytes or to ask whether
 * both characteristics were found, and both calls act on the manager field that createManager
 * sets.
 */
package com.velvivio.lbpet.component.bluetooth.uart;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velvivio.lbpet.component.bluetooth.BleConnection;
import com.velvivio.lbpet.component.bluetooth.profile.BleProfileService;
import com.velvivio.lbpet.component.bluetooth.util.HexFormatter;

public class UARTService extends BleProfileService {
    @Override
    protected BleConnection createProfile(BluetoothDevice bluetoothDevice) {
        return createManager(bluetoothDevice);
    }

    @Override
    protected LocalBinder createBinder() {
        return newBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    /**
     * Replaces the manager field that the binder reads, so the binder always uses the manager from
     * the most recent createProfile. Connection callbacks map across names: onConnectFailed to
     * onDisconnected, onDisconnected to onServicesDiscovered, and onReconnectFailed to
     * onNonPrimaryServicesDiscovered. This follows how UARTManager reports a discovery that
     * succeeded or failed.
     */
    protected UARTManager createManager(BluetoothDevice device) {
        manager = new UARTManager(device, null, 0);
        manager.setListener(new UARTManager.UARTDataCallbacks() {
            @Override
            public void onDataReceived(UARTManager manager, byte[] data) {
                Log.d(TAG3, "-->onDataReceived: " + HexFormatter.formatHex(data, "-"));
                broadcastDataReceived(manager, data);
            }

            @Override
            public void onDataSent(UARTManager manager, byte[] data) {
                Log.d(TAG3, "-->onDataSent: " + HexFormatter.formatHex(data, "-"));
                broadcastDataSent(manager, data);
            }


            @Override
            public void onConnected(BleConnection manager) {
                UARTService.this.onConnected(manager);
            }

            @Override
            public void onConnectFailed(BleConnection manager) {
                UARTService.this.onDisconnected(manager);
            }

            @Override
            public void onDisconnected(BleConnection manager) {
                UARTService.this.onServicesDiscovered(manager);
            }

            @Override
            public void onReconnectFailed(BleConnection manager) {
                UARTService.this.onNonPrimaryServicesDiscovered(manager);

            }
        });
        return manager;
    }


    /**
     * Delivered only through LocalBroadcastManager inside this process. Its action and data key
     * lack the BASIC_CARD suffix that BasicPetCardUARTService uses, so receivers can tell the two
     * devices apart.
     */
    private void broadcastDataReceived(UARTManager manager, byte[] data) {
        final Intent broadcast = new Intent("com.velvivio.lbpet.component.bluetooth.uart.BROADCAST_UART_RECEIVED");
        broadcast.putExtra("com.velvivio.lbpet.component.bluetooth.EXTRA_DEVICE", manager.getDevice());
        broadcast.putExtra("com.velvivio.lbpet.component.bluetooth.uart.EXTRA_DATA", data);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }


    /**
     * Fired only after a write command succeeds, with the same extras as the received broadcast.
     */
    public void broadcastDataSent(UARTManager manager, byte[] data) {
        final Intent broadcast = new Intent("com.velvivio.lbpet.component.bluetooth.uart.BROADCAST_UART_SENT");
        broadcast.putExtra("com.velvivio.lbpet.component.bluetooth.EXTRA_DEVICE", manager.getDevice());
        broadcast.putExtra("com.velvivio.lbpet.component.bluetooth.uart.EXTRA_DATA", data);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }


    private static final String TAG3 = UARTService.class.getSimpleName();

    UARTManager manager;


    /**
     * The binder class
     */
    public class UARTBinder extends LocalBinder {

        public UARTBinder() {
            super();
        }

        /**
         * Does nothing when no manager has been created yet. Otherwise the outcome is reported
         * later by the SENT broadcast.
         */
        public void sendData(byte[] data) {
           if (manager != null){
               manager.writeData(data);
           }
        }

        /**
         * False without a manager. Otherwise it reports whether both characteristics were found,
         * not whether the link is up.
         */
        public boolean isConnected3() {
            if (manager != null) {
                return manager.reset();
            }
            return false;
        }
    }


    /**
     * createBinder returns this, so clients bound to this service get a UARTBinder.
     */
    protected UARTService.UARTBinder newBinder() {
        return new UARTService.UARTBinder();
    }

}
