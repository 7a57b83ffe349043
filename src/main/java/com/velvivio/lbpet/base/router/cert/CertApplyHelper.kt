package com.velvivio.lbpet.base.router.cert

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.velvivio.lbpet.base.router.operation.OperationRouter

object CertApplyHelper {

    // 鼻纹服务：先选城市
    fun startNosePrint(context: Context?) {
        ARouter.getInstance().build("/operation/noseprint_select_city").navigation(context)
    }

    fun openUrl(context: Context?, url: String) {
        OperationRouter.navigateWebView(context, url)
    }

    // 变更记录
    fun openChangeRecord(context: Context?, petNo: String?) {
        ARouter.getInstance().build("/operation/change_record").withString("key_pet_no", petNo).navigation(context)
    }
}
