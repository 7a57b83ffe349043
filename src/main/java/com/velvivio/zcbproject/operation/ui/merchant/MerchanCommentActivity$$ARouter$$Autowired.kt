/*
 * Fills MerchanCommentActivity's businessId from the launching intent's "businessId" long extra,
 * keeping the field's current value as the default when the extra is absent. The router's
 * SerializationService is looked up before the target is cast.
 */
package com.velvivio.zcbproject.operation.ui.merchant

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// Copies the route extras into the activity's fields
open class `MerchanCommentActivity$$ARouter$$Autowired` : ISyringe {
     private var serializationService: SerializationService? = null
     override   fun inject(`object`: Any) {
         serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
         // The cast throws ClassCastException if any other object is passed in.
         `object`as MerchanCommentActivity
         `object`.businessId = `object`.getIntent().getLongExtra("businessId", `object`.businessId)
     }
}
