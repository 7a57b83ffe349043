/*
 * A FrameLayout that shows a static map image for one coordinate. Every constructor inflates the
 * map layout and sets a fixed image size: screen width minus 36dp, and 170dp high. loadMap keeps
 * the coordinate, builds a static-map URL at zoom 17 for that size through LocationHelper, and
 * loads it into ivMap with an error placeholder.
 */
package com.velvivio.zcbproject.zcb.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView

import com.velvivio.lbpet.base.utils.LocationHelper
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.utils.DensityUtils
import com.velvivio.zcj_common_libs.image.ImageLoader

class SportMapLayout : FrameLayout {
    lateinit var ivMap: ImageView
    private var latitude = 0.0
    private var longitude = 0.0
    private var mapWidth = 0
    private var mapHeight = 0

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context, attrs)
    }

    fun initView(context: Context, attrs: AttributeSet?) {
        val root =
            LayoutInflater.from(context).inflate(R.layout.operation_layout_sport_map, this)
        ivMap = root.findViewById(R.id.ivMap)
        // For example, on a 1080px-wide screen at density 3, 36dp is 108px, so mapWidth is 972.
        mapWidth = (DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 36f)).toInt()
        mapHeight =  DensityUtils.dp2px(context, 170f).toInt()
    }

    fun loadMap(latitude: Double, longitude: Double) {
        this.latitude = latitude
        this.longitude = longitude
        // The size comes from initView and is not measured from the view, so the URL asks for the
        // same pixel size on every call.
        val url = LocationHelper.buildStaticMapUrl(latitude,  longitude,17,mapWidth,mapHeight)
        ImageLoader.getInstance().load(context, ivMap, R.mipmap.common_new_default_error,
            7f,7f,0f,0f,url
        )
    }
}
