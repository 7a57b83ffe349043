/*
 * Shows the detail of one adoption post. onShow sets businessType before the base class's own
 * onShow runs, then sets the title text. loadData requests the post by contentId and switches the
 * retry view and the comment toolbar between the content state and the error state. The share link
 * is built from RegionUrls.mDevUrl.
 */
package com.velvivio.zcbproject.operation.ui.content

import android.view.View
import cn.zalritra.restlib.RestCallback
import com.velvivio.lbpet.base.config.RegionUrls
import com.velvivio.lbpet.base.dto.ContentDto
import com.velvivio.lbpet.base.model.IdModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.widgets.CommentToolbarLayout
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import com.alibaba.android.arouter.facade.annotation.Route

/**
 *领养详情
 */
@Route(path = "/operation/content_adopt_detail")
class ContentAdoptDetailActivity : ContentBaseDetailActivity() {

    override fun onShow() {
        // Assigned before super.onShow() so the value is already in place while the base class's
        // onShow runs.
        businessType = 9
        super.onShow()


        findViewById<CustomTitleBar>(R.id.titleBar).setTitle("领养详情")
    }

    override fun getShareContent(): String {
        // Builds the share link from the base URL, a hash route and the current id; for contentId
        // 42 it gives mDevUrl + "#/info/detail?type=5&id=42".
        return RegionUrls.mDevUrl + "#/info/detail?type=5&id=" + contentId
    }

    override fun loadData() {
        val idModel = IdModel()
        idModel.id = contentId
        ApiServiceFactory.create(this).fetchAdoptContentDetail(idModel, object : RestCallback<ContentDto>() {
            override fun onSuccess(o: ContentDto?) {
                val result = o
                handleResult(result)
            }

            // A successful call with a null body is treated like a load failure: the retry view
            // shows its error state, the toolbar is hidden and the generic failure hint is shown.
            fun handleResult(dto: ContentDto?) {
                if (dto != null) {
                    retryView.showContent()
                    findViewById<CommentToolbarLayout>(R.id.commentToolbar).visibility = View.VISIBLE
                } else {
                    retryView.showError()
                    findViewById<CommentToolbarLayout>(R.id.commentToolbar).visibility = View.GONE

                    hintView?.text = "领养加载失败"
                }
                // Only a non-null DTO reaches bindContent, so the bind code never receives null.
                if (dto != null) {
                    bindContent(dto)
                }
            }

            override fun onFailure(code: String?, msg: String?) {
                super.onFailure(code, msg)
                retryView.showError()
                findViewById<CommentToolbarLayout>(R.id.commentToolbar).visibility = View.GONE
                // The constant comes first in the comparison, so a null code falls through to the
                // generic hint. Only code "12200" gets the distinct hint text.
                if ("12200" == code) {
                    hintView?.text = "领养已被删除"
                } else {
                    hintView?.text = "领养加载失败"
                }
            }
        })

    }
}
