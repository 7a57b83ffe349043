/*
 * Fills TrainVideoListByTagActivity.pushId from the launching Intent's "pushId" long extra when
 * ARouter injects that activity.
 */
package com.velvivio.zcbproject.operation.ui.train

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `TrainVideoListByTagActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        var substitute: TrainVideoListByTagActivity = `object` as TrainVideoListByTagActivity
        // The field's current value is passed as the default, so a missing extra leaves pushId
        // unchanged.
        substitute.pushId = substitute.intent.getLongExtra("pushId", substitute.pushId)
    }
}
