/*
 * Wraps the Nordic BluetoothLeScannerCompat so that callers can run one BLE scan at a time and
 * receive results through a replaceable ScanCallback. Callers set a Context with setContext,
 * optionally set filters and a callback, and then call startScan. The internal scanCallback
 * applies the name regex to each batch before forwarding it. The isScanning flag is shared by
 * startScan, stopScan and onScanFailed, so a second start is ignored. Filters are read only when a
 * scan starts.
 */
package com.velvivio.lbpet.component.bluetooth.scanner

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.util.regex.Pattern
import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat
import no.nordicsemi.android.support.v18.scanner.ScanCallback
import no.nordicsemi.android.support.v18.scanner.ScanFilter
import no.nordicsemi.android.support.v18.scanner.ScanResult
import no.nordicsemi.android.support.v18.scanner.ScanSettings

class ScannerManager {

    /**
     * The same request code is used for both permission requests, so the activity's result handler
     * sees 100 for either one.
     */
    private val requestCode = 100

    /**
     * These are the hardware filters handed to the scanner at start, and both setters replace the
     * whole list.
     */
    private val scanFilters: MutableList<ScanFilter> = mutableListOf()
     /**
      * When non-empty, it is a regular expression that a device name must match in full for batch
      * results to pass, and the empty default lets every result through.
      */
     var deviceNameFilter = ""
        private set



    /**
     * This must be set through setContext before startScan, since reading an unset lateinit
     * property throws.
     */
    private lateinit var mContext: Context
    fun setContext(context: Context) {
        mContext = context
    }

    private var callback: ScanCallback? = null



    companion object {
        val instance: ScannerManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ScannerManager()
        }
    }

    private var isScanning = false


    /**
     * 回调
     */
    private val scanCallback: ScanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            callback?.onScanResult(callbackType, result)
        }

        override fun onBatchScanResults(results: MutableList<ScanResult>) {
            if (!TextUtils.isEmpty(deviceNameFilter)) {
                // The pattern is compiled again for each batch, and matches() needs the whole name
                // to match. For example, "Pet.*" keeps "Pet01" but drops "MyPet01", and devices
                // with a null name are always dropped.
                val pattern = Pattern.compile(deviceNameFilter)
                val filteredList = mutableListOf<ScanResult>()

                for (device in results) {
                    val name = device.device.name
                    if (name != null && pattern.matcher(name).matches()) {
                        filteredList.add(device);
                    }
                }
                callback?.onBatchScanResults(filteredList)
            } else {
                callback?.onBatchScanResults(results)
            }
        }

        override fun onScanFailed(errorCode: Int) {
            // The scanner keeps this callback registered after a failure, and starting it again
            // with the same callback throws, so it is stopped before isScanning is cleared.
            stopScan()
            callback?.onScanFailed(errorCode)
        }
    }


    /**
     * 检查动态权限申请
     */
    fun checkPermissions(activity: Activity): Boolean {
        // BLUETOOTH_ADMIN is checked before coarse location, and at most one permission is
        // requested per call. A missing permission is requested and the call returns false.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
            // If a rationale is due and the device is below API 23, nothing is requested and
            // control falls through to the next check, which can end in true.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.BLUETOOTH_ADMIN)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity.requestPermissions(arrayOf(Manifest.permission.BLUETOOTH_ADMIN), requestCode)
                    return false
                }
            } else {
                ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.BLUETOOTH_ADMIN), requestCode)
                return false
            }
        }

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity.requestPermissions(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), requestCode)
                    return false
                }
            } else {
                ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), requestCode)
                return false
            }
        }
        return true
    }



    /**
     * 开始搜索
     */
    fun startScan() {
        if (isScanning) {//如果是正在扫描的状态不再进行扫描
            Log.d("leon","正在扫描中")
            return
        }
        // On API 23 and above, a missing permission makes the call return silently, while below 23
        // both checks are passed over.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return
            }
        }

        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return
            }
        }

        val bluetoothManager = mContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        // If Bluetooth is off, enabling is requested and the method returns without scanning, so
        // startScan has to be called again once the adapter is on.
        if (!bluetoothManager.adapter.isEnabled) {
            bluetoothManager.adapter.enable()
            return
        }

        val scanner = BluetoothLeScannerCompat.getScanner()

        // 使用低延迟扫描模式，每500毫秒批量回调一次。
        val settings = ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).setReportDelay(500)
            .setUseHardwareBatchingIfSupported(false).build()

        // 开始扫描
        scanner.startScan(scanFilters, settings, scanCallback)
        isScanning = true
    }




    /**
     * 停止扫描
     */
    fun stopScan() {
        // This does nothing unless a scan is active, and it stops by the same scanCallback
        // instance the scan was started with.
        if (isScanning) {
            val scanner = BluetoothLeScannerCompat.getScanner()
            scanner.stopScan(scanCallback)
            isScanning = false
        }
    }

    /**
     * 设置过滤器
     */
    fun setScanFilters(scanfilters: List<ScanFilter>) {
        scanFilters.clear()
        scanFilters.addAll(scanfilters)
    }

    /**
     * 根据名字过滤。
     */
    fun setFilterByName(deviceName: String) {
        // This replaces any existing filters with one that matches the advertised name exactly,
        // applied by the scanner rather than in onBatchScanResults.
        scanFilters.clear()
        val filter = ScanFilter.Builder().setDeviceName(deviceName).build()
        scanFilters.addAll(arrayListOf(filter))
    }

    /**
     * 设置回调
     */
    fun setCallback(callback: ScanCallback?) {
        // The change applies even during a scan, because scanCallback reads this field on every
        // delivery.
        this.callback = callback
    }

    fun getCallback(): ScanCallback? {
        return callback
    }
}
