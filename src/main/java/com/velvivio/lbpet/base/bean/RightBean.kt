/*
 * Immutable entry: lit and unlit resource ids, label, count, optional callback.
 */
package com.velvivio.lbpet.base.bean

data class RightBean(
        val resIdLight: Int, val resIdUnlight: Int,
        val label: String, val msgCount: Int = 0, val callback: ((Int, RightBean) -> Unit)? = null
)
