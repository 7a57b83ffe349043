/*
 * Copies the "id" intent extra into the activity's questionId when ARouter injection runs, and
 * keeps the current value, 0 by default, when the extra is missing.
 */
package com.velvivio.zcbproject.operation.ui.me

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `CustomerProblemDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val t = target as CustomerProblemDetailActivity
        t.questionId = t.intent.getIntExtra("id", t.questionId)
    }

}
