/*
 * Copies the url and isShare intent extras into a CommWebViewActivity during ARouter injection:
 * url is overwritten even when absent, becoming null, while isShare keeps its current value as the
 * default.
 */
package com.velvivio.lbpet.base

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `CommWebViewActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as com.velvivio.lbpet.base.CommWebViewActivity
    substitute.url = substitute.intent.getStringExtra("url")
    substitute.isShare = substitute.intent.getBooleanExtra("isShare", substitute.isShare)
  }
}
