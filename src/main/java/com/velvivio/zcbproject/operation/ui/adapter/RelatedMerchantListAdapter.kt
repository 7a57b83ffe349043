/*
 * Binds each related-merchant row in one layout, filling the merchant name and area text from the
 * MerchantSpiderDto held by a MultiItemBean.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.dto.MerchantSpiderDto
import com.velvivio.zcbproject.operation.R

class RelatedMerchantListAdapter (datas: List<MultiItemEntity>): BaseQuickAdapter<MultiItemEntity,BaseViewHolder>(R.layout.operation_recycle_item_related_merchant,datas){
    override fun convert(holder: BaseViewHolder, item: MultiItemEntity?) {
        bindMerchantItem(holder,item)
    }

    protected fun bindMerchantItem(helper: BaseViewHolder, item: MultiItemEntity?){
       // Null items, or items that are not MultiItemBean, leave the row's text as it was.
       if(item!=null&&item is MultiItemBean<*>){
           val bean = item
           // A null dto sets null text. A dto of another class makes this cast throw.
           helper.setText(R.id.tvMerchantName,(bean.dto as MerchantSpiderDto?)?.title)
           helper.setText(R.id.tvArea,(bean.dto as MerchantSpiderDto?)?.areaname)
       }
    }
}
