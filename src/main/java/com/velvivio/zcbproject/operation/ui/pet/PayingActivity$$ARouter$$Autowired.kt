/*
 * Fills a PayingActivity's fields from its launch intent: each of the three Int extras falls back
 * to the field's current value when absent, while orderNo is always overwritten and becomes null
 * if that extra is missing.
 */
package com.velvivio.zcbproject.operation.ui.pet

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `PayingActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Anything but a PayingActivity, including null, fails this cast with an exception.
        val substitute = `object` as PayingActivity
        substitute.productId = substitute.getIntent().getIntExtra("productId", substitute.productId)
        substitute.insuranceProductId =
            substitute.getIntent().getIntExtra("insuranceProductId", substitute.insuranceProductId)
        substitute.action = substitute.getIntent().getIntExtra("action", substitute.action)
        substitute.orderNo = substitute.getIntent().getStringExtra("orderNo")
    }
}
