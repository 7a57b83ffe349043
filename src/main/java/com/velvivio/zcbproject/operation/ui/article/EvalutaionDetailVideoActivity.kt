/*
 * Shows a video article and lets the user like, collect, comment on and share it. initData
 * registers the screen with the player and EventBus, reads the article id and fetches the detail.
 * showArticleDetail stores the result in aritcleDetailBean, starts playback and fills the views;
 * like, collect and share read that bean. onPause and onResume pause and resume the shared player
 * through JZMediaManager, skipping the pause when the comment page is being opened, and onDestroy
 * undoes the registrations.
 */
package com.velvivio.zcbproject.operation.ui.article

import android.content.Intent
import android.view.View

import cn.jzvd.JZMediaManager
import cn.jzvd.JZUserAction
import cn.jzvd.JZVideoPlayer
import cn.jzvd.JZVideoPlayerStandard
import cn.zalritra.restlib.RestCallback

import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.velvivio.lbpet.base.BaseUrls
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.bean.AritcleDetailBean
import com.velvivio.lbpet.base.event.EvsFindKnowPhysicianModel
import com.velvivio.lbpet.base.event.LoginSuccessEvent2
import com.velvivio.lbpet.base.event.VideoCommenEvent
import com.velvivio.lbpet.base.model.ArictleDetailModel
import com.velvivio.lbpet.base.model.DianZanModel
import com.velvivio.lbpet.base.model.IdCollectModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.ShareHelper
import com.velvivio.zcj_common_libs.common.extensions.click
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcj_common_libs.utils.Logger
import com.velvivio.zcj_common_libs.video.MyJZVideoPlayerStandard
import com.velvivio.zcbproject.operation.R

import de.greenrobot.event.EventBus
import de.greenrobot.event.ThreadMode
import de.greenrobot.event.Subscribe

import kotlinx.android.synthetic.main.operation_activity_articledetail_video_layout.*
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * ARouter finds this activity by this path.
 */
@Route(path = "/operation/evaluation_detail_video")
class EvalutaionDetailVideoActivity : CommBaseActivity(), JZUserAction {

    override fun getLayoutId(): Int {
        return R.layout.operation_activity_articledetail_video_layout
    }

    /**
     * The player action listener and EventBus registration made here are both removed in
     * onDestroy.
     */
    override fun initData() {
        MyJZVideoPlayerStandard.SAVE_PROGRESS = false
        JZVideoPlayerStandard.setJzUserAction(this)
        EventBus.getDefault().register(this)
        ImmersionBar.with(this).transparentStatusBar().init()
        // articleId stays 0 when the intent or its "id" extra is missing.
        articleId = intent?.getIntExtra("id", 0) ?: 0
        loadArticleDetail()
    }

    override fun initView() {
        tvCommen.setOnClickListener { openCommentPage() }
        llMsg.setOnClickListener { openCommentPage() }
        llStar.click { toggleLike() }
        llCollect.click { toggleCollect() }
        ivShare.setOnClickListener { share() }
    }

    /**
     * Sets launchingCommentPage so the onPause that follows leaves the video running.
     * LogisticsCenter.completion resolves the route's destination class, so the page can be
     * started with startActivityForResult and REQUEST_CODE.
     */
    fun openCommentPage() {
        launchingCommentPage = true
        val postcard = ARouter.getInstance().build("/operation/evaluation_video_commen")
                .withInt("id", articleId)
        LogisticsCenter.completion(postcard)
        val destination = postcard.destination
        val intent = Intent(this, destination)
        intent.putExtra("id", articleId)
        startActivityForResult(intent, REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result carrying the comment activity's result code updates the count; for
        // example, a "total" extra of 12 shows "12".
        if (requestCode == REQUEST_CODE && resultCode == EvalutionVideoCommenActivity.resultCode) {
            tvMsgCount.text = data?.getIntExtra("total", 0).toString()
        }
    }

    /**
     * Does nothing until the detail has loaded. llStar is disabled so taps cannot overlap while a
     * request is pending.
     */
    fun toggleLike() {
        if (!::aritcleDetailBean.isInitialized) return
        llStar.isEnabled = false
        val zanModel = DianZanModel()
        zanModel.id = articleId
        // Requests the opposite state: likeStatus 0 sends 1, and any other value sends 0.
        zanModel.operate = if (aritcleDetailBean.likeStatus == 0) 1 else 0
        ApiServiceFactory.create(this@EvalutaionDetailVideoActivity)
                .likeArticle(zanModel, object : RestCallback<String>() {
                    override fun onSuccess(s: String) {
                        // Local state changes only on success. For example, likeCount 7 with
                        // operate 1 becomes 8 and the icon turns red.
                        aritcleDetailBean.likeStatus = zanModel.operate
                        if (aritcleDetailBean.likeStatus == 1) {
                            aritcleDetailBean.likeCount = aritcleDetailBean.likeCount+1
                            ivStar.setImageResource(R.mipmap.icon_zan_red)
                        } else {
                            aritcleDetailBean.likeCount = aritcleDetailBean.likeCount-1
                            ivStar.setImageResource(R.mipmap.icon_zan_white)
                        }
                        tvStarCount.text = aritcleDetailBean.likeCount.toString()

                    }

                    override fun onFailure(code: String, errorMsg: String) {
                        super.onFailure(code, errorMsg)
                        ToastUtils.showToastInternal(errorMsg)
                    }

                    // Re-enables llStar, which stays disabled until this callback runs.
                    override fun onFinish() {
                        llStar.isEnabled = true
                    }
                })
    }

    /**
     * Follows the same pattern as toggleLike. The new state is kept in the shared collectModel
     * field, and the success callbacks read it back from there.
     */
    fun toggleCollect() {
        if (!::aritcleDetailBean.isInitialized) return
        llCollect.isEnabled = false
        // For example, collectStatus 1 gives toggled 0, and collectStatus 0 gives toggled 1.
        val toggled = if (aritcleDetailBean.collectStatus == 0) 1 else 0//1收藏
        collectModel.id = articleId
        collectModel.operate = toggled
        // Both branches send an IdCollectModel carrying only the id. Only this branch leaves
        // failures without a toast.
        if (toggled == 0) {
            val collect = IdCollectModel()
            collect.id = articleId
            ApiServiceFactory.create(this@EvalutaionDetailVideoActivity).collectArticle(collect, object : RestCallback<String>() {
                override fun onSuccess(s: String) {
                    // For example, collectCount 3 with operate 0 becomes 2 and the icon turns
                    // white.
                    aritcleDetailBean.collectStatus = collectModel.operate
                    if (aritcleDetailBean.collectStatus == 1) {
                        aritcleDetailBean.collectCount = aritcleDetailBean.collectCount+1
                        ivCollect.setImageResource(R.mipmap.icon_sc_red)
                    } else {
                        aritcleDetailBean.collectCount = aritcleDetailBean.collectCount-1
                        ivCollect.setImageResource(R.mipmap.icon_sc_white)
                    }
                    tvCollectCount.text = aritcleDetailBean.collectCount.toString()
                }

                override fun onFailure(code: String, errorMsg: String) {
                    super.onFailure(code, errorMsg)
                }

                override fun onFinish() {
                    llCollect.isEnabled = true
                }
            })
        } else {

            val collect = IdCollectModel()
            collect.id = articleId
            ApiServiceFactory.create(this@EvalutaionDetailVideoActivity).collectArticle(collect, object : RestCallback<String>() {
                override fun onSuccess(s: String) {
                    aritcleDetailBean.collectStatus = collectModel.operate
                    if (aritcleDetailBean.collectStatus == 1) {
                        aritcleDetailBean.collectCount = aritcleDetailBean.collectCount+1
                        ivCollect.setImageResource(R.mipmap.icon_sc_red)
                    } else {
                        aritcleDetailBean.collectCount = aritcleDetailBean.collectCount-1
                        ivCollect.setImageResource(R.mipmap.icon_sc_white)
                    }
                    tvCollectCount.text = aritcleDetailBean.collectCount.toString()
                }

                override fun onFailure(code: String, errorMsg: String) {
                    super.onFailure(code, errorMsg)
                    ToastUtils.showToastInternal(errorMsg)
                }

                override fun onFinish() {
                    llCollect.isEnabled = true
                }
            })
        }

    }



    /**
     * Works before the detail has loaded: title and cover fall back to "", and content falls back
     * to the title when briefDesc is null.
     */
    private fun share() {
        val bean = if (::aritcleDetailBean.isInitialized) aritcleDetailBean else null
        var title = bean?.title ?: ""
        // The link is the article id appended to the base, so id 42 gives videoShareUrl followed
        // by "42".
        val sharetUrl = BaseUrls.videoShareUrl+articleId
        val coverUrl = bean?.coverUrlSmall ?: ""
        val content = bean?.briefDesc ?: title
        ShareHelper.getInstance().shareWithUrl(this, title,sharetUrl,coverUrl, content);
    }

    fun loadArticleDetail() {
        val detailModel = ArictleDetailModel()
        detailModel.id = articleId
        ApiServiceFactory.create(this@EvalutaionDetailVideoActivity).getArticleDetail(detailModel, object : RestCallback<AritcleDetailBean>() {
            override fun onSuccess(t: AritcleDetailBean) {
                // With null or empty content a toast is shown and the bean stays unset, so like
                // and collect keep returning early.
                if (t.content.isNullOrEmpty()) {
                    ToastUtils.showToastInternal("暂无数据")
                } else {
                    showArticleDetail(t)
                }
            }

            override fun onFailure(s: String?, s1: String?) {
                super.onFailure(s, s1)
            }
        })
    }

    /**
     * The bean is assigned only after the view check passes.
     */
    fun showArticleDetail(t: AritcleDetailBean) {
        if (jzVideo == null) {
            return;
        }
        aritcleDetailBean = t
        jzVideo.visibility = View.VISIBLE
        // videoDisplayType 1 passes 0 to both setVideoImageDisplayType and setUp. Any other value
        // passes 2 to both and also gives the comment button its vertical-screen background.
        when (t.videoDisplayType) {
            1 -> {
                JZVideoPlayer.setVideoImageDisplayType(0)
                jzVideo.setUp(t?.getContent(), 0);
            }
            else -> {
                JZVideoPlayer.setVideoImageDisplayType(2)
                jzVideo.setUp(t?.getContent(), 2);
                tvCommen.setBackgroundResource(R.drawable.base_shape_video_commen_verticalscreen)
            }
        }
        // Playback starts at once, and the controls are then made fully transparent while staying
        // laid out.
        jzVideo.startVideo()
        jzVideo.bottomContainer.alpha = 0f
        jzVideo.topContainer.alpha = 0f
        jzVideo.bottomProgressBar.alpha = 0f
        ImageLoader.getInstance().loadImage(this, ivAuthor, t.authorImage)
        tvDesc.text = t.briefDesc
        tvAuthor.text = t.author
        // Only 0 counts as not liked, which matches how toggleLike picks the next state.
        when (t.likeStatus) {
            0 -> {
                ivStar.setImageResource(R.mipmap.icon_zan_white)
            }
            else -> {
                ivStar.setImageResource(R.mipmap.icon_zan_red)
            }
        }
        tvStarCount.text = t.likeCount.toString()

        // Uses the same rule as likes: 0 shows the white icon, and anything else shows the red
        // one.
        when (t.collectStatus) {
            0 -> {
                ivCollect.setImageResource(R.mipmap.icon_sc_white)
            }
            else -> {
                ivCollect.setImageResource(R.mipmap.icon_sc_red)
            }
        }
        tvCollectCount.text = t.collectCount.toString()

        tvMsgCount.text = t.commentCount.toString()

    }

    override fun onDestroy() {
        super.onDestroy()
        // The action listener is set on the player class rather than on one view, so it is cleared
        // here to stop callbacks reaching this destroyed activity.
        JZVideoPlayerStandard.setJzUserAction(null)
        // Notifies other EventBus subscribers that this page is closing, before this activity
        // unregisters itself.
        EventBus.getDefault().post(EvsFindKnowPhysicianModel())
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }


    override fun onPause() {
        super.onPause()
        // When the comment page is opening, the state is not recorded and the video is not paused.
        // The flag is then reset, so the next pause behaves normally.
        if (!launchingCommentPage) {
            lastPlayState = jzVideo.currentState
            pausePlayback()
        }
        launchingCommentPage = false
    }

    override fun onResume() {
        super.onResume()
        // A state of 5 recorded at pause means the video was already paused, so it stays paused.
        // The initial 999 is not 5, so the first resume calls resumePlayback, which acts only on
        // state 5.
        if (jzVideo != null && lastPlayState != 5) {
            resumePlayback()
        }
    }

    /**
     * Both subscribers share one name and are told apart by the event type: a comment event pauses
     * playback and a login event resumes it.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onDataSynEvent(event: VideoCommenEvent) {
        pausePlayback()
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onDataSynEvent(event: LoginSuccessEvent2) {
        resumePlayback()
    }

    fun pausePlayback() {
        // state 3: playing
        if (jzVideo.currentState == 3) {
            JZMediaManager.pause()
            jzVideo.onStatePause()
        }
    }

    fun resumePlayback() {
        // state 5: paused
        if (jzVideo != null && jzVideo.currentState == 5) {
            JZMediaManager.start()
            jzVideo.onStatePlaying()
        }
    }

    /**
     * Every user action on the player toggles playback: playing becomes paused, and paused becomes
     * playing with a refreshed start image. Other states are left as they are, and the arguments
     * are only logged.
     */
    override fun onEvent(what: Int, url: Any?, extra: Int, vararg objects: Any?) {
        Logger.d("ArticleDetailVideoFragment             " + what)
        if (jzVideo.currentState == 3) {
            JZMediaManager.pause()
            jzVideo.onStatePause()

        } else if (jzVideo.currentState == 5) {
            JZMediaManager.start()
            jzVideo.onStatePlaying()
            jzVideo.updateStartImage()
        }
    }

    /**
     * Assigned only in showArticleDetail; the like, collect and share code check isInitialized
     * before reading it.
     */
    lateinit var aritcleDetailBean: AritcleDetailBean
    /**
     * A second toggleCollect cannot overwrite this field mid-request because llCollect stays
     * disabled until onFinish runs.
     */
    val collectModel = DianZanModel()
    private var articleId: Int = 0
    private var launchingCommentPage = false
    private var lastPlayState = 999

    companion object {
        /**
         * onActivityResult checks the result against this code.
         */
        private val REQUEST_CODE = 100
    }

}
