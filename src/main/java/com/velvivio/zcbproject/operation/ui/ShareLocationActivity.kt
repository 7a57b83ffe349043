package com.velvivio.zcbproject.operation.ui

import android.view.View
import android.widget.TextView
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.event.AdressSearchSuccEvent
import com.velvivio.lbpet.base.utils.LocationHelper
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import de.greenrobot.event.EventBus

/**
 * 发送当前位置：shows the address of the current location fix and hands it, with its region code
 * and coordinates, to the page that asked (AdressSearchSuccEvent), then closes.
 */
class ShareLocationActivity : CommBaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.operation_activity_share_location
    }

    override fun initView() {
        val titbar = findViewById<CustomTitleBar>(R.id.titbar)
        titbar.setTitle("当前位置")
        titbar.init()

        val helper = LocationHelper.getInstance()
        val tvAddress = findViewById<TextView>(R.id.tvLocationAddress)
        tvAddress.text = helper.address ?: ""
        // 定位更新时刷新地址
        helper.setLocationCallback { info -> tvAddress.text = info.address ?: "" }

        findViewById<View>(R.id.btnShareLocation).setOnClickListener {
            val event = AdressSearchSuccEvent()
            event.title = helper.address
            event.address = helper.address
            event.adCode = helper.adCode
            event.latitude = helper.latitude
            event.longitude = helper.longitude
            EventBus.getDefault().post(event)
            finish()
        }
    }
}
