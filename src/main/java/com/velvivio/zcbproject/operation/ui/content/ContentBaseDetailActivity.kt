/*
 * Base screen for one content item, its comments and an optional video. onShow reads the item id
 * and ownership flag from the intent, wires the comment toolbar and list, and binds a retry view;
 * initData then asks the subclass for the content and requests the first comment page. The
 * subclass hands the fetched item to bindContent, which fills the header and shows either the
 * video player or up to three images. Comments are paged through loadComments, and sendComment
 * posts a top-level comment or a reply depending on adapter.parentId. The video player is paused,
 * resumed and released along with the activity lifecycle.
 */
package com.velvivio.zcbproject.operation.ui.content

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.dueeeke.videocontroller.StandardVideoController
import com.dueeeke.videocontroller.component.GestureView
import com.dueeeke.videoplayer.player.VideoView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.dto.ContentDto
import com.velvivio.lbpet.base.dto.MerChanCommentDto
import com.velvivio.lbpet.base.event.DeleteLifeContentEvent
import com.velvivio.lbpet.base.model.CommentReplyModel
import com.velvivio.lbpet.base.model.IdModel
import com.velvivio.lbpet.base.model.MerchantCommentModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.utils.PetAgeUtils
import com.velvivio.lbpet.base.utils.ShareHelper
import com.velvivio.lbpet.base.utils.StringUtils
import com.velvivio.lbpet.base.utils.SystemMessageHelper
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.lbpet.base.widgets.CommentToolbarLayout
import com.velvivio.lbpet.base.widgets.dialogs.CommentDialog
import com.velvivio.lbpet.base.widgets.imagepicker.ImagePreviewHelper
import com.velvivio.lbpet.component.shortvideo.proxy.VideoProxyManager
import com.velvivio.lbpet.component.shortvideo.utils.ViewUtils
import com.velvivio.lbpet.component.shortvideo.widget.MyCompleteView
import com.velvivio.lbpet.component.shortvideo.widget.MyErrorView
import com.velvivio.lbpet.component.shortvideo.widget.PortraitWhenFullScreenController
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.MerChanCommentAdapter
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import com.velvivio.zcj_common_libs.utils.DateUtils
import com.velvivio.zcj_common_libs.utils.DensityUtil
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcj_common_libs.utils.Logger
import com.velvivio.zcj_common_libs.widgets.retryview.RetryView
import com.velvivio.zcj_common_libs.widgets.retryview.RetryViewCallback
import cn.zalritra.restlib.RestCallback
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.operation_activity_content_detail_find_pet.*

abstract class ContentBaseDetailActivity : CommBaseActivity(), OnLoadMoreListener {
    /**============================业务逻辑相关，由子类实现**===========================*/
    /**
     * 加载内容
     *
     */
    abstract override fun loadData()

    /**
     * 分享到朋友的文案
     *
     */
    abstract fun getShareContent(): String
    // Comes from the "id" intent extra and defaults to 0. It is sent as businessId when listing
    // and posting comments, and as the id when deleting the item.
    protected var contentId: Long = 0
        private set
    // Set from the "ismy" extra. Only 1 counts as the owner; it picks the title-bar icon and the
    // share sheet that has a delete button.
    private var isMine: Int = 0
    // Holds the last item passed to bindContent. showMoreMenu does nothing while this is still
    // null.
    private var content: ContentDto? = null
    // Holds the page number the server reported in its last reply. The next request asks for this
    // value plus one, and onRetry sets it back to 0.
    protected var commentPage: Int = 0
    // Created on first use by showCommentInput and reused for every later comment or reply.
    var commentDialog: CommentDialog? = null
        private set
    protected lateinit var mContext: Context
    lateinit var adapter: MerChanCommentAdapter
    // Set from the server total. It goes up by one for each successful top-level send and down by
    // one for each deleted item.
    protected var commentCount: Int = 0
    // Holds the tvHint view of the retry layout, set in onViewCreated. It stays null until the
    // retry view has built that layout.
    var hintView: TextView? = null
    protected var videoView: VideoView<*>? = null
    protected var videoController: StandardVideoController? = null
    protected var errorView: MyErrorView? = null
    protected var completeView: MyCompleteView? = null
    private var videoHelper: VideoProxyManager? = null
    // While true, the next onPause does not pause the video. onPause then always sets it back to
    // false, so it covers only one pause.
    private var skipPause: Boolean = false
    /**
     * 评论的类型
     */
    protected var businessType = 7

    private val pageSize = 10
    // The adapter is given this same list instance. loadComments appends to it, onRetry clears it,
    // and each change is followed by notifyDataSetChanged.
    val comments = mutableListOf<MerChanCommentDto.ContentBean>()



    override fun getLayoutId(): Int {
        return R.layout.operation_activity_content_detail_find_pet
    }

    override fun onShow() {

        mContext = this
        // Missing extras give id 0 and ismy 0, which means a non-owner view of item 0.
        contentId = intent.getLongExtra("id", 0)
        isMine = intent.getIntExtra("ismy", 0)
        // Marks the push message read using the "pushId" extra, which is 0 when absent.
        SystemMessageHelper.markSystemMessageRead(intent.getLongExtra("pushId", 0), mContext)
        Logger.log("id :" + contentId)

        // Owners get the "more" icon and everyone else gets the share icon. Both open
        // showMoreMenu, which adds the delete action only for owners.
        if (isMine == 1) {
            titleBar.setRightIcon(R.mipmap.common_more_right_gray, View.OnClickListener { showMoreMenu() })
        } else {
            titleBar.setRightIcon(R.mipmap.ic_article_share, View.OnClickListener { showMoreMenu() })
        }


        // The adapter is built inside initRecyclerView. These calls run before the retry view is
        // bound, so the comment list exists before the first load.
        initCommentToolbar()
        initRecyclerView()

        // Binds loading, error and empty layouts from the base module over freshlayout. A tap
        // anywhere on the retry view calls onRetry, and the layout's icon is hidden.
        retryView = RetryView.bind(freshlayout, object : RetryViewCallback() {
            override fun onViewCreated(retryView: View) {
                super.onViewCreated(retryView)
                retryView.setOnClickListener { v -> onRetry() }
                val ivIcon = retryView.findViewById(R.id.ivIcon) as ImageView?
                ivIcon?.visibility = View.GONE
                hintView = retryView.findViewById(R.id.tvHint) as TextView?
            }

            override fun getLoadingLayoutId(): Int {
                return com.velvivio.lbpet.base.R.layout.base_loading
            }

            override fun getErrorLayoutId(): Int {
                return com.velvivio.lbpet.base.R.layout.base_error_retry
            }

            override fun getEmptyLayoutId(): Int {
                return com.velvivio.lbpet.base.R.layout.base_empty
            }
        })
        retryView.start()


    }

    protected fun initCommentToolbar() {
        commentToolbar.setCommentToolbarNoSentListener(object : CommentToolbarLayout.ToolbarActionListener {
            override fun onLikeClick() {

            }

            // Sets parentId to 0 before opening the input so that the next send posts a top-level
            // comment, not a reply.
            override fun onCommentClick() {
                Logger.log("发送")
                if (adapter != null) {
                    adapter!!.parentId = 0
                }
                showCommentInput()
            }

            override fun onCommentListClick() {

            }

            override fun onCollectClick() {
            }

            override fun onShareClick() {

            }
        })
    }

    override fun initData() {
        reloadData()
    }

    // Content and the comment page are requested side by side. Neither waits for the other, so
    // their responses may arrive in either order.
    private fun reloadData() {
        loadData()
        loadComments()
    }


    private fun initRecyclerView() {
        // This activity is the load-more listener, so pulling up at the bottom calls onLoadMore
        // and fetches the next comment page.
        freshlayout.setOnLoadMoreListener(this)
        adapter = MerChanCommentAdapter(comments)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // Binds the adapter to the RecyclerView first, because setEmptyView with a layout id
        // inflates that layout against the bound RecyclerView.
        adapter!!.bindToRecyclerView(recyclerView)
        adapter!!.setEmptyView(R.layout.common_comment_empty)
        adapter!!.setChildTextClickListener(object : MerChanCommentAdapter.ChildTextClickListener {
            // The hint names the child being replied to: adapter.itemPosition picks the parent
            // comment and childPosition picks the entry in its children.
            override fun onChildTextClick(commentId: Long, replyId: Long, childPosition: Int) {
                showCommentInput()
                commentDialog?.setHint("回复 :" + comments!![adapter.itemPosition].children[childPosition].nickname)
            }
        })
        adapter!!.setItemRightClickListener(object : MerChanCommentAdapter.ItemRightClickListener {
            override fun onReplyClick(position: Int, commentId: Long) {
                showCommentInput()
                commentDialog?.setHint("回复 :" + comments!![position].nickname)
            }

            // Lowers the local count by one for each delete the adapter reports, with no new
            // request to the server for the total.
            override fun onItemDeleted() {
                commentCount--
                updateCommentCount(commentCount)
            }
        })
        // Tapping the toolbar's input field resets it to a top-level comment: parentId becomes 0,
        // the hint is reset and child-reply mode is turned off.
        commentToolbar.setEtCommentOnClick {
            adapter!!.parentId = 0
            commentDialog?.setHint("请说点什么")
            adapter!!.replyingToChild = false
        }
        commentToolbar.getCommentListIV().setImageResource(R.mipmap.ydm_base_icon_comment_gray)
    }


    // The send listener reads adapter.parentId when the user sends, not when the dialog is
    // created, so one dialog serves both comments and replies. Empty text shows a toast and leaves
    // the dialog open.
    protected fun showCommentInput() {
        if (commentDialog == null) {
            commentDialog = CommentDialog(this)
            commentDialog?.setOnSendListener {text->
                if (StringUtils.isNotEmpty(text)) {
                    if (adapter!!.parentId == 0L) {
                        sendComment(text,false)
                    } else {
                        sendComment(text,true)
                    }

                } else {
                    ToastUtils.showToastInternal("请输入评论")
                }
            }
        }
        commentDialog?.show()
        commentDialog?.showSoftInput()
    }

    protected fun bindContent(item: ContentDto) {
        content = item
        val context = mContext
        // The pet tag row appears only when a birthday is set. Content types other than 4, 5 and 6
        // show the row without changing its fields.
        if (item.petBirthday > 0) {
            llTagInfo.visibility = View.VISIBLE
            if (item.contentType == 4 || item.contentType == 5) {
                tvExpelInsect.visibility = View.VISIBLE
                tvVaccine.visibility = View.VISIBLE
                tvPetBreed.text = item.petBreedName
                tvSex.setText(if (item.petSex == 1) "公" else "母")
                tvPetAge.text = PetAgeUtils.getAgeBean(item.petBirthday).strAge
                tvExpelInsect.setText(item.expelInsectInfo ?: "")
                tvVaccine.setText(item.vaccineInfo ?: "")
            } else if (item.contentType == 6) {
                tvPetBreed.text = item.petBreedName
                tvSex.setText(if (item.petSex == 1) "公" else "母")
                tvPetAge.text = PetAgeUtils.getAgeBean(item.petBirthday).strAge
                if (TextUtils.isEmpty(item.characterInfo)) {
                    tvExpelInsect.visibility = View.INVISIBLE
                } else {
                    tvExpelInsect.visibility = View.VISIBLE
                    tvExpelInsect.setText(item.characterInfo ?: "")
                }
                if (TextUtils.isEmpty(item.matingInfo)) {
                    tvVaccine.visibility = View.INVISIBLE
                } else {
                    tvVaccine.visibility = View.VISIBLE
                    tvVaccine.setText(item.matingInfo ?: "")
                }

            }
        } else {
            llTagInfo.visibility = View.GONE
        }
        tvDesc.setText(item.content)
        // Official items (flag 2) get a different avatar placeholder, and the official badge is
        // shown further down.
        if (item.officialFlag == 2) {
            tvNickname.text = item.authorName
            ImageLoader.getInstance().loadImage(context, ivAvator, item.authorImg, R.mipmap.ydm_base_icon_liujiansuo)
            tvDesc.text = item.content
        } else {
            tvNickname.text = item.authorName
            ImageLoader.getInstance().loadImage(context, ivAvator, item.authorImg, R.mipmap.icon_head_defaut)
        }
        if (!TextUtils.isEmpty(item.address)) {
            // Builds the date line as the formatted create time, a middle dot, then the address,
            // for example "<time>·<address>".
            tvDate.text = DateUtils.formatTime(item.createTime) + "·" + item.address
        } else {
            tvDate.setText(DateUtils.formatTime(item.createTime))
        }

        if (item.reward > 0) {
            llReward.visibility = View.VISIBLE
            tvRewardValue.text = "¥" + item.reward
        } else {
            // INVISIBLE hides the reward row but keeps the space it takes up.
            llReward.visibility = View.INVISIBLE
        }
        tvOfficial.visibility = if (item.officialFlag == 2) View.VISIBLE else View.GONE
        if (TextUtils.isEmpty(item.lostAddress)) {
            llLostAddress.visibility = View.GONE
        } else {
            // Only types 6 and 7 show a lost address; type 7 adds a prefix. Other types leave the
            // row's visibility as it was before.
            if (item.contentType == 6) {
                llLostAddress.visibility = View.VISIBLE
                tvLostAddress.text = "" + item.lostAddress
            } else if (item.contentType == 7) {
                llLostAddress.visibility = View.VISIBLE
                tvLostAddress.text = "丢失地址:" + item.lostAddress
            }
        }
        // toInt truncates the value, so a distance of 152.7 shows as "152m". Type 7 with no
        // distance shows an unknown label, and every other type shows nothing.
        if (item.distance > 0 && item.contentType == 7) {
            tvDistance.text = item.distance.toInt().toString() + "m"
        } else {
            tvDistance.text = ""
            if (item.contentType == 7) {
                tvDistance.text = "距离未知"
            }
        }
        val additionContentType = content?.additionContentType
        // The video path needs both an additionContentType of 1 and a video URL. Without either,
        // the images are shown.
        if (additionContentType != null && additionContentType == 1 && item.videoUrl != null) {
            bindVideo(item)
        } else {
            bindImages(item, context)
        }

    }

    // The player must be built before playVideo uses videoView and the controller. videoHelper is
    // set first so that getProxyUrl has a manager when playVideo calls it.
    private fun bindVideo(dto: ContentDto) {
        player_container.visibility = View.VISIBLE
        ivOnlyOne.visibility = View.GONE
        llMoreThanOne.visibility = View.GONE
        initVideoPlayer()
        videoHelper = VideoProxyManager.getInstance(this)
        val imgThumb = prepareView.findViewById<ImageView>(R.id.thumb)
        ImageLoader.getInstance().loadThumbnail(this, imgThumb, dto.coverUrlSmall, R.mipmap.common_new_default_error)
        playVideo(dto.videoUrl)
    }

    private fun bindImages(dto: ContentDto, context: Context) {
        player_container.visibility = View.GONE
        val imageCount = if (dto.contentImgList == null) 0 else dto.contentImgList!!.size
        // With no images, both image areas are hidden. The click handlers set below still get
        // attached to them.
        if (imageCount <= 0) {
            llMoreThanOne.visibility = View.GONE
            ivOnlyOne.visibility = View.GONE
        } else if (imageCount == 1) {
            llMoreThanOne.visibility = View.GONE
            ivOnlyOne.visibility = View.VISIBLE
            val imgBean = dto.contentImgList!![0]
            // The layout follows the image's orientation. Landscape uses full width with ratio
            // 0.75, portrait uses 210dp with ratio 1.34, and a square uses 210dp with ratio 1.
            if (imgBean.width > imgBean.height) {
                ivOnlyOne.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                ivOnlyOne.ratio = 0.75f
            } else if (imgBean.width < imgBean.height) {
                ivOnlyOne.layoutParams.width = DensityUtil.dpToPx(210, context)
                ivOnlyOne.ratio = 1.34f
            } else {
                ivOnlyOne.layoutParams.width = DensityUtil.dpToPx(210, context)
                ivOnlyOne.ratio = 1f
            }
            // The width was changed on the existing layout params object, so requestLayout is
            // needed to measure the view again with it.
            ivOnlyOne.requestLayout()
            ImageLoader.getInstance().loadRounded(context, ivOnlyOne, 2f, imgBean.imgUrl)
        } else {
            llMoreThanOne.visibility = View.VISIBLE
            ivOnlyOne.visibility = View.GONE
            // The grid shows at most the first three images. With exactly two, the third cell is
            // made INVISIBLE so the first two keep their places.
            ImageLoader.getInstance().loadRounded(context, ivOne, 2f, dto.contentImgList!![0].imgUrl)
            ImageLoader.getInstance().loadRounded(context, ivTwo, 2f, dto.contentImgList!![1].imgUrl)
            if (imageCount == 2) {
                ivThree.visibility = View.INVISIBLE
            } else {
                ivThree.visibility = View.VISIBLE
                ImageLoader.getInstance().loadRounded(context, ivThree, 2f, dto.contentImgList!![2].imgUrl)
            }
        }
        // Each thumbnail opens the preview at its own index within dto.imageUrls. The handlers are
        // attached whether or not the view is visible.
        ViewClickUtils.setOnClickCallback(ivOnlyOne) { ImagePreviewHelper.show(context, dto.imageUrls, 0) }

        ViewClickUtils.setOnClickCallback(ivOne) { ImagePreviewHelper.show(context, dto.imageUrls, 0) }

        ViewClickUtils.setOnClickCallback(ivTwo) { ImagePreviewHelper.show(context, dto.imageUrls, 1) }

        ViewClickUtils.setOnClickCallback(ivThree) { ImagePreviewHelper.show(context, dto.imageUrls, 2) }
    }


    fun showMoreMenu() {
        if (content == null) {
            return
        }
        // The share image is the small cover. If that is empty, the first content image is used;
        // if there is none, the value stays null.
        var shareImgUrl: String? = content?.coverUrlSmall
        if (TextUtils.isEmpty(shareImgUrl)) {
            var imgs = content?.contentImgList
            if (imgs != null && imgs.size > 0) {
                shareImgUrl = imgs[0]?.imgUrl
            }
        }
        if (isMine == 1) {
            ShareHelper.getInstance().shareWithDeleteButton(
                this,
                content?.title,
                getShareContent(),
                shareImgUrl,
                content?.content
            ) { deleteContent() }
        } else {
            ShareHelper.getInstance()
                .shareWithUrl(this, content?.title, getShareContent(), shareImgUrl, content?.content)
        }
    }

    // On success the screen closes and posts DeleteLifeContentEvent with contentId, so EventBus
    // subscribers can drop the item.
    private fun deleteContent() {
        val idBean = IdModel()
        idBean.id = contentId
        ApiServiceFactory.create(this).deleteLifeContent(idBean, object : RestCallback<String>() {
            override fun onSuccess(s: String?) {
                ToastUtils.showToastInternal("删除成功")
                this@ContentBaseDetailActivity.finish()
                EventBus.getDefault()
                    .post(DeleteLifeContentEvent(contentId))
            }
        })
    }

    private fun loadComments() {
        val comentModel = MerchantCommentModel()
        val map = HashMap<String, Any>()
        // The list is filtered by this content's id and businessType and fetched 10 comments at a
        // time.
        map.put("businessId", contentId)
        map.put("businessType", businessType)
        comentModel.condition = map
        comentModel.pageSize = pageSize
        // A negative page is raised to 0, so the first request always asks for page 1 at least.
        if (commentPage < 0) {
            commentPage = 0
        }
        // For example, after the server answers page 1, commentPage becomes 1 and the next
        // load-more asks for page 2.
        comentModel.pageNo = commentPage + 1
        ApiServiceFactory.create(this).getCommentList(comentModel, object : RestCallback<MerChanCommentDto>() {
            override fun onSuccess(dto: MerChanCommentDto) {
                // The count is updated only when the page has comments. An empty page ends paging
                // with "no more data", but commentPage still takes dto.pageNo.
                if (dto.content.size > 0) {
                    updateCommentCount(dto.total)
                    comments.addAll(dto.content)
                    adapter.notifyDataSetChanged()
                    freshlayout.finishLoadMore(true)

                } else {
                    freshlayout.finishLoadMoreWithNoMoreData()
                }
                commentPage = dto.pageNo
                adapter.notifyDataSetChanged()
            }

            // commentPage is left as it was on failure, so the next load-more asks for the same
            // page again.
            override fun onFailure(code: String, msg: String) {
                ToastUtils.showToast(msg)
                freshlayout.finishLoadMore(true)
            }
        })
    }

    private fun updateCommentCount(value: Int) {
        commentCount = value
        // A count of 0 or less blanks both labels. A count of 5 shows "（5）" in the header and "5"
        // in the toolbar.
        if (commentCount <= 0) {
            tvCommentCount.text = ""
            commentToolbar.getCommentCountTV().text = ""
        } else {
            tvCommentCount.text = "（" + value + "）"
            commentToolbar.getCommentCountTV().text = value.toString()
        }

    }

    fun sendComment(text: String?, isReply: Boolean) {
        val commentModel = CommentReplyModel()
        commentModel.businessId = contentId
        commentModel.businessType =businessType
        // Replies take parentId from the adapter, and a top-level comment sends null.
        if (isReply) {
            commentModel.parentId = adapter!!.parentId
        } else {
            commentModel.parentId = null
        }
        // The dialog calls this only with non-empty text. Other callers must also pass non-null
        // text.
        commentModel.content = text!!
        // A missing or non-numeric user id is sent as 0.
        commentModel.userId = LocalData.getLoginUser().userId?.toLongOrNull() ?: 0
        ApiServiceFactory.create(this).addCommentReply(commentModel, object : RestCallback<String>() {
            override fun onSuccess(s: String?) {
                if (s != null) {

                    commentDialog?.setHint("请回复点什么")
                    commentDialog?.dismiss()
                    // The server's reply string is the new comment's id. Only a top-level send,
                    // where parentId is 0, raises the count; either kind is inserted into the list
                    // by the adapter.
                    if (adapter!!.parentId == 0L) {
                        commentCount++
                        updateCommentCount(commentCount)
                    }
                    adapter!!.insertComment(s.toLong(), text, contentId)
                    SystemMessageHelper.handleActivity(this@ContentBaseDetailActivity)
                }
            }

            override fun onFailure(code: String, msg: String) {
                super.onFailure(code, msg)
            }
        })
    }


    override fun onLoadMore(refreshLayout: RefreshLayout) {
        loadComments()
    }

    // The page and list are cleared before reloading, so the first page replaces the old comments
    // instead of being added after them.
    override fun onRetry() {
        commentPage = 0
        comments.clear()
        adapter.notifyDataSetChanged()
        initData()
    }


    // Each call makes a new VideoView and controller with error, completion and gesture
    // components, replacing any earlier ones held in these fields.
    protected fun initVideoPlayer() {
        videoView = VideoView<Any>(this)
        videoController = PortraitWhenFullScreenController(this)
        errorView = MyErrorView(this)
        videoController?.addControlComponent(errorView)
        completeView = MyCompleteView(this)
        videoController?.addControlComponent(completeView)
        val gestureView = GestureView(this)
        videoController?.addControlComponent(gestureView)
        videoController?.setEnableOrientation(true)
        videoView?.setVideoController(videoController)
    }

    // The current view is released and removed from its parent before the URL changes. It is then
    // added back at index 0, under player_container's other children.
    protected fun playVideo(videoUrl: String) {
        videoView?.release()
        ViewUtils.removeFromParent(videoView)
        // Playback goes through the proxy URL from videoHelper. If videoHelper is null, the URL
        // passed on is null.
        val playUrl = videoHelper?.getProxyUrl(videoUrl)
        videoView?.setUrl(playUrl)
        videoController?.addControlComponent(prepareView, true)
        player_container.addView(videoView, 0)
        videoView?.start()
    }


    // Resume is called from both onStart and onResume.
    override fun onStart() {
        super.onStart()
        videoView?.resume()
    }

    override fun onResume() {
        super.onResume()
        if (videoView != null) {
            videoView?.resume()
        }
    }

    // Pauses the video unless skipPause asks to skip this one pause, and then resets the flag.
    override fun onPause() {
        super.onPause()
        if (videoView != null && !skipPause) {
            videoView?.pause()
        }
        skipPause = false
    }

    override fun onStop() {
        super.onStop()
        if (videoView != null) {
            videoView?.pause()
        }
    }

    // Releases the player and the proxy manager when the screen is destroyed.
    override fun onDestroy() {
        super.onDestroy()
        if (videoView != null) {
            videoView?.release()
        }
        if (videoHelper != null) {
            videoHelper?.release()
        }
    }

    // The video view gets the first chance to handle Back. The activity handles it only when there
    // is no video view or the view returns false.
    override fun onBackPressed() {
        if (videoView == null || !(videoView?.onBackPressed() ?: false)) {
            super.onBackPressed()
        }
    }


}
