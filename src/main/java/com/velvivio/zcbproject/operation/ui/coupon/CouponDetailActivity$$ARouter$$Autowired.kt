/*
 * Sets CouponDetailActivity's couponId from the launching intent's "id" long extra; the activity's
 * ARouter inject(this) call leads here.
 */
package com.velvivio.zcbproject.operation.ui.coupon

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `CouponDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as com.velvivio.zcbproject.operation.ui.coupon.CouponDetailActivity
        // The current couponId, 0 by default, is the fallback, so a missing extra leaves it
        // unchanged.
        substitute.couponId = substitute.intent.getLongExtra("id", substitute.couponId)
    }
}
