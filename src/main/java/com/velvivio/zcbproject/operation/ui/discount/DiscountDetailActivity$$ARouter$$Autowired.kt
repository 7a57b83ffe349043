/*
 * Copies the "id" long extra from the launching intent into a DiscountDetailActivity's activityId
 * when ARouter injection runs; a missing extra keeps the current value, or -1 if that value is
 * null.
 */
package com.velvivio.zcbproject.operation.ui.discount

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `DiscountDetailActivity$$ARouter$$Autowired` : ISyringe {

    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        val substitute = `object` as DiscountDetailActivity

        substitute.activityId = substitute.intent.getLongExtra("id", substitute.activityId ?: -1);
    }

    private var serializationService: SerializationService? = null
}
