/*
 * Shows and posts comments for one business item, identified by businessId and commentType from
 * the intent. onShow injects those extras, creates the comment dialog, wires the list and loads
 * page 1. onLoadMore fetches later pages through CommentListCallback, which updates commentList
 * and the count label. Sending from the dialog either leads to login or posts a top-level comment
 * or a reply through submitComment. Closing by back, by the cancel icon or by the top area returns
 * the current count to the caller once a list has loaded.
 */
package com.velvivio.zcbproject.operation.ui.content

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.zalritra.restlib.RestCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.dto.MerChanCommentDto
import com.velvivio.lbpet.base.event.CurriculumVideoCommenEvent
import com.velvivio.lbpet.base.event.FindVideoCommenEvent
import com.velvivio.lbpet.base.router.account.AccountRouter
import com.velvivio.lbpet.base.model.CommentReplyModel
import com.velvivio.lbpet.base.model.MerchantCommentModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.utils.CommonUtils
import com.velvivio.lbpet.base.utils.StringUtils
import com.velvivio.lbpet.base.utils.SystemMessageHelper
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.lbpet.base.widgets.CommentToolbarLayout
import com.velvivio.lbpet.base.widgets.dialogs.CommentDialog
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.MerChanCommentAdapter
import de.greenrobot.event.EventBus
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation/video_comment")
class VideoCommentActivity : CommBaseActivity(), OnRefreshLoadMoreListener {
    @JvmField
    var businessId: Long = 0// 业务id（根据业务类型不同设置不同的id ）

    /**
     * Sent as businessType, and the values 3 and 4 also choose which event onSend posts before
     * login.
     */
    @JvmField
    var commentType: Int = 0

    lateinit var adapter: MerChanCommentAdapter
    private var commentDialog: CommentDialog? = null
    var commentDto: MerChanCommentDto? = null
    /**
     * The number shown in the count label: it is reset from the server total on every list load,
     * raised by a top-level post and lowered by a delete.
     */
    protected var commentCount: Int = 0
    /**
     * Paging state shared by every list request; onLoadMore raises pageNo and a failed load lowers
     * it again.
     */
    val commentModel: MerchantCommentModel = MerchantCommentModel()
    /**
     * Backing list of the adapter; CommentListCallback changes it in place and then notifies the
     * adapter.
     */
    val commentList: MutableList<MerChanCommentDto.ContentBean> = ArrayList()

    companion object {
        // Result code set by finishWithResult; getCode exposes it so callers can match the
        // returned result.
        private val RESULT_CODE = 99

        fun getCode(): Int {
            return RESULT_CODE
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.operation_activity_video_comment
    }

    override fun onShow() {
        // Injection must come first so businessId and commentType are set before loadComments
        // sends them.
        ARouter.getInstance().inject(this)
        ImmersionBar.with(this).transparentStatusBar().init()
        // The dialog must exist before initRecyclerView, which registers the send listener through
        // the nullable dialog getter; without the dialog that listener is never registered.
        commentDialog = CommentDialog(this)
        setGestureEnabled(false)
        findViewById<SmartRefreshLayout>(R.id.smartLayout).setOnLoadMoreListener(this as OnLoadMoreListener)
        initRecyclerView()
        loadComments(true)
        initListener()
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.ivCancel).setOnClickListener { finishWithResult() }
        findViewById<View>(R.id.vTop).setOnClickListener { finishWithResult() }
        findViewById<CommentToolbarLayout>(R.id.tvCommen).setOnClickListener {//点击底部直接评论
            // parentId 0 makes onSend post the next text as a top-level comment.
            adapter.parentId = 0//判断如果回复的是主评论 还是子评论
            adapter.replyingToChild = false//设置未回复子评论
            dialog?.show()
            dialog?.showSoftInput()

        }
    }

    /**
     * The count is returned only once commentDto is set, that is after a list load has succeeded;
     * otherwise the screen finishes without setting a result.
     */
    fun finishWithResult() {
        val data = Intent()
        if (commentDto != null) {
            data.putExtra("total", commentCount)
            setResult(RESULT_CODE, data)
        }
        finish()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // pageNo is raised before the request and CommentListCallback.onError lowers it on
        // failure, so after a failed page 3 the next load more asks for page 3 again.
        commentModel.pageNo = commentModel.pageNo + 1
        loadComments(false)
    }

    private fun initRecyclerView() {
        commentModel.pageSize=20
        commentModel.pageNo=1
        findViewById<SmartRefreshLayout>(R.id.smartLayout).setOnRefreshLoadMoreListener(this as OnRefreshLoadMoreListener)
        adapter = MerChanCommentAdapter(commentList)
        findViewById<RecyclerView>(R.id.rlvCommen).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rlvCommen).adapter = adapter
        // Binding the adapter to the RecyclerView lets setEmptyView inflate the empty layout
        // against it when a refresh returns no comments.
        adapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.rlvCommen))
        findViewById<CommentToolbarLayout>(R.id.tvCommen).settvContentOnClick {
            adapter.parentId = 0//判断如果回复的是主评论 还是子评论
            adapter.replyingToChild = false//设置未回复子评论
            dialog?.show()
            dialog?.setHint("请说点什么")
            dialog?.showSoftInput()
        }

        adapter.setChildTextClickListener(object :MerChanCommentAdapter.ChildTextClickListener{
            override fun onChildTextClick(itemId: Long, childId: Long, itemPosition: Int) {
                //子评论 回复
                dialog?.show()
                // adapter.itemPosition indexes the parent comment and the itemPosition argument
                // indexes the reply under it; for example, 2 and 0 name the first reply under the
                // third comment.
                dialog?.setHint("回复 :${commentList[adapter.itemPosition].children[itemPosition].nickname}")
                dialog?.showSoftInput()

            }

        })
        adapter.setItemRightClickListener(object : MerChanCommentAdapter.ItemRightClickListener {
            override fun onReplyClick(itemPosition: Int, itemId: Long) {
                //主评论回复
                dialog?.show()
                // The hint names the top-level comment at adapter.itemPosition.
                dialog?.setHint("回复 :${commentList[adapter.itemPosition].nickname}")
                dialog?.showSoftInput()
            }
            override fun onItemDeleted() {
                // Keeps the label in step with a removal without reloading the list.
                commentCount--
                setCommentCountText(commentCount)
            }
        })
        dialog?.setOnSendListener(object : CommentDialog.OnSendListener {

            override fun onSend(text: String) {
                // Without a login nothing is posted: the event matching commentType 3 or 4 is
                // sent, and any other type goes straight to the login screen.
                if (!CommonUtils.isLoggedIn()) {
                    if (commentType == 3) {
                        EventBus.getDefault().post(FindVideoCommenEvent())
                    } else if (commentType == 4) {
                        EventBus.getDefault().post(CurriculumVideoCommenEvent())
                    }

                    //进行登录
                    AccountRouter.navigateLogin(this@VideoCommentActivity)
                } else {
                    if (StringUtils.isNotEmpty(text)) {
                        //发表评论
                        if (adapter.parentId == 0L) {
                            submitComment(text,false)
                        } else {
                            submitComment(text,true)
                        }
                    } else {
                        ToastUtils.showToastInternal("请输入内容")

                    }

                }
            }
        })

    }

    fun submitComment(content: String?,isChild:Boolean) {
        var commentReplyModel = CommentReplyModel()
        commentReplyModel.businessId = businessId
        commentReplyModel.businessType = commentType
        if (isChild) {
            commentReplyModel.parentId = adapter.parentId
        } else {
            // A top-level comment is sent with a null parentId rather than 0.
            commentReplyModel.parentId = null
        }
        // onSend always passes a non-null text here, while a null passed by any other caller would
        // throw at this !!.
        commentReplyModel.content = content!!
        // A missing or non-numeric userId is sent as 0.
        commentReplyModel.userId = LocalData.getLoginUser().userId?.toLongOrNull() ?: 0
        ApiServiceFactory.create(this).addCommentReply(commentReplyModel, object : RestCallback<String>() {
            override fun onSuccess(o: String?) {
                val id: String? = o
                // The returned string is the new comment's id, and a null body leaves the dialog,
                // the count and the list unchanged.
                if (id != null) {
                    dialog?.clearInput()
                    dialog?.setHint("请说点什么")
                    // Only top-level comments raise the count; replies are inserted without
                    // changing it.
                    if (adapter.parentId == 0L) {
                        commentCount++
                        setCommentCountText(commentCount)
                    }
                    adapter.insertComment(id.toLong(), content, businessId)
                    if (commentDto != null) {
                        commentDto?.total = if (commentDto?.total == null) 1 else commentDto?.total!!

                    }
                    SystemMessageHelper.handleActivity(this@VideoCommentActivity)
                }
            }

            override fun onError(code: String?, message: String?) {
                super.onError(code, message)
            }
        })

    }

    fun loadComments(isRefresh: Boolean) {
        // The condition is rebuilt on every call so it always carries the current businessId and
        // commentType.
        val map = HashMap<String, Any>()
        map.put("businessId", businessId)
        map.put("businessType", commentType)
        commentModel.condition = map
        ApiServiceFactory.create(this).getCommentList(commentModel, CommentListCallback(isRefresh, this))
    }

    /**
     * A nested, not inner, class, so it reaches the screen only through the activity it is given;
     * isRefresh decides whether a result replaces the list or extends it.
     */
    class CommentListCallback(
        private val isRefresh: Boolean,
        private val activity: VideoCommentActivity
    ) : RestCallback<MerChanCommentDto>() {
        override fun onSuccess(o: MerChanCommentDto?) {
            handleCommentList(o as MerChanCommentDto)

        }

        override fun onError(code: String?, message: String?) {
            ToastUtils.showToast(message)
            // A failed load more undoes the page step from onLoadMore, and both branches end the
            // spinner in a failed state.
            if (!isRefresh) {
                activity.commentModel.pageNo = activity.commentModel.pageNo - 1

                activity.findViewById<SmartRefreshLayout>(R.id.smartLayout).finishLoadMore(false)

            } else {

                activity.findViewById<SmartRefreshLayout>(R.id.smartLayout).finishRefresh(false)
            }
        }

        fun handleCommentList(t: MerChanCommentDto) {
            activity.commentDto = t
            if (isRefresh) {
                //刷新评论列表
                if (t.content.size > 0) {
                    activity.findViewById<SmartRefreshLayout>(R.id.smartLayout).finishRefresh(true)
                    activity.commentList.clear()
                    activity.commentList.addAll(t.content)
                    activity.adapter.notifyDataSetChanged()
                } else {
                    activity.commentList.clear()
                    activity.adapter.setEmptyView(R.layout.common_comment_empty)
                    activity.adapter.notifyDataSetChanged()
                    activity.findViewById<SmartRefreshLayout>(R.id.smartLayout).finishLoadMore(0, true, true)
                }

            } else {
                //加载更多评论列表
                if (t.content.size > 0) {
                    activity.commentList.addAll(t.content)
                    activity.adapter.notifyDataSetChanged()

                    activity.findViewById<SmartRefreshLayout>(R.id.smartLayout).finishLoadMore(true)

                } else {
                    activity.findViewById<SmartRefreshLayout>(R.id.smartLayout).finishLoadMoreWithNoMoreData()
                }
            }
            // The server total overwrites commentCount and drops any local change made since the
            // last load.
            activity.setCommentCountText(t.total)
            activity.adapter.notifyDataSetChanged()

        }
    }


    override fun onRefresh(refreshLayout: RefreshLayout) {
    }

    private fun setCommentCountText(count: Int?) {//所有评论的数量
        // A null count is both stored and shown as 0.
        commentCount = count ?: 0
        findViewById<TextView>(R.id.tvCommenCount).text = "全部评论(${count ?: 0})"
    }

    /**
     * Null until onShow creates the dialog, so every caller goes through safe calls.
     */
    val dialog: CommentDialog?
        get() = commentDialog

    override fun onBackPressed() {
        // Back goes through finishWithResult, so the count reaches the caller just as with the
        // close controls.
        finishWithResult()
    }

    override fun initImmersionBar() {
        setStatusBarEnabled(false)
    }
}
