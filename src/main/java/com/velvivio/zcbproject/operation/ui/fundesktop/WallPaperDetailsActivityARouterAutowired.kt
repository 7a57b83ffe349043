/*
 * Copies the pushId, id and tagId extras from the launching Intent into a
 * WallPaperDetailsActivity, keeping each field's current value when an extra is absent; the
 * activity runs this through ARouter's inject in initView before using those fields.
 */
package com.velvivio.zcbproject.operation.ui.fundesktop

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by its class name
class `WallPaperDetailsActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance()
            .navigation(SerializationService::class.java)
        // The cast throws if target is another type, and the !! below throws if target is null.
        val substitute = target as WallPaperDetailsActivity?
        substitute!!.pushId =
            substitute.intent.getLongExtra("pushId", substitute.pushId)
        substitute.id = substitute.intent.getIntExtra("id", substitute.id)
        substitute.tagId = substitute.intent.getIntExtra("tagId", substitute.tagId)
    }
}
