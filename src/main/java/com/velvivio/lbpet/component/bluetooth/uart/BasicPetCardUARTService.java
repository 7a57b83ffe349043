/*
 * Android service that wraps a BasicPetCardManager and passes its traffic to the rest of the app
 * as local broadcasts. BleProfileService calls createProfile, which builds the manager and wires
 * its callbacks. Data events become broadcasts that carry the device and the bytes, and connection
 * events go to the base service's handlers. Clients bind through BasicPetCardBinder to send bytes,
 * disconnect, or ask whether both characteristics were found, and each of these calls acts on the
 * manager field that createManager sets.
 */
package com.velvivio.lbpet.component.bluetooth.uart;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velvivio.lbpet.component.bluetooth.BleConnection;
import com.velvivio.lbpet.component.bluetooth.profile.BleProfileService;
import com.velvivio.lbpet.component.bluetooth.util.HexFormatter;

public class BasicPetCardUARTService extends BleProfileService {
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
     * Stores the new manager in the field the binder uses before returning it, so each
     * createProfile replaces the manager the binder talks to. The callbacks are not mapped name
     * for name: onConnectFailed goes to onDisconnected, onDisconnected to onServicesDiscovered,
     * and onReconnectFailed to onNonPrimaryServicesDiscovered. This matches the calls the manager
     * makes after discovery, onDisconnected on success and onReconnectFailed when the service is
     * missing.
     */
    protected BasicPetCardManager createManager(BluetoothDevice device) {
        manager = new BasicPetCardManager(device, null, 0);
        manager.setListener(new BasicPetCardManager.BasicPetCardDataCallbacks() {
            @Override
            public void onDataReceived(BasicPetCardManager manager, byte[] data) {
                Log.d(TAG2, "-->onDataReceived: " + HexFormatter.formatHex(data, "-"));
                broadcastDataReceived(manager, data);
            }

            @Override
            public void onDataSent(BasicPetCardManager manager, byte[] data) {
                Log.d(TAG2, "-->onDataSent: " + HexFormatter.formatHex(data, "-"));
                broadcastDataSent(manager, data);
            }


            @Override
            public void onConnected(BleConnection manager) {
                BasicPetCardUARTService.this.onConnected(manager);
            }

            @Override
            public void onConnectFailed(BleConnection manager) {
                BasicPetCardUARTService.this.onDisconnected(manager);
            }

            @Override
            public void onDisconnected(BleConnection manager) {
                BasicPetCardUARTService.this.onServicesDiscovered(manager);
            }

            @Override
            public void onReconnectFailed(BleConnection manager) {
                BasicPetCardUARTService.this.onNonPrimaryServicesDiscovered(manager);

            }
        });
        return manager;
    }


    /**
     * Sent only through LocalBroadcastManager, so only receivers in this process see it. The
     * action and data key end in BASIC_CARD, which keeps them apart from UARTService's broadcasts,
     * while the device key is the same in both.
     */
    private void broadcastDataReceived(BasicPetCardManager manager, byte[] data) {
        final Intent broadcast = new Intent("com.velvivio.lbpet.component.bluetooth.uart.BROADCAST_UART_RECEIVED.BASIC_CARD");
        broadcast.putExtra("com.velvivio.lbpet.component.bluetooth.EXTRA_DEVICE", manager.getDevice());
        broadcast.putExtra("com.velvivio.lbpet.component.bluetooth.uart.EXTRA_DATA.BASIC_CARD", data);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }


    /**
     * Carries the same extras as the received broadcast under the SENT action, and is fired only
     * when a write command succeeds.
     */
    public void broadcastDataSent(BasicPetCardManager manager, byte[] data) {
        final Intent broadcast = new Intent("com.velvivio.lbpet.component.bluetooth.uart.BROADCAST_UART_SENT.BASIC_CARD");
        broadcast.putExtra("com.velvivio.lbpet.component.bluetooth.EXTRA_DEVICE", manager.getDevice());
        broadcast.putExtra("com.velvivio.lbpet.component.bluetooth.uart.EXTRA_DATA.BASIC_CARD", data);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }


    private static final String TAG2 = BasicPetCardUARTService.class.getSimpleName();

    BasicPetCardManager manager;


    /**
     * The binder class
     */
    public class BasicPetCardBinder extends LocalBinder {

        public BasicPetCardBinder() {
            super();
        }

        /**
         * Hands the bytes to writeData. The outcome arrives later as a SENT broadcast, not as a
         * return value.
         */
        public void sendData(byte[] data) {
            manager.writeData(data);
        }


        /**
         * Calls the base onDisconnected right after asking the manager to disconnect, in addition
         * to any callbacks the manager raises.
         */
        @Override
        public void disconnect() {
            manager.disconnect();
            BasicPetCardUARTService.this.onDisconnected(manager);
        }

        /**
         * True only when a manager exists and it found both characteristics. It does not query the
         * live link state.
         */
        public boolean isConnected2() {
            if (manager != null) {
                return manager.reset();
            }
            return false;
        }
    }


    /**
     * createBinder returns this, so clients that bind to this service receive a
     * BasicPetCardBinder.
     */
    protected BasicPetCardUARTService.BasicPetCardBinder newBinder() {
        return new BasicPetCardUARTService.BasicPetCardBinder();
    }

}
