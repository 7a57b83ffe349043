/*
 * Holds one article or post record as a mutable data class and fills it in place from two source
 * shapes through the overloaded convert methods. Both overloads copy the same fields. Null content
 * and author become empty strings, and a null image list leaves the current list untouched. Only
 * the ContentBean overload also sets type, and any field neither overload assigns keeps its
 * earlier value.
 */
package com.velvivio.lbpet.base.bean

import com.velvivio.lbpet.base.dto.NewArticeCollectDto

/**
 * Every property is a var with a default, so PetBehaviorItem() can be built empty and then filled
 * by convert. contentType and type default to 1 and the counters to 0, and data-class equality
 * compares all of them, imageList included.
 */
data class PetBehaviorItem(var id: Int = 0,
                           var catid: Int = 0,
                           var content:String = "",
                           var title: String = "",
                           var thumb: String = "",
                           var keywords: String = "",
                           var description: String = "",
                           var url: String = "",
                           var status: Int = 0,
                           var userImages:String = "",
                           var username: String = "",
                           var inputtime: String = "",
                           var updatetime: Int = 0,
                           var modifytime: Long = 0,
                           var askimg:String = "",
                           var ishot: Int = 0,
                           var ishtml: Int = 0,
                           var readCount: Int = 0,
                           var likeCount: Int = 0,
                           var likeStatus: Int = 0,
                           var collectStatus: Int = 0,
                           var contentType: Int = 1,
                           var type:Int = 1,
                           var newCommentCount:Int = 0,
                           var commentCount: Int = 0,//评论数
                           var imageList:MutableList<String> = mutableListOf()//图集
                        ) {
    fun convert(content: SearchChosenBean.Content) {
        // The source's content text goes into url, not into content, and a null becomes "" so url
        // never ends up null here.
        url = content.content ?: ""
        username = content.author ?: ""
        // A null source list keeps the existing imageList, which is empty by default, instead of
        // clearing it; a non-null list is assigned as the same object.
        content.imageList?.let {
            imageList = it
        }
        id = content.id
        userImages = content.authorImage
        title = content.title
        inputtime = content.publishTime
        readCount = content.readCount
        likeCount = content.likeCount
        likeStatus = content.likeStatus
        description = content.briefDesc
        contentType = content.contentType
        thumb = content.coverUrlSmall
    }

    /**
     * This mirrors the SearchChosenBean overload field for field and adds type, so an item filled
     * by that overload keeps its previous type, which is 1 by default.
     */
    fun convert(content: NewArticeCollectDto.ContentBean) {
        url = content.content ?: ""
        username = content.author ?: ""
        content.imageList?.let {
            imageList = it
        }
        id = content.id
        userImages = content.authorImage
        title = content.title
        inputtime = content.publishTime
        readCount = content.readCount
        likeCount = content.likeCount
        likeStatus = content.likeStatus
        description = content.briefDesc
        contentType = content.contentType
        thumb = content.coverUrlSmall
        type = content.type
    }
}
