/*
 * Shows one life topic: a header with the topic's details, a rotating banner of masked visitor
 * names, and a two-column staggered feed of the topic's content that grows page by page. onShow
 * wires the views, click handlers and adapter; onInitData then adds the scroll-driven header
 * styling and starts the topic-info request and the first page request in parallel. The info
 * response fills topicInfo and topicName, which share and the join picker read later. Page
 * responses change the shared items list in place and notify the adapter, while pageNo records the
 * last page the server returned. onInitData and both loaders use mContext and topicAdapter, so
 * onShow must run first.
 */
package com.velvivio.zcbproject.operation.ui.content

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.bean.PickerError
import com.ypx.imagepicker.data.OnImagePickCompleteListener2
import com.velvivio.lbpet.base.BaseUrls
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.dto.ContentDto
import com.velvivio.lbpet.base.dto.LifeTopicDto
import com.velvivio.lbpet.base.dto.LifeTopicInfoDto
import com.velvivio.lbpet.base.dto.PageDto
import com.velvivio.lbpet.base.router.account.AccountRouter
import com.velvivio.lbpet.base.model.IdModel
import com.velvivio.lbpet.base.model.LifeContentConditionModel
import com.velvivio.lbpet.base.model.PagingModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.utils.CommonUtils
import com.velvivio.lbpet.base.utils.ShareHelper
import com.velvivio.lbpet.base.widgets.GridSpacingItemDecoration
import com.velvivio.lbpet.base.widgets.imagepicker.ImagePreviewHelper
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.ContentListAdapter
import com.velvivio.zcbproject.operation.ui.adapter.TopicContentListAdapter
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import com.velvivio.zcj_common_libs.utils.DensityUtil
import com.velvivio.zcj_common_libs.utils.DensityUtils
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcj_common_libs.utils.Logger
import com.velvivio.zcj_common_libs.widgets.TextBannerView
import cn.zalritra.restlib.RestCallback
import java.io.Serializable
import java.util.Random
import kotlin.math.max
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * 话题详情
 */
@Route(path = "/operation/content_life_topic_detail")
class ContentTopicDetailActivity : CommBaseActivity(), OnRefreshLoadMoreListener {

    /**
     * Sent as the page size on every content request, whether it is a refresh or a load-more.
     */
    private var pageSize = 10
    /**
     * Last page number the server returned; the next load-more asks for pageNo + 1. It starts at
     * 0, so a load-more before any success asks for page 1.
     */
    protected var pageNo = 0
    /**
     * Empty until the topic info arrives, so onInitData first sets a blank title, and the picker
     * sends whatever value this holds at click time.
     */
    private var topicName = ""
    /**
     * Read from the "id" extra with 0 as default; used for the info request, the content filter,
     * the share link and the submit topic model.
     */
    private var topicId: Long = 0L
    /**
     * Stays null until the info request succeeds; share does nothing while it is null.
     */
    private var topicInfo: LifeTopicInfoDto? = null

    /**瀑布流布局------*/
    lateinit var layoutManager: StaggeredGridLayoutManager
    /**
     * Every call goes through ?., so adapter notifications made before onShow creates it are
     * skipped.
     */
    private var topicAdapter: TopicContentListAdapter? = null
    /**
     * Handed to the adapter at construction and changed in place, each change followed by a
     * matching notify call; its emptiness also picks the loading, empty or content state of the
     * retry view.
     */
    val items = mutableListOf<MultiItemEntity>()

    /**
     * The activity itself, assigned first in onShow before anything reads it.
     */
    private lateinit var mContext: Context

    override fun getLayoutId(): Int {
        return R.layout.operation_activity_topic_detail
    }

    override fun onShow() {
        mContext = this
        topicId = intent.getLongExtra("id", 0)
        // The retry view wraps the feed; loadContentList switches it between loading, empty,
        // content and error.
        setRetryView(findViewById(R.id.rvItems))

        // Share and join use throttled clicks so a fast double tap fires once; back uses plain
        // clicks.
        ViewClickUtils.throttleClicks(findViewById<ImageView>(R.id.ivTopRight)) {
            share()
        }
        ViewClickUtils.clicks(findViewById<ImageView>(R.id.iv_back)) {
            finish()
        }
        ViewClickUtils.throttleClicks(findViewById<TextView>(R.id.tvJoin)) {
            openImagePicker()
        }

        //设置刷新加载监听
        findViewById<SmartRefreshLayout>(R.id.freshlayout).setOnRefreshLoadMoreListener(this)
        // Two columns stacked vertically, so cards of different heights fill a waterfall layout.
        layoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
        findViewById<RecyclerView>(R.id.rvItems).layoutManager = layoutManager

        //设置ItemAnimator，取消局部刷新默认闪烁
        findViewById<RecyclerView>(R.id.rvItems).itemAnimator = null

        //设置分隔线
        findViewById<RecyclerView>(R.id.rvItems).addItemDecoration(
            GridSpacingItemDecoration(mContext, 5)
        )
        findViewById<RecyclerView>(R.id.rvItems).setHasFixedSize(true);
        topicAdapter = TopicContentListAdapter(items)
        // Only a MultiItemBean whose dto is a ContentDto opens the detail screen; other items only
        // get the temporary disable below.
        topicAdapter?.setOnItemClickListener { adapter, itemView, position ->
            val item = topicAdapter?.getItem(position)
            if (item is MultiItemBean<*>) {
                val data = item.dto
                if (data is ContentDto) {
                    OperationRouter.instance.openContentLifeDetail(
                        mContext,
                        data.contentType,
                        data.businessId, 0, 2
                    )
                }
            }
            // Disables the tapped card for 1000 ms whatever its type, absorbing repeated taps
            // while the detail screen opens.
            CommonUtils.disableViewTemporarily(mContext, itemView, false, 1000)
        }
        findViewById<RecyclerView>(R.id.rvItems).adapter = topicAdapter
    }

    /**
     * Builds the link from BaseUrls.mDevUrl plus the topic path, e.g. topicId 42 gives mDevUrl +
     * "/#/info/topic?id=42", and shares it with the small cover image and brief description.
     */
    private fun share() {
        if (topicInfo == null) return
        val imageData = topicInfo?.coverUrlSmall
        val url = BaseUrls.mDevUrl + "/#/info/topic?id=" + topicId
        ShareHelper.getInstance()
            .shareWithUrl(this, topicInfo?.title, url, imageData, topicInfo?.briefDesc)
    }

    private fun openImagePicker() {

        // Logged-out users are sent to login and the picker is not opened.
        if (!CommonUtils.isLoggedIn()) {
            AccountRouter.instance.navigateLogin(this)
            return
        }

        // Carries the topic id, narrowed from Long with toInt, and the current name to the submit
        // screens.
        val topicModel = LifeTopicDto.ContentBean()
        topicModel.id = topicId.toInt()
        topicModel.topicName = topicName
        ImagePreviewHelper.getInstance().openPicker(this, object : OnImagePickCompleteListener2 {
            override fun onPickFailed(error: PickerError?) {
                Logger.d("kai ${error?.message}")
            }

            override fun onImagePickComplete(imageItems: ArrayList<ImageItem>?) {

                // Exactly one video goes to the plain submit screen; any other non-empty pick,
                // such as two videos or one image, goes to the crop screen using the first item's
                // crop mode; null or empty picks are only logged.
                if (imageItems != null && imageItems.size == 1 && imageItems[0].isVideo) {
                    OperationRouter.instance.openContentLifeSubmit(
                        mContext,
                        imageItems, topicModel as Serializable
                    )
                } else if (imageItems != null && imageItems.size > 0) {
                    OperationRouter.instance.openContentLifeSubmitCrop(
                        mContext,
                        imageItems, imageItems[0].cropMode, topicModel as Serializable
                    )
                } else {
                    Logger.d("kai onImagePickComplete $imageItems")
                }
            }
        })
    }

    override fun onInitData() {
        findViewById<TextView>(R.id.title_name).text = topicName
        findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener(object :
            NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(
                v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int,
                oldScrollY: Int
            ) {
                // The offset is compared in dp with two thresholds: 30 or more makes the bar
                // opaque and 25 or less makes it transparent, while 27 leaves the current state,
                // so the bar does not flicker around one value. The opaque switch runs only while
                // the title is INVISIBLE, but the transparent branch reapplies on every event
                // below 25.
                val scrollY = DensityUtil.pxToDp(scrollY, mContext)
                if (scrollY >= 30.0f) {
                    if (findViewById<LinearLayout>(R.id.llTopTitle).visibility == View.INVISIBLE) {
                        findViewById<LinearLayout>(R.id.llTopTitle).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.top_bar).setBackgroundColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.my_color_white
                            )
                        )
                        findViewById<ImageView>(R.id.iv_back).setImageResource(R.mipmap.nav_back_icon)
                        findViewById<ImageView>(R.id.ivTopRight).setImageResource(R.mipmap.icon_share)
                    }
                } else if (scrollY <= 25.0f) {
                    findViewById<LinearLayout>(R.id.llTopTitle).visibility = View.INVISIBLE
                    findViewById<LinearLayout>(R.id.top_bar).setBackgroundColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.transparent
                        )
                    )
                    findViewById<ImageView>(R.id.iv_back).setImageResource(R.mipmap.app_back_white)
                    findViewById<ImageView>(R.id.ivTopRight).setImageResource(R.mipmap.icon_white_share)
                }
            }
        })
        // Both requests start together, so their responses can arrive in either order.
        loadTopicInfo()
        loadContentList(true, null)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Load-more passes the layout so the loader can end its animation and mark the end of
        // data.
        loadContentList(false, refreshLayout)
    }

    private fun loadTopicInfo() {
        val condition = IdModel()
        condition.id = topicId

        ApiServiceFactory.create(mContext).fetchLifeTopicInfo(condition,
            object : RestCallback<LifeTopicInfoDto?>() {
                override fun onSuccess(dto: LifeTopicInfoDto?) {
                    // A null info response is ignored, leaving the header, topicInfo and topicName
                    // unchanged.
                    if (dto != null) {
                        showTopicInfo(dto)
                    }
                }
            })
    }

    private fun showTopicInfo(dto: LifeTopicInfoDto) {
        topicInfo = dto
        this.topicName = dto.topicName
        findViewById<TextView>(R.id.title_name).text = topicName
        findViewById<TextView>(R.id.tvTitleBig).text = topicName
        findViewById<TextView>(R.id.tvJoinCount).text = "${dto.joinCount}人参与"
        findViewById<TextView>(R.id.tvDesc).text = dto.briefDesc

        val items = ArrayList<String>()
        val images = ArrayList<String>()

        if (dto.virtualUserList.size > 0) {
            val random = Random()
            // With more than one user, start is random in 0 until size / 2, e.g. 7 users gives
            // nextInt(3), so the last 5 to 7 users are shown; with one user start is 0.
            val start = if (dto.virtualUserList.size > 1) random.nextInt(dto.virtualUserList.size / 2) else 0

            dto.virtualUserList.forEachIndexed { index, contentBean ->
                if (index >= start) {
                    // This local holds the visitor's user name and shadows the field, which is not
                    // changed here.
                    val topicName = contentBean.userName
                    items.add(maskUserName(topicName) + "刚刚来逛了逛")
                    images.add(contentBean.userImage)
                }
            }

            // Text size and spacing are converted from dp to px; an empty user list leaves the
            // banner untouched.
            findViewById<TextBannerView>(R.id.textBannerView)
                .setDatasWithImages(
                    items,
                    images,
                    DensityUtils.dpToPx(mContext, 11.0f).toInt(),
                    3,
                    DensityUtils.dpToPx(mContext, 8.0f).toInt()
                )
        }

        val imageUrl = dto.detailUrlSmall
        ImageLoader.getInstance().loadImage(mContext, findViewById<ImageView>(R.id.ivTopbg), imageUrl)
    }

    /**
     * Names of up to 4 characters keep the first character plus "**", so "abcd" gives "a**";
     * longer names keep the first two, a "*", then the fifth character, so "abcdefg" gives "ab*e".
     */
    private fun maskUserName(name: String): String {
        Logger.i("name:$name")
        return if (name.length <= 4) {
            name.substring(0, 1) + "**"
        } else {
            name.substring(0, 2) + "*" + name.substring(4, 5)
        }
    }

    /**
     * A refresh always asks for page 1; a load-more first resets a negative pageNo to 1, then asks
     * for the next page, so pageNo 3 requests page 4.
     */
    private fun loadContentList(isRefresh: Boolean, refreshLayout: RefreshLayout?) {
        val pm = PagingModel<LifeContentConditionModel, Void>()
        pm.pageSize = pageSize
        if (isRefresh) {
            pm.pageNo = 1
        } else {
            if (this.pageNo < 0) {
                this.pageNo = 1
            }
            pm.pageNo = this.pageNo + 1
        }

        val condition = LifeContentConditionModel()
        condition.topicId = this.topicId
        pm.condition = condition

        // The loading state appears only while nothing is shown, so load-more requests do not
        // cover existing cards.
        if (items.isEmpty()) {
            retryView.showLoading()
        }

        ApiServiceFactory.create(mContext).pageContents(
            pm,
            object : RestCallback<PageDto<ContentDto?>?>() {
                override fun onSuccess(dto: PageDto<ContentDto?>?) {
                    if (dto != null) {
                        val itemsNew = mutableListOf<MultiItemEntity>()
                        dto.content?.forEach {
                            val data = MultiItemBean<ContentDto>()
                            data.dto = it
                            // The card layout is chosen by the shared adapter helper from content
                            // type, image list and video display type.
                            data.itemType =
                                ContentListAdapter.resolveLayoutType(
                                    it!!.contentType,
                                    it!!.contentImgList,
                                    it!!.videoDisplayType
                                )
                            itemsNew.add(data)
                        }

                        // The branch follows the page number the server returned, not isRefresh.
                        // Page 1 replaces everything: 10 old and 6 new cards give a removal of
                        // 0..9, then an insert of 0..5.
                        if (dto.pageNo == 1) {
                            val lastSize = items.size
                            val newSize = itemsNew.size
                            items.clear()
                            topicAdapter?.notifyItemRangeRemoved(0, lastSize)
                            items.addAll(itemsNew)
                            // The new first page is reported as inserted in place of the removed
                            // items.
                            topicAdapter?.notifyItemRangeInserted(0, newSize)
                            refreshLayout?.finishRefresh(true)
                        } else {
                            // Later pages are appended: with 10 cards held and 10 new, the insert
                            // starts at 10 with count 10. An empty page tells the layout there is
                            // no more data.
                            val lastSize = items.size
                            items.addAll(itemsNew)
                            topicAdapter?.notifyItemRangeInserted(lastSize, itemsNew.size)
                            refreshLayout?.finishLoadMore(
                                0,
                                true,
                                itemsNew.isEmpty()
                            )
                        }

                        if (items.isEmpty()) {
                            retryView.showEmpty()
                        } else {
                            retryView.showContent()
                        }
                        // The next load-more continues from the page the server reports, not the
                        // one requested.
                        this@ContentTopicDetailActivity.pageNo = dto.pageNo!!
                    } else {
                        // A null page stops both animations and leaves pageNo unchanged, so the
                        // next load-more asks for the same page.
                        refreshLayout?.finishRefresh()
                        refreshLayout?.finishLoadMore()
                        if (items.isEmpty()) {
                            retryView.showEmpty()
                        } else {
                            retryView.showContent()
                        }
                    }
                }

                override fun onFailure(errorCode: String?, errorMsg: String?) {
                    // Both animations end as failed and the error view is shown even if cards are
                    // already loaded; pageNo is unchanged, so a retry asks for the same page.
                    refreshLayout?.finishRefresh(false)
                    refreshLayout?.finishLoadMore(false)
                    retryView.showError()
                }
            })
    }
}
