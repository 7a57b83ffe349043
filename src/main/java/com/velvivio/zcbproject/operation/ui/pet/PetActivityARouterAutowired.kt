/*
 * Copies the "key_pet_no" string extra from the target PetActivity's intent into its petNo field
 * when ARouter injection runs, leaving it null if the extra is absent; any other target makes the
 * cast throw.
 */
package com.velvivio.zcbproject.operation.ui.pet

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 通过 ARouter 为 PetActivity 注入路由参数
 */
open class `PetActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {

        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        val substitute = target as PetActivity

        substitute.petNo = substitute.intent.getStringExtra("key_pet_no")
    }

}
