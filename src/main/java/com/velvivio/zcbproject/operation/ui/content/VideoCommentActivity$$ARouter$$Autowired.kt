/*
 * Copies the launch extras "businessId" and "commentType" into the matching fields of a
 * VideoCommentActivity when ARouter.inject runs on it, and keeps a field's current value when its
 * extra is absent; any other object fails the cast.
 */
package com.velvivio.zcbproject.operation.ui.content

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

open class `VideoCommentActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null


    override fun inject(`object`: Any?) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `object` as VideoCommentActivity
        substitute.businessId =
            substitute.intent.getLongExtra("businessId", substitute.businessId)
        substitute.commentType =
            substitute.intent.getIntExtra("commentType", substitute.commentType)


    }
}
