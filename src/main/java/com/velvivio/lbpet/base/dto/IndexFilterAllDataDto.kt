/*
 * Groups six nullable lists of PetInfoFilterDto, one per filter category, each null until it is
 * assigned.
 */
package com.velvivio.lbpet.base.dto

class IndexFilterAllDataDto {
    var breedList: List<PetInfoFilterDto>? = null
    var characterList: List<PetInfoFilterDto>? = null
    var ageList: List<PetInfoFilterDto>? = null
    var experienceList: List<PetInfoFilterDto>? = null
    var expellingPparasiteList: List<PetInfoFilterDto>? = null
    var vaccineList: List<PetInfoFilterDto>? = null
}
