/*
 * Adapter row for a contact entry, whose item type follows its dto.
 */
package com.velvivio.lbpet.base.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.velvivio.lbpet.base.dto.ContactUsDto

class ContactUsBean : MultiItemEntity {
    var dto: ContactUsDto? = null
    private var _itemType = 0

    override fun getItemType(): Int {
        // The type is read from dto on every call. It is 0 while dto or its type is null.
        _itemType = dto?.type ?: 0
        return _itemType
    }
}
