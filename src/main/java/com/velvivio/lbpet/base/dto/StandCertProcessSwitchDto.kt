/*
 * Six integer flag fields, each 0 until something assigns them.
 */
package com.velvivio.lbpet.base.dto

class StandCertProcessSwitchDto {
    var organizationApplyFlag = 0
    var onlinePayFlag = 0
    var pointChosenFlag = 0
    var annualSurveyFlag = 0
    var petPurposeProofFlag = 0
    var petSterilizationProofFlag = 0
}
