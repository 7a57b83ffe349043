/*
 * Shows a horizontal strip driven by a CommonCertTopProcessAdapter: every constructor calls
 * initView, which inflates the layout into this view, sets a horizontal LinearLayoutManager on the
 * RecyclerView and attaches an adapter that starts with an empty list.
 */
package com.velvivio.lbpet.base.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velvivio.lbpet.base.R
import com.velvivio.lbpet.base.adapter.CommonCertTopProcessAdapter

class CommonCertTopProcessView : LinearLayout {

    /**
     * Public and set during construction, so callers reach the adapter through this property to
     * supply items; it is null only until initView runs.
     */
    var adapter : CommonCertTopProcessAdapter? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
     }

    public fun initView(){
        val rootView : View = LayoutInflater.from(context).inflate(R.layout.base_cert_top_view,this)

        val layoutManager= LinearLayoutManager(context)
        layoutManager.orientation= LinearLayoutManager.HORIZONTAL
        rootView.findViewById<RecyclerView>(R.id.recycieView).layoutManager= layoutManager

        adapter = CommonCertTopProcessAdapter(ArrayList())
        rootView.findViewById<RecyclerView>(R.id.recycieView).adapter= adapter
    }

}
