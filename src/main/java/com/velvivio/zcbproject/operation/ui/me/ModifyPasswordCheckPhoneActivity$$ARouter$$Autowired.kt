/*
 * Copies the integer "type" extra from the launching Intent into
 * ModifyPasswordCheckPhoneActivity.pageType when ARouter injects that activity. If the extra is
 * absent, the field keeps its current value.
 */
package com.velvivio.zcbproject.operation.ui.me

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe

/**
 * 从 Intent 中读取 "type" 参数并注入到页面
 */
public class `ModifyPasswordCheckPhoneActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    public override fun inject(target: Any?): Unit {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Any target that is not a ModifyPasswordCheckPhoneActivity throws ClassCastException
        // here.
        val substitute = target as ModifyPasswordCheckPhoneActivity
        
        substitute.pageType = substitute.getIntent().getIntExtra("type", substitute.pageType)
    }
}
