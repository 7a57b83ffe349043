/*
 * Lists walk logs. Each row shows a map of the walk's coordinates, the formatted start date, the
 * duration, the poster text and a share button. Items must be MultiItemBean wrappers whose dto is
 * a WalkPetLogDto with item type 0. Share taps go out through the listener field, which the caller
 * assigns.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.dto.WalkPetLogDto
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.zcb.ui.widget.SportMapLayout
import com.velvivio.zcj_common_libs.common.extensions.click
import com.velvivio.zcj_common_libs.utils.DateUtils
import com.velvivio.zcj_common_libs.utils.Logger

class PetSportListAdapter(datas: List<MultiItemEntity?>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(datas) {

    init {
        // Only item type 0 has a layout registered, so entities that report any other itemType
        // have no layout here.
        addItemType(0, R.layout.operation_recycle_item_pet_sport)
    }

    override fun convert(holder: BaseViewHolder, bean: MultiItemEntity) {
        bindItem(holder, bean)
    }

    protected fun bindItem(helper: BaseViewHolder, itemBean: MultiItemEntity) {
        var item=itemBean as? MultiItemBean<*>
        // If the item is not a MultiItemBean, or its dto is not a WalkPetLogDto, binding stops
        // early and a recycled row keeps whatever it showed before.
        var bean = item?.dto as? WalkPetLogDto ?: return

        var sportMapLayout = helper.getView<SportMapLayout>(R.id.sportMapLayout)
        // The map is reloaded on every bind, including when a holder is reused for another log.
        sportMapLayout.loadMap(bean.latitude, bean.longitude)

        Logger.log("=========convert$sportMapLayout")

        var tvDay = helper.getView<TextView>(R.id.tvDay)
        // The Chinese prefixes label the walk date and the walk duration. startTime is formatted
        // as a date and motionMs as a duration.
        tvDay.text = "遛狗日期：${DateUtils.formatDate(bean.startTime)}"

        var tvTime = helper.getView<TextView>(R.id.tvTime)
        tvTime.text = "遛狗时长：${DateUtils.formatDuration(bean.motionMs)}"

        var tvHint = helper.getView<TextView>(R.id.tvHint)
        tvHint.text = bean.posterContent

        var tvShare = helper.getView<TextView>(R.id.tvShare)
        // The position is read when the tap happens, not when the row is bound, so it matches the
        // row's current place. If the listener is null the tap does nothing.
        tvShare.click(block = {
            listener?.onShareClick(helper.adapterPosition, bean)
        })

    }

    var listener: OnShareClickListener? = null

    interface OnShareClickListener {
        fun onShareClick(position: Int, dto: WalkPetLogDto)
    }

}
