/*
 * Holds one page of comments: pageNo, pageSize and total describe the page, and content lists
 * top-level comments as ContentBean. Each ContentBean keeps its replies in the children list, and
 * each reply is a ChildContentBean whose parentInfo holds a ParentInfo with the fields of the
 * comment it answers. Every field starts at zero, false, an empty string or an empty list, so a
 * fresh object has no nulls.
 */
package com.velvivio.lbpet.base.dto

class MerChanCommentDto {

    var pageNo: Int = 0
    var pageSize: Int = 0
    var total: Int = 0
    var content: List<MerChanCommentDto.ContentBean> = ArrayList()

    /**
     * One top-level comment; like, likeStatus and likeCount are separate Ints, and this class
     * keeps no link between them.
     */
    class ContentBean {
        var id: Long = 0
        var createTime: String = ""
        var updateTime: String = ""
        var businessId: Long = 0
        var businessType: Int = 0
        var content = ""
        var like: Int = 0
        var userId: Long = 0
        var parentId: Int = 0
        // Mutable so that replies can be added in place; each ContentBean starts with its own new
        // empty ArrayList.
        var children: MutableList<MerChanCommentDto.ChildContentBean> = ArrayList()
        var nickname: String = ""
        var headId: String = ""
        var commentStatus: Int = 0
        var likeStatus: Int = 0
        var likeCount: Int = 0
    }

    class ChildContentBean {
        var autoAddFlag: Boolean = false
        var businessId: Long = 0
        var businessType: Int = 0
        var id: Long = 0
        var like: Int = 0
        var likeCount: Int = 0
        var likeStatus: Int = 0
        var parentId: Long = 0
        var userId: Long = 0
        var createTime: String = ""
        var updateTime: String = ""
        var content: String = ""
        var nickname: String = ""
        var headId: String = ""
        /**
         * Starts as a new empty ParentInfo rather than null, so its fields read as zero and empty
         * strings until they are set.
         */
        var parentInfo: MerChanCommentDto.ChildContentBean.ParentInfo = ParentInfo()

        class ParentInfo {
            var businessId: Long = 0
            var businessType: Int = 0
            var id: Long = 0
            var like: Int = 0
            var parentId: Long = 0
            var userId: Long = 0
            var createTime: String = ""
            var updateTime: String = ""
            var content: String = ""
            var headId: String = ""
            var nickname: String = ""
        }
    }

}
