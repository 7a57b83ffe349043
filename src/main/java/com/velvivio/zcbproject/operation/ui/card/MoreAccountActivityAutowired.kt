/*
 * Generated ARouter injector for MoreAccountActivity: when inject runs, it copies the "pet_card"
 * and "petNo" string extras from the activity's intent into its cardNo and petNo fields.
 */
package com.velvivio.zcbproject.operation.ui.card

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MoreAccountActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val target = `object` as MoreAccountActivity
        target.cardNo = target.intent.getStringExtra("pet_card")
        target.petNo = target.intent.getStringExtra("petNo")
    }
}
