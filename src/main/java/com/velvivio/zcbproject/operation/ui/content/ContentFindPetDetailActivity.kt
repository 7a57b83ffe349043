/*
 * A detail screen for a lost-pet post, with business type 7. onShow sets the type before the base
 * setup and then sets the title. loadData fetches the post by contentId. If the request succeeds
 * with a body, the post is bound and the comment toolbar is shown. Otherwise the retry view shows
 * an error with a hint. The share link is built from BaseUrls.mDevUrl with type=7 and the current
 * id.
 */
package com.velvivio.zcbproject.operation.ui.content

import android.view.View
import cn.zalritra.restlib.RestCallback
import com.velvivio.lbpet.base.BaseUrls
import com.velvivio.lbpet.base.dto.ContentDto
import com.velvivio.lbpet.base.model.IdModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.utils.LocationPrefs
import com.velvivio.lbpet.base.widgets.CommentToolbarLayout
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation/content_find_pet_detail")
class ContentFindPetDetailActivity : ContentBaseDetailActivity() {

    override fun onShow() {
        // Assigned before super.onShow() so the value is already 7 while the base's onShow runs.
        businessType = 7
        super.onShow()
        findViewById<CustomTitleBar>(R.id.titleBar).setTitle("寻宠详情")
    }



    override fun getShareContent(): String {
        return BaseUrls.mDevUrl+"#/info/detail?type=7&id=$contentId"
    }

    override fun loadData() {
        val requestModel = IdModel()
        requestModel.id = contentId
        // The coordinates are sent only when both stored values are positive; a zero or negative
        // value for either one leaves both fields unset.
        if (LocationPrefs.getLongitude() > 0 && LocationPrefs.getLatitude() > 0) {
            requestModel.lostLongitude = "${LocationPrefs.getLongitude()}"
            requestModel.lostLatitude = "${LocationPrefs.getLatitude()}"
        }
        ApiServiceFactory.create(this).fetchLostContentDetail(requestModel, object : RestCallback<ContentDto>() {
            override fun onSuccess(data: ContentDto?) {
                // A successful call with a null body counts as a failure: the error view shows,
                // the toolbar is hidden and the generic hint is used, while bindContent runs only
                // for a non-null body.
                if (data != null) {
                    retryView.showContent()
                    findViewById<CommentToolbarLayout>(R.id.commentToolbar).visibility = View.VISIBLE
                } else {
                    retryView.showError()
                    findViewById<CommentToolbarLayout>(R.id.commentToolbar).visibility = View.GONE
                    hintView?.text = "寻宠加载失败"
                }
                data?.let { bindContent(it) }
            }

            override fun onError(errorCode: String?, errorMessage: String?) {
                super.onError(errorCode, errorMessage)
                retryView.showError()
                findViewById<CommentToolbarLayout>(R.id.commentToolbar).visibility = View.GONE
                // Code "12200" shows the deleted hint; any other code, including null, shows the
                // generic failure hint.
                when (errorCode) {
                    "12200" -> {
                        hintView?.text = "寻宠已被删除"
                    }
                    else -> {
                        hintView?.text = "寻宠加载失败"
                    }
                }
            }
        })
    }

}
