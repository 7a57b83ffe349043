/*
 * Copies the pushId and businessId intent extras into a MerchantDetailActivity; ARouter runs
 * inject when the activity calls ARouter.getInstance().inject(this) at the start of initView.
 */
package com.velvivio.zcbproject.operation.ui.merchant

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

open class `MerchantDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val targetParent = target as MerchantDetailActivity
        // The field's current value is the fallback, so a missing extra leaves pushId or
        // businessId at 0.
        targetParent.pushId = targetParent.intent.getLongExtra("pushId", targetParent.pushId)
        targetParent.businessId = targetParent.intent.getLongExtra("businessId", targetParent.businessId)
    }
}
