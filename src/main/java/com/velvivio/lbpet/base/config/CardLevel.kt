/*
 * Maps numeric card levels to tiers with display labels, and unknown levels become Normal.
 */
package com.velvivio.lbpet.base.config

enum class CardLevel(val level: Int, val label: String) {
    Normal(0,"普通卡"),
    Platinum(1,"宠爱卡");

    companion object{
        fun fromLevel(level: Int): CardLevel {
            return values().find { it.level==level }?: Normal
        }
    }
}
