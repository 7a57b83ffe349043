/*
 * Copies the "key_pet_no" intent extra into LightHeatmapActivity.petNo when ARouter injects that
 * activity. An absent extra leaves petNo null, and a null target or one of another type makes the
 * cast throw.
 */
package com.velvivio.zcbproject.operation.ui.sports

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe

class `LightHeatmapActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    @Override
    override fun inject(target: Any?){
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as LightHeatmapActivity
        substitute.petNo = substitute.intent.getStringExtra("key_pet_no")
    }
}
