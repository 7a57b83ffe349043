/*
 * Wraps one remote Bluetooth LE device as a GATT client: it opens the link, tracks a numeric link
 * state, and runs caller-submitted read, write and notification commands one at a time. Commands
 * enter pendingCommands through submitCommand and are taken in order by processNextCommand. Read
 * and write commands then wait in sentCommands until the matching GATT callback completes the head
 * entry and starts the next one. A main-looper timeout fires if no callback arrives within
 * commandTimeoutMs, and an optional RSSI poller repeats while connected. Subclasses get services,
 * notified data and RSSI changes through empty hook methods, and submitCommand only accepts work
 * once the link has reached state 4.
 */
package com.velvivio.lbpet.component.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velvivio.lbpet.component.bluetooth.util.BleLog;

import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The type parameter lets subclasses require a richer listener. Extending BluetoothGattCallback
 * lets this same object be handed to connectGatt, so every GATT event for the link arrives here.
 */
public class BleConnection<T extends BleConnection.ConnectionListener> extends BluetoothGattCallback {
    public static final String TAG = BleConnection.class.getSimpleName();

    protected T listener;
    protected BluetoothDevice device;
    /**
     * Raw bytes supplied together with the device at construction; they are only stored.
     */
    protected byte[] data;
    /**
     * Starts as the value given to the constructor and is replaced by onReadRemoteRssi only when a
     * successful read differs from it.
     */
    protected int rssi;
    protected String name;
    protected String address;
    protected int type;
    protected BluetoothGatt gatt;
    // 连接后拿到对应的服务列表
    protected List<BluetoothGattService> services;

    /**
     * Submitted commands not yet started, taken in FIFO order by processNextCommand.
     */
    protected final Queue<PendingCommand> pendingCommands = new ConcurrentLinkedQueue<>();
    /**
     * Read and write commands already issued and awaiting their GATT callback. Completion always
     * polls the head, so entries must be added in the same order their operations reach the
     * device.
     */
    protected final Queue<PendingCommand> sentCommands = new ConcurrentLinkedQueue<>();
    /**
     * Active notification subscriptions keyed by buildKey. An entry stays until a DISABLE_NOTIFY
     * for the same characteristic or reset removes it, and it routes onCharacteristicChanged data
     * to onCharacteristicData.
     */
    protected final Map<String, PendingCommand> notifyCommands = new ConcurrentHashMap<>();
    /**
     * All three handlers post to the main looper, so timeouts, RSSI polls and delayed commands run
     * on the main thread.
     */
    protected final Handler timeoutHandler = new Handler(Looper.getMainLooper());
    protected final Handler rssiHandler = new Handler(Looper.getMainLooper());
    protected final Handler commandHandler = new Handler(Looper.getMainLooper());

    /**
     * Single reused Runnable instances, so removeCallbacks can cancel exactly the posts made with
     * them.
     */
    protected final Runnable rssiPoller = new RssiPoller();
    protected final Runnable timeoutTask = new CommandTimeout();
    protected final Runnable delayedTask = new DelayedCommand();
    /**
     * Must already be true when onConnected runs for polling to start; stopRssiPolling, and
     * therefore reset, set it back to false.
     */
    protected boolean rssiEnabled;//是否允许轮询

    /**
     * stateLock guards the link state, and queueLock guards the busy flag when a command is
     * started or finished.
     */
    private final Object stateLock = new Object();
    private final Object queueLock = new Object();

    /**
     * True while a read or write command is waiting for its callback; notification commands never
     * set it.
     */
    protected Boolean busy = false;

    /**
     * A commandTimeoutMs of zero or less disables timeouts entirely, because scheduleTimeout then
     * returns early.
     */
    protected int rssiIntervalMs = 5000;// 轮询间隔时间
    protected int commandTimeoutMs = 10000;// 执行command的时间

    // 1 未连接, 2 连接中, 4 已连接, 8 断开中, 16 已关闭
    private int state = 1;


    /**
     * A link that drops after being connected, or that is disconnected on request, is reported
     * through onConnectFailed as well, since onConnectionStateChange only calls that method.
     */
    public interface ConnectionListener {
        void onConnected(BleConnection connection);

        void onConnectFailed(BleConnection connection);

        void onDisconnected(BleConnection connection);

        void onReconnectFailed(BleConnection connection);
    }

    /**
     * Name, address and type are read from the device once here and cached, so the getters never
     * query the device again.
     */
    public BleConnection(BluetoothDevice device, byte[] data, int rssi) {
        this.device = device;
        this.data = data;
        this.rssi = rssi;
        this.name = device.getName();
        this.address = device.getAddress();
        this.type = device.getType();
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public boolean isConnected() {
        synchronized (stateLock) {
            return state == 4;
        }
    }

    /**
     * Returns one of the codes listed above the field: 1, 2, 4, 8 or 16.
     */
    public int getState() {
        return state;
    }

    /**
     * Acts only in state 1, so calls made while connecting, connected or disconnecting are
     * ignored. autoConnect false asks for a direct connection attempt.
     */
    public void connect(Context context) {
        synchronized (stateLock) {
            if (state == 1) {
                BleLog.logDebug("connect " + getName() + " -- " + getAddress());
                // 连接设备
                state = 2;
                gatt = device.connectGatt(context, false, BleConnection.this);
                if (gatt == null) {
                    // Trace with gatt null: state is 2, so disconnect passes its check, resets,
                    // finds no gatt and sets state 1. The next two lines then repeat that state
                    // and report the failure.
                    disconnect();
                    state = 1;
                    onConnectFailed();
                }
            }
        }
    }

    /**
     * Only a link that is connecting (2) or connected (4) is torn down. Commands dropped by reset
     * never reach their callbacks.
     */
    public void disconnect() {
        synchronized (stateLock) {
            if (state != 2 && state != 4) {
                return;
            }
        }

        BleLog.logDebug("disconnect " + getName() + " -- " + getAddress());
        //清除所有的命令
        reset();
        synchronized (stateLock) {
            if (gatt != null) {
                // A connected link is only asked to disconnect (state 8), and close runs in
                // onConnectionStateChange. A link still connecting is closed at once and returns
                // to state 1.
                if (state == 4) {
                    gatt.disconnect();
                    state = 8;
                } else {
                    gatt.disconnect();
                    gatt.close();
                    state = 1;
                    onConnectFailed();
                }
            } else {
                state = 1;
            }

        }
    }

    /**
     * Stops RSSI polling, cancels the timeout, drops every queued, sent and subscribed entry, and
     * removes posted delayed commands. No callback of a dropped command is invoked.
     */
    private void reset() {
        busy = false;
        stopRssiPolling();
        cancelTimeout();
        pendingCommands.clear();
        sentCommands.clear();
        notifyCommands.clear();
        commandHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns false unless the link is in state 4. Otherwise the command is queued and may be
     * started at once on the caller's thread.
     */
    public boolean submitCommand(BleCommand.CommandCallback callback, BleCommand command) {
        synchronized (stateLock) {
            if (state != 4) {
                return false;
            }
        }
        enqueueCommand(new PendingCommand(callback, command));
        return true;
    }

    public void setListener(T listener) {
        this.listener = listener;
    }

    /**
     * Runs as soon as discoverServices has been accepted, before onServicesDiscovered delivers
     * services. Until discovery completes, gatt.getService may return null, which the command
     * methods report as "service is not offered by the remote device".
     */
    protected void onConnected() {
        scheduleRssi(rssiEnabled);
        if (listener != null) {
            listener.onConnected(this);
        }
    }

    /**
     * Clearing the flag also stops a poll that is already running from posting itself again.
     */
    public final void stopRssiPolling() {
        rssiEnabled = false;
        rssiHandler.removeCallbacks(rssiPoller);
        rssiHandler.removeCallbacksAndMessages(null);
    }

    protected void onConnectFailed() {
        scheduleRssi(false);
        if (listener != null) {
            listener.onConnectFailed(this);
        }
    }


    /**
     * Called only after a successful read that changed the value; the new value is already in the
     * rssi field.
     */
    protected void onRssiRead() {
        // Override when needed.
    }

    protected void onServicesReady(List<BluetoothGattService> services) {
        // Override when needed.
    }

    /**
     * The UUIDs and the tag come from the ENABLE_NOTIFY command that registered the subscription,
     * not from the characteristic itself.
     */
    protected void onCharacteristicData(byte[] bytes, UUID serviceUuid, UUID characteristicUuid, Object tag) {
        // Override when needed.
    }

    /**
     * The first poll comes one interval after scheduling. Removing first keeps at most one poll
     * chain alive when this is called again.
     */
    protected void scheduleRssi(boolean enabled) {
        if (enabled) {
            rssiHandler.removeCallbacks(rssiPoller);
            rssiHandler.postDelayed(rssiPoller, rssiIntervalMs);
        } else {
            rssiHandler.removeCallbacks(rssiPoller);
            rssiHandler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * The command is always queued, but it is only started here when nothing is busy. Otherwise it
     * waits until finishCommand pulls it.
     */
    private void enqueueCommand(PendingCommand pending) {
        BleLog.logDebug("postCommand");
        pendingCommands.add(pending);
        synchronized (queueLock) {
            if (!busy) {
                processNextCommand();
            }
        }
    }

    /**
     * Takes the head command. A read or write command is also recorded in sentCommands and marks
     * the queue busy. A notification command is not recorded, because it completes without waiting
     * for a GATT callback.
     */
    private void processNextCommand() {
        BleLog.logDebug("processing : " + busy);
        PendingCommand pending;
        synchronized (pendingCommands) {
            if (pendingCommands.isEmpty()) {
                return;
            }
            pending = pendingCommands.poll();
        }

        if (pending == null) {
            return;
        }

        BleCommand.CommandType type = pending.command.type;
        if (type == BleCommand.CommandType.ENABLE_NOTIFY || type == BleCommand.CommandType.DISABLE_NOTIFY) {
            // 打开或者关闭Notify功能的时候，不需要记录
        } else {
            sentCommands.add(pending);
            synchronized (queueLock) {
                if (!busy) {
                    busy = true;
                }
            }
        }

        // For read/write commands the delayed task does not capture this entry. It re-reads the
        // head of sentCommands when it runs. Notify commands are not in sentCommands, so they are
        // captured.
        int delayMs = pending.command.delayMs;
        // Example: delayMs 200 posts the command 200 ms later on the main looper, while delayMs 0
        // runs it immediately on the current thread.
        if (delayMs > 0) {
            // 延时执行command
            if (type == BleCommand.CommandType.ENABLE_NOTIFY || type == BleCommand.CommandType.DISABLE_NOTIFY) {
                final PendingCommand entry = pending;
                commandHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        processCommand(entry);
                    }
                }, delayMs);
            } else {
                // delayedTask runs whatever read or write entry is at the head of sentCommands
                // when it fires.
                commandHandler.postDelayed(delayedTask, delayMs);
            }
        } else {
            processCommand(pending);
        }
    }

    /**
     * 处理pending command
     */
    private synchronized void processCommand(PendingCommand pending) {
        BleCommand command = pending.command;
        BleCommand.CommandType type = command.type;
        BleLog.logDebug("processCommand : " + command.toString());
        // Only read and write arm the timeout, because only they wait for a GATT callback. The
        // notification arms finish synchronously through finishCommand.
        switch (type) {
            case READ:
                scheduleTimeout();
                readCharacteristic(pending, command.serviceUuid, command.characteristicUuid);
                break;
            case WRITE:
                scheduleTimeout();
                // WRITE_TYPE_DEFAULT asks the device to acknowledge, and onCharacteristicWrite
                // completes the command.
                writeCharacteristic(pending, command.serviceUuid, command.characteristicUuid, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, command.data);
                break;
            case WRITE_NO_RESPONSE:
                scheduleTimeout();
                writeCharacteristic(pending, command.serviceUuid, command.characteristicUuid, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE, command.data);
                break;
            case ENABLE_NOTIFY:
                enableNotification(pending, command.serviceUuid, command.characteristicUuid);
                break;
            case DISABLE_NOTIFY:
                disableNotification(pending, command.serviceUuid, command.characteristicUuid);
                break;
        }
    }

    /**
     * Clears busy and starts the next queued command. Because of this, a chain of notification
     * commands or synchronous failures runs recursively through processNextCommand and
     * processCommand.
     */
    private void finishCommand() {
        BleLog.logDebug("commandCompleted");

        synchronized (queueLock) {
            if (busy) {
                busy = false;
            }

            processNextCommand();
        }
    }

    /**
     * The entry is cleared before the callback runs, so the object keeps no references afterwards.
     * A null entry or a null callback results in no call.
     */
    private void notifySuccess(PendingCommand entry, Object value) {
        BleLog.logDebug("commandSuccess");

        BleCommand command = null;
        BleCommand.CommandCallback callback = null;
        if (entry != null) {
            command = entry.command;
            callback = entry.callback;
            entry.clear();
        }

        if (callback != null) {
            callback.onSuccess(this, command, value);
        }
    }

    /**
     * Pairs the completing callback with the oldest sent command, which relies on only one read or
     * write being outstanding at a time.
     */
    private void completeSuccess(Object value) {
        notifySuccess(sentCommands.poll(), value);
    }

    private void notifyError(PendingCommand entry, String error) {
        BleLog.logDebug("commandError");

        BleCommand command = null;
        BleCommand.CommandCallback callback = null;
        if (entry != null) {
            command = entry.command;
            callback = entry.callback;
            entry.clear();
        }

        if (callback != null) {
            callback.onError(this, command, error);
        }
    }

    private void completeError(String error) {
        notifyError(sentCommands.poll(), error);
    }

    /**
     * Returns the callback's onTimeout answer, where true asks for a retry. With no entry or no
     * callback the result is false and the command is dropped.
     */
    private boolean handleTimeout(PendingCommand currentEntry) {
        boolean handled;
        BleLog.logDebug("commandTimeout");

        BleCommand command = null;
        BleCommand.CommandCallback callback = null;
        if (currentEntry != null) {
            command = currentEntry.command;
            callback = currentEntry.callback;
            currentEntry.clear();
        }

        handled = false;
        if (callback != null) {
            handled = callback.onTimeout(this, command);
        }
        return handled;
    }

    /**
     * Removing all messages first keeps at most one timeout pending and restarts the full interval
     * for the new command.
     */
    private void scheduleTimeout() {
        if (commandTimeoutMs <= 0) {
            return;
        }
        timeoutHandler.removeCallbacksAndMessages(null);
        timeoutHandler.postDelayed(timeoutTask, commandTimeoutMs);
    }

    private void cancelTimeout() {
        timeoutHandler.removeCallbacksAndMessages(null);
    }

    /************************************************************************************/
    /* Gatt command operations *************************************************************/
    /************************************************************************************/
    private void readCharacteristic(PendingCommand pending, UUID serviceUuid, UUID characteristicUuid) {
        boolean success = false;
        String errorDesc;
        // getService returns null when the discovered services do not include this UUID.
        BluetoothGattService bigService = gatt.getService(serviceUuid);
        if (bigService != null) {
            BluetoothGattCharacteristic characteristic = bigService.getCharacteristic(characteristicUuid);
            if (characteristic != null) {
                success = gatt.readCharacteristic(characteristic);
                if (success) {
                    errorDesc = "";
                } else {
                    errorDesc = "read characteristic error";
                }
            } else {
                errorDesc = "read characteristic error";
            }
        } else {
            errorDesc = "service is not offered by the remote device";
        }
        // On a synchronous failure no GATT callback will come, so the command is completed with an
        // error and the queue is advanced here.
        if (!success) {
            completeError(errorDesc);
            finishCommand();
        }
    }

    private void writeCharacteristic(PendingCommand pending, UUID serviceUuid, UUID characteristicUuid, int writeType, byte[] data) {
        boolean success = false;
        String errorDesc;
        // Despite its name, this variable holds the service.
        BluetoothGattService characteristics = gatt.getService(serviceUuid);
        if (characteristics != null) {
            // Requires both a matching UUID and the write property that matches the write type.
            BluetoothGattCharacteristic characteristic = findWritableCharacteristic(characteristics, characteristicUuid, writeType);
            if (characteristic != null) {
                characteristic.setValue(data);
                characteristic.setWriteType(writeType);
                success = gatt.writeCharacteristic(characteristic);

                if (!success) {
                    errorDesc = "write characteristic error";
                } else {
                    errorDesc = "";
                }
            } else {
                errorDesc = "no characteristic";
            }
        } else {
            errorDesc = "service is not offered by the remote device";
        }

        if (!success) {
            completeError(errorDesc);
            finishCommand();
        }
    }

    /**
     * Registers the subscription locally and then writes every descriptor so the peer starts
     * sending. finishCommand runs on every path, because notification commands never enter
     * sentCommands. The callback hears only of errors; success gets no onSuccess call.
     */
    private void enableNotification(PendingCommand pending, UUID serviceUuid, UUID characteristicUuid) {
        boolean success = false;
        String errorDesc = "";
        BluetoothGattService service = gatt.getService(serviceUuid);
        if (service != null) {
            BluetoothGattCharacteristic characteristic = findNotifyCharacteristic(service, characteristicUuid);
            if (characteristic != null) {
                // Notify 设置 ENABLE_NOTIFICATION_VALUE，只支持 Indicate 的设置 ENABLE_INDICATION_VALUE
                success = gatt.setCharacteristicNotification(characteristic, true);
                if (!success) {
                    errorDesc = "enable notification error";
                }

                if (success) {
                    // Every descriptor of the characteristic receives ENABLE_NOTIFICATION_VALUE,
                    // or ENABLE_INDICATION_VALUE when the characteristic cannot notify.
                    List<BluetoothGattDescriptor> descriptorList = characteristic.getDescriptors();
                    if (descriptorList != null && descriptorList.size() > 0) {
                        for (BluetoothGattDescriptor descriptor : descriptorList) {
                            // Example: with properties PROPERTY_INDICATE only, the NOTIFY bit test
                            // fails, so ENABLE_INDICATION_VALUE is written.
                            descriptor.setValue((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
                                    ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                                    : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                            // The result is not checked; onDescriptorWrite only logs the status.
                            gatt.writeDescriptor(descriptor);
                        }
                    }

                    // Must produce the same key as characteristicKey does for incoming data, or
                    // notifications for this characteristic would never be routed.
                    String key = buildKey(serviceUuid, characteristic);
                    notifyCommands.put(key, pending);
                }
            } else {
                errorDesc = "no characteristic";
            }
        } else {
            errorDesc = "service is not offered by the remote device";
        }

        // 如果出错了，需要 notify ，否则不需要 notify
        if (!success) {
            notifyError(pending, errorDesc);
        }
        finishCommand();
    }

    /**
     * The map entry is removed before the stack call, so data stops reaching onCharacteristicData
     * even if disabling fails. Here noSuccess is true on success.
     */
    private void disableNotification(PendingCommand pending, UUID serviceUuid, UUID characteristicUuid) {
        boolean noSuccess = false;
        String errorDesc = "";
        BluetoothGattService service = gatt.getService(serviceUuid);
        if (service != null) {
            BluetoothGattCharacteristic characteristic = findNotifyCharacteristic(service, characteristicUuid);
            if (characteristic != null) {
                String key = buildKey(serviceUuid, characteristic);
                notifyCommands.remove(key);
                noSuccess = gatt.setCharacteristicNotification(characteristic, false);
                if (!noSuccess) {
                    errorDesc = "disable notification error";
                }
            } else {
                errorDesc = "no characteristic";
            }
        } else {
            errorDesc = "service is not offered by the remote device";
        }

        // 如果出错了，需要 notify ，否则不需要 notify
        if (!noSuccess) {
            notifyError(pending, errorDesc);
        }
        finishCommand();
    }

    /**
     * 根据UUID and Properties 获取到指定的BluetoothGattCharacteristic
     */
    private BluetoothGattCharacteristic findWritableCharacteristic(BluetoothGattService service,
                                                                   UUID characteristicUuid,
                                                                   int writeType) {
        BluetoothGattCharacteristic characteristic = null;

        // WRITE_TYPE_NO_RESPONSE requires PROPERTY_WRITE_NO_RESPONSE, and any other type requires
        // PROPERTY_WRITE. So a characteristic that only offers write-without-response fails a
        // WRITE command with "no characteristic".
        int permission = (writeType == BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE ? BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE : BluetoothGattCharacteristic.PROPERTY_WRITE);
        List<BluetoothGattCharacteristic> chars = service.getCharacteristics();
        for (BluetoothGattCharacteristic c : chars) {
            if ((c.getProperties() & permission) != 0 && characteristicUuid.equals(c.getUuid())) {
                characteristic = c;
                break;
            }
        }

        return characteristic;
    }


    /**
     * 寻找可 notify 或 indicate 的 characteristic，优先 notify
     */

    private BluetoothGattCharacteristic findNotifyCharacteristic(BluetoothGattService service,
                                                                 UUID characteristicUuid) {
        BluetoothGattCharacteristic characteristic = null;

        List<BluetoothGattCharacteristic> chars = service.getCharacteristics();
        for (BluetoothGattCharacteristic c : chars) {
            if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
                    && characteristicUuid.equals(c.getUuid())) {
                characteristic = c;
                break;
            }
        }

        // Falls back to an indicate-capable characteristic only when no notify-capable one with
        // this UUID exists.
        if (characteristic == null) {
            for (BluetoothGattCharacteristic c : chars) {
                if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0
                        && characteristicUuid.equals(c.getUuid())) {
                    characteristic = c;
                    break;
                }
            }
        }

        return characteristic;
    }


    /************************************************************************************/
    /* Gatt callbacks & helpers *************************************************************/
    /************************************************************************************/
    private String characteristicKey(BluetoothGattCharacteristic characteristic) {
        // Takes the service UUID from the characteristic itself, so incoming data maps to the same
        // key that buildKey produced from the command's service UUID.
        return buildKey(characteristic.getService().getUuid(), characteristic);
    }

    private String buildKey(UUID serviceUuid, BluetoothGattCharacteristic characteristic) {
        // The instance id keeps two characteristics that share a UUID in one service apart, for
        // example "<service>|<characteristic>|12" versus "...|13".
        return serviceUuid + "|" + characteristic.getUuid() + "|" + characteristic.getInstanceId();
    }

    /**
     * A connect moves to state 4 and starts service discovery. Any other new state closes the gatt
     * and resets, passing briefly through state 16 and ending in state 1 within the same lock,
     * then reports onConnectFailed.
     */
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        BleLog.logDebug("onConnectionStateChange  status :" + status + " state : " + newState);
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            synchronized (stateLock) {
                state = 4;
            }
            if (this.gatt != null && this.gatt.discoverServices()) {
                onConnected();
            } else {
                BleLog.logDebug("remote service discovery has been stopped status = " + newState);
                // In state 4, disconnect only requests a disconnect and moves to state 8, and the
                // close happens when the next state change arrives.
                disconnect();
            }
        } else {
            synchronized (stateLock) {
                BleLog.logDebug("Close");
                if (this.gatt != null) {
                    this.gatt.close();
                    state = 16;
                }

                // 重置，清除命令
                reset();

                state = 1;
                onConnectFailed();
            }
        }
    }

    /**
     * Only characteristics registered by a successful ENABLE_NOTIFY are forwarded; data from any
     * other characteristic is ignored.
     */
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        String key = characteristicKey(characteristic);
        PendingCommand command = notifyCommands.get(key);
        if (command != null) {
            onCharacteristicData(characteristic.getValue(), command.command.serviceUuid, command.command.characteristicUuid, command.command.tag);
        }
    }

    /**
     * Cancels the timeout and completes the head of sentCommands, passing the read bytes to
     * onSuccess, then starts the next command.
     */
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
        cancelTimeout();
        if (status == BluetoothGatt.GATT_SUCCESS) {
            completeSuccess(characteristic.getValue());
        } else
            completeError("read characteristic failed");
        finishCommand();
    }

    /**
     * A successful write reports a null value to onSuccess.
     */
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        cancelTimeout();
        if (status == BluetoothGatt.GATT_SUCCESS) {
            completeSuccess(null);
        } else
            completeError("write characteristic fail");

        BleLog.logDebug("onCharacteristicWrite newStatus : " + status);
        finishCommand();
    }

    /**
     * Handled like a characteristic read: it completes the head of sentCommands with the
     * descriptor's value.
     */
    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorRead(gatt, descriptor, status);
        cancelTimeout();
        if (status == BluetoothGatt.GATT_SUCCESS) {
            completeSuccess(descriptor.getValue());
        } else
            completeError("read description failed");
        finishCommand();
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);
        // Descriptor writes come only from enableNotification, whose command has already
        // finished, so no command is completed here.
        BleLog.logDebug("onDescriptorWrite status : " + status);
    }

    /**
     * On success the service list is cached and handed to onServicesReady. A failure tears the
     * link down through disconnect.
     */
    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            services = gatt.getServices();
            onServicesReady(services);
        } else {
            BleLog.logDebug("Service discovery failed");
            disconnect();
        }
    }

    /**
     * Example: if the stored value is -60, a read of -60 does nothing, while a read of -65 stores
     * -65 and calls onRssiRead. Failed reads are ignored.
     */
    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        super.onReadRemoteRssi(gatt, rssi, status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (rssi != this.rssi) {
                this.rssi = rssi;
                onRssiRead();
            }
        }
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        super.onMtuChanged(gatt, mtu, status);
        BleLog.logDebug("mtu changed : " + mtu);
    }

    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
        super.onReliableWriteCompleted(gatt, status);
    }


    /**
     * Pairs a command with its callback. clear() empties both once an outcome is delivered, and
     * CommandTimeout restores them before a retry.
     */
    private final class PendingCommand {
        public BleCommand command;
        public BleCommand.CommandCallback callback;

        public PendingCommand(BleCommand.CommandCallback callback, BleCommand command) {
            this.callback = callback;
            this.command = command;
        }

        public void clear() {
            command = null;
            callback = null;
        }
    }

    /**
     * Each run reads the RSSI and reposts itself, so the chain ends once polling is disabled or
     * the link leaves state 4.
     */
    private final class RssiPoller implements Runnable {

        @Override
        public void run() {
            if (!rssiEnabled) {
                return;
            }
            if (!isConnected()) {
                return;
            }

            if (gatt != null) {
                gatt.readRemoteRssi();
            }
            rssiHandler.postDelayed(rssiPoller, rssiIntervalMs);
        }
    }

    /**
     * Peeks rather than polls, so a retried command keeps its place at the head. The callback
     * receives onTimeout, not onError.
     */
    private final class CommandTimeout implements Runnable {

        @Override
        public void run() {
            synchronized (sentCommands) {
                PendingCommand currentEntry = sentCommands.peek();
                if (currentEntry != null) {
                    BleCommand command = currentEntry.command;
                    BleCommand.CommandCallback callback = currentEntry.callback;
                    // 处理超时结果
                    boolean handled = handleTimeout(currentEntry);
                    // 如果超时结果已经处理，需要把command复制回去，进行重试。
                    if (handled) {
                        // 重试的时候，callback有可能在handleTimeout()被回收(置空),所以需要重新赋值
                        currentEntry.command = command;
                        currentEntry.callback = callback;
                        // 此过程，并没有讲此command从 sendCommand中取出
                        processCommand(currentEntry);
                    } else {
                        // Without a retry, the timed-out entry is removed and the next queued
                        // command is started.
                        sentCommands.poll();
                        finishCommand();
                    }
                }
            }
        }
    }

    /**
     * Looks up the head at run time because read and write delays are posted through the shared
     * delayedTask, which carries no entry of its own.
     */
    private final class DelayedCommand implements Runnable {

        @Override
        public void run() {
            synchronized (sentCommands) {
                PendingCommand currentEntry = sentCommands.peek();
                processCommand(currentEntry);
            }
        }
    }
}
