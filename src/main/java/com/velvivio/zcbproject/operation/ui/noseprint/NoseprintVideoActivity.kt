/*
 * Plays a nose-print video on the shared video-play screen with the like feature turned off.
 * Tapping tvStart finishes with RESULT_OK, while ivBackUp finishes without setting a result.
 */
package com.velvivio.zcbproject.operation.ui.noseprint

import com.velvivio.lbpet.base.CommVideoPlayActivity
import com.velvivio.lbpet.component.shortvideo.widget.TikTokView
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import kotlinx.android.synthetic.main.operation_activity_noseprint_play_video.*

class NoseprintVideoActivity : CommVideoPlayActivity() {

    override fun getLayoutId(): Int {
        return R.layout.operation_activity_noseprint_play_video
    }

    override fun onShow() {
        super.onShow()
        (tiktok_View as TikTokView).setEnableLove(false)
        ViewClickUtils.onClick(tvStart) {
            setResult(RESULT_OK)
            this.finish()
        }
        ViewClickUtils.onClick(ivBackUp) {
            this.finish()
        }
    }
}
