/*
 * Binds a list of collected posts into one of three card layouts, chosen by each item's type of 0,
 * 1 or 2. convert passes every row to bindItem, which fills only rows wrapped in MultiItemBean and
 * reads a MyCollectDto.ContentBean from them. From it, bindItem sets the cover image, merchant
 * line, deleted-post overlay, topic link, text line and author. Clicks on the cancel icon of a
 * deleted post go to listener, while topic clicks open screens through OperationRouter directly.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.dto.MyCollectDto
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.utils.StringUtils
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.widget.MyCollectPostStateLayout
import com.velvivio.zcbproject.operation.widget.filter.LoadingDialog2
import com.velvivio.zcj_common_libs.common.extensions.click
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcj_common_libs.utils.Logger

class MyCollectContentListAdapter(datas: MutableList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(datas) {

    companion object

    /**
     * Receives cancel-icon clicks on deleted posts; it is read when the click happens, so while it
     * is null those clicks do nothing.
     */
    var listener: OnContentClickListener? = null
    /**
     * Created once, on the first bind, from the adapter's context.
     */
    private var loadingView: LoadingDialog2? = null
    interface OnContentClickListener{
        fun onContentClick(contentBean: MyCollectDto.ContentBean, position: Int)
    }

    /**
     * An item's itemType picks its layout: 0 is square, 2 is the vertical rectangle and 1 is the
     * horizontal rectangle.
     */
    init {
        addItemType(
            0,
            R.layout.operation_recycle_item_my_collect_post_square
        )
        addItemType(
            2,
            R.layout.operation_recycle_item_my_collect_post_vertical_rect
        )
        addItemType(
            1,
            R.layout.operation_recycle_item_my_collect_post_horizontal_rect
        )
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        bindItem(helper, item)
    }

    /**
     * Rows are recycled, so each branch below sets both the shown and the hidden state and resets
     * click listeners; otherwise a reused row would keep the previous post's overlay, pin or topic
     * click.
     */
    protected fun bindItem(helper: BaseViewHolder, item: MultiItemEntity) {
        if (loadingView == null) {
            loadingView = LoadingDialog2(mContext)
        }

        // Items that are not MultiItemBean keep their inflated layout unchanged.
        if (item is MultiItemBean<*>) {
            val multiItemBean = item as MultiItemBean<MyCollectDto.ContentBean>
            val context = helper.itemView.context
            val coverRadius = 3f
            val defaultBackImg = R.mipmap.common_new_default_error
            val imageView = helper.getView<ImageView>(R.id.ivFontImage)
            val ivVideo = helper.getView<ImageView>(R.id.ivVideo)
            val tvMerchant = helper.getView<TextView>(R.id.tvMerchant)
            val tvTopic = helper.getView<TextView>(R.id.tvTopic)
            val tvContent = helper.getView<TextView>(R.id.tvContent)
            val ivAvator = helper.getView<ImageView>(R.id.ivAvator)
            val tvAuthor = helper.getView<TextView>(R.id.tvAuthor)
            val ivUpvote = helper.getView<ImageView>(R.id.ivUpvote)
            val tvUpvote = helper.getView<TextView>(R.id.tvUpvote)
            val myCollectPostStateLayout =
                helper.getView<MyCollectPostStateLayout>(R.id.myCollectPostStateLayout)
            // The upvote icon is hidden and its count cleared on every bind, and nothing later in
            // this method shows them again.
            ivUpvote.visibility = View.GONE
            tvUpvote.text = ""

            val dto = multiItemBean.dto
            if (dto != null) {
                // Only the two rectangle layouts get the video badge, and only business type 1
                // shows it. INVISIBLE keeps the badge's space, and the null check covers a layout
                // without ivVideo.
                if (multiItemBean.itemType == 2 || multiItemBean.itemType == 1) {
                    if (ivVideo != null) {
                        ivVideo.visibility = if (dto.businessType == 1) View.VISIBLE else View.INVISIBLE
                    }
                }
                //加载封面图和判断是否有商家信息
                var contentImg: String? = dto.coverUrlSmall
                // Business types 1 and 11 load coverUrlSmall without rounding. Other types prefer
                // the first content image when its URL is non-empty. For example, a list whose
                // first imgUrl is empty still falls back to coverUrlSmall.
                if (dto.businessType == 1 || dto.businessType == 11) {
                    ImageLoader.getInstance().loadImage(
                        context, imageView, contentImg
                    )
                } else {
                    val list = dto.contentImgList

                    if (list != null) {
                        if (list.size > 0) {
                            if (!TextUtils.isEmpty(list[0].imgUrl)) {
                                contentImg = list[0].imgUrl
                            }
                        }
                    }

                    // Passes the default error image, a radius of 3 for two corners and 0 for the
                    // other two.
                    ImageLoader.getInstance().loadRoundImage(
                        context,
                        imageView,
                        defaultBackImg,
                        coverRadius,
                        coverRadius,
                        0f,
                        0f,
                        contentImg
                    )
                }

                if (!TextUtils.isEmpty(dto.merchantName)) {
                    tvMerchant.visibility = View.VISIBLE
                    tvMerchant.text = dto.merchantName
                } else {
                    tvMerchant.visibility = View.GONE
                }

                // A deleted post shows the gray overlay, and its cancel icon reports the bean and
                // the row's current adapter position.
                if (dto.deleted) { //动态删除状态
                    myCollectPostStateLayout.visibility = View.VISIBLE
                    myCollectPostStateLayout.setBackgroundResource(R.drawable.common_shape_bg_gray_round_my_post)
                    myCollectPostStateLayout.getCancelIV().click {
                        //取消图标点击回调
                        listener?.onContentClick(multiItemBean.dto!!, helper.adapterPosition)
                    }
                } else {
                    myCollectPostStateLayout.visibility = View.GONE
                    myCollectPostStateLayout.getCancelIV().setOnClickListener(null)
                }

                // The pin icon appears only when both latitude and longitude are non-empty;
                // otherwise the drawables are cleared, so a recycled row does not keep an old pin.
                if (StringUtils.isNotEmpty(dto.latitude) && StringUtils.isNotEmpty(dto.longitude)) {
                    tvMerchant.setCompoundDrawablesWithIntrinsicBounds(
                        R.mipmap.common_icon_find_dingwei,
                        0,
                        0,
                        0
                    )
                } else {
                    tvMerchant.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }

                if (TextUtils.isEmpty(dto.topicName)) {
                    tvTopic.visibility = View.GONE
                    tvTopic.setOnClickListener(null)
                } else {
                    tvTopic.visibility = View.VISIBLE
                    tvTopic.text = dto.topicName.toString()
                    // Operation topics open the content detail screen with the topic id. Other
                    // topics open the topic post list, passing an empty name when topicName is
                    // null.
                    tvTopic.click {
                        if (dto.isOperation){
                            OperationRouter.openContentLifeDetail(context, 15, dto.topicId.toLong(), 0);
                        }else{
                            OperationRouter.openTopicPostList(
                                mContext, dto.topicId.toLong(), dto.topicName ?: "", 0
                            );
                        }
                    }
                }

                // The title wins over the content. The line is hidden only when both are empty.
                if (TextUtils.isEmpty(dto.title) && TextUtils.isEmpty(dto.content)) {
                    tvContent.visibility = View.GONE
                } else if (!TextUtils.isEmpty(dto.title)) {
                    tvContent.visibility = View.VISIBLE
                    tvContent.text = dto.title
                } else {
                    tvContent.visibility = View.VISIBLE
                    tvContent.text = dto.content
                }

                ImageLoader.getInstance()
                    .loadHeadImage(context, ivAvator, dto.headId, R.mipmap.icon_head_defaut)
                tvAuthor.text = dto.authorName

                // 点赞点击暂不处理
                ivUpvote.setOnClickListener {
                }
            }
            // Logs the cover view's layout-param size and measured size; measured values stay 0
            // until the view has been measured.
            Logger.log(
                "width :" + imageView.layoutParams.width + " height:" + imageView.layoutParams.height
                        + " measuredWidth:" + imageView.measuredWidth + " measuredHeight:" + imageView.measuredHeight
            )
        }
    }

    /**
     * Has the same effect as assigning listener directly, and it replaces any earlier listener.
     */
    fun registerListener(lisnener: OnContentClickListener){
        this.listener = lisnener
    }

}
