/*
 * Holds an insurance company id and two guide texts, defaulting to zero and empty.
 */
package com.velvivio.lbpet.base.dto

class InsuranceConfigDto {
    var insuranceCompanyId: Int = 0
    var claimGuideText: String = ""
    var detailDuideText: String = ""
}
