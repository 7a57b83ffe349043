/*
 * Copies the route's intent extras petNo, cardNo, type and infoJson into the matching
 * LocationElefenceCURDActivity fields; ARouter runs it from the activity's inject call in
 * onCreate.
 */
package com.velvivio.zcbproject.operation.ui.sports

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `LocationElefenceCURDActivity$$ARouter$$Autowired`: ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        (target as LocationElefenceCURDActivity).apply {
            this.petNo = target.intent.getStringExtra("petNo")
            this.cardNo = target.intent.getStringExtra("cardNo")
            // If the "type" extra is absent, pageType keeps its current value, 0 (add mode) by
            // default.
            this.pageType = target.intent.getIntExtra("type", this.pageType)
            this.fenceInfoJson = target.intent.getStringExtra("infoJson")
        }
    }
}
