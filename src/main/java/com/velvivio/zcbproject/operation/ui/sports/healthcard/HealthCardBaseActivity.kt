/*
 * This activity works like a BLE base for version-6 pet cards: it scans for a device named after
 * the card number and feeds UART bytes through ClockProtocol to a subclass listener. It also owns
 * outgoing writes. It keeps the BasicPetCardBinder from onServiceBound, and while unbound it holds
 * a single pending byte array that is flushed once binding happens. onDeviceConnected checks that
 * the binder's device name equals petCardNo, and otherwise disconnects and scans again.
 * onServicesDiscovered cancels the 20 s connect timeout, then 3 s later sends the set-time command
 * and calls onServicesReady. bindProfileService binds only when the service is already running;
 * otherwise it reports Bluetooth as disabled and rescans.
 */
package com.velvivio.zcbproject.operation.ui.sports.healthcard

import android.Manifest
import android.app.ActivityManager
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
import com.velvivio.lbpet.component.bluetooth.profile.BleProfileService
import com.velvivio.lbpet.component.bluetooth.profile.BleProfileServiceReadyActivity
import com.velvivio.lbpet.component.bluetooth.protocol.ClockProtocol
import com.velvivio.lbpet.component.bluetooth.protocol.DataListener
import com.velvivio.lbpet.component.bluetooth.scanner.ScannerManager
import com.velvivio.lbpet.component.bluetooth.uart.BasicPetCardUARTService
import com.velvivio.lbpet.component.bluetooth.util.ByteUtils
import com.velvivio.zcj_common_libs.common.callback.StatusCallback
import no.nordicsemi.android.support.v18.scanner.ScanCallback
import no.nordicsemi.android.support.v18.scanner.ScanFilter
import no.nordicsemi.android.support.v18.scanner.ScanResult

abstract class HealthCardBaseActivity : BleProfileServiceReadyActivity<BasicPetCardUARTService.BasicPetCardBinder>(),
    StatusCallback {

    /**
     * The delay in ms before connectTimeoutRunnable calls onTimeout.
     */
    private val CONNECT_TIMEOUT = 20000L
    private val TAG = "health.baseAct"
    private val PERMISSION_REQUEST_CODE = 0x01

    /**
     * Set in onServiceBound and cleared in onProfileServiceDisconnected. While it is null,
     * sendData stores the write in pendingData.
     */
    private var uartService: BasicPetCardUARTService.BasicPetCardBinder? = null
    /**
     * Holds only the most recent write made while unbound. A second sendData before binding
     * overwrites the first.
     */
    private var pendingData: ByteArray? = null
    private var handler: Handler? = null
    /**
     * Holds the 3 s runnable created by startServiceDiscoveryWatch. Each call replaces the
     * reference.
     */
    private var runnableConnectTimeout: Runnable? = null
    protected var petCardNo: String? = null
    protected var petNo: String? = null
    protected var petCardVersion: Int? = null

    private var connectTimeoutRunnable = Runnable {
        onTimeout()
    }

    /** BroadcastReceiver responsible to receive events sent from NUS service.  */
    protected val uartReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Only RECEIVED.BASIC_CARD bytes are parsed. ClockProtocol then reports to the listener
        // set in onCreate for version-6 cards.
        override fun onReceive(context: Context, intent: Intent) {
            if (!isForConnectedDevice(intent)) return

            val action = intent.action
            if ("com.velvivio.lbpet.component.bluetooth.uart.BROADCAST_UART_SENT.BASIC_CARD" == action) {
                val data =
                    intent.getByteArrayExtra("com.velvivio.lbpet.component.bluetooth.uart.EXTRA_DATA.BASIC_CARD")
            } else if ("com.velvivio.lbpet.component.bluetooth.uart.BROADCAST_UART_RECEIVED.BASIC_CARD" == action) {
                val data =
                    intent.getByteArrayExtra("com.velvivio.lbpet.component.bluetooth.uart.EXTRA_DATA.BASIC_CARD")
                Log.d(
                    TAG,
                    "-->onReceive: ${ByteUtils.bytesToSpacedHex(data)}"
                )
                ClockProtocol.parse(data)
            }
        }
    }

    /** When Bluetooth is turned on, starts scanning for the card. */
    protected open fun onBluetoothTurnedOn() {
        Log.d("leon", "FlashCardBaseActivity onBluetoothEnabled()")
        connectCard()
    }

    private val bluetoothStateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // A missing EXTRA_STATE counts as STATE_OFF. Both TURNING_OFF and OFF call
        // onBluetoothDisabled, so it can run twice in one shutdown.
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

    protected open fun onTimeout() {}
    protected open fun onBluetoothDisabled() {}

    /**
     * Called when the services has been discovered.
     */
    abstract fun onServicesReady()

    override fun setupImmersionBar() {
        applyImmersionBar(false)
    }

    /**
     * Receiver registration, extra checks and hook order match the version-3 base. The UART
     * receiver and ClockProtocol listener are attached only when the version is 6.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        //监听蓝牙状态
        registerReceiver(
            bluetoothStateReceiver,
            IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        )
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

        // The default is 0 when the extra is absent, which leaves all version-6 steps off.
        petCardVersion = intent.getIntExtra("pet_card_version", 0)

        handler = Handler()

        requestPermissions()

        onShow()

        onInitData()

        if (petCardNo != null && petCardVersion == 6) {
            LocalBroadcastManager.getInstance(this)
                .registerReceiver(uartReceiver, createUartIntentFilter())
            ClockProtocol.setListener(getUartCallback())
        }

    }

    /**
     * Returns for any version other than 6, because petCardNo is non-null after onCreate. Removing
     * the timer before posting keeps at most one timeout pending. For example, a rescan from
     * onDeviceConnected restarts a full 20 s window.
     */
    private fun connectCard() {
        if (petCardNo != null && petCardVersion != 6) return
        startScanWithFilter()
        startScan()
        handler?.removeCallbacks(connectTimeoutRunnable)
        handler?.postDelayed(connectTimeoutRunnable, CONNECT_TIMEOUT)

    }

    protected fun startScan() {
        ScannerManager.instance.startScan()
    }

    protected fun stopScan() {
        Log.d(TAG, "stopScan")
        ScannerManager.instance.stopScan()
    }

    /**
     * Flushes a write queued before binding and then clears it, so it is sent once. An empty array
     * is not sent and stays in place.
     */
    override fun onServiceBound(binder: BasicPetCardUARTService.BasicPetCardBinder?) {
        uartService = binder
        Log.d(TAG, "onServiceBinded: ")
        if (pendingData != null && pendingData!!.isNotEmpty()) {
            sendData(pendingData!!)
            pendingData = null
        }
    }

    /**
     * After this, sendData queues writes again until the next onServiceBound.
     */
    override fun onProfileServiceDisconnected() {
        Log.d(TAG, "onServiceUnbinded: ")
        uartService = null
    }

    /**
     * For example, if sendUartReadCommand runs before binding, the status query is stored and
     * onServiceBound sends it later.
     */
    fun sendData(data: ByteArray) {
        if (uartService == null) {
            pendingData = data
            return
        }
        uartService?.sendData(data)
    }

    /**
     * Called by the 3 s discovery runnable just before onServicesReady, so the ClockProtocol
     * set-time frame is queued ahead of any subclass writes.
     */
    private fun sendCachedBleData() {
        sendData(ClockProtocol.buildSetTimeCommand())
    }

    /**
     * Like sendUartWriteCommand, it goes through sendData and is therefore queued if the service
     * is not bound yet.
     */
    protected fun sendUartReadCommand() {
        sendData(ClockProtocol.buildStatusQuery())
    }

    protected fun sendUartWriteCommand() {
        sendData(ClockProtocol.buildInitCommand())
    }

    /**
     * Same version-6 gate as connectCard. It requests BLUETOOTH_ADMIN and coarse location under
     * request code 1.
     */
    private fun requestPermissions() {
        if (petCardNo != null && petCardVersion != 6) return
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

    private fun createUartIntentFilter(): IntentFilter {
        val filter = IntentFilter()
        filter.addAction("com.velvivio.lbpet.component.bluetooth.uart.BROADCAST_UART_RECEIVED.BASIC_CARD")
        filter.addAction("com.velvivio.lbpet.component.bluetooth.uart.BROADCAST_UART_SENT.BASIC_CARD")
        return filter
    }

    /**
     * One exact-name filter on petCardNo. It replaces the context, filters and callback on the
     * shared ScannerManager.instance.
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

    private val scanCallback: ScanCallback = object : ScanCallback() {
        // Uses only the first result of each batch. The result is dropped when the device, its
        // name or the scan record is null.
        override fun onBatchScanResults(results: List<ScanResult>) {
            Log.v(
                TAG,
                "-->onBatchScanResults: thread:${Thread.currentThread().name} results: size ${results.size}====================")
            if (results.size > 0) {
                val result = results.get(0)
                if (result == null || result?.device == null || result?.device?.name == null || result?.scanRecord == null) return
                this@HealthCardBaseActivity.onDeviceSelected(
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

    /**
     * super runs for every version. For version 6, discovery counts as success: the 20 s timeout
     * is cancelled and the 3 s watch is started.
     */
    override fun onServicesDiscovered(device: BluetoothDevice, optionalServicesFound: Boolean) {
        super.onServicesDiscovered(device, optionalServicesFound)
        if (petCardNo != null && petCardVersion != 6) return
        Log.d(TAG, "-->onServicesDiscovered: ${device}  remove runnableConnectTimeout")
        handler?.removeCallbacks(connectTimeoutRunnable)
        startServiceDiscoveryWatch() //开启发现watch的runnable
    }

    /**
     * run方法不是子线程操作，而是通过Runnable的方法。
     */
    private fun startServiceDiscoveryWatch() {
        runnableConnectTimeout = object : Runnable {
            override fun run() {
                Log.d(TAG, "runnable")
                sendCachedBleData()
                onServicesReady()
            }
        }
        handler?.postDelayed(runnableConnectTimeout, 3000L)
    }

    /**
     * With a bound, connected service, petCardNo is compared case-sensitively to the binder's
     * device name. On a match the timeout is cancelled and scanning stops. On a mismatch the
     * service disconnects and connectCard scans again with a fresh timeout. When there is no
     * connected service, the method only stops scanning.
     */
    override fun onDeviceConnected(device: BluetoothDevice) {
        Log.d(TAG, "onDeviceConnected:  connectionState:${uartService?.connectionState}")
        if (uartService != null && uartService!!.isConnected()) {
            Log.d(TAG, "has service send data")
            if (petCardNo != null && petCardNo!!.equals(
                    uartService?.getDeviceName(),
                    false
                )
            ) {
                handler?.removeCallbacks(connectTimeoutRunnable)
                // 连接成功后调用，开始发送
                // On a fresh connection discovery has not run yet and writes would find no
                // service, so the 3 s discovery runnable calls onServicesReady instead.
                if (uartService!!.isConnected2()) {
                    onServicesReady()
                }
                stopScan()
            } else {
                Log.d(TAG, "has service but other device ")
                if (uartService != null) {
                    uartService?.disconnect()
                }

                connectCard()
            }

        } else {
            stopScan()
        }
    }

    /**
     * The class that bindProfileService looks for among running services.
     */
    override fun getProfileServiceClass(): Class<out BleProfileService<*>> {
        return BasicPetCardUARTService::class.java
    }

    /**
     * getProfileServiceClass never returns null here, so the let block always runs. A service that
     * is not running triggers onBluetoothDisabled and then a new scan instead of a bind.
     */
    override fun bindProfileService() {
        getProfileServiceClass()?.let {
            if (isServiceRunning(this, it.name)) {
                Log.d(TAG, "service is running")
                super.bindProfileService()
            } else {
                Log.d(TAG, "service is not working connect again")
                //service没运行，再次启动
                onBluetoothDisabled()
                connectCard()
            }
        }
    }

    /**
     * 判断服务是否运行
     *
     * @param context
     * @param serviceName 判断的服务名字
     * @return true 在运行 false 不在运行
     */
    fun isServiceRunning(context: Context, serviceName: String): Boolean {
        var isRunning = false
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val serviceList =
            activityManager.getRunningServices(Int.MAX_VALUE)
        for (i in serviceList.indices) {
            if (serviceList[i].service.className == serviceName) {
                isRunning = true
                break
            }
        }
        return isRunning
    }

    /**
     * removeCallbacksAndMessages(null) drops both the 20 s timeout and the pending 3 s discovery
     * runnable, so neither onTimeout nor onServicesReady runs after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopScan()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(uartReceiver)
        ClockProtocol.setListener(null)
        if (handler != null) {
            handler!!.removeCallbacksAndMessages(null)
        }
        unregisterReceiver(bluetoothStateReceiver)
    }

    /**
     * Supplies the listener that ClockProtocol.parse reports to. It is requested only for
     * version-6 cards.
     */
    abstract fun getUartCallback(): DataListener

}
