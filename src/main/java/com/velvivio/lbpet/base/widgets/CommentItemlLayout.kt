/*
 * Renders one parent comment as a LinearLayout, with its avatar, name, time, text and like count,
 * plus a nested list of child replies. bindData fills the header from a ContentBean, copies the
 * replies into commentDatas and builds a new ChildCommentAdapter, then refreshReplays picks which
 * replies that adapter shows, based on commentStatus. Like and expand clicks change the bound
 * ContentBean in place, so binding the same bean again restores its like and expansion state. Long
 * presses open one shared delete dialog whose confirmation goes to DeleteCommentListener. Like
 * toggles go to the stored dianzan lambda, and clicks on the header go to
 * ReplayFirstClickListener.
 */
package com.velvivio.lbpet.base.widgets

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvivio.lbpet.base.R
import com.velvivio.lbpet.base.adapter.ChildCommentAdapter
import com.velvivio.lbpet.base.dto.MerChanCommentDto
import com.velvivio.lbpet.base.widgets.dialogs.DeleteCommentDialog
import com.velvivio.zcj_common_libs.dialog.BaseDialog
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import com.velvivio.zcj_common_libs.utils.DateUtils
import com.velvivio.zcj_common_libs.image.ImageLoader

class CommentItemlLayout : LinearLayout {
    /**
     * Stored in initView and handed to ImageLoader in bindData; the dialog and resource lookups
     * use getContext() instead.
     */
    private var context: Context? = null
    private var commentItemListener: CommentItemListener? = null
    private var tvChildClickListener: TvChildClickListener? = null
    var adapter: ChildCommentAdapter? = null
    /**
     * Set by bindData and changed in place by the like and expand handlers, so the caller's own
     * bean sees the new likeStatus, likeCount and commentStatus.
     */
    var parentItem: MerChanCommentDto.ContentBean? = null
    var deleteCommentOnClickListener: DeleteCommentListener? = null
    /**
     * Replies of the current parent. They are replaced on each bindData, and child delete
     * positions and removeChildComment indexes refer to this list.
     */
    val commentDatas: MutableList<MerChanCommentDto.ChildContentBean> = mutableListOf()
    var tempCommentDatas: List<MerChanCommentDto.ChildContentBean> = mutableListOf()
    /**
     * Adapter position of the parent, passed unchanged to the delete callback when the parent
     * itself is deleted.
     */
    var parentItemPos: Int = 0

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context, attrs)
    }

    var replayFirstCommentClickLisener: ReplayFirstClickListener? = null

    /**
     * Listeners are wired once here and read the fields only at click time, so setters called
     * later still take effect.
     */
    private fun initView(context: Context, attrs: AttributeSet?) {
        this.context = context
        LayoutInflater.from(context).inflate(R.layout.layout_comment_item_widget, this)
        findViewById<ImageView>(R.id.ivHead).setOnClickListener {
            replayFirstCommentClickLisener?.onReplayFirstClick()
        }
        findViewById<TextView>(R.id.tvContent).setOnClickListener {
            replayFirstCommentClickLisener?.onReplayFirstClick()
        }
        ViewClickUtils.click(findViewById<LinearLayout>(R.id.llReplayTime)) {
            replayFirstCommentClickLisener?.onReplayFirstClick()
        }
        ViewClickUtils.click(findViewById<TextView>(R.id.tvName)) {
            replayFirstCommentClickLisener?.onReplayFirstClick()
        }
        ViewClickUtils.click(findViewById<LinearLayout>(R.id.llDianzan)) {
            // Any likeStatus other than 1, including null, counts as not liked. Example: status 1
            // with count 5 becomes 0 with 4, and null with 0 becomes 1 with 1.
            if (
                parentItem?.likeStatus == null || parentItem?.likeStatus != 1
            ) {
                parentItem?.likeStatus = 1
                parentItem?.likeCount = (parentItem?.likeCount ?: 0) + 1
            } else {
                parentItem?.likeStatus = 0
                parentItem?.likeCount = (parentItem?.likeCount ?: 0) - 1
            }
            applyLikeStyle(parentItem?.likeStatus ?: 0)
            // A count of zero or below shows an empty label instead of a number.
            if ((parentItem?.likeCount ?: 0) <= 0) {
                findViewById<TextView>(R.id.tvCommentCount).text = ""
            } else {
                findViewById<TextView>(R.id.tvCommentCount).text = parentItem?.likeCount.toString()
            }
            playLikeAnimation()
            // Reports the id narrowed to Int, the businessType and the new likeStatus, with
            // missing values sent as 0.
            dianzanOnClickListener?.invoke(
                parentItem?.id?.toInt() ?: 0,
                parentItem?.businessType ?: 0,
                parentItem?.likeStatus ?: 0,
                true
            )
        }
        // Only shows the dialog when bindData allowed deletion. Returning true consumes the long
        // press, so the content's click listener does not also fire.
        findViewById<TextView>(R.id.tvContent).setOnLongClickListener {
            if (delete) {
                showDeleteDialog(parentItem?.id ?: 0, parentItemPos, true)
            }

            true
        }
        ViewClickUtils.click(findViewById<LinearLayout>(R.id.llShowReplay)) {
            // With three or fewer replies, status 0 and 2 toggle directly, because step 1 would
            // show the same rows. Example with five replies: a press moves 0 to 1 (three rows),
            // the next moves 1 to 2 (all five), and the next moves 2 back to 0.
            if (commentStatus == 2) {
                commentStatus = 0
            } else if (commentDatas.size <= 3) {
                commentStatus = if (commentStatus == 0) {
                    2
                } else {
                    0
                }
            } else {
                if (commentStatus == 0) {
                    commentStatus = 1
                } else if (commentStatus == 1) {
                    commentStatus = 2
                }
            }
            // The new status is written back so a later rebind of this bean opens in the same
            // state.
            parentItem?.let {
                it.commentStatus = commentStatus
            }
            refreshReplays()
        }
    }

    // 点赞动画
    fun playLikeAnimation() {
        // Overrides whatever duration the animation resource declares.
        val animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_dianzan_start)
        animation.duration = 300
        findViewById<ImageView>(R.id.ivComment).startAnimation(
            animation
        )
    }

    /*0- 折叠（仅显示自动添加的回复）
    1- 显示三条
    2- 显示全部*/
    private var commentStatus = 0
    /**
     * init is true only when called from bindData, which keeps the autoAddFlag marks. Any later
     * refresh clears the marks on the rows it just showed, so the next fold no longer lists them.
     */
    private fun refreshReplays(init: Boolean = false) {
        when (commentStatus) {
            0 -> {
                //获取所有自动添加标志的列表
                var autoList = commentDatas.filter {
                    it.autoAddFlag
                }
                // Example: five replies with two marked auto-added shows those two and "展开3条回复".
                // If every reply is auto-added, the expand row is hidden.
                if (autoList.isNotEmpty()) {
                    adapter?.setNewData(autoList)
                    if ((commentDatas.size - autoList.size) <= 0) {
                        findViewById<LinearLayout>(R.id.llShowReplay).visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.llShowReplay).visibility =
                            View.VISIBLE
                        findViewById<TextView>(R.id.tvReplayCount).text =
                            "展开${commentDatas.size - autoList.size}条回复"
                    }
                    if (!init) {
                        autoList.forEach {
                            it.autoAddFlag = false
                        }
                    }

                } else {
                    // With no auto-added replies, the list is emptied and the label offers every
                    // reply.
                    adapter?.setNewData(null)
                    adapter?.notifyDataSetChanged()
                    findViewById<TextView>(R.id.tvReplayCount).text = "展开${commentDatas.size}条回复"
                }


            }
            1 -> {
                if (commentDatas.size > 0) {
                    findViewById<LinearLayout>(R.id.llShowReplay).visibility = View.VISIBLE
                    // Shows at most the first three replies. Example: two replies show both, and
                    // seven show three.
                    adapter?.setNewData(commentDatas.subList(0, minOf(3, commentDatas.size)))
                    findViewById<TextView>(R.id.tvReplayCount).text =
                        "展开更多条回复"
                    adapter?.notifyDataSetChanged()

                } else {
                    findViewById<LinearLayout>(R.id.llShowReplay).visibility = View.GONE
                }
                adapter?.notifyDataSetChanged()
            }
            2 -> {
                // Hands over commentDatas itself, so this mode shows every reply.
                adapter?.setNewData(commentDatas)
                findViewById<TextView>(R.id.tvReplayCount).text =
                    "收起"

                adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Created on first use and reused afterwards. Creating it needs getContext() to be an
     * Activity.
     */
    var commentDeleteDialog: DeleteCommentDialog? = null


    /**
     * @param isParent 是否是父亲评论
     */
    fun showDeleteDialog(id: Long, position: Int, isParent: Boolean) {
        if (commentDeleteDialog == null) {
            commentDeleteDialog = DeleteCommentDialog(getContext() as Activity)
        }
        commentDeleteDialog?.show()
        // The yes listener is replaced on each call, so only the latest id, position and isParent
        // reach the callback.
        commentDeleteDialog?.setYesOnclickListener(object : BaseDialog.OnYesClickListener {
            override fun onYesClick() {
                deleteCommentOnClickListener?.onDeleteComment(
                    id, position, isParent
                )
                commentDeleteDialog!!.dismiss()

            }

        })
    }

    var delete = false
    /**
     * Must run before user clicks matter, since the handlers read parentItem, delete and
     * commentDatas set here.
     */
    fun bindData(
        item: MerChanCommentDto.ContentBean,
        delete: Boolean,
        position: Int,
        childCommentDto: MutableList<MerChanCommentDto.ChildContentBean>?
    ) {
        this.parentItemPos = position
        this.parentItem = item
        this.delete = delete
        applyLikeStyle(parentItem?.likeStatus ?: 0)
        findViewById<TextView>(R.id.tvCommentCount).setText(parentItem?.likeCount.toString())
        // With null or empty replies, the expand row is hidden and the old replies are dropped.
        if (childCommentDto == null || childCommentDto.size == 0) {
            findViewById<LinearLayout>(R.id.llShowReplay).visibility = View.GONE
            commentDatas.clear()
        } else {
            commentDatas.clear()
            commentDatas.addAll(childCommentDto)
            findViewById<LinearLayout>(R.id.llShowReplay).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.childRecycleview).visibility = View.VISIBLE
            // A fresh adapter is created on every bind that has replies.
            adapter = ChildCommentAdapter(mutableListOf())
            findViewById<RecyclerView>(R.id.childRecycleview).layoutManager =
                LinearLayoutManager(getContext())
            findViewById<RecyclerView>(R.id.childRecycleview).adapter = adapter
            adapter?.setOnItemChildClickListener { adapter, view, position ->
                if (view.id == R.id.root) {
                    tvChildClickListener?.onChildClick(position)
                }
            }
            adapter?.setOnItemLongClickListener { adapter, view, position ->
                val child = adapter.getItem(position) as? MerChanCommentDto.ChildContentBean
                if (delete && child != null) {
                    // The position is looked up by identity in commentDatas, because the adapter
                    // may be showing only a subset. It is -1 if the item is not found.
                    showDeleteDialog(child.id, commentDatas.indexOfFirst { it === child }, false)

                }
                true
            }
            adapter?.setDianzanOnClickListener { id, businessType, dianflag, isChild ->
                dianzanOnClickListener?.invoke(id, businessType, dianflag, isChild)
            }
        }
        // Restores the expansion state saved on the bean by an earlier toggle.
        commentStatus = item.commentStatus
        //点赞数量显示 为0不显示
        if (item.likeCount <= 0) {
            findViewById<TextView>(R.id.tvCommentCount).text = ""
        } else {
            findViewById<TextView>(R.id.tvCommentCount).text = item.likeCount.toString()
        }

        // init = true so the first display still shows the auto-added replies.
        refreshReplays(init = true)
        ImageLoader.getInstance().load(context, findViewById(R.id.ivHead), item.headId ?: "", R.mipmap.icon_head_defaut)
        findViewById<TextView>(R.id.tvName).text = item.nickname ?: ""
        var createTime = item.createTime
        // createTime is a numeric string parsed to Long before formatting; null or empty leaves
        // the time blank.
        if (createTime == null || createTime.isEmpty()) {
            findViewById<TextView>(R.id.tvTime).text = ""
        } else {
            findViewById<TextView>(R.id.tvTime).text =
                DateUtils.formatTime(item.createTime.toLong())
        }
        findViewById<TextView>(R.id.tvContent).text = item.content ?: ""
    }

    /**
     * Status 1 uses the liked icon and colour; any other value uses the unliked pair.
     */
    private fun applyLikeStyle(status: Int) {
        if (status == 1) {
            findViewById<ImageView>(R.id.ivComment).setImageResource(R.mipmap.base_icon_comment_dianzan)
            findViewById<TextView>(R.id.tvCommentCount).setTextColor(
                ContextCompat.getColor(
                    getContext(), R.color.text_fd5167
                )
            )
        } else {
            // 未点赞
            findViewById<ImageView>(R.id.ivComment).setImageResource(R.mipmap.base_icon_comment_dianzan_false)
            findViewById<TextView>(R.id.tvCommentCount).setTextColor(
                ContextCompat.getColor(
                    getContext(), R.color.my_color_999999
                )
            )
        }
    }

    /**
     * position indexes commentDatas, matching the index reported by a child long press. The
     * refresh then runs without init, so it clears the auto-added marks.
     */
    fun removeChildComment(position: Int) {
        commentDatas.removeAt(position)
        refreshReplays()
    }

    fun setCommentItemListener(listener: CommentItemListener) {
        commentItemListener = listener
    }

    fun setTvChildOnClickListener(TvChildOnClick: TvChildClickListener) {
        tvChildClickListener = TvChildOnClick
    }

    fun setOnDeleteCommentOnClickListener(deleteCommentOnClickListener: DeleteCommentListener) {
        this.deleteCommentOnClickListener = deleteCommentOnClickListener
    }

    /**
     * The arguments are id, businessType, like status and a flag. Both the parent's like row and
     * the child adapter call this same lambda.
     */
    fun setDianzanOnClickLisener(dianzanOnClickListener: (Int, Int, Int, Boolean) -> Unit) {
        this.dianzanOnClickListener = dianzanOnClickListener
    }

    fun setOnReplayFirstCommentClickLisener(replayFirstCommentClickLisener: ReplayFirstClickListener) {
        this.replayFirstCommentClickLisener = replayFirstCommentClickLisener
    }

    interface CommentItemListener {

    }

    interface ReplayFirstClickListener {
        fun onReplayFirstClick()
    }

    interface DeleteCommentListener {
        fun onDeleteComment(id: Long, position: Int, isParent: Boolean)
    }

    interface TvChildClickListener {
        fun onChildClick(position: Int)
    }

    private var dianzanOnClickListener: ((Int, Int, Int, Boolean) -> Unit)? = null
}
