/*
 * Holds one page of doctor course video records: the current page, the page count and a nullable
 * list of entries. Several nullable text properties of an entry are read through
 * StringUtils.nullToEmpty, while deptName, hospitalName, poster and duration return exactly what
 * was stored.
 */
package com.velvivio.lbpet.base.dto

import com.velvivio.lbpet.base.utils.StringUtils

@Suppress("unused")
class DoctorCourseVideoInfoDto {
    /**
     * Null until assigned, so callers must handle a missing list before iterating.
     */
    var records: List<Bean>? = null
    var current: Int = 0
    var pages: Int = 0

    /**
     * One video entry, whose counts, ids and status values default to zero.
     */
    class Bean {
        var id: Int = 0
        var preview: Int = 0
        var deptName: String? = null
        var deptId: Int = 0

        var hospitalName: String? = null
        var readCount: Int = 0
        var likeCount: Int = 0
        var collectCount: Int = 0
        var commentCount: Int = 0
        var shareCount: Int = 0
        var poster: String? = null
        var idx: Int = 0
        /**
         * Only the getter is wrapped, so the backing field still holds null when null is set.
         */
        var src: String? = null
            get() = StringUtils.nullToEmpty(field)
        var title: String? = null
            get() = StringUtils.nullToEmpty(field)
        /**
         * Has no getter wrapper, so it reads null when unset, unlike src and title.
         */
        var duration: String? = null
        var uploadTime: String? = null
            get() = StringUtils.nullToEmpty(field)
        /**
         * 医生id
         */
        var doctorId: Int = 0

        var doctorName: String? = null
            get() = StringUtils.nullToEmpty(field)
        var doctorPhoto: String? = null
            get() = StringUtils.nullToEmpty(field)
        var doctorTitle: String? = null
            get() = StringUtils.nullToEmpty(field)
        var details: String? = null
            get() = StringUtils.nullToEmpty(field)
        var recommand: Int = 0
        var appSelection: Int = 0
        var appSearchRecommend: Int = 0
        var albumsId: Int = 0
        var albumsName: String? = null
            get() = StringUtils.nullToEmpty(field)
        var likeStatus:Int=0
        var collectStatus:Int=0
        var hospitalId:Int=0
    }
}
