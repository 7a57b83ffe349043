/*
 * Copies the launching intent's extras into LocationPetCardActivity's fields when ARouter's inject
 * runs. A missing string extra sets its field to null, while the boolean and int reads fall back
 * to the field's current value.
 */
package com.velvivio.zcbproject.operation.ui.sports.locationcard

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `LocationPetCardActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        // The cast throws if target is not a LocationPetCardActivity.
        val t = target as LocationPetCardActivity
        t.petNo= t.intent.getStringExtra("petNo")
        t.cardNo = t.intent.getStringExtra("cardNo")
        t.isGuardian = t.intent.getBooleanExtra("guardian", t.isGuardian)
        t.petName = t.intent.getStringExtra("petName")
        t.cardVersion = t.intent.getIntExtra("cardVersion", t.cardVersion)
        t.headId = t.intent.getStringExtra("headId")
    }
}
