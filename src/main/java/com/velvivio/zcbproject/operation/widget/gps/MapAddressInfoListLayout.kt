/*
 * Shows a headline time and address above a RecyclerView of further addresses, each numbered from
 * one. Every constructor runs inflateViews, which caches the icon, container and list references.
 * The list's layout manager and adapter are created on the first setList call and reused
 * afterwards. showIconsAndResetMargins edits the container's existing layout params in place.
 */
package com.velvivio.zcbproject.operation.widget.gps

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.utils.DateUtils

/**
 * 显示: 时间+地址, 以及地址列表
 */
class MapAddressInfoListLayout: LinearLayout {
    var linearContent: LinearLayout?= null;


    var recyclerView:RecyclerView? = null
    var adapter: ListAdapter?= null
    var ivLeft: ImageView? = null
    var ivRight: ImageView?= null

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
        val view: View = LayoutInflater.from(getContext()).inflate(R.layout.layout_nb_gps_address_list_info, this)
        ivLeft = view.findViewById(R.id.ivLeft)
        ivRight = view.findViewById(R.id.ivRight)
        linearContent = view.findViewById(R.id.linearContent)

         recyclerView = view.findViewById(R.id.recyclerView)
    }

    fun setAddressInfo(address: String){
        findViewById<TextView>(R.id.tvAddress).setText(address)
    }

    fun setTime(time: Long){
        // A fixed suffix is added after the list-style time, matching the text each list row
        // shows.
        val text  =  DateUtils.formatListTime(time) + " 位于"
        findViewById<TextView>(R.id.tvTime).setText(text)
    }

    fun setList(list:  ArrayList<AddressItem>){
        // Only the first call builds the adapter; later calls just replace its data.
        if(adapter == null) {
            recyclerView?.layoutManager = LinearLayoutManager(context)
            adapter = ListAdapter(ArrayList())
            recyclerView?.adapter = adapter
        }

        adapter?.data?.clear()
        // The caller's list is copied, so the adapter holds its own list rather than the caller's.
        adapter?.setNewData(ArrayList(list))
    }

    fun showIconsAndResetMargins(){
        ivLeft?.visibility = View.VISIBLE
        ivRight?.visibility = View.VISIBLE
        (linearContent?.layoutParams as LinearLayout.LayoutParams).apply{
            leftMargin = 0
            rightMargin = 0
        }
    }

    class ListAdapter(datas: MutableList<AddressItem>)
        : BaseQuickAdapter<AddressItem, BaseViewHolder>(R.layout.layout_nb_gps_address_list_item_info, datas) {
        override fun convert(helper: BaseViewHolder, item: AddressItem) {
           bindItem(helper, item)
        }
        @SuppressLint("SetTextI18n")
        protected fun bindItem(vh: BaseViewHolder, obj: AddressItem) {
            vh.setText(R.id.tvLocalTime, obj.time+" 位于")
            vh.setText(R.id.tvLocalAddress,  obj.address)
            // Indices are zero-based, so an item with index 0 is shown as "1".
            vh.setText(R.id.tvIndex, ""+ (obj.index+1))
        }
    }

    /**
     * Row model: the adapter shows only index, time and address, and address is mutable.
     */
    class AddressItem(val  index:Int, val time: String,  var  address: String, val latitude:Double, val longitude:Double)

}
