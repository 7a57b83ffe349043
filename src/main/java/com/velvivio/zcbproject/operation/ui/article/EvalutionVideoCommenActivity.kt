/*
 * Shows one article's comments as a paged list and lets the user post new comments from a dialog.
 * ARouter fills articleId from the "id" extra, and then the first page loads. After that, each
 * load-more pull raises the page number and calls loadComments again. Pages after the first also
 * send the smallest positive comment id seen so far as "minId". A posted comment is sent to the
 * server, and on success it is put at the top of the list on the device. Closing by the cancel
 * icon, the top view or back returns the running comment total to the caller.
 */
package com.velvivio.zcbproject.operation.ui.article

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.zalritra.restlib.RestCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.bean.EvalutionKnowledgeBean
import com.velvivio.lbpet.base.config.RegionUrls
import com.velvivio.lbpet.base.event.VideoCommenEvent
import com.velvivio.lbpet.base.model.AddCommentModel
import com.velvivio.lbpet.base.model.ListRefreshModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.utils.CommonUtils
import com.velvivio.lbpet.base.utils.SystemMessageHelper
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.zcbproject.operation.R
import de.greenrobot.event.EventBus
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation/evaluation_video_commen")
class EvalutionVideoCommenActivity : CommBaseActivity(), OnLoadMoreListener, CommentDialog.CommentListener {

    @JvmField
    var articleId = 0 //文章id
    lateinit var videoCommenAdapter: VideoCommenAdapter
    var commentDialog: CommentDialog? = null
        /**
         * Only showCommentDialog creates the dialog, once, and it reuses that dialog on later
         * calls.
         */
        private set
    /**
     * Carries the page number, page size and condition map for every page request. pageNo is
     * raised before each request and lowered again when the request fails.
     */
    val listRefreshModel = ListRefreshModel()
    private var addCommentModel = AddCommentModel()
    /**
     * The same list object is handed to the adapter, so every change here must be followed by
     * notifyDataSetChanged.
     */
    val contentList: MutableList<EvalutionKnowledgeBean.ContentBean> = ArrayList()
    /**
     * Holds the latest successful response. Its total is what finishWithResult returns and what
     * addCommentLocally increments.
     */
    var knowledgeBean: EvalutionKnowledgeBean = EvalutionKnowledgeBean()

    override fun getLayoutId(): Int {
        return R.layout.operation_activity_evaluation_video_commen
    }

    override fun initData() {
        // Injection has to run before loadComments reads articleId.
        ARouter.getInstance().inject(this)
        ImmersionBar.with(this).transparentStatusBar().init()
        setStatusBarEnabled(false)

        val smartRefreshLayout = findViewById<SmartRefreshLayout>(R.id.smartLayout)
        smartRefreshLayout.setOnLoadMoreListener(this)

        initRecyclerView()

        // The first request uses one more than ListRefreshModel's starting pageNo, the same step
        // that onLoadMore takes.
        listRefreshModel.pageNo = listRefreshModel.pageNo + 1
        loadComments()
    }

    fun initRecyclerView() {
        // The cast keeps the same list instance, so the adapter sees every later add.
        videoCommenAdapter = VideoCommenAdapter(contentList as MutableList<Any>)
        val recyclerView = findViewById<RecyclerView>(R.id.rlvCommen)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = videoCommenAdapter
    }

    override fun initView() {
        findViewById<ImageView>(R.id.ivCancel).setOnClickListener { finishWithResult() }
        findViewById<View>(R.id.vTop).setOnClickListener { finishWithResult() }
        findViewById<TextView>(R.id.tvCommen).setOnClickListener { showCommentDialog() }
    }

    /**
     * Returns the total under the "total" extra with result code 99 from the companion object,
     * then closes.
     */
    fun finishWithResult() {
        val intent = Intent()
        if (knowledgeBean != null) {
            intent.putExtra("total", knowledgeBean.total)
            setResult(resultCode, intent)
        }
        finish()
    }

    // 评论列表
    fun loadComments() {
        listRefreshModel.pageSize = RegionUrls.pageSize
        val map: MutableMap<String, Any> = HashMap()
        map["articleId"] = articleId

        // Finds the smallest positive id. It starts from the first entry, and a non-positive start
        // value is replaced by the first positive id. Example: ids [0, 7, 9] start at 0, become 7
        // at index 1, and 9 does not replace it, so minId is 7.
        if (listRefreshModel.pageNo > 1) {
            var minId = contentList[0].id
            for (i in 0..contentList.size - 1) {
                if (contentList[i].id > 0 && (minId <= 0 || minId > contentList[i].id)) {
                    minId = contentList[i].id
                }
            }
            map["minId"] = minId
        }

        listRefreshModel.condition = map

        ApiServiceFactory.create(this).pageArticleComments(listRefreshModel, object : RestCallback<EvalutionKnowledgeBean>() {
            override fun onSuccess(response: EvalutionKnowledgeBean?) {
                if (response != null) {
                    knowledgeBean = response
                    // A non-empty page is appended. finishLoadMore(2000, true, false) ends the
                    // footer after a 2000 ms delay, marked as a success, with more data still
                    // allowed.
                    if (response.content != null && response.content.size >= 1) {
                        findViewById<LinearLayout>(R.id.llNoData).visibility = View.GONE
                        findViewById<SmartRefreshLayout>(R.id.smartLayout).visibility = View.VISIBLE
                        findViewById<SmartRefreshLayout>(R.id.smartLayout).finishLoadMore(2000, true, false)
                        contentList.addAll(response.content)
                        videoCommenAdapter.notifyDataSetChanged()
                        findViewById<TextView>(R.id.tvCommenCount).text = "(" + response.total + ")"
                    } else {
                        // On an empty page, the list is hidden only if nothing was loaded before,
                        // and the footer switches to its no-more-data state.
                        showEmptyView()
                        findViewById<SmartRefreshLayout>(R.id.smartLayout).finishLoadMoreWithNoMoreData()
                    }
                } else {
                    showEmptyView()
                    findViewById<SmartRefreshLayout>(R.id.smartLayout).finishLoadMoreWithNoMoreData()
                    // A null body gets the same handling as an empty page, plus a server-error
                    // toast.
                    ToastUtils.showToastInternal("访问服务器失败,请稍后重试")
                }
            }

            override fun onFailure(errorCode: String, errorMessage: String) {
                super.onFailure(errorCode, errorMessage)
                showEmptyView()
                findViewById<SmartRefreshLayout>(R.id.smartLayout).finishLoadMore(false)
                // Lowering pageNo makes the next load-more ask for the same page again.
                listRefreshModel.pageNo = listRefreshModel.pageNo - 1
            }
        })
    }

    /**
     * Comments that are already shown stay visible when a later page fails or comes back empty.
     */
    fun showEmptyView() {
        if (contentList.size == 0) {
            findViewById<LinearLayout>(R.id.llNoData).visibility = View.VISIBLE
            findViewById<SmartRefreshLayout>(R.id.smartLayout).visibility = View.GONE
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        listRefreshModel.pageNo = listRefreshModel.pageNo + 1
        loadComments()
    }

    fun showCommentDialog() {
        if (commentDialog == null) {
            commentDialog = CommentDialog(this)
            commentDialog?.setOnSendListener(this)
        }
        commentDialog?.show()
    }

    override fun onSendComment(msg: String) {
        // There are three outcomes: an empty message gets a toast, a logged-out user is sent to
        // the login route and a VideoCommenEvent is posted, and otherwise the comment is sent.
        if (msg.length == 0) {
            ToastUtils.showToastInternal("请输入评论")
        } else if (!CommonUtils.isLoggedIn()) {
            ARouter.getInstance().build("/account/login/new").navigation()
            EventBus.getDefault().post(VideoCommenEvent())
        } else {
            // One AddCommentModel is reused for every send, and its fields are overwritten each
            // time.
            addCommentModel.articleId = articleId.toLong()
            addCommentModel.content = msg
            ApiServiceFactory.create(this).addArticleComment(addCommentModel, object : RestCallback<String>() {
                override fun onSuccess(response: String) {
                    ToastUtils.showToastInternal("发表成功")
                    // The dialog is closed and its text cleared only on success.
                    commentDialog?.dismiss()
                    commentDialog?.editText?.setText("")
                    SystemMessageHelper.handleActivity(this@EvalutionVideoCommenActivity)
                    addCommentLocally(msg)
                }
            })
        }
    }

    // 新添加的评论，本地立刻显示
    fun addCommentLocally(content: String) {
        // The local entry gets the nickname and head id of the logged-in user, and its createTime
        // is the current epoch milliseconds as a string. Its id is not set.
        val comment = EvalutionKnowledgeBean.ContentBean()
        comment.userNickname = LocalData.getLoginUser().nickname
        comment.userHeadId = LocalData.getLoginUser().headId
        comment.createTime = "" + System.currentTimeMillis()
        comment.content = content
        contentList.add(0, comment)
        // After the insert the list has at least one entry, so the no-data view is swapped for the
        // list.
        if (contentList.size > 0) {
            findViewById<LinearLayout>(R.id.llNoData).visibility = View.GONE
            findViewById<SmartRefreshLayout>(R.id.smartLayout).visibility = View.VISIBLE
        }
        // Raising the total makes the header and the returned "total" include the new comment
        // without a reload.
        knowledgeBean.total = knowledgeBean.total + 1
        videoCommenAdapter.notifyDataSetChanged()
        findViewById<TextView>(R.id.tvCommenCount).text = "(" + knowledgeBean.total + ")"
    }

    /**
     * Back goes through finishWithResult so the caller always receives the total.
     */
    override fun onBackPressed() {
        finishWithResult()
    }

    override fun initImmersionBar() {
        setStatusBarEnabled(false)
    }

    companion object {
        val resultCode = 99
    }
}
