/*
 * Android Service that owns one BLE connection object of type E for one device at a time and
 * reports its state to the app through local broadcasts. A caller starts it with an intent
 * carrying the device address and an optional name; onStartCommand builds the connection through
 * the subclass's createProfile and connects it, replacing any earlier one. onConnected,
 * onDisconnected and the two discovery hooks turn connection events into broadcasts, and a
 * disconnect stops the service unless a subclass overrides shouldStopOnDisconnect. A system
 * receiver for adapter state reconnects the current connection when Bluetooth turns back on, and
 * bound clients read the device and state through LocalBinder.
 */
package com.velvivio.lbpet.component.bluetooth.profile;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velvivio.lbpet.component.bluetooth.BleConnection;

public abstract class BleProfileService<E extends BleConnection> extends Service {
    private static final String TAG = BleProfileService.class.getSimpleName();

    /**
     * Null until the first onStartCommand and again after onDestroy; the LocalBinder methods
     * dereference it directly, so they need a started service.
     */
    private E profile;
    private BluetoothDevice device;
    private String deviceName;

    /**
     * True from onBind or onRebind until onUnbind; subclasses can read it to tell whether a client
     * is attached.
     */
    protected boolean bound;

    /**
     * Each method reads the service's current fields, so after a new onStartCommand the same
     * binder reports the new device.
     */
    public class LocalBinder extends Binder {
        /**
         * Disconnects from the device
         */
        public void disconnect() {
            profile.disconnect();
        }

        public String getDeviceName() {
            return deviceName;
        }

        public BluetoothDevice getBluetoothDevice() {
            return device;
        }

        /**
         * Returns true if device is connected, false otherwise.
         */
        public boolean isConnected() {
            return profile.isConnected();
        }

        public int getConnectionState() {
            return profile.getState();
        }
    }

    @Override
    public IBinder onBind(final Intent intent) {
        bound = true;
        return createBinder();
    }

    /**
     * Subclasses override this to hand out a LocalBinder subclass with extra methods; the activity
     * base class casts the binder to its own type parameter.
     */
    protected LocalBinder createBinder() {
        return new LocalBinder();
    }

    @Override
    public final void onRebind(final Intent intent) {
        bound = true;
    }

    @Override
    public final boolean onUnbind(final Intent intent) {
        bound = false;
        // We want Service.onRebind() to be called the next time, if Activity rebinds
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        final IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Paired with unregisterReceiver in onDestroy; the two must stay together or the receiver
        // leaks or unregistering throws.
        registerReceiver(stateReceiver, filter);

        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The profile is still null at this point, so the base onBluetoothEnabled does nothing;
        // only an override acts at creation.
        if (adapter.isEnabled()) {
            onBluetoothEnabled();
        }
    }

    protected abstract E createProfile(final BluetoothDevice device);

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        Log.d(TAG, "-->onStartCommand: intent:" + intent);
        // Only the address is required; the name extra may be absent, leaving deviceName null.
        if (intent == null || !intent.hasExtra("com.velvivio.lbpet.component.bluetooth.EXTRA_DEVICE_ADDRESS"))
            throw new UnsupportedOperationException("No device address at EXTRA_DEVICE_ADDRESS key");

        deviceName = intent.getStringExtra("com.velvivio.lbpet.component.bluetooth.EXTRA_DEVICE_NAME");

        final BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        final BluetoothAdapter adapter = manager.getAdapter();

        // getRemoteDevice throws IllegalArgumentException when the string is not a valid Bluetooth
        // hardware address.
        device = adapter.getRemoteDevice(intent.getStringExtra("com.velvivio.lbpet.component.bluetooth.EXTRA_DEVICE_ADDRESS"));

        // A repeated start replaces the connection: the old one gets a null listener and is
        // disconnected before the new device's object is created.
        if (profile != null) {
            profile.setListener(null);
            profile.disconnect();
        }
        profile = createProfile(device);
        profile.connect(this);
        // START_NOT_STICKY is 2 and START_REDELIVER_INTENT is 3, so the OR is 3 and the system
        // treats it as redeliver: if killed, the service restarts with the last intent, which
        // still carries the address.
        return START_NOT_STICKY | START_REDELIVER_INTENT;
    }

    protected void onDisconnected(final BleConnection device) {
        Log.d(TAG, "-->onDisconnected: device:" + device);
        final Intent broadcast = new Intent("com.velvivio.lbpet.component.bluetooth.BROADCAST_CONNECTION_STATE");
        broadcast.putExtra("com.velvivio.lbpet.component.bluetooth.EXTRA_DEVICE", device.getDevice());
        // 0 means disconnected and 1 connected in EXTRA_CONNECTION_STATE; the activity base class
        // switches on these same numbers.
        broadcast.putExtra("com.velvivio.lbpet.component.bluetooth.EXTRA_CONNECTION_STATE", 0);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);

        // The broadcast is sent first, so listeners hear the disconnect even when the service then
        // stops itself.
        if (shouldStopOnDisconnect())
            finishService();
    }

    /**
     * Subclasses return false to keep the service, and its device, alive after a disconnect.
     */
    protected boolean shouldStopOnDisconnect() {
        return true;
    }

    protected void finishService() {
        Log.v(TAG, "Stopping service...");
        stopSelf();
    }

    protected void onConnected(final BleConnection device) {
        Log.d(TAG, "-->onConnected: device:" + device);
        final Intent broadcast = new Intent("com.velvivio.lbpet.component.bluetooth.BROADCAST_CONNECTION_STATE");
        broadcast.putExtra("com.velvivio.lbpet.component.bluetooth.EXTRA_CONNECTION_STATE", 1);
        broadcast.putExtra("com.velvivio.lbpet.component.bluetooth.EXTRA_DEVICE", device.getDevice());
        broadcast.putExtra("com.velvivio.lbpet.component.bluetooth.EXTRA_DEVICE_NAME", deviceName);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    protected void onServicesDiscovered(final BleConnection device) {
        Log.d(TAG, "-->onServicesDiscovered: device:" + device);
        final Intent broadcast = new Intent("com.velvivio.lbpet.component.bluetooth.BROADCAST_SERVICES_DISCOVERED");
        broadcast.putExtra("com.velvivio.lbpet.component.bluetooth.EXTRA_DEVICE", device.getDevice());
        // Primary true with secondary false makes the activity base class call
        // onServicesDiscovered with optionalServicesFound false.
        broadcast.putExtra("com.velvivio.lbpet.component.bluetooth.EXTRA_SERVICE_PRIMARY", true);
        broadcast.putExtra("com.velvivio.lbpet.component.bluetooth.EXTRA_SERVICE_SECONDARY", false);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    protected void onNonPrimaryServicesDiscovered(final BleConnection device) {
        final Intent broadcast = new Intent("com.velvivio.lbpet.component.bluetooth.BROADCAST_SERVICES_DISCOVERED");
        broadcast.putExtra("com.velvivio.lbpet.component.bluetooth.EXTRA_DEVICE", device.getDevice());
        // Primary false routes the activity to onNonPrimaryServicesDiscovered instead.
        broadcast.putExtra("com.velvivio.lbpet.component.bluetooth.EXTRA_SERVICE_PRIMARY", false);
        broadcast.putExtra("com.velvivio.lbpet.component.bluetooth.EXTRA_SERVICE_SECONDARY", false);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(stateReceiver);
        // Disconnects before the fields are cleared so the connection does not outlive the
        // service.
        if (profile != null)
            profile.disconnect();
        profile = null;
        device = null;
        deviceName = null;
    }

    /**
     * Called when the Bluetooth adapter is turning off or has been turned off. Does nothing by default.
     */
    protected void onBluetoothDisabled() {
    }

    /**
     * Only reconnects a connection already created by onStartCommand; before that there is no
     * device to connect to.
     */
    protected void onBluetoothEnabled() {
        if (profile != null) {
            Log.d(TAG, "flash bleProfileService onBluetoothEnabled()");
            profile.connect(this);
        }
    }

    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // A missing extra defaults to STATE_OFF, which would be handled as Bluetooth turning
            // off.
            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
            final int previousState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_OFF);
            String stringBuilder = "[Broadcast] Action received: " +
                    BluetoothAdapter.ACTION_STATE_CHANGED +
                    ", state changed to " +
                    stateToString(state);
            Log.d(TAG, "-->onReceive: statechange " + stringBuilder);

            // STATE_TURNING_ON and any other value are only logged.
            switch (state) {
                case BluetoothAdapter.STATE_ON:
                    onBluetoothEnabled();
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                case BluetoothAdapter.STATE_OFF:
                    onBluetoothDisabled();
                    break;
                default:
                    break;
            }
        }

        // Used only for the log line; an unlisted value prints with its number, for example
        // "UNKNOWN (99)".
        private String stateToString(final int state) {
            switch (state) {
                case BluetoothAdapter.STATE_OFF:
                    return "OFF";
                case BluetoothAdapter.STATE_TURNING_ON:
                    return "TURNING ON";
                case BluetoothAdapter.STATE_ON:
                    return "ON";
                case BluetoothAdapter.STATE_TURNING_OFF:
                    return "TURNING OFF";
                default:
                    return "UNKNOWN (" + state + ")";
            }
        }
    };
}
