/*
 * Copies the "businessType" and "pushId" intent extras into the matching fields of the
 * XkaDetailActivity passed to inject. When an extra is absent, the field keeps its current value.
 */
package com.velvivio.zcbproject.operation.ui.article

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `XkaDetailActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as XkaDetailActivity
substitute.businessType = substitute.getIntent().getIntExtra("businessType", substitute.businessType)
substitute.pushId = substitute.getIntent().getLongExtra("pushId", substitute.pushId)
    }
}
