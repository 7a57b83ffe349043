/*
 * Sets the activity's pushId from the long intent extra "pushId", keeping the current value when
 * the extra is absent. It also looks up ARouter's SerializationService.
 */
package com.velvivio.zcbproject.operation.ui.content

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ContentH5DetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `object` as ContentH5DetailActivity
        substitute.pushId = substitute.intent.getLongExtra("pushId", substitute.pushId)
    }
}
