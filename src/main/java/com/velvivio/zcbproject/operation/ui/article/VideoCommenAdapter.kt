/*
 * Binds comment rows for a BaseQuickAdapter. convert casts each untyped item to
 * EvalutionKnowledgeBean.ContentBean, and convertItem then fills the avatar, content, nickname and
 * time views.
 */
package com.velvivio.zcbproject.operation.ui.article

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivio.lbpet.base.bean.EvalutionKnowledgeBean
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcj_common_libs.utils.DateUtils

class VideoCommenAdapter(list: MutableList<Any>) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.operation_recycle_item_commen,list) {

    protected fun convertItem(helper: BaseViewHolder, item: EvalutionKnowledgeBean.ContentBean) {
        val ivCommenUser = helper.getView<ImageView>(R.id.ivCommenUser)
        ImageLoader.getInstance().loadImage(mContext, ivCommenUser, item.userHeadId)
        helper.setText(R.id.tvCommenContent, item.content)
        helper.setText(R.id.tvCommenUser, item.userNickname)
        // createTime goes through toLong before DateUtils formats it.
        helper.setText(R.id.tvCommenTime, DateUtils.formatTime(item.createTime.toLong()))
    }

    override fun convert(p0: BaseViewHolder?, p1: Any?) {
        // The list is typed Any, so this cast is the only type check on items.
        convertItem(p0!!,p1 as EvalutionKnowledgeBean.ContentBean)
    }
}
