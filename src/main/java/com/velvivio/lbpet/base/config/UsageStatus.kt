/*
 * Maps numeric usage status codes to enum values, and codes that match nothing become unknown.
 */
package com.velvivio.lbpet.base.config

enum class UsageStatus(val status: Int) {
    unknown(-1),
    useable(0),
    used(1),
    invalid(2);

    companion object{
        fun fromStatus(status:Int):UsageStatus{
            return values().find { status == it.status }?: unknown
        }
    }
}
