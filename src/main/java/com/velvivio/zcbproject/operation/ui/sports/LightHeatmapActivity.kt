/*
 * Shows a heatmap of a pet's motion-track points on an AMap map. onCreate injects petNo and
 * forwards each lifecycle step to the MapView. initView centres the camera on the current
 * location. initData fetches the tracks, convertTracks turns them into LatLng points, and
 * drawHeatmap frames those points and overlays them. The map field set in initView is the one
 * drawHeatmap later moves and draws on.
 */
package com.velvivio.zcbproject.operation.ui.sports

import android.os.Bundle
import cn.zalritra.restlib.RestCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.HeatmapTileProvider
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.TileOverlayOptions
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.bean.MotionTrackBean
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.rest.entity.BaseReq
import com.velvivio.lbpet.base.utils.LocationHelper
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.utils.Logger
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation//app/pet/lightheatmap")
class LightHeatmapActivity : CommBaseActivity() {
    @JvmField
    var petNo: String? = null

    private var map: AMap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before the base onCreate, so petNo is filled from the intent before any
        // base-class setup runs.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        // AMap's MapView needs its lifecycle calls forwarded; this one and the onResume, onPause,
        // onDestroy and onSaveInstanceState forwards below keep it in step with the activity.
        findViewById<MapView>(R.id.mapView)?.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.operation_activity_light_heat_map
    }

    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.mapView)?.onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.mapView)?.onPause()
    }

    override fun initView() {
        findViewById<CustomTitleBar>(R.id.customTitleBar).setBack { finish() }
        findViewById<CustomTitleBar>(R.id.customTitleBar).setTitle("热力足迹")
        map = findViewById<MapView>(R.id.mapView).map
        map?.uiSettings?.isZoomControlsEnabled = false
        LocationHelper.loadMapStyle(this, map)
        // The first view centres on LocationHelper's stored latitude and longitude at zoom 17;
        // drawHeatmap may later animate the camera away to fit the track.
        var latLng = LatLng(
            LocationHelper.getInstance().latitude,
            LocationHelper.getInstance().longitude
        )
        map?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17f))
        map?.uiSettings?.isZoomControlsEnabled = false
    }

    override fun initData() {
        // On success the list goes to convertTracks. On failure only the base callback's handling
        // runs, so the map keeps its initial view with no overlay.
        ApiServiceFactory.create(this).listMotionTracks(BaseReq(), object : RestCallback<List<MotionTrackBean>>() {
            override fun onSuccess(dataList: List<MotionTrackBean>?) {
                convertTracks(dataList)
            }

            override fun onFailure(code: String?, errorMsg: String?) {
                super.onFailure(code, errorMsg)
            }
        })
    }

    private fun convertTracks(tracks: List<MotionTrackBean>?) {

        var latLngs = ArrayList<LatLng>()
        // A null list draws nothing. An empty list still reaches drawHeatmap, which returns at
        // once.
        if (tracks != null) {
            for (t in tracks) {
                var latLng =
                    LatLng(t.latitude, t.longitude)
                latLngs.add(latLng)
            }
            drawHeatmap(latLngs)
        }
    }

    //显示热力
    private fun drawHeatmap(list: MutableList<LatLng>) {
        if (list.size == 0) return
        var bld = LatLngBounds.Builder()
        var hasBounds = false
        for (p in list) {
            // Only points with both coordinates above zero widen the camera bounds; others are
            // just logged. For example, a (0, 0) point is logged and left out of the framing, but
            // it still goes into the heatmap data, because the whole list is passed on below.
            if (p.latitude > 0 && p.longitude > 0) {
                bld.include(p)
                hasBounds = true
            } else {
                Logger.d("LightHeatMap latitude " + p.latitude + "  longitude " + p.longitude + " ")
            }
        }
        // The bounds get 15 px of padding. When no point qualified, the camera stays on the
        // initial location.
        if (hasBounds) map?.animateCamera(CameraUpdateFactory.newLatLngBounds(bld.build(), 15));
        val heatmapTileProvider =
            HeatmapTileProvider.Builder().data(list)
                .gradient(HeatmapTileProvider.DEFAULT_GRADIENT).build()

        val overlayOptions = TileOverlayOptions()
        overlayOptions.tileProvider(heatmapTileProvider)
        // Each call adds another overlay on top of any already on the map.
        map?.addTileOverlay(overlayOptions)
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<MapView>(R.id.mapView)?.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<MapView>(R.id.mapView)?.onSaveInstanceState(outState)
    }
}
