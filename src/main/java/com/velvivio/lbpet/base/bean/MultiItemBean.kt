/*
 * Wraps any dto with an adapter item type that the caller sets.
 */
package com.velvivio.lbpet.base.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class MultiItemBean<T> : MultiItemEntity {
    private var _itemType = 0
    var dto: T? = null
    /**
     * Returns this so that creation and typing chain, as in MultiItemBean<X>().setItemType(2).
     */
    fun setItemType(type: Int): MultiItemBean<T> {
        _itemType = type
        return this
    }

    override fun getItemType(): Int {
        return _itemType
    }
}
