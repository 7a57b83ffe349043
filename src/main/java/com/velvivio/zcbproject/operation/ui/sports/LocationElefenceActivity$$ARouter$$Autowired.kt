/*
 * Copies the launch intent's extras into LocationElefenceActivity's petNo, cardNo and isGuardian
 * fields when ARouter injects the activity, casting the target to that activity first.
 */
package com.velvivio.zcbproject.operation.ui.sports

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `LocationElefenceActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as LocationElefenceActivity
    substitute.petNo = substitute.getIntent().getStringExtra("petNo")
    substitute.cardNo = substitute.getIntent().getStringExtra("cardNo")
    // A missing isGuardian extra keeps the field's current value, false by default; missing petNo
    // or cardNo extras become null.
    substitute.isGuardian = substitute.getIntent().getBooleanExtra("isGuardian", substitute.isGuardian)
  }
}
