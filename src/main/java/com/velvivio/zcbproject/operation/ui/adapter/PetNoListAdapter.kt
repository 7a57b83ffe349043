/*
 * Lists cards, each one a PetNoListBean. Each row shows a check icon that depends on isSelect, the
 * card's skuName and its card number. Views are looked up with findViewById on every bind instead
 * of through the holder's getView.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivio.lbpet.base.bean.PetNoListBean
import com.velvivio.zcbproject.operation.R

class PetNoListAdapter(data: List<Any?>) :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.operation_item_petno_list, data) {

    override fun convert(holder: BaseViewHolder, bean: Any) {
        // Any element that is not a PetNoListBean makes this cast throw.
        bindItem(holder, bean as PetNoListBean)
    }

    protected fun bindItem(helper: BaseViewHolder, itemBean: PetNoListBean) {
        val ivselect: ImageView = helper.itemView.findViewById(R.id.ivselect)
        ivselect.run {
            // Both branches set an image, so a recycled row never keeps the previous card's
            // selection icon.
            if (itemBean.isSelect) {
                setImageResource(R.mipmap.ydm_base_pet_select)
            } else {
                setImageResource(R.mipmap.ydm_base_pet_unselect)
            }
        }

        val ivCardType: TextView = helper.itemView.findViewById(R.id.ivCardType)
        ivCardType.text=itemBean.skuName

        //卡片号码
        val tvCardNo: TextView = helper.itemView.findViewById(R.id.tvCardNo)
        tvCardNo.text=itemBean.cardNo

    }

}
