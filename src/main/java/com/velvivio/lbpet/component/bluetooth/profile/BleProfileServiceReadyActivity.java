/*
 * Base activity that ties its lifetime to a BleProfileService subclass: onDeviceSelected starts
 * and binds the service with the chosen device's address and name, onResume binds again and
 * onPause unbinds, clearing the cached binder, device and name each time. When the binder arrives,
 * its device becomes connectedDevice, and every broadcast naming a different device is dropped.
 * The broadcast receiver is registered in onCreate and removed in onDestroy, so it stays
 * registered while unbound, but with no connectedDevice it ignores everything.
 */
package com.velvivio.lbpet.component.bluetooth.profile;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gyf.immersionbar.ImmersionBar;

/**
 * Base activity that binds to a {@link BleProfileService} and dispatches the service's local broadcasts
 * about the connected device to callbacks that subclasses may override.
 */
public abstract class BleProfileServiceReadyActivity<E extends BleProfileService.LocalBinder> extends AppCompatActivity {
	/**
	 * Binder of the bound service; null while unbound.
	 */
	private E service;
	/**
	 * Set from the binder on connection; broadcast filtering keys on it, so until a bind completes
	 * every broadcast is dropped.
	 */
	private BluetoothDevice connectedDevice;
	/**
	 * Taken from a connected-state broadcast and cleared on disconnect and unbind.
	 */
	private String deviceName;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestFeature only works before any content is added, so a subclass must call
		// super.onCreate before setContentView.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			setupImmersionBar();
		}

		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, createIntentFilter());
	}


	protected void applyImmersionBar(boolean darkMode) {
		ImmersionBar.with(this)
				.statusBarDarkFont(darkMode, 0.2f)
				.init()
		;
	}

	/**
	 * Subclasses override this to choose light status-bar text through applyImmersionBar(false) or
	 * to skip the styling.
	 */
	protected void setupImmersionBar() {
		applyImmersionBar(true);
	}
	/**
	 * Returns true if the device carried by the intent is the one that is currently connected
	 */
	protected boolean isForConnectedDevice(final Intent intent) {
		final BluetoothDevice device = intent.getParcelableExtra("com.velvivio.lbpet.component.bluetooth.EXTRA_DEVICE");
		// A null connectedDevice gives false, so broadcasts arriving before a bind or after an
		// unbind are ignored.
		return connectedDevice != null && connectedDevice.equals(device);
	}

	/**
	 * Called when the device reports a disconnected state; unbinds from the profile service.
	 *
	 * @param device the disconnected device
	 */
	public void onDeviceDisconnected(final BluetoothDevice device) {
		// unbindService throws IllegalArgumentException when not bound, for example after onPause
		// already unbound; the rest of the block is then skipped and the fields keep their values.
		try {
			unbindService(serviceConnection);
			service = null;
			onProfileServiceDisconnected();
			deviceName = null;
			connectedDevice = null;
		} catch (IllegalArgumentException ignored) {
			/* do nothing */
		}
	}

	public void onDeviceSelected(final BluetoothDevice device, final String name, byte[] scanRecord) {
		Log.d("BleProfileActivity", "-->onDeviceSelected: device name:" + name);
		final Intent service = new Intent(this, getProfileServiceClass());
		service.putExtra("com.velvivio.lbpet.component.bluetooth.EXTRA_DEVICE_ADDRESS", device.getAddress());
		service.putExtra("com.velvivio.lbpet.component.bluetooth.EXTRA_DEVICE_NAME", name);
		try {
			startService(service);
			// Flag 0 does not create the service, so startService runs first to create it and pass
			// the address to onStartCommand, and the binding then attaches to that running
			// service.
			bindService(service, serviceConnection, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		bindProfileService();
	}

	protected void bindProfileService() {
		// With flag 0 onServiceConnected only comes once the service exists, so resuming before
		// any device was selected leaves the activity unbound.
		bindService(new Intent(this, getProfileServiceClass()), serviceConnection, 0);
		Log.d("BleProfileActivity", "-->onResume: bindService");
	}

	@Override
	protected void onPause() {
		super.onPause();

		try {
			// Unbinding on every pause makes onServiceConnected run again on each resume, which
			// re-reports the state through onDeviceConnected or onDeviceConnecting.
			unbindService(serviceConnection);
			Log.d("BleProfileActivity", "-->onPause: unbindService");
			service = null;
			onProfileServiceDisconnected();
			deviceName = null;
			connectedDevice = null;
		} catch (IllegalArgumentException ignored) {
			/* do nothing */
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Matches the registration in onCreate.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
	}

	/**
	 * Handles broadcasts from the profile service.
	 */
	private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			if (!isForConnectedDevice(intent))
				return;

			final BluetoothDevice device = intent.getParcelableExtra("com.velvivio.lbpet.component.bluetooth.EXTRA_DEVICE");
			final String action = intent.getAction();
			int action_type = -1;
			// Maps each registered action to a code from 0 to 5; any other action keeps -1 and
			// falls through.
			switch (action) {
				case "com.velvivio.lbpet.component.bluetooth.BROADCAST_CONNECTION_STATE":
					action_type = 0;
					break;
				case "com.velvivio.lbpet.component.bluetooth.BROADCAST_SERVICES_DISCOVERED":
					action_type = 1;
					break;
				case "com.velvivio.lbpet.component.bluetooth.DEVICE_READY":
					action_type = 2;
					break;
				case "com.velvivio.lbpet.component.bluetooth.BROADCAST_BOND_STATE":
					action_type = 3;
					break;
				case "com.velvivio.lbpet.component.bluetooth.BROADCAST_BATTERY_LEVEL":
					action_type = 4;
					break;
				case "com.velvivio.lbpet.component.bluetooth.BROADCAST_ERROR":
					action_type = 5;
					break;
				default:
					break;
			}
			switch (action_type) {
				case 0:
					final int connectionState = intent.getIntExtra("com.velvivio.lbpet.component.bluetooth.EXTRA_CONNECTION_STATE", 0);
					// 1 is connected, 0 disconnected and 3 bonding required; a missing extra
					// defaults to 0 and counts as a disconnect, and other values do nothing.
					switch (connectionState) {
						case 1:
							deviceName = intent.getStringExtra("com.velvivio.lbpet.component.bluetooth.EXTRA_DEVICE_NAME");
							onDeviceConnected(device);
							break;
						case 0:
							// onDeviceDisconnected unbinds and clears connectedDevice, so later
							// broadcasts for this device are dropped until the next bind.
							onDeviceDisconnected(device);
							deviceName = null;
							break;
						case 3:
							onBondingRequired(device);
							break;
						default:
							break;
					}
					break;
				case 1:
					final boolean primaryService = intent.getBooleanExtra("com.velvivio.lbpet.component.bluetooth.EXTRA_SERVICE_PRIMARY", false);
					final boolean secondaryService = intent.getBooleanExtra("com.velvivio.lbpet.component.bluetooth.EXTRA_SERVICE_SECONDARY", false);

					// The secondary flag is passed on only when the primary service was found.
					if (primaryService) {
						onServicesDiscovered(device, secondaryService);
					} else {
						onNonPrimaryServicesDiscovered(device);
					}
					break;
				case 2:
					break;
				case 3:
					final int bondState = intent.getIntExtra("com.velvivio.lbpet.component.bluetooth.EXTRA_BOND_STATE", BluetoothDevice.BOND_NONE);
					break;
				case 4:
					final int level = intent.getIntExtra("com.velvivio.lbpet.component.bluetooth.EXTRA_BATTERY_LEVEL", -1);
					break;
				case 5:
					final String message = intent.getStringExtra("com.velvivio.lbpet.component.bluetooth.EXTRA_ERROR_MESSAGE");
					final int errorCode = intent.getIntExtra("com.velvivio.lbpet.component.bluetooth.EXTRA_ERROR_CODE", 0);
					break;
				default:
					break;
			}
		}
	};

	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(final ComponentName name, final IBinder service) {
			// The cast is unchecked, so a binder of the wrong type only fails later, where it is
			// used as E.
			final E binder = (E) service;
			BleProfileServiceReadyActivity.this.service = binder;
			BleProfileServiceReadyActivity.this.connectedDevice = binder.getBluetoothDevice();

			// onServiceBound runs before the state callback, so a subclass can store the binder
			// before onDeviceConnected or onDeviceConnecting uses it.
			onServiceBound(binder);

			// Reports the current state at once, since broadcasts sent while the activity was
			// unbound were dropped by the device filter.
			if (binder.isConnected()) {
				onDeviceConnected(connectedDevice);
			} else {
				onDeviceConnecting(connectedDevice);
			}
		}

		@Override
		public void onServiceDisconnected(final ComponentName name) {
			// The system calls this when the service is lost unexpectedly, not after
			// unbindService.
			service = null;
			connectedDevice = null;

			onProfileServiceDisconnected();
		}
	};

	/**
	 * Must list every action the receiver handles; an action missing here is never delivered.
	 */
	private static IntentFilter createIntentFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.velvivio.lbpet.component.bluetooth.BROADCAST_CONNECTION_STATE");
		filter.addAction("com.velvivio.lbpet.component.bluetooth.BROADCAST_SERVICES_DISCOVERED");
		filter.addAction("com.velvivio.lbpet.component.bluetooth.DEVICE_READY");
		filter.addAction("com.velvivio.lbpet.component.bluetooth.BROADCAST_BOND_STATE");
		filter.addAction("com.velvivio.lbpet.component.bluetooth.BROADCAST_BATTERY_LEVEL");
		filter.addAction("com.velvivio.lbpet.component.bluetooth.BROADCAST_ERROR");
		return filter;
	}

	public void onDeviceConnecting(final BluetoothDevice device) {
	}

	public void onServicesDiscovered(final BluetoothDevice device, final boolean optionalServicesFound) {
	}

	/**
	 * Called when services were discovered but the primary service was not among them.
	 */
	public void onNonPrimaryServicesDiscovered(final BluetoothDevice device) {
	}

	protected abstract void onServiceBound(final E binder);

	/**
	 * Called after each unbind in onPause and onDeviceDisconnected and when the service is lost,
	 * so it can run several times in a row.
	 */
	protected abstract void onProfileServiceDisconnected();

	/**
	 * Called when the device is connected.
	 *
	 * @param device the connected device
	 */
	public void onDeviceConnected(final BluetoothDevice device) {
	}

	/**
	 * Called when the service reports that bonding with the device is required.
	 *
	 * @param device the device that needs to be bonded.
	 */
	public void onBondingRequired(final BluetoothDevice device) {
	}

	/**
	 * This method should return the class of your service that extends {@link BleProfileService}, for example: <code> return MyService.class; </code>
	 *
	 * @return the service class
	 */
	protected abstract Class<? extends BleProfileService> getProfileServiceClass();
}
