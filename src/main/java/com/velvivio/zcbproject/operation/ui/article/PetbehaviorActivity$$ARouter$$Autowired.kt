package com.velvivio.zcbproject.operation.ui.article

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this class by name to fill the activity's fields from the intent extras.
class `PetbehaviorActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    this.serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as PetbehaviorActivity
    // Reads the "catid" extra as an int; when missing, category keeps its current value, 0 by
    // default.
    substitute.category = substitute.getIntent().getIntExtra("catid", substitute.category)
  }
}
