/*
 * Shows one disease case, read by its "id" intent extra, together with a paged comment list. It
 * also lets the user like, collect and comment on the case from a bottom toolbar. loadData fetches
 * the case detail and the first comment page; the detail is stored in diseaseCase and split across
 * the pet, case, answer and suggestion bind methods. The comments list is shared with
 * MerChanCommentAdapter, and adapter.parentId decides whether a sent text is a reply or a
 * top-level comment. Like and collect change local state and views first, then send the request.
 * setupViews must run before any comment callback arrives, because those callbacks use the
 * lateinit adapter.
 */
package com.velvivio.zcbproject.operation.ui.diagnosis

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.zalritra.restlib.RestCallback
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.dto.DiseaseCaseDTO
import com.velvivio.lbpet.base.dto.MerChanCommentDto
import com.velvivio.lbpet.base.event.LikeChangeEvent
import com.velvivio.lbpet.base.model.CommentReplyModel
import com.velvivio.lbpet.base.model.CommonLikeModel
import com.velvivio.lbpet.base.model.IdCollectModel
import com.velvivio.lbpet.base.model.IdModel
import com.velvivio.lbpet.base.model.MerchantCommentModel
import com.velvivio.lbpet.base.router.account.AccountRouter
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.utils.CommonUtils
import com.velvivio.lbpet.base.utils.StringUtils
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.SystemMessageHelper
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.lbpet.base.widgets.CommentToolbarLayout
import com.velvivio.lbpet.base.widgets.ShapeTagLayout
import com.velvivio.lbpet.base.widgets.dialogs.CommentDialog
import com.velvivio.lbpet.base.widgets.imagepicker.ImagePreviewHelper
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.MerChanCommentAdapter
import com.velvivio.zcbproject.operation.widget.SuggestionSolutionLayout
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import com.velvivio.zcj_common_libs.utils.DensityUtils
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcj_common_libs.utils.Logger
import de.greenrobot.event.EventBus
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation/disease_detail")
class DiseaseDetailActivity : CommBaseActivity(), OnLoadMoreListener {
    /**
     * Set in onShow and used as the context for image loading, preview and screen-height lookups;
     * reading it before onShow throws.
     */
    lateinit var mContext: Context

    /**
     * Case id read from the intent, 0 when the extra is absent; it keys the detail, comment, like
     * and collect requests.
     */
    var diseaseId = 0
        private set
    /**
     * Null until loadDetail succeeds; like and collect read their current state from it, so a null
     * case is treated as not liked and not collected.
     */
    protected var diseaseCase: DiseaseCaseDTO? = null
        private set
    /**
     * Page number of the last page returned by the server, 0 before any load; loadComments
     * requests the page after it.
     */
    protected var pageNo = 0
    lateinit var adapter: MerChanCommentAdapter
    var commentDialog: CommentDialog? = null
        private set
    /**
     * Comment total shown in the header and on the toolbar; kept in step through
     * updateCommentCount.
     */
    protected var commentCount = 0
    /**
     * The same list instance is handed to the adapter, so it is changed in place and then the
     * adapter is notified.
     */
    val comments: MutableList<MerChanCommentDto.ContentBean> = ArrayList()
    private var pageSize = 10
    /**
     * Business type sent with comment, comment-list and like requests so the server ties them to
     * disease cases.
     */
    private var bizType = 14
    override fun getLayoutId(): Int {
        return R.layout.operation_activity_disease_detail
    }

    override fun onShow() {
        mContext = this
        (findViewById<View>(R.id.titleBar) as CustomTitleBar).setTitle("病例详情")
        (findViewById<View>(R.id.titleBar) as CustomTitleBar).setRightVisibility(View.GONE)
        val intent = intent
        // A missing intent or missing extra both yield 0.
        diseaseId = intent?.getIntExtra("id", 0) ?: 0
        setupViews()
    }

    protected fun setupViews() {
        (findViewById<View>(R.id.freshlayout) as SmartRefreshLayout).setEnableRefresh(false)
        (findViewById<View>(R.id.freshlayout) as SmartRefreshLayout).setOnLoadMoreListener(this)
        // Created here, before any comment callback can use it.
        adapter = MerChanCommentAdapter(comments)
        (findViewById<View>(R.id.recyclerView) as RecyclerView).layoutManager = LinearLayoutManager(this)
        (findViewById<View>(R.id.recyclerView) as RecyclerView).adapter = adapter
        adapter.bindToRecyclerView(findViewById<View>(R.id.recyclerView) as RecyclerView)
        adapter.setEmptyView(R.layout.common_comment_empty)
        adapter.setChildTextClickListener(object : MerChanCommentAdapter.ChildTextClickListener {
            // Indexes comments by adapter.itemPosition rather than messageId, then picks the child
            // at childPosition to get the replied-to nickname.
            override fun onChildTextClick(messageId: Long, commentId: Long, childPosition: Int) {
                // 评论子项
                showCommentDialog()
                // showCommentDialog has just created the dialog if needed, so this check passes
                // after that call.
                if (commentDialog != null) {
                    commentDialog!!.setHint("回复 :" + comments[adapter.itemPosition].children[childPosition].nickname)
                }
            }
        })
        adapter.setItemRightClickListener(object : MerChanCommentAdapter.ItemRightClickListener {
            // Here messageId is used directly as the index into comments.
            override fun onReplyClick(messageId: Int, commentId: Long) {
                showCommentDialog()
                if (commentDialog != null) {
                    commentDialog!!.setHint("回复 :" + comments[messageId].nickname)
                }
            }

            // Keeps the displayed total in step when the adapter removes a comment.
            override fun onItemDeleted() {
                commentCount = commentCount - 1
                updateCommentCount(commentCount)
            }
        })
        (findViewById<View>(R.id.commentToolbar) as CommentToolbarLayout).setEtCommentOnClick { v ->
            adapter.parentId = 0
            if (commentDialog != null) {
                commentDialog!!.setHint("请说点什么")
            }
            adapter.replyingToChild = false
        }
        (findViewById<View>(R.id.commentToolbar) as CommentToolbarLayout).getCommentListIV().setImageResource(R.mipmap.ydm_base_icon_comment_gray)
        (findViewById<View>(R.id.commentToolbar) as CommentToolbarLayout)
                .setCommentToolbarNoSentListener(object : CommentToolbarLayout.ToolbarActionListener {
                    override fun onLikeClick() {
                        // A null case or any status other than 1 counts as not liked, so the tap
                        // likes.
                        if (diseaseCase?.getLikeStatus() == 1) {
                            toggleLike(0)
                        } else {
                            toggleLike(1)
                        }
                    }

                    override fun onCommentClick() {
                        Logger.debug("发送")
                        adapter.parentId = 0
                        showCommentDialog()
                    }

                    // Same toggle rule as likes, applied to the collect status.
                    override fun onCollectClick() {
                        if (diseaseCase?.getCollectStatus() == 1) {
                            toggleCollect(0)
                        } else {
                            toggleCollect(1)
                        }
                    }

                    override fun onCommentListClick() {
                        // Visible scroll height equals the screen height minus toolbar and title
                        // bar. For example, 2000 - 150 - 150 gives 1700.
                        val displayHeight = DensityUtils.getScreenHeight(mContext).toFloat() - (findViewById<View>(R.id.commentToolbar) as CommentToolbarLayout).measuredHeight - (findViewById<View>(R.id.titleBar) as CustomTitleBar).measuredHeight
                        val llCommentTopHeight = findViewById<View>(R.id.llComment).top
                        // Distance from the visible top of the scroll view to the comment section.
                        val delta = llCommentTopHeight - (findViewById<View>(R.id.nsv_container) as NestedScrollView).scrollY
                        Logger.debug(" delta:" + llCommentTopHeight + "  llCommentTopHeight:" + delta + " displayHeight:" + displayHeight)
                        // Scrolls only when the comment section starts less than 500 px above the
                        // visible bottom. Example: top 3000, scrollY 0, display 1700, so delta
                        // 3000 >= 1200 and the target is 3000 - 1700 + 500 = 1800. That leaves the
                        // section top 1200 px down, 500 px above the bottom.
                        if (delta >= displayHeight - 500) {
                            (findViewById<View>(R.id.nsv_container) as NestedScrollView).smoothScrollTo(0, (llCommentTopHeight - displayHeight).toInt() + 500)
                        }
                    }

                    override fun onShareClick() {}
                })
    }

    /**
     * Creates one dialog lazily and reuses it, so the send listener is attached only once. Every
     * call shows the dialog and raises the keyboard.
     */
    protected fun showCommentDialog() {
        if (commentDialog == null) {
            commentDialog = CommentDialog(this)
            commentDialog?.setOnSendListener { m: String? ->
                if (StringUtils.isNotEmpty(m)) {
                    // Reply or top-level is decided by adapter.parentId at the time of sending,
                    // not when the dialog was opened.
                    if (adapter.parentId == 0L) {
                        sendComment(m, false)
                    } else {
                        sendComment(m, true)
                    }
                } else {
                    // Empty input sends nothing and only shows a toast.
                    ToastUtils.showToastInternal("请输入评论")
                }
            }
        }
        commentDialog?.show()
        commentDialog?.showSoftInput()
    }

    /**
     * A count of zero or less blanks both labels. Otherwise, 3 shows "（3）" in the header and "3"
     * on the toolbar.
     */
    private fun updateCommentCount(commentCount: Int) {
        this.commentCount = commentCount
        if (this.commentCount <= 0) {
            (findViewById<View>(R.id.tvCommentCount) as TextView).text = ""
            (findViewById<View>(R.id.commentToolbar) as CommentToolbarLayout).getCommentCountTV().text = ""
        } else {
            (findViewById<View>(R.id.tvCommentCount) as TextView).text = "（" + commentCount + "）"
            (findViewById<View>(R.id.commentToolbar) as CommentToolbarLayout).getCommentCountTV().text = commentCount.toString()
        }
    }

    /**
     * Pages the comment list for this case. It requests pageNo + 1, so starting from 0 it asks for
     * page 1, and a negative pageNo is reset first.
     */
    private fun loadComments() {
        val merchantCommentModel = MerchantCommentModel()
        val condition: MutableMap<String, Any> = HashMap()
        condition["businessId"] = diseaseId
        condition["businessType"] = bizType
        merchantCommentModel.condition = condition
        merchantCommentModel.pageSize = pageSize
        if (pageNo < 0) {
            pageNo = 0
        }
        merchantCommentModel.pageNo = pageNo + 1
        ApiServiceFactory.create(this).getCommentList(merchantCommentModel, object : RestCallback<MerChanCommentDto>() {
            // pageNo is left unchanged on error, so the next load-more asks for the same page
            // again.
            override fun onError(errCode: String?, msg: String?) {
                ToastUtils.showToast(msg)
                (findViewById<View>(R.id.freshlayout) as SmartRefreshLayout).finishLoadMore(true)
            }

            override fun onSuccess(merChanCommentDto: MerChanCommentDto) {
                // An empty page ends paging with no-more-data and leaves the count untouched, so a
                // case with no comments keeps its blank count labels.
                if (merChanCommentDto.content.size > 0) {
                    updateCommentCount(merChanCommentDto.total)
                    comments.addAll(merChanCommentDto.content)
                    adapter.notifyDataSetChanged()
                    (findViewById<View>(R.id.freshlayout) as SmartRefreshLayout).finishLoadMore(true)
                } else {
                    (findViewById<View>(R.id.freshlayout) as SmartRefreshLayout).finishLoadMoreWithNoMoreData()
                }
                // Takes the page number from the response. For example, a reply with pageNo 1
                // makes the next request ask for page 2.
                pageNo = merChanCommentDto.pageNo
                adapter.notifyDataSetChanged()
            }
        })
    }

    /**
     * Posts a comment or reply for this case. content must be non-null, which the send listener
     * ensures through its non-empty check.
     */
    fun sendComment(content: String?, isReply: Boolean) {
        val model = CommentReplyModel()
        model.businessId = diseaseId.toLong()
        model.businessType = bizType
        if (isReply) {
            // A reply carries the adapter's current parentId; a top-level comment sends null.
            model.parentId = adapter.parentId
        } else {
            model.parentId = null
        }
        model.content = content!!
        // Falls back to 0 when the login user id is null or not a number.
        model.userId = LocalData.getLoginUser().userId?.toLongOrNull() ?: 0
        ApiServiceFactory.create(this).addCommentReply(model, object : RestCallback<String>() {
            override fun onSuccess(commentId: String?) {
                // A null id is treated as no result: the dialog, count and list stay unchanged.
                if (commentId != null) {
                    commentDialog?.setHint("请回复点什么")
                    commentDialog?.clearInput()
                    // Only top-level comments raise the total. parentId is read when the response
                    // arrives, so changing mode while the request is in flight changes this
                    // choice.
                    if (adapter.parentId == 0L) {
                        commentCount = commentCount + 1
                        updateCommentCount(commentCount)
                    }
                    SystemMessageHelper.handleActivity(this@DiseaseDetailActivity)
                    // The server-returned id must parse as a Long; a non-numeric id throws here.
                    adapter.insertComment(commentId.toLong(), content, diseaseId.toLong())
                }
            }

            override fun onError(errCode: String?, msg: String?) {
                super.onError(errCode, msg)
            }
        })

    }

    /**
     * Fetches the case detail by id; a null result leaves the screen unbound.
     */
    private fun loadDetail() {
        val model = IdModel()
        model.id = diseaseId.toLong()
        ApiServiceFactory.create(this).fetchDiseaseCaseDetail(model, object : RestCallback<DiseaseCaseDTO>() {
            override fun onSuccess(dto: DiseaseCaseDTO?) {
                if (dto != null) {
                    bindDetail(dto)
                }
            }

            override fun onError(errCode: String?, msg: String?) {
                super.onError(errCode, msg)
            }
        })
    }

    private fun bindDetail(f: DiseaseCaseDTO) {
        // Stored before binding so the toolbar toggles can read the current like and collect
        // state.
        diseaseCase = f
        bindPetInfo(f)
        bindCaseImages(f)
        bindAnswerImages(f)
        bindSuggestions(f)
        (findViewById<View>(R.id.tvReadCount) as TextView).text = "阅读 " + f.getReadCount()
        (findViewById<View>(R.id.commentToolbar) as CommentToolbarLayout).getCollectCountTV().text = f.getCollectCount().toString()
        // Status 1 shows the filled icon; anything else, including a missing case, shows the
        // unchecked one.
        updateCollectIcon(diseaseCase?.getCollectStatus() ?: 0)
        (findViewById<View>(R.id.commentToolbar) as CommentToolbarLayout).getLikeCountTV().text = f.getLikeCount().toString()
        updateLikeIcon(diseaseCase?.getLikeStatus() ?: 0)
    }

    private fun bindSuggestions(dto: DiseaseCaseDTO) {
        val drugDetail = dto.drugDetail
        // A null or empty drug list hides the whole suggestion section and skips setData.
        if (drugDetail == null || drugDetail.size == 0) {
            findViewById<View>(R.id.llSuggestionLayout).visibility = View.GONE
            return
        } else {
            findViewById<View>(R.id.llSuggestionLayout).visibility = View.VISIBLE
        }
        val suggestionLayout = findViewById<View>(R.id.suggestionLayout) as SuggestionSolutionLayout
        suggestionLayout.setData(drugDetail)
    }

    /**
     * Fills three fixed image slots: slot i is shown only when there are more than i images,
     * otherwise it becomes INVISIBLE and keeps its space. The row is hidden with GONE only when
     * there are no images at all.
     */
    private fun bindCaseImages(dto: DiseaseCaseDTO) {
        (findViewById<View>(R.id.tvQuestionDesc) as TextView).text = dto.getCaseDescribe()
        val imgcount = dto.getCaseImages().size
        if (imgcount > 0) {
            findViewById<View>(R.id.ivOne).visibility = View.VISIBLE
            ImageLoader.getInstance().loadRoundImage(mContext, findViewById<View>(R.id.ivOne) as ImageView, 4,
                    dto.getCaseImages()[0], R.drawable.base_default_load_img_corner_4dp)
        } else {
            findViewById<View>(R.id.ivOne).visibility = View.INVISIBLE
        }
        if (imgcount > 1) {
            findViewById<View>(R.id.ivTwo).visibility = View.VISIBLE
            ImageLoader.getInstance().loadRoundImage(mContext, findViewById<View>(R.id.ivTwo) as ImageView, 4,
                    dto.getCaseImages()[1], R.drawable.base_default_load_img_corner_4dp)
        } else {
            findViewById<View>(R.id.ivTwo).visibility = View.INVISIBLE
        }
        if (imgcount > 2) {
            findViewById<View>(R.id.ivThree).visibility = View.VISIBLE
            ImageLoader.getInstance().loadRoundImage(mContext, findViewById<View>(R.id.ivThree) as ImageView, 4,
                    dto.getCaseImages()[2], R.drawable.base_default_load_img_corner_4dp)
        } else {
            findViewById<View>(R.id.ivThree).visibility = View.INVISIBLE
        }
        if (imgcount <= 0) {
            findViewById<View>(R.id.llMoreThanOne).visibility = View.GONE
        } else {
            findViewById<View>(R.id.llMoreThanOne).visibility = View.VISIBLE
        }
        // The preview gets the full URL list, including images beyond the third, and each slot
        // opens it at its own index.
        val urlList = ArrayList<String>()
        urlList.addAll(dto.getCaseImages())
        ViewClickUtils.setOnViewClick(findViewById<ImageView>(R.id.ivOne)) { ImagePreviewHelper.show(mContext, urlList, 0) }
        ViewClickUtils.setOnViewClick(findViewById<ImageView>(R.id.ivTwo)) { ImagePreviewHelper.show(mContext, urlList, 1) }
        ViewClickUtils.setOnViewClick(findViewById<ImageView>(R.id.ivThree)) { ImagePreviewHelper.show(mContext, urlList, 2) }
        (findViewById<View>(R.id.tagLayoutTypeAndAge) as ShapeTagLayout).setTagText(dto.getDiseaseTagName())
    }

    /**
     * Any sex value other than 1 is shown as "母". The description reads breed | sex | age.
     */
    private fun bindPetInfo(dto: DiseaseCaseDTO) {
        ImageLoader.getInstance().loadCircleImage(this, findViewById<View>(R.id.ivAvator) as ImageView, dto.getPetHead())
        (findViewById<View>(R.id.tvNickname) as TextView).text = dto.getPetNickname()
        val sex = if (dto.getSex() == 1) "公" else "母"
        (findViewById<View>(R.id.tvPetDesc) as TextView).text = "${dto.getPetBreed()}  |  $sex  |  ${dto.getPetAge()}"
    }

    /**
     * 1 means collected; any other value shows the unchecked icon.
     */
    private fun updateCollectIcon(collectStatus: Int) {
        if (collectStatus == 1) {
            (findViewById<View>(R.id.commentToolbar) as CommentToolbarLayout).getCollectIV().setImageResource(R.mipmap.icon_sc_red)
        } else {
            (findViewById<View>(R.id.commentToolbar) as CommentToolbarLayout).getCollectIV().setImageResource(R.mipmap.icon_sc_uncheck)
        }
    }

    /**
     * 1 means liked; any other value shows the unchecked icon.
     */
    private fun updateLikeIcon(likeStatus: Int) {
        if (likeStatus == 1) {
            (findViewById<View>(R.id.commentToolbar) as CommentToolbarLayout).getLikeIV().setImageResource(R.mipmap.icon_zan_red)
        } else {
            (findViewById<View>(R.id.commentToolbar) as CommentToolbarLayout).getLikeIV().setImageResource(R.mipmap.icon_zan_uncheck)
        }
    }

    /**
     * Same three-slot layout and preview behavior as bindCaseImages, applied to the doctor's reply
     * text and images.
     */
    private fun bindAnswerImages(dto: DiseaseCaseDTO) {
        (findViewById<View>(R.id.tvAnswerContent) as TextView).text = dto.getDoctorReply()
        val imgcount = dto.getReplyImages().size
        if (imgcount > 0) {
            findViewById<View>(R.id.ivOneAnswer).visibility = View.VISIBLE
            ImageLoader.getInstance().loadRoundImage(mContext, findViewById<View>(R.id.ivOneAnswer) as ImageView, 4,
                    dto.getReplyImages()[0], R.drawable.base_default_load_img_corner_4dp)
        } else {
            findViewById<View>(R.id.ivOneAnswer).visibility = View.INVISIBLE
        }
        if (imgcount > 1) {
            findViewById<View>(R.id.ivTwoAnswer).visibility = View.VISIBLE
            ImageLoader.getInstance().loadRoundImage(mContext, findViewById<View>(R.id.ivTwoAnswer) as ImageView, 4,
                    dto.getReplyImages()[1], R.drawable.base_default_load_img_corner_4dp)
        } else {
            findViewById<View>(R.id.ivTwoAnswer).visibility = View.INVISIBLE
        }
        if (imgcount > 2) {
            findViewById<View>(R.id.ivThreeAnswer).visibility = View.VISIBLE
            ImageLoader.getInstance().loadRoundImage(mContext, findViewById<View>(R.id.ivThreeAnswer) as ImageView, 4,
                    dto.getReplyImages()[2], R.drawable.base_default_load_img_corner_4dp)
        } else {
            findViewById<View>(R.id.ivThreeAnswer).visibility = View.INVISIBLE
        }
        if (imgcount <= 0) {
            findViewById<View>(R.id.llMoreThanOneAnswer).visibility = View.GONE
        } else {
            findViewById<View>(R.id.llMoreThanOneAnswer).visibility = View.VISIBLE
        }
        val urlList = ArrayList<String>()
        urlList.addAll(dto.getReplyImages())
        ViewClickUtils.setOnViewClick(findViewById<ImageView>(R.id.ivOneAnswer)) { ImagePreviewHelper.show(mContext, urlList, 0) }
        ViewClickUtils.setOnViewClick(findViewById<ImageView>(R.id.ivTwoAnswer)) { ImagePreviewHelper.show(mContext, urlList, 1) }
        ViewClickUtils.setOnViewClick(findViewById<ImageView>(R.id.ivThreeAnswer)) { ImagePreviewHelper.show(mContext, urlList, 2) }
    }

    /**
     * type 1 likes and 0 unlikes. A logged-out user is sent to login and nothing else changes.
     */
    private fun toggleLike(type: Int) {
        if (!CommonUtils.isLoggedIn()) {
            AccountRouter.toLogin(this)
            return
        }
        // Status, icon and count change before the request is sent. With no case loaded, the
        // setters do nothing and the label shows 0.
        if (type == 1) {
            ToastUtils.showToastInternal("点赞成功")
            diseaseCase?.setLikeStatus(1)
            updateLikeIcon(1)
            diseaseCase?.setLikeCount((diseaseCase?.getLikeCount() ?: 0) + 1)
            (findViewById<View>(R.id.commentToolbar) as CommentToolbarLayout).getLikeCountTV().text = (diseaseCase?.getLikeCount() ?: 0).toString()
        } else {
            ToastUtils.showToastInternal("取消成功")
            diseaseCase?.setLikeStatus(0)
            updateLikeIcon(0)
            diseaseCase?.setLikeCount((diseaseCase?.getLikeCount() ?: 0) - 1)
            (findViewById<View>(R.id.commentToolbar) as CommentToolbarLayout).getLikeCountTV().text = (diseaseCase?.getLikeCount() ?: 0).toString()
        }
        // Posts the new state and count so other screens can update for this case id.
        EventBus.getDefault().post(LikeChangeEvent(diseaseId.toLong(), type, diseaseCase?.getLikeCount() ?: 0))
        val likeModel = CommonLikeModel()
        likeModel.businessType = bizType
        likeModel.businessId = diseaseId
        likeModel.operate = type
        ApiServiceFactory.create(this).commonLike(likeModel, LikeCallback())
    }

    /**
     * type 1 collects and 0 removes; login is checked first in the same way as toggleLike.
     */
    private fun toggleCollect(type: Int) {
        if (!CommonUtils.isLoggedIn()) {
            AccountRouter.toLogin(this)
            return
        }
        if (type == 1) {
            ToastUtils.showToastInternal("收藏成功")
            diseaseCase?.setCollectStatus(1)
            updateCollectIcon(1)
            diseaseCase?.setCollectCount((diseaseCase?.getCollectCount() ?: 0) + 1)
            (findViewById<View>(R.id.commentToolbar) as CommentToolbarLayout).getCollectCountTV().text = (diseaseCase?.getCollectCount() ?: 0).toString()
            // Collecting sends the case through the model's id field.
            val idCollectModel = IdCollectModel()
            idCollectModel.id = diseaseId
            ApiServiceFactory.create(this).collectDiseaseCase(idCollectModel, CollectCallback())
        } else {
            //移除收藏
            ToastUtils.showToastInternal("取消成功")
            diseaseCase?.setCollectStatus(0)
            updateCollectIcon(0)
            diseaseCase?.setCollectCount((diseaseCase?.getCollectCount() ?: 0) - 1)
            (findViewById<View>(R.id.commentToolbar) as CommentToolbarLayout).getCollectCountTV().text = (diseaseCase?.getCollectCount() ?: 0).toString()
            // Cancelling uses businessId plus business type 14 instead of id, on a different
            // endpoint.
            val idCollectModel = IdCollectModel()
            idCollectModel.businessId = diseaseId
            idCollectModel.businessType = 14
            ApiServiceFactory.create(this).cancelCollect(idCollectModel, CancelCollectCallback())
        }
    }

    /**
     * Starts the detail and first comment loads together; the two requests do not depend on each
     * other.
     */
    override fun loadData() {
        loadDetail()
        loadComments()
    }

    /**
     * Each pull-up asks for the page after pageNo through loadComments.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        loadComments()
    }

    /**
     * Leaves errors to the base callback's handling; success needs no work because the view was
     * already updated.
     */
    class LikeCallback : RestCallback<String>() {
        override fun onError(errCode: String?, msg: String?) {
            super.onError(errCode, msg)
        }

        override fun onSuccess(result: String?) {}
    }

    /**
     * Empty onStart and onFinish bodies skip any base handling of those hooks; errors still go to
     * the base class.
     */
    class CollectCallback : RestCallback<String>() {
        override fun onStart() {}
        override fun onFinish() {}
        override fun onSuccess(result: String?) {}
    }

    /**
     * Same empty start, finish and success hooks as CollectCallback, used for cancelling a
     * collect.
     */
    class CancelCollectCallback : RestCallback<String>() {
        override fun onStart() {}
        override fun onFinish() {}
        override fun onSuccess(result: String?) {}
    }
}
