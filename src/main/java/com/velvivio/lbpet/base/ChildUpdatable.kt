package com.velvivio.lbpet.base

/**
 * A child page that takes new data from the page holding it.
 */
interface ChildUpdatable {
    fun onUpdate(data: Any?)
}
