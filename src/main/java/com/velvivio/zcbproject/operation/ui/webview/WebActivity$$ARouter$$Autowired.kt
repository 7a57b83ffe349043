/*
 * Fills a WebActivity's fields from the Intent that started it when ARouter injects it. The cast
 * means inject accepts only a WebActivity and throws ClassCastException for anything else.
 */
package com.velvivio.zcbproject.operation.ui.webview

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `WebActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as com.velvivio.zcbproject.operation.ui.webview.WebActivity

        // A missing extra keeps the current value, which is 0L unless set earlier.
        substitute.pushId = substitute.intent.getLongExtra("pushId", substitute.pushId)

    }
}
