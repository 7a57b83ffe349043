/*
 * Opens a WeChat mini program page. It checks through ShareSDK's Wechat platform that the WeChat
 * client is installed, then builds a WXLaunchMiniProgram request whose path is chosen by pageType
 * and sends it through the WeChat Open SDK API.
 */
package com.velvivio.lbpet.base.wechat

import android.content.Context
import cn.sharesdk.wechat.friends.Wechat
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.velvivio.lbpet.base.config.RegionUrls
import com.velvivio.lbpet.base.utils.ToastUtils

object WxMiniProgramLauncher {

    private var doctorIndexPath = "pages/doctorIndex/doctorIndex?doctorId="
    private var courseVideoPath = "pages/courseVideo/courseVideo?"
    private var myDoctorPath = "/pages/myDoctor/myDoctor"

    /**
     * @param pageType  0 小程序首页   1 医生首页   2 课程视屏   3 我的医生
     */
    fun launch(context: Context, id: Int = 0, pageType: Int = 0, albumId: Int = 0) {
        val platform = Wechat()
        //判断是否安装
        if (!platform.isClientValid) {
            ToastUtils.showToastInternal("您未安装微信")
            return
        }
        val api = WXAPIFactory.createWXAPI(context, RegionUrls.pendingTag)
        val req = WXLaunchMiniProgram.Req()
        //拉起小程序的username，跳转页面路径
        req.userName = RegionUrls.pendingValue
        // Values outside 0 to 3 leave the path unset; pageType 2 with albumId 5 and id 9 gives
        // "pages/courseVideo/courseVideo?albumid=5&id=9".
        when (pageType) {
            0 -> req.path = ""
            1 -> req.path = doctorIndexPath + id
            2 -> req.path = courseVideoPath + "albumid=${albumId}&id=${id}"
            3 -> req.path = myDoctorPath
        }
        req.miniprogramType = RegionUrls.shareTypeIndex
        api.sendReq(req)
    }
}
