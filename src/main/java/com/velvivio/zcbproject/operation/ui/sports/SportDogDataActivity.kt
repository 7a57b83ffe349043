/*
 * Shows a pet's walking statistics and starts a Bluetooth scan, filtered by the pet card's number,
 * before opening the walk screen. loadSportData fetches statistics for the card's pet number.
 * showSportData then fills the header, a circular progress for the total and seven vertical bars,
 * and keeps the day entries in dayStatisticsList so the bar click handlers can show one day's
 * detail. The start button checks permissions and the adapter, then startBleScan starts
 * ScannerManager and ScanTimeoutHandler. The handler ticks once a second until a non-empty batch
 * result arrives or 40 ticks pass. A StopWalkDogEvent or a retry reloads the statistics.
 */
package com.velvivio.zcbproject.operation.ui.sports

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Message
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.zalritra.restlib.RestCallback
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.bean.PetCardParamBean
import com.velvivio.lbpet.base.dto.SportDotDataDto
import com.velvivio.lbpet.base.dto.SportDotDataDto.MotionStatisticsDayListBean
import com.velvivio.lbpet.base.event.StopWalkDogEvent
import com.velvivio.lbpet.base.model.SportDotDataModel
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.utils.PetDictionary
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.component.bluetooth.scanner.ScannerManager
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.widget.filter.LoadingDialog2
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import com.velvivio.zcj_common_libs.utils.DateUtils
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcj_common_libs.utils.Logger
import com.velvivio.zcj_common_libs.view.CommonCicleProgressLayout
import com.velvivio.zcj_common_libs.view.CommonSportVerticalProgressLayout
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import no.nordicsemi.android.support.v18.scanner.ScanCallback
import no.nordicsemi.android.support.v18.scanner.ScanResult
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * 遛狗数据统计
 */
@Route(path = "/operation/sport_pet_data")
class SportDogDataActivity : CommBaseActivity() {

    /**
     * Assigned at the start of onShow; the start-button handler and onRequestPermissionsResult
     * read it, so they must not run before onShow.
     */
    lateinit var mContext: Context
    /**
     * Read from the "petdto" extra in onShow and may stay null. Its petNo keys the statistics
     * request, its cardNo is the scan filter, and the card is passed on to the walk screen.
     */
    private var petCard: PetCardParamBean? = null
    /**
     * Shown by the request's onStart and dismissed on both success and failure.
     */
    private var loadingDialog: LoadingDialog2? = null
    /**
     * Created on the first scan and reused afterwards. It is not cancelable, so only
     * dismissScanDialog closes it, from the handler's stopScan or from onDestroy.
     */
    private var scanDialog: LoadingDialog2? = null
    /**
     * Holds the day entries of the latest response in server order. Positions 0 to 5 feed the six
     * weekday bars and position 6 the today bar; the click handlers read the same positions.
     */
    val dayStatisticsList: MutableList<MotionStatisticsDayListBean> = mutableListOf()

    override fun getLayoutId(): Int {
        return R.layout.operation_activity_sportdog_data
    }

    override fun onShow() {
        mContext = this
        // Unregistered in onDestroy; while registered, a StopWalkDogEvent reloads the statistics.
        EventBus.getDefault().register(this)
        // The handler keeps only a weak reference, so a finished activity can be collected while
        // ticks are pending; calls through the cleared reference then do nothing.
        scanTimeoutHandler.setActivityRef(WeakReference(this))

        loadingDialog = LoadingDialog2(this)
        setRetryView(findViewById<LinearLayout>(R.id.llRoot))
        // Stays in the loading state until loadSportData reports content, empty or error.
        retryView.showLoading()

        findViewById<CustomTitleBar>(R.id.custom).setTitle("遛狗")
        findViewById<CustomTitleBar>(R.id.custom).init()
        // Must be read before loadSportData runs, since the request takes petNo from it.
        petCard = intent.getSerializableExtra("petdto") as PetCardParamBean?
        findViewById<CustomTitleBar>(R.id.custom).setBack { finish() }

        //load sport data
        loadSportData()

        // A bar click shows its day only if the list reaches that position, so with a shorter
        // response the extra bars do nothing instead of throwing.
        findViewById<CommonSportVerticalProgressLayout>(R.id.sportProOne).setOnClickListener {
            if (dayStatisticsList.size > 0 && dayStatisticsList[0] != null) {
                showDayDetail(dayStatisticsList[0])
            }
        }
        findViewById<CommonSportVerticalProgressLayout>(R.id.sportProTwo).setOnClickListener {
            if (dayStatisticsList.size > 1 && dayStatisticsList[1] != null) {
                showDayDetail(dayStatisticsList[1])
            }
        }
        findViewById<CommonSportVerticalProgressLayout>(R.id.sportProThird).setOnClickListener {
            if (dayStatisticsList.size > 2 && dayStatisticsList[2] != null) {
                showDayDetail(dayStatisticsList[2])
            }
        }
        findViewById<CommonSportVerticalProgressLayout>(R.id.sportProFour).setOnClickListener {
            if (dayStatisticsList.size > 3 && dayStatisticsList[3] != null) {
                showDayDetail(dayStatisticsList[3])
            }
        }
        findViewById<CommonSportVerticalProgressLayout>(R.id.sportProFive).setOnClickListener {
            if (dayStatisticsList.size > 4 && dayStatisticsList[4] != null) {
                showDayDetail(dayStatisticsList[4])
            }
        }
        findViewById<CommonSportVerticalProgressLayout>(R.id.sportProSix).setOnClickListener {
            if (dayStatisticsList.size > 5 && dayStatisticsList[5] != null) {
                showDayDetail(dayStatisticsList[5])
            }
        }
        // Position 6 is the bar that showSportData labels as today.
        findViewById<CommonSportVerticalProgressLayout>(R.id.sportProToday).setOnClickListener {
            if (dayStatisticsList.size > 6 && dayStatisticsList[6] != null) {
                showDayDetail(dayStatisticsList[6])
            }
        }
        ViewClickUtils.clickWithTrigger(findViewById<TextView>(R.id.startSPort)) {
            // When the permission check fails nothing more happens here;
            // onRequestPermissionsResult repeats the adapter check and starts the scan once a
            // permission request returns.
            if (ScannerManager.instance.checkPermissions(this)) {
                val bluetoothManager = mContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
                val adapter = bluetoothManager.adapter
                // A disabled adapter makes this return after asking to enable it, so the user must
                // tap again once Bluetooth is on.
                if (adapter.isEnabled == false) {
                    adapter.enable() //打开手机蓝牙功能
                    ToastUtils.showToastInternal("请打开手机蓝牙功能")
                    return@clickWithTrigger
                }
                startBleScan()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // requestCode is not checked. Any result runs the same checks in order: Bluetooth admin
        // permission, coarse location, then adapter state, stopping with a toast at the first one
        // that fails.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN)
            != PackageManager.PERMISSION_GRANTED
        ) {
            ToastUtils.showToastInternal("请打开手机蓝牙功能")
            return
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
            != PackageManager.PERMISSION_GRANTED
        ) {
            ToastUtils.showToastInternal("请打开手机定位功能")
            return
        }
        val bluetoothManager = mContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        val adapter = bluetoothManager.adapter
        if (adapter.isEnabled == false) {
            adapter.enable() //打开手机蓝牙功能
            ToastUtils.showToastInternal("请打开手机蓝牙功能")
            return
        }
        startBleScan()
    }

    /**
     * Sets the context, callback and name filter before startScan, then starts the one-second
     * ticks and the blocking dialog. The filter falls back to an empty string when there is no
     * card.
     */
    private fun startBleScan() {
        ScannerManager.instance.setContext(this)
        ScannerManager.instance.setCallback(scanCallback)
        val filterName = petCard?.cardNo ?: ""
        ScannerManager.instance.setFilterByName(filterName)
        ScannerManager.instance.startScan()
        val scanTimeoutHandler = scanTimeoutHandler
        // startScanTimer drops any pending tick first, so tapping again restarts the count instead
        // of running two timers.
        scanTimeoutHandler.startScanTimer()
        showScanDialog()
    }

    /**
     * Only onBatchScanResults affects the flow. onScanResult and onScanFailed just log, so a
     * failed scan still waits for the 40-tick timeout.
     */
    private val scanCallback = object : ScanCallback() {

        override fun onBatchScanResults(results: MutableList<ScanResult>) {
            Logger.log("扫描到设备: $results ${
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS").format(
                    Date()
                )
            }")
            // Any non-empty batch marks a hit by storing a positive time, which the next tick
            // treats as found.
            if (results.size > 0) {
                scanTimeoutHandler.setScanStartTime(System.currentTimeMillis())
            }
        }

        override fun onScanFailed(errorCode: Int) {
            Logger.log("onScanFailed:errorCode $errorCode ")
        }

        override fun onScanResult(callbackType: Int, result: ScanResult) {
            Logger.log("onScanResult 扫描到设备: $result ${
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss S").format(
                    Date()
                )
            } time:${System.currentTimeMillis()}")
        }
    }

    private fun showScanDialog() {
        if (scanDialog == null) {
            scanDialog = LoadingDialog2(this)
            scanDialog?.setMessage("犬牌信号识别中...")
            scanDialog?.setCancelable(false)
        }
        scanDialog?.show()
    }

    private fun dismissScanDialog() {
        scanDialog?.dismiss()
    }

    /**
     * Called by the handler when a hit is seen; opens the walk screen with the same card.
     */
    private fun connectDevice() {
        OperationRouter.openWalkDog(mContext, petCard)
    }

    override fun onInitData() {
    }

    /**
     * Declared nested, not inner, so it holds no implicit activity reference and reaches the
     * activity only through activityRef.
     */
    class ScanTimeoutHandler : Handler() {
        private val scanMessageWhat = 10001

        /**
         * Zero means nothing has been found yet; any positive value, set from the scan callback,
         * ends the scan on the next tick.
         */
        private var scanStartTime: Long = 0

        /**
         * Grows by scanIntervalMs on each tick and is compared with 40000 for the timeout.
         */
        private var scanElapsed: Long = 0
        private val scanIntervalMs: Long = 1000
        private var activityRef: java.lang.ref.WeakReference<SportDogDataActivity>? = null
        fun setScanStartTime(scanStartTime: Long) {
            this.scanStartTime = scanStartTime
        }

        fun setActivityRef(activityRef: java.lang.ref.WeakReference<SportDogDataActivity>?) {
            this.activityRef = activityRef
        }

        fun startScanTimer() {
            this.removeMessages(scanMessageWhat)
            this.sendEmptyMessage(scanMessageWhat)
        }

        /**
         * The first tick runs at once and raises elapsed to 1000. Each later tick comes 1000 ms
         * after the previous one, so with no hit the 40th tick reaches 40000 and stops, about 39
         * seconds after the start.
         */
        override fun handleMessage(msg: Message?) {
            if (msg?.what == scanMessageWhat) {
                Logger.log("lastScanBluetoothTime:$scanStartTime time:$scanElapsed")
                scanElapsed += scanIntervalMs
                // A hit stops the scan before opening the walk screen, so the dialog is closed and
                // no ticks remain.
                if (scanStartTime > 0) {
                    stopScan()
                    var act = activityRef?.get()
                    act?.connectDevice()
                } else {
                    //超时则停止搜索
                    if (scanElapsed >= 40000) {
                        // The timeout path only stops and dismisses; it neither opens the walk
                        // screen nor shows a message.
                        stopScan()
                        return
                    }
                    sendEmptyMessageDelayed(scanMessageWhat, scanIntervalMs)
                }
            }
        }

        /**
         * Resets both counters so the next startScanTimer starts from zero. It also stops the
         * scanner, drops pending ticks and closes the scan dialog if the activity is still alive.
         */
        private fun stopScan() {
            scanStartTime = 0
            scanElapsed = 0
            ScannerManager.instance.stopScan()
            cancelTimer()
            var act = activityRef?.get()
            act?.dismissScanDialog()
        }

        fun cancelTimer() {
            this.removeMessages(scanMessageWhat)
        }
    }

    val scanTimeoutHandler = ScanTimeoutHandler()

    /**
     * Stops the scanner and pending ticks so no tick can call back into this activity after it is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        ScannerManager.instance.stopScan()
        scanTimeoutHandler.cancelTimer()
        dismissScanDialog()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread, so loadSportData and its view updates run there.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onStopWalkDogEvent(event: StopWalkDogEvent) {
        Logger.log("onStopWalkDogEvent:$this")
        loadSportData()
    }

    override fun onRetry() {
        loadSportData()
    }

    /**
     * Each call sends a new request. Success with a body shows content and fills the views, a null
     * body shows the empty state, and a failure shows the error state.
     */
    private fun loadSportData() {
        val sportDotDataModel = SportDotDataModel()
        sportDotDataModel.petNo = petCard?.petNo

        ApiServiceFactory.create(this)
            .fetchWalkDetail(sportDotDataModel, object : RestCallback<SportDotDataDto>() {
                override fun onSuccess(o: SportDotDataDto?) {
                    val dto = o
                    loadingDialog?.dismiss()
                    if (dto == null) {
                        retryView.showEmpty()
                    } else {
                        retryView.showContent()
                        showSportData(dto)
                    }
                }

                override fun onFailure(errcode: String?, errmsg: String?) {
                    loadingDialog?.dismiss()
                    retryView.showError()
                }

                override fun onStart() {
                    loadingDialog?.show()
                }
            })
    }

    private fun showSportData(dto: SportDotDataDto?) {
        if (dto != null) {
            //清理缓存数据
            dayStatisticsList.clear()
            ImageLoader.getInstance().displayImage(this, findViewById(R.id.ivPet), dto.petHeadId)
            findViewById<TextView>(R.id.tvPetName).text = dto.petNickname
            findViewById<TextView>(R.id.tvDescribe).text = "小贴士:  ${dto.tips}"
            findViewById<TextView>(R.id.tvPetAge).text =
                PetDictionary.getInstance().getBreedName(dto.breed, dto.breedOther) +
                        " ·  ${DateUtils.getAge(dto.birthday.toLong())}"
            // A target of zero or less shows empty progress instead of dividing by it. Otherwise
            // the ratio is passed unclamped: 1,800,000 ms of 3,600,000 gives 0.5, and 5,400,000
            // gives 1.5.
            if (dto.achieveMotionMillisecond > 0) {
                findViewById<CommonCicleProgressLayout>(R.id.cicleProgress).updateProgress(
                    dto.motionMillisecond.toFloat() / dto.achieveMotionMillisecond,
                    DateUtils.formatDuration(dto.motionMillisecond)
                )
            } else {
                findViewById<CommonCicleProgressLayout>(R.id.cicleProgress).updateProgress(
                    0f,
                    DateUtils.formatDuration(dto.motionMillisecond)
                )
            }
            dayStatisticsList.toList()
            val list = dto.motionStatisticsDayList
            // Entries map to bars by position. Entries past index 6 stay in the list but are not
            // drawn, and bars without an entry keep whatever they showed before.
            if (list != null && list.size > 0) {
                dayStatisticsList.addAll(list.toList())
                for (index in 0 until list.size) {
                    when (index) {
                        0 -> {
                            showDayProgress(dayStatisticsList[0], findViewById(R.id.sportProOne))
                        }
                        1 -> {
                            showDayProgress(dayStatisticsList[1], findViewById(R.id.sportProTwo))
                        }

                        2 -> {
                            showDayProgress(dayStatisticsList[2], findViewById(R.id.sportProThird))
                        }
                        3 -> {
                            showDayProgress(dayStatisticsList[3], findViewById(R.id.sportProFour))
                        }
                        4 -> {
                            showDayProgress(dayStatisticsList[4], findViewById(R.id.sportProFive))
                        }
                        5 -> {
                            showDayProgress(dayStatisticsList[5], findViewById(R.id.sportProSix))
                        }
                        6 -> {
                            // The last bar gets a fixed label and colour instead of a weekday
                            // name, with the same zero-target guard as the other bars.
                            val today = dayStatisticsList[6]
                            today?.let {
                                if (today.achieveMotionMillisecond > 0) {
                                    findViewById<CommonSportVerticalProgressLayout>(R.id.sportProToday).updateProgress(
                                        today.motionMillisecond.toFloat() / today.achieveMotionMillisecond,
                                        "今天", R.color.my_color_333333
                                    )
                                } else {
                                    findViewById<CommonSportVerticalProgressLayout>(R.id.sportProToday).updateProgress(
                                        0f,
                                        "今天", R.color.my_color_333333
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills one weekday bar with motion divided by target, labelled with the weekday DateUtils
     * derives from the entry's date; a target of zero or less gives 0f.
     */
    fun showDayProgress(
        bean: MotionStatisticsDayListBean,
        commonSportVerticalProgressLayout: CommonSportVerticalProgressLayout
    ) {
        if (bean.achieveMotionMillisecond > 0) {
            val progress = bean.motionMillisecond.toFloat() / bean.achieveMotionMillisecond
            val dayOfWeek = DateUtils.getDayofWeek(bean.date)
            commonSportVerticalProgressLayout.updateProgress(
                progress,
                dayOfWeek
            )
        } else {
            val dayOfWeek = DateUtils.getDayofWeek(bean.date)
            commonSportVerticalProgressLayout.updateProgress(
                0f,
                dayOfWeek
            )
        }
    }

    /**
     * Replaces the tip and the circular progress with the chosen day's values, using the same
     * zero-target guard. Name, picture and age stay as they are until the next reload.
     */
    fun showDayDetail(bean: MotionStatisticsDayListBean) {
        findViewById<TextView>(R.id.tvDescribe).text = "小贴士: ${bean.tips}"
        if (bean.achieveMotionMillisecond > 0) {
            findViewById<CommonCicleProgressLayout>(R.id.cicleProgress).updateProgress(
                bean.motionMillisecond.toFloat() / bean.achieveMotionMillisecond,
                DateUtils.formatDuration(bean.motionMillisecond)
            )
        } else {
            findViewById<CommonCicleProgressLayout>(R.id.cicleProgress).updateProgress(
                0f,
                DateUtils.formatDuration(bean.motionMillisecond)
            )
        }
    }
}
