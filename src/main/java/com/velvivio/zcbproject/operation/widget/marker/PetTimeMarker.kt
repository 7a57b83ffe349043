/*
 * Draws an AMap marker whose icon is rendered from an inflated layout holding a pet head image and
 * a time label. init must be called first, because it inflates the layout, adds the marker and
 * renders the first icon. Before that, the other methods act only on null fields and change
 * nothing. Each change to the view, whether a loaded head image or a new time, is followed by
 * updateMarkerIcon, because the marker shows a bitmap snapshot rather than the live view.
 */
package com.velvivio.zcbproject.operation.widget.marker

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.request.RequestOptions
import com.velvivio.zcbproject.operation.R
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.velvivio.zcj_common_libs.utils.DateUtils
import com.velvivio.zcj_common_libs.utils.Logger

class PetTimeMarker {
    private var context: Context? = null
    private var marker: Marker? = null
    private var timeLayout: FrameLayout? = null
    private var view: View? = null
    private var timeView: TextView? = null
    private var petHead: ImageView? = null

    fun init(context: Context, aMap: AMap?){
        var markerOptions = MarkerOptions()
        markerOptions.draggable(false)
        markerOptions.setFlat(true)
        markerOptions.zIndex(100f)

        // Inflated without a parent because this class only renders the view into a bitmap.
        view =  LayoutInflater.from(context).inflate(R.layout.track_navagtion_mark_layout,null)
        timeView = view?.findViewById(R.id.tvMarkTime) as TextView?
        petHead= view?.findViewById(R.id.ivPet) as ImageView?
        timeLayout = view?.findViewById(R.id.flTime)

        this.context = context
        marker = aMap?.addMarker(markerOptions)

        updateMarkerIcon()
    }

    fun loadHeadImage(headId:String){
        // An empty id skips loading and keeps the current image.
        if(headId.isEmpty()) return
        context?.let {
            Glide.with(it)
                .asBitmap()
                .load(headId)
                .apply(
                    RequestOptions()
                        .placeholder(R.mipmap.img_pethead_default)
                        .error(R.mipmap.img_pethead_default)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                        .transform(com.bumptech.glide.load.resource.bitmap.CenterCrop(), CircleCrop())
                )
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        petHead?.setImageBitmap(resource)
                        updateMarkerIcon()
                    }
                })
        }
    }

    private fun updateMarkerIcon(){
        // The view is detached from any parent before it is rendered into the icon.
        if(view?.parent!=null) {
            (view?.parent as ViewGroup).removeView(view)
        }
        marker?.setIcon(BitmapDescriptorFactory.fromView(view))
    }

    fun setTime(time:Long){
        timeLayout?.visibility = View.VISIBLE
        try {
            timeView?.text =  DateUtils.formatMarkTime(time)
        }catch (e:Exception){
            Logger.d("$time  时间格式转换异常")
            e.printStackTrace()
        }

        updateMarkerIcon()
    }

    fun setPosition(latLng:LatLng){
        marker?.setPosition(latLng)
    }
}
