/*
 * Opens certificate and nose-print pages, either by an ARouter path or by delegating to
 * NavigationHub and OperationRouter; startCertApply is the one that reads stored state, the
 * logged-in user's city.
 */
package com.velvivio.lbpet.base.router.cert

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.velvivio.lbpet.base.dto.OpenCityListDto
import com.velvivio.lbpet.base.navigation.NavigationHub
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.lbpet.base.router.operation.OperationRouter

object CertApplyHelper {

    // 鼻纹服务：先选城市
    fun startNosePrint(context: Context?) {
        ARouter.getInstance().build("/operation/noseprint_select_city").navigation(context)
    }

    // 犬证办理：所选城市（登录用户的城市）的犬证 H5 页，地址为该城市的警务平台地址
    fun startCertApply(context: Context?) {
        // getCityDto can return null, and policeBaseApi can be null too; orEmpty then sends an
        // empty string, so the H5 page still opens, only without a url.
        val cityDto = OpenCityListDto.getCityDto(LocalData.getLoginUser().cityId)
        NavigationHub.CertShareLauncher.openUrl(context, cityDto?.policeBaseApi.orEmpty())
    }

    /**
     * Unlike NavigationHub's openUrl, this goes through OperationRouter.navigateWebView instead of
     * the cert_webview path.
     */
    fun openUrl(context: Context?, url: String) {
        OperationRouter.navigateWebView(context, url)
    }

    // 变更记录
    fun openChangeRecord(context: Context?, petNo: String?) {
        ARouter.getInstance().build("/operation/change_record").withString("key_pet_no", petNo).navigation(context)
    }
}
