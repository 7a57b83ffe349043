/*
 * Shows a paged list of comments for one merchant, identified by businessId with businessType 6,
 * and lets the user post top-level comments or replies. onShow injects the route extras, creates
 * the comment dialog and wires the views, and onInitData loads the first page. The refresh and
 * load-more callbacks change commentModel.pageNo and then call loadComments, whose callback
 * replaces or extends the shared comments list that the adapter displays. The dialog's send
 * listener checks login and the text, then calls sendComment, which posts the comment and, on
 * success, inserts it through the adapter.
 */
package com.velvivio.zcbproject.operation.ui.merchant

import androidx.recyclerview.widget.LinearLayoutManager
import cn.zalritra.restlib.RestCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.dto.MerChanCommentDto
import com.velvivio.lbpet.base.model.CommentReplyModel
import com.velvivio.lbpet.base.model.MerchantCommentModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.router.account.AccountRouter
import com.velvivio.lbpet.base.utils.CommonUtils
import com.velvivio.lbpet.base.utils.SystemMessageHelper
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.lbpet.base.widgets.dialogs.CommentDialog
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.MerChanCommentAdapter
import kotlinx.android.synthetic.main.operation_activity_merchan_comment.*
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation/merchant_comment")
class MerchanCommentActivity() : CommBaseActivity(), OnRefreshLoadMoreListener {
    override fun getLayoutId(): Int {
        return R.layout.operation_activity_merchan_comment
    }
    /**
     * Holds the paging state (pageNo, pageSize) and the query condition sent with every list
     * request; onRefresh resets pageNo and onLoadMore advances it.
     */
    val commentModel = MerchantCommentModel()

    @JvmField
    var businessId: Long = 0

    lateinit var adapter: MerChanCommentAdapter

    /**
     * This is the same list instance given to the adapter, so it is changed in place with clear
     * and addAll and never reassigned.
     */
    val comments: MutableList<MerChanCommentDto.ContentBean> = arrayListOf()

    var commentDialog: CommentDialog? = null
        private set
    override fun onShow() {

        // Copies the "businessId" extra into the field, so it has to run before loadComments reads
        // businessId.
        ARouter.getInstance().inject(this)
        // The dialog is created before initViews so that setOnSendListener there attaches to a
        // non-null dialog; otherwise the safe calls would skip the wiring without any error.
        commentDialog = CommentDialog(this)

        initViews()
    }

    override fun onInitData() {
        customtitleBar.setTitle("商家评论")
        loadComments(true)
        customtitleBar.setBack{
            finish()
        }
    }

    override fun initViews() {

        // Each request asks for 20 comments, starting from page 1.
        commentModel.pageSize = 20
        commentModel.pageNo = 1
        freshlayout.setOnRefreshLoadMoreListener(this@MerchanCommentActivity)

        adapter = MerChanCommentAdapter(comments)
        mRecycleView.layoutManager = LinearLayoutManager(this)
        mRecycleView.adapter = adapter
        adapter.bindToRecyclerView(mRecycleView)
        // Tapping the bottom input area prepares a top-level comment: a parentId of 0 makes the
        // send listener call sendComment with isReply false.
        commentItemlLayout.settvContentOnClick({
            commentDialog?.show()
            adapter.parentId = 0
            adapter.replyingToChild = false
            commentDialog?.setHint("请说点什么")
            commentDialog?.showSoftInput()
        })
        adapter.setChildTextClickListener(object : MerChanCommentAdapter.ChildTextClickListener {
            override fun onChildTextClick(replyId: Long, parentId: Long, childIndex: Int) {
                commentDialog?.show()
                commentDialog?.showSoftInput()
                // The reply hint reads the nickname through adapter.itemPosition, so it relies on
                // that position pointing at the tapped parent comment.
                var replyTo = comments[adapter.itemPosition].children[childIndex].nickname
                commentDialog?.setHint("回复 :$replyTo")
            }

        })
        adapter.setItemRightClickListener(object : MerChanCommentAdapter.ItemRightClickListener {
            override fun onItemDeleted() {

            }

            override fun onReplyClick(position: Int, commentId: Long) {
                commentDialog?.show()
                commentDialog?.showSoftInput()
                var replyTo = comments[adapter.itemPosition].nickname
                commentDialog?.setHint("回复 :$replyTo")
            }

        })

        // Checks run in order: login first (it opens the login screen and sends nothing), then
        // empty input, then at most 200 characters after trimming, so "  abc  " counts as 3.
        commentDialog?.setOnSendListener {
            if (!CommonUtils.isLoggedIn()) {
                AccountRouter.navigateLogin(this)
                return@setOnSendListener
            }
            if (it.isEmpty()) {
                ToastUtils.showToastInternal("请输入内容")
                return@setOnSendListener
            }
            if (it.trim().length > 200) {
                ToastUtils.showToastInternal("输入字数不能大于200")
                return@setOnSendListener
            }
            // A parent id of 0 means a new top-level comment rather than a reply
            if (adapter.parentId == 0L) {
                sendComment(it, false)
            } else {
                sendComment(it, true)
            }
        }

    }

    /**
     * Builds a CommentReplyModel for this merchant with businessType 6; parentId is taken from the
     * adapter only for replies and set to null for top-level comments.
     */
    fun sendComment(text: String?, isReply: Boolean) {
            var model = CommentReplyModel()
            model.businessId = businessId
            model.businessType = 6
            if (isReply) {
                model.parentId = adapter.parentId
            } else {
                model.parentId = null
            }
            model.content = text!!
            // A missing or non-numeric user id falls back to 0; for example, "abc" becomes 0.
            model.userId = LocalData.getLoginUser().userId?.toLongOrNull() ?: 0
            ApiServiceFactory.create(this).addCommentReply(model, object : RestCallback<String>() {
                // The response string is taken as the new comment's id and converted with toLong
                // before it is inserted into the adapter.
                override fun onSuccess(t: String?) {
                    var id = t
                    if (id != null) {
                        commentDialog?.clearInput()
                        commentDialog?.setHint("请说点什么")
                        SystemMessageHelper.handleActivity(this@MerchanCommentActivity)
                        adapter.insertComment(id.toLong(), text, businessId)
                    }

                }

                override fun onError(errorCode: String?, errorMsg: String?) {
                    super.onError(errorCode, errorMsg)
                }

            })

    }

    /**
     * Sends the current commentModel page with a condition of this businessId and businessType 6;
     * isRefresh decides whether the results replace or extend the list and which refresh-layout
     * call ends the gesture.
     */
    fun loadComments(isRefresh: Boolean) {
        var condtion: HashMap<String, Any> = HashMap()
        condtion.put("businessId", businessId!!)
        condtion.put("businessType", 6)
        commentModel.setCondition(condtion)
        ApiServiceFactory.create(this).getCommentList(commentModel, object : RestCallback<MerChanCommentDto>() {
            override fun onSuccess(t: MerChanCommentDto) {
                handleResult(t)
            }

            override fun onError(errorCode: String?, errorMsg: String?) {
                ToastUtils.showToast(errorMsg)
                if (!isRefresh) {
                    // A failed load-more undoes the increment from onLoadMore, so the next attempt
                    // requests the same page again: if page 3 fails, pageNo goes back to 2 and the
                    // next load-more asks for 3.
                    commentModel.pageNo = commentModel.pageNo - 1
                    freshlayout.finishLoadMore(false)
                } else {
                    freshlayout.finishRefresh(false)
                }
            }

            fun handleResult(data: MerChanCommentDto) {
                if (isRefresh) {
                    if (data.content.size > 0) {
                        freshlayout.finishRefresh(true)
                        comments.clear()
                        comments.addAll(data.content)
                        adapter.notifyDataSetChanged()
                    } else {
                        comments.clear()
                        adapter.notifyDataSetChanged()
                        // An empty first page clears the list and ends the refresh with no delay,
                        // marked successful with no more data.
                        freshlayout.finishRefresh(0, true, true)
                    }
                } else {
                    if (data.content.size > 0) {
                        comments.addAll(data.content)
                        adapter.notifyDataSetChanged()
                        freshlayout.finishLoadMore(true)
                    } else {
                        // An empty later page marks the end of the data, and pageNo keeps its
                        // incremented value.
                        freshlayout.finishLoadMoreWithNoMoreData()
                    }
                }
                adapter.notifyDataSetChanged()
            }
        })
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The increment happens before the request; onError rolls it back if the load fails.
        commentModel.pageNo = commentModel.pageNo + 1
        loadComments(false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Returning to page 1 makes the result replace the whole list.
        commentModel.pageNo = 1
        loadComments(true)
    }
}
