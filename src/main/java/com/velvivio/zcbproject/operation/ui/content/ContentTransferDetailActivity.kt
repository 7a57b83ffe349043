/*
 * Loads and shows the detail page of one transfer post. onShow sets businessType before the base
 * setup runs and then sets the title. loadData fetches the post by contentId. The callback shows
 * and binds the post on success, or switches the retry view to its error state with a hint.
 * getShareContent builds the share link from the base URL and the same contentId.
 */
package com.velvivio.zcbproject.operation.ui.content

import android.view.View
import cn.zalritra.restlib.RestCallback
import com.velvivio.lbpet.base.BaseUrls
import com.velvivio.lbpet.base.dto.ContentDto
import com.velvivio.lbpet.base.model.IdModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.widgets.CommentToolbarLayout
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation/content_transfer_detail")
class ContentTransferDetailActivity : ContentBaseDetailActivity() {
    override fun onShow() {
        // The value is assigned before super.onShow() so that it is already set while the base
        // implementation runs.
        businessType = 8
        super.onShow()
        findViewById<CustomTitleBar>(R.id.titleBar).setTitle("转让详情")
    }

    override fun getShareContent(): String {
        // The link is the base URL plus a fragment route carrying a fixed type and the current id,
        // so contentId 42 gives ...#/info/detail?type=4&id=42.
        return BaseUrls.mDevUrl + "#/info/detail?type=4&id=" + contentId
    }


    override fun loadData() {
        // The request body carries only the id of the post to show.
        val checkDto = IdModel()
        checkDto.id = contentId
        ApiServiceFactory.create(this)
            .fetchAssignAdoptDetail(checkDto, object : RestCallback<ContentDto>() {

                override fun onSuccess(data: ContentDto?) {
                    val authDto = data
                    showContent(authDto)
                }

                // A successful call with a null body is treated as a load failure: error state,
                // hidden comment toolbar and the generic failure hint. Only a non-null dto reaches
                // bindContent.
                fun showContent(dto: ContentDto?) {

                    if (dto != null) {
                        retryView.showContent()
                        findViewById<CommentToolbarLayout>(R.id.commentToolbar).setVisibility(View.VISIBLE)

                    } else {
                        retryView.showError()
                        findViewById<CommentToolbarLayout>(R.id.commentToolbar).visibility = View.GONE
                        hintView?.text = "转让加载失败"
                    }
                    if (dto != null) {
                        bindContent(dto)
                    }


                }


                // super.onError runs first, then the page shows its error state. The hint tells
                // the deleted case apart from every other code, including null.
                override fun onError(code: String?, message: String?) {
                    super.onError(code, message)
                    retryView.showError()
                    findViewById<CommentToolbarLayout>(R.id.commentToolbar).visibility = View.GONE
                    // code 12200: the transfer has been deleted
                    if ("12200" == code) {
                        hintView?.text = "转让已被删除"
                    } else {
                        hintView?.text = "转让加载失败"

                    }
                }
            })


    }
}
