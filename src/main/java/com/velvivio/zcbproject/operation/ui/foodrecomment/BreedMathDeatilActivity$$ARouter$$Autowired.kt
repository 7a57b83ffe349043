/*
 * ARouter injector for BreedMathDeatilActivity: inject looks up the SerializationService, casts
 * its argument to the activity and copies the "pushId" long extra onto it.
 */
package com.velvivio.zcbproject.operation.ui.foodrecomment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `BreedMathDeatilActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Any other target type fails this cast with a ClassCastException.
        val substitute = target as BreedMathDeatilActivity
        // Keeps the current pushId, 0 by default, when the intent has no "pushId" extra.
        substitute.pushId = substitute.intent.getLongExtra("pushId", substitute.pushId)
    }
}
