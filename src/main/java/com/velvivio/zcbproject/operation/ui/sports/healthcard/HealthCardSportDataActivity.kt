/*
 * Shows a pet's walking statistics and live readings from its tag. onInitData starts a detail
 * fetch and a weather fetch. updateUI stores the returned WalkPetDetailDto in petDetail, and every
 * section builder reads that field: the header, today's step clock, three charts of up to seven
 * days, the totals panel and the ranking. The Bluetooth link is driven by the base class. When
 * onServicesReady fires, this screen sends the read and write commands and stops the scanning
 * text. Packets then arrive through dataListener. Battery packets go to the badge. Step packets
 * are uploaded, and the detail is re-fetched through StepUploadCallback. selectedIndex is shared
 * between the chart listeners and shareSport.
 */
package com.velvivio.zcbproject.operation.ui.sports.healthcard

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.Log
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import cn.zalritra.restlib.RestCallback
import com.velvivio.lbpet.base.CommBaseApplication
import com.velvivio.lbpet.base.bean.ShareDogSportBean
import com.velvivio.lbpet.base.dto.WalkPetDetailDto
import com.velvivio.lbpet.base.dto.WeatherAirDto
import com.velvivio.lbpet.base.model.IdModel
import com.velvivio.lbpet.base.model.PetNoAndCardNoModel
import com.velvivio.lbpet.base.model.WalkPetMotionCountModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.utils.LocationHelper
import com.velvivio.lbpet.base.utils.PetAgeUtils
import com.velvivio.lbpet.base.utils.PetDictionary
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.lbpet.component.bluetooth.bean.IntPair
import com.velvivio.lbpet.component.bluetooth.bean.StepBean
import com.velvivio.lbpet.component.bluetooth.protocol.DataListener
import com.velvivio.lbpet.component.bluetooth.protocol.ResultBean
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.widget.MyChartLayout
import com.velvivio.zcbproject.operation.widget.SportBestLayout
import com.velvivio.zcbproject.operation.widget.WeatherIconLayout
import com.velvivio.zcj_common_libs.common.extensions.onClick
import com.velvivio.zcj_common_libs.utils.DateUtils
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcj_common_libs.utils.Logger
import kotlinx.android.synthetic.main.operation_activity_flash_card_sport_data_new.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation/health_card_sport")
class HealthCardSportDataActivity : HealthCardBaseActivity() {

    /**
     * Last detail passed to updateUI. Every section builder returns early while it is null, and
     * shareSport reads it when building the share bean.
     */
    private var petDetail: WalkPetDetailDto? = null
    
    /**
     * Set by uploadStepData and never cleared. Once it is true, the response to fetchPetData is
     * dropped, so a slow first fetch cannot overwrite the detail re-fetched after a step upload.
     */
    private var hasBluetoothData = false
    /**
     * Makes the count-up animation in requestPermissions run only on the first updateUI call.
     * Later refreshes only update the clock.
     */
    private var stepAnimated = false
    lateinit var context: Context
    /**
     * Looping scan-text animator. startScanAnimation recreates it, onPause and onResume pause and
     * resume it, and onDestroy ends it.
     */
    private var scanAnimator: ValueAnimator? = null
    /**
     * Day last tapped in any of the three charts, shared by all of them. shareSport(false) uses it
     * to index daysMotionDataList, and it starts at the first entry.
     */
    private var selectedIndex = 0

    fun setSelectedIndex(i: Int) {
        selectedIndex = i
    }

    val logTag = "health.step"
    private val dateFormat = SimpleDateFormat("MM/dd", Locale.getDefault())

    /**
     * Indexed by the scan animator's value 0 to 3, so the text shows one, two, then three dots,
     * then none, and repeats.
     */
    val loadingDots = arrayListOf(".", "..", "...", "")

    // listener implementation
    private val dataListener = DataListener { data ->
        processData(data)
    }

    /**
     * The base class fetches the listener here, and it receives the same instance on every call.
     */
    override fun getUartCallback(): DataListener {
        return dataListener
    }

    /**
     * Dispatches on the command code, and any other code is ignored. The payload type is checked,
     * so a payload of an unexpected class is silently dropped.
     */
    private fun processData(data: ResultBean) {
        Log.d(logTag, "-->processData: data:$data")
        when (data.cmdCode.toInt()) {
            // battery level
            7 -> {
                if (data.data is IntPair) {
                    val battery = data.data as IntPair
                    showBatteryLevel(battery)
                }
            }

            // step counts
            1 -> {
                if (data.data is StepBean) {
                    val step = data.data as StepBean
                    uploadStepData(step)
                }
            }
        }
    }

    /**
     * Builds one upload record that tags a step count with this card and pet. The time is in epoch
     * milliseconds.
     */
    private fun createMotionModel(count: Int, time: Long): WalkPetMotionCountModel {
        return WalkPetMotionCountModel().apply {
            cardNo = petCardNo
            petNo = getPetNo()
            motionCount = count
            writeTime = time
        }
    }

    /**
     * first is the percentage shown in the text and the gauge. second equal to 1 shows the
     * low-battery hint. INVISIBLE hides the hint but keeps its layout space.
     */
    private fun showBatteryLevel(b: IntPair) {
        Log.d(logTag, "callback battery level :${b.first}")
        tvGetBatteryLevel.text = "${b.first}%"
        ivBatteryPecent.visibility = View.VISIBLE
        ivBatteryPecent.setPercent(b.first!!)
        // 低电量提示
        if(b.second == 1){
            tvLowBatteryHint.visibility = View.VISIBLE
            tvLowBatteryHint.text = "犬牌电量不足，请及时更换电池"
        } else {
            tvLowBatteryHint.visibility = View.INVISIBLE
        }
    }

    /**
     * Calorie chart. Only the first seven entries of daysMotionDataList are drawn. For example,
     * nine entries give seven bars. A null value plots as 0.0 and a null week gives an empty
     * label. The title shows the server's seven-day average rather than one computed from these
     * bars.
     */
    private fun updateKcalChart() {
        val p = petDetail ?: return
        val days = p.daysMotionDataList ?: return

        // Store up to 7 days
        val kcalValues = ArrayList<Double>()
        val chartLabels = ArrayList<String>()

        days.forEachIndexed { index, d ->
            if (index < 7) {
                val kcal = d?.kilocalorie ?: 0.0
                kcalValues.add(kcal) // Keep original value

                // Use week string like "周三", "周日"
                val weekLabel = d?.week ?: ""
                chartLabels.add(weekLabel)
            }
        }

        // Update chart
        mclKa.setChartData(kcalValues, chartLabels)
        mclKa.setRightTitle("七日平均${p.sevenDaysAvgKilocalorie ?: 0.0}千卡")

        mclKa.setListener(object : MyChartLayout.ChartActionListener {
            override fun onItemSelected(index: Int) {
                setSelectedIndex(index)
                // The index comes from the chart, which has at most seven bars, so it falls within
                // the first seven entries of the full list.
                val dto = days[index]
                mclKa.setContents(
                    DateUtils.getYearMonthDate1(dto.motionDate ?: 0),
                    (dto?.kilocalorie ?: 0.0).toString()
                )
            }

            override fun onShare() {
                // Chart sharing passes false, so the share uses the day stored in selectedIndex
                // rather than today's totals.
                shareSport(false)
            }
        })
    }


    /**
     * Mileage chart, built the same way as the calorie chart: the first seven days, 0.0 for null
     * values, and the server's seven-day average in the title.
     */
    private fun updateDistanceChart() {
        val p = petDetail ?: return
        val days = p.daysMotionDataList ?: return

        // Build up to 7 values
        val distanceValues = ArrayList<Double>()
        val chartLabels = ArrayList<String>()
        
        days.forEachIndexed { index, d ->
            if (index < 7) {
                val distance = d?.mileage ?: 0.0
                distanceValues.add(distance)

                // Add week label for all items
                val weekLabel = d?.week ?: ""
                chartLabels.add(weekLabel)
            }
        }

        // 设置里程数据
        mclDist.setChartData(distanceValues, chartLabels)
        
        // 更新图表标题（显示平均里程）
        mclDist.setRightTitle("七日平均${p.sevenDaysAvgMileage ?: 0.0}公里")

        mclDist.setListener(object : MyChartLayout.ChartActionListener {
            override fun onItemSelected(index: Int) {
                setSelectedIndex(index)
                val dto = days[index]
                mclDist.setContents(
                    DateUtils.getYearMonthDate1(dto.motionDate ?: 0),
                    (dto?.mileage ?: 0.0).toString()
                )
            }

            override fun onShare() {
                shareSport(false)
            }
        })
    }

    /**
     * Fills the all-time totals panel rather than doing any scanning. Null totals show as zero,
     * and the title combines the day count with the statistics start date.
     */
    private fun startScanWithFilter() {
        val p = petDetail ?: return

        stlStepTotal.setStepStats(
            p.totalMotionCount ?: 0,
            p.totalKilocalorie ?: 0.0,
            p.totalMileage ?: 0.0
        )
        stlStepTotal.setRightTitle("共${p.totalDays ?: 0}天，自${DateUtils.getYearMonthDate1(p.statisticsCreateDate ?: 0L)} 开始")
    }


    /**
     * Fills the best-days ranking in the server's list order. Each label is the formatted date
     * followed by 周 and the week text.
     */
    private fun startServiceDiscoveryWatch() {
        val p = petDetail ?: return
        val list = p.motionRankingList ?: return

        // 将 WalkPetDetailDto.MotionRankingListDTO 转换为 SportBestLayout.TopItem
        val topItems = list.map { d ->
            SportBestLayout.TopItem(
                count = d.motionCount,
                desc = "${DateUtils.getYearMonthDate1(d.motionDate ?: 0)} 周${d.week ?: ""}"
            )
        }

        // 设置数据到 SportBestLayout
        sblBestTop.setData(topItems.toMutableList())
    }

    /**
     * The animator runs on ints, so the text is the current count, for example "2473".
     */
    private fun updateStepText(view: TextView?, animation: ValueAnimator) {
        val animatedValue = animation.animatedValue.toString()
        setValueText(view, animatedValue)
    }

    /**
     * Values starting with "1" get a trailing space. For example, "1234" becomes "1234 " while
     * "987" is unchanged.
     */
    private fun setValueText(view: TextView?, animatedValue: String) {
        if(animatedValue.startsWith("1")){
            view?.text = "$animatedValue "
        }else{
            view?.text = animatedValue
        }
    }

    /**
     * Fills today's step clock, calories and mileage rather than requesting anything. Missing
     * calories or mileage show as "0.0".
     */
    private fun requestPermissions() {
        val p = petDetail ?: return

        sclStep.updateStepInfo((p.motionCount), (p.achieveMotionCount), (p.grades))

        tvKaValue.text = (p.kilocalorie ?: 0.0).toString()
        tvDirValue.text = (p.mileage ?: 0.0).toString()

        if(!stepAnimated){
            // The clock is reset before the first count-up so the animation starts from a cleared
            // state.
            sclStep.resetClock()
            // start animation if have not done yet
            animateStepCount((p.motionCount))
            stepAnimated = true
        }
    }

    /**
     * Counts the clock's number up from 0 to today's steps over 1500 ms, slower at both ends. For
     * example, 5000 steps pass through intermediate values on each frame. A null or non-positive
     * count just shows "0".
     */
    private fun animateStepCount(count: Int?) {
        // 获取StepClockLayout内的tvValue文本视图
        val tvValue = sclStep.findViewById<TextView>(R.id.tvValue)

        // 如果步数为0或负数，直接设置为0
        if (count == null || count <= 0) {
            tvValue?.text = "0"
            return
        }

        // 动画从0到count
        val animator = ValueAnimator.ofInt(0, count)

        animator.duration = 1500
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.addUpdateListener { animation ->
            updateStepText(tvValue, animation)
        }

        // 开始动画
        animator.start()
    }


    /**
     * Step chart. Each int count is turned into a Double (1.0 * steps) because the chart takes
     * Double values. The first seven days are drawn, with 0 for null counts.
     */
    private fun createUartIntentFilter() {
        val p = petDetail ?: return
        val days = p.daysMotionDataList ?: return

        // Build up to 7 values
        val stepCounts = ArrayList<Double>()
        val chartLabels = ArrayList<String>()
        
        days.forEachIndexed { index, d ->
            if (index < 7) {
                val steps = d?.motionCount ?: 0
                stepCounts.add(1.0 * steps) // Keep the original value
                
                // Add week label for all items
                val weekLabel = d?.week ?: ""
                chartLabels.add(weekLabel)
            }
        }

        // 设置图表数据
        mclStep.setChartData(stepCounts, chartLabels)
        
        // 更新图表标题（显示平均步数）
        mclStep.setRightTitle("七日平均${p.sevenDaysAvgMotionCount ?: 0}步")

        mclStep.setListener(object : MyChartLayout.ChartActionListener {
            override fun onItemSelected(index: Int) {
                setSelectedIndex(index)
                val dto = days[index]
                mclStep.setContents(
                    DateUtils.getYearMonthDate1(dto.motionDate ?: 0),
                    (dto?.motionCount ?: 0).toString()
                )
            }

            override fun onShare() {
                shareSport(false)
            }
        })
    }



    /**
     * With true, from the header share button, today's totals are shared. With false, from a
     * chart, the values of the day at selectedIndex are shared. A null detail yields a count of 0
     * and null calories and mileage.
     */
    private fun shareSport(isQrcode:Boolean){
        Logger.d("onShareClick")
        if(isQrcode){
            val p = petDetail;
            OperationRouter.openShareDogSport(
                this,
                ShareDogSportBean(
                    p?.motionCount ?: 0,
                    p?.kilocalorie,
                    p?.mileage
                ),
                0
            )
        }else{
            val p = petDetail;
            OperationRouter.openShareDogSport(
                this,
                ShareDogSportBean(
                    p?.daysMotionDataList?.get(selectedIndex)?.motionCount ?: 0,
                    p?.daysMotionDataList?.get(selectedIndex)?.kilocalorie,
                    p?.daysMotionDataList?.get(selectedIndex)?.mileage
                ),
                0
            )
        }
    }

    override fun setupImmersionBar() {
        applyImmersionBar(true)
    }

    override fun getLayoutId(): Int {
        return R.layout.operation_activity_flash_card_sport_data_new
    }

    /**
     * Binds the back and share buttons, then starts the scan text. That text may not show,
     * depending on the card checks in startScanAnimation.
     */
    override fun onShow() {
        context = this
        // Initialize views
        iv_back.onClick{
            finish()
        }

        ivStepShare.onClick {
            shareSport(true)
        }

        startScanAnimation()
        CommBaseApplication.getInstance().startWidgetService()

    }

    /**
     * The two requests are independent, and each callback fills only its own views.
     */
    override fun onInitData() {
        fetchPetData()
        loadWeather()
    }

    /**
     * Any response that arrives after step data has been uploaded is discarded, because the upload
     * path fetches the detail again itself.
     */
    private fun fetchPetData() {
        val model = PetNoAndCardNoModel()
        model.cardNo = petCardNo
        model.petNo = petNo
        ApiServiceFactory.create(this)
            .fetchWalkPetDetail(model,object : RestCallback<WalkPetDetailDto>() {
                override fun onSuccess(data: WalkPetDetailDto?) {
                    //校验蓝牙更新数据冲突
                    Log.d("tobin", "fetchData: hasBluetoothData:$hasBluetoothData")
                    if(hasBluetoothData) return
                    data?.let { updateUIFrom(it) }
                }
            })
    }

    /**
     * Weather city id: the first four characters of the location code plus "00", for example
     * "110105" becomes 110000. A code that is too short or not numeric throws, the value falls
     * back to 0L, and the logged-in user's cityId is used instead.
     */
    private fun loadWeather() {
        val model = IdModel()
        //获取使用定位的天气
        val adCode = LocationHelper.getInstance().getAdCode()
        val parseLong = try {
            val substring = adCode.substring(0, 4) + "00"
            substring.toLong()
        } catch (e: Exception) {
            e.printStackTrace()
            0L
        }
        model.id = if (parseLong == 0L) LocalData.getLoginUser().cityId.toLong() else parseLong
        ApiServiceFactory.create(this)
            .getWeatherAir(model,object : RestCallback<WeatherAirDto>() {
                override fun onSuccess(data: WeatherAirDto?) {
                    findViewById<WeatherIconLayout>(R.id.weatherNav).setData(data)
                }
            })
    }


    /**
     * Read by StepUploadCallback for logging.
     */
    fun getHasBluetoothData(): Boolean {
        return hasBluetoothData
    }

    /**
     * Public entry point so StepUploadCallback can refresh the screen.
     */
    fun updateUIFrom(petDetail: WalkPetDetailDto?) {
        updateUI(petDetail)
    }

    /**
     * petDetail must be assigned first, because every section builder below reads the field rather
     * than the parameter. petType 2 takes its breed text from the cat breed map. Other types
     * resolve the name from type, breed and breedOther. An absent birthday leaves the age blank.
     */
    private fun updateUI(c: WalkPetDetailDto?) {
        petDetail = c

        Log.d("tobin", "updateUI: hasBluetoothData:$hasBluetoothData")

        ImageLoader.getInstance().loadHeadImage(this, findViewById(R.id.ivAvator), c?.petHeadId)
        findViewById<TextView>(R.id.tvPetName).text = c?.petNickname ?: ""
        //猫猫品种品种
        if (c?.petType != null && c.petType == 2){
            findViewById<TextView>(R.id.tvPetBreedAge).text = "${PetDictionary.getInstance().getCatBreedsMap()[c.breed]}  ${c.birthday?.let { PetAgeUtils.getAgeBean(it).getStrAge() } ?: ""}"
        } else {
            findViewById<TextView>(R.id.tvPetBreedAge).text = PetDictionary.getInstance().getNameByType(c?.petType ?: 0, c?.breed ?: 0, c?.breedOther) + "  " + (c?.birthday?.let { PetAgeUtils.getAgeBean(it).strAge } ?: "")
        }
        findViewById<TextView>(R.id.tvStepHint).text = c?.tips ?: ""

        findViewById<NestedScrollView>(R.id.nsv).scrollTo(0, 0) //always show top

        requestPermissions()
        createUartIntentFilter()

        startScanWithFilter()
        updateKcalChart()
        startServiceDiscoveryWatch()

        updateDistanceChart()
    }

    /**
     * Returns without showing anything when a card number is set and the version is not 6. The
     * text therefore runs when there is no card number or the version is 6. Any previous animator
     * is cancelled first, so only one loops at a time.
     */
    private fun startScanAnimation() {
        // 确保卡片号和版本号匹配
        val version = petCardVersion
        if (petCardNo != null && (version == null || version != 6)) {
            return
        }

        tvBluetoothScan.visibility = View.VISIBLE
        scanAnimator?.cancel()

        // No target object is set, so the animator only produces the values 0 to 3 every 1500 ms,
        // forever. The update listener turns each value into text.
        scanAnimator = ObjectAnimator.ofInt(*intArrayOf(0, 1, 2, 3))
        scanAnimator?.let { animator ->
            animator.duration = 1500
            animator.repeatMode = ValueAnimator.RESTART
            animator.repeatCount = ValueAnimator.INFINITE
            animator.addUpdateListener { valueAnimator ->
                Log.d("tobin", "animatedValue:${valueAnimator.animatedValue}")
                val textView = findViewById<TextView>(R.id.tvBluetoothScan)
                textView?.let {
                    // The animated value is always between 0 and 3, which is within the
                    // four-element loadingDots list.
                    it.text = "犬牌识别中" + loadingDots[valueAnimator.animatedValue as Int]
                }
            }
            animator.start()
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing keeps the infinite animator from updating a screen that is not visible, and
        // onResume continues it from where it stopped.
        scanAnimator?.pause()
    }

    override fun onResume() {
        super.onResume()
        scanAnimator?.resume()
    }

    /**
     * Hides the scan text and stops the animator. A later startScanAnimation builds a new one.
     */
    private fun stopScanAnimation() {
        findViewById<TextView>(R.id.tvBluetoothScan).visibility = View.GONE
        scanAnimator?.cancel()
    }

    /**
     * Shows the scan text again and clears the battery readout, since no tag data can arrive.
     */
    override fun onBluetoothDisabled() {
        startScanAnimation()
        ivBatteryPecent.visibility = View.INVISIBLE
        tvGetBatteryLevel.text = ""
    }

    override fun onTimeout() {
        ToastUtils.showToastInternal("犬牌不在识别范围内或者犬牌电量不足")
    }

    /**
     * The read and write commands are sent as soon as the UART services exist. The scanning text
     * is removed once connected.
     */
    override fun onServicesReady() {
        sendUartReadCommand()
        sendUartWriteCommand()
        // 停止动画
        stopScanAnimation()
    }

    /**
     * 上传步数数据到服务器
     */
    private fun uploadStepData(stepBean: StepBean) {
        hasBluetoothData = true
        val models = ArrayList<WalkPetMotionCountModel>().apply {
            // 今日步数
            val calendar = Calendar.getInstance()
            add(createMotionModel(stepBean.todayStepCount, System.currentTimeMillis()))
            
            // 昨日步数
            calendar.add(Calendar.DATE, -1)
            add(createMotionModel(stepBean.yesterdayStepCount, calendar.timeInMillis))
            
            // 前日步数
            calendar.add(Calendar.DATE, -1)
            add(createMotionModel(stepBean.beforeStepCount, calendar.timeInMillis))
        }
        ApiServiceFactory.create(this)
            .uploadMotionCount(models,object : RestCallback<String>() {
                override fun onSuccess(data: String?) {
                    val model = PetNoAndCardNoModel()
                    model.cardNo = petCardNo
                    model.petNo = petNo
                    ApiServiceFactory.create(this@HealthCardSportDataActivity)
                        .fetchWalkPetDetail(model, StepUploadCallback(this@HealthCardSportDataActivity))
                }
            }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listeners are removed before end() because end() jumps to the final value and would
        // otherwise rewrite the text on a screen that is being destroyed.
        scanAnimator?.removeAllUpdateListeners()
        scanAnimator?.end()
    }
    

}
