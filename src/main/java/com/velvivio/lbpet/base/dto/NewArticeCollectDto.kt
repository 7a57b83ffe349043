/*
 * Holds one page of article results: paging counters plus a mutable list of article entries, each
 * carrying a nested promotion record, with defaults on every property so each class can be built
 * with no arguments.
 */
package com.velvivio.lbpet.base.dto

class NewArticeCollectDto {
    var pageNo = 0
    var pageSize = 0
    var total = 0

    /**
     * Starts as an empty list rather than null, so callers can iterate or append before any page
     * is filled.
     */
    var content: MutableList<ContentBean> = mutableListOf()

    /**
     * Nested, not inner, so entries keep no reference to the page; data-class equality compares
     * every property, including the nested record and the image list contents.
     */
    data class ContentBean(
        var id: Int = 0,
        var createTime: String = "",   //创建时间
        var updateTime: String = "",   //修改时间
        var publishTime: String = "",   //发表时间
        var author: String = "",   //作者
        var authorId: Int = 0,   //作者id
        var authorImage: String = "",   //作者头像
        var collectStatus: Int = 0,   //收藏状态
        var likeStatus: Int = 0,   //点赞状态
        var type: Int = 0,   //文章类型
        var briefDesc: String = "",   //描述
        var title: String = "",   //标题
        var coverUrlBig: String = "",   //封面大图
        var coverUrlSmall: String = "",   //封面小图
        var coverUrlSmall2: String = "",   //封面小图
        var content: String = "",   //内容
        var tagIds: String = "",   //标签id
        var tagNames: String = "",   //标签名称
        var readCount: Int = 0,   //阅读数
        var likeCount: Int = 0,   //点赞数
        var commentCount: Int = 0,   //评论数
        var sort: Int = 0,
        var status: Int = 0,   //状态
        var isChosen: Int = 0,
        var contentType: Int = 0,
        var popularizeWechatInfoDTO: PopularizeWechatInfoDTOBean = PopularizeWechatInfoDTOBean(),
        var imageList: MutableList<String> = mutableListOf()
    )

    /**
     * Only name is nullable; it defaults to an empty string but readers must still handle null
     * once assigned.
     */
    data class PopularizeWechatInfoDTOBean(
        var createTime: String = "",
        var id: Int = 0,
        var updateTime: String = "",
        var name: String? = "",
        var wechatNo: String = "",
        var tip: String = "",
        var title: String = "",
        var coverId: String = "",
        var qrCode: String = "",
        var status: Int = 0
    )
}
