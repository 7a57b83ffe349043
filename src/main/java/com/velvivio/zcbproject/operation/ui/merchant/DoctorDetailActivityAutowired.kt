/*
 * Runs when DoctorDetailActivity calls ARouter inject, copying the doctorId extra from its launch
 * Intent into that field.
 */
package com.velvivio.zcbproject.operation.ui.merchant

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `DoctorDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as DoctorDetailActivity
        // Falls back to the field's current value when the extra is missing.
        substitute.doctorId = substitute.intent.getLongExtra("doctorId", substitute.doctorId)
    }
}
