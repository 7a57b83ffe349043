/*
 * Shows a route from the user's current position to a destination passed in through ARouter, with
 * a head marker at the destination, and can hand that destination to an installed map app for
 * navigation. onCreate injects the routed fields. setupMap then takes the start point from
 * LocationHelper, frames both points, places the marker and the location dot, and starts driving,
 * riding and walking searches together. Each search answer arrives on a RouteSearch listener
 * method, which fills that mode's point list and time text. travelMode (1 driving, 2 riding, 3
 * walking) is the state that updateTravelModeViews writes and the callbacks read, and polyline
 * holds the one line on screen.
 */
package com.velvivio.zcbproject.operation.ui.sports

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapOptions
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DistanceSearch
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.utils.LocationHelper
import com.velvivio.lbpet.base.utils.MapNavigator
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.setOnClick
import com.velvivio.zcj_common_libs.utils.DateUtils
import com.velvivio.zcj_common_libs.utils.Logger
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.velvivio.zcj_common_libs.widgets.dialog.SingleChoiceDialog
import kotlin.math.floor
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * 宠物跟踪导航
 * ARouter 携带参数：
 * {@link PetTrackNavigationActivity.trackTime} 轨迹本身的时间
 * {@link PetTrackNavigationActivity.petHeadUrl} 当前选择的宠物头像
 * {@link PetTrackNavigationActivity.latitude} 终点纬度
 * {@link PetTrackNavigationActivity.longitude} 终点经度
 * {@link PetTrackNavigationActivity.addressDetail } 终点详细地址
 */
@Route(path = "/operation/pet_track_navigation")
class PetTrackNavigationActivity : CommBaseActivity(), RouteSearch.OnRouteSearchListener {
    /**
     * Created on the first tap of the navigation button and then reused. Its items are set again
     * from installedMaps on every show.
     */
    private var mapChooserDialog: SingleChoiceDialog<String>? = null


    @JvmField
    @Autowired(name = "time")
    var trackTime: String = ""

    @JvmField
    @Autowired(name = "petHeadUrl")
    var petHeadUrl: String = ""

    /**
     * Destination latitude. It stays 0.0 when the caller passes no value, and setupMap copies it
     * with longitude into endLatLng.
     */
    @JvmField
    @Autowired(name = "latitude")
    var latitude = 0.0

    @JvmField
    @Autowired(name = "longitude")
    var longitude = 0.0

    /**
     * Routed under the key "address_Detail". It is shown as the end address and passed to
     * MapNavigator as the destination text.
     */
    @JvmField
    @Autowired(name = "address_Detail")
    var addressDetail: String = ""

    /**
     * Route callbacks compare against this to decide whether to draw, and the panel click handlers
     * compare against it to skip reselecting the current mode.
     */
    var travelMode = 1
    /**
     * Package identifiers from MapNavigator, in the same order as the chooser items, so a selected
     * position indexes straight back into this list.
     */
    val installedMaps = ArrayList<String>()

    // 显示相关
    var aMap: AMap? = null
    /**
     * Assigned by PetHeadMarkerTarget once the head image loads or fails: startMarker when the
     * time is empty, endMarker otherwise.
     */
    var startMarker: MarkerOptions? = null
    var endMarker: MarkerOptions? = null
    /**
     * Stays (0,0) until setupMap replaces it. zoomToFitRoute and searchRoutes read these points,
     * so they must run after that assignment.
     */
    private var startLatLng = LatLng(0.0, 0.0)
    private var endLatLng = LatLng(0.0, 0.0)

    /**
     * The only route line on the map. drawPolyline removes it before adding the next, so switching
     * modes never stacks lines.
     */
    private var polyline: Polyline? = null
    /**
     * Point lists for each mode, filled by the matching search callback and redrawn by
     * updateTravelModeViews when that mode is picked.
     */
    private var drivePoints = mutableListOf<LatLng>()
    private var ridePoints = mutableListOf<LatLng>()
    private var walkPoints = mutableListOf<LatLng>()

    private var destinationName: String = "mDestinationName"
    private val routeBuilder = java.lang.StringBuilder()

    override fun getLayoutId(): Int {
        return R.layout.operation_activity_pet_track_navigation_layout
    }

    override fun initData() {

    }

    /**
     * Wires the back button and the three mode panels. A panel tap redraws only when it changes
     * travelMode, and the navigation button warns when no map app was found, otherwise it opens
     * the chooser.
     */
    override fun initView() {
        findViewById<ImageView>(R.id.ivBack).setOnClick {
            finish()
        }
        findViewById<RelativeLayout>(R.id.llCar).setOnClick {
            //汽车
            if (travelMode != 1) {
                updateTravelModeViews(1)
            }
        }
        findViewById<RelativeLayout>(R.id.llCycling).setOnClick {
            //骑行
            if (travelMode != 2) {
                updateTravelModeViews(2)
            }
        }
        findViewById<RelativeLayout>(R.id.llFooter).setOnClick {
            //步行
            if (travelMode != 3) {
                updateTravelModeViews(3)
            }
        }
        findViewById<TextView>(R.id.tvNavigation).setOnClick {
            if (installedMaps.isEmpty()) {
                ToastUtils.showToast("请安装地图导航应用")
            } else {
               showMapChooser()
            }
        }
    }

    /**
     * 显示地图选择弹窗
     */
    private fun showMapChooser() {
        if (mapChooserDialog == null) {
            mapChooserDialog = SingleChoiceDialog(this)
            mapChooserDialog?.setOnSelectedListener(object :
                SingleChoiceDialog.OnItemSelectedListener<String> {
                // position indexes installedMaps because the items were built from it in the same
                // order. Navigation uses the routed latitude, longitude and addressDetail rather
                // than endLatLng.
                override fun onSelected(position: Int, data: String) {
                    Log.i("petnav", "$position $data ")
                    MapNavigator.navigateTo(
                        this@PetTrackNavigationActivity,
                        installedMaps[position],
                        addressDetail,
                        LatLng(latitude, longitude)
                    )
                }
            })
        }
        // Each package is turned into its label through the map from getMapAppLabels, so the list
        // rebuilt here always lines up with installedMaps at the moment of showing.
        mapChooserDialog?.setItems(installedMaps.map { MapNavigator.getMapAppLabels()[it] })
        mapChooserDialog?.show()
    }

    /**
     * 选择交通方式（1=驾车，2=骑行，3=步行）
     */
    private fun updateTravelModeViews(mode: Int) {
        // travelMode is stored before the branch, so a route result that arrives later draws for
        // the new mode. Each branch gives one panel the rounded background and its check image,
        // greys the other two, then draws that mode's stored points. Any other value only stores
        // the mode.
        travelMode = mode
        when (mode) {
            1 -> {
                findViewById<LinearLayout>(R.id.llModeCar).setBackgroundResource(R.drawable.base_shape_12dp_rc_ff546c_bg)
                findViewById<ImageView>(R.id.ivModeCar).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvModeCar).setTextColor(ContextCompat.getColor(this, R.color.my_color_white))
                findViewById<TextView>(R.id.tvModeCarTime).setTextColor(ContextCompat.getColor(this, R.color.text_FF546C))
                findViewById<LinearLayout>(R.id.llModecycling).setBackgroundColor(ContextCompat.getColor(this, R.color.my_color_white))
                findViewById<ImageView>(R.id.ivModeBycling).visibility = View.GONE
                findViewById<TextView>(R.id.tvModeCycling).setTextColor(ContextCompat.getColor(this, R.color.cccccc))
                findViewById<TextView>(R.id.tvModeCyclingTime).setTextColor(ContextCompat.getColor(this, R.color.cccccc))
                findViewById<LinearLayout>(R.id.llModeFooter).setBackgroundColor(ContextCompat.getColor(this, R.color.my_color_white))
                findViewById<ImageView>(R.id.ivModeFooter).visibility = View.GONE
                findViewById<TextView>(R.id.tvModeFooter).setTextColor(ContextCompat.getColor(this, R.color.cccccc))
                findViewById<TextView>(R.id.tvModeFooterTime).setTextColor(ContextCompat.getColor(this, R.color.cccccc))
                // When called from setupMap this list is still empty. onDriveRouteSearched draws
                // it again once its points arrive.
                drawPolyline(drivePoints)
            }

            2 -> {
                findViewById<LinearLayout>(R.id.llModeCar).setBackgroundColor(ContextCompat.getColor(this, R.color.my_color_white))
                findViewById<ImageView>(R.id.ivModeCar).visibility = View.GONE
                findViewById<TextView>(R.id.tvModeCar).setTextColor(ContextCompat.getColor(this, R.color.cccccc))
                findViewById<TextView>(R.id.tvModeCarTime).setTextColor(ContextCompat.getColor(this, R.color.cccccc))
                findViewById<LinearLayout>(R.id.llModecycling).setBackgroundResource(R.drawable.base_shape_12dp_rc_ff546c_bg)
                findViewById<ImageView>(R.id.ivModeBycling).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvModeCycling).setTextColor(ContextCompat.getColor(this, R.color.my_color_white))
                findViewById<TextView>(R.id.tvModeCyclingTime).setTextColor(ContextCompat.getColor(this, R.color.text_FF546C))
                findViewById<LinearLayout>(R.id.llModeFooter).setBackgroundColor(ContextCompat.getColor(this, R.color.my_color_white))
                findViewById<ImageView>(R.id.ivModeFooter).visibility = View.GONE
                findViewById<TextView>(R.id.tvModeFooter).setTextColor(ContextCompat.getColor(this, R.color.cccccc))
                findViewById<TextView>(R.id.tvModeFooterTime).setTextColor(ContextCompat.getColor(this, R.color.cccccc))
                drawPolyline(ridePoints)
            }

            3 -> {
                findViewById<LinearLayout>(R.id.llModeCar).setBackgroundColor(ContextCompat.getColor(this, R.color.my_color_white))
                findViewById<ImageView>(R.id.ivModeCar).visibility = View.GONE
                findViewById<TextView>(R.id.tvModeCar).setTextColor(ContextCompat.getColor(this, R.color.cccccc))
                findViewById<TextView>(R.id.tvModeCarTime).setTextColor(ContextCompat.getColor(this, R.color.cccccc))
                findViewById<LinearLayout>(R.id.llModecycling).setBackgroundColor(ContextCompat.getColor(this, R.color.my_color_white))
                findViewById<ImageView>(R.id.ivModeBycling).visibility = View.GONE
                findViewById<TextView>(R.id.tvModeCycling).setTextColor(ContextCompat.getColor(this, R.color.cccccc))
                findViewById<TextView>(R.id.tvModeCyclingTime).setTextColor(ContextCompat.getColor(this, R.color.cccccc))
                findViewById<LinearLayout>(R.id.llModeFooter).setBackgroundResource(R.drawable.base_shape_12dp_rc_ff546c_bg)
                findViewById<ImageView>(R.id.ivModeFooter).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvModeFooter).setTextColor(ContextCompat.getColor(this, R.color.my_color_white))
                findViewById<TextView>(R.id.tvModeFooterTime).setTextColor(ContextCompat.getColor(this, R.color.text_FF546C))
                drawPolyline(walkPoints)
            }

            else -> {}
        }
    }


    /**
     * Injection comes first so every routed field is filled before anything in onCreate, including
     * setupMap, reads it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        // The MapView must receive onCreate before its map is used, so this precedes setupMap. The
        // other lifecycle overrides forward to it in the same way.
        findViewById<MapView>(R.id.mapView).onCreate(savedInstanceState)
        setupMap()
    }


    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.mapView).onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.mapView).onPause()
    }


    /**
     * The order matters. The start and end points are set before the camera fit, the marker and
     * the route searches read them. updateTravelModeViews(1) comes last, so travelMode is 1 by the
     * time the asynchronous route results come back.
     */
    fun setupMap() {
        aMap = findViewById<MapView>(R.id.mapView).map
        LocationHelper.loadMapStyle(this, aMap)
        // 地图起点 终点设置
        aMap.apply {
            //起点
            startLatLng = LatLng(LocationHelper.getInstance().latitude,LocationHelper.getInstance().longitude)
            //可用地图列表
            installedMaps.clear()
            // Installed map apps are read once here. The navigation button checks this list, and
            // the chooser indexes it.
            installedMaps.addAll(MapNavigator.getInstalledMapPackages(this@PetTrackNavigationActivity))
            //终点
            endLatLng = LatLng(latitude, longitude)
            findViewById<TextView>(R.id.startLocation).text = LocationHelper.getInstance().address
            findViewById<TextView>(R.id.endLocation).text = addressDetail
        }
        // 3. 地图视角设置
        AMapOptions().apply {
            aMap?.apply {
                // First centres on the user at zoom 20. zoomToFitRoute then animates the camera to
                // frame both points.
                moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        startLatLng,
                        20f
                    )
                )
            }
        }
        // 4. 地图UI设置
        aMap?.uiSettings?.apply {
            isZoomControlsEnabled = false     // 是否显示缩放按钮，true显示，false隐藏
            isCompassEnabled = false
            isScaleControlsEnabled = false // 是否显示比例尺控件
        }

        // Passes trackTime, so the destination marker shows the routed pet head and formatted
        // time. With an empty trackTime it uses the logged-in user's head and hides the time.
        addPetMarker(trackTime, endLatLng)
        //Fit Bounds
        zoomToFitRoute()
        setupMyLocationStyle()
        //路由
        searchRoutes()
        //更新出行面板数据
        updateTravelModeViews(1)
    }


    //蓝点
    private fun setupMyLocationStyle() {
        // Turns on the location layer that draws the dot styled below.
        aMap?.setMyLocationEnabled(true)
        val myLocationStyle = MyLocationStyle()
        myLocationStyle.showMyLocation(true)
        // A transparent stroke and fill hide the accuracy circle, so only the custom icon shows.
        myLocationStyle.strokeColor(ContextCompat.getColor(this, R.color.transparent))
        myLocationStyle.radiusFillColor(ContextCompat.getColor(this, R.color.transparent))
        // fromView draws this inflated layout into a bitmap, so later changes to the view do not
        // reach the map.
        val mark = layoutInflater.inflate(R.layout.track_navigation_blue_dot_layout, null)
        myLocationStyle.myLocationIcon(
            BitmapDescriptorFactory.fromView(
                mark
            )
        )
        myLocationStyle.myLocationType(
            5
        )
        // A centre anchor keeps the middle of the icon on the located point.
        myLocationStyle.anchor(0.5f, 0.5f)
        aMap?.setMyLocationStyle(myLocationStyle)
    }


    /**
     * 添加宠物标记点
     */
    private fun addPetMarker(time: String?, latlng: LatLng) {
        // Flat, non-draggable marker. Its icon is attached later by the Glide target, and nothing
        // is added to the map here.
        val markerOptions = MarkerOptions().apply {
            position(latlng)
            draggable(false)
            isFlat = true
        }
        addPetMarkerView(time, markerOptions)
    }

    /**
     * 添加宠物标记视图（无时间时为用户头像，否则为宠物头像）
     */
    private fun addPetMarkerView(time: String?, markerOptions: MarkerOptions) {
        val aim = layoutInflater.inflate(R.layout.track_navagtion_mark_layout, null)
        val timeTv = aim.findViewById<TextView>(R.id.tvMarkTime)
        val petHeadIv = aim.findViewById<ImageView>(R.id.ivPet)
        val petIconIv = aim.findViewById<ImageView>(R.id.ivPetIcon)
        val timeFrame = aim.findViewById<FrameLayout>(R.id.frameTime)
        // With an empty time, the pet icon and time frame are hidden and the logged-in user's head
        // is loaded. Otherwise the time text is filled and petHeadUrl is loaded.
        if (time.isNullOrEmpty()) {
            petIconIv.visibility = View.GONE
            timeFrame.visibility = View.GONE
            timeTv.text = ""
            loadPetHead(LocalData.getLoginUser().headId, petHeadIv, aim, markerOptions, time)
        } else {
            // time must be a decimal Long string here, or parseLong throws NumberFormatException.
            timeTv.text = DateUtils.formatTime(java.lang.Long.parseLong(time ?: "0"))
            loadPetHead(petHeadUrl, petHeadIv, aim, markerOptions, time)
        }
    }

    /**
     * 加载宠物头像
     */
    private fun loadPetHead(
        headUrl: String?, imageView: ImageView, markerView: View,
        markerOptions: MarkerOptions, time: String?
    ) {
        // Loads a bitmap with the default head shown while loading and on error, and with no disk
        // cache. The image is cropped to a centred square, then to a circle. The marker is added
        // only when the target gets a result, so it appears asynchronously.
        Glide.with(this).asBitmap().load(headUrl).apply(
            RequestOptions()
                .placeholder(R.mipmap.img_pethead_default)  // 加载中显示的图片
                .error(R.mipmap.img_pethead_default)        // 加载失败显示的图片
                .diskCacheStrategy(DiskCacheStrategy.NONE)  // 设置缓存策略
                .transform(CenterCrop(), CircleCrop())
        )
            .into(PetHeadMarkerTarget(imageView, markerOptions, markerView, time, this))
    }

    /**
     * Glide target that puts the image into the marker layout, draws the layout into the marker
     * icon and adds the marker. It picks startMarker or endMarker by whether time is empty, on
     * success and on failure alike.
     */
    private class PetHeadMarkerTarget(
        private val imageView: ImageView,
        private val markerOptions: MarkerOptions,
        private val markerView: View,
        private val time: String?,
        private val activity: PetTrackNavigationActivity
    ) : CustomTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            imageView?.setImageBitmap(resource)
            // The image has to be set before fromView draws the view, or the icon would show the
            // earlier image.
            markerOptions.icon(BitmapDescriptorFactory.fromView(markerView))

            if (time.isNullOrEmpty()) {
                activity.startMarker = markerOptions
                activity.aMap?.addMarker(activity.startMarker)
            } else {
                activity.endMarker = markerOptions
                activity.aMap?.addMarker(activity.endMarker)
            }
        }

        /**
         * A failed load still produces a marker, showing the error drawable through onLoadCleared.
         */
        override fun onLoadFailed(errorDrawable: Drawable?) {
            onLoadCleared(errorDrawable)
        }

        /**
         * Glide also calls this when the request is cleared. It shows the given drawable and
         * builds and adds the marker the same way as onResourceReady.
         */
        override fun onLoadCleared(placeholder: Drawable?) {
            imageView.setImageDrawable(placeholder)
            markerOptions.icon(BitmapDescriptorFactory.fromView(markerView))

            if (time.isNullOrEmpty()) {
                activity.startMarker = markerOptions
                activity.aMap?.addMarker(activity.startMarker)
            } else {
                activity.endMarker = markerOptions
                activity.aMap?.addMarker(activity.endMarker)
            }
        }
    }

    /**
     * 显示路由规划
     */
    private fun searchRoutes() {
        // 初始化路线规划参数
        val context = this
        // One RouteSearch serves all three queries. Its results come back to this activity's
        // OnRouteSearchListener methods.
        val routeSearch = RouteSearch(context)
        routeSearch.setRouteSearchListener(this)
        val startPoint = LatLonPoint(startLatLng.latitude, startLatLng.longitude)
        val endPoint = LatLonPoint(endLatLng.latitude, endLatLng.longitude)
        val fromAndTo = RouteSearch.FromAndTo(startPoint, endPoint)

        // DRIVING_SINGLE_DEFAULT strategy, with no waypoints, no avoid areas and an empty avoid
        // road.
        val query = RouteSearch.DriveRouteQuery(
            fromAndTo,
            RouteSearch.DRIVING_SINGLE_DEFAULT,
            null, // 途经点列表
            null, // 避让区域
            ""
        )
        val rideQuery = RouteSearch.RideRouteQuery(
            fromAndTo
        )
        // The searches run asynchronously and can finish in any order. Each callback touches only
        // its own mode's points and time text.
        routeSearch.calculateDriveRouteAsyn(query)
        routeSearch.calculateRideRouteAsyn(rideQuery)
        val walkQuery = RouteSearch.WalkRouteQuery(
            fromAndTo
        )
        routeSearch.calculateWalkRouteAsyn(walkQuery)

        // Builds a route distance query with the start as its only origin and the end as
        // destination, then starts it asynchronously.
        val distanceQuery = DistanceSearch.DistanceQuery()
        val distanceSearch = DistanceSearch(context)
        val startPointList = mutableListOf<LatLonPoint>()
        startPointList.add(startPoint)
        distanceQuery.origins = startPointList
        distanceQuery.destination = endPoint
        distanceQuery.type = 1
        distanceSearch.calculateRouteDistanceAsyn(distanceQuery)
    }

    /**
     * No bus query is issued, so this callback does nothing. It exists because the listener
     * interface requires it.
     */
    override fun onBusRouteSearched(busRouteResult: BusRouteResult?, path: Int) {

    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<MapView>(R.id.mapView).onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<MapView>(R.id.mapView).onSaveInstanceState(outState)
    }


    /**
     * Removes the previous line so only one mode's route shows. The new line is 50 pixels wide and
     * drawn with the ydm_track_icon texture.
     */
    private fun drawPolyline(points: MutableList<LatLng>) {
        polyline?.remove()
        val options = PolylineOptions()
        options.points = points
        options.width(50f)
        options.setCustomTexture(
            BitmapDescriptorFactory.fromResource(R.mipmap.ydm_track_icon)
        )
        polyline = aMap?.addPolyline(options)
    }

    /**
     * Uses only the first returned path. It sums the step durations in seconds and appends every
     * step's polyline points. For example, steps of 120 and 45 seconds give 165, shown as "2分钟".
     * On a non-success code or no paths it returns early, leaving the points and car time text
     * unchanged.
     */
    override fun onDriveRouteSearched(result: DriveRouteResult?, path: Int) {
        var sumTime = 0;
        val paths = result?.paths
        if (path != AMapException.CODE_AMAP_SUCCESS || paths.isNullOrEmpty()) return

        paths[0].steps.forEach {
            // Each step's duration is converted to Int before adding, so fractional seconds are
            // dropped step by step.
            sumTime += it.duration.toInt()
            it.polyline.forEach { point ->
                val latLng = LatLng(point.latitude, point.longitude)
                drivePoints.add(latLng)
            }
        }

        // Each result draws right away only if its mode is the one currently selected.
        // Otherwise the points are only stored, and they are drawn when the user picks that mode.
        if (travelMode == 1) drawPolyline(drivePoints)
        // The time text is written whatever mode is selected, so all three panels show their
        // times.
        findViewById<TextView>(R.id.tvModeCarTime).text = formatDuration(sumTime)
    }


    /**
     * Animates to the smallest box holding both points, with 50 pixels of padding. aMap must
     * already be assigned, which setupMap does before calling this.
     */
    fun zoomToFitRoute() {
        val boundsBuilder = LatLngBounds.Builder()
        boundsBuilder.include(startLatLng).include(endLatLng)
        aMap!!.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 50))
    }

    /**
     * Riding counterpart of onDriveRouteSearched, filling ridePoints and the cycling time text. It
     * returns only when no path is present.
     */
    override fun onRideRouteSearched(result: RideRouteResult?, path: Int) {
        var sumTime = 0;
        val paths = result?.paths
        if (paths.isNullOrEmpty()) return
        paths[0].steps.forEach {
            sumTime += it.duration.toInt()
            it.polyline.forEach { point ->
                val latLng = LatLng(point.latitude, point.longitude)
                ridePoints.add(latLng)
            }
        }
        if (travelMode == 2) drawPolyline(ridePoints)
        findViewById<TextView>(R.id.tvModeCyclingTime).text = formatDuration(sumTime)
    }

    /**
     * Walking counterpart, filling walkPoints and the footer time text. It returns only when no
     * path is present.
     */
    override fun onWalkRouteSearched(result: WalkRouteResult?, path: Int) {
        var sumTime = 0;
        val paths = result?.paths
        if (paths.isNullOrEmpty()) return
        paths[0].steps.forEach {
            sumTime += it.duration.toInt()
            it.polyline.forEach { point ->
                val latLng = LatLng(point.latitude, point.longitude)
                walkPoints.add(latLng)
            }
        }
        if (travelMode == 3) drawPolyline(walkPoints)
        findViewById<TextView>(R.id.tvModeFooterTime).text = formatDuration(sumTime)
    }

    /**
     * 将秒数格式化为时长文本（不足一分钟按一分钟显示）
     */
    fun formatDuration(seconds: Int): String {
        // Whole minutes come first, then hours and leftover minutes. For 3725 seconds: 62 minutes,
        // 1 hour, 2 left, giving "1小时2分钟". For 45 seconds: 0 minutes, giving "1分钟".
        val minutes = seconds / 60
        val hours = floor((minutes / 60).toDouble()).toInt()
        val remainingMinutes = minutes % 60

        val formatted = when {
            hours > 0 -> "${hours}小时${remainingMinutes}分钟"
            // The hours branch is tested first, so 3600 seconds gives "1小时0分钟". This branch is
            // reached only with zero hours and zero minutes.
            remainingMinutes <= 0 -> "1分钟"
            else -> "${remainingMinutes}分钟"
        }
        Logger.d("sepnd Time " + formatted)
        return formatted
    }

}
