/*
 * Shows a pet tag's location on an AMap map, draws it as a head-image marker with pulsing circles,
 * and reports battery, signal and address. On create it asks for location permission, builds the
 * map view, and checks the tag's status; an online tag triggers a first fetch in mode 1. Later
 * fetches use mode 2 and come from the locate button or a repeating timer that runs while
 * real-time location is on. Each response is converted to map coordinates and appended to
 * pathList. Its last point drives the marker, circles, camera, address search and navigation,
 * while petGpsBeans keeps the response history.
 */
package com.velvivio.zcbproject.operation.ui.sports

import android.Manifest
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import cn.zalritra.restlib.RestCallbackAdapter
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapOptions
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.CoordinateConverter
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.tbruyelle.rxpermissions2.RxPermissions
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.bean.PetCardParamBean
import com.velvivio.lbpet.base.bean.PetStatusBean
import com.velvivio.lbpet.base.config.RegionUrls
import com.velvivio.lbpet.base.dto.WeatherAirDto
import com.velvivio.lbpet.base.model.IdModel
import com.velvivio.lbpet.base.model.PetGpsModel
import com.velvivio.lbpet.base.model.PetNoStatusModel
import com.velvivio.lbpet.base.model.PetRealTimeSwitchModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.router.operation.OperationRouter as WebRouter
import com.velvivio.lbpet.base.utils.LocationHelper
import com.velvivio.lbpet.base.utils.SignIconUtils
import com.velvivio.lbpet.base.utils.StringUtils
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.lbpet.base.widgets.HintDialog
import com.velvivio.zcbproject.bean.PetGpsBean
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.widget.InnerNavLayout
import com.velvivio.zcbproject.operation.widget.filter.LoadingDialog2
import com.velvivio.zcj_common_libs.common.extensions.clickWithDelay
import com.velvivio.zcj_common_libs.common.extensions.singleClick
import com.velvivio.zcj_common_libs.dialog.BaseDialog
import com.velvivio.zcj_common_libs.utils.ActivityStack
import com.velvivio.zcj_common_libs.utils.DateUtils
import com.velvivio.zcj_common_libs.utils.DensityUtils
import com.velvivio.zcj_common_libs.utils.Logger
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import kotlinx.android.synthetic.main.operation_activity_petgps_layout.*
import java.util.ArrayList
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * The activity is its own reverse-geocode listener and the yes/no handler for hintTitleDialog, so
 * onYesClick and onNoClick below belong to that dialog only.
 */
@Route(path = "/operation//app/pet/petgps")
class PetGpsActivity : CommBaseActivity(),
    GeocodeSearch.OnGeocodeSearchListener,
    BaseDialog.OnNoClickListener,
    BaseDialog.OnYesClickListener {

    /**
     * Bound to the main looper in onCreate; used to hide the top hint after a delay, and its
     * pending messages are cleared in onDestroy.
     */
    private var mainHandler: Handler? = null
    /**
     * Assigned in initBottomSheet from constraintRegistration; its state is toggled by taps on
     * llData.
     */
    private lateinit var buttomSheetRegistration: BottomSheetBehavior<LinearLayout>

    /**
     * 这个数值是封装头像到marker的
     */
    var marker: Marker? = null
    /**
     * Holds the options whose icon was last rendered by placeMarker inside loadHeadImage.
     */
    var markerOptions: MarkerOptions? = null
    /**
     * JSON of a PetCardParamBean, filled by ARouter injection before super.onCreate runs; initView
     * parses it, and an empty value leaves the default bean in petCardParam.
     */
    @Autowired
    @JvmField
    var petinfoJson: String? = null
    /**
     * Read from mapView in onCreate, so initGeocode must already have created the view through
     * initMapView.
     */
    lateinit var aMap: AMap
    lateinit var mapView: MapView
    lateinit var hintTitleDialog: HintDialog
    lateinit var canceldogHintTitleDialog: HintDialog
    lateinit var electricityDialog: HintDialog
    lateinit var rxPermissionsDialog: HintDialog
    lateinit var errorHintDialog: HintDialog
    lateinit var rxPermissions: RxPermissions

    //定时器
    lateinit var timer: ActivityStack
    /**
     * Map-coordinate points in arrival order. The last element is the tag's current position, read
     * by the marker, the pulse circles, the camera, the address search and navigation.
     */
    lateinit var pathList: MutableList<LatLng>
    /**
     * Built with an empty keyword, type and city in onCreate; searchAddress sets a new circular
     * bound on poiSearch before every search.
     */
    lateinit var query: PoiSearch.Query
    lateinit var poiSearch: PoiSearch
    var loadingDialog: LoadingDialog2? = null
        private set
    var geocodeSearch: GeocodeSearch? = null
        private set

    //开关默认打开
    var openGps = true
    /**
     * Mirrors the server's realtimeStatus after each fetch: any nonzero status counts as on.
     */
    var realtimeOpen = false
    /**
     * Seconds between timed fetches, read from the app config and set to 30 when parsing fails;
     * startLocationTimer multiplies it by 1000, so 30 gives a 30000 ms period.
     */
    private var locateFrequency: Long = 0
    /**
     * Epoch value parsed from the last point's date and time in updatePosition; navigation from
     * the nav bar only opens once it is nonzero.
     */
    private var times: Long = 0
    var petCardParam = PetCardParamBean()
        private set
    var petRealTimeSwitchModel = PetRealTimeSwitchModel()
    /**
     * Configured in initPolyline with one texture, width 16 and round joins and caps.
     */
    private val polylineOptions: PolylineOptions = PolylineOptions()
    private val textureList: MutableList<BitmapDescriptor> = ArrayList()
    /**
     * Set true when real-time is switched on or the switch call fails, and false when the user
     * turns real-time off.
     */
    var cameraFollowState: Boolean = true
    /**
     * Its source type is set to GPS in initGeocode; requestPetGps feeds it points whose isAmapFlag
     * is "0" and stores the converted result.
     */
    val converter = CoordinateConverter(this)
    /**
     * Every successful response that had at least one point, in order; updateLocation and
     * updatePosition compare the newest entry with the previous one.
     */
    val petGpsBeans: MutableList<PetGpsBean> = ArrayList()
    /**
     * Created together in addPulseCircles; a null pulseCircle1 is how updateMarker tells that the
     * marker has not been built yet.
     */
    private var pulseCircle1: Circle? = null
    private var pulseCircle2: Circle? = null
    private var pulseCircle3: Circle? = null
    private val linearInterpolator = LinearInterpolator()
    private var isFirstLoad = true
    var showErrorHint = true
    /**
     * Starts at 1 so the first camera move zooms to 17; after that moveCameraToLast only pans and
     * keeps the user's zoom.
     */
    private var cameraNum = 1
    /**
     * Counts consecutive fetches whose first point time did not change; reset to 0 when the time
     * changes, when real-time is switched off and when the switch call fails.
     */
    var pathCounter = 0
    /**
     * Latest POI search result, stored even when null; nav item 1 reads its first POI for the
     * navigation address.
     */
    private var poiResult: PoiResult? = null
    /**
     * Type of the last point of the latest response, passed along with every address shown in
     * llData.
     */
    private var locationType: String = ""
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
        }
    }

    /**
     * Reused by formatTime, which clears it before each use.
     */
    private val stringBuilder = StringBuilder()
    /**
     * Shared request body for both the manual refresh call and requestPetGps; its mode is
     * overwritten on every fetch.
     */
    val petGpsModel = PetGpsModel()
    private var petGpsBean: PetGpsBean = PetGpsBean()
    /**
     * Throttles battery warnings: 0 means none shown, 1 means the 20% warning was shown, and 2 or
     * more stops further warnings.
     */
    var electricityWarnCount = 0
    /**
     * One animator set per pulse circle, started by animatePulse and cancelled from the back
     * button and onDestroy.
     */
    val pulseAnimator1: AnimatorSet = AnimatorSet()
    var pulseAnimator2: AnimatorSet = AnimatorSet()
    var pulseAnimator3: AnimatorSet = AnimatorSet()
    private var count0 = 1
    /**
     * Each runnable starts the animation for one circle; addPulseCircles posts them 0, 1200 and
     * 2400 ms apart so the three waves are staggered, and onDestroy removes any still pending.
     */
    private val runnable1 = Runnable { animatePulse(pulseCircle1!!, pulseAnimator1) }
    private val handler1: Handler = Handler()
    private val runnable2 = Runnable { animatePulse(pulseCircle2!!, pulseAnimator2) }
    private val handler2: Handler = Handler()
    private val runnable3 = Runnable { animatePulse(pulseCircle3!!, pulseAnimator3) }
    private val handler3: Handler = Handler()

    /**
     * Layout inflated by the base activity; its synthetic views such as llData and petgpsFrame are
     * used throughout.
     */
    override fun getLayoutId(): Int {
        return R.layout.operation_activity_petgps_layout
    }

    /**
     * 初始化底部滑动
     */
    private fun initBottomSheet() {
        // Binds the bottom sheet to constraintRegistration and starts it collapsed.
        buttomSheetRegistration = BottomSheetBehavior.from(constraintRegistration)
        // The peek height is set in a post so it runs after llData is attached; 210 dp is
        // converted to pixels for the current density.
        llData.post {
            buttomSheetRegistration.peekHeight = DensityUtils.dp2px(this, 210f).toInt()
        }
        buttomSheetRegistration.state = BottomSheetBehavior.STATE_COLLAPSED
        // Tapping llData collapses an expanded sheet; any other state, including collapsed or
        // mid-drag, expands it.
        llData.setOnClickListener {
            if (buttomSheetRegistration.state == BottomSheetBehavior.STATE_EXPANDED) {
                buttomSheetRegistration.state = BottomSheetBehavior.STATE_COLLAPSED
            } else {
                buttomSheetRegistration.state = BottomSheetBehavior.STATE_EXPANDED
            }

        }
    }

    /**
     * Setup order matters: ARouter injection comes before super.onCreate, and initGeocode runs
     * before mapView.map is read because it creates mapView and pathList.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        mainHandler = Handler(mainLooper)
        // The permission dialog must exist before requestLocationPermission, whose denial branch
        // shows it.
        initPermissionDialog()
        requestLocationPermission()
        LocationHelper.getInstance().init(this, null)
        initGeocode()
        aMap = mapView.map
        aMap.uiSettings.isZoomControlsEnabled = false

        //轨迹线样式
        initPolyline()
        // Forwards the saved state to the map view; the other lifecycle calls are forwarded in
        // onResume, onPause, onSaveInstanceState and onDestroy.
        mapView.onCreate(savedInstanceState)
        LocationHelper.loadMapStyle(this, aMap)
        aMap.uiSettings.isZoomControlsEnabled = false
        initClickListeners()
        try {
            // If the config value is missing or not a number, parseLong throws and the frequency
            // falls back to 30 seconds.
            locateFrequency = java.lang.Long.parseLong(LocalData.getAppConfig().realtimeLocateRequestFrequency)
        } catch (e: Exception) {
            e.printStackTrace()
            locateFrequency = 30
        }
        query = PoiSearch.Query("", "", "")
        poiSearch = PoiSearch(this, query)
        // Starts the first status check, which leads to the first location fetch when the tag is
        // online.
        checkCardStatus()
        initBottomSheet()
        initMyLocationStyle()
    }

    /**
     * 设置我的位置蓝点样式
     */
    private fun initMyLocationStyle() {
        // Turns on the user's own location dot, drawn with an inflated layout as the icon,
        // transparent accuracy ring and fill, centered on the position.
        aMap.isMyLocationEnabled = true
        val myLocationStyle = MyLocationStyle()
        myLocationStyle.showMyLocation(true)
        myLocationStyle.strokeColor(ContextCompat.getColor(this, R.color.transparent))
        myLocationStyle.radiusFillColor(ContextCompat.getColor(this, R.color.transparent))
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromView(layoutInflater.inflate(R.layout.track_navigation_blue_dot_layout, null)))
        myLocationStyle.myLocationType(5)
        myLocationStyle.anchor(0.5f, 0.5f)
        aMap.setMyLocationStyle(myLocationStyle)
    }

    /**
     * Builds the non-cancelable permission prompt: its yes button opens the app settings with
     * request code 105, handled in onActivityResult, and its no button closes the screen.
     */
    fun initPermissionDialog() {
        rxPermissionsDialog = HintDialog(this)
        rxPermissionsDialog.setCancelable(false)
        rxPermissionsDialog.setCanceledOnTouchOutside(false)
        rxPermissionsDialog.setMessage("需要开启权限才能使用此功能")
        rxPermissionsDialog.setYesButton("设置")
        rxPermissionsDialog.setYesOnclickListener {
            com.ypx.imagepicker.utils.PPermissionUtils.gotoSettingActivity(this, 105)
        }
        rxPermissionsDialog.setNoOnclickListener {
            rxPermissionsDialog.dismiss()
            finish()
        }
    }


    /**
     * 请求权限
     */
    private fun requestLocationPermission() {
        // Asks for coarse location; a grant hides the llToOpen prompt and a denial shows the
        // settings dialog. tvToOpen calls this again.
        rxPermissions = RxPermissions(this)
        rxPermissions.requestEach(Manifest.permission.ACCESS_COARSE_LOCATION).subscribe { permission ->
            if (permission.granted) {
                llToOpen.setVisibility(View.GONE)
            } else {
                rxPermissionsDialog.show()
            }
        }
    }

    /**
     * Wires the back button, which stops the timer and the pulse animations before finishing, and
     * the manual locate button.
     */
    fun initClickListeners() {
        cvBack.setOnClickListener { view ->
            timer.cancel()
            pulseAnimator1.cancel()
            pulseAnimator2.cancel()
            pulseAnimator3.cancel()
            finish()
        }
        llLocation.singleClick {
            Log.d("gps-debug", "onClick: ")
            // The locate button is disabled and shows a loading icon and label until onFinish
            // restores it, whether the refresh succeeded or failed.
            llLocation.isClickable = false
            ivLocation.setImageResource(R.mipmap.ydm_base_icon_pet_card_location_loading)
            tvLocationLabel.text = "更新中"
            petGpsModel.petNo = petCardParam.petNo ?: ""
            petGpsModel.cardNo = petCardParam.cardNo ?: ""
            Log.d("gps-debug", "llLocation click: ")
            // refreshPetGps only asks the server to refresh; the new point is read by
            // requestPetGps(false) once the call succeeds.
            ApiServiceFactory.create(this).refreshPetGps(petGpsModel, object : RestCallbackAdapter<String>() {
                override fun onSuccess(model: String?) {
                    requestPetGps(false)
                }

                override fun onFinish() {
                    llLocation.isClickable = true
                    ivLocation.setImageResource(R.mipmap.common_icon_find_dingwei)
                    tvLocationLabel.text = ""
                }
            })
        }
    }

    /**
     * Creates the timer, the geocoder with this activity as listener, the empty pathList and the
     * GPS-sourced converter, then builds the map view.
     */
    fun initGeocode() {
        timer = ActivityStack.newInstance()
        geocodeSearch = GeocodeSearch(this)
        geocodeSearch!!.setOnGeocodeSearchListener(this)
        pathList = ArrayList()
        converter.from(CoordinateConverter.CoordType.GPS)
        initMapView()
    }

    /**
     * Starts the camera at LocationHelper's latitude and longitude with zoom 13 and no tilt or
     * bearing; the MapView is built in code and added to petgpsFrame.
     */
    fun initMapView() {
        val target = LatLng(LocationHelper.getInstance().latitude, LocationHelper.getInstance().longitude)
        val amapOptions = AMapOptions()
        amapOptions.camera(CameraPosition(target, 13f, 0f, 0f))
        mapView = MapView(this, amapOptions)
        petgpsFrame.addView(mapView)
    }

    /**
     * The index list holds only 0, so every segment uses the first and only texture in
     * textureList; initPolyline reads pathList, which initGeocode must already have created.
     */
    fun initPolyline() {
        val customTextureList = ArrayList<Int>()
        customTextureList.add(0)
        polylineOptions.addAll(pathList)
        polylineOptions.setCustomTextureIndex(customTextureList)
        polylineOptions.setUseTexture(true)
        polylineOptions.width(16f)
        val bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.icon_lookpet)
        textureList.add(bitmapDescriptor)
        polylineOptions.setCustomTextureList(textureList)
        polylineOptions.lineJoinType(PolylineOptions.LineJoinType.LineJoinRound) //连接类型
        polylineOptions.lineCapType(PolylineOptions.LineCapType.LineCapRound)
    }

    // 加载宠物头像并生成地图标记
    private fun loadHeadImage(url: String?, imageView: ImageView, view: View, options: MarkerOptions, currentTitle: String?) {
        // Loads the pet head with no disk cache, center-cropped and then circle-cropped, into the
        // marker layout's image view; both the success and the failure callbacks then call
        // placeMarker.
        Glide.with(this as FragmentActivity)
            .asBitmap()
            .load(url) //加载外网图片地址
            .apply(RequestOptions().placeholder(R.mipmap.img_pethead_default)
                .error(R.mipmap.img_pethead_default)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transforms(*arrayOf<Transformation<Bitmap>>(com.bumptech.glide.load.resource.bitmap.CenterCrop(), CircleCrop())))
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    imageView.setImageBitmap(resource)
                    placeMarker()
                }

                // A head image that fails to load still places the marker, with the error picture.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    imageView.setImageDrawable(errorDrawable)
                    placeMarker()
                }

                // Renders the whole inflated view, time text included, into the icon; the first
                // call adds the marker to the map and later calls only swap its icon.
                private fun placeMarker() {
                    options.icon(BitmapDescriptorFactory.fromView(view))
                    markerOptions = options
                    if (marker == null) {
                        marker = aMap.addMarker(options)
                    } else {
                        marker?.setIcon(BitmapDescriptorFactory.fromView(view))
                    }
                }
            })
    }

    /**
     * Parses the card parameters, hides the real-time controls and the switch button for
     * guardians, and wires the nav bar, the explain links, the real-time toggle and the dialogs.
     */
    override fun initView() {
        if (StringUtils.isNotEmpty(petinfoJson)) {
            petCardParam = Gson().fromJson(petinfoJson, PetCardParamBean::class.java)
        }
        // guardian is compared with true, so a null value is treated as not a guardian.
        if (petCardParam.guardian == true) {
            innerImgNav.setIvNav1(R.mipmap.ydm_muti_user_icon_gray)
            llRealTimeGps.setVisibility(View.INVISIBLE)
            cvSwitch.setVisibility(View.GONE)
        }
        //切换账号
        innerImgNav.setNavListener(object : InnerNavLayout.NavItemClickListener {
            override fun onNavClick(view: View, position: Int) {
                when (position) {
                    // Nav item 0 opens the card's multi-account page, but only for non-guardians.
                    0 -> {
                        if (petCardParam.guardian != true) {
                            OperationRouter.openCardMoreAccount(this@PetGpsActivity,petCardParam.cardNo ?: "",petCardParam.petNo ?: "")
                        }
                    }

                    1 -> {
                        // Navigation needs a parsed location time, at least one POI and at least
                        // one path point. It passes the latest path point.
                        if (times != 0L) {
                            if ((poiResult?.pois
                                    ?: java.util.ArrayList<PoiItem>()).size != 0
                            ) {
                                val poiItem = poiResult?.pois?.get(0)
                                val query = poiResult?.query
                                if (pathList.size > 0) {
                                    // Passes the location time, head id, the latest path point and
                                    // an address built the same way searchAddress displays it.
                                    OperationRouter.openPetTrackNavigation(
                                        this@PetGpsActivity,
                                        times.toString(),
                                        petCardParam.headId,
                                        pathList[pathList.size - 1].latitude,
                                        pathList[pathList.size - 1].longitude,
                                        poiItem?.provinceName.toString() + poiItem?.cityName + poiItem?.adName + poiItem.toString()
                                    )
                                }
                            }
                        }
                    }
                }

            }
        })
        // Both the explain text and the explain icon open the same version-specific page.
        mapExplainLayout.tvOperatorExplain?.let {
            it.clickWithDelay {
                navigateByCardVersion()
            }
        }
        mapExplainLayout.ivExplain?.let {
            it.clickWithDelay {
                navigateByCardVersion()
            }
        }
        // Top padding is the status bar height plus 5 dp, so the frame starts below the status
        // bar.
        frameTop.setPadding(0, getStatusBarHeight() + DensityUtils.dp2px(this, 5f).toInt(), 0, 0)
        llRealTimeGps.setVisibility(View.VISIBLE)
        llRealTimeGps.setOnClickListener { view ->
            if (tvOpenReal.text.contains("关闭")) {
                cameraFollowState = false
                switchRealtime(0)
            } else {
                realtimeOpen = false
                hintTitleDialog.show()
            }
        }
        loadingDialog = LoadingDialog2(this)
        mapExplainLayout.setPetName(petCardParam.nickname ?: "")
        //实时定位提示
        hintTitleDialog = HintDialog(this)
        // The activity itself handles yes and no here, through onYesClick and onNoClick.
        hintTitleDialog.setYesOnclickListener(this)
        hintTitleDialog.setNoOnclickListener(this)
        hintTitleDialog.setMessage("开启“实时定位”功能，定位更新更及时，同时也会加剧电量消耗，请及时关闭实时定位功能。")
        hintTitleDialog.setYesButton("确定")
        //关闭定位提醒
        canceldogHintTitleDialog = HintDialog(this)
        canceldogHintTitleDialog.setMessage("关闭寻犬后,将不可实时定位")
        canceldogHintTitleDialog.setNoOnclickListener {
        }
        canceldogHintTitleDialog.setYesOnclickListener {
        }
        // The message is set just before each battery warning in requestPetGps and updatePosition.
        electricityDialog = HintDialog(this)
        electricityDialog.setYesOnclickListener {
            electricityDialog.dismiss()
        }
        // Shared by the no-location messages in requestPetGps; showErrorHint limits it to the
        // first such message.
        errorHintDialog = HintDialog(this)
        errorHintDialog.setOnCancelListener { dialog ->
            errorHintDialog.dismiss()
        }
        tvToOpen.setOnClickListener { view ->
            requestLocationPermission()
        }
    }

    /**
     * 根据犬牌版本打开对应的说明页面
     */
    private fun navigateByCardVersion() {
        // Card version 1 opens an in-app route, versions 5 and 7 open the global lingDangUrl web
        // page, and version 8 opens the region's claw instructions page; a null or other version
        // does nothing.
        if (petCardParam.cardVersion?.toInt() == 1) {
            ARouter.getInstance().build("/operation//app/pet/gpsdirect").navigation()
        } else if (petCardParam.cardVersion?.toInt() == 5) {
            WebRouter.navigateWebView(this, LocalData.appGlobalConfigDto.lingDangUrl, false)
        } else if (petCardParam.cardVersion?.toInt() == 7) {
            WebRouter.navigateWebView(this, LocalData.appGlobalConfigDto.lingDangUrl, false)
        } else if (petCardParam.cardVersion?.toInt() == 8) {
            WebRouter.navigateWebView(this, RegionUrls.instructionsClawUrl, false)
        }
    }

    /**
     * 设置犬牌位置移动到地图上
     */
    private fun updateMarker(titleName: String) {
        // The first call, when no pulse circle exists, builds flat, non-draggable options at the
        // last path point and adds the circles. Later calls rebuild the icon from the existing
        // marker's options and move the marker and the circles to the last point.
        if (pulseCircle1 == null) {
            val gravity = MarkerOptions()
            gravity.position(pathList.get(pathList.size - 1))
            gravity.draggable(false)
            gravity.setFlat(true)
            setupMarker(formatTime(titleName), gravity)
            addPulseCircles()
        } else {
            marker?.let {
                setupMarker(formatTime(titleName), it.options)
                it.setPosition(pathList.get(pathList.size - 1))
                pulseCircle1?.setCenter(pathList.get(pathList.size - 1))
                pulseCircle2?.setCenter(pathList.get(pathList.size - 1))
                pulseCircle3?.setCenter(pathList.get(pathList.size - 1))
            }
        }
    }

    /**
     * Keeps the first four characters and inserts a colon after the second: "083015" gives "0830",
     * then "08:30". A time shorter than four characters makes substring throw.
     */
    fun formatTime(time: String): String {
        stringBuilder.delete(0, stringBuilder.length)
        stringBuilder.append(time.substring(0, 4))
        return stringBuilder.insert(2, ":")
            .toString()
    }

    //添加犬牌位置的气泡
    private fun setupMarker(currentTitle: String?, options: MarkerOptions) {
        //将View加入marker
        val view: View = layoutInflater.inflate(R.layout.nb_realtime_mark_layout, null)
        // A fresh marker layout is inflated on each call, and its time text is set before
        // loadHeadImage renders the view into an icon asynchronously.
        val markerTextView = view.findViewById<TextView>(R.id.tvMarkTime)
        val imageView = view.findViewById<ImageView>(R.id.ivPet)
        // A null or empty title shows an empty time text; both branches then load the head image
        // the same way.
        if (currentTitle.isNullOrEmpty()) {
            markerTextView!!.text = ""
            loadHeadImage(petCardParam.headId, imageView, view, options, currentTitle)
        } else {
            markerTextView!!.text = currentTitle
            loadHeadImage(petCardParam.headId, imageView, view, options, currentTitle)
        }
    }

    override fun initData() {
        // Weather is the only data loaded here; location loading starts from checkCardStatus in
        // onCreate.
        requestAndLoadWeather()
    }

    /**
     * 获取天气信息
     */
    private fun requestAndLoadWeather() {
        // The city code keeps the first four digits of the adcode and appends "00": "440305" gives
        // 440300. A short or non-numeric adcode throws, giving 0, and the logged-in user's cityId
        // is then used instead.
        val weatherModel = IdModel()
        val adCode = LocationHelper.getInstance().adCode
        var cityCode: Long
        try {
            cityCode = (adCode.substring(0, 4) + "00").toLong()
        } catch (e: Exception) {
            e.printStackTrace()
            cityCode = 0
        }
        weatherModel.id = if (cityCode == 0L) LocalData.getLoginUser().cityId.toLong() else cityCode
        ApiServiceFactory.create(this).getWeatherAir(weatherModel, object : RestCallbackAdapter<WeatherAirDto?>() {
            override fun onSuccess(model: WeatherAirDto?) {
                weatherNav.setData(model)
            }
        })
    }

    /**
     * 查询犬牌在线状态
     */
    private fun checkCardStatus() {
        // The tag status decides the first load: 0 fetches, 2 warns about low battery and then
        // fetches, 1 or 3 report offline without fetching. Other values or a null body do nothing,
        // and an error shows its message in llData.
        val petNoStatusModel = PetNoStatusModel()
        petNoStatusModel.cardNo = petCardParam.cardNo
        ApiServiceFactory.create(this).getPetCardStatus(petNoStatusModel, object : RestCallbackAdapter<PetStatusBean?>() {
            override fun onSuccess(model: PetStatusBean?) {
                val petStatusBean = model
                if (petStatusBean != null) {
                    when (petStatusBean.cardStatus) {
                        2 -> {
                            showHint("犬牌电量不足，请及时充电")
                            requestPetGps(true)
                        }
                        0 -> {
                            requestPetGps(true)
                        }
                        1, 3 -> {
                            showHint("犬牌处于离线状态")
                            llData.showAddress("犬牌处于离线状态")
                        }
                        else -> {
                        }
                    }
                }
            }

            override fun onError(code: String?, message: String?) {
                super.onError(code, message)
                llData.showAddress(message?:"")
            }
        })
    }

    private fun showHint(message: String) {
        // Builds a new dialog on every call; this local variable is separate from the
        // errorHintDialog field.
        var errorHintDialog = HintDialog(this)
        errorHintDialog.setMessage(message)
        errorHintDialog.setOnCancelListener { dialog ->
            errorHintDialog.dismiss()
        }
        errorHintDialog.show()
    }


    /**
     * 检查犬牌状态后开启实时定位
     */
    private fun checkRealtimeSwitch() {
        // Shows loading, re-checks the tag status, and enables real-time only for status 0 or 2;
        // onFinish dismisses the loading dialog whatever the outcome.
        loadingDialog?.show()
        val petNoStatusModel = PetNoStatusModel()
        petNoStatusModel.cardNo = petCardParam.cardNo
        ApiServiceFactory.create(this)
            .getPetCardStatus(petNoStatusModel, object : RestCallbackAdapter<PetStatusBean?>() {
                override fun onSuccess(model: PetStatusBean?) {
                    val petStatusBean = model
                    if (petStatusBean != null) {
                        when (petStatusBean.cardStatus) {
                            0 -> {
                                switchRealtime(1)
                            }
                            1, 3 -> {
                                showHint("犬牌未连接,无法开启实时定位")
                                llData.showAddress("犬牌未连接,无法开启实时定位")
                            }
                            2 -> {
                                switchRealtime(1)
                            }
                            else -> {
                            }
                        }
                    }
                }

                override fun onError(code: String?, message: String?) {
                    super.onError(code, message)
                }

                override fun onFinish() {
                    loadingDialog?.dismiss()
                }
            })
    }

    //实时定位的开关
    fun switchRealtime(status: Int) {
        // Sends operate 1 to turn real-time location on or 0 to turn it off. The UI, timer and
        // camera change only after success and only when pathList has at least one point.
        if (petRealTimeSwitchModel == null) {
            petRealTimeSwitchModel = PetRealTimeSwitchModel()
        }
        petRealTimeSwitchModel.petNo = petCardParam.petNo ?: ""
        petRealTimeSwitchModel.cardNo = petCardParam.cardNo ?: ""
        petRealTimeSwitchModel.operate = status
        ApiServiceFactory.create(this)
            .switchRealtimeLocation(petRealTimeSwitchModel, object : RestCallbackAdapter<String>() {
                override fun onSuccess(str: String) {
                    //启动定位
                    if (pathList != null && pathList.size > 0) {
                        if (petRealTimeSwitchModel.operate == 1) {
                            // On: starts the repeating fetch, follows the pet, and zooms to 17 on
                            // the last point.
                            startLocationTimer()
                            cameraFollowState = true
                            openGps = false
                            updateRealtimeUi(true)
                            //地图缩放比例
                            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(pathList[pathList.size - 1].latitude, pathList[pathList.size - 1].longitude), 17f))
                        } else {
                            // Off: stops the timer, resets pathCounter, restores the off UI, and
                            // zooms out to 13 on the last point.
                            timer.cancel()
                            openGps = true
                            pathCounter = 0
                            updateRealtimeUi(false)
                            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(pathList[pathList.size - 1].latitude, pathList[pathList.size - 1].longitude), 13f))
                        }
                    }
                }

                override fun onError(code: String?, message: String?) {
                    pathCounter = 0
                    // A failed switch shows the server message and leaves the real-time UI as it
                    // was.
                    Toast.makeText(this@PetGpsActivity, message, Toast.LENGTH_LONG).show()
                    cameraFollowState = true
                    if (!realtimeOpen) {
                        pathList.size
                    }
                }
            })
    }

    /**
     * 移动地图镜头
     */
    fun moveCameraToLast() {
        // Does nothing while pathList is empty, so cameraNum only advances once there is a point
        // to move to.
        if (pathList.size > 0) {
            if (cameraNum == 1) {
                cameraNum++
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(pathList[pathList.size - 1].latitude, pathList[pathList.size - 1].longitude), 17f))
            } else {
                aMap.moveCamera(CameraUpdateFactory.newLatLng(LatLng(pathList[pathList.size - 1].latitude, pathList[pathList.size - 1].longitude)))
            }
        }
    }

    /**
     * 搜索地址
     */
    fun searchAddress(latitude: Double, longitude: Double) {
        // Searches POIs within 200 m of the point; the listener is replaced on every call, so only
        // the latest search's closure coordinates are used.
        poiSearch.setBound(PoiSearch.SearchBound(LatLonPoint(latitude, longitude), 200, true))
        poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
            override fun onPoiSearched(poiResult: PoiResult?, p1: Int) {
                this@PetGpsActivity.poiResult = poiResult
                // A non-empty result shows the first POI's province, city, district and text; an
                // empty or null result falls back to reverse geocoding the same point within 200
                // m.
                if (poiResult != null && poiResult.pois.size > 0) {
                    llData.showAddress(
                        poiResult.pois[0].provinceName + poiResult.pois[0].cityName + poiResult.pois[0].adName + poiResult.pois[0].toString(),
                        locationType
                    )
                } else {
                    val latLonPoint = LatLonPoint(latitude, longitude)
                    val query = RegeocodeQuery(latLonPoint, 200f, GeocodeSearch.AMAP)
                    geocodeSearch!!.getFromLocationAsyn(query)
                }
            }

            override fun onPoiItemSearched(p0: PoiItem?, p1: Int) {
            }
        })
        poiSearch.searchPOIAsyn()
    }


    //逆编码是通过经纬度，获取详细的地址信息
    override fun onRegeocodeSearched(result: RegeocodeResult?, p1: Int) {
        // Shows the formatted address. When the first point of the newest response has type "3",
        // it is shown again, with a weak-signal note as the fallback if the address is null.
        // petGpsBeans is not empty here because this path starts in updatePosition after a
        // response was added.
        llData.showAddress(result?.regeocodeAddress?.formatAddress ?: "", locationType)
        if (petGpsBeans[petGpsBeans.size - 1].locationList[0].type == "3") {
            llData.showAddress(result?.regeocodeAddress?.formatAddress
                ?: " （信号较弱时基站定位位置偏移较大）", locationType)
        }
    }

    override fun onGeocodeSearched(regeocodeResult: GeocodeResult?, p1: Int) {
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The timer is cancelled after the back press so no further fetch is scheduled.
        timer.cancel()
    }

    /**
     * 水波纹扩散动画
     */
    fun animatePulse(pulseCircle: Circle, animatorSet: AnimatorSet) {
        // Grows the circle's radius from 0 to its starting radius while its fill alpha drops from
        // 160 to 0, repeating forever over 4500 ms with a linear interpolator; halfway through,
        // the radius is half and the alpha is 80.
        val scaleAnimatorX = ValueAnimator.ofFloat(0F, pulseCircle.radius.toFloat())
        scaleAnimatorX.addUpdateListener {
            pulseCircle.setRadius((it.animatedValue as Float).toDouble())
        }

        val alphaAnimator = ValueAnimator.ofInt(160, 0)
        alphaAnimator.addUpdateListener {
            val alpha = it.animatedValue as Int
            pulseCircle.setFillColor(Color.argb(alpha, 98, 198, 255))
        }
        scaleAnimatorX.repeatCount = ValueAnimator.INFINITE
        scaleAnimatorX.repeatMode = ValueAnimator.RESTART
        alphaAnimator.repeatCount = ValueAnimator.INFINITE
        alphaAnimator.repeatMode = ValueAnimator.RESTART

        animatorSet.play(scaleAnimatorX).with(alphaAnimator)
        animatorSet.duration = 4500
        animatorSet.interpolator = linearInterpolator
        animatorSet.start()
    }

    //添加3个扩散波
    private fun addPulseCircles() {
        // Radius in meters is (longitude / latitude) * 15; at longitude 120 and latitude 30 it is
        // 4 * 15 = 60. The circles start fully transparent, so they stay invisible until
        // animatePulse sets their fill.
        pathList[pathList.size - 1].apply {
            val newZoomSize = (longitude / latitude) * 15.0
            // Create pulse circle
            pulseCircle1 = aMap.addCircle(
                CircleOptions()
                    .center(this)
                    .fillColor(Color.argb(0, 98, 189, 255))
                    .radius(newZoomSize)
                    .strokeColor(Color.argb(0, 98, 189, 255))
                    .strokeWidth(0f)
            )

            pulseCircle2 = aMap.addCircle(
                CircleOptions()
                    .center(this)
                    .fillColor(Color.argb(0, 98, 198, 255))
                    .radius(newZoomSize)
                    .strokeColor(Color.argb(0, 98, 198, 255))
            )

            pulseCircle3 = aMap.addCircle(
                CircleOptions()
                    .center(this)
                    .fillColor(Color.argb(0, 98, 198, 255))
                    .radius(newZoomSize)
                    .strokeColor(Color.argb(0, 98, 198, 255))
                    .strokeWidth(0f)
            )

            // Add pulsing animation
            handler1.postDelayed(runnable1, 0)
            handler2.postDelayed(runnable2, 1200)
            handler3.postDelayed(runnable3, 2400)
            count0++
        }
    }


    /**
     * Confirming the real-time dialog counts the attempt in pathCounter, then starts the status
     * check that may switch real-time on.
     */
    override fun onYesClick() {
        pathCounter++
        checkRealtimeSwitch()
        hintTitleDialog.dismiss()
    }

    /**
     * Declining only closes the dialog; real-time stays off.
     */
    override fun onNoClick() {
        hintTitleDialog.dismiss()
    }

    /**
     * Stops the timer, the animations and any pending pulse starts before destroying the map view;
     * clearing mainHandler drops the delayed hide of tvTopHint.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
        pulseAnimator1.cancel()
        pulseAnimator2.cancel()
        pulseAnimator3.cancel()
        handler1.removeCallbacks(runnable1)
        handler2.removeCallbacks(runnable2)
        handler3.removeCallbacks(runnable3)
        mapView.onDestroy()
        mainHandler?.removeCallbacksAndMessages(null)
    }

    /**
     * Map view lifecycle calls must mirror the activity's.
     */
    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    /**
     * Request code 105 matches the settings launch made by the permission dialog's yes button.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            105 -> {
                // Returning from settings re-checks the permission. If permission.granted is still
                // false, the screen closes.
                rxPermissions.requestEach(Manifest.permission.ACCESS_COARSE_LOCATION).subscribe { permission ->
                    if (permission.granted) {
                        llToOpen.setVisibility(View.GONE)
                    } else {
                        finish()
                    }
                }
            }
        }
    }

    /**
     * 通过接口获取犬牌实时位置
     */
    fun requestPetGps(isFirstLoad: Boolean) {
        // Mode 1 is sent for the first load and mode 2 for refreshes and timer ticks. Responses
        // that arrive after the activity is finishing or destroyed are ignored.
        petGpsModel.petNo = petCardParam.petNo ?: ""
        petGpsModel.cardNo = petCardParam.cardNo ?: ""
        if (isFirstLoad) {
            petGpsModel.mode = 1
        } else {
            petGpsModel.mode = 2
        }
        ApiServiceFactory.create(this).fetchPetRealtimeGps(petGpsModel, object : RestCallbackAdapter<PetGpsBean>() {
            override fun onSuccess(petGpsBean: PetGpsBean) {
                if (this@PetGpsActivity.isDestroyed || this@PetGpsActivity.isFinishing) {
                    return
                }
                if (petGpsBean.locationList.size > 0) {
                    // updateLocation must run before the add below, because it compares against
                    // the last stored response as the previous one.
                    if (!isFirstLoad) {
                        updateLocation(petGpsBean)
                    }
                    petGpsBeans.add(petGpsBean)
                    if (isFirstLoad) {
                        val locationListSize = petGpsBean.locationList.size
                        if (locationListSize > 0) {
                            for (i in 0 until locationListSize) {
                                // Points flagged "0" are GPS coordinates and go through the
                                // converter; other points are already map coordinates and are
                                // stored as they are. Latitude and longitude are asserted
                                // non-null.
                                if ("0" == petGpsBean.locationList[i].isAmapFlag) {
                                    converter.coord(LatLng(petGpsBean.locationList[i].latitude!!, petGpsBean.locationList[i].longitude!!))
                                    pathList.add(converter.convert())
                                } else {
                                    pathList.add(LatLng(petGpsBean.locationList[i].latitude!!, petGpsBean.locationList[i].longitude!!))
                                }
                            }
                        }
                        // On the first load, a server realtimeStatus of 1 restarts the timer, for
                        // example when the screen reopens while real-time is still on.
                        if (petGpsBean.realtimeStatus == 1) {
                            startLocationTimer()
                        }
                    } else {
                        val locationListSize = petGpsBean.locationList.size
                        if (locationListSize > 0) {
                            for (i in 0 until locationListSize) {
                                if (petGpsBean.locationList[i].isAmapFlag.equals("0")) {
                                    converter.coord(LatLng(petGpsBean.locationList[i].latitude!!, petGpsBean.locationList[i].longitude!!))
                                    pathList.add(converter.convert())
                                } else {
                                    pathList.add(LatLng(petGpsBean.locationList[i].latitude!!, petGpsBean.locationList[i].longitude!!))
                                }
                            }
                        }
                    }

                    // updatePosition, the camera and the real-time UI all read the points appended
                    // above, so they run after the append.
                    updatePosition(petGpsBean)
                    moveCameraToLast()
                    realtimeOpen = petGpsBean.realtimeStatus != 0
                    updateRealtimeUi(realtimeOpen)
                } else {
                    //没有定位信息
                    if (showErrorHint) {
                        errorHintDialog.setMessage("暂时未获取到宠物定位信息")
                        errorHintDialog.show()
                        showErrorHint = false
                    }
                    llData.showAddress("暂时未获取到宠物定位信息")
                    updatePower(petGpsBean.electricQuantity)
                    updateSign(petGpsBean.signalPower) //信号
                    // Same battery warning rules as in updatePosition, applied when a response has
                    // no points.
                    if (electricityWarnCount < 2) {
                        if (electricityWarnCount == 0 && petGpsBean.electricQuantity in 10..20) {
                            electricityDialog.setMessage("犬牌电量不足20%")
                            electricityWarnCount = electricityWarnCount + 1
                            electricityDialog.show()
                        } else if (petGpsBean.electricQuantity < 10) {
                            electricityDialog.setMessage("犬牌电量不足10%")
                            electricityDialog.show()
                            electricityWarnCount = electricityWarnCount + 2
                        }
                    }
                    realtimeOpen = petGpsBean.realtimeStatus != 0
                    updateRealtimeUi(realtimeOpen)
                }
            }

            override fun onError(code: String?, message: String?) {
                if (this@PetGpsActivity.isDestroyed || this@PetGpsActivity.isFinishing) {
                    return
                }
                // Error code "10401" means no location: a non-empty message is shown once in the
                // dialog and always in llData. Other errors show a toast and clear the address.
                if (code.equals("10401")) {
                    //没有定位信息
                    if (showErrorHint && (message?.length ?: 0) > 0) {
                        errorHintDialog.setMessage(message ?: "")
                        errorHintDialog.show()
                        showErrorHint = false
                    }
                    llData.showAddress(message ?: "")
                } else {
                    ToastUtils.showToast(message ?: "")
                    llData.showAddress("")
                }
            }
        })
    }

    /**
     * 提示定位是否有更新
     */
    private fun updateLocation(petGpsBean: PetGpsBean) {
        // Compares the first point of the previous response with the first point of the new one. A
        // missing previous point, or any change in latitude, longitude or timestamp, shows the
        // success hint; otherwise the no-update hint is shown. Either hint hides after 3000 ms.
        var beforLocation: PetGpsBean.LocationListBean? = null
        val petGpsBean3: PetGpsBean? = if (petGpsBeans.size > 0) petGpsBeans[petGpsBeans.size - 1] else null
        if (petGpsBean3 != null && petGpsBean3.locationList != null && petGpsBean3.locationList.size > 0) {
            beforLocation = petGpsBean3.locationList[0]
        }
        val afterLocation = petGpsBean.locationList[0]
        if ((beforLocation == null && afterLocation != null)
            || (beforLocation != null
                    && afterLocation != null
                    && (beforLocation.latitude != afterLocation.latitude
                    || beforLocation.longitude != afterLocation.longitude
                    || beforLocation.timestamp != afterLocation.timestamp))
        ) {
            tvTopHint.text = "更新定位成功"
            tvTopHint.setVisibility(View.VISIBLE)
            tvTopHint.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ydm_base_icon_green_ok, 0, 0, 0)
        } else {
            tvTopHint.text = "未获取到更新定位"
            tvTopHint.setVisibility(View.VISIBLE)
            tvTopHint.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ydm_base_icon_gray_warn, 0, 0, 0)
        }
        mainHandler?.postDelayed({ tvTopHint.setVisibility(View.GONE) }, 3000)
    }

    /**
     * Each tick fetches in mode 2; with a frequency of 30 the period is 30000 ms.
     */
    fun startLocationTimer() {
        timer.startTimer(locateFrequency * 1000, object : ActivityStack.TimerCallback {
            override fun onTick(l: Long) {
                Logger.d("时间间隔 : $l")
                requestPetGps(false)
            }
        })
    }

    /**
     * 更新电量、状态、位置信息
     */
    fun updatePosition(petGpsBean: PetGpsBean) {
        // Updates icons, location type, time and marker from the last point of the response, then
        // warns about battery and searches the address unless the fix is unchanged.
        mapExplainLayout.setPetName(petCardParam?.nickname ?: "")
        updatePower(petGpsBean.electricQuantity)
        updateSign(petGpsBean.signalPower)
        locationType = petGpsBean.locationList[petGpsBean.locationList.size - 1].type

        // date and time are joined with a space before parsing; the result is the value passed to
        // navigation.
        times =
            DateUtils.parseDateTime(petGpsBean.locationList[petGpsBean.locationList.size - 1].date + " " + petGpsBean.locationList[petGpsBean.locationList.size - 1].time)

        val time = petGpsBean.locationList[petGpsBean.locationList.size - 1].time
        updateMarker(time!!)
        // The 20% warning fires once, at 10 to 20 with the count at 0, and sets the count to 1;
        // below 10 it adds 2, so the 10% warning shows at most once. Readings of 15, 15, 5 show
        // the 20% dialog, nothing, then the 10% dialog, after which the count is 3.
        if (electricityWarnCount < 2) {
            if (electricityWarnCount == 0 && petGpsBean.electricQuantity in 10..20) {
                electricityDialog.setMessage("犬牌电量不足20%")
                ++electricityWarnCount
                electricityDialog.show()
            } else if (petGpsBean.electricQuantity < 10) {
                electricityDialog.setMessage("犬牌电量不足10%")
                electricityDialog.show()
                electricityWarnCount += 2
            }
        }
        // With at least two responses, an unchanged first-point time counts as a repeat:
        // pathCounter grows and the address search is skipped.
        if (pathList.size > 1 && petGpsBeans.size > 1) {
            val time1 = petGpsBeans[petGpsBeans.size - 2].locationList[0].time
            val time2 = petGpsBeans[petGpsBeans.size - 1].locationList[0].time
            if (time1 == time2) {
                incrementPathCounter()
                return
            }
            pathCounter = 0
        }
        searchAddress(pathList[pathList.size - 1].latitude, pathList[pathList.size - 1].longitude)
    }

    /**
     * The off state shows the open label, hides the pulse circles and shows the manual locate
     * button; the on state hides that button, shows the close label the toggle checks, and shows
     * the circles.
     */
    private fun updateRealtimeUi(realtimeState: Boolean) {
        if (!realtimeState) {
            llRealTimeGps.setVisibility(View.VISIBLE)
            tvOpenReal.text = "开启实时定位"
            pulseCircle1?.setVisible(false)
            pulseCircle2?.setVisible(false)
            pulseCircle3?.setVisible(false)
            llLocation.setVisibility(View.VISIBLE)
        } else {
            llLocation.setVisibility(View.GONE)
            tvOpenReal.text = "关闭实时定位"
            pulseCircle1?.setVisible(true)
            pulseCircle2?.setVisible(true)
            pulseCircle3?.setVisible(true)
        }
    }

    /**
     * Maps battery percent to five icons: over 80, 61 to 80, 41 to 60, 21 to 40, and 0 to 20. A
     * reading of 55 picks icon_power_60, and a negative value leaves the icon unchanged.
     */
    private fun updatePower(powerVal: Int) {
        if (powerVal > 80) {
            ivPower.setImageResource(R.mipmap.icon_power_100)
        } else if (powerVal > 60) {
            ivPower.setImageResource(R.mipmap.icon_power_80)
        } else if (powerVal > 40) {
            ivPower.setImageResource(R.mipmap.icon_power_60)
        } else if (powerVal > 20) {
            ivPower.setImageResource(R.mipmap.icon_power_40)
        } else if (powerVal >= 0) {
            ivPower.setImageResource(R.mipmap.icon_power_20)
        }
    }

    /**
     * The signal value is turned into an icon by SignIconUtils.
     */
    private fun updateSign(signVal: Int) {
        ivSign.setImageResource(SignIconUtils.getSignIcon(signVal))
    }

    /**
     * Called by updatePosition when two consecutive responses share the same first point time.
     */
    fun incrementPathCounter() {
        pathCounter++
    }

    companion object
}
