package com.velvivio.lbpet.base.config

import com.velvivio.lbpet.base.CommBaseApplication

/**
 * 应用级配置：分页大小和 H5 地址（取自 RegionUrls）
 */
object AppConfig {
    /** 列表每页条数 */
    const val PAGE_SIZE = 20

    /** 文章详情 H5，后接文章 ID */
    @JvmField
    val ARTICLE_DETAIL_URL: String = RegionUrls.articleUrl

    /** 文章分享 H5，后接文章 ID */
    @JvmField
    val ARTICLE_SHARE_URL: String = RegionUrls.shareArticleUrl

    /** 移动端 H5 站点（萌宠互助等页面所在） */
    @JvmField
    val H5_BASE_URL: String = RegionUrls.cuteHelpUrl.substringBefore("/#/")

    /** 本次启动已加载的 H5 页面数 */
    @JvmField
    var webLoadCount = 0

    /** 安装包版本号 */
    val appCode: Int
        get() = CommBaseApplication.getInstance().packageCode()
}
