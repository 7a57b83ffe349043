/*
 * Shows the detail page for one content item with business type 10, built on the shared detail
 * base activity. onShow sets the type and title. loadData requests the item, adding the device
 * location when it is known, and switches between the content and retry views. onError also picks
 * a hint, depending on the error code.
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

@Route(path = "/operation/content_pet_love_detail")
class ContentPetLoveDetailActivity: ContentBaseDetailActivity() {
    override fun onShow() {
        // Assigned before super.onShow() so the value is already set while the base class's onShow
        // runs.
        this.businessType = 10
        super.onShow()
        findViewById<CustomTitleBar>(R.id.titleBar).setTitle("情缘详情")
    }

    override fun getShareContent(): String {
        // Share link built from the base URL with a fixed type of 6 and the current contentId.
        return BaseUrls.mDevUrl + "#/info/detail?type=6&id=${contentId}"
    }

    override fun loadData() {
        val id = IdModel().apply {
            id = contentId
            // Coordinates are sent only when both are positive; any other stored location,
            // including zero, is left out.
            if (LocationPrefs.getLongitude() > 0 && LocationPrefs.getLatitude() > 0) {
                lostLongitude = "${LocationPrefs.getLongitude()}"
                lostLatitude = "${LocationPrefs.getLatitude()}"
            }
        }
        ApiServiceFactory.create(this).fetchDestinyContentDetail(id,object : RestCallback<ContentDto>() {
            override fun onSuccess(dto: ContentDto?) {
                // A null body is treated as a failure: the retry view and load-failed hint are
                // shown, the comment toolbar is hidden, and nothing is bound.
                if(dto != null){
                    retryView.showContent()
                    findViewById<CommentToolbarLayout>(R.id.commentToolbar).visibility = View.VISIBLE
                }else{
                    retryView.showRetry()
                    findViewById<CommentToolbarLayout>(R.id.commentToolbar).visibility = View.GONE
                    hintView?.text = "情缘加载失败"
                }
                if(dto != null){
                    bindContent(dto)
                }
            }

            override fun onError(code: String?, message: String?) {
                super.onError(code, message)
                retryView.showRetry()
                findViewById<CommentToolbarLayout>(R.id.commentToolbar).visibility = View.GONE
                // Error code "12200" shows the deleted hint; every other code shows the generic
                // load-failed hint.
                if("12200" == code){
                    hintView?.text = "情缘已被删除"
                }else{
                    hintView?.text = "情缘加载失败"
                }
            }

        })
    }
}
