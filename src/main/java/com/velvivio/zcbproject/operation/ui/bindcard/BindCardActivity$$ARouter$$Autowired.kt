/*
 * ARouter calls inject on this injector for BindCardActivity. inject casts the target and sets
 * petInfo from the intent's "petInfo" serializable extra. That extra must be present and must be a
 * PetDto, or the cast throws.
 */
package com.velvivio.zcbproject.operation.ui.bindcard

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.velvivio.lbpet.base.dto.PetDto

class `BindCardActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        val substitute = target as BindCardActivity
        substitute.petInfo = substitute.intent.getSerializableExtra("petInfo") as PetDto
    }
}
