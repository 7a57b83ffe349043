/*
 * Adapter row that holds either a pet behaviour item or an inquiry bean, with a view type chosen
 * through setData.
 */
package com.velvivio.lbpet.base.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class IndexReCommenMultiBean : MultiItemEntity {
    var petBehaviorItem = PetBehaviorItem()
    var inqueryBean = InqueryContentBean()
    /**
     * Accepts only 1, 2, 4, 5 and 6. Any other value leaves _itemType unchanged; for example,
     * setData(3) on a new bean keeps it at 100.
     */
    fun setData(type: Int) {
        if (type == recommen_OneImg) {
            _itemType = type
        } else if (type == recommen_ThridImg) {
            _itemType = type
        } else if (type == Consult_OneImg) {
            _itemType = type
        } else if (type == Consult_ThridImg) {
            _itemType = type
        } else if (type == consult_Video) {
            _itemType = type
        }
    }

    /**
     * 100 is the type until setData receives an accepted value.
     */
    var _itemType = 100
    override fun getItemType(): Int {
        return _itemType
    }

    companion object {
        /**
         * 推荐的文章样式
         */
        val recommen_OneImg = 1
        val recommen_ThridImg = 2

        /**
         * 宠物咨询
         */
        val Consult_OneImg = 4
        val Consult_ThridImg = 5
        val consult_Video = 6
    }
}
