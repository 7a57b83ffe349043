/*
 * Shows a pet's walking statistics and keeps them in step with the pet's Bluetooth card. On start
 * the screen loads the pet detail from the server (after a location refresh for card versions 7
 * and 8) and the weather in parallel, and stores the detail in walkPetDetail. updateUI then fills
 * the header, step clock, three seven-day charts, best-day ranking and totals from that field.
 * When the card connects and reports step counts, the counts for three days are uploaded, the
 * detail is fetched again and the screen redrawn. Battery reports from the card update the battery
 * view, and the scanning text animates while the card is not connected.
 */
package com.velvivio.zcbproject.operation.ui.sports.flashcard

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.Log
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import cn.zalritra.restlib.RestCallback
import com.velvivio.lbpet.base.CommBaseApplication
import com.velvivio.lbpet.base.bean.ShareDogSportBean
import com.velvivio.lbpet.base.dto.WalkPetDetailDto
import com.velvivio.lbpet.base.dto.WeatherAirDto
import com.velvivio.lbpet.base.model.IdModel
import com.velvivio.lbpet.base.model.PetGpsModel
import com.velvivio.lbpet.base.model.PetNoAndCardNoModel
import com.velvivio.lbpet.base.model.WalkPetMotionCountModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.utils.LocationHelper
import com.velvivio.lbpet.base.utils.PetAgeUtils
import com.velvivio.lbpet.base.utils.PetDictionary
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.lbpet.base.widgets.PowerPerentView
import com.velvivio.lbpet.component.bluetooth.bean.StepBean
import com.velvivio.lbpet.component.bluetooth.protocol.DataListener
import com.velvivio.lbpet.component.bluetooth.protocol.ResultBean
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.widget.MyChartLayout
import com.velvivio.zcbproject.operation.widget.SportBestLayout
import com.velvivio.zcbproject.operation.widget.StepClockLayout
import com.velvivio.zcbproject.operation.widget.StepTotalLayout
import com.velvivio.zcbproject.operation.widget.WeatherIconLayout
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import com.velvivio.zcj_common_libs.utils.DateUtils
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcj_common_libs.utils.Logger
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation/flash_card_sport")
class FlashCardSportDataNewActivity : FlashCardBaseActivity() {
    /**
     * Latest detail from the server; every bind method and shareSportData read this field and do
     * nothing or fall back to zero while it is null.
     */
    private var walkPetDetail: WalkPetDetailDto? = null
    /**
     * Once true, the first detail request started from onInitData no longer redraws the screen, so
     * server data cannot overwrite a view built after a card upload.
     */
    private var hasBluetoothData = false
    /**
     * Makes the count-up animation of the step clock run only on the first updateUI; later redraws
     * set the value directly through updateStepInfo.
     */
    private var animationPlayed = false
    /**
     * Scanning-text animator; kept so it can be paused, resumed and cancelled with the activity
     * lifecycle and when the card connects.
     */
    private var scanAnimator: ValueAnimator? = null
    /**
     * Index of the bar last tapped in any of the three charts; shared by all of them, so sharing
     * from one chart uses the day picked last in whichever chart.
     */
    var selectedIndex = 0

    /**
     * Routes every card notification to processData.
     */
    private val dataListener = DataListener { data -> processData(data) }

    override fun getUartCallback(): DataListener = dataListener

    override fun setupImmersionBar() {
        applyImmersionBar(true)
    }

    override fun getLayoutId(): Int =
        R.layout.operation_activity_flash_card_sport_data_new
    lateinit var context: Context
    val logTag = "FlashPetCard.step"
    private val dateFormat = SimpleDateFormat("MM/dd", Locale.getDefault())
    /**
     * Indexed by the scan animator's values 0 to 3, so the text cycles through one, two and three
     * dots and then none; its size must stay at four.
     */
    val scanDots = arrayListOf(".", "..", "...", "")
    
    override fun onShow() {
        // Assigned here, so context must not be read before onShow runs.
        context = this
        ViewClickUtils.setOnClick(findViewById<ImageView>(R.id.iv_back)) { finish() }
        ViewClickUtils.setOnClick(findViewById<ImageView>(R.id.ivStepShare)) { shareSportData(true) }

        // Only starts the animation when no card is bound or the card is version 3; see
        // startScanAnimation.
        startScanAnimation()
        CommBaseApplication.getInstance().startWidgetService()
    }

    private fun processData(data: ResultBean) {
        Log.d(
            logTag, "-->processData: data:" + data
        )
        // 13: battery level, 1: step counts
        when (data.cmdCode.toInt()) {
            // The cast assumes a command 13 payload is always an Int; any other type would throw
            // here.
            13 -> setBatteryLevel(data.data as Int)
            // Step reports are only used when the payload really is a StepBean; other payloads for
            // command 1 are dropped.
            1 -> if (data.data is StepBean) {
                uploadStepInfo(data.data as StepBean)
            }
        }
    }

    override fun onBleDisconnected() {
        // Restarts the scanning text and hides the battery view, since the last level shown no
        // longer comes from a live connection.
        startScanAnimation()
        findViewById<PowerPerentView>(R.id.ivBatteryPecent).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.tvGetBatteryLevel).text = ""
    }

    override fun onInitData() {
        showProgress("数据加载中...")
        // For card versions 7 and 8 the pet location is refreshed first, and the detail is fetched
        // one second after success, or at once on failure, so a failed refresh still loads the
        // screen.
        if (cardVersion == 7 || cardVersion == 8) {
            val model = PetGpsModel()
            model.petNo = petNo ?: ""
            model.cardNo = cardNo ?: ""
            model.optType = 2
            val service = ApiServiceFactory.create(this)
            service.refreshPetGps(model, object : RestCallback<String>() {
                override fun onSuccess(data: String?) {
                    onPetLocated(data)
                }

                fun onPetLocated(data: String?) {
                    Log.d("nova-gps", "petLocateRefresh: ")
                    // The handler is nullable; if it is null the delayed fetch never runs and the
                    // progress dialog shown above stays up.
                    handler?.postDelayed({
                        fetchPetDetail()
                    }, 1000)
                }

                override fun onFailure(message: String, code: String) {
                    super.onFailure(message, code)
                    fetchPetDetail()
                }
            })

        } else {
            fetchPetDetail()
        }
        // Weather does not depend on the pet detail, so it is requested at the same time.
        fetchWeather()
    }

    private fun fetchPetDetail() {
        run {
            val model = PetNoAndCardNoModel()
            model.cardNo = cardNo
            model.petNo = petNo
            val service = ApiServiceFactory.create(this)
            service.fetchWalkPetDetail(model, object : RestCallback<WalkPetDetailDto>() {
                override fun onSuccess(data: WalkPetDetailDto?) {
                    onDetailLoaded(data)
                }

                fun onDetailLoaded(dto: WalkPetDetailDto?) {
                    // Progress is dismissed before the Bluetooth check, so the dialog closes even
                    // when the result is ignored.
                    dismissProgress()
                    Log.d("nova", "fetchData: hasBluetoothData:" + hasBluetoothData)
                    if (hasBluetoothData) {
                        return
                    }
                    if (dto != null) {
                        updateUI(dto)
                    }
                }

                override fun onFailure(message: String, code: String) {
                    super.onFailure(message, code)
                    dismissProgress()
                }
            })
        }
    }

    private fun updateUI(c1: WalkPetDetailDto) {
        // Stored first because each bind call below reads walkPetDetail rather than its argument.
        walkPetDetail = c1
        Log.d("nova", "updateUI: hasBluetoothData:" + hasBluetoothData)
        ImageLoader.getInstance().loadImage(this, findViewById(R.id.ivAvator), c1.petHeadId)
        findViewById<TextView>(R.id.tvPetName).text = c1.petNickname ?: ""
        // Type 2 is looked up in the cat breed map, and every other type by the dictionary. A
        // missing birthday leaves the age blank.
        if (c1.petType == 2) {
            findViewById<TextView>(R.id.tvPetBreedAge).text =

                (PetDictionary.getInstance().catBreedsMap[c1.breed] ?: "") + "  " + (c1.birthday?.let { PetAgeUtils.getAgeBean(it).strAge } ?: "")
        } else {
            findViewById<TextView>(R.id.tvPetBreedAge).text =

                PetDictionary.getInstance().getNameByType(c1.petType!!, c1.breed ?: 0, c1.breedOther) + "  " + (c1.birthday?.let { PetAgeUtils.getAgeBean(it).strAge } ?: "")
        }

        findViewById<TextView>(R.id.tvStepHint).text = c1.tips ?: ""
        // Resets the scroll position so a redraw after a card upload starts at the top.
        findViewById<NestedScrollView>(R.id.nsv).scrollTo(0, 0)
        // Only versions 1 and 2 take the battery level from the server detail; other versions get
        // it from the card through command 13 in processData.
        if (cardVersion == 1 || cardVersion == 2) {
            if (c1.electricQuantity!! > 0) {
                setBatteryLevel((c1.electricQuantity ?: 0).toInt())
            } else {
                findViewById<PowerPerentView>(R.id.ivBatteryPecent).visibility = View.INVISIBLE
            }
        }
        // Fills the step clock and calorie and distance values, and starts the count-up animation
        // the first time only.
        requestBluetoothPermissions()
        // Binds the steps chart.
        createUartFilter()
        // Binds the totals block.
        startScanWithFilters()
        bindKaChart()
        // Binds the best-day ranking.
        scheduleDiscoveryTimeout()
        bindDistanceChart()
    }

    private fun requestBluetoothPermissions() {
        walkPetDetail?.let {
            findViewById<StepClockLayout>(R.id.sclStep).updateStepInfo(it.motionCount, it.achieveMotionCount, it.grades)
            findViewById<TextView>(R.id.tvKaValue).text = "" + (it.kilocalorie ?: 0.0)
            findViewById<TextView>(R.id.tvDirValue).text = "" + (it.mileage ?: 0.0)
            if (!animationPlayed) {
                findViewById<StepClockLayout>(R.id.sclStep).resetClock()
                animateSteps(it.motionCount)
                animationPlayed = true
            }
        }
    }

    private fun animateSteps(steps: Int?) {
        // A null or non-positive count skips the animation and shows 0 at once.
        if ((steps ?: 0) <= 0) {
            findViewById<StepClockLayout>(R.id.sclStep)?.setValue(0)
            return
        }
        // Counts from 0 up to the step total over 1.5 s, e.g. 3000 steps ease in and out across
        // the clock.
        val animator = ValueAnimator.ofInt(0, steps!!)
        animator.duration = 1500
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.addUpdateListener { anim -> onStepAnimUpdate(anim) }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                // At the end the clock is set from the current walkPetDetail, so if a newer detail
                // arrived during the animation the final value is the newer count.
                findViewById<StepClockLayout>(R.id.sclStep)?.setValue(walkPetDetail?.motionCount)
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })
        animator.start()
    }

    private fun onStepAnimUpdate(animator: ValueAnimator) {
        findViewById<StepClockLayout>(R.id.sclStep)?.setValue(animator.animatedValue as Int)
    }

    private fun bindDistanceChart() {
        walkPetDetail?.let { detail ->
            val days = detail.daysMotionDataList ?: return
            val mileages = ArrayList<Double>()
            val labels = ArrayList<String>()
            for ((index, day) in days.withIndex()) {
                // Only the first seven days go into the chart, but taps index the full list, so
                // bar positions map straight to list positions.
                if (index < 7) {
                    mileages.add(day?.mileage ?: 0.0)
                    labels.add(day?.week ?: "")
                }
            }
            findViewById<MyChartLayout>(R.id.mclDist).setChartData(mileages, labels)
            // The header shows the server's seven-day average mileage, or 0.0 when absent, with
            // the kilometre unit appended.
            findViewById<MyChartLayout>(R.id.mclDist).setRightTitle("七日平均" + "${detail.sevenDaysAvgMileage ?: 0.0}" + "公里")
            findViewById<MyChartLayout>(R.id.mclDist).setListener(object :
                MyChartLayout.ChartActionListener {
                override fun onShare() {
                    shareSportData(false)
                }

                override fun onItemSelected(index: Int) {
                    // Stored so that sharing from a chart later uses this day.
                    selectedIndex = index
                    val item = days[index]
                    findViewById<MyChartLayout>(R.id.mclDist).setContents(
                        DateUtils.getYearMonthDate1(item.motionDate ?: 0),
                        "" + (item?.mileage ?: 0.0)
                    )
                }

            })
        }
    }

    private fun bindKaChart() {
        walkPetDetail?.let { detail ->
            val days = detail.daysMotionDataList ?: return
            val calories = ArrayList<Double>()
            val labels = ArrayList<String>()
            for ((index, day) in days.withIndex()) {
                if (index < 7) {
                    calories.add(day?.kilocalorie ?: 0.0)
                    labels.add(day?.week ?: "")
                }
            }
            findViewById<MyChartLayout>(R.id.mclKa).setChartData(calories, labels)
            // The header shows the server's seven-day average kilocalories, or 0.0 when absent.
            findViewById<MyChartLayout>(R.id.mclKa).setRightTitle("七日平均" + "${detail.sevenDaysAvgKilocalorie ?: 0.0}" + "千卡")
            findViewById<MyChartLayout>(R.id.mclKa).setListener(object :
                MyChartLayout.ChartActionListener {
                override fun onShare() {
                    shareSportData(false)
                }

                override fun onItemSelected(index: Int) {
                    selectedIndex = index
                    val item = days[index]
                    findViewById<MyChartLayout>(R.id.mclKa).setContents(
                        DateUtils.getYearMonthDate1(item.motionDate ?: 0),
                        "" + (item?.kilocalorie ?: 0.0)
                    )
                }

            })
        }
    }

    private fun createUartFilter() {
        walkPetDetail?.let { detail ->
            val days = detail.daysMotionDataList ?: return
            val steps = ArrayList<Double>()
            val labels = ArrayList<String>()
            for ((index, day) in days.withIndex()) {
                if (index < 7) {
                    steps.add((day?.motionCount ?: 0) * 1.0)
                    labels.add(day?.week ?: "")
                }
            }
            findViewById<MyChartLayout>(R.id.mclStep).setChartData(steps, labels)
            // The header shows the server's seven-day average step count, or 0 when absent.
            findViewById<MyChartLayout>(R.id.mclStep).setRightTitle("七日平均" + "${detail.sevenDaysAvgMotionCount ?: 0}" + "步")
            findViewById<MyChartLayout>(R.id.mclStep).setListener(object :
                MyChartLayout.ChartActionListener {
                override fun onShare() {
                    shareSportData(false)
                }

                override fun onItemSelected(index: Int) {
                    selectedIndex = index
                    val day = days[index]
                    findViewById<MyChartLayout>(R.id.mclStep)
                        .setContents(
                            DateUtils.getYearMonthDate1(day.motionDate ?: 0),
                            "" + (day?.motionCount ?: 0)
                        )
                }
            })
        }
    }

    private fun shareSportData(onlyToday: Boolean) {
        Logger.debug("onShareClick")
        // The share button at the top shares today's totals from the detail; chart share buttons
        // pass false and share the day at selectedIndex instead.
        if (onlyToday) {
            OperationRouter.openShareDogSport(
                this, ShareDogSportBean(
                    walkPetDetail?.motionCount ?: 0,
                    walkPetDetail?.kilocalorie,
                    walkPetDetail?.mileage,
                ), 0
            )
        } else {
            OperationRouter.openShareDogSport(
                this,
                ShareDogSportBean(
                    walkPetDetail?.daysMotionDataList?.get(selectedIndex)?.motionCount ?: 0,
                    walkPetDetail?.daysMotionDataList?.get(selectedIndex)?.kilocalorie,
                    walkPetDetail?.daysMotionDataList?.get(selectedIndex)?.mileage,
                ), 0
            )
        }
    }

    private fun scheduleDiscoveryTimeout() {
        walkPetDetail?.let { detail ->
            val rankings = detail.motionRankingList ?: return
            val bestEntries = ArrayList<SportBestLayout.TopItem>()
            for ((index, item) in rankings.withIndex()) {
                // The label joins the formatted date, a space, 周 and the week text, e.g. a date
                // followed by " 周" and "一".
                bestEntries.add(SportBestLayout.TopItem(item.motionCount, DateUtils.getYearMonthDate1(item.motionDate ?: 0) + " 周" + (item.week ?: "")))
            }
            findViewById<SportBestLayout>(R.id.sblBestTop).setData(bestEntries)
        }
    }

    private fun startScanWithFilters() {
        walkPetDetail?.let { detail ->
            findViewById<StepTotalLayout>(R.id.stlStepTotal).setStepStats(
                detail.totalMotionCount ?: 0, detail.totalKilocalorie ?: 0.0, detail.totalMileage ?: 0.0
            )
            // The header joins the total day count and the formatted start date of the statistics,
            // with 0 used for either when missing.
            findViewById<StepTotalLayout>(R.id.stlStepTotal).setRightTitle("共" + (detail.totalDays ?: 0) + "天，自" + DateUtils.getYearMonthDate1(detail.statisticsCreateDate ?: 0) + " 开始")
        }
    }

    private fun fetchWeather() {
        val model = IdModel()
        val countryCode = LocationHelper.getInstance().adCode
        var adCode = 0L
        // Keeps the first four characters of the stored code and replaces the rest with 00, e.g.
        // "123456" becomes 123400; a code shorter than four characters or not numeric throws and
        // leaves 0.
        try {
            adCode = (countryCode.substring(0, 4) + "00").toLong()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A result of 0 falls back to the city id of the logged-in user.
        model.id = if (adCode == 0L) LocalData.getLoginUser().cityId.toLong() else adCode
        val service = ApiServiceFactory.create(this)
        service.getWeatherAir(model, object : RestCallback<WeatherAirDto>() {
            // Only success is handled; a failed weather request leaves the weather view as it was.
            override fun onSuccess(data: WeatherAirDto?) {
                val dto = data
                findViewById<WeatherIconLayout>(R.id.weatherNav).setData(dto)
            }
        })
    }

    private fun startScanAnimation() {
        // Only shown while no card is bound or for version 3 cards
        if (cardNo == null || cardVersion == 3) {
            findViewById<TextView>(R.id.tvBluetoothScan).visibility = View.VISIBLE
            // Cancels any previous animator before making a new one, so repeated calls from onShow
            // and disconnects do not run two animators on the same text.
            scanAnimator?.cancel()
            // Values 0 to 3 over 1.5 s, restarting forever, index scanDots and change the dots
            // about every 375 ms.
            scanAnimator = ValueAnimator.ofInt(0, 1, 2, 3)
            scanAnimator?.duration = 1500
            scanAnimator?.repeatMode = ValueAnimator.RESTART
            scanAnimator?.repeatCount = ValueAnimator.INFINITE
            scanAnimator?.addUpdateListener { animation ->
                if (animation != null) {
                    Log.d("nova", "animatedValue:" + animation.animatedValue)
                    val tv = findViewById<TextView>(R.id.tvBluetoothScan)
                    tv?.text = "犬牌识别中" + scanDots[animation.animatedValue as Int]
                }

            }
            scanAnimator?.start()
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing stops the dots while the screen is hidden; onResume continues from the same
        // point.
        scanAnimator?.pause()
    }

    override fun onResume() {
        super.onResume()
        scanAnimator?.resume()
    }

    private fun stopScanAnimation() {
        // Hides the scanning text for good until startScanAnimation runs again.
        findViewById<TextView>(R.id.tvBluetoothScan).visibility = View.GONE
        scanAnimator?.cancel()
    }

    override fun onConnectTimeout() {
        ToastUtils.showToast("犬牌不在识别范围内或者犬牌电量不足")
    }

    override fun onBleReady() {
        // The three commands are sent in this order once the connection is ready, and the scanning
        // text is stopped only after all of them have been sent.
        sendCommandD()
        sendCommandC()
        sendCommandA()
        stopScanAnimation()
    }

    private fun uploadStepInfo(bean: StepBean) {
        // Set before the upload starts, so a detail request still in flight from onInitData is
        // ignored when it returns.
        hasBluetoothData = true
        val models = ArrayList<WalkPetMotionCountModel>()
        val calendar = Calendar.getInstance()
        // Builds three records: today at the current time, then yesterday and the day before by
        // moving the same calendar back one day each time.
        models.add(buildMotionModel(bean.todayStepCount, System.currentTimeMillis()))
        // Each add is relative to the calendar's current value, so the second call reaches two
        // days back rather than one.
        calendar.add(Calendar.DAY_OF_MONTH, -1)
        models.add(buildMotionModel(bean.yesterdayStepCount, calendar.timeInMillis))
        calendar.add(Calendar.DAY_OF_MONTH, -1)
        models.add(buildMotionModel(bean.beforeStepCount, calendar.timeInMillis))
        val service = ApiServiceFactory.create(this)
        service.uploadMotionCount(models, object : RestCallback<String>() {
            override fun onSuccess(data: String?) {
                onUploaded(data)
            }

            // After the upload succeeds the detail is fetched again and redrawn whatever
            // hasBluetoothData says, so the server's view of the new counts replaces the screen.
            fun onUploaded(data: String?) {
                val model = PetNoAndCardNoModel()
                model.cardNo = cardNo
                model.petNo = petNo
                // The explicit activity receiver is needed because a bare this here refers to the
                // callback object.
                val svc = ApiServiceFactory.create(this@FlashCardSportDataNewActivity)
                svc.fetchWalkPetDetail(model, object : RestCallback<WalkPetDetailDto>() {
                    override fun onSuccess(data: WalkPetDetailDto?) {
                        val dto = data
                        Log.d("nova", "uploadStepInfo: hasBluetoothData:" + hasBluetoothData)
                        if (dto != null) {
                            updateUI(dto)
                        }
                    }

                })
            }
        })
    }

    /**
     * Each record carries the current card and pet numbers, so counts are written against
     * whichever card is bound when the report arrives.
     */
    private fun buildMotionModel(count: Int, time: Long): WalkPetMotionCountModel {
        val model = WalkPetMotionCountModel()
        model.cardNo = cardNo
        model.petNo = petNo
        model.motionCount = count
        model.writeTime = time
        return model
    }

    private fun setBatteryLevel(level: Int) {
        Log.d(logTag, "callback battery level :$level")
        findViewById<TextView>(R.id.tvGetBatteryLevel).text = level.toString() + "%"
        findViewById<PowerPerentView>(R.id.ivBatteryPecent).visibility = View.VISIBLE
        findViewById<PowerPerentView>(R.id.ivBatteryPecent).setPercent(level)
        // Levels of 10 or less show the low-battery hint, e.g. 10 shows it and 11 hides it.
        if (level <= 10) {
            findViewById<TextView>(R.id.tvLowBatteryHint).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tvLowBatteryHint).visibility = View.INVISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Listeners are removed before end so the final value cannot fire an update that looks up
        // views of a destroyed activity.
        scanAnimator?.removeAllUpdateListeners()
        scanAnimator?.end()
    }
}
