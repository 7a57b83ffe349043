/*
 * Fills LocationFenceListActivity.petNo and cardNo from the "petNo" and "cardNo" intent extras
 * when ARouter injects that activity. An absent extra leaves its field null, and a target of
 * another type makes the cast throw.
 */
package com.velvivio.zcbproject.operation.ui.sports

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe

class `LocationFenceListActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    @Override
    override fun inject(target: Any?){
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as LocationFenceListActivity
        substitute.petNo = substitute.intent.getStringExtra("petNo")
        substitute.cardNo = substitute.intent.getStringExtra("cardNo")
    }
}
