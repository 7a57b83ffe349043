/*
 * Shows one purchase request in detail, with its paged comment list and a dialog for posting
 * comments or replies. initView reads the id extra and wires the title bar, toolbar, app bar and
 * list, and initData then sends the detail request and the first comment request independently.
 * The detail result drives the loading, empty and retry views, while comment pages are appended to
 * comments through the paging state in commentModel. commentCount and adapter.parentId are shared
 * across callbacks: the count feeds both count views, and parentId decides whether a sent message
 * is a top-level comment or a reply.
 */
package com.velvivio.zcbproject.operation.ui.tobuy

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.zalritra.restlib.ResponseCallback

import com.google.android.material.appbar.AppBarLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.dto.CuteFunctionalpageInfoDto
import com.velvivio.lbpet.base.dto.MerChanCommentDto
import com.velvivio.lbpet.base.model.CommentReplyModel
import com.velvivio.lbpet.base.model.IdModel
import com.velvivio.lbpet.base.model.MerchantCommentModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.router.account.AccountRouter
import com.velvivio.lbpet.base.utils.CommonUtils
import com.velvivio.lbpet.base.utils.StringUtils
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.lbpet.base.widgets.CommentToolbarLayout
import com.velvivio.lbpet.base.widgets.dialogs.CommentDialog
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.MerChanCommentAdapter
import com.velvivio.zcj_common_libs.utils.DateUtils
import com.velvivio.zcj_common_libs.utils.Logger
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * 求购详情页
 */
@Route(path = "/operation/tobuy_detail")
class ToBuyDetailActivity : CommBaseActivity(), OnLoadMoreListener {

    /**
     * Count shown in both count views; replaced by the server total on each non-empty page, raised
     * by one per top-level send and lowered by one per deletion.
     */
    protected var commentCount: Int = 0
    /**
     * Null until showCommentDialog first runs, so calls made through ?. before then are skipped.
     */
    var commentDialog: CommentDialog? = null //评论弹窗
        private set
    /**
     * Sent as the detail id, as the comment list filter and with every new comment.
     */
    private var businessId: Long = 0

    /**
     * Assigned in initView and used only to open the login screen from the toolbar.
     */
    private lateinit var context: Context
    // whether the app bar may be dragged
    private var hasMore: Boolean = true

    /**
     * Carries the list filter and the paging state; pageNo starts at 0 in setupRecyclerView, so
     * the first request asks for page 1.
     */
    val commentModel: MerchantCommentModel = MerchantCommentModel()
    lateinit var adapter: MerChanCommentAdapter
    /**
     * Same list instance handed to the adapter, so appending here and calling notifyDataSetChanged
     * is enough to show new rows.
     */
    val comments: MutableList<MerChanCommentDto.ContentBean> = ArrayList()
    /**
     * Sent both when listing comments and when adding one, so new comments fall under the same
     * filter the list reads.
     */
    private val businessType = 15

    override fun getLayoutId(): Int = R.layout.operation_activity_to_buy_detail

    /**
     * setupRecyclerView creates the lateinit adapter, so it must run before any comment load or
     * click handler reaches adapter.
     */
    override fun initView() {
        this.context = this
        findViewById<CustomTitleBar>(R.id.titleBar).setTitle("求购详情")
        findViewById<CustomTitleBar>(R.id.titleBar).setRightVisibility(View.GONE)
        // The extra is read as an Int and widened; a missing extra gives 0.
        businessId = intent.getIntExtra("id", 0).toLong()
        setRetryView(findViewById<SmartRefreshLayout>(R.id.freshlayout))
        setupListeners()
        setupRecyclerView()
    }

    override fun initData() {
        // The loading view gives way to the detail, to the empty view when no detail comes back, or
        // to the retry view when the request fails.
        retryView?.showLoading()
        // Both requests run independently, so the count views may be written by either callback
        // first.
        loadDetail()
        loadComments()
    }

    private fun loadComments() {
        val map = HashMap<String, Any>()
        map["businessId"] = businessId
        map["businessType"] = businessType
        commentModel.condition = map
        // Incremented before the call and decremented in onError, so a failed page is asked for
        // again: 0 becomes 1 on the first load and 2 on the first load-more.
        commentModel.pageNo = commentModel.pageNo + 1
        ApiServiceFactory.create(this)
            .getCommentList(commentModel, object : ResponseCallback<MerChanCommentDto>() {
                override fun onSuccess(dto: MerChanCommentDto) {
                    // Only a non-empty page updates the count, so an empty first page leaves the
                    // count views as bindDetail set them.
                    if (dto.content.size > 0) {
                        updateCommentCountViews(dto.total)
                        comments.addAll(dto.content)
                        adapter.notifyDataSetChanged()
                        findViewById<SmartRefreshLayout>(R.id.freshlayout).finishLoadMore(true)
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.freshlayout).finishLoadMoreWithNoMoreData()
                    }
                    adapter.notifyDataSetChanged()
                    // Decided by the total loaded so far: 3 comments give false and 5 give true,
                    // which the drag callback reads on each drag.
                    hasMore = comments.size > 4
                }

                override fun onError(code: String?, msg: String?) {
                    ToastUtils.showToast(msg)
                    // Rolls back the early increment so the next load-more repeats this page.
                    commentModel.pageNo = commentModel.pageNo - 1
                    findViewById<SmartRefreshLayout>(R.id.freshlayout).finishLoadMore(true)
                }
            })
    }

    private fun loadDetail() {
        val model = IdModel()
        model.id = businessId
        ApiServiceFactory.create(this)
            .getToBuyDetail(model, object : ResponseCallback<CuteFunctionalpageInfoDto>() {
                // A successful but null body shows the empty view instead of the detail.
                override fun onSuccess(dto: CuteFunctionalpageInfoDto?) {
                    if (dto != null) {
                        bindDetail(dto)
                    } else {
                        retryView?.showEmpty()
                    }
                }

                override fun onError(code: String?, msg: String?) {
                    super.onError(code, msg)
                    retryView?.showRetry()
                }
            })
    }

    /**
     * Reloads only the detail; loaded comments and their paging state are kept.
     */
    override fun onRetry() {
        retryView?.showLoading()
        loadDetail()
    }

    private fun bindDetail(dto: CuteFunctionalpageInfoDto) {
        retryView?.showContent()
        val tvName = findViewById<TextView>(R.id.tvNameValue)
        tvName.text = dto.userName ?: ""
        val tvContact = findViewById<TextView>(R.id.tvContactValue)
        tvContact.text = dto.phone ?: ""
        val tvToBuyType = findViewById<TextView>(R.id.tvToBuyTypeValue)
        val sb = StringBuilder()
        // Each flag equal to 1 adds a label plus a comma, and the last comma is cut off: dog and
        // other flags give "狗,其他," and then "狗,其他".
        if (dto.isDog == 1) sb.append("狗,")
        if (dto.isCat == 1) sb.append("猫,")
        if (dto.isOther == 1) sb.append("其他,")
        if (sb.isNotEmpty()) {
            tvToBuyType.text = sb.substring(0, sb.length - 1)
        } else {
            tvToBuyType.text = ""
        }
        val tvPrice = findViewById<TextView>(R.id.tvPrice)
        tvPrice.text = dto.priceStr ?: ""
        val tvDesc = findViewById<TextView>(R.id.tvDesc)
        tvDesc.text = dto.description ?: ""
        val tvCity = findViewById<TextView>(R.id.tvCity)
        // A non-empty city gets a "#" prefix; an empty one hides both the city text and its
        // separator.
        tvCity.text = if (TextUtils.isEmpty(dto.city)) "" else "#${dto.city}"
        if (TextUtils.isEmpty(dto.city)) {
            findViewById<View>(R.id.vCitySeparator).visibility = View.GONE
            tvCity.visibility = View.GONE
        } else {
            findViewById<View>(R.id.vCitySeparator).visibility = View.VISIBLE
            tvCity.visibility = View.VISIBLE
        }
        val tvDate = findViewById<TextView>(R.id.tvDate)
        tvDate.text = DateUtils.formatTime(dto.createTime)
        val ivFlag = findViewById<ImageView>(R.id.ivFlag)
        // The flag image appears only when status is exactly 1.
        ivFlag.visibility = if (dto.status == 1) View.VISIBLE else View.GONE
        findViewById<CommentToolbarLayout>(R.id.commentToolbar)
            .getCommentListIV().setImageResource(R.mipmap.base_icon_comment_gray)
        // Writes whatever commentCount holds now, which is 0 if the first comment page has not yet
        // arrived.
        findViewById<CommentToolbarLayout>(R.id.commentToolbar)
            .getCommentCountTV().text = commentCount.toString()
    }

    private fun setupRecyclerView() {
        // Page size 20; pageNo reset so the next loadComments asks for page 1.
        commentModel.pageSize = 20
        commentModel.pageNo = 0

        findViewById<SmartRefreshLayout>(R.id.freshlayout).setOnLoadMoreListener(this)
        adapter = MerChanCommentAdapter(comments)

        findViewById<RecyclerView>(R.id.rvItems).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvItems).adapter = adapter
        adapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.rvItems))
        adapter.setEmptyView(R.layout.common_comment_empty)

        adapter.setChildTextClickListener(object : MerChanCommentAdapter.ChildTextClickListener {
            override fun onChildTextClick(commentId: Long, replyId: Long, position: Int) {
                // Shown first so that the dialog exists before its hint is set.
                showCommentDialog()
                if (comments.size > 0) {
                    // The child reply is looked up inside the comment at adapter.itemPosition,
                    // using the position the adapter passes in.
                    val dtoList = comments[adapter.itemPosition].children
                    if (dtoList!!.size > 0) {
                        commentDialog?.setHint("回复 :" + dtoList[position].nickname)
                    }
                }
            }
        })
        adapter.setItemRightClickListener(object : MerChanCommentAdapter.ItemRightClickListener {
            override fun onReplyClick(position: Int, id: Long) {
                showCommentDialog()
                commentDialog?.setHint("回复 :" + comments[position].nickname)
            }

            override fun onItemDeleted() {
                // Prefix decrement: a count of 5 becomes 4 before the views are updated.
                updateCommentCountViews(--commentCount)
            }
        })
    }

    /**
     * Builds the dialog once and reuses it; its send listener turns a non-empty message into a
     * top-level comment when adapter.parentId is 0 and into a reply otherwise.
     */
    private fun showCommentDialog() {
        if (commentDialog == null) {
            commentDialog = CommentDialog(this).also {
                it.setOnSendListener(object : CommentDialog.OnSendListener {
                    override fun onSend(msg: String) {
                        if (StringUtils.isNotEmpty(msg)) {
                            if (adapter.parentId == 0L) {
                                sendComment(msg, false)
                            } else {
                                sendComment(msg, true)
                            }
                        } else {
                            // An empty message only shows a toast and leaves the dialog open.
                            ToastUtils.showToast("请输入评论")
                        }
                    }

                })
            }
        }
        commentDialog?.show()
        commentDialog?.showSoftInput()
    }

    /**
     * 更新评论数量提示
     */
    private fun updateCommentCountViews(total: Int) {
        // Zero or negative blanks both views; otherwise the header shows "（7）" and the toolbar
        // shows 7 for a total of 7.
        commentCount = total
        if (commentCount <= 0) {
            findViewById<TextView>(R.id.tvCommentCount).text = ""
            findViewById<CommentToolbarLayout>(R.id.commentToolbar).getCommentCountTV().text = ""
        } else {
            findViewById<TextView>(R.id.tvCommentCount).text = "（$total）"
            findViewById<CommentToolbarLayout>(R.id.commentToolbar).getCommentCountTV().text =
                total.toString()
        }
    }

    /**
     * 发布评论
     */
    fun sendComment(msg: String, ishasParent: Boolean) {
        val commentReplyModel = CommentReplyModel()
        commentReplyModel.businessId = businessId
        commentReplyModel.businessType = businessType
        if (ishasParent) {
            commentReplyModel.parentId = adapter.parentId
        } else {
            commentReplyModel.parentId = null
        }
        commentReplyModel.content = msg
        // Falls back to 0 when the logged-in user's id is missing or not numeric.
        commentReplyModel.userId = LocalData.getLoginUser().userId?.toLongOrNull() ?: 0

        ApiServiceFactory.create(this)
            .addCommentReply(commentReplyModel, object : ResponseCallback<String>() {
                override fun onSuccess(id: String?) {
                    // A null id is ignored, leaving the dialog input and the count unchanged.
                    if (null != id) {
                        commentDialog?.setHint("请回复点什么")
                        commentDialog?.clearInput()
                        // Only top-level comments change the count; replies leave it as it is.
                        if (adapter.parentId == 0L) {
                            commentCount++
                            updateCommentCountViews(commentCount)
                        }
                        // The returned id string is parsed to Long and passed to the adapter
                        // together with the text and businessId.
                        adapter.insertComment(id.toLong(), msg, businessId)
                        hideKeyboard()
                    }
                }

                override fun onError(code: String?, msg: String?) {
                    super.onError(code, msg)
                }
            })
    }

    /**
     * Registered in setupRecyclerView; each pull asks for the page after commentModel.pageNo.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        loadComments()
    }

    private fun setupListeners() {
        findViewById<CommentToolbarLayout>(R.id.commentToolbar)
            .setCommentToolbarNoSentListener(object : CommentToolbarLayout.ToolbarActionListener {
                override fun onLikeClick() {

                }

                override fun onCommentListClick() {

                }

                // Users who are not logged in are sent to login and get no dialog.
                override fun onCommentClick() {
                    if (!CommonUtils.isLoggedIn()) {
                        AccountRouter.navigateLogin(context)
                        return
                    }
                    Logger.log("发送")
                    // Clearing the reply target means the next send from the dialog is a top-level
                    // comment.
                    adapter.parentId = 0L
                    adapter.replyingToChild = false
                    // On the very first click the dialog is still null, so this hint is skipped.
                    commentDialog?.setHint("请说点什么")
                    showCommentDialog()
                }

                override fun onCollectClick() {

                }

                override fun onShareClick() {
                }

            })

        // The drag callback is installed only when the app bar sits in a CoordinatorLayout with an
        // AppBarLayout.Behavior; otherwise dragging is not gated by hasMore.
        if (findViewById<AppBarLayout>(R.id.appbarlayout).layoutParams is CoordinatorLayout.LayoutParams) {
            val layoutParams: CoordinatorLayout.LayoutParams =
                findViewById<AppBarLayout>(R.id.appbarlayout).layoutParams as CoordinatorLayout.LayoutParams
            val behavior = layoutParams.behavior
            if (behavior is AppBarLayout.Behavior) {
                behavior.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
                    override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                        return hasMore
                    }
                })
            }
        }
    }


}
