/*
 * Holds one page of a user's collected items: pageNo, pageSize and total describe the page, and
 * content lists ContentBean entries. Each ContentBean carries ids, type codes and flags as plain
 * numbers and booleans, an optional DiseaseCaseDTO and an optional list of ContentImgListBean
 * images with their sizes. Its String properties, and imgUrl on each image, keep a nullable
 * backing field that callers never read raw.
 */
package com.velvivio.lbpet.base.dto

import com.velvivio.lbpet.base.utils.StringUtils
import java.io.Serializable

class MyCollectDto : Serializable {
    var pageNo: Int = 0
    var pageSize: Int = 0
    var total: Int = 0
    /**
     * Unlike the String properties, content has no getter of its own, so it stays null until set
     * and readers must check for null.
     */
    var content: List<ContentBean>? = null

    class ContentBean {
        var authorId: Long = 0
        var businessId: Int = 0
        var businessType: Int = 0
        var deleteFlag: Int = 0
        var deleted: Boolean = false
        var diseaseCaseDTO: DiseaseCaseDTO? = null
        var headId: String? = null
        var id: Int = 0
        var userId: Int = 0
        var videoDisplayType: Int = 0
        var topicId: Int = 0
        var isOperation: Boolean = false
        var contentImgList: List<ContentImgListBean>? = null
        var contentType: Int = 0

        // String getters below hand out the stored value through StringUtils.nullToEmpty
        var content: String? = null
            get() = StringUtils.nullToEmpty(field)

        var authorName: String? = null
            get() = StringUtils.nullToEmpty(field)

        var coverUrlSmall: String? = null
            get() = StringUtils.nullToEmpty(field)

        var createTime: String? = null
            get() = StringUtils.nullToEmpty(field)

        /**
         * latitude starts as an empty string while the other Strings start as null, but it is read
         * through the same helper.
         */
        var latitude: String? = ""
            get() = StringUtils.nullToEmpty(field)

        var longitude: String? = null
            get() = StringUtils.nullToEmpty(field)

        var title: String? = null
            get() = StringUtils.nullToEmpty(field)

        var merchantName: String? = null
            get() = StringUtils.nullToEmpty(field)

        var topicName: String? = null
            get() = StringUtils.nullToEmpty(field)

        class ContentImgListBean() {
            // Builds an image from its URL and size, leaving contentId, id and status at 0.
            constructor(imgUrl: String?, width: Int, height: Int) : this() {
                this.imgUrl = imgUrl
                this.width = width
                this.height = height
            }

            var contentId: Int = 0
            var height: Int = 0
            var id: Int = 0
            var status: Int = 0
            var width: Int = 0

            var imgUrl: String? = null
                get() = StringUtils.nullToEmpty(field)
        }
    }
}
