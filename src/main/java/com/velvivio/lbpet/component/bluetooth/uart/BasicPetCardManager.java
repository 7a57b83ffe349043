/*
 * Connects to a pet card over BLE and uses one custom service as a two-way byte channel. After the
 * base connection reports discovered services, onServicesReady looks up the notify and write
 * characteristics, queues the command that enables notifications, and signals the listener.
 * Incoming notifications arrive through onCharacteristicData and go to onDataReceived. writeData
 * queues a write command, and onDataSent fires only when the shared callback reports that
 * command's success. Every command is submitted with that one callback, which tells writes (code
 * 1) from the notify setup (code 2) by the code stored on the command.
 */
package com.velvivio.lbpet.component.bluetooth.uart;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.velvivio.lbpet.component.bluetooth.BleCommand;
import com.velvivio.lbpet.component.bluetooth.BleConnection;
import com.velvivio.lbpet.component.bluetooth.util.HexFormatter;

import java.util.List;
import java.util.UUID;

/**
 * The generic argument types the inherited listener as BasicPetCardDataCallbacks, so the data
 * callbacks can be called on it without a cast.
 */
public class BasicPetCardManager extends BleConnection<BasicPetCardManager.BasicPetCardDataCallbacks> {
    public static final String TAG = BasicPetCardManager.class.getSimpleName();


    /**
     * findCharacteristics looks up this UUID on the connected GATT, and every command built in
     * this class is addressed to it.
     */
    public final static UUID SERVICE_UUID = UUID.fromString("550EFFF0-E29B-11D4-A716-446655440000");
    /**
     * 自定义服务包含 TX (NOTIFY_UUID) 和 RX (WRITE_UUID) 两个 Characteristic，TX 用于接收数据，RX 用于发送数据
     * <p>
     * TX
     * 接收数据时，需要在 TX Characteristic 注册 Notify
     */
    public final static UUID NOTIFY_UUID = UUID.fromString("550EFF03-E29B-11D4-A716-446655440000");

    /**
     * RX
     * 发送数据时，往 RX Characteristic Write 数据
     */
    public final static UUID WRITE_UUID = UUID.fromString("550EFF02-E29B-11D4-A716-446655440000");

    /**
     * Both fields are set only by findCharacteristics and are only tested for null; commands reach
     * the device by UUID, not through these references.
     */
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattCharacteristic notifyCharacteristic;


    /**
     * The connection-state callbacks come from BleConnection.ConnectionListener; the two data
     * callbacks are added for this card.
     */
    public interface BasicPetCardDataCallbacks extends BleConnection.ConnectionListener {
        void onDataSent(BasicPetCardManager manager, byte[] data); // 数据发送消息

        void onDataReceived(BasicPetCardManager manager, byte[] data); // 数据接收消息


    }

    /**
     * scanRecord and rssi go straight to BleConnection; BasicPetCardUARTService builds this class
     * with null and 0.
     */
    public BasicPetCardManager(BluetoothDevice device, byte[] scanRecord, int rssi) {
        super(device, scanRecord, rssi);
    }

    /**
     * Runs after service discovery. If both characteristics exist, it first queues the
     * enable-notify command and then calls the listener's onDisconnected, which
     * BasicPetCardUARTService routes to its onServicesDiscovered. Otherwise it calls
     * onReconnectFailed and closes the link. The services are logged before the check, so a device
     * without the service still shows its layout in the log.
     */
    @Override
    protected void onServicesReady(List<BluetoothGattService> services) {
        super.onServicesReady(services);
        logServices(services);

        if (findCharacteristics(gatt)) {
            processNextCommand();
            if (listener != null) {
                listener.onDisconnected(BasicPetCardManager.this);
            }

        } else {
            if (listener != null) {
                listener.onReconnectFailed(BasicPetCardManager.this);
            }
            Log.d(TAG, "onServicesDiscovered: not support service");
            disconnect();
        }
    }


    /**
     * Returns true only when the service exists and holds both characteristics. For example, a
     * device that exposes the service with just the notify characteristic yields false, and
     * onServicesReady then disconnects.
     */
    private boolean findCharacteristics(BluetoothGatt gatt) {
        boolean findOk = false;
        // Get the UART service from the device
        final BluetoothGattService uartService = gatt.getService(SERVICE_UUID);
        if (uartService != null) {
            // Save references to the supported characteristics.
            notifyCharacteristic = uartService.getCharacteristic(NOTIFY_UUID);
            writeCharacteristic = uartService.getCharacteristic(WRITE_UUID);
        }
        if (notifyCharacteristic != null && writeCharacteristic != null) {
            findOk = true;
        }
        return findOk;
    }

    /**
     * The UUID arguments are not checked, so every data event the base class reports here is
     * passed to onDataReceived unchanged.
     */
    @Override
    protected void onCharacteristicData(byte[] data, UUID service, UUID characteristic, Object extra) {
        super.onCharacteristicData(data, service, characteristic, extra);
        Log.d(TAG, " onNotify ==> " + HexFormatter.formatHex(data, "-"));
        if (listener != null) {
            listener.onDataReceived(this, data);
        }

    }


    /**
     * Used for debugging only: it walks every service, characteristic and descriptor and logs them
     * without changing state. Properties form a bit mask. A value of 24 (write 8 plus notify 16)
     * logs "properties = 24" followed by the notify line and the write line.
     */
    private void logServices(List<BluetoothGattService> services) {
        Log.d(TAG, "----- start parseServie -----");

        for (int i = 0; i < services.size(); i++) {
            BluetoothGattService gattService = services.get(i);
            UUID service = gattService.getUuid();
            Log.d(TAG, "parseService, service uuid = " + service);

            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
            for (int j = 0; j < gattCharacteristics.size(); j++) {
                BluetoothGattCharacteristic gattCharacteristic = gattCharacteristics.get(j);
                int properties = gattCharacteristic.getProperties();
                gattCharacteristic.getPermissions();


                Log.d(TAG, "gattCharacteristic, characteristic uuid = "
                        + gattCharacteristic.getUuid() + " properties = " + properties);
                if ((properties & BluetoothGattCharacteristic.PROPERTY_READ) != 0) {
                    Log.d(TAG, "gattCharacteristic, characteristic uuid = "
                            + gattCharacteristic.getUuid() + " support read");
                }
                if ((properties & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                    Log.d(TAG, "gattCharacteristic, characteristic uuid = "
                            + gattCharacteristic.getUuid() + " support indicate");
                }
                if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                    Log.d(TAG, "gattCharacteristic, characteristic uuid = "
                            + gattCharacteristic.getUuid() + " support notify");
                }
                if ((properties & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0) {
                    Log.d(TAG, "gattCharacteristic, characteristic uuid = "
                            + gattCharacteristic.getUuid() + " support sendGetStatus");
                }
                if ((properties & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0) {
                    Log.d(TAG, "gattCharacteristic, characteristic uuid = "
                            + gattCharacteristic.getUuid() + " support sendGetStatus no response");
                }

                List<BluetoothGattDescriptor> gattDescriptors = gattCharacteristic.getDescriptors();
                for (int k = 0; k < gattDescriptors.size(); k++) {
                    BluetoothGattDescriptor gattDescriptor = gattDescriptors.get(k);
                    Log.d(TAG, "gattDescriptors, descriptor uuid = "
                            + gattDescriptor.getUuid());
                }
            }
        }
        Log.d(TAG, "----- parseServie end -----");
    }


    /**
     * Reports whether findCharacteristics found both characteristics. It clears nothing and sends
     * nothing, and it stays false until a discovery has filled the fields.
     */
    public boolean reset() {
        if (notifyCharacteristic != null && writeCharacteristic != null) {
            return true;
        }

        return false;
    }

    /**
     * Queues a write with response to the write characteristic, with the bytes stored on the
     * command. The listener hears onDataSent only from the callback's success branch for code 1,
     * so a write that fails or times out leaves only a log line.
     */
    public void writeData(byte[] value) {
        final BleCommand command = BleCommand.create();
        command.serviceUuid = SERVICE_UUID;
        command.characteristicUuid = WRITE_UUID;
        command.type = BleCommand.CommandType.WRITE;
        command.code = 1;
        command.data = value;
        submitCommand(callback, command);
    }


    /**
     * Queues the single setup command, which enables notifications on the notify characteristic.
     * It is tagged with code 2, so its success is only logged and is not reported as sent data.
     */
    private void processNextCommand() {
        final BleCommand command = BleCommand.create();
        command.serviceUuid = SERVICE_UUID;
        command.characteristicUuid = NOTIFY_UUID;
        command.type = BleCommand.CommandType.ENABLE_NOTIFY;
        command.code = 2;
        submitCommand(callback, command);

    }

    /**
     * Command complete callback
     */
    final BasicPetCardCommandCallback callback = new BasicPetCardCommandCallback();

    /**
     * One instance serves every command this class submits. onSuccess branches on command.code,
     * and codes other than 1 and 2 are only logged together with the result object.
     */
    public final class BasicPetCardCommandCallback implements BleCommand.CommandCallback {

        @Override
        public void onSuccess(BleConnection manager, BleCommand command, Object result) {
            if (command.code.equals(1)) {
                Log.d(TAG, "--> write success: cmd:" + command + " data:" + HexFormatter.formatHex(command.data, "-"));
                if (listener != null) {
                    listener.onDataSent(BasicPetCardManager.this, command.data);
                }
            } else if (command.code.equals(2)) {
                Log.d(TAG, "--> enable notification success: cmd:" + command);
            } else {
                Log.d(TAG, "-->  success: cmd:" + command + " obj:" + result);
            }
        }

        /**
         * Errors are only logged and the listener is not told, so a caller of writeData gets no
         * failure signal.
         */
        @Override
        public void onError(BleConnection manager, BleCommand command, String errorMessage) {
            Log.d(TAG, "-->error: cmd:" + command + " errorMsg:" + errorMessage); // 命令执行失败
        }

        @Override
        public boolean onTimeout(BleConnection manager, BleCommand command) {
            Log.d(TAG, "-->timeout: cmd:" + command);
            return false;
        }

    }

    @Override
    public String toString() {
        return getName() + "-" + getAddress();
    }

}
