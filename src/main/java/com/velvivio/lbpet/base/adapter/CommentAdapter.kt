/*
 * Binds each top-level comment into a ReportCommentItemlLayout, turning its replies into string
 * triples and deciding whether the row's right-hand icon acts as the delete action. Taps on a
 * reply or on the right icon first record the selection (position, ids, child index, reply mode)
 * in the adapter's fields and then notify the host through OnChildReplyListener or
 * OnCommentActionListener. The two onCommentAction overloads differ only in argument order: (id,
 * position) is called when the row is deletable, and (position, id) otherwise.
 */
package com.velvivio.lbpet.base.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivio.lbpet.base.R
import com.velvivio.lbpet.base.dto.CommentDto
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.lbpet.base.widgets.itemview.ReportCommentItemlLayout
import com.velvivio.zcj_common_libs.utils.DateUtils

class CommentAdapter : BaseQuickAdapter<CommentDto, BaseViewHolder>(R.layout.base_item_report_comment) {
    /**
     * Selection state is written only by the click handlers in bindItem, just before a listener is
     * called, and stays 0 or false until the first tap.
     */
    private var selectedCommentId = 0L
    private var selectedParentId = 0L
    private var selectedChildIndex = 0

    private var selectedPosition = 0

    private var isReplyMode = false


    override fun convert(holder: BaseViewHolder, item: CommentDto) {
        bindItem(holder, item)
    }

    fun setSelectedCommentId(id: Long) {
        selectedCommentId = id
    }

    fun setSelectedParentId(id: Long) {
        selectedParentId = id
    }

    fun setSelectedChildIndex(index: Int) {
        selectedChildIndex = index
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    fun setReplyMode(replyMode: Boolean) {
        isReplyMode = replyMode
    }

    private var replyListener: OnChildReplyListener? = null

    fun setOnChildReplyListener(listener: OnChildReplyListener?) {
        replyListener = listener
    }


    interface OnChildReplyListener {
        fun onReply(id: Long, parentId: Long, position: Int)
    }


    private var commentListener: OnCommentActionListener? = null

    fun setOnCommentActionListener(listener: OnCommentActionListener?) {
        commentListener = listener
    }

    interface OnCommentActionListener {
        fun onCommentAction(id: Long, position: Int)

        fun onCommentAction(position: Int, id: Long)
    }


    protected fun bindItem(helper: BaseViewHolder, item: CommentDto) {
        val holder = helper.getView<ReportCommentItemlLayout>(R.id.commentItemlLayout)

        // Each inner list holds exactly three strings in a fixed order (reply nickname, reply
        // content, parent nickname), and bindData receives them in that order.
        val list = arrayListOf<List<String>>()
        val len = item.children.size
        if (len > 0) {
            for (i in 0 until len) {
                val data = arrayListOf<String>()
                data.add(item.children[i].nickname)
                data.add(item.children[i].content)
                data.add(item.children[i].parentInfo.nickname)
                list.add(data)
            }

        }

        // true when the comment belongs to the logged-in user and has no replies
        var showDel =
            mData[helper.adapterPosition].zcbUserId == LocalData.getLoginUser().userId
        // Example: the user's own comment with two replies gives showDel false, so the right icon
        // takes the reply path instead of the delete path.
        if (showDel) {
            showDel = mData[helper.adapterPosition].children.size == 0
        }

        holder.bindData(item.headId,
                    item.nickname,
                    DateUtils.formatTime(item.createTime.toLong()),
                    item.content,
                    list,
                    showDel)

        // The lambda gets the index of the tapped reply. Both the selected comment id and the
        // selected parent id are set to that reply's id, while the listener receives the reply's
        // parentId.
        holder.setTvChildOnClickListener {
            setSelectedPosition(helper.adapterPosition)
            setSelectedCommentId(mData[helper.adapterPosition].children[it].id)
            setSelectedParentId(mData[helper.adapterPosition].children[it].id)
            setSelectedChildIndex(it)
            setReplyMode(true)
            replyListener?.onReply(item.children[it].id, item.children[it].parentId, it)
        }

        holder.setOnRightImageOnClickListener {
            // showDel is captured when the row is bound, so it reflects the reply count at the
            // last bind, not at the moment of the tap.
            if (showDel) {
                commentListener?.onCommentAction(mData[helper.adapterPosition].id,
                                                 helper.adapterPosition)
            } else {
                // Reply mode is cleared because the target here is the top-level comment itself,
                // not one of its replies.
                setReplyMode(false)
                setSelectedCommentId(mData[helper.adapterPosition].id)
                setSelectedPosition(helper.adapterPosition)
                commentListener?.onCommentAction(helper.adapterPosition,
                                                 mData[helper.adapterPosition].id)
            }
        }
    }
}
