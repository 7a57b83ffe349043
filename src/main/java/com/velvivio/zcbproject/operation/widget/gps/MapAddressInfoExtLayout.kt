/*
 * Fills an inflated row with an address, a formatted time and a label for how the position was
 * obtained. Every constructor calls inflateViews, so the icon and container fields are set before
 * any caller uses them. The text views are looked up by id on each call rather than cached.
 */
package com.velvivio.zcbproject.operation.widget.gps

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.utils.DateUtils

/**
 * 显示: 时间+定位方式+定位地址
 */
class MapAddressInfoExtLayout :LinearLayout {
    var ivLeft: ImageView? = null
    var ivRight: ImageView? = null
    var linearContent: LinearLayout? = null

    constructor(context: Context) : super(context) {
        inflateViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflateViews()
    }

    fun inflateViews() {
        // Passing this as root attaches the layout here, so the returned view is this layout and
        // later findViewById calls search the inflated children.
        val view: View = LayoutInflater.from(getContext()).inflate(R.layout.layout_nb_gps_address_ext_info, this)
        ivLeft = view.findViewById(R.id.ivLeft)
        ivRight = view.findViewById(R.id.ivRight)
        linearContent = view.findViewById(R.id.linearContent)
    }

    fun showAddress(address: String, positionType: String? = null ){
        findViewById<TextView>(R.id.tvAddress).setText(address)
        // The label is shown first and hidden again for a null or unknown code, so each call
        // resets what an earlier call left: "2" shows the WIFI text, while "4" or null hides the
        // label.
        findViewById<TextView>(R.id.tvType).visibility = View.VISIBLE
        positionType?.let {
            when(it){
               "1" -> findViewById<TextView>(R.id.tvType).setText("GPS定位")
               "2" -> findViewById<TextView>(R.id.tvType).setText("WIFI定位")
               "3" -> findViewById<TextView>(R.id.tvType).setText("基站定位")
               else -> {
                   findViewById<TextView>(R.id.tvType).visibility = View.GONE
               }
           }
        } ?: kotlin.run {
            findViewById<TextView>(R.id.tvType).visibility = View.GONE
        }

    }

    fun getAddressView():TextView{
        return  findViewById<TextView>(R.id.tvAddress)

    }

    fun setTime(time: Long){
        val text  =  DateUtils.formatTime(time)
        findViewById<TextView>(R.id.tvTime).setText(text)
    }

}
