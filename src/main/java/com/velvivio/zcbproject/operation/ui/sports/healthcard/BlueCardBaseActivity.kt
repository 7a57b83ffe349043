/*
 * For a pet card whose version is 3, this activity scans over BLE for a device advertising a name
 * equal to the card number from the launch intent, and passes the first match to onDeviceSelected.
 * Bytes received over UART go through LightProtocol to the DataListener that the subclass
 * supplies. onCreate reads the extras and finishes early if the pet number or card number is
 * missing. A Bluetooth STATE_ON broadcast starts scanning through onBluetoothTurnedOn and
 * connectCard, which also arms a 20 s handler timer that calls onTimeout unless onDeviceConnected
 * cancels it first. onDestroy stops the scan and removes the receivers, the listener and the
 * pending handler work.
 */
package com.velvivio.zcbproject.operation.ui.sports.healthcard

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velvivio.lbpet.component.bluetooth.BleConnection
import com.velvivio.lbpet.component.bluetooth.protocol.DataListener
import com.velvivio.lbpet.component.bluetooth.protocol.LightProtocol
import com.velvivio.lbpet.component.bluetooth.profile.BleProfileService
import com.velvivio.lbpet.component.bluetooth.profile.BleProfileServiceReadyActivity
import com.velvivio.lbpet.component.bluetooth.scanner.ScannerManager
import com.velvivio.lbpet.component.bluetooth.util.ByteUtils
import com.velvivio.zcj_common_libs.common.callback.StatusCallback
import no.nordicsemi.android.support.v18.scanner.ScanCallback
import no.nordicsemi.android.support.v18.scanner.ScanFilter
import no.nordicsemi.android.support.v18.scanner.ScanResult

abstract class BlueCardBaseActivity<T : BleProfileService<BleConnection<*>>.LocalBinder> :
    BleProfileServiceReadyActivity<T>(), StatusCallback {

    /**
     * 20 * 1000L gives 20000 ms, the delay after which connectTimeoutRunnable calls onTimeout if
     * no connection has arrived.
     */
    private val CONNECT_TIMEOUT = 20 * 1000L
    private val TAG = "FlashPetCard.baseAct"
    private val PERMISSION_REQUEST_CODE = 0x01

    private var handler: Handler? = null
    private var petNo: String? = null
    private var petCardNo: String? = null
    /**
     * Read from "pet_card_version" with a default of 0. Only the value 3 turns on the permission
     * request, scanning and UART steps in this class.
     */
    protected var petCardVersion: Int? = null

    /**
     * The same instance is posted by connectCard and removed in onDeviceConnected, so
     * removeCallbacks matches it; replacing it would leave an earlier timer uncancelled.
     */
    private var connectTimeoutRunnable = Runnable {
        onTimeout()
    }

    /** BroadcastReceiver responsible to receive events sent from NUS service.  */
    protected val uartReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // isForConnectedDevice drops broadcasts about other devices. Only the RECEIVED action
        // reaches LightProtocol.parse, which reports to the listener installed in onCreate.
        override fun onReceive(context: Context, intent: Intent) {
            if (!isForConnectedDevice(intent)) return

            val action = intent.action
            if ("com.velvivio.lbpet.component.bluetooth.uart.BROADCAST_UART_SENT" == action) {
                val data = intent.getByteArrayExtra("com.velvivio.lbpet.component.bluetooth.uart.EXTRA_DATA")
            } else if ("com.velvivio.lbpet.component.bluetooth.uart.BROADCAST_UART_RECEIVED" == action) {
                val data = intent.getByteArrayExtra("com.velvivio.lbpet.component.bluetooth.uart.EXTRA_DATA")
                Log.d(TAG, "-->onReceive: ${ByteUtils.bytesToSpacedHex(data)}")
                LightProtocol.parse(data)
            }
        }
    }

    private val scanCallback: ScanCallback = object : ScanCallback() {
        // Only the first entry of each batch is used. It is skipped when the device, its name or
        // the scan record is null. The filter from startScanWithFilter limits results to devices
        // named petCardNo.
        override fun onBatchScanResults(results: List<ScanResult>) {
            Log.v(TAG, "-->onBatchScanResults: thread:${Thread.currentThread().name} results: size ${results.size}====================")
            if (results.size > 0) {
                val result = results.get(0)
                if (result == null || result?.device == null || result?.device?.name == null || result?.scanRecord == null) return
                this@BlueCardBaseActivity.onDeviceSelected(
                    result.device,
                    result.scanRecord?.deviceName,
                    result.scanRecord?.bytes
                )
            }
        }

        override fun onScanFailed(errorCode: Int) {
            super.onScanFailed(errorCode)
            Log.d(TAG, "onScanFailed: errorCode:${errorCode}")
        }
    }

    protected open fun onTimeout() {}
    protected open fun onBluetoothDisabled() {}

    /** When Bluetooth is turned on, starts scanning for the card. */
    protected open fun onBluetoothTurnedOn() {
        Log.d("leon", "FlashCardBaseActivity onBluetoothEnabled()")
        connectCard()
    }

    private val bluetoothStateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // A missing EXTRA_STATE counts as STATE_OFF. TURNING_ON is ignored until STATE_ON arrives.
        // Both TURNING_OFF and OFF call onBluetoothDisabled, so one shutdown can call it twice.
        override fun onReceive(context: Context, intent: Intent) {
            val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF)
            val previousState =
                intent.getIntExtra(
                    BluetoothAdapter.EXTRA_PREVIOUS_STATE,
                    BluetoothAdapter.STATE_OFF
                )
            when (state) {
                BluetoothAdapter.STATE_TURNING_ON -> return
                BluetoothAdapter.STATE_ON -> onBluetoothTurnedOn()
                BluetoothAdapter.STATE_TURNING_OFF -> onBluetoothDisabled()
                BluetoothAdapter.STATE_OFF -> onBluetoothDisabled()
            }
        }
    }

    /**
     * The state receiver is registered before the extras are checked, so it is already registered
     * on the early finish paths; onDestroy unregisters it in every case.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        //监听蓝牙状态
        registerReceiver(
            bluetoothStateReceiver,
            IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        )
        // A null pet number, or a null or empty card number, ends the activity before the handler,
        // permissions, onShow or onInitData run.
        petNo = intent.getStringExtra("key_pet_no")
        if (petNo == null) {
            finish()
            return
        }

        petCardNo = intent.getStringExtra("pet_card")
        if (TextUtils.isEmpty(petCardNo)) {
            finish()
            return
        }

        // getIntExtra returns 0 when the extra is absent, which leaves the version-3 steps off.
        petCardVersion = intent.getIntExtra("pet_card_version", 0)

        handler = Handler()

        requestPermissions()

        onShow()

        onInitData()

        // After the checks above petCardNo is never null, so this condition reduces to
        // petCardVersion == 3.
        if (petCardNo != null && petCardVersion == 3) {
            LocalBroadcastManager.getInstance(this)
                .registerReceiver(uartReceiver, createUartIntentFilter())
            LightProtocol.setListener(getUartCallback())
        }

    }

    /**
     * Since petCardNo is non-null once onCreate passes, this guard returns for every version
     * except 3. The filter and callback are set on ScannerManager before startScan, and the 20 s
     * timeout is then posted.
     */
    private fun connectCard() {
        if (petCardNo != null && petCardVersion != 3) return
        startScanWithFilter()
        startScan()
        handler?.postDelayed(connectTimeoutRunnable, CONNECT_TIMEOUT)
    }

    override fun onDeviceConnected(device: BluetoothDevice) {
        super.onDeviceConnected(device)
        // A connection before CONNECT_TIMEOUT cancels the pending onTimeout().
        handler?.removeCallbacks(connectTimeoutRunnable)
    }

    protected fun startScan() {
        ScannerManager.instance.startScan()
    }

    protected fun stopScan() {
        Log.d(TAG, "stopScan")
        ScannerManager.instance.stopScan()
    }

    /**
     * Uses the same version-3 gate. The result comes back under request code 1, and this class
     * does not override onRequestPermissionsResult.
     */
    private fun requestPermissions() {
        if (petCardNo != null && petCardVersion != 3) return
        val permissions = arrayOf(
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
        ActivityCompat.requestPermissions(
            this,
            permissions,
            PERMISSION_REQUEST_CODE
        )
    }

    /**
     * These two actions must match the strings that uartReceiver compares against.
     */
    private fun createUartIntentFilter(): IntentFilter {
        val filter = IntentFilter()
        filter.addAction("com.velvivio.lbpet.component.bluetooth.uart.BROADCAST_UART_RECEIVED")
        filter.addAction("com.velvivio.lbpet.component.bluetooth.uart.BROADCAST_UART_SENT")
        return filter
    }

    /**
     * Builds one filter that matches exactly the name petCardNo. ScannerManager.instance is a
     * single shared object, so the context, filters and callback set here replace any set earlier.
     */
    private fun startScanWithFilter() {
        val mScanFilterList: MutableList<ScanFilter> = ArrayList()
        val scanFilter = ScanFilter.Builder()
            .setDeviceName(petCardNo)
            .build()
        mScanFilterList.add(scanFilter)
        ScannerManager.instance.setContext(this)
        ScannerManager.instance.setScanFilters(mScanFilterList)
        ScannerManager.instance.setCallback(scanCallback)
    }

    /**
     * removeCallbacksAndMessages(null) drops a pending timeout so onTimeout cannot run after
     * destruction. Clearing the LightProtocol listener stops parsed data from reaching this
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopScan()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(uartReceiver)
        LightProtocol.setListener(null)
        if (handler != null) {
            handler!!.removeCallbacksAndMessages(null)
        }
        unregisterReceiver(bluetoothStateReceiver)
    }

    /**
     * Supplies the listener that LightProtocol.parse reports to. It is requested only for
     * version-3 cards.
     */
    abstract fun getUartCallback(): DataListener


}
