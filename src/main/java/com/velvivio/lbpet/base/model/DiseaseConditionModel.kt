/*
 * Filter condition holding only a nullable categoryId. It extends no request base class.
 */
package com.velvivio.lbpet.base.model

class DiseaseConditionModel {
    var categoryId: Int? = null
}
