/*
 * Copies the "type" extra from the launching intent into UserProfWebViewActivity.type when onShow
 * calls ARouter.inject. If the extra is missing, getIntExtra returns the field's current value, so
 * it stays unchanged.
 */
package com.velvivio.zcbproject.account.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by the activity's class name plus "$$ARouter$$Autowired"
class `UserProfWebViewActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val target = `object` as UserProfWebViewActivity
        target.type = target.intent.getIntExtra("type", target.type)
    }
}
