package com.velvivio.zcbproject.operation.ui.search

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `SearchActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        val activity = target as SearchActivity
        // These keys must match the extra names the caller puts on the route; a missing extra keeps the default.
        activity.indexType = activity.intent.getStringExtra("indexType") ?: activity.indexType
        activity.searchInfo = activity.intent.getStringExtra("searchInfo") ?: activity.searchInfo
    }
}
