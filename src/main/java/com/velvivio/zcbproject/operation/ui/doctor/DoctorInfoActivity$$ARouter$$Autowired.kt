/*
 * Fills DoctorInfoActivity's fields when ARouter injection runs: inject fetches the serialization
 * service, then copies the "doctorId" Intent extra, keeping the field's current value when the
 * extra is absent.
 */
package com.velvivio.zcbproject.operation.ui.doctor

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `DoctorInfoActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        val substitute = target as DoctorInfoActivity

        substitute.doctorId = substitute.intent.getIntExtra("doctorId", substitute.doctorId)
    }
}
