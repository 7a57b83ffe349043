/*
 * Shows one pet's footprint track for a chosen day on an AMap map, with a horizontal date strip,
 * numbered markers, a textured polyline and a bottom-sheet address list. Picking a date runs
 * loadFootprints, which clears the map and requests the points. It filters middle points through
 * shouldKeepPoint, converts flagged coordinates, and fills pointMapList, markerList and
 * markerOptionsList in step, so a point's "index" equals its position in each. Marker clicks and
 * the previous/next arrows go through show and selectPoint, which move the highlight and
 * reverse-geocode the point into the detail panel, while reverseGeocodeAll fills addresses for the
 * list. The map view is created in code during onCreate and must exist before aMap is read.
 */
package com.velvivio.zcbproject.operation.ui.sports.locationpath

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapOptions
import com.amap.api.maps.AMapUtils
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
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.bean.PetCardParamBean
import com.velvivio.lbpet.base.model.PetFooterPrintModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.utils.LocationHelper
import com.velvivio.lbpet.base.utils.StringUtils
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.widgets.AutoLocateHorizontalView
import com.velvivio.lbpet.base.widgets.HintDialog
import com.velvivio.zcbproject.bean.PetFooterPrintBean
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.DateHorizontalAdapter
import com.velvivio.zcbproject.operation.widget.gps.MapAddressInfoListLayout
import com.velvivio.zcbproject.operation.widget.gps.MapAddressInfoListLayout.AddressItem
import com.velvivio.zcj_common_libs.utils.DateUtils
import com.velvivio.zcj_common_libs.utils.DensityUtils
import com.velvivio.zcj_common_libs.utils.Logger
import cn.zalritra.restlib.RestCallback
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import kotlin.math.PI
import kotlin.math.acos
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation//app/pet/myPetLocationPath")
class LocationPetPathActivity : CommBaseActivity(), AMap.OnMarkerClickListener, OnGeocodeSearchListener {

    /**
     * Set from the intent by the ARouter injector in onCreate. It may stay null, in which case
     * petCardParam keeps its empty default and petNo and cardNo are sent as empty strings.
     */
    @JvmField
    var petinfoJson: String?=null

    private lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>
    lateinit var dateAdapter: DateHorizontalAdapter
    private var aMap: AMap? = null
    private var hintDialog: HintDialog? = null
    private var polyline: Polyline? = null
    /**
     * Position in pointMapList and markerList of the highlighted point. clearMap resets it to 0,
     * and loadFootprints sets it to the last point only when a day has three or more points.
     */
    private var currentIndex = 0
    var selectedPosition = 0
    private var geocodeSearch: GeocodeSearch? = null
    /**
     * Shared, stateful converter: initGeocoder sets its input type to GPS, and each use calls
     * coord(...) before convert(), so the two calls must stay paired with no other coord call
     * between them.
     */
    private val converter = CoordinateConverter(this)
    private var mapView: MapView? = null
    private var petCardParam = PetCardParamBean()

    /**
     * Hold the raw strings of the last two dateList entries, saved in onCreate before those
     * entries are overwritten with display labels, so loadFootprints can still build request dates
     * for them.
     */
    private var todayDate = ""
    private var yesterdayDate = ""

    private var dateList: ArrayList<String> = ArrayList()

    //高德地图参数
    private val markerOptionsList: MutableList<MarkerOptions> = ArrayList()
    /**
     * Markers in the same order as pointMapList, so selectPoint can reach one by a point's index;
     * markerOptionsList keeps their options for zoomToFitMarkers.
     */
    private val markerList: MutableList<Marker> = ArrayList()
    /**
     * One map per kept point, with keys "latitude" and "longitude" (Double, already converted),
     * "time" (Long), "index" (Int, its own position here) and "select" (Boolean). Each marker
     * carries the same map as its object, which is how onMarkerClick reads it back.
     */
    val pointMapList: MutableList<MutableMap<String, Any>> = ArrayList()
    private val options = AMapOptions()

    private val footerPrintModel = PetFooterPrintModel()

    var footerPrintBeans: ArrayList<PetFooterPrintBean> = ArrayList()
    /**
     * Incremented by every loadFootprints call; each callback compares its captured value and
     * drops replies from superseded requests.
     */
    private var footprintRequestId = 0

    override fun initData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.operation_activity_new_location_pet_path_layout
    }

    private fun initBottomSheet() {
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById<LinearLayout>(R.id.constraintRegistration))

        // The 160 dp peek height is applied in a Runnable posted to llData rather than
        // immediately; tapping llData then flips the sheet between expanded and collapsed.
        findViewById<MapAddressInfoListLayout>(R.id.llData).post(Runnable { this.applyPeekHeight() })
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED

        findViewById<MapAddressInfoListLayout>(R.id.llData).setOnClickListener(View.OnClickListener { this.toggleBottomSheet() })
    }

    private fun applyPeekHeight() {
        val peekHeightPx = DensityUtils.dp2px(this, 160f).toInt()
        bottomSheetBehavior.peekHeight = peekHeightPx
    }

    private fun toggleBottomSheet() {
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        } else {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injects petinfoJson from the intent. It runs first so the value is set before
        // loadFootprints parses it later in this method.
        ARouter.getInstance().inject(this@LocationPetPathActivity)
        super.onCreate(savedInstanceState)
        // The dialog has to exist before the permission request, because a denial calls
        // hintDialog?.show(), which does nothing while hintDialog is null.
        initLoadingDialog()
        requestLocationPermission()
        LocationHelper.getInstance().init(this, null)
        // initGeocoder calls initAMapView, which creates mapView and adds it to the map frame. It
        // must come before mapView?.onCreate and the aMap read below, or aMap stays null and the
        // aMap!! call further down throws.
        initGeocoder()
        mapView?.onCreate(savedInstanceState)

        aMap = mapView?.map
        aMap?.uiSettings?.isZoomControlsEnabled = false
        aMap?.showIndoorMap(true)
        LocationHelper.loadMapStyle(this, aMap)
        // The last entry is today and the one before it yesterday. Their raw strings are kept in
        // todayDate/yesterdayDate before being replaced by labels, so the strip shows labels while
        // requests still use dates.
        dateList = ArrayList(DateUtils.getDays(90))
        todayDate = dateList[dateList.size-1]
        yesterdayDate = dateList[dateList.size-2]
        dateList[dateList.size -1]="今天"
        dateList[dateList.size -2]="昨天"
        geocodeSearch = GeocodeSearch(this)
        //滑动日期
        val recycleDate = findViewById<AutoLocateHorizontalView>(R.id.recycleDate)
        recycleDate.setItemCount(5)
        // Starts the strip on the last entry, today, matching the first loadFootprints call below.
        recycleDate.setInitPos(dateList.size - 1)
        dateAdapter = DateHorizontalAdapter(this, dateList)
        recycleDate.setAdapter(dateAdapter)
        // A tap only scrolls the strip to the tapped date; it does not call loadFootprints itself.
        dateAdapter.setItemOnClickListener { position -> scrollToDate(position) }
        loadFootprints(dateList.size -1)

        recycleDate.setOnSelectedPositionChangedListener(object :
            AutoLocateHorizontalView.OnSelectedPositionChangedListener {
            override fun selectedPositionChanged(positon: Int) {
                // Overlapping loads from fast scrolling are settled by footprintRequestId, so only
                // the reply for the last selected date draws.
                selectedPosition = 0
                loadFootprints(positon)
            }

            override fun onTodayVisibilityChanged(isShow: Boolean?) {
                findViewById<TextView>(R.id.toDay).visibility = if (isShow == true) View.VISIBLE else View.GONE
            }
        })

        //高德地图展示点
        aMap!!.setOnMarkerClickListener(this)
        //高德地图逆地理编码-根据经纬度获取地址信息
        geocodeSearch!!.setOnGeocodeSearchListener(this)
        initBottomSheet()
    }

    private fun scrollToDate(index: Int) {
        findViewById<AutoLocateHorizontalView>(R.id.recycleDate).moveToPosition(index)
    }

    /**
     * Wires the address panel's left and right icons to step through the kept points. ivLeft and
     * ivRight are nullable, so where either is missing that arrow stays inert.
     */
    override fun onShow() {
        findViewById<CustomTitleBar>(R.id.titbar).setTitle("足迹")
        val llData = findViewById<MapAddressInfoListLayout>(R.id.llData)
        //显示地图左上、右上的图标，
        llData.showIconsAndResetMargins()
        llData.ivLeft?.setOnClickListener(View.OnClickListener { v: View? ->
            this.onPreviousPoint()
        })
        llData.ivRight?.setOnClickListener(View.OnClickListener { v: View? -> this.onNextPoint() })
    }

    /**
     * 切换到上一个点（时间更早,旧）
     */
    private fun onPreviousPoint() {
        // Needs a current point with an earlier one before it. show runs before selectPoint
        // because it reads currentIndex - 1 before selectPoint moves currentIndex.
        if (currentIndex > 0 && currentIndex < pointMapList.size) {
            show(
                pointMapList[currentIndex - 1]["latitude"] as Double,
                pointMapList[currentIndex - 1]["longitude"] as Double,
                pointMapList[currentIndex - 1]["time"] as Long
            )
            selectPoint(currentIndex - 1)
        }
    }

    /**
     * 切换到下一个点（时间更晚,新）
     */
    private fun onNextPoint() {
        // With an empty pointMapList the bound is -1, and on a one-point day currentIndex is 0 and
        // the bound is 0, so in both cases nothing happens.
        if (currentIndex < pointMapList.size -1) {
            show(
                pointMapList[currentIndex + 1]["latitude"] as Double,
                pointMapList[currentIndex + 1]["longitude"] as Double,
                pointMapList[currentIndex + 1]["time"] as Long
            )
            selectPoint(currentIndex + 1)
        }
    }

    /**
     * The request date is characters 2 and 3 of the selected day's year string followed by the day's date
     * without slashes, so a four-digit year contributes only its last two digits.
     */
    fun loadFootprints(position: Int) {
        // petinfoJson is parsed again on every load; a null or empty string keeps the previous
        // petCardParam.
        if (StringUtils.isNotEmpty(petinfoJson)) {
            petCardParam = Gson().fromJson(petinfoJson, PetCardParamBean::class.java)
        }
        footerPrintModel.petNo = petCardParam.petNo ?: ""
        findViewById<CustomTitleBar>(R.id.titbar).setTitle(getShortNickname())
        //设置标题图标
        val  ivLeftObj = findViewById<CustomTitleBar>(R.id.titbar).getTitleView()
        ivLeftObj?.setCompoundDrawablesRelativeWithIntrinsicBounds(
            R.mipmap.ydm_base_icon_gps_pet_explain,
            0,
            0,
            0
        )
        ivLeftObj?.textSize = 14f
        ivLeftObj?.compoundDrawablePadding = DensityUtils.dp2px(this, 2f).toInt()
        footerPrintModel.cardNo = petCardParam.cardNo?:""
        // Positions 89 and 88 hold the display labels, so the stored raw strings are used instead;
        // this matches the last two entries when dateList holds 90 days.
        val date = when (position) {
            89 -> todayDate
            88 -> yesterdayDate
            else -> dateList[position]
        }
        // 移除date中的斜杠
        val dayCal = Calendar.getInstance()
        // The year comes from today's calendar shifted by the position's distance from the last
        // entry, not from the date string. With 90 entries, position 88 gives an offset of -1, so
        // a request for yesterday across a year boundary uses the previous year.
        dayCal.add(Calendar.DAY_OF_YEAR, position - (dateList.size - 1))
        val dateYear = dayCal.get(Calendar.YEAR).toString().substring(2,4)+ date.replace("/", "")
        footerPrintModel.date = dateYear
        // Captured per request. A later call bumps footprintRequestId, after which this request's
        // callbacks return without touching the map.
        val requestId = ++footprintRequestId
        ApiServiceFactory.create(this)
            .listPetFootprints(footerPrintModel,
                object : RestCallback<List<PetFooterPrintBean>>() {
                    override fun onError(
                        code: String?,
                        errMsg: String?
                    ) {
                        if (requestId != footprintRequestId) return
                        // On error the map and lists are emptied and the no-data panel is shown,
                        // but the camera stays where it was.
                        clearMap()
                        showContent(false)
                        ToastUtils.showToastInternal(errMsg)
                    }

                    override fun onSuccess(t: List<PetFooterPrintBean>) {
                        if (requestId != footprintRequestId) return
                        clearMap()
                        // An empty day centres the camera on the current location.
                        // zoomToFitMarkers below then returns early, because clearMap emptied
                        // markerOptionsList.
                        if (t.isEmpty()) {
                            moveCameraToCurrent()
                            showContent(false)
                        } else {
                            footerPrintBeans = t as ArrayList<PetFooterPrintBean>
                            showContent(true)
                            val docList: MutableList<LatLng> = ArrayList()
                            var preDocLatLng: LatLng? = null
                            var mainPrePreDocLatLng: LatLng? = null
                            // Index of the most recently added point. Each later add first
                            // increments it, so the new map's "index" equals its position in
                            // pointMapList, which addMarker relies on.
                            var num = 0
                            for (i in t.indices) {
                                val map: MutableMap<String, Any> =
                                    HashMap()
                                //第一个点直接添加,第二个点直接添加
                                if (i == 0) {
                                    val currentDocLatLng = LatLng(
                                        t[i].latitude.toDouble(),
                                        t[i].longitude.toDouble()
                                    )
                                    docList.add(currentDocLatLng)
                                    // A flag starting with "0" sends the point through the
                                    // converter set up for GPS input; any other flag uses the
                                    // coordinates as received.
                                    if (t[i].isAmapFlag!!.startsWith("0")) {
                                        converter.coord(currentDocLatLng)
                                        map["longitude"] = converter.convert().longitude
                                        map["latitude"] = converter.convert().latitude
                                    } else {
                                        map["longitude"] = currentDocLatLng.longitude
                                        map["latitude"] = currentDocLatLng.latitude
                                    }
                                    map["time"] = t[i].timestamp
                                    map["index"] = 0
                                    map["select"] = false
                                    // The first point fills the detail panel; on days with three
                                    // or more points, the last point's show call replaces it.
                                    show(
                                        map["latitude"] as Double,
                                        map["longitude"] as Double,
                                        map["time"] as Long
                                    )
                                    // The map must be in pointMapList before addMarker runs,
                                    // because addMarker looks up pointMapList[index]["select"] to
                                    // choose the icon.
                                    pointMapList.add(map)
                                    addMarker(map["longitude"] as Double, map["latitude"] as Double, 0)
                                    // preDocLatLng and mainPrePreDocLatLng hold raw, unconverted
                                    // coordinates, so the filtering below measures the received
                                    // positions.
                                    preDocLatLng = currentDocLatLng
                                    num = 0
                                }
                                if (i == 1) {
                                    mainPrePreDocLatLng = LatLng(
                                        t[i].latitude.toDouble(),
                                        t[i].longitude.toDouble()
                                    )
                                    // The second point is added here only on a two-point day;
                                    // otherwise it becomes the middle candidate judged at i == 2.
                                    if (t.size == 2) {
                                        num++
                                        docList.add(mainPrePreDocLatLng)
                                        if (t[i].isAmapFlag!!.startsWith("0")) {
                                            converter.coord(mainPrePreDocLatLng)
                                            map["longitude"] =
                                                converter.convert().longitude
                                            map["latitude"] = converter.convert().latitude
                                        } else {
                                            map["longitude"] = mainPrePreDocLatLng.longitude
                                            map["latitude"] = mainPrePreDocLatLng.latitude
                                        }
                                        map["time"] = t[i].timestamp
                                        map["index"] = num
                                        map["select"] = false
                                        pointMapList.add(map)
                                        addMarker(
                                            map["longitude"] as Double,
                                            map["latitude"] as Double,
                                            num
                                        )
                                    }
                                }
                                //从第三个点起按距离与夹角筛选中间点
                                if (i > 1) {
                                    // At step i the candidate is point i - 1, judged against its
                                    // received neighbours i - 2 (preDocLatLng) and i (current).
                                    // The neighbours are received points, not the last kept one,
                                    // so a dropped point still anchors the next test.
                                    val currentDocLatLng = LatLng(
                                        t[i].latitude.toDouble(),
                                        t[i].longitude.toDouble()
                                    )
                                    //计算三个坐标点的距离及角度以便筛选
                                    if (shouldKeepPoint(
                                            i,
                                            t[i - 1].timestamp,
                                            preDocLatLng!!,
                                            mainPrePreDocLatLng!!,
                                            currentDocLatLng
                                        )
                                    ) {
                                        // num grows only when the candidate is kept, so dropped
                                        // points leave no gap in indexes or marker labels.
                                        num++
                                        docList.add(mainPrePreDocLatLng)
                                        if (t[i - 1].isAmapFlag!!.startsWith("0")) {
                                            converter.coord(mainPrePreDocLatLng)
                                            map["longitude"] =
                                                converter.convert().longitude
                                            map["latitude"] = converter.convert().latitude
                                        } else {
                                            map["longitude"] = mainPrePreDocLatLng.longitude
                                            map["latitude"] = mainPrePreDocLatLng.latitude
                                        }
                                        // The kept point's time comes from t[i - 1], the
                                        // candidate, not from the current point.
                                        map["time"] = t[i - 1].timestamp
                                        map["index"] = num
                                        map["select"] = false
                                        pointMapList.add(map)
                                        addMarker(
                                            map["longitude"] as Double,
                                            map["latitude"] as Double,
                                            num
                                        )
                                    }
                                    // The window slides by one whether or not the candidate was
                                    // kept.
                                    preDocLatLng = mainPrePreDocLatLng
                                    mainPrePreDocLatLng = currentDocLatLng
                                    // The last point is always kept, drawn selected and made
                                    // current. Days with fewer than three points never reach this
                                    // branch, so none of their points is drawn selected.
                                    if (i == t.size - 1) {
                                        num++
                                        docList.add(currentDocLatLng)
                                        val map1: MutableMap<String, Any> =
                                            HashMap()
                                        if (t[i].isAmapFlag!!.startsWith("0")) {
                                            converter.coord(currentDocLatLng)
                                            map1["longitude"] =
                                                converter.convert().longitude
                                            map1["latitude"] = converter.convert().latitude
                                        } else {
                                            map1["longitude"] = currentDocLatLng.longitude
                                            map1["latitude"] = currentDocLatLng.latitude
                                        }
                                        map1["time"] = t[i].timestamp
                                        map1["index"] = num
                                        currentIndex = num
                                        map1["select"] = true
                                        show(
                                            map1["latitude"] as Double,
                                            map1["longitude"] as Double,
                                            map1["time"] as Long
                                        )
                                        pointMapList.add(map1)
                                        addMarker(
                                            map1["longitude"] as Double,
                                            map1["latitude"] as Double,
                                            num
                                        )
                                    }
                                }
                            }
                            // The polyline joins the kept points in pointMapList order using their
                            // converted coordinates; aMap.clear() in clearMap removes it together
                            // with the markers on the next load.
                            polyline = aMap?.addPolyline(
                                PolylineOptions().addAll(pointMapList.map { LatLng(it["latitude"] as Double, it["longitude"] as Double) })
                                    .width(50f).setCustomTexture(
                                        BitmapDescriptorFactory.fromResource(
                                            R.mipmap.ydm_track_icon
                                        )
                                    )
                            )
                            val dataList: ArrayList<AddressItem> = ArrayList()
                            for (p in pointMapList) {
                                val index = (p["index"] as Int?)!!

                                val utcDateStr = p["time"] as Long
                                //时间戳转日期字符串
                                val itemTime = DateUtils.getDefaultDate(utcDateStr)
                                val latitude = (p["latitude"] as Double?)!!
                                val longitude = (p["longitude"] as Double?)!!
                                dataList.add(
                                    AddressItem(
                                        index,
                                        itemTime,
                                        "",
                                        latitude,
                                        longitude
                                    )
                                )
                            }
                            //倒序显示
                            dataList.reverse()
                            // After the reverse, the newest point comes first: list position p
                            // holds pointMapList entry size - 1 - p, while each AddressItem keeps
                            // its original index.
                            findViewById<MapAddressInfoListLayout>(R.id.llData).setList(dataList)
                            //为列表项反向解析获取地址
                            reverseGeocodeAll(dataList)
                        }
                        // Runs after both branches; for a non-empty day it frames all markers.
                        zoomToFitMarkers()
                    }
                })
    }

    /**
     * 为每个 item 逆地理编码取地址
     */
    private fun reverseGeocodeAll(list: ArrayList<AddressItem>) {
        // A separate GeocodeSearch keeps these list results away from the activity's
        // onRegeocodeSearched, which writes the detail panel address.
        val geocoder = GeocodeSearch(this)
        geocoder.setOnGeocodeSearchListener(object : OnGeocodeSearchListener {
            override fun onRegeocodeSearched(result: RegeocodeResult?, rcode: Int) {
                // Failed or empty lookups leave the item's address as the empty string set in
                // loadFootprints.
                if (rcode != AMapException.CODE_AMAP_SUCCESS || result == null) return
                val listat = findViewById<MapAddressInfoListLayout>(R.id.llData).adapter
                if (listat!=null) {
                    val addList = listat.data
                    if (addList!=null) {
                        for ((index1, item1) in addList.withIndex()) {
                            val point = result.getRegeocodeQuery().getPoint()
                            // Replies can arrive in any order, so each is matched to items by
                            // exact equality between its query point and the item's coordinates;
                            // every item at the same coordinates receives the address.
                            if (item1.latitude == point.getLatitude() && item1.longitude == point.getLongitude()) {
                                item1.address = result.getRegeocodeAddress().getFormatAddress()
                                findViewById<MapAddressInfoListLayout>(R.id.llData).adapter?.setData(index1, item1)
                            }
                        }
                    }
                }
            }

            override fun onGeocodeSearched(result: GeocodeResult?, rcode: Int) {
                // 无需处理
            }
        })

        // One asynchronous query per item with a 200 m radius. The coordinates are already
        // converted, hence GeocodeSearch.AMAP.
        list.forEachIndexed { index, it ->
            Logger.d("time -> ${it.time} itemObj.index-> ${it.index} index-> $index")
            val query = RegeocodeQuery(
                LatLonPoint(it.latitude, it.longitude), 200f /* 搜索半径 */,
                GeocodeSearch.AMAP
            )
            geocoder.getFromLocationAsyn(query)
        }
    }

    private fun getShortNickname(): String {
        var result = petCardParam.nickname
        // Names longer than 7 characters are cut to 7 plus "...", so a 10-character name shows its
        // first 7 and "..."; null gives "".
        if (result?.length?:0 > 7) {
            result = result!!.substring(0, 7) + "..."
        }
        return result?:""
    }

    /**
     * 判断是否保留当前点（根据角度与距离）
     */
    fun shouldKeepPoint(
        i: Int,
        timeMills: Long,
        l1: LatLng,
        l2: LatLng,
        l3: LatLng
    ): Boolean {
        //高德地图算两点之间距离，单位是米
        val dCB = AMapUtils.calculateLineDistance(
            l1,
            l2
        )
        // With l1, l2 and l3 as points i - 2, i - 1 and i, dCB is l1 to l2, dCA is l1 to l3 and db
        // is l3 to l2, all in metres, so angleA is the angle at l2 between the two legs.
        val dCA = AMapUtils.calculateLineDistance(
            l1,
            l3
        )
        // Example: legs of 1500 m each with l1 to l3 only 300 m give cosA = (2,250,000 + 2,250,000
        // - 90,000) / 4,500,000 ≈ 0.98, about 11.5°, so the point is dropped. With l1 to l3 at
        // 2900 m, cosA ≈ -0.87, about 150°, and the point is kept.
        val db = AMapUtils.calculateLineDistance(
            l3,
            l2
        )
        //余弦定理：cos（α） = ( b 平方 + c平方 - a 平方) / 2BC
        val cosA = (db * db + dCB * dCB - dCA * dCA) / (2 * db * dCB)
        //弧度转换为角度
        val angleA = (acos(cosA.toDouble()) / PI) * 180
        // If a leg is 0 m, as with repeated coordinates, the division gives Infinity or NaN. acos
        // then returns NaN, angleA < 30 is false, and the point is kept; the same happens when
        // rounding pushes cosA past ±1.
        Logger.d(
            "点" + i + " " + DateUtils.formatTimestamp(timeMills) +
                    " 夹角 " + angleA + " a边" + dCB + " c边" + db
        )
        //夹角小于30度且两边均大于1000米时不保留该点
        return (!(angleA < 30) || !(dCB > 1000) || !(db > 1000))
    }

    /**
     * Uses LocationHelper's stored position at zoom 18 with a 30° tilt; the camera jumps without
     * animation.
     */
    fun moveCameraToCurrent() {
        val newLatLngZoom = CameraUpdateFactory.newCameraPosition(
            CameraPosition(
                LatLng(
                    LocationHelper.getInstance().latitude,
                    LocationHelper.getInstance().longitude
                ), 18F, 30F, 0F
            )
        )
        aMap?.moveCamera(newLatLngZoom)
    }

    /**
     * 根据是否有数据显示“暂无数据”和 MapAddressInfoListLayout
     */
    fun showContent(hasData: Boolean) {
        if (hasData) {
            findViewById<MapAddressInfoListLayout>(R.id.llData).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.linearNoData).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.linearNoData).visibility = View.VISIBLE
            findViewById<MapAddressInfoListLayout>(R.id.llData).visibility = View.GONE
            // When empty, tvSelectDate shows the strip's current entry, which for the last two
            // positions is the label, not the raw date.
            findViewById<TextView>(R.id.tvSelectDate).text = dateList[findViewById<AutoLocateHorizontalView>(R.id.recycleDate).currentItemPos]
        }
    }

    fun clearMap() {
        // Resets the indexes and all three point lists so the next load numbers points from 0;
        // aMap.clear() also removes the previous polyline.
        selectedPosition = 0
        currentIndex = 0
        //清除地图所有脏东西
        aMap!!.clear()
        //清理所有点
        markerOptionsList.clear()
        markerList.clear()
        pointMapList.clear()
    }

    private fun createMarkerIcon(index: Int, isSelected: Boolean): BitmapDescriptor {
        val layoutRes =
            if (isSelected) R.layout.gps_mark_big_layout
            else R.layout.gps_mark_layout
        val bgRes =
            if (isSelected) R.mipmap.ydm_icon_path_marker_big
            else R.mipmap.ydm_icon_path_marker

        val layout = layoutInflater.inflate(layoutRes, null)
        // Markers are labelled one-based, so index 0 shows 1.
        layout.findViewById<TextView>(R.id.tvMark).text = (index + 1).toString()

        val markerFrame = layout.findViewById<FrameLayout>(R.id.frameMark)
        markerFrame.setBackgroundResource(bgRes)

        return BitmapDescriptorFactory.fromView(layout)
    }

    private fun addMarker(d1: Double, d2: Double, index: Int) {
        // d1 is longitude and d2 latitude, matching the callers' (longitude, latitude) argument
        // order.
        val latLng = LatLng(d2, d1)
        //初始化
        val markerOptions = MarkerOptions()
        markerOptions.position(latLng)
        markerOptions.draggable(false)
        // 设置marker图标底部中心 公式:x/图标宽   y/图标高
        markerOptions.anchor(0.5f, 0.8f)
        // index must already be a valid position in pointMapList; the marker also stores that same
        // map as its object for onMarkerClick.
        val icon = createMarkerIcon(index, pointMapList[index]["select"] as Boolean)
        markerOptions.icon(icon)
        markerOptions.setFlat(true)
        markerOptionsList.add(markerOptions)
        markerOptions.title(index.toString())
        val marker = aMap?.addMarker(markerOptions)
        if (marker != null) {
            marker.setObject(pointMapList[index] as Map<String, *>)
            markerList.add(marker)
        }
    }

    private fun selectPoint(index: Int) {
        // Restores the previous marker's small icon and lower z-index, then enlarges and raises
        // the new one so it draws on top; both indexes must be valid in markerList.
        if (currentIndex != index) {
            markerList[currentIndex].setIcon(createMarkerIcon(currentIndex, false))
            markerList[currentIndex].setZIndex(50f)
            markerList[index].setIcon(createMarkerIcon(index, true))
            markerList[index].setZIndex(100f)
            currentIndex = index
        }
    }


    fun zoomToFitMarkers() {
        // There is nothing to frame on an empty day.
        if (markerOptionsList.isEmpty()) return
        val builder: LatLngBounds.Builder = LatLngBounds.Builder()
        for (markerOptions in markerOptionsList) {
            builder.include(markerOptions.getPosition())
        }
        // The bounds come from the stored MarkerOptions positions, and 50 is the padding around
        // them.
        aMap?.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50) /* padding */)
    }

    /**
     * Only reverse-geocoding results are acted on in this activity.
     */
    override fun onGeocodeSearched(p0: GeocodeResult?, p1: Int) {


    }

    /**
     * Sets the converter's input type and then builds the map view; onCreate gets mapView through
     * this call.
     */
    private fun initGeocoder() {
        val geocodeSearch = GeocodeSearch(this).apply {
            setOnGeocodeSearchListener(EmptyGeocodeListener())
        }
        //初始化WGS84坐标转换类
        converter.from(CoordinateConverter.CoordType.GPS)
        initAMapView()
    }

    fun requestLocationPermission() {
        val rxPermissions = RxPermissions(this)
        // requestEach emits a Permission result for the coarse location request; only a denial
        // acts, by showing hintDialog.
        rxPermissions.requestEach(Manifest.permission.ACCESS_COARSE_LOCATION)
            .subscribe { granted ->
                onPermissionResult(granted)
            }
    }

    private fun onPermissionResult(granted: Permission) {
        if (!granted.granted) {
            hintDialog?.show()
        }
    }

    private fun initLoadingDialog() {
        hintDialog = HintDialog(this@LocationPetPathActivity).apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            setMessage("需要开启权限才能使用此功能")
            setYesButton("设置")
            setYesOnclickListener {
                openPermissionSettings()
            }
            // Refusing in the dialog closes it and finishes the activity; the yes button opens the
            // settings page instead.
            setNoOnclickListener {
                onPermissionDenied()
            }
        }
    }

    private fun openPermissionSettings() {
        com.ypx.imagepicker.utils.PPermissionUtils.gotoSettingActivity(this, 105)
    }

    private fun onPermissionDenied() {
        hintDialog?.dismiss()
        finish()
    }

    //以当前位置作为地图初始显示
    private fun initAMapView() {
        // The map starts centred on LocationHelper's position at zoom 13; loadFootprints later
        // moves the camera to the day's markers or to the current location.
        val convertedLatLng: LatLng = LatLng(
            LocationHelper.getInstance().latitude,
            LocationHelper.getInstance().longitude
        )
        val options: AMapOptions = AMapOptions()
        options.camera(CameraPosition(convertedLatLng, 13f, 0f, 0f))
        // 初始化地图
        mapView = MapView(
            this,
            options
        )
        // The MapView is created in code and added into mapFrame, so it exists only after this
        // call.
        findViewById<FrameLayout>(R.id.mapFrame).addView(mapView)
    }

    /**
     * Receives results for the requestAddress queries made through geocodeSearch and writes the
     * formatted address into the detail panel, or "" when the result is null.
     */
    override fun onRegeocodeSearched(p0: RegeocodeResult?, p1: Int) {
        Logger.d("-----------------")
        findViewById<MapAddressInfoListLayout>(R.id.llData).setAddressInfo(p0?.regeocodeAddress?.formatAddress?:"")
    }

    override fun onMarkerClick(marker: Marker?): Boolean {
        if (marker != null) {
            val latitude2: Double = marker.getPosition().latitude
            val longitude2: Double = marker.getPosition().longitude
            // The marker's object is the point map stored in addMarker. show uses the marker's own
            // position, and selectPoint uses the stored index.
            val map = marker.getObject() as Map<String, Any>
            show(latitude2, longitude2,  map["time"] as Long )
            selectPoint(((marker.getObject() as Map<String, Any>)["index"] as Int))
        }
        // Returning true consumes the click, so the map's default marker handling does not run.
        return true
    }

    /**
     * Fills the detail panel: the time is set at once, and the address arrives later through
     * onRegeocodeSearched.
     */
    private fun show(latitude: Double, longitude: Double, time: Long) {
        //获取具体地址信息
        requestAddress(latitude, longitude)
        findViewById<MapAddressInfoListLayout>(R.id.llData).setTime(time)
    }

    /**
     * 逆地理编码 - 位置信息反向解析
     * @param latitude Double
     * @param longitude Double
     */
    fun requestAddress(latitude: Double, longitude: Double) {
        // The lookup is asynchronous with a 200 m radius, and its reply goes to this activity's
        // onRegeocodeSearched.
        geocodeSearch?.getFromLocationAsyn(
            RegeocodeQuery(
                LatLonPoint(latitude, longitude),
                200f /* 搜索半径 */,
                GeocodeSearch.AMAP /* 使用高德坐标系 */
            ) /* 传入RegeocodeQuery对象，自动回调RegeocodeResult */
        )
    }

    /**
     * MapView needs these lifecycle calls forwarded, including onDestroy to release the map.
     */
    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView?.onDestroy()
    }

    /**
     * No-op listener for the GeocodeSearch created in initGeocoder.
     */
    internal class EmptyGeocodeListener : OnGeocodeSearchListener {
        override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) = Unit
        override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) = Unit
    }

}
