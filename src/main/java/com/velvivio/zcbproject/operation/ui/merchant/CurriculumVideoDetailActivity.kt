/*
 * Plays a course video chosen by videoId and lets the viewer like, collect, comment on and share
 * it. From initListener, loadCurriculumDetail fetches the course, then bindCurriculum stores it in
 * curriculum, starts the video and fills the toolbar, and loadCommentCount sets the comment count.
 * Like and collect taps read the cached status in curriculum and send the opposite operation. The
 * cached status, count and icon change only after the server accepts the request. The comment page
 * is started for a result that carries the new total, and the EventBus registration and share
 * listener set up here are removed in onDestroy.
 */
package com.velvivio.zcbproject.operation.ui.merchant

import android.content.Intent
import cn.zalritra.restlib.RestCallback
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.velvivio.lbpet.base.BaseUrls
import com.velvivio.lbpet.base.dto.DoctorInfoDto
import com.velvivio.lbpet.base.dto.MerChanCommentDto
import com.velvivio.lbpet.base.event.CurriculumVideoCommenEvent
import com.velvivio.lbpet.base.model.IdModel
import com.velvivio.lbpet.base.model.MerchantCommentModel
import com.velvivio.lbpet.base.model.OperateModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.utils.ShareHelper
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.widgets.CommentToolbarLayout
import com.velvivio.lbpet.base.widgets.VideoTxtDetailLayout
import com.velvivio.lbpet.component.shortvideo.widget.VideoControlLayout
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.content.VideoCommentActivity
import com.velvivio.zcj_common_libs.utils.Logger
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation/merchant_CURRICULUM_VIDEO")
class CurriculumVideoDetailActivity : BaseVideoDetailActivity() {
    private val tag: String = "CurriculumVideoDetailActivity"

    /**
     * Holds the loaded course; it stays null until fetchCurriculumInfo succeeds with a non-null
     * body, and the like and collect handlers read and update it in place.
     */
    private var curriculum: DoctorInfoDto.MerchantDoctorCurriculumDTOSBean? = null

    override fun setupContent() {
        // onDataSynEvent resumes playback when the comment sheet closes
        EventBus.getDefault().register(this)
        findViewById<CommentToolbarLayout>(R.id.commentToolbar).setCommentToolbarNoSentListener(object : CommentToolbarLayout.ToolbarActionListener {
            override fun onCommentClick() {
                openCommentPage()
            }

            override fun onLikeClick() {
                // Any likeStatus other than 1, including a null curriculum before the detail
                // loads, sends a like (1); only a status of 1 sends an unlike (0).
                if (curriculum?.likeStatus != 1) updateLike(1) else updateLike(0)
            }

            override fun onCollectClick() {
                // Same rule as likes: only collectStatus 1 leads to an uncollect (0), anything
                // else, null included, sends a collect.
                if (curriculum?.collectStatus != 1) updateCollect(1) else updateCollect(0)
            }

            override fun onCommentListClick() {
                openCommentPage()
            }

            override fun onShareClick() {
            }
        })
    }

    /**
     * Both the comment button and the comment-list button land here.
     */
    fun openCommentPage() {
        setKeepPlaying(true)
        val postcard = ARouter.getInstance().build("/operation/video_comment")
        // completion looks up the route so postcard.destination holds the target Activity class,
        // which lets an explicit Intent be built and started for a result.
        LogisticsCenter.completion(postcard)
        val destination: Class<*> = postcard.destination
        val intent = Intent(this, destination)
        intent.putExtra("businessId", videoId)
        // Comment type 4 matches the businessType 4 that loadCommentCount sends.
        intent.putExtra("commentType", 4)
        startActivityForResult(intent, commentRequestCode)
    }


    companion object {
        /**
         * Only used to recognise the comment page's result in onActivityResult.
         */
        private val commentRequestCode = 103
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The toolbar count is replaced only when the comment page returns its own result code;
        // any other code leaves the count as it was.
        if (requestCode == commentRequestCode && resultCode == VideoCommentActivity.getCode()) {
            val t = data?.getIntExtra("total", 0)
            findViewById<CommentToolbarLayout>(R.id.commentToolbar).getCommentCountTV()
                    .setText(t.toString())
        }
    }


    /**
     * 收藏或取消收藏
     *
     * @param status 0：取消收藏，1：收藏
     */
    private fun updateCollect(status: Int) {
        // The dialog is dismissed in both onError and onCollected, so each finished request closes
        // it.
        showProgressDialog()
        val model = OperateModel()
        model.id = videoId
        model.operate = status
        // Nothing in curriculum or on screen changes until the server reports success; on error
        // only the dialog is dismissed.
        ApiServiceFactory.create(this).collectCurriculum(model, object : RestCallback<String>() {
            override fun onSuccess(o: String?) {
                onCollected(o)
            }

            override fun onError(s: String?, s1: String?) {
                super.onError(s, s1)
                dismissProgressDialog()
            }

            // status is captured from updateCollect, so the branch follows what was requested, not
            // the reply string s.
            fun onCollected(s: String?) {
                dismissProgressDialog()
                if (status == 1) {
                    ToastUtils.showToastInternal("收藏成功")
                    curriculum?.collectStatus = 1
                    updateCollectIcon(1)
                    // The cached count moves by one and is then shown, e.g. 5 becomes 6; with
                    // curriculum still null the label shows 0.
                    curriculum?.run {
                        this.collectCount++
                    }
                    findViewById<CommentToolbarLayout>(R.id.commentToolbar).getCollectCountTV()
                            .setText(curriculum?.run {
                                this.collectCount.toString()
                            } ?: "0")
                } else {
                    ToastUtils.showToastInternal("取消成功")
                    curriculum?.collectStatus = 0
                    updateCollectIcon(0)
                    // Uncollecting lowers the cached count by one, e.g. 6 back to 5.
                    curriculum?.let {
                        it.collectCount = it.collectCount - 1
                    }
                    findViewById<CommentToolbarLayout>(R.id.commentToolbar).getCollectCountTV()
                            .setText(curriculum?.run {
                                this.collectCount.toString()
                            } ?: "0")
                }
            }
        })

    }

    /**
     * 点赞或者取消点赞
     *
     * @param status 0：取消点赞，1：点赞
     */
    private fun updateLike(status: Int) {
        showProgressDialog()
        val model = OperateModel()
        model.id = videoId
        model.operate = status
        // Mirrors updateCollect: like status, icon and count change only after success, and the
        // dialog closes on both outcomes.
        ApiServiceFactory.create(this).likeCurriculum(model, object : RestCallback<String>() {
            override fun onSuccess(o: String?) {
                onLiked(o)
            }

            override fun onError(s: String?, s1: String?) {
                super.onError(s, s1)
                dismissProgressDialog()
            }

            fun onLiked(s: String?) {
                dismissProgressDialog()
                if (status == 1) {
                    ToastUtils.showToastInternal("点赞成功")
                    curriculum?.likeStatus = 1
                    updateLikeIcon(1)
                    // e.g. likeCount 10 becomes 11 and the label shows 11; a null curriculum shows
                    // 0.
                    curriculum?.let {
                        it.likeCount = it.likeCount + 1
                    }
                    findViewById<CommentToolbarLayout>(R.id.commentToolbar).getLikeCountTV()
                            .setText(curriculum?.run {
                                this.likeCount.toString()
                            } ?: "0")
                } else {
                    ToastUtils.showToastInternal("取消成功")
                    curriculum?.likeStatus = 0
                    updateLikeIcon(0)
                    curriculum?.let {
                        it.likeCount = it.likeCount - 1
                    }
                    findViewById<CommentToolbarLayout>(R.id.commentToolbar).getLikeCountTV()
                            .setText(curriculum?.run {
                                this.likeCount.toString()
                            } ?: "0")
                }
            }
        })

    }

    /**
     * Before the detail loads, title, image and description are null while the link is still built
     * from videoId.
     */
    override fun onShareClicked() {
        val title = curriculum?.curriculumName
        val url = BaseUrls.courseShareUrl + videoId
        ShareHelper.getInstance().shareWithUrl(this, title, url, curriculum?.imgUrl, curriculum?.description)
    }

    /**
     * The detail request starts first, so the player and share callbacks wired below can fire
     * while curriculum is still null.
     */
    override fun initListener() {
        loadCurriculumDetail()
        findViewById<VideoControlLayout>(R.id.videoControlLayout).setVideoControlListener(object : VideoControlLayout.VideoControlListener{
            override fun onPlayClick() {
            }

            override fun onPauseClick() {
            }

            override fun onLove() {
                // Only an explicit status of 0 sends a like: an already liked course or a null
                // curriculum does nothing, so this gesture never unlikes.
                if (curriculum?.likeStatus==0){
                    updateLike(1)
                }

            }
        })

        // ShareHelper is a shared instance, so this listener stays set until onDestroy clears it.
        ShareHelper.getInstance().setListener {
            val model = IdModel()
            model.id = videoId
            // Inside this lambda this is the activity; failures are only logged and nothing on
            // screen changes.
            ApiServiceFactory.create(this).incrementContentShareCount(model, object : RestCallback<String>() {
                override fun onSuccess(o: String?) {
                    onCounted(o)
                }

                override fun onError(s: String?, s1: String?) {
                    Logger.error(s1)
                }

                fun onCounted(s: String?) {
                    Logger.debug("zhangsan -- 分享统计+1完成")
                }
            })
        }
    }

    /**
     * 加载本课程详情
     */
    private fun loadCurriculumDetail() {
        val model = IdModel()
        model.id = videoId
        // Without an onError override, failures get the default RestCallback handling and
        // curriculum stays null.
        ApiServiceFactory.create(this).fetchCurriculumInfo(model, object : RestCallback<DoctorInfoDto.MerchantDoctorCurriculumDTOSBean>() {
            override fun onSuccess(o: DoctorInfoDto.MerchantDoctorCurriculumDTOSBean?) {
                onDetail(o)
            }

            fun onDetail(bean: DoctorInfoDto.MerchantDoctorCurriculumDTOSBean?) {
                if (bean != null) {
                    bindCurriculum(bean)
                }
            }
        })
    }

    private fun bindCurriculum(bean: DoctorInfoDto.MerchantDoctorCurriculumDTOSBean) {
        // Stored first so the toggle handlers and onShareClicked see the course as soon as
        // playback starts.
        this.curriculum = bean
        // subject must be set before playVideo, which is passed that field.
        this.subject = bean.videoUrl
        findViewById<VideoControlLayout>(R.id.videoControlLayout).playVideo(subject)
        resumeVideo()
        findViewById<VideoTxtDetailLayout>(R.id.videoTxtDetailLayout)
                .bindDetail(bean.doctorPic, bean.doctorName, "", bean.description)
        findViewById<CommentToolbarLayout>(R.id.commentToolbar).getLikeCountTV()
                .setText(bean.likeCount.toString())
        updateLikeIcon(bean.likeStatus)
        findViewById<CommentToolbarLayout>(R.id.commentToolbar).setShowLikeCountDisplay(true)
        findViewById<CommentToolbarLayout>(R.id.commentToolbar).getCollectCountTV()
                .setText(bean.collectCount.toString())
        updateCollectIcon(bean.collectStatus)
        // The comment count is requested only after the detail is bound, once per successful load.
        loadCommentCount()
    }

    fun loadCommentCount() {
        val model = MerchantCommentModel()
        // One page of size one is enough because only total is read from the reply.
        model.pageNo = 1
        model.pageSize = 1
        val condition = HashMap<String, Any>()
        condition["businessId"] = videoId
        condition["businessType"] = 4
        model.condition = condition
        ApiServiceFactory.create(this).getCommentList(model, object : RestCallback<MerChanCommentDto>() {
            override fun onSuccess(o: MerChanCommentDto?) {
                onCount(o as MerChanCommentDto)
            }

            override fun onError(s: String?, s1: String?) {
                ToastUtils.showToast(s1)
            }

            fun onCount(t: MerChanCommentDto) {
                findViewById<CommentToolbarLayout>(R.id.commentToolbar)
                        .getCommentCountTV().text = t.total.toString()

            }
        })
    }


    override fun onDestroy() {
        // Paired with the register call in setupContent so the bus stops delivering events to this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this)
        ShareHelper.getInstance().setListener(null)
        super.onDestroy()
    }

    /**
     * MainThread mode is needed because the handler touches the video view.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onDataSynEvent(event: CurriculumVideoCommenEvent) {
        findViewById<VideoControlLayout>(R.id.videoControlLayout).resumeVideo()
    }


}
