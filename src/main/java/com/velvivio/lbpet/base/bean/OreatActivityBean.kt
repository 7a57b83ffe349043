/*
 * Activity record; numbers start at 0 and strings start empty.
 */
package com.velvivio.lbpet.base.bean

class OreatActivityBean {
    var id = 0
    var sort = 0
    var status = 0
    var type = 0
    var createTime = ""
    var updateTime = ""
    /**
     * Nullable, unlike the other strings, but starts empty.
     */
    var title: String? = ""
    var coverId = ""
    var coverUrl = ""
    var articleId = ""
}
