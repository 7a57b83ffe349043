/*
 * Screen for adding, editing or only viewing a pet's circular safe fence on an AMap map, with the
 * mode chosen by pageType (0 adds, 1 edits, 2 views). Route extras are injected in onCreate, and
 * onShow copies the fence JSON into the working fields and wires up the title bar and the
 * FenceDialogLayout panel. Camera moves, EventBus PoiDto events and panel changes all write the
 * same pointLat, pointLon, fenceName and radius fields. addFence, modifyFence and deleteFence send
 * those fields to the server and, on success, post FenceOptSuccess, open the fence list and
 * finish. The circle overlay is resized from radius and the map scale whenever the center or
 * radius changes.
 */
package com.velvivio.zcbproject.operation.ui.sports

import android.Manifest
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import cn.zalritra.restlib.RestCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapOptions
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.CoordinateConverter
import com.amap.api.maps.MapView
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tbruyelle.rxpermissions2.RxPermissions
import com.ypx.imagepicker.utils.PPermissionUtils
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.dto.PetSafeFenceDto
import com.velvivio.lbpet.base.dto.PoiDto
import com.velvivio.lbpet.base.event.FenceOptSuccess
import com.velvivio.lbpet.base.model.FenceAddOrModifModel
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.utils.LocationHelper
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.widgets.FenceDialogLayout
import com.velvivio.lbpet.base.widgets.HintDialog
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.utils.Logger
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import kotlinx.android.synthetic.main.operation_activity_location_ele_fence_curd_layout.*
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation//app/pet/myPetLocationEleFenceCurd")
class LocationElefenceCURDActivity : CommBaseActivity(), AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener {

    /**
     * Mode selector: 0 adds, 1 edits, 2 views read-only. The injector fills it from the "type"
     * extra.
     */
    @JvmField
    var pageType: Int = 0
    @JvmField
    var fenceInfoJson: String? = null
    private var aMap: AMap? = null
    private var mapView: MapView? = null

    private var permissionDialog: HintDialog? = null
    /**
     * Stays null in add mode. modifyFence refuses to run without it.
     */
    private var fenceId: Int? = null
    /**
     * A value of 0.0 means unset. The checks below treat only positive values as real coordinates.
     */
    private var pointLat: Double = 0.0
    private var pointLon: Double = 0.0
    /**
     * Cached camera target. moveCameraToCenter rebuilds it only when it is null, so once it is set
     * it wins over pointLat and pointLon.
     */
    private var center: LatLng? = null
    private var geocodeSearch: GeocodeSearch? = null
    private var coordinateConverter: CoordinateConverter = CoordinateConverter(this)
    private var fenceName: String = ""
    /**
     * Fence radius, which updateFenceCircle treats as meters when it sizes the overlay.
     */
    private var radius = 250
    @JvmField
    var petNo: String = ""
    @JvmField
    var cardNo: String = ""
    override fun getLayoutId() = R.layout.operation_activity_location_ele_fence_curd_layout

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run first: pageType, petNo, cardNo and fenceInfoJson are read later in this method
        // and in onShow.
        ARouter.getInstance().inject(this)
        EventBus.getDefault().register(this)
        super.onCreate(savedInstanceState)
        initPermissionDialog()
        requestLocationPermission()
        LocationHelper.getInstance().init(this, null)
        // setupGeocoder ends by calling initMap, which creates mapView. It must run before the
        // next line, or the safe calls would skip onCreate and leave aMap null.
        setupGeocoder()
        mapView?.onCreate(savedInstanceState)
        aMap = mapView?.map

        val settings = aMap?.uiSettings

        settings?.isZoomControlsEnabled = false
        LocationHelper.loadMapStyle(this, aMap)
        // In view mode no camera listener or geocoder is attached, so panning changes neither the
        // coordinates nor the address.
        if (pageType != 2) {
            aMap?.setOnCameraChangeListener(this)
            geocodeSearch = GeocodeSearch(this)
            geocodeSearch?.setOnGeocodeSearchListener(this)
        }
        moveCameraToCenter()
    }

    private fun moveCameraToCenter() {
        // Example: in add mode pointLat is 0.0, so the center falls back to LocationHelper's
        // current position. In edit mode the stored fence point is used.
        if (center == null) {
            center = if (pointLat > 0 && pointLon > 0) {
                LatLng(pointLat, pointLon)
            } else {
                LatLng(LocationHelper.getInstance().latitude, LocationHelper.getInstance().longitude)
            }
        }
        aMap?.moveCamera(CameraUpdateFactory.changeLatLng(center))
    }

    private fun moveToPoi(dto: PoiDto) {
        center = LatLng(dto.pointLat, dto.pointLon)
        aMap?.moveCamera(CameraUpdateFactory.changeLatLng(center))
    }

    private fun moveToLatLng(lat: Double, lon: Double) {
        center = LatLng(lat, lon)
        aMap?.moveCamera(CameraUpdateFactory.changeLatLng(center))
    }

    /**
     * Fills the working fields from fenceInfoJson for edit and view, and binds the title bar and
     * fence panel for the current mode.
     */
    override fun onShow() {
        when (pageType) {
            0 -> {
                titbar.setTitle("添加围栏")
                // The lambda checks pageType again at tap time, so the same handler serves both
                // add and edit.
                titbar.setRightIcon(R.mipmap.ydm_icon_right_confirm) {
                    when (pageType) {
                        0 -> addFence()
                        1 -> modifyFence()
                    }
                }
            }
            1 -> {
                titbar.setTitle("编辑围栏")
                // Edit mode copies every stored fence value into the working fields that addFence
                // and modifyFence later send.
                val dto = Gson().fromJson<PetSafeFenceDto>(fenceInfoJson, object : TypeToken<PetSafeFenceDto>() {}.type)
                Logger.d("-------->" + Gson().toJson(dto))
                fenceId = dto.id
                fenceName = dto.name ?: ""
                pointLon = dto.pointLon
                pointLat = dto.pointLat
                petNo = dto.petNo
                cardNo = dto.cardNo
                radius = dto.radius
                titbar.setRightIcon(R.mipmap.ydm_icon_right_confirm) {
                    when (pageType) {
                        0 -> addFence()
                        1 -> modifyFence()
                    }
                }
            }
            2 -> {
                val dto = Gson().fromJson<PetSafeFenceDto>(fenceInfoJson, object : TypeToken<PetSafeFenceDto>() {}.type)
                Logger.d("-------->" + Gson().toJson(dto))
                fenceId = dto.id
                fenceName = dto.name ?: ""
                pointLon = dto.pointLon
                pointLat = dto.pointLat
                petNo = dto.petNo
                cardNo = dto.cardNo
                radius = dto.radius
                titbar.setTitle(fenceName)
                titbar.setRightText("编辑") {
                    // View mode does not switch itself to editing. It relaunches this screen with
                    // type 1 and the same JSON, then closes itself.
                    OperationRouter.openEleFenceCurd(this, 1, petNo, cardNo, fenceInfoJson)
                    finish()
                }
                cvSearch.visibility = View.GONE//查看模式隐藏搜索
            }
        }
        titbar.setBackImgRes(R.mipmap.ydm_icon_cancle)
        // In add mode fenceId is null, so the template passes the text "null" as the id.
        fence.bindFence(pageType, "$fenceId", fenceName, radius, LocationHelper.getInstance().address ?: "", object : FenceDialogLayout.OnFenceActionListener {
            override fun onFenceChanged(name: String, r: Int) {
                fenceName = name ?: ""
                radius = r
                // Missing coordinates are filled from the current location before recentering, so
                // a fence can be saved without moving the map.
                pointLat = if (pointLat > 0) pointLat else LocationHelper.getInstance().latitude
                pointLon = if (pointLon > 0) pointLon else LocationHelper.getInstance().longitude
                moveCameraToCenter()
                updateFenceCircle()
            }

            override fun onDelete(fenceId: String) {
                deleteFence(fenceId)
            }

        })
        // Opens the location search screen. A chosen place arrives back through onDataSynEvent.
        cvSearch.setOnClickListener { OperationRouter.openPetLocationSearch(this) }
    }

    override fun initData() {}

    private fun setupGeocoder() {
        GeocodeSearch(this).setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(result: RegeocodeResult?, code: Int) {
            }

            override fun onGeocodeSearched(result: GeocodeResult?, code: Int) {}
        })
        // Sets the converter to expect GPS coordinates. The call to initMap after it is what
        // creates the map view.
        coordinateConverter.from(CoordinateConverter.CoordType.GPS)
        initMap()
    }

    fun requestLocationPermission() {
        // Asks only for coarse location. On denial the blocking dialog offers the settings page or
        // closes the screen.
        RxPermissions(this).requestEach(Manifest.permission.ACCESS_COARSE_LOCATION).subscribe { permission ->
            if (!permission.granted) {
                permissionDialog?.show()
            }
        }
    }

    private fun initPermissionDialog() {
        permissionDialog = HintDialog(this)
        // With both cancel paths disabled, the user must choose settings or leave the screen.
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
        val latLng = LatLng(LocationHelper.getInstance().latitude, LocationHelper.getInstance().longitude)
        val aMapOptions = AMapOptions()
        // The map starts at the current location at zoom 15 with no tilt or rotation. It is
        // inserted at index 0 so it sits beneath the other layout children.
        aMapOptions.camera(CameraPosition(latLng, 15f, 0f, 0f))
        mapView = MapView(this, aMapOptions)
        mapFrame.addView(mapView, 0)
    }

    private fun deleteFence(id: String) {
        // The id comes from the fence panel's delete action. On success the flow is the same as
        // add and modify: toast, FenceOptSuccess event, reopen the fence list, finish.
        ApiServiceFactory.create(this).deleteSafeFence(id, object : RestCallback<String>() {

            override fun onStart() {
                showProgressDialog()
            }

            override fun onFinish() {
                dismissProgressDialog()
            }

            override fun onSuccess(data: String?) {
                onSucceeded(data ?: "")
            }

            fun onSucceeded(t: String) {
                ToastUtils.showToast("删除成功")
                EventBus.getDefault().post(FenceOptSuccess())
                OperationRouter.openPetLocationEleFence(this@LocationElefenceCURDActivity, petNo, cardNo)
                finish()
            }

            override fun onFailure(code: String, msg: String) {
                ToastUtils.showToast(msg)
            }
        })
    }

    private fun modifyFence() {
        // A missing fence id or pet number closes the screen. A missing name or coordinates only
        // shows a toast, so the user can correct it.
        if (fenceId == null) {
            ToastUtils.showToast("围栏参数出错")
            finish()
            return
        }
        if (petNo.isEmpty()) {
            ToastUtils.showToast("宠物参数出错")
            finish()
            return
        }
        if (fenceName.isEmpty()) {
            ToastUtils.showToast("请输入围栏名称")
            return
        }
        // The coordinates are truncated before the check, so for example a latitude of 0.7 becomes
        // 0 and is rejected.
        if (pointLat.toInt() <= 0 || pointLon.toInt() <= 0) {
            ToastUtils.showToast("请设置围栏地理坐标")
            return
        }
        // Sends the same fields as addFence plus the id, which identifies the fence to change.
        val model = FenceAddOrModifModel()
        model.id = fenceId
        model.name = fenceName
        model.petNo = petNo
        model.pointLat = pointLat
        model.pointLon = pointLon
        model.radius = radius
        model.cardNo = cardNo
        ApiServiceFactory.create(this).modifySafeFence(model, object : RestCallback<String>() {
            override fun onStart() {
                showProgressDialog()
            }

            override fun onFinish() {
                dismissProgressDialog()
            }

            override fun onSuccess(data: String?) {
                onSucceeded(data as String)
            }

            fun onSucceeded(t: String) {
                ToastUtils.showToast("修改成功")
                // FenceOptSuccess lets EventBus subscribers elsewhere react to the change before
                // this screen opens the list and finishes.
                EventBus.getDefault().post(FenceOptSuccess())
                OperationRouter.openPetLocationEleFence(this@LocationElefenceCURDActivity, petNo, cardNo)
                finish()
            }

            override fun onFailure(code: String, msg: String) {
                ToastUtils.showToast(msg)
            }
        })
    }

    private fun addFence() {
        // Same validation as modifyFence, but without the id check, since a new fence has none
        // yet.
        if (petNo.isEmpty()) {
            ToastUtils.showToast("宠物参数出错")
            finish()
            return
        }
        if (fenceName.isEmpty()) {
            ToastUtils.showToast("请输入围栏名称")
            return
        }
        if (pointLat.toInt() <= 0 || pointLon.toInt() <= 0) {
            ToastUtils.showToast("请设置围栏地理坐标")
            return
        }
        val model = FenceAddOrModifModel()
        model.name = fenceName
        model.petNo = petNo
        model.pointLat = pointLat
        model.pointLon = pointLon
        model.radius = radius
        model.cardNo = cardNo
        ApiServiceFactory.create(this).addSafeFence(model, object : RestCallback<String>() {
            override fun onStart() {
                showProgressDialog()
            }

            override fun onFinish() {
                dismissProgressDialog()
            }

            override fun onSuccess(data: String?) {
                onSucceeded(data as String)
            }

            fun onSucceeded(t: String) {
                ToastUtils.showToast("添加成功")
                EventBus.getDefault().post(FenceOptSuccess())
                OperationRouter.openPetLocationEleFence(this@LocationElefenceCURDActivity, petNo, cardNo)
                finish()
            }

            override fun onFailure(code: String, msg: String) {
                ToastUtils.showToast(msg)
            }
        })
    }

    /**
     * The AMap MapView needs the host's lifecycle calls forwarded to it.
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
        // Unregistering pairs with the register call in onCreate, so the destroyed activity gets
        // no further PoiDto events.
        EventBus.getDefault().unregister(this)
        mapView?.onDestroy()
    }

    /**
     * Delivered on the main thread because it touches the views and the map. It takes the PoiDto's
     * name as the fence name and its point as the new center.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onDataSynEvent(event: PoiDto) {
        Logger.d("lat ${event.pointLat} lon ${event.pointLon}")
        fenceName = event.name ?: ""
        fence.updateAddress(event.address ?: "")
        pointLat = event.pointLat
        pointLon = event.pointLon
        moveToPoi(event)
    }

    /**
     * Fires when a pan or zoom settles (registered only outside view mode). It stores the target,
     * recenters, requests a new address and resizes the circle for the new scale.
     */
    override fun onCameraChangeFinish(position: CameraPosition?) {
        Log.e("leon", "onCameraChangeFinish aMap : $aMap scalePerPixel:${aMap?.scalePerPixel} p0:$position")
        position?.let {
            Logger.d("lat ${it.target.latitude} long ${it.target.longitude}")
            pointLat = it.target.latitude
            pointLon = it.target.longitude
            moveToLatLng(it.target.latitude, it.target.longitude)
            requestRegeocode(it.target.latitude, it.target.longitude)
            updateFenceCircle()
        }

    }

    private fun updateFenceCircle() {
        aMap?.let {
            // 围栏直径(米)按当前比例尺换算为像素
            val size = (2 * radius * 1.0f / it.scalePerPixel).toInt()
            var lp = vFenceCircle?.layoutParams
            // If the view has no layout params yet, new FrameLayout params are created. Otherwise
            // the existing ones are resized in place.
            if (lp == null) {
                lp = FrameLayout.LayoutParams(size, size)
            } else {
                lp.width = size
                lp.height = size
            }
            vFenceCircle?.layoutParams = lp
            Log.e("leon", "lp width :${vFenceCircle?.layoutParams?.width}")
            vFenceCircle?.requestLayout()
        }
    }

    /**
     * Runs continuously during a move, keeping pointLat, pointLon and center in step with the
     * camera before the move finishes.
     */
    override fun onCameraChange(position: CameraPosition?) {
        position?.let {
            pointLat = it.target.latitude
            pointLon = it.target.longitude
            center = LatLng(pointLat, pointLon)
        }
    }

    override fun onRegeocodeSearched(result: RegeocodeResult?, code: Int) {
        // Only a success code updates the panel. On other codes the previous address stays.
        if (code == AMapException.CODE_AMAP_SUCCESS) {
            fence.updateAddress(result?.regeocodeAddress?.formatAddress ?: "")
        }
    }

    private fun requestRegeocode(lat: Double, lon: Double) {
        // Asks for the address within 200 meters of the point, with the coordinates given in
        // AMap's own "autonavi" system. In view mode geocodeSearch is null, so nothing is sent.
        geocodeSearch?.getFromLocationAsyn(RegeocodeQuery(LatLonPoint(lat, lon), 200f, "autonavi"))
    }

    override fun onGeocodeSearched(result: GeocodeResult?, code: Int) {}
}
