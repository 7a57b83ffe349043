/*
 * Loads one content item by contentId and shows it in the vertical video pager inherited from
 * ContentVideoDetailActivity, using business type 12. The request result drives retryView. A
 * success appends the item to contentList, refreshes the adapter and later plays position 0. A
 * null body or an error shows the error state with a status message.
 */
package com.velvivio.zcbproject.operation.ui.train

import cn.zalritra.restlib.RestCallback
import com.velvivio.lbpet.base.dto.ContentDto
import com.velvivio.lbpet.base.model.IdModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.component.shortvideo.widget.VerticalViewPager
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.content.ContentVideoDetailActivity

class TrainVideoDetailActivity : ContentVideoDetailActivity() {

    override val businessType: Int
        get() = 12

    override fun loadContent() {
        val model = IdModel()
        model.id = contentId
        retryView.showLoading()
        ApiServiceFactory.create(this).getContentDetail(model, object : RestCallback<ContentDto>() {
            override fun onSuccess(data: ContentDto?) {
                onLoaded(data)
            }

            private fun onLoaded(dto: ContentDto?) {
                // A successful call that returns a null body is treated as a failed load.
                if (null != dto) {
                    retryView.showContent()
                } else {
                    retryView.showError()
                    statusView?.text = "动态加载失败"
                }
                if (null != dto) {
                    contentList.add(dto)
                    adapter?.notifyDataSetChanged()
                    // Playback is posted 100 ms after the adapter refresh, so the pager can build
                    // the page for position 0 first.
                    this@TrainVideoDetailActivity.findViewById<VerticalViewPager>(R.id.mViewPager)
                        .postDelayed({ playPosition(0) }, 100)
                }
            }

            override fun onError(code: String?, message: String?) {
                super.onError(code, message)
                retryView.showError()
                // Error code "12200" gets its own status text and a different title bar back icon.
                // Any other code gets the generic failure text.
                if ("12200" == code) {
                    statusView?.text = "视频已被删除"
                    findViewById<CustomTitleBar>(R.id.titleBar).setBackImgRes(R.mipmap.nav_back_icon)
                } else {
                    statusView?.text = "视频加载失败"
                }
            }


        })
    }
}
