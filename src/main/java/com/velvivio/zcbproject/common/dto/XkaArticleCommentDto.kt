/*
 * Models one page of article comments: paging counters plus that page's comment entries, where
 * content stays null until assigned.
 */
package com.velvivio.zcbproject.common.dto

class XkaArticleCommentDto {
    var pageNo = 0
    var pageSize = 0
    var total = 0
    var content: List<ContentBean>? = null

    class ContentBean {
        var id = 0
        var createTime = ""
        var articleId = 0
        var content = ""
        var userHeadId = ""
        var userId = 0
        var userNickname = ""
        var userPhone = ""
        var userRealname = ""
        var likeCount = 0
        var status = 0
    }
}
