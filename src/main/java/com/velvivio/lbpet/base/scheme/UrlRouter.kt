/*
 * Turns one link string into a page navigation. Links starting with ydm are parsed into a Uri, and
 * the query id plus substrings of the link pick an OperationRouter, WebRouter or ARouter
 * destination. Links starting with http open the common web view. The type argument only selects
 * analytics: 2 records an app-rouse event before routing, and 1 records a comment-push event in
 * the branches from /contentImageH5 to /toBuy. Branch order matters because matching uses
 * substring containment, and any exception raised while parsing or navigating is printed and
 * dropped.
 */
package com.velvivio.lbpet.base.scheme

import android.content.Context
import android.net.Uri
import com.alibaba.android.arouter.launcher.ARouter
import com.velvivio.lbpet.base.analytics.EventTracker
import com.velvivio.lbpet.base.bean.BreedMathCategoryListBean
import com.velvivio.lbpet.base.dto.InformationDto
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.router.operation.OperationRouter as WebRouter
import com.velvivio.zcj_common_libs.utils.Logger

/**
 * Dispatches custom-scheme and http links to the matching pages.
 */
object UrlRouter {

    /**
     * pushId is forwarded to most destinations. A url starting with neither ydm nor http opens
     * nothing. A null context is passed on to the router calls, but wherever context!! is used it
     * throws, and the catch below ends routing with no page opened.
     */
    fun route(url: String, context: Context?, pushId: Long = 0, type: Int = 3) {
        try {
            var uri = Uri.parse(url)
            if (url.startsWith("ydm")) {//自定义scheme
                if (type == 2) {//app浏览跳转
                    if (uri.toString().contains("ref")) {
                        Logger.d("schemeJump uri : $uri")
                        val ref = uri.getQueryParameter("ref")
                        if (ref == "petCardDownload")
                            EventTracker.trackPetCardRouseVirtualPage(context!!)//宠物卡下载引流跳转统计
                        EventTracker.trackStepCountRouseVirtualPage(context, ref ?: "")
                    } else {
                        EventTracker.trackAppRouseVirtualPage(context!!)
                    }
                }

                var commentPushId = if (uri.toString().contains("comment") && uri.getQueryParameter("comment") == "1") 0L else pushId
                // A missing id becomes 0. A non-numeric id such as abc throws
                // NumberFormatException, which the outer catch absorbs, so no page opens. Later
                // toInt() calls keep only the low 32 bits, so 4294967297 becomes 1.
                var idStr = uri.getQueryParameter("id") ?: "0"
                var id = idStr.toLong()


                // articleType is checked before any path test, so it overrides every path below. A
                // value other than 4, 5 or 6, or a missing value, opens the article detail.
                if (uri.toString().contains("articleType")) {
                    when (uri.getQueryParameter("articleType")) {
                        "4" -> {
                            OperationRouter.openFoodDetail(id.toInt(), context, pushId)
                        }
                        "5" -> {
                            // The breed detail page receives a one-element list, holding a bean
                            // with this id and an empty name, plus the pushId.
                            ARouter.getInstance()
                                    .build("/operation//app/pet/breeddetail")
                                    .withSerializable("list", arrayListOf(BreedMathCategoryListBean().apply { setId(id.toInt()); setName("") }))
                                    .withLong("pushId", pushId)
                                    .navigation(context)
                        }
                        "6" -> {
                            // Unlike the other articleType cases, the evaluation video receives
                            // only the id and no pushId.
                            ARouter.getInstance()
                                    .build("/operation/evaluation_detail_video")
                                    .withInt("id", id.toInt())
                                    .navigation(context)
                        }
                        else -> OperationRouter.openArticleDetail(id.toInt(), context, pushId = pushId)
                    }
                } else if (uri.toString().contains("/pet/foodDetail")) {//宠物食品
                    OperationRouter.openFoodDetail(id.toInt(), context, pushId)
                } else if (uri.toString().contains("/pet/articleDetail")) {//宠物文章
                    OperationRouter.openArticleDetail(id.toInt(), context, pushId = pushId)
                } else if (uri.toString().contains("discover")) {
                    // discoverType values 1 to 3 are passed through as the same content type code,
                    // while 4 maps to code 15 without pushId.
                    when (uri.getQueryParameter("discoverType")) {
                        "1" -> {
                            OperationRouter.openContentLifeDetailWithPush(context, 1, id, pushId = pushId)
                        }
                        "2" -> {
                            OperationRouter.openContentLifeDetailWithPush(context, 2, id, pushId = pushId)
                        }
                        "3" -> {
                            OperationRouter.openContentLifeDetailWithPush(context, 3, id, pushId = pushId)
                        }
                        "4" -> {
                            OperationRouter.openContentLifeDetail(context, 15, id)
                        }
                    }
                } else if (uri.toString().contains("course")) {//课程
                    // Links without courseType open the merchant course video with the Long id and
                    // pushId.
                    if (url.contains("courseType")) {
                        var courseType = uri.getQueryParameter("courseType")
                        when (courseType) {
                            "1" -> {
                                OperationRouter.openDoctorVideoDetail(context, id.toInt())
                            }
                            "2" -> {
                            }
                        }
                    } else { //商家视频课程
                        OperationRouter.openMerchantCurriculumVideo(context, id, pushId)
                    }
                } else if (uri.toString().contains("merchantDetail")) {//商家详情
                    OperationRouter.openMerchantDetail(id, context)
                } else if (uri.toString().contains("xkav9")) {
                } else if (uri.toString().contains("petFence")) {//电子围栏
                    // A missing petNo or cardNo is passed as an empty string.
                    var petNo = uri.getQueryParameter("petNo")
                    var cardNo = uri.getQueryParameter("cardNo")
                    var mode = uri.getQueryParameter("mode")
                    OperationRouter.openPetLocationEleFence(context, petNo ?: "", cardNo ?: "")
                } else if (uri.toString().contains("/goodDetails")) {
                    // The target page comes from the url query parameter, not from the link
                    // itself.
                    var urlTarget = uri.getQueryParameter("url") ?: ""
                    WebRouter.navigateWebView(context, urlTarget, true)
                } else if (uri.toString().contains("/contentImageH5")) {//图文消息
                    // Checked ahead of /contentImage because that text is a prefix of
                    // /contentImageH5; in the other order, an H5 link would open as type 2 instead
                    // of 3. This branch and the following detail branches pass fixed 0 and 1
                    // together with commentPushId.
                    if (type == 1) EventTracker.trackCommentPushRouseVirtualPage(context)//评论艾特消息跳转进入详情
                    OperationRouter.openContentLifeDetailWithPush(context, 3, id, 0, 1, commentPushId)
                } else if (uri.toString().contains("/contentVideo")) {//视频消息
                    if (type == 1) EventTracker.trackCommentPushRouseVirtualPage(context)//评论艾特消息跳转进入详情
                    OperationRouter.openContentLifeDetailWithPush(context, 1, id, 0, 1, commentPushId)
                } else if (uri.toString().contains("/contentImage")) {//百科图片
                    if (type == 1) EventTracker.trackCommentPushRouseVirtualPage(context)//评论艾特消息跳转进入详情
                    OperationRouter.openContentLifeDetailWithPush(context, 2, id, 0, 1, commentPushId)
                } else if (uri.toString().contains("/Merchant")) {//智能门店
                    if (type == 1) EventTracker.trackCommentPushRouseVirtualPage(context)//评论艾特消息跳转进入详情
                    // Merchant detail takes the id alone, so neither pushId nor commentPushId
                    // reaches it.
                    OperationRouter.openMerchantDetail(id, context)
                } else if (uri.toString().contains("/loss")) {//宠物丢失
                    if (type == 1) EventTracker.trackCommentPushRouseVirtualPage(context)//评论艾特消息跳转进入详情
                    OperationRouter.openContentLifeDetailWithPush(context, 7, id, 0, 1, commentPushId)
                } else if (uri.toString().contains("/transfer")) {//转让
                    if (type == 1) EventTracker.trackCommentPushRouseVirtualPage(context)//评论艾特消息跳转进入详情
                    OperationRouter.openContentLifeDetailWithPush(context, 4, id, 0, 1, commentPushId)
                } else if (uri.toString().contains("/adopt")) {//领养
                    if (type == 1) EventTracker.trackCommentPushRouseVirtualPage(context)//评论艾特消息跳转进入详情
                    OperationRouter.openContentLifeDetailWithPush(context, 5, id, 0, 1, commentPushId)
                } else if (uri.toString().contains("/love")) {//涌爱接力
                    if (type == 1) EventTracker.trackCommentPushRouseVirtualPage(context)//评论艾特消息跳转进入详情
                    OperationRouter.openContentLifeDetailWithPush(context, 6, id, 0, 1, commentPushId)
                } else if (uri.toString().contains("/classVideo")) {//训导师课程视频
                    if (type == 1) EventTracker.trackCommentPushRouseVirtualPage(context)//评论艾特消息跳转进入详情
                    // doctorId defaults to 0 and is parsed as an Int. A non-numeric value throws,
                    // and the catch ends routing.
                    var doctorId = uri.getQueryParameter("doctorId") ?: "0"
                    var trainerId = doctorId.toInt()
                    OperationRouter.openDoctorVideoDetail(context, id.toInt(), trainerId, "", 1)
                } else if (uri.toString().contains("/trainVideo")) {//训导师短视频
                    if (type == 1) EventTracker.trackCommentPushRouseVirtualPage(context)//评论艾特消息跳转进入详情
                    OperationRouter.openContentLifeDetailWithPush(context, 12, id, 0, 1, commentPushId)
                } else if (uri.toString().contains("/disease")) {//百科病种
                    if (type == 1) EventTracker.trackCommentPushRouseVirtualPage(context)//评论艾特消息跳转进入详情
                    OperationRouter.openDiseaseDetail(context, id.toInt(), commentPushId)
                } else if (uri.toString().contains("/fastInquiry")) {//急问急答
                    if (type == 1) EventTracker.trackCommentPushRouseVirtualPage(context)//评论艾特消息跳转进入详情
                    // With type 1, this branch records two events, the comment-push event above
                    // and this inquiry event.
                    EventTracker.trackInquiryPushRouseVirtualPage(context!!)
                    ARouter.getInstance()
                            .build("/operation//inquiryDetail")
                            .withInt("id", id.toInt())
                            .navigation(context)
                } else if (uri.toString().contains("/toBuy")) {//试养领
                    if (type == 1) EventTracker.trackCommentPushRouseVirtualPage(context)//评论艾特消息跳转进入详情
                    OperationRouter.openTobuyDetail(context, id.toInt())
                } else if (uri.toString().contains("/nose")) {//鼻纹
                    // Only optype archive or check opens a page. Each wraps petno in a new
                    // InformationDto and forwards taskid and cbscheme as read, possibly null, with
                    // appcode defaulting to empty.
                    var appcode = uri.getQueryParameter("appcode")//APP标识
                    var optype = uri.getQueryParameter("optype") //操作类型
                    var taskid = uri.getQueryParameter("taskid") //任务ID
                    var petno = uri.getQueryParameter("petno")
                    var cbscheme = uri.getQueryParameter("cbscheme") // 回调地址
                    if (optype == "archive") {
                        var information = InformationDto()
                        information.petNo = petno
                        OperationRouter.openNoseprintCaptureHome(context, information, taskid, cbscheme, appcode ?: "")
                    } else if (optype == "check") {
                        var information = InformationDto()
                        information.petNo = petno
                        OperationRouter.openNoseprintRecognizeHome(context, information, taskid, cbscheme, appcode ?: "")
                    }
                }
            } else if (url.startsWith("http")) {//http链接
                // https links also match this prefix. The whole url goes to the common web view
                // with pushId, and nothing is tracked whatever the type.
                ARouter.getInstance()
                        .build("/base/common_webview")
                        .withString("weburl", url)
                        .withLong("pushId", pushId)
                        .navigation(context)
            }
        } catch (e: Exception) {
            // Exceptions from parsing, number conversion, a null context or navigation are printed
            // here and not rethrown, so callers get no failure signal.
            e.printStackTrace()
        }
    }
}
