/*
 * Copies the intent's "petinfoJson" string extra into LocationPetPathActivity.petinfoJson. ARouter
 * runs it when that activity calls ARouter.getInstance().inject(this), which it does before
 * super.onCreate.
 */
package com.velvivio.zcbproject.operation.ui.sports.locationpath

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `LocationPetPathActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    target as LocationPetPathActivity
    target.petinfoJson = target.intent.getStringExtra("petinfoJson")
  }
}
