/*
 * A three-slot weather strip: it inflates its child layout, styles the slots from
 * InnerNavIconLayout attributes, and reports slot taps as positions 0, 1 and 2 to an optional
 * listener. setData then fills slot 1 with the weather picture and text. It turns the air quality
 * index into a level from 0 to 10 for iniNav2, and the dog walk index into a level for iniNav3.
 */
package com.velvivio.zcbproject.operation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.velvivio.lbpet.base.dto.WeatherAirDto
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.utils.DensityUtils
import com.velvivio.zcj_common_libs.image.ImageLoader
import kotlinx.android.synthetic.main.layout_weather_icon_layout.view.*

class WeatherIconLayout : LinearLayout {
    // Read only when a slot is tapped, so it can be set after construction; while null, taps do
    // nothing.
    var listener: OnNavItemClickListener? = null
    fun setNavListener(navListener: OnNavItemClickListener) {
        listener = navListener
    }

    // Position is 0, 1 or 2 for llNav1, llNav2 and llNav3.
    interface OnNavItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    // Every constructor hands off to initViews, so children are inflated and styled exactly once
    // per instance.
    constructor(context: Context?) : super(context) {
        initViews(context, null)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(
        context,
        attrs,
    ) {
        initViews(context, attrs)
    }

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ) : super(context, attrs, defStyleAttr) {
        initViews(context, attrs)
    }

    private fun initViews(context: Context?, attrs: AttributeSet?) {
        // With no context, nothing is inflated, styled or wired for clicks.
        context ?: return
        val view = LayoutInflater.from(context)
            .inflate(R.layout.layout_weather_icon_layout, this)
        // With null attrs, each read below falls back to the default it is given.
        val array = context.obtainStyledAttributes(attrs, R.styleable.InnerNavIconLayout)
        view.setBackgroundResource(
            array.getResourceId(R.styleable.InnerNavIconLayout_inil_in_bgRes, R.drawable.white_bg_8rc)
        )
        ivNav1.setImageResource(
            array.getResourceId(R.styleable.InnerNavIconLayout_inil_icon_1, R.mipmap.ydm_muti_user_icon)
        )
        val ivNav1Params = ivNav1.layoutParams
        // One width and height attribute sizes all three icons, defaulting to 53dp converted to
        // pixels.
        ivNav1Params.width = array.getDimension(R.styleable.InnerNavIconLayout_inil_icon_width, DensityUtils.dp2px(context, 53f)).toInt()
        ivNav1Params.height = array.getDimension(R.styleable.InnerNavIconLayout_inil_icon_height, DensityUtils.dp2px(context, 53f)).toInt()
        ivNav1.layoutParams = ivNav1Params
        val iniNav2Params = iniNav2.layoutParams
        iniNav2Params.width = array.getDimension(R.styleable.InnerNavIconLayout_inil_icon_width, DensityUtils.dp2px(context, 53f)).toInt()
        iniNav2Params.height = array.getDimension(R.styleable.InnerNavIconLayout_inil_icon_height, DensityUtils.dp2px(context, 53f)).toInt()
        iniNav2.layoutParams = iniNav2Params
        val iniNav3Params = iniNav3.layoutParams
        iniNav3Params.width = array.getDimension(R.styleable.InnerNavIconLayout_inil_icon_width, DensityUtils.dp2px(context, 53f)).toInt()
        iniNav3Params.height = array.getDimension(R.styleable.InnerNavIconLayout_inil_icon_height, DensityUtils.dp2px(context, 53f)).toInt()
        iniNav3.layoutParams = iniNav3Params

        tvNav1.text = array.getString(R.styleable.InnerNavIconLayout_inil_title_1)
        tvNav2.text = array.getString(R.styleable.InnerNavIconLayout_inil_title_2)
        tvNav3.text = array.getString(R.styleable.InnerNavIconLayout_inil_title_3)
        // One size attribute applies to all three titles, with 13f used as is when it is unset.
        tvNav1.setTextSize(array.getDimension(R.styleable.InnerNavIconLayout_inil_title_size, 13f))
        tvNav2.setTextSize(array.getDimension(R.styleable.InnerNavIconLayout_inil_title_size, 13f))
        tvNav3.setTextSize(array.getDimension(R.styleable.InnerNavIconLayout_inil_title_size, 13f))
        tvNav1.setTextColor(array.getColor(R.styleable.InnerNavIconLayout_inil_title_color,resources.getColor(R.color.my_color_222222)))
        tvNav2.setTextColor(array.getColor(R.styleable.InnerNavIconLayout_inil_title_color,resources.getColor(R.color.my_color_222222)))
        tvNav3.setTextColor(array.getColor(R.styleable.InnerNavIconLayout_inil_title_color,resources.getColor(R.color.my_color_222222)))
        // Recycled only after the last read from the array; reading it afterwards is not allowed.
        array.recycle()
        // The handlers look up listener when tapped, which is why a later setNavListener still
        // works.
        llNav1.setOnClickListener { listener?.onItemClick(it, 0) }
        llNav2.setOnClickListener { listener?.onItemClick(it, 1) }
        llNav3.setOnClickListener { listener?.onItemClick(it, 2) }
    }


    fun setData(dto: WeatherAirDto?) {
        // A null dto leaves the current contents unchanged.
        dto ?: return
        ImageLoader.getInstance().loadImage(context, ivNav1, dto.weatherPic, R.drawable.app_trans)
        tvNav1.text = dto.weather//天气状态
        // Bands are 20 wide, so an index of 95 falls in 81..100 and gives level 5.
        when (dto.airQualityIndex) {
            in 0 .. 20 -> iniNav2.setLevel(1)
            in 21 .. 40 -> iniNav2.setLevel(2)
            in 41 .. 60 -> iniNav2.setLevel(3)
            in 61 .. 80 -> iniNav2.setLevel(4)
            in 81 .. 100 -> iniNav2.setLevel(5)
            in 101 .. 120 -> iniNav2.setLevel(6)
            in 121 .. 140 -> iniNav2.setLevel(7)
            in 141 .. 160 -> iniNav2.setLevel(8)
            in 161 .. 180 -> iniNav2.setLevel(9)
            else -> {
                // Reached for null, negative or above-180 values; 200 gives level 10, while null
                // or -5 gives level 0.
                if((dto.airQualityIndex?:0)>180){
                    iniNav2.setLevel(10)
                }else{
                    iniNav2.setLevel(0)
                }
            }
        }
        // A null index shows an empty label instead of the text "null".
        iniNav2.setTvTit1("${dto.airQualityIndex ?: ""}")
        iniNav2.setTvTit2(dto.airQuality?:"")
        // This replaces any title set through the inil_title_2 attribute.
        tvNav2.text = "空气质量"

        // Bands are 10 wide here, so 45 gives level 5 and 95 goes to the else branch.
        when (dto.dogWalkIndex) {
            in 0 .. 10 -> iniNav3.setLevel(1)
            in 11 .. 20 -> iniNav3.setLevel(2)
            in 21 .. 30 -> iniNav3.setLevel(3)
            in 31 .. 40 -> iniNav3.setLevel(4)
            in 41 .. 50 -> iniNav3.setLevel(5)
            in 51 .. 60 -> iniNav3.setLevel(6)
            in 61 .. 70 -> iniNav3.setLevel(7)
            in 71 .. 80 -> iniNav3.setLevel(8)
            in 81 .. 90 -> iniNav3.setLevel(9)
            else -> {
                // Null or negative values give level 0; anything above 90 gives level 10.
                if((dto.dogWalkIndex?:0)>90){
                    iniNav3.setLevel(10)
                }else{
                    iniNav3.setLevel(0)
                }
            }
        }
        // Only the first label is filled for this slot; its second label keeps whatever it already
        // showed.
        iniNav3.setTvTit1("${dto.dogWalkIndex ?: ""}")
        tvNav3.text = "遛狗指数"
    }
}
