/*
 * A ContentListAdapter, constructed with false, that overrides toggleLike. It updates the item's
 * like state and count locally, redraws the row, and then sends the operation to the server. The
 * server's reply is not applied back to the item.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import cn.zalritra.restlib.RestCallback
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.velvivio.lbpet.base.dto.ContentDto
import com.velvivio.lbpet.base.model.OperateModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.utils.ToastUtils

/**
 * 文章adapter 只点赞
 */
class TopicContentListAdapter(datas: MutableList<MultiItemEntity>) : ContentListAdapter(datas, false) {

    override fun toggleLike(itemPosition: Int, operate: Int, dto: ContentDto) {
        // operate 1 means like, and any other value is handled as unlike. For example, with
        // likeCount 3, operate 1 gives status 1 and count 4, and any other value gives status 0
        // and count 2.
        if (operate == 1) {
            ToastUtils.showToastInternal("点赞成功")
            dto.likeStatus = 1
            dto.likeCount = dto.likeCount + 1
        } else {
            ToastUtils.showToastInternal("取消成功")
            dto.likeStatus = 0
            dto.likeCount = dto.likeCount - 1
        }
        // The row is redrawn before the request is sent. A failed request does not restore the
        // earlier like state.
        notifyItemChanged(itemPosition)
        val model = OperateModel()
        model.id = dto.businessId
        model.operate = operate
        val api = ApiServiceFactory.create(mContext)
        api.operate(model, LikeCallback())
    }

    /**
     * On success, the response is passed to onResult, which does nothing. Errors go to the base
     * RestCallback.onError.
     */
    class LikeCallback(): RestCallback<String>(){

        override fun onSuccess(any: String?) {
            onResult(any)
        }

        override fun onError(code: String?, errorMsg: String?) {
            super.onError(code, errorMsg)
        }
        fun onResult(data: String?) {}
    }
}
