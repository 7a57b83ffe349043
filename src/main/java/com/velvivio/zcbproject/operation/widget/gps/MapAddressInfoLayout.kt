/*
 * Inflates a row holding a time and an address, with setters that write into its text views. Every
 * constructor calls inflateViews, so the icon and container fields are filled before use. The text
 * views are looked up by id on each setter call.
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
 * 显示: 时间+地址
 */
class MapAddressInfoLayout :LinearLayout {
    var ivLeft: ImageView? = null;
    var ivRight: ImageView? = null;
    var linearContent: LinearLayout?= null;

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
        // The layout is attached to this view, so the setters' findViewById calls find the
        // inflated text views.
        val view: View = LayoutInflater.from(getContext()).inflate(R.layout.layout_nb_gps_addressinfo, this)
        ivLeft = view.findViewById(R.id.ivLeft)
        ivRight = view.findViewById(R.id.ivRight)
        linearContent = view.findViewById(R.id.linearContent)
    }

    fun setAddressInfo(address: String){
        findViewById<TextView>(R.id.tvAddress).setText(address)
    }

    fun setTime(time: Long){
        val text  =  DateUtils.formatTime(time)
        findViewById<TextView>(R.id.tvTime).setText(text)
    }
}
