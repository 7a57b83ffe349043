/*
 * Abstract base screen for a video detail page, built on the operation_activity_find_video_detail
 * layout. onShow reads the launching intent's extras, marks the pushed system message as read,
 * wires the share icon, stores the video id and then calls the setupContent and initListener
 * hooks. Lifecycle callbacks drive the player in videoControlLayout: onResume resumes it, onPause
 * pauses it, and onDestroy releases it. The keepPlaying flag lets a caller spare the video from
 * the next pause.
 */
package com.velvivio.zcbproject.operation.ui.merchant

import android.content.Context
import android.view.View

import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.utils.SystemMessageHelper
import com.velvivio.zcbproject.operation.R
import kotlinx.android.synthetic.main.operation_activity_find_video_detail.*

abstract class BaseVideoDetailActivity : CommBaseActivity() {
    // Comes from the "id" extra, or 0 when the extra is absent; subclasses can change it only
    // through onShow.
    protected var videoId: Long = 0
        private set

    protected var subject: String = ""

    private var keepPlaying: Boolean = false

    private lateinit var context: Context

    override fun getLayoutId(): Int {
        return R.layout.operation_activity_find_video_detail
    }

    // Call this just before an action that will trigger onPause, so that this one pause leaves the
    // video running.
    fun setKeepPlaying(keepPlaying: Boolean) {
        this.keepPlaying = keepPlaying
    }

    override fun onShow() {
        context = this@BaseVideoDetailActivity
        titleBar.setTitle("")

        val pushId = intent.getLongExtra("pushId", 0)
        SystemMessageHelper.markSystemMessageRead(pushId, context)

        titleBar.setRightIcon(R.mipmap.ydm_base_icon_video_share, View.OnClickListener {
            onShareClicked()
        })

        // Assigned before setupContent runs, so subclass hooks already see the real id.
        videoId = intent.getLongExtra("id", 0L)

        setupContent()
        initListener()
    }

    protected open fun setupContent() {

    }

    // Only the value 1 counts as collected; 0 and every other value show the white icon.
    protected fun updateCollectIcon(isCollect: Int) {
        if (isCollect == 1) {
            commentToolbar.getCollectIV().setImageResource(R.mipmap.icon_sc_red)
        } else {
            commentToolbar.getCollectIV().setImageResource(R.mipmap.icon_sc_white)
        }
    }

    protected fun updateLikeIcon(isLike: Int) {
        if (isLike == 1) {
            commentToolbar.getLikeIV().setImageResource(R.mipmap.icon_zan_red)
        } else {
            commentToolbar.getLikeIV().setImageResource(R.mipmap.icon_zan_white)
        }
    }

    protected open fun onShareClicked() {

    }

    override fun onResume() {
        super.onResume()
        resumeVideo()
    }

    override fun onPause() {
        super.onPause()
        pauseVideo()
    }

    // The player is released before the superclass teardown runs.
    override fun onDestroy() {
        videoControlLayout.releasePlayer()
        super.onDestroy()
    }

    // When keepPlaying is set, a single pause is skipped and the flag is cleared
    protected fun pauseVideo() {
        if (!keepPlaying) {
            videoControlLayout.pauseVideo()
        }
        keepPlaying = false
    }

    protected fun resumeVideo() {
        videoControlLayout.resumeVideo()
    }

    override fun initImmersionBar() {
        setStatusBarEnabled(false)
    }

}
