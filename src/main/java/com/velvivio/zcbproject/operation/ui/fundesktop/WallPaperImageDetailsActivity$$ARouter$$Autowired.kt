/*
 * Fills WallPaperImageDetailsActivity's fields from its launch intent: inject casts the target and
 * reads the "pushId", "id" and "tagId" extras, and each field's current value is the default when
 * its extra is missing.
 */
package com.velvivio.zcbproject.operation.ui.fundesktop

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `WallPaperImageDetailsActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService =
            ARouter.getInstance()
                .navigation(SerializationService::class.java)
        val substitute = target as WallPaperImageDetailsActivity
        substitute.pushId =
            substitute.getIntent().getLongExtra("pushId", substitute.pushId)
        // The "id" extra is stored in wallpaperId.
        substitute.wallpaperId =
            substitute.getIntent().getIntExtra("id", substitute.wallpaperId)
        substitute.tagId =
            substitute.getIntent().getIntExtra("tagId", substitute.tagId)
    }
}
