/*
 * Wraps one PetBizPaggingDto.ContentBean as a multi-type list entry whose view type the adapter
 * reads through getItemType.
 */
package com.velvivio.lbpet.base.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.velvivio.lbpet.base.dto.PetBizPaggingDto

class PetBizPaggingBean : MultiItemEntity {
    /**
     * This stays 0 until setItemType is called, and no value is checked.
     */
    private var _itemType = 0
    fun setItemType(itemType: Int) {
        _itemType = itemType
    }

    override fun getItemType(): Int =
        _itemType

    var contentBean: PetBizPaggingDto.ContentBean? = null
}
