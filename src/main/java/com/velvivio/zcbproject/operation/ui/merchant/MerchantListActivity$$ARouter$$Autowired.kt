/*
 * Sets MerchantListActivity's merchantId from the intent's "id" string extra, which gives null
 * when the extra is missing. The router's SerializationService is fetched first, and then the
 * target is cast to MerchantListActivity.
 */
package com.velvivio.zcbproject.operation.ui.merchant

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// Copies the route extras into the activity's fields
open class `MerchantListActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override    fun inject(`object`: Any): Unit {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        `object` as MerchantListActivity
        `object`.merchantId = `object`.getIntent().getStringExtra("id")
    }
}
