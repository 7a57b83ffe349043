package com.velvivio.zcbproject.operation.ui.article

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this class by name to fill the activity's fields from the intent extras.
class `EvalutionVideoCommenActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    this.serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as EvalutionVideoCommenActivity
    // Reads the "id" extra as an int; when missing, articleId keeps its current value, 0 by
    // default.
    substitute.articleId = substitute.getIntent().getIntExtra("id", substitute.articleId)
  }
}
