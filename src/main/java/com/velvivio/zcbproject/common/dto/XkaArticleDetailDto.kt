/*
 * Plain holder of article fields; the counts and the two status flags start at 0, the text fields
 * at null.
 */
package com.velvivio.zcbproject.common.dto

/**
 * 小咖文章详情
 */
class XkaArticleDetailDto {
    var title: String? = null
    var thumb: String? = null
    var username: String? = null
    var userImages: String? = null
    var readCount = 0
    var likeCount = 0
    var likeStatus = 0
    var collectStatus = 0
}
