/*
 * ARouter calls inject with a CertWebviewActivity. It copies the "url" string extra and the
 * "shareBean" serializable extra from that activity's launching intent onto its fields. Passing
 * any other type fails the cast.
 */
package com.velvivio.zcbproject.operation.ui.pet

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.velvivio.lbpet.base.bean.ShareBean

class `CertWebviewActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java)
        val substitute = `object` as CertWebviewActivity
        substitute.url = substitute.intent.getStringExtra("url")
        substitute.shareBean = substitute.intent.getSerializableExtra("shareBean") as ShareBean?
    }
}
