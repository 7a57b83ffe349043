/*
 * Shows one pet's GPS footprint points for a chosen day as numbered markers on an AMap map, with
 * the address and time of the selected point. A horizontal date strip calls loadPath, which
 * requests that day's footprints, clears the map, converts raw GPS coordinates where needed, adds
 * one marker per point and fits the camera around them. The left and right frames and marker
 * clicks move selectedIndex through markerList, pathPoints and footerPrintBeans, which share one
 * index order, then restyle icons, animate the camera and start a reverse geocode whose callback
 * fills tvAddress. pathRequestId makes only the newest request's response touch the map.
 */
package com.velvivio.zcbproject.operation.ui.sports

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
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
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.google.gson.Gson
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.bean.PetCardParamBean
import com.velvivio.lbpet.base.model.PetFooterPrintModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.utils.LocationHelper
import com.velvivio.lbpet.base.utils.StringUtils
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.widgets.AutoLocateHorizontalView
import com.velvivio.zcbproject.bean.PetFooterPrintBean
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.DateHorizontalAdapter
import com.velvivio.zcj_common_libs.utils.DateUtils
import cn.zalritra.restlib.RestCallback
import kotlinx.android.synthetic.main.operation_activity_pet_path_layout.*

class PetPathActivity : CommBaseActivity(), AMap.OnMarkerClickListener, GeocodeSearch.OnGeocodeSearchListener {

    // Injected by ARouter; when non-empty, loadPath parses it into petCardParam on every call,
    // replacing whatever was there.
    @JvmField
    @Autowired(name = "petinfoJson")
    var petInfoJson: String? = null
    lateinit var mapView: MapView
    lateinit var autoHorizontalDateAdapter: DateHorizontalAdapter
    private var aMap: AMap? = null
    // Index of the highlighted point in markerList, pathPoints and footerPrintBeans; reset to 0
    // whenever the date changes or the map is cleared.
    var selectedIndex = 0
    private var geocodeSearch: GeocodeSearch? = null

    @JvmField
    @Autowired(name = "type")
    var petCardParam: PetCardParamBean = PetCardParamBean()
    // Hold the real date strings of the last two list entries, saved before those entries are
    // overwritten with display labels.
    private var todayDate: String = ""
    private var yesterdayDate: String = ""
    var dateList: MutableList<String> = mutableListOf()//日期数组
    // Kept only so fitBoundsToMarkers can read each marker's position when building camera bounds.
    private var markerOptionsList: MutableList<MarkerOptions> = mutableListOf()
    var markerList: MutableList<Marker> = mutableListOf()//地图上的marker
    var pathPoints: MutableList<Map<String, Double>> = mutableListOf()//轨迹点坐标
    private val aMapOptions = AMapOptions()
    private var petFooterPrintModel: PetFooterPrintModel = PetFooterPrintModel()
    var footerPrintBeans: ArrayList<PetFooterPrintBean> = arrayListOf()//GPS数据bean
    // Its source type is set to GPS once in initView; each later conversion sets the point with
    // coord() and reads it with convert().
    var coordinateConverter: CoordinateConverter = CoordinateConverter(this)
    // Shared across formatTime calls, so each call must empty it before appending.
    private val stringBuilder = StringBuilder()
    // Incremented for each footprint request; the callbacks compare their captured id with it and
    // drop responses from older requests.
    private var pathRequestId = 0

    override fun getLayoutId(): Int {
        return R.layout.operation_activity_pet_path_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs first so the autowired fields are filled before anything later in
        // onCreate reads them.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        // Fixed start camera at zoom 10, used until footprint data or the default location moves
        // it.
        aMapOptions.camera(CameraPosition(LatLng(28.179413, 112.990261), 10f, 0f, 0f))
        mapView = MapView(this, aMapOptions)
        petpathFrame.addView(mapView)//将地图添加到FrameLayout

        initViews()

        if (aMap == null) {
            aMap = mapView.map
        }
        aMap!!.uiSettings.isZoomControlsEnabled = false    //禁止显示界面缩放按钮

        // 获取日期列表
        dateList = DateUtils.getDays(90)
        // The real date strings must be read before the next two lines replace them with the
        // "today" and "yesterday" labels; otherwise loadPath could not build the query date for
        // those two slots.
        todayDate = dateList[dateList.size - 1]
        yesterdayDate = dateList[dateList.size - 2]
        dateList[dateList.size - 1] = "今天"
        dateList[dateList.size - 2] = "昨天"

        geocodeSearch = GeocodeSearch(this)
        //初始加载数据
        recycleDate.setItemCount(5)
        // Starts the strip centred on the last entry, which is today.
        recycleDate.setInitPos(dateList.size - 1)//设置指针滚动到今天
        autoHorizontalDateAdapter = DateHorizontalAdapter(this, dateList)
        recycleDate.setAdapter(autoHorizontalDateAdapter)
        autoHorizontalDateAdapter.setItemOnClickListener { position: Int ->
            recycleDate.moveToPosition(position)//点击item更新中心点
        }
        // Initial load for today runs before the change listener is registered, so it is requested
        // directly.
        loadPath(dateList.size - 1)//默认为今天

        //日期滚动监听(切换日期时加载该日的轨迹)
        recycleDate.setOnSelectedPositionChangedListener(object : AutoLocateHorizontalView.OnSelectedPositionChangedListener {
                override fun selectedPositionChanged(position: Int) {
                    // A new date always starts from the first point of its track.
                    selectedIndex = 0
                    loadPath(position)
                }
                override fun onTodayVisibilityChanged(isCenter: Boolean?) {
                    // A null visibility flag is treated as not centred, hiding the button.
                    toDay.visibility = if (isCenter ?: false) View.VISIBLE else View.GONE
                }
            })

        //Marker点击事件
        aMap!!.setOnMarkerClickListener(this)
        geocodeSearch!!.setOnGeocodeSearchListener(this)

        mapView.onCreate(savedInstanceState) //创建地图
    }

    override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult?, rCode: Int) {
        // A null result or null address leaves the previous text unchanged; rCode is not checked.
        val regeocodeAddress = regeocodeResult?.regeocodeAddress ?: return
        tvAddress.text = regeocodeAddress.formatAddress
    }

    override fun onGeocodeSearched(geocodeResult: GeocodeResult?, rCode: Int) {}

    fun initViews() {
    }

    override fun initView() {
        titbar.setTitle("足迹")
        titbar.setBack { finish() }
        LocationHelper.getInstance().init(this, null)
        // Sets the conversion source to GPS for every later coord()/convert() pair in this
        // activity.
        coordinateConverter.from(CoordinateConverter.CoordType.GPS)
    }

    /**
     * 添加Marker在地图上
     *
     * @param longitude 经度
     * @param latitude  纬度
     * @param index     添加marker位置下标
     */
    fun addMarker2(longitude: Double, latitude: Double, index: Int) {
        // LatLng takes latitude first, while this method takes longitude first.
        val latLng = LatLng(latitude, longitude)

        val markerOptions = MarkerOptions()
        markerOptions.position(latLng)
        markerOptions.draggable(false)
        // Index 0 is drawn with the selected icon, matching selectedIndex being 0 after clearMap.
        if (index == 0) {
            val icon = createMarkerIcon(index, true)
            markerOptions.icon(icon)
        } else {
            val icon = createMarkerIcon(index, false)
            markerOptions.icon(icon)
        }
        markerOptions.setFlat(true)
        markerOptionsList.add(markerOptions)
        // The title carries the point's index as text; onMarkerClick parses it back to find which
        // point was tapped.
        markerOptions.title(index.toString())
        val marker = aMap!!.addMarker(markerOptions)
        markerList.add(marker)
    }


    /**
     * 根据选中的日期,加载对应的轨迹数据
     *
     * @param dateIndex 日期指针
     */
    fun loadPath(dateIndex: Int) {
        //此处进行数据请求
        if (StringUtils.isNotEmpty(petInfoJson)) {
            petCardParam = Gson().fromJson(petInfoJson, PetCardParamBean::class.java)
        }
        petFooterPrintModel.setPetNo(petCardParam.petNo ?: "")
        petFooterPrintModel.setCardNo(petCardParam.cardNo ?: "")
        titbar.setTitle(petCardParam.nickname)
        //88、89分别为昨天和今天
        when (dateIndex) {
            // Index 88 and 89 are read as yesterday and today, which lines up with the last two
            // slots only when the date list holds 90 entries. The query date is the characters at
            // positions 2 and 3 of DateUtils.getYears() followed by the date with slashes removed,
            // so an entry like "MM/DD" becomes "MMDD" after that prefix.
            88 -> petFooterPrintModel.setDate(DateUtils.getYears().substring(2, 4) + yesterdayDate.replace("/", ""))
            89 -> petFooterPrintModel.setDate(DateUtils.getYears().substring(2, 4) + todayDate.replace("/", ""))
            else -> petFooterPrintModel.setDate(DateUtils.getYears().substring(2, 4) + dateList[dateIndex].replace("/", ""))
        }

        // The id is captured in the callback so a slower, older response can be recognised when it
        // arrives.
        val requestId = ++pathRequestId
        ApiServiceFactory.create(this).listPetFootprints(petFooterPrintModel, object : RestCallback {
            override fun onSuccess(o: Any?) {
                // Ignores the response if the user has switched dates since this request was sent.
                if (requestId != pathRequestId) return
                handleResult(o as List<PetFooterPrintBean>)
            }

            fun handleResult(t: List<PetFooterPrintBean>) {
                // Clears markers and lists first, so pathPoints indices restart at 0 and match t's
                // indices in the loop below.
                clearMap()
                if (t.isEmpty()) {
                    //地图中心移到默认不加载marker
                    moveCameraToDefault()
                    updateEmptyState(false)
                } else {
                    //根据返回的数据生成marker
                    footerPrintBeans = t as ArrayList<PetFooterPrintBean>
                    updateEmptyState(true)
                    // The first point is shown because selection starts at index 0.
                    showPointInfo(t[0])
                    t.indices.forEach { i ->
                        var point: MutableMap<String, Double> = HashMap()
                        val latLng = LatLng(t[i].latitude.toDouble(), t[i].longitude.toDouble())
                        // Flag "0" marks raw GPS coordinates that must be converted to the map's
                        // system; any other value is used as is.
                        if (t[i].isAmapFlag == "0") {
                            coordinateConverter.coord(latLng)
                            point["longitude"] = coordinateConverter.convert().longitude
                            point["latitude"] = coordinateConverter.convert().latitude
                        } else {
                            point["longitude"] = latLng.longitude
                            point["latitude"] = latLng.latitude
                        }
                        pathPoints.let { pathPoints.add(point) }
                        // pathPoints[i] is the point just added, since the list was emptied in
                        // clearMap and one point is appended per iteration.
                        addMarker2(pathPoints[i]["longitude"]!!, pathPoints[i]["latitude"]!!, i)
                    }
                }
                // Also runs for an empty result; fitBoundsToMarkers then returns early, leaving
                // the camera at the default location.
                fitBoundsToMarkers()
            }

            override fun onFailure(errorCode: String?, message: String?) {
                if (requestId != pathRequestId) return
                // A failed request for the current date shows the empty panel and the server
                // message instead of the previous day's markers.
                clearMap()
                updateEmptyState(false)
                ToastUtils.showToastInternal(message)
            }
        })
    }

    /**
     * 地图中心点移动至默认位置
     */
    fun moveCameraToDefault() {
        // Centres on the location held by LocationHelper at zoom 18 with a 30 degree tilt.
        val cameraPosition = CameraPosition(LatLng(LocationHelper.getInstance().latitude, LocationHelper.getInstance().longitude), 18f, 30f, 0f)
        aMap!!.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
    }

    /**
     * 更新当前位置所对应的时间和位置信息
     */
    fun showPointInfo(footerPrintBean: PetFooterPrintBean) {
        imgLeft!!.setImageResource(R.mipmap.icon_left_gray)
        imgRight!!.setImageResource(R.mipmap.icon_right_red)
        // Text is the selected date label, the point's hour and minute, then "位于", followed later
        // by the address from the geocode callback.
        tvTime!!.text = dateList[recycleDate!!.currentItemPos] + formatTime(footerPrintBean.time) + "位于"
        var latLng = LatLng(footerPrintBean.latitude.toDouble(), footerPrintBean.longitude.toDouble())
        // Same conversion rule as in handleResult, so the geocoded address matches the drawn
        // marker.
        if (footerPrintBean.isAmapFlag == "0") {
            coordinateConverter.coord(latLng)
            latLng = coordinateConverter.convert()
        }
        requestAddress(latLng.latitude, latLng.longitude)
    }

    fun formatTime(time: String): String {
        stringBuilder.let { it.delete(0, it.length) }
        // Takes the first four characters and inserts a colon after two, so a time starting "1430"
        // yields "14:30"; a time shorter than four characters throws.
        var string = time.substring(0, 4)
        stringBuilder.append(string)
        return stringBuilder.insert(2, ":").toString()
    }

    /**
     * 清除地图上的Marker及轨迹数据
     */
    fun clearMap() {
        imgLeft!!.setImageResource(R.mipmap.icon_left_gray)
        imgRight!!.setImageResource(R.mipmap.icon_right_red)
        selectedIndex = 0
        // Removes every overlay from the map; the lists are then emptied so no stale Marker or
        // point stays indexed.
        aMap!!.clear()
        markerOptionsList.clear()
        markerList.clear()
        pathPoints.clear()
    }

    override fun initListener() {
        toDay.setOnClickListener {
            recycleDate.moveToPosition(dateList.size - 1)

            toDay.visibility = View.GONE
        }
        //定位到之前的轨迹
        frameLeft.setOnClickListener {
            // Does nothing at the first point; otherwise steps back and grays the left arrow on
            // reaching index 0.
            if (selectedIndex > 0) {
                selectedIndex--
                for (i in 0 until markerList.size) {
                    // refreshMarkerIcons restyles every marker by itself on each call.
                    refreshMarkerIcons()
                }
                if (selectedIndex == 0) {
                    imgLeft!!.setImageResource(R.mipmap.icon_left_gray)
                } else {
                    imgLeft!!.setImageResource(R.mipmap.icon_left_red)
                }
                imgRight!!.setImageResource(R.mipmap.icon_right_red)
                updateSelectedPoint()
            }
        }
        //定位到之后的轨迹
        frameRight.setOnClickListener {
            // Does nothing at the last point; otherwise steps forward and grays the right arrow on
            // reaching the end.
            if (selectedIndex < markerList.size - 1) {
                selectedIndex++
                for (i in 0 until markerList.size) {
                    refreshMarkerIcons()
                }
                if (selectedIndex == markerList.size - 1) {
                    imgRight!!.setImageResource(R.mipmap.icon_right_gray)
                } else {
                    imgRight!!.setImageResource(R.mipmap.icon_right_red)
                }
                imgLeft!!.setImageResource(R.mipmap.icon_left_red)
                updateSelectedPoint()
            }
        }
    }

    /**
     * 更新界面的空数据状态
     */
    fun updateEmptyState(isDataAvailable: Boolean) {
        if (isDataAvailable) {
            linearData!!.visibility = View.VISIBLE
            linearNoData!!.visibility = View.GONE
        } else {
            linearNoData!!.visibility = View.VISIBLE
            linearData!!.visibility = View.GONE
            // The no-data panel names the date currently centred in the strip.
            tvSelectDate!!.text = dateList[recycleDate!!.currentItemPos]
            Log.i("日期时间", dateList[recycleDate!!.currentItemPos])
        }
    }

    /**
     * 刷新Marker图标
     */
    fun refreshMarkerIcons() {
        if (markerList.size > 0) {
            for (i in 0 until markerList.size) {
                // The selected marker gets the blue icon and zIndex 100 so it draws above the red
                // ones at 0.
                if (selectedIndex == i) {
                    markerList[i].setIcon(createMarkerIcon(i, true))
                    markerList[i].zIndex = 100f
                } else {
                    markerList[i].setIcon(createMarkerIcon(i, false))
                    markerList[i].zIndex = 0f
                }
            }
        }
    }

    /**
     * 显示所选位置的信息
     */
    fun updateSelectedPoint() {

        // The time comes from footerPrintBeans and the position from pathPoints at the same index,
        // so both lists must stay aligned.
        tvTime!!.text = dateList[recycleDate!!.currentItemPos] + formatTime(footerPrintBeans[selectedIndex].time) + "位于"
        val latitude = pathPoints[selectedIndex]["latitude"]!!
        val longitude = pathPoints[selectedIndex]["longitude"]!!
        val latLng = LatLng(latitude, longitude)
        //创建一个定位信息
        val cameraPosition = CameraPosition(latLng, 18f, 30f, 0f)
        // Moves the camera to the point and requests its address, whose text arrives later in
        // onRegeocodeSearched.
        aMap!!.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
        requestAddress(latitude, longitude)
    }

    /**
     * 创建带有数字的Marker图标
     *
     * @param number  Marker上显示的数字
     * @param isSelected 是否为选中的Marker
     * @return 自定义MarkerIcon描述符
     */
    fun createMarkerIcon(number: Int, isSelected: Boolean): BitmapDescriptor {
        // Inflates a fresh view on every call, so each marker has its own bitmap; the label is
        // number + 1, so markers read from 1.
        val inflate = layoutInflater.inflate(R.layout.gps_mark_layout, null)
        val tvMark = inflate.findViewById<TextView>(R.id.tvMark)
        tvMark.text = (number + 1).toString()
        if (isSelected) {
            val frameMark = inflate.findViewById<FrameLayout>(R.id.frameMark)
            frameMark.setBackgroundResource(R.mipmap.icon_blue_mark)
        } else {
            val frameMark = inflate.findViewById<FrameLayout>(R.id.frameMark)
            frameMark.setBackgroundResource(R.mipmap.icon_red_mark)
        }
        // Renders the inflated view into a bitmap descriptor for the marker.
        return BitmapDescriptorFactory.fromView(inflate)
    }

    /**
     * 定位至所有Marker，并且适合屏幕显示
     */
    fun fitBoundsToMarkers() {
        // With no markers the camera is left where moveCameraToDefault put it.
        if (markerOptionsList.isEmpty()) return
        val boundsBuilder = LatLngBounds.Builder()
        for (i in 0 until markerOptionsList.size) {
            val markerOptions = markerOptionsList[i]
            boundsBuilder.include(markerOptions.position)
        }
        val bounds = boundsBuilder.build();
        // Space, in pixels, kept between the outermost markers and the map edge.
        val padding = 50; // 地图边缘的填充宽度
        aMap!!.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
    }

    override fun onDestroy() {
        // Each lifecycle callback is forwarded to the MapView, which does not follow the
        // activity's lifecycle by itself.
        super.onDestroy()
        mapView.onDestroy()
    }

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

    override fun onMarkerClick(marker: Marker?): Boolean {
        // The title is the index set in addMarker2.
        Log.i("下标id", marker!!.title)
        requestAddress(marker.position.latitude, marker.position.longitude)
        selectedIndex = marker.title.toInt()
        // With a single point, 0 and pathPoints.size - 1 are equal and the first branch wins,
        // leaving the right arrow red.
        when (selectedIndex) {
            0 -> {
                imgLeft!!.setImageResource(R.mipmap.icon_left_gray)
                imgRight!!.setImageResource(R.mipmap.icon_right_red)
            }
            pathPoints.size - 1 -> {
                imgLeft!!.setImageResource(R.mipmap.icon_left_red)
                imgRight!!.setImageResource(R.mipmap.icon_right_gray)
            }
            else -> {
                imgLeft!!.setImageResource(R.mipmap.icon_left_red)
                imgRight!!.setImageResource(R.mipmap.icon_right_red)
            }
        }
        updateSelectedPoint()
        // The tapped marker turns blue and moves on top; every other marker is reset to red.
        if (markerList.size > 0) {
            for (i in markerList.indices) {
                if (marker.title.toInt() == i) {
                    marker.setIcon(createMarkerIcon(i, true))
                    marker.zIndex = 100f
                } else {
                    markerList[i].setIcon(createMarkerIcon(i, false))
                    markerList[i].zIndex = 0f
                }
            }
        }
        // Returning true consumes the click, so the map's own marker click handling does not run.
        return true
    }

    /**
     * 逆地址编码(地点编码)
     * @description 通过经纬度获取查询点位置的地址
     * 纬度在前，经度在后
     */
    fun requestAddress(latitude: Double, longitude: Double) {
        // Latitude comes first here, matching LatLonPoint's order.
        val latLonPoint = LatLonPoint(latitude, longitude)
        // 设置第二个参数表示查询范围，第三个参数表示坐标类型
        val query = RegeocodeQuery(
            latLonPoint,
            200f,
            GeocodeSearch.AMAP
        )
        // Asynchronous; the result is delivered to onRegeocodeSearched, and a later request may
        // finish before an earlier one.
        geocodeSearch!!.getFromLocationAsyn(query)
    }
}
