/*
 * Binds reply comments into list rows: avatar, name, time, like icon and count, and text that can
 * start with a highlighted reply target. convert hands each row to convertItem, which fills every
 * view from the item. Tapping the like area runs LikeClickHandler, which changes the item's like
 * state in place. It then redraws the row with the same helpers, animates the icon and notifies
 * the listener set through setDianzanOnClickListener. Taps on the row root are reported as
 * item-child clicks.
 */
package com.velvivio.lbpet.base.adapter

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivio.lbpet.base.R
import com.velvivio.lbpet.base.dto.MerChanCommentDto
import com.velvivio.lbpet.base.utils.StringUtils
import com.velvivio.zcj_common_libs.common.extensions.singleClick
import com.velvivio.zcj_common_libs.utils.DateUtils
import com.velvivio.zcj_common_libs.image.ImageLoader

class ChildCommentAdapter(data: List<MerChanCommentDto.ChildContentBean>) : BaseQuickAdapter<MerChanCommentDto.ChildContentBean, BaseViewHolder>(R.layout.commen_recycle_item_childcomment, data) {


    /**
     * Receives the comment id, the business type, the like status after the toggle and a child
     * flag.
     */
    private var dianzanOnClickListener: ((id: Int, businessType: Int, like: Int, isChild: Boolean) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: MerChanCommentDto.ChildContentBean) {
        convertItem(helper, item)
    }

    protected fun convertItem(helper: BaseViewHolder, item: MerChanCommentDto.ChildContentBean) {
        val tvContent = helper.getView<TextView>(R.id.replay_text)
        val llDianzan = helper.getView<LinearLayout>(R.id.llChildDianzan)
        val ivChildComment = helper.getView<ImageView>(R.id.ivChildComment)
        val tvChildComment = helper.getView<TextView>(R.id.tvChildCommentCount)
        val ivUser = helper.getView<ImageView>(R.id.ivChildUser)
        val tvTimer = helper.getView<TextView>(R.id.tvChildTime)
        val tvName = helper.getView<TextView>(R.id.tvChildName)
        val root = helper.getView<LinearLayout>(R.id.root)
        // Like icon, colour and count are set on every bind, because recycled rows still show the
        // previous item's state.
        setLikeState(ivChildComment, tvChildComment, item.likeStatus)
        setLikeCountText(item, tvChildComment)
        tvName.text = item.nickname
        ImageLoader.getInstance().loadImage(mContext, ivUser, item.headId ?: "")
        // A missing or empty time shows blank text; otherwise the string must be a decimal number,
        // since parseLong throws on anything else.
        if (item.createTime == null || item.createTime!!.isEmpty()) {
            tvTimer.text = ""
        } else {
            tvTimer.text = DateUtils.formatTime(java.lang.Long.parseLong(item.createTime!!))
        }
        var style: SpannableStringBuilder? = null
        // With a parent nickname the text reads "回复 name:  content" and only the name is coloured;
        // otherwise the plain content is shown.
        if (StringUtils.isNotEmpty(item.parentInfo.nickname)) {
            val reply = "回复"
            style = SpannableStringBuilder("$reply ${item.parentInfo.nickname}:  ${item.content}")
            // The span only recolours the text and drops the underline, and its onClick does
            // nothing. It starts at index 3, after 回, 复 and the space, and ends at 3 plus the name
            // length, e.g. the name Tom covers 3 to 6.
            val clickableSpan = object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false//去掉下划线
                    ds.color = ContextCompat.getColor(mContext!!, R.color.my_color_3379f6)
                }

                override fun onClick(widget: View) {

                }

            }
            // 高亮 "回复 " 之后的昵称
            style.setSpan(clickableSpan, 3, (item.parentInfo.nickname.length + 3), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        } else {
            style = SpannableStringBuilder(item.content)

        }
        tvContent!!.text = style
        // A new handler is made on every bind, so it holds this row's item and views.
        llDianzan.singleClick { LikeClickHandler(item, tvChildComment, ivChildComment).invoke(it) }
        helper.addOnClickListener(R.id.root)

    }

    /**
     * Changes the item object itself, so the new status and count are kept when the row is bound
     * again.
     */
    private inner class LikeClickHandler internal constructor(private val item: MerChanCommentDto.ChildContentBean, private val tvChildComment: TextView?, private val ivChildComment: ImageView?) : (View) -> Unit {
        override fun invoke(p1: View) {

            // Status 1 means liked. A tap on a liked comment unlikes it and lowers the count by
            // one; otherwise it likes it and adds one, e.g. status 0 with count 4 becomes status 1
            // with count 5.
            if (item.likeStatus == 1) {
                item.likeStatus = 0
                item.likeCount = item.likeCount - 1
            } else {
                item.likeStatus = 1
                item.likeCount = item.likeCount + 1
            }
            setLikeCountText(item, tvChildComment!!)
            setLikeState(ivChildComment!!, tvChildComment, item.likeStatus)
            val animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_dianzan_start)
            animation.duration = 300
            ivChildComment.startAnimation(animation)
            // Runs after the local update, so the listener receives the new status.
            if (dianzanOnClickListener != null) {
                dianzanOnClickListener!!.invoke(item.id.toInt(), item.businessType,item.likeStatus, false)
            }
        }
    }

    private fun setLikeCountText(bean: MerChanCommentDto.ChildContentBean, view: TextView) {
        // Zero or negative counts show nothing rather than a number.
        if (bean.likeCount <= 0) {
            view.text = ""
        } else {
            view.text = bean.likeCount.toString()
        }
    }

    private fun setLikeState(view: ImageView, textView: TextView, status: Int) {
        // Only status 1 shows the active icon and colour; any other value gets the inactive look.
        if (status == 1) {
            view.setImageResource(R.mipmap.base_icon_comment_dianzan)
            textView.setTextColor(ContextCompat.getColor(mContext!!, R.color.text_fd5167))
        } else {
            view.setImageResource(R.mipmap.base_icon_comment_dianzan_false)
            textView.setTextColor(ContextCompat.getColor(mContext!!, R.color.my_color_999999))

        }
    }

    fun setDianzanOnClickListener(dianzanOnClickListener: ((id: Int,businessType:Int, like: Int, isChild: Boolean) -> Unit)) {
        this.dianzanOnClickListener = dianzanOnClickListener
    }


}
