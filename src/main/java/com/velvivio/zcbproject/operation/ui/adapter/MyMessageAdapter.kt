/*
 * Binds each message item to one row of the item_my_message_layout list. convert hands every row
 * to bindContent, which fills the name, time and content and shows a styled "behavior:
 * businessText" reply line. It also sizes and shows or hides views according to businessType. For
 * type 2 rows, tapping the like area changes likeStatus and likeCount on the item in the adapter's
 * data. It then plays the animation, redraws through updateLikeState and only then calls
 * sendLikeRequest, so the row shows the new state before the server replies.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.zalritra.restlib.RestCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivio.lbpet.base.dto.MyMessageDto.ContentBean
import com.velvivio.lbpet.base.model.CommonLikeModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.click
import com.velvivio.zcj_common_libs.utils.DensityUtils
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcj_common_libs.utils.DateUtils

class MyMessageAdapter(data: MutableList<ContentBean>) : BaseQuickAdapter<ContentBean, BaseViewHolder>(R.layout.item_my_message_layout,data) {


    override fun convert(helper: BaseViewHolder, item: ContentBean) {
        bindContent(helper, item)
    }





    /**
     * Rows are recycled, so every branch sets both states of maxLines, ems and visibility;
     * otherwise a setting from an earlier item would carry over.
     */
    protected fun bindContent(helper: BaseViewHolder, item: ContentBean) {
        val ivHead = helper.getView<ImageView>(R.id.ivMsgHead)
        val tvReplyContent = helper.getView<TextView>(R.id.tvReplyContent)
        val tvContent = helper.getView<TextView>(R.id.tvContent)
        val llDianzan = helper.getView<LinearLayout>(R.id.llDianzan)
        val dianzanComment = helper.getView<ImageView>(R.id.dianzanComment)
        val tvCommentCount = helper.getView<TextView>(R.id.tvCommentCount)
        helper.setText(R.id.tvName, item.nickname)

        val createTime = item.createTime
        // createTime holds epoch digits as a string: empty gives a blank time, and non-numeric
        // text makes toLong throw NumberFormatException.
        if (createTime.isNotEmpty()) {
            helper.setText(R.id.tvTime, DateUtils.formatTime(createTime.toLong()))
        } else {
            helper.setText(R.id.tvTime, "")
        }
        // Type 9 content is shown in full, up to 1000 lines; every other type is cut at 2 lines.
        if (item.businessType== 9){
            tvContent.maxLines= 1000
        }else{
            tvContent.maxLines= 2
        }
        helper.setText(R.id.tvContent, item.content)
        // Only type 2 rows show the like bar and get their like state drawn.
        if (item.businessType== 2){
            tvReplyContent.maxLines= 100
            tvReplyContent.maxEms= 100
            llDianzan.visibility= View.VISIBLE
            updateLikeState(dianzanComment, tvCommentCount, item)
        }else{
            llDianzan.visibility= View.GONE
            tvReplyContent.maxLines= 2
            tvReplyContent.setEms(2)
        }
        val tvOfficial = helper.getView<TextView>(R.id.tvOfficial)
        // Type 9 rows show the official tag and use a customer service head as the placeholder
        // image.
        if (item.businessType== 9){
            tvOfficial.visibility= View.VISIBLE
            ImageLoader.getInstance().load(mContext, ivHead, item.headId, R.mipmap.ydm_base_default_customer_service_head)
        }else{
            val text = item.behavior + ":  " + item.businessText
            tvOfficial.visibility= View.GONE
            ImageLoader.getInstance().load(mContext, ivHead, item.headId)
        }
        // Example: behavior "Tom" and businessText "hi" give "Tom:  hi", and spanText is "Tom: ",
        // so the styled prefix covers the first 5 characters and stops before the second space.
        val text =  item.behavior + ":  " + item.businessText
        val spanText =  item.behavior + ": "
        setSpannableReply(text, spanText, tvReplyContent)
        // These child views report taps through BaseQuickAdapter's item child click listener,
        // which the adapter's owner sets.
        helper.addOnClickListener(R.id.tvReplyContent)
        helper.addOnClickListener(R.id.llReplayComment)
        llDianzan.click {
            item?.apply {
                // Example: status 0 with count 3 becomes status 1 with count 4; unliking at count
                // 0 gives -1, which updateLikeState shows as blank.
                if (likeStatus == 1) {
                    item?.likeStatus = 0
                    item?.likeCount = (item?.likeCount ?: 0) - 1
                } else {
                    item?.likeStatus = 1
                    item?.likeCount = (item?.likeCount ?: 0) + 1
                }
            }
            playLikeAnimation(dianzanComment)
            updateLikeState(dianzanComment, tvCommentCount, item)
            // A null subBusinessId is sent as 0. The new status is sent as operate, so 1 requests
            // a like and 0 an unlike.
            sendLikeRequest((item?.subBusinessId?:0).toInt(), item?.likeStatus?:0)
        }
    }
    private fun playLikeAnimation(dianzanComment: ImageView) {
        val animation = AnimationUtils.loadAnimation(mContext, com.velvivio.lbpet.base.R.anim.anim_dianzan_start)
        // The 300 ms duration overrides whatever length the animation resource defines.
        animation.duration = 300
        dianzanComment.startAnimation(animation)
    }

    /**
     * 设置富文本样式
     */
    fun setSpannableReply(
        content: String,
        spannerContent: String,
        tv: TextView
    ) {
        // The span's onClick is empty; it is used only to draw the prefix at 12sp, in gray and
        // without an underline.
        val ds = object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // 设置字体大小
                ds.textSize =
                    DensityUtils.spToPx(mContext, 12f)
                ds.isUnderlineText = false
                // 设置字体颜色
                ds.color = ContextCompat.getColor(mContext, R.color.color_999999)
            }

            override fun onClick(widget: View) {
            }
        }
        //1. 创建一个 SpannableStringBuilder 对象, 将全文的字符串传入
        val styledText = SpannableStringBuilder(content)
        //2. 给前缀部分设置 ClickableSpan 样式
        styledText.setSpan(
            ds, 0, spannerContent.length,
            SPAN_EXCLUSIVE_EXCLUSIVE
        )
        //3. 将 SpannableStringBuilder 对象设置给 TextView.
        tv.text = styledText
    }

    fun updateLikeState(ivComment: ImageView, tvCommentCount: TextView, item: ContentBean) {
        // The count is shown only when it is positive.
        if (item.likeCount <= 0) {
            tvCommentCount.text = ""
        } else {
            tvCommentCount.text = "" + item.likeCount
        }
        // Only likeStatus 1 counts as liked; any other value is drawn as not liked.
        if (item.likeStatus == 1) {
            ivComment.setImageResource(R.mipmap.base_icon_comment_dianzan)
            tvCommentCount.setTextColor(ContextCompat.getColor(mContext, com.velvivio.lbpet.base.R.color.text_fd5167))
        } else {
            ivComment.setImageResource(R.mipmap.base_icon_comment_dianzan_false)
            tvCommentCount.setTextColor(ContextCompat.getColor(mContext, com.velvivio.lbpet.base.R.color.my_color_999999))
        }


    }


    fun sendLikeRequest(businessId: Int, operate: Int) {
        var body = CommonLikeModel()
        // The request always uses businessType 5, whatever the item's own businessType is.
        body.businessType = 5
        body.businessId = businessId
        body.operate = operate
        ApiServiceFactory.create(mContext).commonLike(body, object : RestCallback<String>() {
            // The reply string goes to onResult, which does nothing with it; errors are handled
            // only by the base RestCallback.
            override fun onSuccess(t: String?) {
                onResult(t)
            }

            override fun onError(code: String?, message: String?) {
                super.onError(code, message)
            }

            private fun onResult(result: String?) {
            }
        })
    }

}
