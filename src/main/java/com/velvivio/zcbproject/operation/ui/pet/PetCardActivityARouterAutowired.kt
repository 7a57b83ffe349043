/*
 * Copies the petNo string extra from a PetCardActivity's intent into its petNo field when ARouter
 * injection runs, after looking up the serialization service.
 */
package com.velvivio.zcbproject.operation.ui.pet

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector through its class name
class `PetCardActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as PetCardActivity
        // A missing extra leaves petNo null.
        substitute.petNo = substitute.intent.getStringExtra("petNo")
    }
}
