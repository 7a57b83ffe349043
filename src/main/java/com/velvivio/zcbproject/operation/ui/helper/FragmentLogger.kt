package com.velvivio.zcbproject.operation.ui.helper

import com.velvivio.lbpet.base.dto.PetDto
import com.velvivio.zcj_common_libs.utils.Logger

/**
 * Logs, under a screen's tag, the pets the screen loaded.
 */
class FragmentLogger(private val tag: String) {

    fun updatePets(pets: List<PetDto>) {
        Logger.d("$tag pets: ${pets.size}")
    }

    fun dispatchPets(pets: List<PetDto>) {
        Logger.d("$tag pet numbers: ${pets.joinToString { it.petNo ?: "" }}")
    }
}
