/*
 * Binds one before-and-after case per row: the case's before and after image URLs are loaded into
 * two image views and its service name fills the title.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivio.lbpet.base.dto.DoctorInfoDto.MerchantDoctorCaseDTOSBean
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.utils.DensityUtils
import com.velvivio.zcj_common_libs.image.ImageLoader

class CasesAdapter(datas: List<MerchantDoctorCaseDTOSBean>) : BaseQuickAdapter<MerchantDoctorCaseDTOSBean, BaseViewHolder>(R.layout.operation_recycle_item_merchant_case,datas) {

    /**
     * Every bind goes through convertCase, so a subclass can reuse the same binding.
     */
    override fun convert(helper: BaseViewHolder, item: MerchantDoctorCaseDTOSBean) {
        convertCase(helper,item)
    }

    protected fun convertCase(helper: BaseViewHolder, item: MerchantDoctorCaseDTOSBean) {
        val context = helper.itemView.context

        val ivBefore = helper.getView<ImageView>(R.id.ivBefore)
        val ivAfter = helper.getView<ImageView>(R.id.ivAfter)
        val tvCaseName = helper.getView<TextView>(R.id.tvCaseName)
        val dp1 = DensityUtils.dp2px(context, 10f).toFloat()
        // Both images get the same 4f argument, so the before and after pictures render alike.
        ImageLoader.getInstance().load(context,ivBefore,4f,item.beforeImgUrl)
        ImageLoader.getInstance().load(context,ivAfter,4f,item.afterImgUrl)
        tvCaseName.text = item.serviceName
    }
}
