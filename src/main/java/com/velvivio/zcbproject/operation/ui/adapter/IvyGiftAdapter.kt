/*
 * Lists gift SKUs that can be exchanged for flowers, with a picture, name, cost and quantity field
 * in each row. Pressing exchange validates the typed quantity, then reports the SKU id, unit cost
 * and count to the OnExchangeListener set on the adapter. The adapter performs no exchange itself.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.dto.IvySkuDetailDTO
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import com.velvivio.zcj_common_libs.utils.DensityUtil
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.ypx.imagepicker.utils.PCornerUtils

class IvyGiftAdapter(datas:MutableList<MultiItemEntity>): BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(datas) {
    /**
     * The owner sets this; while it is null, a tap still passes validation and then does nothing.
     */
    var listener : OnExchangeListener? = null
    init {
        addItemType(0, R.layout.operation_layout_item_ivy_gift)
    }

    override fun convert(holder: BaseViewHolder, o: MultiItemEntity) {
        bindItem(holder,o)
    }

    protected fun bindItem(helper: BaseViewHolder, item: MultiItemEntity) {
        if (item is MultiItemBean<*>) {
            val mData = item
            val itemData = mData.dto
            if (itemData is IvySkuDetailDTO) {
                bindSku(helper, itemData)
            }
        }
    }

    private fun bindSku(holder:BaseViewHolder, dto: IvySkuDetailDTO){
        val rlContainer : RelativeLayout = holder.getView(R.id.rlContainer)
        val etCount : TextView = holder.getView(R.id.etCount)
        val tvExchange : TextView = holder.getView(R.id.tvExchange)
        val ivPhoto : ImageView = holder.getView(R.id.ivPhoto)
        val tvName : TextView = holder.getView(R.id.tvName)
        val tvCostDest : TextView = holder.getView(R.id.tvCostDest)

        // Rounded backgrounds are built in code on every bind: 8dp in my_color_white for the card
        // and 3dp in my_color_f5f5f5 for the quantity field, converted to pixels with the
        // adapter's context.
        rlContainer.background = PCornerUtils.cornerDrawable(ContextCompat.getColor(holder.itemView.context, R.color.my_color_white), DensityUtil.dpToPx(8f, mContext));
        etCount.background = PCornerUtils.cornerDrawable(ContextCompat.getColor(holder.itemView.context, R.color.my_color_f5f5f5), DensityUtil.dpToPx(3f, mContext));
        tvName.text = dto.skuName
        // The cost line embeds exchangeCondition directly, so a value of 20 reads as needing 20
        // small flowers.
        tvCostDest.text = "需要消耗${dto.exchangeCondition}朵小花"
        ImageLoader.getInstance().loadImage(holder.itemView.context,ivPhoto,dto.picture)
        // The interval variant of the click listener is used for the exchange button.
        ViewClickUtils.setClickListenerWithInterval(tvExchange){
            if(etCount.text.toString().isEmpty()){
                ToastUtils.showToastInternal("请输入数量!")
                return@setClickListenerWithInterval
            }
            // Any text that parses as an Int is forwarded, so "12" gives 12. Text such as "1.5",
            // or a number beyond the Int range, gives null and the same prompt to enter a
            // quantity.
            val count = etCount.text.toString().toIntOrNull()
            if(count == null){
                ToastUtils.showToastInternal("请输入数量!")
                return@setClickListenerWithInterval
            }
            listener?.onExchange(dto.id,dto.exchangeCondition,count)
        }
    }

     /**
      * exchangeCondition is the per-item cost copied from the DTO; it is not multiplied by count
      * before being reported.
      */
     interface OnExchangeListener{
         fun onExchange(id : Int,exchangeCondition : Int,count: Int)
    }
}
