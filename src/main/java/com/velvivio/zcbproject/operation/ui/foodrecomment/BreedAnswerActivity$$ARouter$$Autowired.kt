/*
 * Fills BreedAnswerActivity's routed field: inject reads the "wxbean" string extra from the
 * activity's launching intent into wxBeanJson, after first fetching ARouter's
 * SerializationService.
 */
package com.velvivio.zcbproject.operation.ui.foodrecomment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

open class `BreedAnswerActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val target = `object` as BreedAnswerActivity
        target.wxBeanJson = target.intent.getStringExtra("wxbean")
    }
}
