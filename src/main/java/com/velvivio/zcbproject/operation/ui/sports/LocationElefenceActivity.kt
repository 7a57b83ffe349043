/*
 * Shows a pet's enabled safety fences as circles on an AMap map, together with the pet's latest
 * GPS fix and its reverse-geocoded address. onCreate builds the permission dialog, the geocoder
 * and the map, then loadData fetches the fences and the pet's head image and name, and
 * renderFences draws the fences and places the camera. While the activity is resumed, a timer
 * polls the pet location every 30 seconds, and updateLocation moves the camera and shows the fence
 * that contains the pet. fenceList and circleList are parallel lists shared by renderFences and
 * selectFenceAt. A FenceOptSuccess event clears the map and reloads everything.
 */
package com.velvivio.zcbproject.operation.ui.sports

import android.Manifest
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapOptions
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.CoordinateConverter
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.tbruyelle.rxpermissions2.RxPermissions
import com.ypx.imagepicker.utils.PPermissionUtils
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.bean.SelectPetBean
import com.velvivio.lbpet.base.dto.InformationDto
import com.velvivio.lbpet.base.dto.PetSafeFenceDto
import com.velvivio.lbpet.base.event.FenceOptSuccess
import com.velvivio.lbpet.base.model.InformationModel
import com.velvivio.lbpet.base.model.PetGpsModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.rest.entity.BaseReq
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.utils.LocationHelper
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.widgets.HintDialog
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.bean.PetGpsBean
import com.velvivio.zcbproject.operation.widget.gps.MapAddressInfoLayout
import com.velvivio.zcbproject.operation.widget.gps.MapExplainLayout
import com.velvivio.zcbproject.operation.widget.marker.PetTimeMarker
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import com.velvivio.zcj_common_libs.utils.DensityUtils
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import cn.zalritra.restlib.RestCallback
import io.reactivex.functions.Consumer
import java.util.Timer
import java.util.TimerTask
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * 我的电子围栏
 */
@Route(path = "/operation//app/pet/myPetLocationEleFence")
class LocationElefenceActivity : CommBaseActivity() {
    @JvmField
    var petNo: String? = ""

    @JvmField
    var cardNo: String? = ""

    /**
     * In guardian mode the explain layout is hidden, and the head image comes from the pet list
     * instead of the pet info call.
     */
    @JvmField
    var isGuardian: Boolean = false

    private var aMap: AMap? = null
    private var mapView: MapView? = null
    private var permissionDialog: HintDialog? = null
    private var geocodeSearch: GeocodeSearch? = null
    private val coordinateConverter = CoordinateConverter(this)
    /**
     * Holds the enabled fences from the last listSafeFences reply, in server order.
     */
    private val fenceList = mutableListOf<PetSafeFenceDto>()

    /**
     * Must stay index-aligned with fenceList, because selectFenceAt replaces circles by the
     * fence's index.
     */
    private val circleList = mutableListOf<Circle>()
    /**
     * renderFences recreates this, so the bounds cover only the current fences.
     */
    private var boundsBuilder = LatLngBounds.builder()

    private var isFirst = true

    /**
     * Set from the pet info or pet list reply and passed to the presenter's loadHeadImage, as an
     * empty string while still null.
     */
    private var headId: String? = null
    private var nickname: String? = null

    fun getBoundsBuilder() = boundsBuilder

    fun setHeadId(headId: String?) {
        this.headId = headId
    }

    fun getHeadId() = this.headId

    fun setNickname(nickname: String?) {
        this.nickname = nickname
    }

    fun getPresenter() = lazyPresenter

    override fun initData() {
        loadData()
    }

    override fun getLayoutId(): Int {
        return R.layout.operation_activity_location_ele_fence_layout
    }

    private var refreshTimer: Timer? = null

    /**
     * Any running timer is cancelled first, so repeated onResume calls never leave two timers
     * polling. The task starts at once, repeats every 30000 ms and runs on the Timer's own thread.
     */
    private fun startRefreshTimer() {
        stopRefreshTimer()
        refreshTimer = Timer()
        refreshTimer?.schedule(object : TimerTask() {
            override fun run() {
                loadPetLocation()
            }
        }, 0, (30 * 1000).toLong())
    }

    private fun stopRefreshTimer() {
        refreshTimer?.cancel()
        refreshTimer = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs first so that petNo, cardNo and isGuardian hold the intent values before
        // any later step reads them.
        ARouter.getInstance().inject(this)
        // Registered here and unregistered in onDestroy, so onDataSynEvent receives
        // FenceOptSuccess for the activity's whole life.
        EventBus.getDefault().register(this)
        super.onCreate(savedInstanceState)
        //权限申请
        initPermissionDialog()
        requestLocationPermission()
        //初始化定位
        LocationHelper.getInstance().init(this, null)
        // initGeocoder also calls initMap, which creates mapView. It must run before
        // mapView?.onCreate and the aMap lookup; otherwise both are null and every aMap?. call
        // below does nothing.
        initGeocoder()
        mapView?.onCreate(savedInstanceState)
        aMap = mapView?.map
        aMap?.uiSettings?.setZoomControlsEnabled(false);

        LocationHelper.loadMapStyle(this, aMap);
        // Clicking a fence marker selects that fence by its coordinates and shows its name and
        // radius; returning true marks the click as handled.
        aMap?.setOnMarkerClickListener {
            val obj = it?.`object`
            if (obj is PetSafeFenceDto) {
                selectFenceAt(obj.pointLat, obj.pointLon)
                showFenceInfo(obj)
            }
            val zoom = aMap?.cameraPosition?.zoom
            Log.d("alex", "zoom:$zoom")
            true
        }
        // The presenter needs aMap, so it is initialised only after aMap is set. loadHeadImage
        // runs again with the real headId once the pet info or pet list reply arrives.
        getPresenter().init(this, aMap)
        getPresenter().loadHeadImage(headId ?: "")
    }

    private fun showFenceInfo(obj: PetSafeFenceDto) {
        findViewById<TextView>(R.id.tvName).text = obj.name
        // The radius is shown with a metre suffix, for example 200 gives "200米".
        findViewById<TextView>(R.id.tvRadiu).text = "${obj.radius}米"
    }

    /**
     * Called after the pet's nickname arrives. Both the text and the icon open the fence list
     * screen for this pet and card, passing empty strings for null numbers.
     */
    private fun bindExplainLayout() {
        findViewById<MapExplainLayout>(R.id.mapExplainLayout)?.setPetName(nickname ?: "")
        findViewById<MapExplainLayout>(R.id.mapExplainLayout).setExplainText("管理")
        findViewById<MapExplainLayout>(R.id.mapExplainLayout).setExplainImageView(R.mipmap.ydm_base_icon_manage)

        findViewById<MapExplainLayout>(R.id.mapExplainLayout).tvOperatorExplain?.also {
            ViewClickUtils.singleClick(it) {
                OperationRouter.openEleFenceCurdList(this, petNo ?: "", cardNo ?: "")
            }
        }

        findViewById<MapExplainLayout>(R.id.mapExplainLayout).ivExplain?.also {
            ViewClickUtils.singleClick(it) {
                OperationRouter.openEleFenceCurdList(this, petNo ?: "", cardNo ?: "")
            }
        }
    }

    override fun initView() {
        // Guardians do not see the explain layout that bindExplainLayout wires to the fence list
        // screen.
        if (isGuardian) {
            findViewById<MapExplainLayout>(R.id.mapExplainLayout).setExplainVisible(false)
        }

        findViewById<FrameLayout>(R.id.cvBack)?.also {
            ViewClickUtils.click(it) {
                finish()
            }
        }

        // Pushes the top bar below the status bar, with 5 dp of extra spacing.
        findViewById<FrameLayout>(R.id.flTopContainer).setPadding(
            0,
            statusBarHeight + DensityUtils.dp2px(this, 5f).toInt(),
            0,
            0
        )
    }

    private fun initGeocoder() {
        geocodeSearch = GeocodeSearch(this)
        // Reverse geocoding results arrive here. Only rCode 1000 with a non-null result switches
        // to the data panel and shows the formatted address; other codes leave the panels
        // unchanged.
        geocodeSearch?.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
                if (rCode == 1000) {
                    if (result != null) {
                        showLocationData()
                        findViewById<MapAddressInfoLayout>(R.id.llData).setAddressInfo(result.regeocodeAddress.formatAddress)
                    }
                }
            }

            override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {}
        })
        coordinateConverter.from(CoordinateConverter.CoordType.GPS)
        initMap()
    }

    fun requestLocationPermission() {
        // A denied result shows the dialog, whose buttons either open system settings with request
        // code 105 or close the activity.
        RxPermissions(this)
            .requestEach(Manifest.permission.ACCESS_COARSE_LOCATION)
            .subscribe(Consumer {
                if (!it.granted) {
                    permissionDialog?.show()
                }
            })
    }

    private fun initPermissionDialog() {
        permissionDialog = HintDialog(this)
        // Neither back nor an outside touch dismisses the dialog, so the user must choose between
        // settings and leaving.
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

    /**
     * The map starts at the device position reported by LocationHelper, at zoom 13 with tilt
     * disabled; renderFences and updateLocation move the camera later.
     */
    private fun initMap() {
        val center = LatLng(
            LocationHelper.getInstance().getLatitude(), LocationHelper.getInstance().getLongitude()
        )
        val options = AMapOptions()
        options.camera(CameraPosition(center, 13f, 0f, 0f))
        options.tiltGesturesEnabled(false)
        mapView = MapView(this, options)
        // Index 0 places the map beneath the other children of mapFrame.
        findViewById<FrameLayout>(R.id.mapFrame).addView(mapView, 0)
    }

    /**
     * Fetches the fences and the pet identity in two independent calls, whose replies can arrive
     * in either order.
     */
    override fun loadData() {
        ApiServiceFactory.create(this)
            .listSafeFences(petNo, cardNo, object :
                RestCallback<List<PetSafeFenceDto>?>() {
                override fun onSuccess(data: List<PetSafeFenceDto>?) {
                    fenceList.clear()
                    data?.forEach {
                        // Disabled fences are dropped, so they get no circle or marker and are
                        // never matched in updateLocation.
                        if (it.isEnabled == 1) {
                            fenceList.add(it)
                        }
                    }
                    //默认选中第一个
                    if (fenceList.size > 0) {
                        fenceList.get(0).setIsSelect(true)
                        findViewById<CardView>(R.id.cvFenceInfo).setVisibility(View.VISIBLE)
                    } else {
                        findViewById<CardView>(R.id.cvFenceInfo).setVisibility(View.GONE)
                    }
                    // renderFences appends circles, so on a reload circleList must already be
                    // empty, as onDataSynEvent ensures.
                    renderFences()
                }

                override fun onError(code: String, errorMsg: String) {
                    super.onError(code, errorMsg)
                }
            })

        //获取宠物图片
        val req = InformationModel()

        // A guardian looks the pet up by petNo in the account's pet list; otherwise the pet info
        // call is queried directly.
        if (isGuardian) {
            ApiServiceFactory.create(this)
                .getPetList(BaseReq(), object : RestCallback<List<SelectPetBean>?>() {
                    override fun onSuccess(data: List<SelectPetBean>?) {
                        if (data != null && data.size > 0) {
                            // Stops at the first entry whose petNo equals this one; with no match,
                            // headId and nickname stay unset and the explain layout stays unbound.
                            for (i in 0 until data.size) {
                                if (data.get(i).petNo.equals(petNo)) {
                                    setHeadId(data.get(i).headId)
                                    setNickname(data.get(i).nickname)
                                    bindExplainLayout()
                                    getPresenter().loadHeadImage(headId ?: "")
                                    break
                                }
                            }
                        }
                    }

                    override fun onError(errorCode: String?, msg: String?) {
                        super.onError(errorCode, msg)
                    }
                })

        } else {
            req.petNo = petNo
            ApiServiceFactory.create(this)
                .getPetInfo(req, object : RestCallback<InformationDto?>() {
                    override fun onSuccess(data: InformationDto?) {
                        if (data != null) {
                            setHeadId(data.headId)
                            setNickname(data.nickname)
                            bindExplainLayout()
                            getPresenter().loadHeadImage(headId ?: "")
                        }
                    }
                })
        }
    }

    /**
     * Walks fenceList once. Any fence currently selected is deselected and its circle redrawn in
     * the normal style; any fence whose coordinates equal lat and lon exactly is then selected and
     * redrawn in the selected style. The same fence can pass through both steps, ending selected
     * with its circle replaced twice. All fences sharing the target coordinates become selected.
     */
    private fun selectFenceAt(lat: Double, lon: Double) {
        fenceList.forEachIndexed { index, petSafeFenceDto ->
            if (petSafeFenceDto.isSelect) {
                fenceList.get(index).setIsSelect(false)
                circleList.get(index).remove()
                val position = LatLng(petSafeFenceDto.pointLat, petSafeFenceDto.pointLon)
                // The old circle is removed before the new one is added, so each fence keeps one
                // circle on the map; setting it at the same index keeps circleList aligned with
                // fenceList.
                val circle = aMap?.addCircle(buildFenceCircleOptions(position, petSafeFenceDto))!!
                circleList.set(index, circle)
            }
            if (petSafeFenceDto.pointLat == lat && petSafeFenceDto.pointLon == lon) {
                fenceList.get(index).setIsSelect(true)
                circleList.get(index).remove()
                val position = LatLng(petSafeFenceDto.pointLat, petSafeFenceDto.pointLon)
                val circle =
                    aMap?.addCircle(buildSelectedCircleOptions(position, petSafeFenceDto))!!
                circleList.set(index, circle)
            }
        }
    }

    private fun buildFenceCircleOptions(
        position: LatLng,
        petSafeFenceDto: PetSafeFenceDto
    ): CircleOptions {
        return CircleOptions().center(position)
            .radius(petSafeFenceDto.radius.toDouble())
            .strokeColor(resources.getColor(R.color.my_color_FD5268))
            .fillColor(resources.getColor(R.color.my_color_33FD5268))
            .strokeWidth(DensityUtils.dp2px(this, 2.5f))
            .setStrokeDottedLineType(0)  //设置线为虚线
    }

    /**
     * Same as buildFenceCircleOptions, but with a different fill colour resource and no dotted
     * stroke type.
     */
    private fun buildSelectedCircleOptions(
        position: LatLng,
        petSafeFenceDto: PetSafeFenceDto
    ): CircleOptions {
        return CircleOptions().center(position)
            .radius(petSafeFenceDto.radius.toDouble())
            .strokeColor(resources.getColor(R.color.my_color_FD5268))
            .fillColor(resources.getColor(R.color.my_color_66FD5268))
            .strokeWidth(
                DensityUtils.dp2px(
                    this,
                    2.5f
                )
            )
    }

    /**
     * Draws one circle and one centred flat marker per fence, then places the camera. If there are
     * two or more fences and the largest distance between their centres exceeds 500 m, the view
     * fits all centres with 100 px padding; otherwise it centres on the device position at zoom
     * 16.
     */
    private fun renderFences() {
        var selectFenceDto = PetSafeFenceDto()
        boundsBuilder = LatLngBounds.builder()
        val center = LatLng(
            LocationHelper.getInstance().getLatitude(),
            LocationHelper.getInstance().getLongitude()
        )
        for (petSafeFenceDto in fenceList) {
            // After the loop this holds the selected fence. With none selected it stays a fresh
            // PetSafeFenceDto.
            if (petSafeFenceDto.isSelect) {
                selectFenceDto = petSafeFenceDto
            }
            val position = LatLng(petSafeFenceDto.pointLat, petSafeFenceDto.pointLon)
            if (petSafeFenceDto.isSelect) {
                val circle = aMap?.addCircle(buildSelectedCircleOptions(position, petSafeFenceDto))!!
                circleList.add(circle)
            } else {
                val circle = aMap?.addCircle(buildFenceCircleOptions(position, petSafeFenceDto))!!
                circleList.add(circle)
            }


            val oo = MarkerOptions()
            oo.position(position)
            oo.draggable(false)
            val resource =
                BitmapFactory.decodeResource(resources, R.mipmap.ydm_tran_marker)
            oo.icon(BitmapDescriptorFactory.fromBitmap(resource))
            oo.anchor(0.5f, 0.5f)
            oo.isFlat = true

            val marker = aMap?.addMarker(oo)
            // The marker click listener reads this object back to learn which fence was tapped.
            marker?.`object` = petSafeFenceDto

            boundsBuilder.include(position)
        }

        if (fenceList.size > 1) {
            var maxDistance = 0.0f
            // i runs over all fences and j starts at 1, so every pair is measured at least once.
            // Example: AB 300 m, AC 800 m and BC 600 m give maxDistance 800, which selects the
            // bounds view.
            for (i in fenceList.indices) {
                for (j in 1 until fenceList.size) {
                    val result = AMapUtils.calculateLineDistance(
                        LatLng(
                            fenceList[i].pointLat,
                            fenceList[i].pointLon
                        ), LatLng(fenceList[j].pointLat, fenceList[j].pointLon)
                    )
                    if (maxDistance < result) {
                        maxDistance = result
                    }
                }
            }

            // Only the centres go into the bounds, so circle edges can fall outside the fitted
            // view.
            if (maxDistance > 500) {
                aMap?.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 100))
            } else {
                // When the fences are close together, the camera centres on the device position
                // rather than on the fences.
                aMap?.moveCamera(
                    CameraUpdateFactory.newCameraPosition(
                        CameraPosition(
                            center, 16f, 0f, 0f
                        )
                    )
                )
            }
        } else {
            aMap?.moveCamera(
                CameraUpdateFactory.newCameraPosition(
                    CameraPosition(
                        center, 16f, 0f, 0f
                    )
                )
            )
        }

        // The selected fence becomes the one shown and selected.
        showFenceInfo(selectFenceDto)
        selectFenceAt(selectFenceDto.pointLat, selectFenceDto.pointLon)
    }

    /**
     * Applies one pet fix. It passes the position and time to the presenter, updates the time
     * label and recentres the camera without changing zoom. It then shows the fence that contains
     * the pet and starts reverse geocoding, whose result arrives in the listener set up in
     * initGeocoder.
     */
    private fun updateLocation(lat: Double, lon: Double, timestamp: Long) {
        val center = LatLng(
            lat,
            lon
        )
        getPresenter().setPosition(center)
        getPresenter().setTime(timestamp)
        findViewById<MapAddressInfoLayout>(R.id.llData).setTime(
            timestamp
        )
        aMap?.moveCamera(CameraUpdateFactory.changeLatLng(center))
        fenceList.forEach {
            val result = AMapUtils.calculateLineDistance(
                center, LatLng(
                    it.pointLat,
                    it.pointLon
                )
            )
            // Compares the distance in metres with the fence radius; for example, 150 m from a 200
            // m fence counts as inside. When several fences contain the pet the last one in
            // fenceList wins, and when none do the panel keeps its previous fence.
            if (result <= it.radius) {
                showFenceInfo(it)
            }
        }

        //逆地址解析
        val latLonPoint = LatLonPoint(lat, lon)
        // Searches within 200 m of the point, using AMap coordinates.
        val query = RegeocodeQuery(latLonPoint, 200f, GeocodeSearch.AMAP)
        geocodeSearch?.getFromLocationAsyn(query)
    }

    /**
     * Called by the refresh timer and after a fence change. mode is fixed at 0, and null numbers
     * are sent as empty strings.
     */
    private fun loadPetLocation() {
        val req = PetGpsModel()
        req.petNo = petNo ?: ""
        req.mode = 0
        req.cardNo = cardNo ?: ""
        ApiServiceFactory.create(this).fetchPetRealtimeGps(req, object : RestCallback<PetGpsBean?>() {
            override fun onSuccess(data: PetGpsBean?) {
                if (data != null) {
                    if (data.locationList.size > 0) {
                        // Only the first entry of locationList is used, and a null latitude or
                        // longitude becomes 0.0.
                        updateLocation(
                            data.locationList.get(0).latitude ?: 0.0, data.locationList.get(0).longitude?:0.0,
                            data.locationList.get(0).timestamp
                        )
                    } else {
                        showLocationError("暂时未获取到宠物定位信息")
                    }
                }
            }

            override fun onError(errorCode: String?, msg: String?) {
                // Error 10401 shows the server message and stops polling until the next onResume
                // restarts the timer; any other error only shows a toast.
                if (errorCode == "10401") {
                    showLocationError(msg)
                    stopRefreshTimer()
                } else {
                    ToastUtils.showToast(msg)
                }
            }
        })
    }

    private fun showLocationError(msg: String?) {
        findViewById<LinearLayout>(R.id.llNoData).visibility = View.VISIBLE
        // INVISIBLE keeps the data panel's space while the error shows, whereas showLocationData
        // hides the error panel with GONE.
        findViewById<MapAddressInfoLayout>(R.id.llData).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.tvError).text = if (msg == null) "" else msg
    }

    private fun showLocationData() {
        findViewById<LinearLayout>(R.id.llNoData).visibility = View.GONE
        findViewById<MapAddressInfoLayout>(R.id.llData).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvError).text = ""
    }

    /**
     * Polling runs only between onResume and onPause, and the map view follows the same lifecycle
     * calls.
     */
    override fun onResume() {
        super.onResume()
        startRefreshTimer()
        mapView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        stopRefreshTimer()
        mapView?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView?.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * PetTimeMarker is created on the first getPresenter call, which onCreate makes after aMap
     * exists.
     */
    private val lazyPresenter by lazy {
        PetTimeMarker()
    }

    /**
     * Runs on the main thread. aMap.clear removes every circle and marker, so circleList is
     * emptied to stay aligned with fenceList. The presenter is then re-initialised on the cleared
     * map before the fences and location are reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onDataSynEvent(event: FenceOptSuccess) {
        aMap?.clear()
        circleList.clear()
        getPresenter().init(this, aMap)
        loadData()
        loadPetLocation()
    }
}
