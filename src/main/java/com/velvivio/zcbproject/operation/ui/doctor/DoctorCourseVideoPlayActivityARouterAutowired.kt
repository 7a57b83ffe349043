/*
 * Copies intent extras into the activity's injectable fields: pushId, doctorId, id into videoId,
 * and searchLabel. Each read falls back to the field's current value when the extra is missing, so
 * the activity's defaults stay in place.
 */
package com.velvivio.zcbproject.operation.ui.doctor

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `DoctorCourseVideoPlayActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    /**
     * Reached through ARouter.inject in initView; the target must be a
     * DoctorCourseVideoPlayActivity or the cast throws, and a null searchLabel extra keeps the
     * current value.
     */
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as DoctorCourseVideoPlayActivity
        substitute.pushId = substitute.intent.getLongExtra("pushId", substitute.pushId)
        substitute.doctorId = substitute.intent.getIntExtra("doctorId", substitute.doctorId)
        substitute.videoId = substitute.intent.getIntExtra("id", substitute.videoId)
        substitute.searchLabel = substitute.intent.getStringExtra("searchLabel") ?: substitute.searchLabel

    }
}
