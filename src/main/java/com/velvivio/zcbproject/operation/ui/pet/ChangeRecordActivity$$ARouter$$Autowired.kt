/*
 * Copies the "key_pet_no" string extra from the launching Intent into ChangeRecordActivity.petNo
 * when ARouter's inject is called on that activity.
 */
package com.velvivio.zcbproject.operation.ui.pet

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ChangeRecordActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // A null target throws at the !! below, and any other type fails this cast.
        val substitute = target as ChangeRecordActivity?
        substitute!!.petNo = substitute.getIntent().getStringExtra("key_pet_no")
    }
}
