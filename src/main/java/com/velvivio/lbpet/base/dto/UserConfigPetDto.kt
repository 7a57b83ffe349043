/*
 * Wraps a single pet count that stays 0 until it is assigned.
 */
package com.velvivio.lbpet.base.dto

class UserConfigPetDto {
    /**
     * petNumber : 0
     */

    var petNumber = 0
}
