/*
 * Base activity that connects to one BLE pet card over the UART profile and exchanges
 * light-protocol packets with it. onCreate reads the pet number, card number and version from the
 * intent and finishes if either id is missing. Only version 3 cards go on to request permissions,
 * scan, connect and register the UART receiver. Turning Bluetooth on starts a scan that picks the
 * result whose advertised name equals the card number, under a 20-second timeout that service
 * discovery or a matching connection cancels. Three seconds after discovery, the set-time command
 * is sent and onBleReady runs; writes made before the service binds are held as one pending
 * packet.
 */
package com.velvivio.zcbproject.operation.ui.sports.flashcard

import android.Manifest
import android.app.ActivityManager
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velvivio.lbpet.component.bluetooth.profile.BleProfileService
import com.velvivio.lbpet.component.bluetooth.profile.BleProfileServiceReadyActivity
import com.velvivio.lbpet.component.bluetooth.protocol.DataListener
import com.velvivio.lbpet.component.bluetooth.protocol.LightProtocol
import com.velvivio.lbpet.component.bluetooth.scanner.ScannerManager
import com.velvivio.lbpet.component.bluetooth.uart.UARTService
import com.velvivio.lbpet.component.bluetooth.util.ByteUtils
import com.velvivio.zcbproject.operation.widget.filter.LoadingDialog2
import com.velvivio.zcj_common_libs.common.callback.StatusCallback
import no.nordicsemi.android.support.v18.scanner.ScanCallback
import no.nordicsemi.android.support.v18.scanner.ScanFilter
import no.nordicsemi.android.support.v18.scanner.ScanResult

/**
 * Subclasses supply the layout, the packet listener and onBleReady, and may override the open
 * hooks for timeout, disconnect and Bluetooth state.
 */
abstract class FlashCardBaseActivity : BleProfileServiceReadyActivity<UARTService.UARTBinder>(), StatusCallback {
    private val permissionRequestCode = 1


    /** 服务绑定后回调的 Binder 引用 */
    private var uartService: UARTService.UARTBinder? = null
    /** 服务未绑定时缓存待发数据 */
    private var pendingData: ByteArray? = null
    /** 延迟回调 Handler */
    protected var handler: Handler? = null
        /**
         * Created in onCreate and null before then, so each use goes through a safe call that
         * silently skips posting.
         */
        private set
    /** 等待服务发现完成后的回调 */
    private var discoveryRunnable: Runnable? = null

    protected var cardNo: String? = null
        private set
    protected var petNo: String? = null
        private set
    protected var cardVersion: Int? = null
        /**
         * Defaults to 0 when the intent has no "pet_card_version"; only the value 3 enables
         * scanning, connecting and the UART receiver.
         */
        private set

    /** 连接超时时间（毫秒） */
    private val connectTimeoutMs = 20000L
    /** 连接超时任务 */
    private val connectTimeoutRunnable = Runnable { onConnectTimeout() }

    private var dialog: LoadingDialog2? = null

    /**
     * One dialog is created lazily and reused, so repeated calls only replace its message and show
     * it again.
     */
    protected fun showProgress(str: String) {
        if (dialog == null) {
            dialog = LoadingDialog2(this)
        }
        dialog?.setMessage(str)
        dialog?.show()
    }

    private val logTag: String = "FlashPetCard.baseAct"
    protected fun dismissProgress() {
        dialog?.dismiss()
    }

    override fun setupImmersionBar() {
        applyImmersionBar(false)
    }

    /** UART 广播接收：处理设备通讯回包 */
    protected val uartReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // isForConnectedDevice always returns true here, so every UART broadcast that reaches
            // this receiver is handled.
            if (!isForConnectedDevice(intent)) return
            val action = intent.action
            if (action == "com.velvivio.lbpet.component.bluetooth.uart.BROADCAST_UART_SENT") {
                intent.getByteArrayExtra("com.velvivio.lbpet.component.bluetooth.uart.EXTRA_DATA")
            } else if (action == "com.velvivio.lbpet.component.bluetooth.uart.BROADCAST_UART_RECEIVED") {
                val extra = intent.getByteArrayExtra("com.velvivio.lbpet.component.bluetooth.uart.EXTRA_DATA")
                Log.d(logTag, "-->onReceive: ${ByteUtils.bytesToSpacedHex(extra)}")

                // Parsed packets reach the DataListener installed in onCreate through
                // LightProtocol.setListener.
                LightProtocol.parse(extra)
            }
        }

    }

    abstract fun getUartCallback(): DataListener

    abstract fun onBleReady()

    /**
     * 蓝牙可用：开始扫描并连接宠物卡
     */
    protected open fun onBluetoothEnabled() {
        Log.d("leon", "FlashCardBaseActivity onBluetoothEnabled()")
        startConnecting()
    }

    /**
     * 蓝牙不可用
     */
    protected open fun onBluetoothDisabled() {
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        registerReceiver(
            bluetoothStateReceiver,
            IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        )
        //获取用户 宠物卡
        petNo = this.intent.getStringExtra("key_pet_no")
        // After these two checks cardNo is non-empty and never reassigned, so the later "cardNo !=
        // null && cardVersion != 3" guards reduce to a version check.
        if (petNo == null) {
            finish()
            return
        }
        cardNo = this.intent.getStringExtra("pet_card")
        if (TextUtils.isEmpty(cardNo)) {
            finish()
            return
        }
        cardVersion = this.intent.getIntExtra("pet_card_version", 0)
        // Connection timeouts and the discovery delay are posted on this handler, so posts
        // attempted before this line are skipped.
        handler = Handler()
        requestBluetoothPermissions()

        onShow()
        onInitData()

        // Example: with pet_card_version 2 this block is skipped, so no UART broadcasts are
        // received and no packet listener is set.
        if (cardNo != null && cardVersion == 3) {
            LocalBroadcastManager.getInstance(this)
                .registerReceiver(uartReceiver, createUartFilter())
            LightProtocol.setListener(getUartCallback())
        }

    }

    private fun startConnecting() {
        // Example: a version 2 card returns here, so no scan starts and no timeout is posted.
        if (cardNo != null && cardVersion != 3) {
            return
        }
        startScanWithFilters()
        startScan()
        // Removing before posting keeps at most one pending timeout when connecting restarts after
        // a wrong device.
        handler?.removeCallbacks(connectTimeoutRunnable)
        handler?.postDelayed(connectTimeoutRunnable, connectTimeoutMs)
    }

    protected fun startScan() {
        ScannerManager.instance.startScan()
    }


    protected fun stopScan() {
        Log.d(logTag, "stopScan")
        ScannerManager.instance.stopScan()
    }


    /**
     * 连接超时
     */
    protected open fun onConnectTimeout() {

    }

    /**
     * 设备断开
     */
    protected open fun onBleDisconnected() {
    }

    override fun onDeviceDisconnected(device: BluetoothDevice) {
        super.onDeviceDisconnected(device)
        onBleDisconnected()
    }

    private val scanCallback: ScanCallback = object : ScanCallback() {

        // Results without a device name are skipped. The first result whose scan-record name
        // equals cardNo goes to onDeviceSelected, and the loop then stops, so at most one device
        // is selected per batch.
        override fun onBatchScanResults(results: List<ScanResult?>) {

            Log.v(
                logTag, "-->onBatchScanResults: thread:" + Thread.currentThread()
                    .getName() + " results: size " + results.size + "===================="
            )
            if (results.size > 0) {
                for (r in results) {
                    if (r == null || r.device == null || r.device.name == null) {
                        continue
                    }
                    if (r.scanRecord != null) {
                        if (r.scanRecord?.deviceName != null && cardNo != null && cardNo.equals(
                                r.scanRecord?.deviceName
                            )
                        ) {
                            onDeviceSelected(r.device, r.scanRecord?.deviceName, r.scanRecord?.bytes)
                            break
                        }
                    }
                }
            }
        }

        override fun onScanFailed(errorCode: Int) {
            super.onScanFailed(errorCode)
            Log.d(logTag, "onScanFailed: errorCode:$errorCode")

        }
    }

    /**
     * 绑定服务成功
     * 如果是扫描蓝牙需要通过改该服务去connect
     */
    protected override fun onServiceBound(uartBinder: UARTService.UARTBinder?) {
        uartService = uartBinder
        Log.d(logTag, "onServiceBinded: ")
        // Flushes the single buffered packet once the binder arrives; an empty array is dropped
        // without being sent.
        if (pendingData != null && pendingData!!.isNotEmpty()) {
            writeData(pendingData)
            pendingData = null
        }
    }


    protected override fun onProfileServiceDisconnected() {
        Log.d(logTag, "onServiceUnbinded: ")
        uartService = null
    }


    /**
     * Without a bound service only the latest packet is kept, so a second call before binding
     * replaces the first.
     */
    fun writeData(data: ByteArray?) {
        val service = uartService
        if (service == null) {
            pendingData = data
        } else {
            service.sendData(data)
        }
    }

    private fun sendInitCommand() {
        val cmd = LightProtocol.buildSetTimeCommand()
        writeData(cmd)
    }

    protected fun sendCommandC() {
        val cmd = LightProtocol.buildQueryCommand()
        writeData(cmd)
    }

    protected fun sendCommandD() {
        val cmd = LightProtocol.buildExtendedQuery()
        writeData(cmd)
    }

    protected fun sendRgbCommand(
        red: Byte,
        green: Byte,
        blue: Byte,
        colorArray: ByteArray
    ) {
        val cmd = LightProtocol.buildColorCommand(
            red, green, blue,
            colorArray
        )
        writeData(cmd)
    }

    protected fun sendCommandA() {
        val cmd = LightProtocol.buildInitCommand()
        writeData(cmd)
    }


    private fun requestBluetoothPermissions() {
        // Cards other than version 3 never scan or connect here, so no permissions are requested
        // for them.
        if (cardNo != null && cardVersion != 3) {
            return
        }
        val permissions = mutableListOf(
            Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        // BLUETOOTH_SCAN and BLUETOOTH_CONNECT exist only from Android 12 (API 31), so they are
        // added only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions.add(Manifest.permission.BLUETOOTH_SCAN)
            permissions.add(Manifest.permission.BLUETOOTH_CONNECT)
        }
        ActivityCompat.requestPermissions(
            this,
            permissions.toTypedArray(),
            permissionRequestCode
        )
    }

    private fun createUartFilter(): IntentFilter {
        val filter = IntentFilter()
        filter.addAction("com.velvivio.lbpet.component.bluetooth.uart.BROADCAST_UART_RECEIVED")
        filter.addAction("com.velvivio.lbpet.component.bluetooth.uart.BROADCAST_UART_SENT")
        return filter
    }

    private fun startScanWithFilters() {
        // No filters are passed, so deciding which result is the card is left to the name check in
        // scanCallback.
        val filters: MutableList<ScanFilter> = ArrayList()
        ScannerManager.instance.setContext(this)
        ScannerManager.instance.setScanFilters(filters)
        ScannerManager.instance.setCallback(scanCallback)
    }

    /** 服务发现后延迟 3 秒发送初始化指令 */
    private fun scheduleDiscoveryTimeout() {
        // Each call replaces discoveryRunnable; the posted task sends the set-time command first
        // and then calls onBleReady.
        discoveryRunnable = Runnable {
            Log.d(logTag, "runnable")
            sendInitCommand()
            onBleReady()
        }
        handler?.postDelayed(discoveryRunnable, 3000L)
    }

    override fun onServicesDiscovered(device: BluetoothDevice, optionalServicesFound: Boolean) {
        super.onServicesDiscovered(device, optionalServicesFound)
        if (cardNo != null && cardVersion != 3) {
            return
        }
        Log.d(logTag, "-->onServicesDiscovered: $device  remove runnableConnectTimeout")
        // Discovery counts as progress, so the 20-second timeout is cancelled before the 3-second
        // init delay starts.
        handler?.removeCallbacks(connectTimeoutRunnable)
        scheduleDiscoveryTimeout()
    }

    /**
     * 设备连接后：若为目标宠物卡则开始通讯，否则断开并重新扫描
     */
    override fun onDeviceConnected(device: BluetoothDevice) {
        val service = uartService
        val connectionState = service?.getConnectionState()
        Log.d(logTag, "onDeviceConnected:  connectionState:${connectionState}" )

        // With a connected service and a matching device name, connecting ends by cancelling the
        // timeout, calling onBleReady and stopping the scan. A different device is disconnected,
        // and scanning restarts with a fresh timeout. Without a connected service, only the scan
        // is stopped.
        if (service != null && uartService?.isConnected3()==true) {
            Log.d(logTag, "has service send data" )
            if (cardNo != null && cardNo.equals(uartService?.getDeviceName())) {
                handler?.removeCallbacks(connectTimeoutRunnable)
                onBleReady()
                stopScan()
                return
            }
            Log.d(logTag, "has service but other device " )
            uartService?.disconnect()
            startConnecting()
        } else {
            stopScan()
        }
    }

    protected override fun bindProfileService() {
        val profileService = getProfileServiceClass()
        if (profileService != null) {
            // When the UART service is not running, binding is replaced by a simulated Bluetooth
            // off-and-on cycle, which by default only restarts startConnecting.
            if (isServiceRunning(this, profileService.name)) {
                Log.d(logTag, "service is running")
                super.bindProfileService()
            } else {
                Log.d(logTag, "service is not working connect again")
                onBluetoothDisabled()
                onBluetoothEnabled()
            }
        }
    }

    /**
     * Matches only by class name in the running-services list: the first match returns true, and
     * an empty list gives false.
     */
    fun isServiceRunning(context: Context, serviceName: String): Boolean {
        var isRunning = false
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val serviceList = activityManager.getRunningServices(Int.MAX_VALUE)
        for (service in serviceList) {
            if (service.service.className == serviceName) {
                isRunning = true
                break
            }
        }
        return isRunning
    }

    override fun isForConnectedDevice(intent: Intent): Boolean {
        return true
    }

    /**
     * Clearing the handler cancels both the connection timeout and any pending discovery task.
     * Clearing the listener stops parsed packets from reaching this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopScan()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(uartReceiver)
        LightProtocol.setListener(null)
        handler?.removeCallbacksAndMessages(null)
        unregisterReceiver(bluetoothStateReceiver)
        dismissProgress()
    }

    override fun getProfileServiceClass(): Class<out BleProfileService<*>> {
        return UARTService::class.java
    }

    private val bluetoothStateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing state extra defaults to STATE_OFF and counts as disabled, while
            // STATE_TURNING_ON matches neither branch and is ignored.
            val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF)
            val previousState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_OFF)

            if (state == BluetoothAdapter.STATE_ON) {
                onBluetoothEnabled()
            } else if (state == BluetoothAdapter.STATE_TURNING_OFF || state == BluetoothAdapter.STATE_OFF) {
                onBluetoothDisabled()
            }
        }

    }

}
