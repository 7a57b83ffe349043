/*
 * Lists the user's shops using one row layout registered for item type 0. bindShopItem fills the
 * logo, short name, phone and address from a MultiItemBean whose dto is a
 * MerchantListDto.ContentBean.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.dto.MerchantListDto
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.image.ImageLoader

/**
 *
 * @Description 我的门店列表
 */
class ShopListAdapter(datas: MutableList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(datas) {

    companion object {
        private const val SHOP_ITEM_TYPE = 0
    }

    init {
        // Only type 0 is registered, so an item must report itemType 0 to get the shop layout.
        this.addItemType(SHOP_ITEM_TYPE, R.layout.operation_recycle_item_shop)
    }

    public override fun convert(holder: BaseViewHolder, item: MultiItemEntity?) {
        bindShopItem(holder, item)
    }

    protected fun bindShopItem(helper: BaseViewHolder, item: MultiItemEntity?) {
        // Null items, other entity kinds and a null dto are skipped, leaving the row's views as
        // they were; a dto of another class throws at the cast below.
        if (item != null && item is MultiItemBean<*>) {
            val dto = item.dto as MerchantListDto.ContentBean?
            if (dto != null) {
                ImageLoader.getInstance().loadRoundImage(
                    mContext,
                    helper.getView(R.id.ivLogo),
                    4F,
                    dto.picCover
                )
                helper.setText(R.id.tvShopName, dto.shortName)
                helper.setText(R.id.tvPhone, dto.tel)
                helper.setText(R.id.tvAddress, dto.address)
            }
        }
    }
}
