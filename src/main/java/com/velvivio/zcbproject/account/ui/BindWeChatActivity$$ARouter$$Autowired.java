/*
 * When ARouter injects a BindWeChatActivity, the target is cast and its openId field is filled
 * from the launching Intent's "openId" string extra.
 */
package com.velvivio.zcbproject.account.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class BindWeChatActivity$$ARouter$$Autowired  implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // A target of any other type fails this cast with a ClassCastException.
    BindWeChatActivity substitute = (BindWeChatActivity)target;
    substitute.openId = substitute.getIntent().getStringExtra("openId");
  }
}
