/*
 * Runs a top filter bar with a tvAll tab and a located-city tab, a row for the located city or its
 * missing or failed states, and a row with up to three chosen cities plus a more icon. Tab taps
 * and the clear icon send changeListener a one-element list holding allCity or locationCity.
 * locationCity and filterCitys share control: while filterCitys is non-empty, updateLocation only
 * stores the city and showLocationFailed does nothing. Tapping the failed-location area spins
 * ivRelocation and posts ReLoactionEvent on the default EventBus.
 */
package com.velvivio.zcbproject.operation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.velvivio.lbpet.base.dto.OpenCityListDto
import com.velvivio.lbpet.base.event.ReLoactionEvent
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.onClick
import com.velvivio.zcj_common_libs.common.extensions.onIntervalClick
import de.greenrobot.event.EventBus

/**
 * 顶部筛选栏
 */
class TopFilterBar : LinearLayout {

    /**
     * Receives selection changes. onFilterCleared has an empty default body, so implementers only
     * need onCitiesChanged.
     */
    interface OnCityChangeListener {
        fun onCitiesChanged(cities: List<OpenCityListDto>)
        fun onFilterCleared() {}
    }

    var tvAll: TextView? = null
    var tvCity: TextView? = null
    var tvFilter: TextView? = null
    var tvNoLocation: TextView? = null
    var llLocationCity: LinearLayout? = null
    var llSelectCity: LinearLayout? = null
    var llCity1: LinearLayout? = null
    var tvCity1: TextView? = null
    var llCity2: LinearLayout? = null
    var tvCity2: TextView? = null
    var llCity3: LinearLayout? = null
    var tvCity3: TextView? = null
    var ivCityMore: ImageView? = null
    var ivClearCity: ImageView? = null
    var llLoactionFail: LinearLayout? = null
    var ivRelocation: ImageView? = null

    /**
     * Last city passed to updateLocation, which may be null. The city tab reports it only when it
     * is non-null.
     */
    var locationCity: OpenCityListDto? = null
    /**
     * Chosen cities. While this list is non-empty, the chosen-cities row stays in charge and
     * location updates leave the views alone.
     */
    var filterCitys = ArrayList<OpenCityListDto>()
    /**
     * Entry sent for the tvAll tab. Its id and name are set in initViews, before any click can
     * fire.
     */
    val allCity = OpenCityListDto()

    var changeListener: OnCityChangeListener? = null

    constructor(context: Context?) : super(context) {
        initViews(context, null)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context, attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    ) {
        initViews(context, attrs)
    }

    fun initViews(context: Context?, attrs: AttributeSet? = null) {
        allCity.id = 888888
        allCity.name = "全国"
        LayoutInflater.from(context).inflate(R.layout.operation_layout_top_filter_bar, this, true)
        tvAll = findViewById(R.id.tvAll)
        tvCity = findViewById(R.id.tvCity)
        tvFilter = findViewById(R.id.tvFilter)
        tvNoLocation = findViewById(R.id.tvNoLocation)
        llLocationCity = findViewById(R.id.llLocationCity)
        llSelectCity = findViewById(R.id.llSelectCity)
        llCity1 = findViewById(R.id.llCity1)
        tvCity1 = findViewById(R.id.tvCity1)
        llCity2 = findViewById(R.id.llCity2)
        tvCity2 = findViewById(R.id.tvCity2)
        llCity3 = findViewById(R.id.llCity3)
        tvCity3 = findViewById(R.id.tvCity3)
        ivCityMore = findViewById(R.id.ivCityMore)
        ivClearCity = findViewById(R.id.ivClearCity)
        llLoactionFail = findViewById(R.id.llLoactionFail)
        ivRelocation = findViewById(R.id.ivRelocation)

        tvAll?.onClick {
            highlightAllTab()
            changeListener?.onCitiesChanged(mutableListOf(allCity))
        }

        tvCity?.onClick {
            highlightCityTab()
            // With no located city, the tab is still highlighted but the listener is not called.
            locationCity?.let { changeListener?.onCitiesChanged(mutableListOf(it)) }
        }

        // Empties filterCitys first so updateLocation is no longer blocked and brings back the
        // location row. It then selects tvAll and sends allCity before onFilterCleared.
        ivClearCity?.onIntervalClick {
            filterCitys.clear()
            updateLocation(locationCity)
            highlightAllTab()
            changeListener?.onCitiesChanged(mutableListOf(allCity))
            changeListener?.onFilterCleared()
        }

        llLoactionFail?.onIntervalClick {
            // Spins the icon about its centre from 0 to 359 degrees over 1000 ms, plus 20 repeats,
            // for about 21 seconds in all. clearAnimation restarts the spin if one is already
            // running.
            val rotateAnimation = RotateAnimation(
                    0f, 359f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
            ).apply {
                duration = 1000
                repeatCount = 20
                fillAfter = true
                interpolator = LinearInterpolator()
            }
            ivRelocation?.clearAnimation()
            ivRelocation?.startAnimation(rotateAnimation)
            EventBus.getDefault().post(ReLoactionEvent())
        }
    }

    private fun highlightAllTab() {
        applySelectedStyle(tvAll)
        applyNormalStyle(tvCity)
    }

    private fun highlightCityTab() {
        applySelectedStyle(tvCity)
        applyNormalStyle(tvAll)
    }

    private fun applySelectedStyle(textView: TextView?) {
        textView?.setTextColor(ContextCompat.getColor(context, R.color.my_color_222222))
        textView?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.mipmap.ydm_base_icon_smile)
    }

    private fun applyNormalStyle(textView: TextView?) {
        textView?.setTextColor(ContextCompat.getColor(context, R.color.color_999999))
        textView?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
    }

    /**
     * 设置定位城市名称，如果没有就显示无定位提示
     */
    fun updateLocation(locationCity: OpenCityListDto?) {
        this.locationCity = locationCity
        // Stores the city, then returns while filters are chosen, so a later clear can show it.
        // For example, updateLocation(city) with two cities chosen changes no view.
        if (filterCitys.isNotEmpty()) return
        val lastCity = locationCity?.name
        // A null city or an empty name shows the no-location hint; otherwise the name goes into
        // tvCity. Both paths hide the failed area and switch back to the location row.
        if (lastCity.isNullOrEmpty()) {
            tvCity?.visibility = View.GONE
            tvNoLocation?.visibility = View.VISIBLE
            llLoactionFail?.visibility = View.GONE
        } else {
            tvCity?.text = lastCity
            tvCity?.visibility = View.VISIBLE
            tvNoLocation?.visibility = View.GONE
            llLoactionFail?.visibility = View.GONE
        }
        llLocationCity?.visibility = View.VISIBLE
        llSelectCity?.visibility = View.GONE
    }

    /**
     * 已经选择城市
     */
    fun updateFilterCitys(citys: ArrayList<OpenCityListDto>) {
        llLocationCity?.visibility = View.GONE
        llSelectCity?.visibility = View.VISIBLE
        filterCitys.clear()
        filterCitys.addAll(citys)

        llCity1?.visibility = View.GONE
        llCity2?.visibility = View.GONE
        llCity3?.visibility = View.GONE

        // Slots fill in order. With two cities, llCity1 and llCity2 show and llCity3 stays hidden.
        // With five, the first three show and ivCityMore appears. An empty list still shows this
        // row, with no slots.
        if (filterCitys.size > 0) {
            bindCityItem(llCity1, tvCity1, filterCitys[0])
        }
        if (filterCitys.size > 1) {
            bindCityItem(llCity2, tvCity2, filterCitys[1])
        }
        if (filterCitys.size > 2) {
            bindCityItem(llCity3, tvCity3, filterCitys[2])
        }

        if (filterCitys.size > 3) {
            ivCityMore?.visibility = View.VISIBLE
        } else {
            ivCityMore?.visibility = View.GONE
        }
    }

    private fun bindCityItem(layout: LinearLayout?, textView: TextView?, item: OpenCityListDto) {
        // A slot's container is shown only when its TextView was found.
        textView?.let {
            layout?.visibility = View.VISIBLE
            it.text = item.name
        }
    }

    fun showLocationFailed() {
        // Ignored while filter cities are chosen. Otherwise it shows only the failed area inside
        // the location row.
        if (filterCitys.isNotEmpty()) return
        llLoactionFail?.visibility = View.VISIBLE
        tvCity?.visibility = View.GONE
        tvNoLocation?.visibility = View.GONE
        llLocationCity?.visibility = View.VISIBLE
        llSelectCity?.visibility = View.GONE
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops any running spin when the bar leaves the window.
        ivRelocation?.clearAnimation()
    }

    fun stopRelocateAnimation() {
        ivRelocation?.clearAnimation()
    }

    /** 清空已选筛选城市信息 */
    fun clearFilterCitys() {
        // Neither shows the location row nor notifies changeListener. Because filterCitys is now
        // empty, a following updateLocation call will update the views again.
        filterCitys.clear()
        llSelectCity?.visibility = View.GONE
    }
}
