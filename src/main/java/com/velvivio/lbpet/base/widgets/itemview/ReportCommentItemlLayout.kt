/*
 * Builds one comment row from an inflated layout: an avatar, name, time, content, a reply control,
 * and an optional nested list of child replies. bindData fills the text fields, converts each
 * child reply from a list of strings into a ChildCommentDto, and attaches a fresh adapter over the
 * shared commentDatas list. Clicks are forwarded to three listener interfaces: avatar and content
 * go to CommentItemListener, the reply icon and reply text both go to RightImageClickListener, and
 * child rows go to ChildClickListener with their position. The listeners can be set before or
 * after bindData, because each click handler reads the current field when it fires.
 */
package com.velvivio.lbpet.base.widgets.itemview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velvivio.lbpet.base.R
import com.velvivio.lbpet.base.adapter.ReportChildCommentAdapter
import com.velvivio.lbpet.base.dto.ChildCommentDto
import com.velvivio.zcj_common_libs.image.ImageLoader

/**
 * 描述：评论item样式
 */

class ReportCommentItemlLayout : LinearLayout {

    private var commentItemListener: CommentItemListener? = null
    private var tvChildOnClickListener: ChildClickListener? = null
    var rightImageOnClickListener: RightImageClickListener? = null
    /**
     * Holds the constructor's context for image loading; it is assigned first thing in initViews,
     * before any use.
     */
    private lateinit var context: Context
    var adapter: ReportChildCommentAdapter? = null
    /**
     * Reused across binds: setConvertDatas clears and refills it, and each new adapter is given
     * this same list.
     */
    var commentDatas = mutableListOf<ChildCommentDto>()

    constructor(context1: Context) : super(context1) {
        initViews(context1, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initViews(context, attrs)
    }

    private fun initViews(context1: Context, attrs: AttributeSet?) {
        context = context1
        LayoutInflater.from(context1).inflate(R.layout.layout_report_comment_item_widget, this)

        // These handlers read the listener fields at click time, so listeners set after
        // construction still receive events.
        findViewById<ImageView>(R.id.ivHead).setOnClickListener {
            commentItemListener?.onHeadClick()
        }
        findViewById<TextView>(R.id.tvContent).setOnClickListener {
            commentItemListener?.onContentClick()
        }
        findViewById<ImageView>(R.id.ivComment).setOnClickListener {
            rightImageOnClickListener?.onRightImageClick()
        }
        findViewById<TextView>(R.id.tvComment).setOnClickListener {
            rightImageOnClickListener?.onRightImageClick()
        }
    }

    /**
     * Null text arguments show as empty strings, and a null head loads an empty address.
     * showCommentText picks which of the two reply controls is visible; both report to the same
     * listener.
     */
    fun bindData(head: String?, name: String?, time: String?, content: String?, childdata: List<List<String>>?, showCommentText: Boolean) {
        // A null or empty child list only hides the nested list; commentDatas keeps its earlier
        // contents.
        if (childdata == null || childdata.size == 0) {
            findViewById<RecyclerView>(R.id.childRecycleview).visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.childRecycleview).visibility = View.VISIBLE
            setConvertDatas(childdata)
            adapter = ReportChildCommentAdapter(commentDatas)
            findViewById<RecyclerView>(R.id.childRecycleview).layoutManager = LinearLayoutManager(getContext())
            findViewById<RecyclerView>(R.id.childRecycleview).adapter = adapter
            // Only the row position is forwarded; the listener has to look the reply up in
            // commentDatas itself.
            adapter?.setOnItemClickListener { adapter, view, position ->
                if (tvChildOnClickListener != null) {
                    tvChildOnClickListener?.onChildClick(position)
                }
            }
        }
        ImageLoader.getInstance().loadImage(context, findViewById<ImageView>(R.id.ivHead), head ?: "")
        findViewById<TextView>(R.id.tvName).text = name ?: ""
        findViewById<TextView>(R.id.tvTime).text = time ?: ""
        findViewById<TextView>(R.id.tvContent).text = content ?: ""

        if (showCommentText) {
            findViewById<TextView>(R.id.tvComment).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivComment).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.ivComment).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvComment).visibility = View.GONE

        }
    }


    /**
     * Each inner list must have at least three entries: reply name, reply content, and the name
     * being replied to. A shorter list throws IndexOutOfBoundsException. For example
     * ["A","hi","B"] gives replayName A, replayCOontent hi and parentReplayName B.
     */
    private fun setConvertDatas(childdata: List<List<String>>?) {
        commentDatas.clear()
        if (childdata != null) {
            for (list in childdata) {
                val commentChildDto = ChildCommentDto()
                commentChildDto.replayName = list[0]
                commentChildDto.replayCOontent = list[1]
                commentChildDto.parentReplayName = list[2]
                commentDatas.add(commentChildDto)
            }
        }
    }

    /**
     * 点击回调
     */
    interface CommentItemListener {
        fun onHeadClick()
        fun onContentClick()
    }

    /**
     * Called with the adapter position of the tapped child reply.
     */
    fun interface ChildClickListener {
        fun onChildClick(position: Int)
    }

    /**
     * Shared by the reply icon and the reply text, whichever bindData left visible.
     */
    fun interface RightImageClickListener {
        fun onRightImageClick()
    }

    fun setCommentItemListener(commentItemListener: CommentItemListener) {
        this.commentItemListener = commentItemListener
    }

    fun setTvChildOnClickListener(listener: ChildClickListener) {
        this.tvChildOnClickListener = listener
    }

    fun setOnRightImageOnClickListener(listener: RightImageClickListener) {
        this.rightImageOnClickListener = listener
    }
}
