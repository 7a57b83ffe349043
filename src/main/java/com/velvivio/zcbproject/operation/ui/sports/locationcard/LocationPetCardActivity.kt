/*
 * Shows a pet's tracker card on an AMap map. Intent extras injected by ARouter choose the layout
 * variant (cardVersion, guardian or owner), and a 30-second timer that runs between onResume and
 * onPause polls the pet's real-time GPS. Each poll result updates the battery and signal icons,
 * the GPS mode label, the pet marker and the camera, then starts a reverse-geocode whose result
 * fills the address panel and feeds the track-navigation shortcut. A GPS mode the user picks is
 * shown at once, sent to the server, and kept in the "mod_stat" preference, so later polls can
 * tell a pending mode from the one the device reports. Location permission, a one-time guide
 * overlay, a bottom sheet and weather for the current city complete the screen.
 */
package com.velvivio.zcbproject.operation.ui.sports.locationcard

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import cn.zalritra.restlib.RestCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapOptions
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.CoordinateConverter
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.geocoder.RegeocodeQuery
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.tbruyelle.rxpermissions2.RxPermissions
import com.ypx.imagepicker.utils.PPermissionUtils
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.dto.WeatherAirDto
import com.velvivio.lbpet.base.model.IdModel
import com.velvivio.lbpet.base.model.NBSchemaUpdateModel
import com.velvivio.lbpet.base.model.PetGpsModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.router.operation.OperationRouter as WebRouter
import com.velvivio.lbpet.base.utils.DialogUtils
import com.velvivio.lbpet.base.utils.LocationHelper
import com.velvivio.lbpet.base.utils.PrefsStore
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.lbpet.base.widgets.HintDialog
import com.velvivio.lbpet.base.widgets.dialogs.GpsModelHintDialog
import com.velvivio.zcbproject.bean.PetGpsBean
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.widget.InnerNavLayout
import com.velvivio.zcbproject.operation.widget.WeatherIconLayout
import com.velvivio.zcbproject.operation.widget.gps.MapAddressInfoExtLayout
import com.velvivio.zcbproject.operation.widget.gps.MapExplainLayout
import com.velvivio.zcbproject.operation.widget.marker.PetTimeMarker
import com.velvivio.zcj_common_libs.common.extensions.click
import com.velvivio.zcj_common_libs.utils.DensityUtils
import com.velvivio.zcj_common_libs.image.LogUtils
import io.reactivex.functions.Consumer
import java.util.Timer
import java.util.TimerTask
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * 运动 - 位置宠物卡
 */

@Route(path = "/operation//app/pet/myPetLocation")
class LocationPetCardActivity : CommBaseActivity(){
    override fun getLayoutId(): Int {
        return R.layout.operation_activity_new_location_pet_card_layout
    }

    @JvmField
    var petNo: String? = ""

    @JvmField
    var cardNo: String? = ""

    /**
     * True hides owner-only controls and blocks the pet info shortcut; it also picks which guide
     * flag showGuideIfNeeded uses.
     */
    @JvmField
    var isGuardian = false

    @JvmField
    var petName: String? = ""

    @JvmField
    var cardVersion = 0

    @JvmField
    var headId: String? = ""

    /**
     * Taken from mapView after initMap creates it; null until then, so every use goes through ?.
     */
    private var aMap: AMap? = null
    private var mapView: MapView? = null
    private var permissionDialog: HintDialog? = null
    private var geocodeSearch: GeocodeSearch? = null
    /**
     * Holds the polling timer only while the screen is resumed; null otherwise.
     */
    private var refreshTimer: Timer? = null
    private var gpsHintDialog: GpsModelHintDialog? = null
    /**
     * Timestamp of the latest location; stays 0 until the first poll with locations, which gates
     * the track-navigation shortcut.
     */
    private var lastTime: Long = 0
    private lateinit var buttomSheetRegistration: BottomSheetBehavior<LinearLayout>
    /**
     * Marker helper; it gets aMap in onCreate, and updateLocation later sets its time and
     * position.
     */
    val presenter by lazy { PetTimeMarker() }
    private val coordinateConverter = CoordinateConverter(this)
    /**
     * Empty until a poll returns at least one location; sendModeUpdate sends nothing while it is
     * empty.
     */
    var deviceId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so the extras are in the fields before any later
        // step reads them, such as loadHeadImage with headId.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        // initDialog must come before requestLocationPermission, whose denial branch shows
        // permissionDialog.
        initDialog()
        requestLocationPermission()
        LocationHelper.getInstance().init(this, null)
        // setupGeocoder ends by calling initMap, which creates mapView; it must run before
        // mapView?.onCreate and mapView?.map below, or both would act on null.
        setupGeocoder()
        mapView?.onCreate(savedInstanceState) // 必须调用
        aMap = mapView?.map
        aMap?.uiSettings?.isZoomControlsEnabled = false // 隐藏缩放按钮
        LocationHelper.loadMapStyle(this, aMap)
        presenter.init(this, aMap)
        presenter.loadHeadImage(headId ?: "")
        setupBottomSheet()
        showGuideIfNeeded()
        setupMyLocation()
    }

    private fun setupMyLocation(){
        aMap?.isMyLocationEnabled = true
        val myLocationStyle = MyLocationStyle()
        myLocationStyle.showMyLocation(true)
        // 边框颜色与圆形背景色一致，这样就可以去掉边框
        myLocationStyle.strokeColor(ContextCompat.getColor(this, R.color.transparent))
        myLocationStyle.radiusFillColor(ContextCompat.getColor(this, R.color.transparent))
        //设置小蓝点图标
        val blueDotView = layoutInflater.inflate(R.layout.track_navigation_blue_dot_layout, null)
        val bitmapDescriptor = BitmapDescriptorFactory.fromView(blueDotView)
        myLocationStyle.myLocationIcon(bitmapDescriptor)
        myLocationStyle.myLocationType(5)
        // 定位点居中显示
        myLocationStyle.anchor(0.5f, 0.5f);
        aMap?.myLocationStyle = myLocationStyle
    }

    /**
     * Called after the server accepts a mode change. It shows cvSwitchState only if an earlier
     * saved mode exists and differs from currModel, then saves currModel. For example, saved "2"
     * with currModel "1" shows the banner; nothing saved ("-1") hides it.
     */
    private fun updateModeState(currModel: String) {
        val mode = PrefsStore.getInstance().getStringOrDefault("mod_stat", "-1")
        if (mode != "-1" && mode != currModel) {
            findViewById<LinearLayout>(R.id.cvSwitchState).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.cvSwitchState).visibility = View.GONE
        }
        PrefsStore.getInstance().putString("mod_stat", currModel)
    }
    /**
     * Same comparison as updateModeState but read-only: it never writes "mod_stat".
     */
    private fun updateSwitchVisibility(mode: Int) {
        val modeState = PrefsStore.getInstance().getStringOrDefault("mod_stat", "-1")
        if (modeState != "-1" && modeState != mode.toString()  ) {
            findViewById<LinearLayout>(R.id.cvSwitchState).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.cvSwitchState).visibility = View.GONE
        }
    }

    override fun initData() {
        // Only weather loads here; GPS data comes from the refresh timer started in onResume.
        loadWeather()
    }

    override fun initView() {
        // Version 1 swaps the signal row for the real-time GPS row, and version 2 shows the mode
        // switch; other values keep the layout's defaults.
        when (cardVersion) {
            1 -> {
                findViewById<LinearLayout>(R.id.llRealTimeGps).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llSign).visibility = View.GONE
            }
            2 -> {
                findViewById<LinearLayout>(R.id.cvSwitch).visibility = View.VISIBLE
            }
        }

        // Runs after the version branch and overrides it: for a guardian the real-time row becomes
        // INVISIBLE, keeping its space, and the switch is GONE whatever the version.
        if (isGuardian) {
            findViewById<InnerNavLayout>(R.id.innerImgNav).setIvNav1(R.mipmap.ydm_muti_user_icon_gray)
            findViewById<LinearLayout>(R.id.llRealTimeGps).visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.cvSwitch).visibility = View.GONE
            findViewById<MapExplainLayout>(R.id.mapExplainLayout).setExplainVisible(false)
        }

        findViewById<InnerNavLayout>(R.id.innerImgNav)
            .setNavListener(object : InnerNavLayout.NavItemClickListener {
                override fun onNavClick(view: View, i: Int) {
                    when (i) {
                        0 -> {
                            // Pet info is owner-only; guardians get a gray icon, and the tap does
                            // nothing.
                            if (isGuardian) return

                            OperationRouter.instance.openPetInfo(this@LocationPetCardActivity, petNo ?: "")
                        }
                        1 -> {
                            // Track navigation waits until updateLocation has set lastTime.
                            if (lastTime == 0L) return

                            // Coordinates come from the last reverse-geocode query point; until
                            // one succeeds they fall back to the phone's location from
                            // LocationHelper, with an empty address.
                            OperationRouter.instance.openPetTrackNavigation(
                                this@LocationPetCardActivity,
                                lastTime.toString(),
                                headId ?: "",
                                regeocodeResult?.regeocodeQuery?.point?.latitude ?: LocationHelper.getInstance().getLatitude(),
                                regeocodeResult?.regeocodeQuery?.point?.longitude ?: LocationHelper.getInstance().getLongitude(),
                                regeocodeResult?.regeocodeAddress?.formatAddress ?: ""
                            )


                        }
                    }
                }
            })

        // Lets the user retry the permission request from the llToOpen banner.
        findViewById<TextView>(R.id.tvToOpen).setOnClickListener { requestLocationPermission() }

        // 顶部高度
        findViewById<FrameLayout>(R.id.frameTop).setPadding(
            0,
            getStatusBarHeight() + DensityUtils.dp2px(
                this,
                5f
            ).toInt(), 0, 0
        )

        findViewById<MapExplainLayout>(R.id.mapExplainLayout).setPetName(petName ?: "")

        // 跳转菜单说明
        findViewById<MapExplainLayout>(R.id.mapExplainLayout).tvOperatorExplain?.let {
            it.click {
                WebRouter.instance.navigateWebView(this, LocalData.appGlobalConfigDto.nbPetUrl, false)
            }
        }

        // 菜单说明
        findViewById<MapExplainLayout>(R.id.mapExplainLayout).ivExplain?.let {
            it.click {
                WebRouter.instance.navigateWebView(this, LocalData.appGlobalConfigDto.nbPetUrl, false)
            }
        }

        // 返回
        findViewById<FrameLayout>(R.id.cvBack).setOnClickListener { finish() }

        // 模式切换
        findViewById<LinearLayout>(R.id.cvSwitch).setOnClickListener {
            showGpsModeDialog()
        }

        // 点击地图时显示模式切换
        mapView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                setSwitchVisible(false)
            }
        })
    }

    /**
     * Mode the server or device has confirmed; sendModeUpdate skips the request when the picked
     * mode equals it.
     */
    private var currentMode = 0
    /**
     * Mode currently displayed; set by applyGpsMode and passed to the switch dialog as the
     * preselected choice.
     */
    private var mode = 1
    /**
     * Latest successful reverse-geocode result; read by the track-navigation shortcut.
     */
    private var regeocodeResult: RegeocodeResult? = null

    fun setCurrentMode(mode: Int) {
        this.currentMode = mode
    }

    private fun showGpsModeDialog() {
        // A pick updates the label first through applyGpsMode, then asks the server through
        // sendModeUpdate.
        var dialog = DialogUtils.showCardSwitchDialog(
            this,
            mode,
            object : DialogUtils.ModelSelectListener {
                override fun onModelSelected(modelId: Int) {
                    applyGpsMode(modelId)
                    sendModeUpdate(modelId, deviceId)
                }
            }
        )
        dialog.show()
        dialog.setCanceledOnTouchOutside(true)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 105 is the request code given to PPermissionUtils.gotoSettingActivity in initDialog's "设置" button.
        if (requestCode == 105) {
            // 从设置页返回后重新检查定位权限
            RxPermissions(this)
                .requestEach(Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(Consumer {
                    // Granted hides the banner; denied again finishes the activity.
                    if (it.granted) {
                        findViewById<LinearLayout>(R.id.llToOpen).visibility = View.GONE
                    } else {
                        // 没有权限
                        finish()
                    }
                })
        }
    }


    private fun startRefreshTimer() {
        // Cancels any earlier timer first so only one poller exists. The first fetch runs at once
        // (delay 0) and then repeats every 30000 ms on the Timer's own thread.
        stopRefreshTimer()
        refreshTimer = Timer()
        refreshTimer!!.schedule(object : TimerTask() {
            override fun run() {
                fetchPetGps()
            }
        }, 0, 30000)
    }


    private fun stopRefreshTimer() {
        refreshTimer?.cancel()
        // A cancelled Timer cannot be scheduled again, so the field is cleared and
        // startRefreshTimer builds a new one.
        refreshTimer = null
    }


    /**
     * Picks the highest band the value exceeds. For example, 61 shows icon_power_80, and 0 to 20
     * shows icon_power_20. A negative value matches no branch and leaves the icon as it was.
     */
    private fun setPowerIcon(power: Int) {
        when {
            power > 80 -> findViewById<ImageView>(R.id.ivPower).setImageResource(R.mipmap.icon_power_100)
            power > 60 -> findViewById<ImageView>(R.id.ivPower).setImageResource(R.mipmap.icon_power_80)
            power > 40 -> findViewById<ImageView>(R.id.ivPower).setImageResource(R.mipmap.icon_power_60)
            power > 20 -> findViewById<ImageView>(R.id.ivPower).setImageResource(R.mipmap.icon_power_40)
            power >= 0 -> findViewById<ImageView>(R.id.ivPower).setImageResource(R.mipmap.icon_power_20)
        }
    }

    /**
     * Same bands as setPowerIcon for the signal icon; the 0 to 20 band uses ydm_icon_sign_10, and
     * negatives change nothing.
     */
    private fun setSignIcon(reception: Int) {
        when {
            reception > 80 -> findViewById<ImageView>(R.id.ivSign).setImageResource(R.mipmap.ydm_icon_sign_100)
            reception > 60 -> findViewById<ImageView>(R.id.ivSign).setImageResource(R.mipmap.ydm_icon_sign_80)
            reception > 40 -> findViewById<ImageView>(R.id.ivSign).setImageResource(R.mipmap.ydm_icon_sign_60)
            reception > 20 -> findViewById<ImageView>(R.id.ivSign).setImageResource(R.mipmap.ydm_icon_sign_40)
            reception >= 0 -> findViewById<ImageView>(R.id.ivSign).setImageResource(R.mipmap.ydm_icon_sign_10)
        }
    }

    /**
     * true hides cvSwitch; false shows it, except for guardians, where INVISIBLE keeps it hidden
     * but holding its place.
     */
    private fun setSwitchVisible(state: Boolean) {
        if (state) {
            findViewById<LinearLayout>(R.id.cvSwitch).visibility = View.GONE
        } else {
            if (isGuardian) {
                findViewById<LinearLayout>(R.id.cvSwitch).visibility = View.INVISIBLE
            } else {
                findViewById<LinearLayout>(R.id.cvSwitch).visibility = View.VISIBLE
            }

        }
    }

    private fun applyGpsMode(mode: Int) {
        // Modes 0 to 3 each set a label and an icon; any other value leaves both unchanged but is
        // still stored in mode.
        when (mode) {
            0 -> {
                findViewById<TextView>(R.id.tvSwitch).text = "性能模式"
                findViewById<ImageView>(R.id.ivShowIcon)
                    .setImageResource(R.mipmap.ydm_base_icon_gps_model_xingneng)
            }
            2 -> {
                findViewById<ImageView>(R.id.ivShowIcon)
                    .setImageResource(R.mipmap.ydm_base_icon_gps_model_space)
                findViewById<TextView>(R.id.tvSwitch).text = "省电模式"
            }
            3 -> {
                findViewById<TextView>(R.id.tvSwitch).text = "极速模式"
                findViewById<ImageView>(R.id.ivShowIcon)
                    .setImageResource(R.mipmap.ydm_base_icon_gps_model_jisu)
            }
            1 -> {
                findViewById<TextView>(R.id.tvSwitch).text = "普通模式"
                findViewById<ImageView>(R.id.ivShowIcon)
                    .setImageResource(R.mipmap.ydm_base_icon_gps_model_nomal)
            }
        }
        // Stored before updateSwitchVisibility so the banner check and the next dialog use the
        // mode just shown.
        this.mode = mode
        setSwitchVisible(false)
        updateSwitchVisibility(this.mode)
    }

    private fun setupGeocoder() {
        geocodeSearch = GeocodeSearch(this)
        geocodeSearch?.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult?, rCode: Int) {
                // Only rCode 1000 with a non-null result is kept; any other reply leaves the
                // previous address and regeocodeResult in place.
                if (rCode == 1000 && regeocodeResult != null) {
                    this@LocationPetCardActivity.regeocodeResult = regeocodeResult
                    LogUtils.d(regeocodeResult.regeocodeAddress.formatAddress)

                    findViewById<MapAddressInfoExtLayout>(R.id.llData).showAddress(regeocodeResult.regeocodeAddress.formatAddress)
                }
            }

            override fun onGeocodeSearched(geocodeResult: GeocodeResult?, rCode: Int) {}
        })
        //默认为原始坐标 也可以指定为 谷歌标准|腾讯|GPS|高德(默认) 坐标系
        coordinateConverter.from(CoordinateConverter.CoordType.GPS)
        // Because initMap is called here, setupGeocoder also creates the MapView that onCreate
        // relies on.
        initMap()
    }


    /**
     * Asks only for coarse location. Denied shows the blocking permission dialog, and granted
     * hides llToOpen. Called from onCreate and from the tvToOpen button.
     */
    fun requestLocationPermission() {
        RxPermissions(this)
            .requestEach(Manifest.permission.ACCESS_COARSE_LOCATION)
            .subscribe(Consumer {
                if (!it.granted) {
                    permissionDialog?.show()
                } else {
                    findViewById<LinearLayout>(R.id.llToOpen).visibility = View.GONE
                }
            })
    }

    private fun initDialog() {
        permissionDialog = HintDialog(this)
        // Back and outside touches are disabled, so the user must choose: "设置" opens app settings
        // with request code 105, which onActivityResult handles, and the other button dismisses
        // the dialog and finishes.
        permissionDialog?.setCancelable(false)
        permissionDialog?.setCanceledOnTouchOutside(false)
        permissionDialog?.setMessage("需要开启权限才能使用此功能")
        permissionDialog?.setYesButton("设置")

        permissionDialog?.setYesOnclickListener {
            PPermissionUtils.gotoSettingActivity(this, 105)
        }

        permissionDialog?.setNoOnclickListener {
            permissionDialog?.dismiss()
            finish()
        }
    }

    private fun initMap() {
        val conent = LatLng(LocationHelper.getInstance().getLatitude(), LocationHelper.getInstance().getLongitude())
        val ops = AMapOptions()
        // The camera starts at the phone's location from LocationHelper, at zoom 13 with no tilt
        // or bearing, before any pet position arrives.
        val camera = CameraPosition(conent,13f,0f,0f)
        ops.camera(camera)
        mapView = MapView(this,ops)
        // Index 0 places the map beneath frameRoot's other children, so the overlays stay on top.
        findViewById<FrameLayout>(R.id.frameRoot).addView(mapView,0)
    }


    private fun sendModeUpdate(mode: Int, deviceId: String) {
        // The hint dialog comes before the checks, so it can appear even when no request is sent.
        showGpsHintDialog()
        if (deviceId.isEmpty()) return
        if (mode == currentMode) {
            LogUtils.d("已是此模式 无需重新设置")
            return
        }
        val model = NBSchemaUpdateModel()
        model.code = mode
        model.deviceId = deviceId
        ApiServiceFactory.create(this)
            .updateNbSchema(model, object : RestCallback<String?>() {
                public override fun onSuccess(model: String?) {
                    // Only a server success records the mode as confirmed and saves it to
                    // "mod_stat".
                    setCurrentMode(mode)
                    updateModeState(mode.toString())
                }

                override fun onError(reason: String?, msg: String?) {
                    ToastUtils.showToast(msg)
                }
            })
    }

    private fun fetchPetGps() {
        val model = PetGpsModel()
        model.petNo = petNo ?: ""
        // The request always uses mode 0, with "" in place of a null petNo or cardNo.
        model.mode = 0
        model.cardNo = cardNo ?: ""
        ApiServiceFactory.create(this)
            .fetchPetRealtimeGps(model, object : RestCallback<PetGpsBean>() {
                public override fun onSuccess(model: PetGpsBean?) {
                    if (null != model) {
                        this@LocationPetCardActivity.showContent()
                        // A saved mode that differs from the device's schema counts as pending:
                        // the saved mode is displayed and cvSwitchState shown. For example, saved
                        // "3" with device 1 shows mode 3 with the banner. Otherwise the device's
                        // schema becomes currentMode. toInt() relies on "mod_stat" holding digits,
                        // as updateModeState writes them.
                        val mode = PrefsStore.getInstance().getStringOrDefault("mod_stat", "-1")
                        if (mode != "-1" && mode != model.deviceSchema.toString()) {
                            this@LocationPetCardActivity.applyGpsMode(mode.toInt())
                            updateSwitchVisibility(model.deviceSchema)
                        } else {
                            currentMode = model.deviceSchema
                            this@LocationPetCardActivity.applyGpsMode(model.deviceSchema)
                        }
                        this@LocationPetCardActivity.setPowerIcon(model.electricQuantity)
                        this@LocationPetCardActivity.setSignIcon(model.signalPower)

                        // The first entry supplies deviceId and coordinates, while the timestamp
                        // comes from the last entry; null coordinates become 0.0. An empty list
                        // leaves the marker and lastTime unchanged.
                        if (model.locationList.size > 0) {
                            deviceId = model.locationList[0].deviceId
                            this@LocationPetCardActivity.updateLocation(
                                model.locationList[0].latitude?:0.0,
                                model.locationList[0].longitude?:0.0,
                                model.locationList[model.locationList.size - 1].timestamp
                            )
                        }
                    }
                }

                override fun onError(reason: String?, msg: String?) {
                    this@LocationPetCardActivity.showError(msg)
                    // Reason "10401" also stops polling until onResume starts the timer again.
                    if (reason == "10401") {
                        this@LocationPetCardActivity.stopRefreshTimer()
                    }
                }
            })
    }

    /**
     * Swaps the data panel for llNoData with the message, sets both icons to their zero image and
     * disables the mode switch until showContent enables it again.
     */
    private fun showError(msg: String?) {
        findViewById<LinearLayout>(R.id.llNoData).visibility = View.VISIBLE
        findViewById<MapAddressInfoExtLayout>(R.id.llData).visibility = View.GONE
        findViewById<TextView>(R.id.tvError).text = msg ?: ""
        findViewById<ImageView>(R.id.ivSign).setImageResource(R.mipmap.ydm_icon_sign_0)
        findViewById<ImageView>(R.id.ivPower).setImageResource(R.mipmap.icon_power_0)
        findViewById<LinearLayout>(R.id.cvSwitch).isEnabled = false
    }


    private fun showContent() {
        findViewById<LinearLayout>(R.id.llNoData).visibility = View.GONE
        findViewById<MapAddressInfoExtLayout>(R.id.llData).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvError).text = ""
        findViewById<LinearLayout>(R.id.cvSwitch).isEnabled = true
    }


    private fun updateLocation(latitude: Double, longitude: Double, timestamp: Long) {

        // Setting lastTime enables the track-navigation shortcut.
        lastTime = timestamp
        val conent = LatLng(latitude, longitude)
        presenter.setTime(timestamp)
        presenter.setPosition(conent)
        findViewById<MapAddressInfoExtLayout>(R.id.llData).setTime(timestamp)
        // Moves the camera to the pet without changing zoom.
        aMap?.moveCamera(CameraUpdateFactory.changeLatLng(conent))
        // The reverse-geocode runs asynchronously with radius 200; its address arrives in the
        // listener set in setupGeocoder.
        geocodeSearch?.getFromLocationAsyn(RegeocodeQuery(LatLonPoint(latitude, longitude), 200f, "autonavi"))
    }

    override fun onResume() {
        super.onResume()
        // Polling runs only while the screen is resumed, and onPause stops it; the MapView
        // lifecycle is forwarded alongside.
        startRefreshTimer()
        mapView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        stopRefreshTimer()
        mapView?.onPause()
    }

    fun showGpsHintDialog() {
        // Created once and reused. It is shown on every send unless the "key_user_gps_model_hint"
        // preference is true, which this class never writes.
        if (gpsHintDialog == null)
            gpsHintDialog = GpsModelHintDialog(this)

        if (!PrefsStore.getInstance().getBoolean("key_user_gps_model_hint")) {
            gpsHintDialog!!.show()
        }
    }

    private fun setupBottomSheet() {
        buttomSheetRegistration = BottomSheetBehavior.from(findViewById<LinearLayout>(R.id.constraintRegistration))
        // peekHeight is set in post so it applies after llData has been laid out; the collapsed
        // sheet shows 210 dp.
        findViewById<MapAddressInfoExtLayout>(R.id.llData).post {
            buttomSheetRegistration.peekHeight = DensityUtils.dp2px(this, 210f).toInt()
        }
        buttomSheetRegistration.state = BottomSheetBehavior.STATE_COLLAPSED

        // 点击地址栏展开或收起
        findViewById<MapAddressInfoExtLayout>(R.id.llData).setOnClickListener {
            // Tapping toggles between expanded and collapsed; any other state goes to expanded.
            if (buttomSheetRegistration.state == BottomSheetBehavior.STATE_EXPANDED) {
                buttomSheetRegistration.state = BottomSheetBehavior.STATE_COLLAPSED
            } else {
                buttomSheetRegistration.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    fun showGuideIfNeeded() {
        // Owners and guardians have separate flags, so each role sees its own guide once.
        val isFirst =
            PrefsStore.getInstance().getBooleanOrDefault("key_guide_gps_operation_hint", false)
        val isGuardianFirst =
            PrefsStore.getInstance().getBooleanOrDefault("key_guide_gps_operation_hint_guradian", false)

        if (isGuardian) {
            if (isGuardianFirst) return
        } else {
            if (isFirst) return
        }

        val activity = this
        val coordinatorLayout = findViewById<CoordinatorLayout>(R.id.cordRoot)
        // 加载引导页布局
        val view: View = LayoutInflater.from(activity).inflate(
            R.layout.app_gps_hint_layout_guide, coordinatorLayout, false
        )
        val guideRoot = view.findViewById<FrameLayout>(R.id.guideRoot)
        val ivGuardian = view.findViewById<ImageView>(R.id.ivGuradianMoreContent)
        val ivMoreContent = view.findViewById<ImageView>(R.id.ivMoreContent)
        val ivCardOpen = view.findViewById<ImageView>(R.id.ivGpsFunction)

        // Guardians see only the guardian image; owners see the two owner images.
        if (isGuardian) {
            ivGuardian.visibility = View.VISIBLE
            ivMoreContent.visibility = View.GONE
            ivCardOpen.visibility = View.GONE
        } else {
            ivGuardian.visibility = View.GONE
            ivMoreContent.visibility = View.VISIBLE
            ivCardOpen.visibility = View.VISIBLE
        }

        guideRoot.setPadding(0, getStatusBarHeight() - DensityUtils.dp2px(activity, 3f).toInt(), 0, 0)

        // 添加视图
        coordinatorLayout.addView(view)

        // The flag is written as soon as the overlay is added, so leaving without tapping still
        // counts as seen.
        if (isGuardian) {
            PrefsStore.getInstance().putBoolean("key_guide_gps_operation_hint_guradian", true)
        } else {
            PrefsStore.getInstance().putBoolean("key_guide_gps_operation_hint", true)
        }

        // 点击移除
        guideRoot.click {
            guideRoot.visibility = View.GONE
            coordinatorLayout.removeView(view)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Forwards destruction to the MapView, which onCreate created through setupGeocoder.
        mapView?.onDestroy()
    }

    /** 获取天气 */
    private fun loadWeather() {
        val model = IdModel()
        // The city id is the adcode's first four characters plus "00"; for example, "310115" gives
        // 310100. A short or non-numeric adcode throws inside the try, leaving 0, and the
        // logged-in user's cityId is used instead.
        val addcode = LocationHelper.getInstance().getAdCode()
        var cityId = 0L
        try {
            cityId = (
                    addcode.substring(
                        0,
                        4
                    ) + "00").toLong()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (cityId == 0L) {
            cityId = LocalData.getLoginUser().cityId.toLong()
        }
        model.setId(cityId)
        ApiServiceFactory.create(this)
            .getWeatherAir(model, object : RestCallback<WeatherAirDto>() {
                // Only onSuccess is overridden here; the result is handed straight to the weather
                // view.
                public override fun onSuccess(model: WeatherAirDto?) {
                    findViewById<WeatherIconLayout>(R.id.weatherNav).setData(model)
                }
            })
    }
}
