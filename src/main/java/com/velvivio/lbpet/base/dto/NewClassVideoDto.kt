/*
 * Holds one page of video records: current, pages, size, total and isSearchCount describe the
 * page, and records lists RecordsBean entries. Each RecordsBean pairs numeric ids and flags with
 * text fields about the video, its album, doctor, department and hospital, all read back through
 * StringUtils.nullToEmpty.
 */
package com.velvivio.lbpet.base.dto

import com.velvivio.lbpet.base.utils.StringUtils
import java.io.Serializable

class NewClassVideoDto : Serializable {
    var current: Int = 0
    var isSearchCount: Boolean = false
    var pages: Int = 0
    var size: Int = 0
    var total: Int = 0
    /**
     * The getter never returns null. While the field is null, each read makes a new empty
     * ArrayList without storing it, so records.size is 0 for an object whose records was never
     * set, and the field itself stays null.
     */
    var records: List<RecordsBean>? = null
        get() = field ?: ArrayList()


    class RecordsBean {
        var albumsId: Int = 0
        var appSelection: Int = 0
        var deptId: Int = 0
        var doctorId: Int = 0
        var hospitalId: Int = 0
        var id: Int = 0
        var idx: Int = 0
        var preview: Int = 0
        var recommand: Int = 0

        // String getters below hand out the stored value through StringUtils.nullToEmpty
        var albumsName: String? = null
            get() = StringUtils.nullToEmpty(field)

        var deptName: String? = null
            get() = StringUtils.nullToEmpty(field)

        var details: String? = null
            get() = StringUtils.nullToEmpty(field)

        var doctorName: String? = null
            get() = StringUtils.nullToEmpty(field)

        var doctorPhoto: String? = null
            get() = StringUtils.nullToEmpty(field)

        var doctorTitle: String? = null
            get() = StringUtils.nullToEmpty(field)

        var duration: String? = null
            get() = StringUtils.nullToEmpty(field)

        var hospitalName: String? = null
            get() = StringUtils.nullToEmpty(field)

        var poster: String? = null
            get() = StringUtils.nullToEmpty(field)

        var src: String? = null
            get() = StringUtils.nullToEmpty(field)

        var title: String? = null
            get() = StringUtils.nullToEmpty(field)

        var uploadTime: String? = null
            get() = StringUtils.nullToEmpty(field)
    }
}
