/*
 * Copies the launching intent's "status" int extra into LoginActivity.status when ARouter injects
 * the activity, leaving the field's current value unchanged when the extra is absent.
 */
package com.velvivio.zcbproject.account.ui

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe

class `LoginActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast assumes the injector is only applied to a LoginActivity.
        val substitute = target as LoginActivity
        substitute.status =
            substitute.getIntent().getIntExtra("status", substitute.status)
    }
}
