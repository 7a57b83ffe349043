/*
 * Converts between numeric dog type codes and their display labels in both directions.
 */
package com.velvivio.lbpet.base.config

enum class DogType(val type: Int, val value: String) {
    OrdinaryDog(1, "普通犬"),
    GuideDog(2, "导盲犬"),
    SupportingDog(3, "扶助犬");

    companion object {

        /**
         * An unmatched code gives an empty string.
         */
        fun valueFromType(type: Int): String {
            return values().find { it.type == type }?.value ?: ""
        }

        /**
         * An unmatched label gives 0, a code that no entry uses.
         */
        fun typeFromValue(value: String): Int {
            return values().find { it.value == value }?.type ?: 0

        }
    }
}
