/*
 * Maps numeric coupon type codes to enum values and display names.
 */
package com.velvivio.lbpet.base.config

enum class CouponType(val type: Int) {
    unknown(-1),
    FullCoupon(1),
    DiscountCoupon(2),
    CashCoupon(3);

    companion object {
        /**
         * Codes that match no entry map to unknown.
         */
        fun fromType(type: Int): CouponType {
            return values().find { type == it.type } ?: unknown
        }

        /**
         * unknown and unmatched codes give an empty string, e.g. 7 gives "".
         */
        fun getTypeName(type: Int): String {
            return when (fromType(type)) {
                FullCoupon -> "抵用券"
                DiscountCoupon -> "折扣券"
                CashCoupon -> "免单券"
                else -> ""
            }
        }
    }
}
