/*
 * Holds one card's data and a list item type; the type is kept apart from the data and set by the
 * caller.
 */
package com.velvivio.lbpet.base.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.velvivio.lbpet.base.dto.CardInfoListDto
import java.io.Serializable

class CardBean : MultiItemEntity, Serializable {
    var cardInfoListDto: CardInfoListDto? = null
    var cardNo: String? = null
    var cardStatus: Int = 0
    var cardVersion: Int = 0
    var cardVersionName: String? = null
    var bluetoothLabel: String? = null

    /**
     * 绑定设备版本
     */
    var cardBindType: Int = 0
    var isFirst: Boolean = false
    private var _itemType: Int = 0

    /**
     * Returns the value from setItemType, or 0 if setItemType was never called.
     */
    override fun getItemType(): Int {
        return _itemType
    }

    fun setItemType(value: Int) {
        _itemType = value
    }
}
