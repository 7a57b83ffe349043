/*
 * Shows the user's message screen: a header row for the newest system message, a paged list of
 * comment messages below it, and an unread-count badge. Loading always runs through
 * loadSystemMessage, which then calls loadComments and passes along the system total, so the
 * comment page is fetched only after the system request ends. Refresh and load-more both start
 * from loadSystemMessage, with pageNo reset to 1 or increased by one. Clearing runs in two steps,
 * first the comment messages and then the system messages, and replies go either to feedback or to
 * a comment reply.
 */
package com.velvivio.zcbproject.operation.ui.me

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.zalritra.restlib.RestCallback

import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.analytics2.EventTracker
import com.velvivio.lbpet.base.dto.MessageDetailDto
import com.velvivio.lbpet.base.dto.MyMessageDto
import com.velvivio.lbpet.base.dto.SystemMessageDetailDto
import com.velvivio.lbpet.base.event.NotifyMessageHintEvent
import com.velvivio.lbpet.base.model.CommentReplyModel
import com.velvivio.lbpet.base.model.FeedbackAddModel
import com.velvivio.lbpet.base.model.MessageDetailModel
import com.velvivio.lbpet.base.model.PagingModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.rest.entity.BaseReq
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.utils.SystemMessageHelper
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.lbpet.base.widgets.HintDialog
import com.velvivio.lbpet.base.widgets.dialogs.CommentDialog
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.MyMessageAdapter
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import com.velvivio.zcj_common_libs.utils.DateUtils
import com.velvivio.zcj_common_libs.utils.Logger
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.operation_activity_my_message.*
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation/my_message")
class MyMessageActivity : CommBaseActivity(), OnRefreshLoadMoreListener {
    var adapter: MyMessageAdapter? = null
    var confirmDialog: HintDialog? = null
    var replyDialog: CommentDialog? = null
    /**
     * Position in messages of the item whose reply box was last opened; the send listener and
     * replyToMessage read it later to pick their target.
     */
    var selectedIndex = 0
    /**
     * Comment total set by loadComments, which adds it to the system count to choose between the
     * empty view and the content view.
     */
    var commentTotal = 0
    /**
     * Set only when a system page comes back with items; a nonzero value lets the clear action
     * open its confirm dialog even when no comments are loaded.
     */
    var systemTotal = 0
    /**
     * The adapter gets this same list instance in onShow, so it is only cleared and refilled in
     * place and then followed by notifyDataSetChanged; reassigning it would leave the adapter on
     * the old list.
     */
    var messages: MutableList<MyMessageDto.ContentBean> = ArrayList<MyMessageDto.ContentBean>()
    /**
     * 1-based comment page number; load-more increases it first, and loadComments moves it back
     * when that page fails or comes back empty.
     */
    var pageNo = 1
    override fun getLayoutId(): Int {
        return R.layout.operation_activity_my_message
    }

    /**
     * The dialogs and the adapter are built before initListener runs, because initListener
     * attaches to them through ?. and would set nothing on null fields.
     */
    override fun onShow() {
        loadSystemMessage()
        confirmDialog = HintDialog(this)
        confirmDialog?.setMessage("是否确认删除所有消息")
        replyDialog = CommentDialog(this)
        smartRefreshLayout.setOnRefreshLoadMoreListener(this)
        customTitleBar.init()
        customTitleBar.setTitle("我的消息")
        recycleView.setLayoutManager(LinearLayoutManager(this))
        adapter = MyMessageAdapter(messages)
        recycleView.setAdapter(adapter)
        setRetryView(smartRefreshLayout)
        // The loading state stays until a later callback calls showContent, showRetry or showEmpty
        // on the retry view.
        retryView.showLoading()
        loadUnreadCount()
        initListener()
    }

    /**
     * The badge shows the count capped at 99. For example "150" shows "99", "5" shows "5", and "0"
     * or any non-numeric text hides it. A null body leaves the badge as it was.
     */
    private fun loadUnreadCount() {
        ApiServiceFactory.create(this).fetchUnreadMessageCount(BaseReq(), object :
            RestCallback<String?>() {
            override fun onSuccess(s: String?) {
                if (s != null) {
                    try {
                        val number = s.toInt()
                        if (number > 0) {
                            if (number > 99) {
                                tvMsg.text = "99"
                            } else tvMsg.text = "" + number
                            tvMsg.visibility = View.VISIBLE
                        } else {
                            tvMsg.visibility = View.GONE
                        }
                    } catch (e: Exception) {
                        tvMsg.visibility = View.GONE
                        e.printStackTrace()
                    } finally {
                    }
                }
            }

            override fun onError(s: String?, s1: String?) {
                Logger.d(s1)
                tvMsg.visibility = View.GONE
            }
        })
    }

    override fun initListener() {
        // The badge is hidden here before navigating, without waiting for a fresh count.
        ViewClickUtils.setOnSingleClickListener(llSystemMsg) {
            tvMsg.visibility = View.GONE
            OperationRouter.openSystemMessage(this)
            EventTracker.trackArticle(this)
        }
        confirmDialog?.setYesOnclickListener {
            confirmDialog?.dismiss()
            clearAllMessages()
        }
        customTitleBar.setBack { finish() }
        // Opens the confirm dialog only when at least one comment is loaded or systemTotal is
        // above zero; otherwise the tap does nothing.
        customTitleBar.setRightText("清空") {
            if (messages!!.size > 0 || systemTotal > 0) {
                confirmDialog?.show()
            }
        }
        // Both child clicks act only when deleteFlag is 1. Any other value is treated as deleted
        // and only shows a toast.
        adapter?.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { baseAdapter, view, position ->
            if (view.id == R.id.llReplayComment) {
                if (messages!![position].deleteFlag == 1) {
                    replyDialog?.show()
                    replyDialog?.setHint("回复 :" + messages!![position].nickname)
                    selectedIndex = position
                    replyDialog?.showSoftInput()
                } else {
                    ToastUtils.showToastInternal("该评论已被删除")
                }
            } else if (view.id == R.id.tvReplyContent) {
                if (messages!![position].deleteFlag == 1) {
                    OperationRouter.openContentLifeDetailWithPush(
                        this@MyMessageActivity,
                        toMessageType(messages!![position]), messages!![position].businessId,
                        if (messages!![position].userId == LocalData.getLoginUser()
                                .userId
                        ) 1 else 0
                    )
                } else {
                    ToastUtils.showToastInternal("动态已删除")
                }
            }
        })
        replyDialog?.setOnSendListener(CommentDialog.OnSendListener { text ->
            if (text.length == 0) {
                ToastUtils.showToastInternal("请输入内容")
                return@OnSendListener
            }
            if (text.trim().length > 200) {
                ToastUtils.showToastInternal("输入字数不能大于200个")
                return@OnSendListener
            }
            // Items of business type 9 send the text as feedback; every other type posts a reply
            // to the selected comment.
            if (messages!![selectedIndex].businessType == 9) {
                submitFeedback(text)
            } else {
                replyToMessage(text)
            }
        })
    }

    // Maps a message's business type to the content type used when opening its detail page.
    private fun toMessageType(bean: MyMessageDto.ContentBean): Int {
        // Stays 0 for any business type not listed, for example 8. Type 2 maps through
        // subBusinessType: 16 gives 10, 17 gives 9, and any other value such as 3 passes through
        // unchanged.
        var messageType = 0
        when (bean.businessType) {
            1 -> {
                messageType = 2
            }
            3 -> {
                messageType = 7
            }
            4 -> {
                messageType = 4
            }
            5 -> {
                messageType = 5
            }
            6 -> {
                messageType = 6
            }
            7 -> {
                messageType = 1
            }
            2 ->
                messageType = when (bean.subBusinessType) {
                    16 -> {
                        10
                    }
                    17 -> {
                        9
                    }
                    else -> {
                        bean.subBusinessType
                    }
                }
        }
        return messageType
    }

    /**
     * systemCount is the system total found by loadSystemMessage, or 0 when that request failed or
     * was empty.
     */
    fun loadComments(systemCount: Int) {
        val model = PagingModel<Unit?, Unit?>()
        model.pageNo = pageNo
        model.pageSize = 20
        val startTime = System.currentTimeMillis()
        ApiServiceFactory.create(this).pageMessages(model, object : RestCallback<MyMessageDto?>() {
            override fun onError(s: String?, s1: String?) {
                super.onError(s, s1)
                ToastUtils.showToastInternal(s1)
                // A failed first page shows the retry view. A failed later page undoes the pageNo
                // increase so the next load-more asks for the same page again.
                if (pageNo == 1) {
                    smartRefreshLayout.finishRefresh(true)
                    retryView.showRetry()
                } else {
                    pageNo--
                    smartRefreshLayout.finishLoadMore(false)
                }
            }

            override fun onSuccess(dto: MyMessageDto?) {
                Logger.d("评论消息完成时间： " + (System.currentTimeMillis() - startTime))
                retryView.showContent()
                // A page counts as empty when dto, its content or its size is null or zero.
                if (dto != null && dto.content != null && dto.content.size > 0) {
                    if (pageNo == 1) {
                        messages.clear()
                        messages.addAll(dto.content)
                        // commentTotal is updated only from the first page. Later pages leave the
                        // previous value in place.
                        commentTotal = dto.total
                        smartRefreshLayout.finishRefresh(true)
                    } else {
                        messages.addAll(dto.content)
                        smartRefreshLayout.finishLoadMore(true)
                    }
                    adapter?.notifyDataSetChanged()
                } else {
                    // An empty first page sets the total to 0. An empty later page steps pageNo
                    // back and marks the list as having no more data.
                    if (pageNo == 1) {
                        commentTotal = 0
                        smartRefreshLayout.finishRefresh(true)
                    } else {
                        pageNo--
                        smartRefreshLayout.finishLoadMoreWithNoMoreData()
                    }
                }
                // For example, commentTotal 0 with systemCount 3 still shows content, because the
                // system header row is visible.
                if (commentTotal + systemCount > 0) {
                    retryView.showContent()
                } else {
                    retryView.showEmpty()
                }
            }

        })
    }

    /**
     * Always asks for page 1 with size 20 and binds only the first item, so pageNo affects only
     * comments. Both callbacks go on to loadComments, so comments still load after a system
     * failure.
     */
    fun loadSystemMessage() {
        // Local copy handed to loadComments; it stays 0 unless the response has items.
        var systemCount = 0
        val model = PagingModel<Unit?, Unit?>()
        model.pageNo = 1
        model.pageSize = 20
        val startTime = System.currentTimeMillis()
        ApiServiceFactory.create(this).pageSystemMessages(model, object : RestCallback<SystemMessageDetailDto?>() {
            override fun onError(s: String?, s1: String?) {
                loadComments(0)
            }

            override fun onSuccess(dto: SystemMessageDetailDto?) {
                Logger.d("系统消息完成时间： " + (System.currentTimeMillis() - startTime))
                if (dto != null && dto.content != null && dto.content.size > 0) {
                    // Uses the server's total, not the size of the returned page.
                    systemCount = dto.total
                    retryView.showContent()
                    llSystemMsg.setVisibility(View.VISIBLE)
                    systemTotal = dto.total
                    bindSystemMessage(dto.content[0])
                } else {
                    llSystemMsg.visibility = View.GONE
                }
                loadComments(systemCount)
            }
        })
    }

    /**
     * A null title shows as blank. createTime is parsed as a Long and formatted by DateUtils; an
     * empty or unparsable value leaves the previous time text in place.
     */
    private fun bindSystemMessage(bean: SystemMessageDetailDto.ContentBean) {
        tvSysContent.setText(
            if (bean.title == null) "" else bean.title
        )
        if (null != bean.createTime && bean.createTime.length != 0) {
            try {
                tvSysMsgTime.text = DateUtils.formatTime(bean.createTime.toLong())
            } catch (e: Exception) {
            }
        }
    }

    /**
     * With no comments loaded, the cleanup call and the progress dialog are skipped and control
     * goes straight to clearing system messages. clearSystemMessage dismisses the progress dialog
     * on either outcome.
     */
    fun clearAllMessages() {
        if (messages!!.size <= 0) {
            clearSystemMessage()
            return
        }
        showProgressDialog()
        ApiServiceFactory.create(this).cleanAllMessages(BaseReq(), object :
            RestCallback<String?>() {
            override fun onError(s: String?, s1: String?) {
                super.onError(s, s1)
                ToastUtils.showToastInternal(s1)
                dismissProgressDialog()
            }

            override fun onSuccess(s: String?) {
                // The local list is emptied only after the server reports success.
                messages!!.clear()
                adapter?.notifyDataSetChanged()
                clearSystemMessage()
            }
        })
    }

    fun clearSystemMessage() {
        ApiServiceFactory.create(this).emptyUserMessages(BaseReq(), object :
            RestCallback<String?>() {
            override fun onError(s: String?, s1: String?) {
                super.onError(s, s1)
                ToastUtils.showToastInternal(s1)
                dismissProgressDialog()
            }

            override fun onSuccess(s: String?) {
                dismissProgressDialog()
                // Hides the header row on success; systemTotal keeps its value.
                llSystemMsg.visibility = View.GONE
            }
        })
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The next comment page is requested through loadSystemMessage, which refetches system
        // page 1 before it calls loadComments.
        pageNo++
        loadSystemMessage()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNo = 1
        loadSystemMessage()
    }

    /**
     * Works in two steps: it fetches the detail of the selected message's subBusinessId, then
     * posts the reply using that detail. A null detail ends the flow without a message.
     */
    fun replyToMessage(replyContent: String) {
        val model = MessageDetailModel()
        model.id = messages!![selectedIndex].subBusinessId
        ApiServiceFactory.create(this).fetchCommentDetail(model, object :
            RestCallback<MessageDetailDto?>() {
            override fun onError(s: String?, s1: String?) {
                super.onError(s, s1)
                ToastUtils.showToastInternal(s1)
            }

            override fun onSuccess(dto: MessageDetailDto?) {
                if (dto != null) {
                    postComment(replyContent, dto)
                }
            }
        })
    }

    /**
     * The reply dialog closes only when the success body is not null; any error shows a fixed
     * failure toast.
     */
    fun submitFeedback(content: String) {
        showProgressDialog()
        val model = FeedbackAddModel()
        model.content = content
        ApiServiceFactory.create(this).addFeedback(model, object :
            RestCallback<String?>() {
            override fun onError(s: String?, s1: String?) {
                dismissProgressDialog()
                super.onError(s, s1)
                ToastUtils.showToastInternal("反馈失败")
            }

            override fun onSuccess(s: String?) {
                dismissProgressDialog()
                if (s != null) {
                    replyDialog?.dismiss()
                    ToastUtils.showToastInternal("反馈成功")
                }
            }
        })
    }

    fun postComment(replyContent: String, t: MessageDetailDto) {
        val model = CommentReplyModel()
        model.businessId = t.businessId
        model.businessType = t.businessType
        // The fetched detail's id becomes the parent, so the reply attaches to that comment;
        // userId falls back to 0 when the logged-in user has no id.
        model.parentId = t.id.toLong()
        model.content = replyContent
        model.userId = LocalData.getLoginUser().userId?.toLong() ?: 0
        ApiServiceFactory.create(this).addCommentReply(model, object :
            RestCallback<String?>() {
            override fun onSuccess(s: String?) {
                if (s != null) {
                    replyDialog?.dismiss()
                    SystemMessageHelper.handleActivity(this@MyMessageActivity)
                    ToastUtils.showToastInternal("回复成功 ")
                }
            }

            override fun onError(s: String?, s1: String?) {
                super.onError(s, s1)
                ToastUtils.showToastInternal(s1)
            }

            // The progress dialog is tied to this request's start and finish callbacks, so it also
            // closes after an error.
            override fun onStart() {
                showProgressDialog()
            }

            override fun onFinish() {
                dismissProgressDialog()
            }
        })
    }

    override fun onDestroy() {
        // The event is posted before super.onDestroy, so subscribers learn that the message screen
        // is closing.
        EventBus.getDefault().post(NotifyMessageHintEvent())
        super.onDestroy()
    }
}
