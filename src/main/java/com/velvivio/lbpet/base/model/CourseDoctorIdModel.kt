/*
 * Plain holder for a course search. doctorId defaults to 0 rather than null.
 */
package com.velvivio.lbpet.base.model

class CourseDoctorIdModel {
    var searchValue: String? = null
    var doctorId: Int? = 0
    var appSearchRecommend: Int? = null
}
