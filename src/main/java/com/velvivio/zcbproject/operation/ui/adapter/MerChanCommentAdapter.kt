/*
 * Shows comments with their nested replies, and each row is drawn by CommentItemlLayout. The click
 * handlers set on each bind store reply state in adapter fields (parentId, childIndex,
 * itemPosition, replyingToChild), then notify host listeners. After the host posts a reply,
 * insertComment reads that state to add the new comment locally, either at the front of the list
 * or at the front of one row's children, and then resets parentId. The order is therefore: a reply
 * click, then the host's post, then insertComment. Likes and deletes call the API directly, and a
 * delete updates the list or the row's layout on success.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import cn.zalritra.restlib.RestCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivio.lbpet.base.dto.MerChanCommentDto
import com.velvivio.lbpet.base.model.CommonLikeModel
import com.velvivio.lbpet.base.model.IdCollectModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.lbpet.base.widgets.CommentItemlLayout
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.widget.filter.LoadingDialog2
import com.velvivio.zcj_common_libs.utils.Logger

/**
 *  评论列表
 */
class MerChanCommentAdapter(datas: List<MerChanCommentDto.ContentBean> ) : BaseQuickAdapter< MerChanCommentDto.ContentBean, BaseViewHolder>(R.layout.operation_recycle_item_mercomment, datas)  {

    /**
     * 回复的id
     */
    var parentId: Long = 0

    /**
     * 回复目标的id
     */
    var replyTargetId: Long = 0

    /**
     * 被回复的二级评论在children中的index
     */
    var childIndex: Int = 0

    /**
     * 列表的index 为刷新位置 便与定位
     */
    var itemPosition: Int = 0

    /**
     * 是否是回复二级评论
     */
    var replyingToChild = false

    /**
     * Created on the first bind and shared by every delete request; it is shown when a request
     * starts and dismissed when it finishes.
     */
    var deleteDialog: LoadingDialog2 ? =null

    private var childTextListener: ChildTextClickListener? = null

    private var rightImageListener: ItemRightClickListener? = null

    override fun convert(helper: BaseViewHolder, item:  MerChanCommentDto.ContentBean) {
        bindComment(helper, item)
    }

    /**
     * 绑定内容
     */
    protected fun bindComment(helper: BaseViewHolder, item: MerChanCommentDto.ContentBean) {
        if (deleteDialog == null) {
            deleteDialog = LoadingDialog2(mContext)
        }

        val commentItemlLayout = helper.getView<CommentItemlLayout>(R.id.commentItemlLayout)
        // The layout's first three values are passed to likeComment as id, position and status;
        // the fourth is ignored.
        commentItemlLayout.setDianzanOnClickLisener { id,position_1,position_2,flag ->
            likeComment(id,position_1,position_2)
        }
        // The head option is shown only when the row's userId, turned into a string, equals the
        // logged-in user's userId.
        val showHead = mData.get(helper.adapterPosition).userId.toString() == LocalData.getLoginUser().userId
        commentItemlLayout.bindData(item, showHead, helper.adapterPosition, item.children)
        commentItemlLayout.setTvChildOnClickListener(object : CommentItemlLayout.TvChildClickListener {
            // Records the row, its id, the tapped child's id and index, and marks the reply as
            // going to a child, so insertComment later attaches parentInfo that quotes this child.
            override fun onChildClick(position: Int) {
                itemPosition =helper.adapterPosition
                parentId = mData.get(helper.adapterPosition).id
                replyTargetId = mData.get(helper.adapterPosition).children[position].id
                childIndex = position
                replyingToChild =true
                childTextListener?.onChildTextClick(item.children[position].id, item.children[position].parentId, position)
            }
        })
        commentItemlLayout.setCommentItemListener(object : CommentItemlLayout.CommentItemListener {
        })

        commentItemlLayout.setOnDeleteCommentOnClickListener(object : CommentItemlLayout.DeleteCommentListener {
            override fun onDeleteComment(id: Long, position: Int, isHead: Boolean) {
                deleteComment(id, position, isHead, commentItemlLayout)
            }
        })
        commentItemlLayout.setOnReplayFirstCommentClickLisener(object : CommentItemlLayout.ReplayFirstClickListener {
            // A top-level reply targets the row itself, so parentId is the row's id and the reply
            // goes at the front of that row's children.
            override fun onReplayFirstClick() {
                replyingToChild =false
                // 顶级就是父Id
                parentId = mData.get(helper.adapterPosition).id
                itemPosition = helper.adapterPosition
                rightImageListener?.onReplyClick(helper.adapterPosition, mData.get(helper.adapterPosition).id.toLong())
            }
        })

    }

    /**
     * onReplyClick receives the row position and comment id; onItemDeleted fires only after a
     * top-level comment is deleted.
     */
    interface ItemRightClickListener {
        fun onReplyClick(position: Int, id: Long)
        fun onItemDeleted()
    }

    /**
     * //点攒
     *
     * @param id
     * @param position
     * @param status
     */
    fun likeComment(id: Int, position: Int, status: Int) {
        // Sends a like request with business type 5, the comment id as businessId and status as
        // the operate value; the callback does nothing on success.
        val param = CommonLikeModel()
        param.businessType = 5
        param.businessId =id
        param.operate= status
        ApiServiceFactory.create(mContext).commonLike(param, CommonLikeCallback())
    }

    fun setChildTextClickListener(childTextOnClickLisener: ChildTextClickListener) {
        childTextListener = childTextOnClickLisener
    }

    fun setItemRightClickListener(itemRightImageOnClickLisener: ItemRightClickListener) {
        rightImageListener = itemRightImageOnClickLisener
    }

    /**
     * 评论成功本地同步
     */
    fun insertComment(id: Long, comment: String?, businessId: Long) {
        Logger.d("zhangsan -insert---commen")
        // Example: with parentId 0, a new ContentBean goes in at index 0 of mData; with parentId
        // 42 and itemPosition 3, a ChildContentBean with parentId 42 goes in at index 0 of
        // mData[3].children.
        if (parentId == 0L) {
            //父级评论
            val contentBean = MerChanCommentDto.ContentBean()
            contentBean.createTime = System.currentTimeMillis().toString()
            contentBean.businessType = 6
            contentBean.headId = LocalData.getLoginUser().headId ?: ""
            contentBean.content = comment ?: ""
            contentBean.businessId = businessId
            contentBean.nickname = LocalData.getLoginUser().nickname ?: ""
            // A userId that is missing or not numeric becomes 0.
            contentBean.userId = LocalData.getLoginUser().userId?.toLongOrNull() ?: 0
            contentBean.id = id;
            mData.add(0,contentBean)
        } else {

            val contentBean = MerChanCommentDto.ChildContentBean()
            contentBean.createTime = System.currentTimeMillis().toString()
            contentBean.parentId = parentId.toLong()
            contentBean.businessType = 6
            contentBean.content = (comment?:"" )
            contentBean.businessId = businessId
            contentBean.id = id;
            contentBean.nickname = LocalData.getLoginUser().nickname ?: ""
            contentBean.headId = LocalData.getLoginUser().headId ?: ""
            contentBean.autoAddFlag =true;
            val bean = mData.get(itemPosition)

            // For a reply to a child, parentInfo copies the content, nickname and id of the child
            // at childIndex in that row.
            if (replyingToChild) {
                //回复的是二级评论
                val parentInfo = MerChanCommentDto.ChildContentBean.ParentInfo()
                parentInfo.createTime =System.currentTimeMillis().toString()
                parentInfo.businessId= businessId
                parentInfo.content = bean.children[childIndex].content
                parentInfo.businessType = 6
                parentInfo.nickname = bean.children[childIndex].nickname
                parentInfo.parentId = bean.children[childIndex].id.toLong()
                parentInfo.headId = LocalData.getLoginUser().headId ?: ""

                contentBean.parentInfo = parentInfo
            }

            bean.children.add(0, contentBean)
        }

        // A full refresh is used because either the top-level list or a row's nested children
        // changed.
        notifyDataSetChanged()

        // Resetting parentId sends the next insert to the top level unless another reply click
        // sets it. replyingToChild is left as it is, but it is only read when parentId is not 0.
        parentId = 0
    }

    private inner class CommonLikeCallback : RestCallback<String>() {
        override fun onSuccess(result: String) {
        }

        override fun onFailure(code: String, result: String?) {
            super.onFailure(code, result)
        }
    }



    interface ChildTextClickListener {
        fun onChildTextClick(id: Long, parentId: Long, childPosition: Int)
    }

    /**
     * 删除 调接口
     */
    fun deleteComment(id: Long, position: Int, isHead: Boolean, commentItemlLayout: CommentItemlLayout) {
        val model = IdCollectModel()
        // toInt keeps only the low 32 bits, so an id above Int.MAX_VALUE is sent as a different
        // value.
        model.id =id.toInt()
        ApiServiceFactory.create(mContext).deleteComment(model,object :RestCallback<String>(){
            override fun onSuccess(s: String) {
                ToastUtils.showToastInternal("删除成功")
                // A top-level delete removes the row at the reported position, refreshes and tells
                // the host; a child delete is left to the row's layout, which removes that child
                // in place.
                if (isHead) {
                    mData.removeAt(position)
                    notifyDataSetChanged()
                    rightImageListener?.onItemDeleted()
                } else {
                    commentItemlLayout.removeChildComment(position)
                }
            }

            override fun onStart() {
                deleteDialog?.show()
            }
            override fun onFinish() {
                deleteDialog?.dismiss()
            }

            // Shows the server's message as a toast and logs it.
            override fun onFailure(code: String, result: String) {
                ToastUtils.showToastInternal(result)
                Logger.d(result)
            }
        })

    }
}
