/*
 * Shows one merchant's detail screen and lets the user receive coupons, comment, call or copy the
 * phone number, share the merchant and start a content post for it. initView first creates every
 * list adapter and the dialogs, and then fires three independent requests: merchant detail, the
 * first comments and the first page of content posts. Their callbacks can arrive in any order.
 * Each successful detail load replaces merchantDetail and rebinds the staff, case, coupon, banner
 * and label views. Coupon receipt and login both trigger another detail load. The adapters share
 * their backing lists (coupons, comments, postItems) with this activity, so every change is a list
 * edit followed by a notify call. The banner's video play state lives in videoPlaying, which page
 * changes and the lifecycle callbacks read to resume or pause playback.
 */
package com.velvivio.zcbproject.operation.ui.merchant

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager.widget.ViewPager
import cn.zalritra.restlib.RestCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.tbruyelle.rxpermissions2.RxPermissions
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.bean.PickerError
import com.ypx.imagepicker.data.OnImagePickCompleteListener2
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.BaseUrls
import com.velvivio.lbpet.base.dto.ContentDto
import com.velvivio.lbpet.base.dto.DoctorInfoDto
import com.velvivio.lbpet.base.dto.MerChanCommentDto
import com.velvivio.lbpet.base.dto.MerChanDetailDto
import com.velvivio.lbpet.base.dto.MerchantSpiderDto
import com.velvivio.lbpet.base.dto.PageDto
import com.velvivio.lbpet.base.event.LoginSuccessEvent
import com.velvivio.lbpet.base.model.CommentReplyModel
import com.velvivio.lbpet.base.model.IdModel
import com.velvivio.lbpet.base.model.LifeContentConditionModel
import com.velvivio.lbpet.base.model.MerchantCommentModel
import com.velvivio.lbpet.base.model.PagingModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.router.account.AccountRouter
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.utils.CommonUtils
import com.velvivio.lbpet.base.utils.ShareHelper
import com.velvivio.lbpet.base.utils.StringUtils
import com.velvivio.lbpet.base.utils.SystemMessageHelper
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.lbpet.base.wechat.WxMiniProgramLauncher
import com.velvivio.lbpet.base.widgets.GridSpacingItemDecoration
import com.velvivio.lbpet.base.widgets.dialogs.CommentDialog
import com.velvivio.lbpet.base.widgets.imagepicker.ImagePreviewHelper
import com.velvivio.lbpet.component.shortvideo.widget.VideoControlLayout
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.CasesAdapter
import com.velvivio.zcbproject.operation.ui.adapter.ContentListAdapter
import com.velvivio.zcbproject.operation.ui.adapter.MerChanCommentAdapter
import com.velvivio.zcbproject.operation.ui.adapter.MerchantDetailCouponAdapter
import com.velvivio.zcbproject.operation.ui.adapter.StaffAdapter
import com.velvivio.zcbproject.operation.ui.adapter.VideoImagePagerAdapter
import com.velvivio.zcbproject.operation.widget.filter.LoadingDialog2
import com.velvivio.zcj_common_libs.common.extensions.clickWithTrigger
import com.velvivio.zcj_common_libs.image.ClipboardUtils
import com.velvivio.zcj_common_libs.utils.Logger
import com.velvivio.zcj_common_libs.widgets.dialog.SingleChoiceDialog
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.operation_activity_merchant_detail.*
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * Other screens open this activity through its ARouter path and pass the merchant as the
 * businessId extra.
 */
@Route(path = "/operation/merchant_detail")
class MerchantDetailActivity : CommBaseActivity(), OnLoadMoreListener {
    @JvmField
    var pushId = 0L
    /**
     * The play and pause taps on the banner video set this flag. Page selection and onResume read
     * it to decide whether to resume playback.
     */
    private var videoPlaying = false
    /**
     * Merchant id used by the detail request, the content-page condition, the comment list query
     * and the share URL.
     */
    @JvmField
    var businessId: Long = 0

    /**
     * Assigned in initView before the list setup methods run, because they and ImagePickCallback
     * read it.
     */
    lateinit var mContext: Context

    /**
     * The adapters below are created by the init methods in initView before any load is started,
     * so the network callbacks can always reach them.
     */
    private lateinit var doctorsAdapter: StaffAdapter
    private lateinit var beauticiansAdapter: StaffAdapter
    private lateinit var trainAdapter: StaffAdapter
    private lateinit var casesAdapter: CasesAdapter
    private lateinit var couPonAdapter: MerchantDetailCouponAdapter
    private lateinit var commentAdapter: MerChanCommentAdapter
    private lateinit var postAdapter: ContentListAdapter
    /**
     * Starts as an empty DTO and is replaced only by a detail response whose id is non-empty.
     * Share, call, comment routing and coupon toggling all read it at click time.
     */
    var merchantDetail = MerChanDetailDto()
    private var bannerAdapter: VideoImagePagerAdapter? = null
    /**
     * Filled only by initBanner. bindMerchantDetail calls initBanner only while this list is
     * empty, so detail reloads do not add banner pages again.
     */
    var mediaItems: MutableList<VideoImagePagerAdapter.ItemBean> = ArrayList()
        private set
    private val logTag = "MerchantDetailActivity"

    /**
     * Shown when a receiveCoupon request starts and dismissed when it finishes.
     */
    var shareDialog: LoadingDialog2? = null
        private set
    var commentDialog: CommentDialog? = null
        private set
    /**
     * Same list instance as couPonAdapter's data. When collapsed it holds the first three coupons;
     * when expanded it holds all of merchantDetail.userCouponDetailDTOS.
     */
    var coupons: MutableList<MerChanDetailDto.CouponDTOSBean> = ArrayList()
        private set
    /**
     * One-based page number for loadContents. onLoadMore raises it before the request, and an
     * error or an empty page lowers it again, so the next load retries the same page.
     */
    protected var pageNo = 1
    private var pageSize = 10
    /**
     * Backs postAdapter. Each page is appended and the list is never cleared.
     */
    var postItems: MutableList<MultiItemEntity> = ArrayList()
        private set

    var comments: MutableList<MerChanCommentDto.ContentBean> = ArrayList()
        private set
    /**
     * Sent as businessType with both the comment list request and the comment reply request.
     */
    private var businessType = 6
    /**
     * Starts from the server total in loadComments. It then rises on local top-level replies and
     * falls on deletions reported by the adapter.
     */
    var commentCount = 0

    /**
     * Counts successful coupon receipts in this session. Once it is non-zero, bindMerchantDetail
     * leaves the label row as it is.
     */
    var receiveCount = 0
    /**
     * Holds the permission request subscription so it can be disposed before the next request.
     */
    private var commentDisposable: Disposable? = null
    private var callPhoneDialog: SingleChoiceDialog<String>? = null

    private var picCover: String = ""

    override fun getLayoutId(): Int =  R.layout.operation_activity_merchant_detail

    /**
     * Order matters here: injection first, then the adapters, then the loads whose callbacks use
     * those adapters.
     */
    override fun initView() {
        // Must run before anything reads businessId or pushId.
        ARouter.getInstance().inject(this)
        // Registers for LoginSuccessEvent; onDestroy unregisters.
        EventBus.getDefault().register(this)
        setRetryView(llContent)
        // The loading state stays until the detail callback switches to content, retry or empty.
        retryView.showLoading()
        mContext = this
        shareDialog = LoadingDialog2(mContext)
        titleBar.setTitle("")
        titleBar.setBackImgRes(R.mipmap.ydm_base_merchant_detail_back)
        // The share action reads merchantDetail when tapped, so tapping before the detail arrives
        // shares the default empty values.
        titleBar.setRightIcon(R.mipmap.ydm_base_icon_merchant_share) {
            picCover = merchantDetail.picCover
            ShareHelper.getInstance().shareWithUrl(
                this, merchantDetail.name, BaseUrls.merchantShareUrl + businessId, picCover, ""
            )
        }
        commentDialog = CommentDialog(this)
        smartLayout.setOnLoadMoreListener(this)
        initDoctorList()
        initBeauticianList()
        initTrainList()
        initCaseList()
        initPostList()
        initCouponList()
        initCommentList()
        // The three requests are not chained; each callback updates only its own section.
        loadComments()
        loadMerchantDetail()
        loadContents()

        // Starting a post needs login. The post is tagged with the merchant's id, name, city and
        // coordinates taken from the detail loaded so far.
        sendLife.setOnClickListener {
            if (!CommonUtils.isLoggedIn()) {
                AccountRouter.navigateLogin(this)
            } else {
                val spiderDto = MerchantSpiderDto().apply {
                    id = merchantDetail.id.toLong()
                    title = merchantDetail.name
                    cityId =merchantDetail.cityId
                    latitude=merchantDetail.latitude
                    longitude=merchantDetail.longitude
                }
                ImagePreviewHelper.getInstance().openPicker(
                    this@MerchantDetailActivity,
                    ImagePickCallback(this@MerchantDetailActivity,spiderDto))
            }
        }
       // With no pushId extra this passes 0.
       SystemMessageHelper.markSystemMessageRead(pushId, this)
    }

    override fun initListener() {
        // The call icon first asks for the CALL_PHONE permission; the phone dialog opens only when
        // it is granted.
        ivCallPhone.setOnClickListener {
            requestCallPermission()
        }
        tvMerchantAddressInfo.setOnClickListener {
        }
        // Both comment links open the full comment list for the loaded merchant id.
        tvLookComment.clickWithTrigger {
            OperationRouter.openMerchantComment(merchantDetail.id.toLong(),this)
        }
        tvGoAllComment.clickWithTrigger {
            OperationRouter.openMerchantComment(merchantDetail.id.toLong(),this)
        }
    }

    /**
     * 初始化商户详情首页动态数据
     */
    fun loadMerchantDetail() {
        // Requests the detail for businessId. A response with a non-empty id shows the content and
        // rebinds; a null response or an empty id shows the empty view; an error shows retry.
        val model = IdModel()
        model.id=businessId
        ApiServiceFactory.create(this).getMerchantDetail(model, object : RestCallback<MerChanDetailDto>() {
            override fun onSuccess(result: MerChanDetailDto?) {
                onDetail(result)
            }

            override fun onError(s: String, message: String) {
                super.onError(s, message)
                retryView.showRetry()
            }

            fun onDetail(dto: MerChanDetailDto?) {
                if (dto != null && StringUtils.isNotEmpty(dto.id)) {
                    retryView.showContent()
                    // Assigned before binding so that listeners fired afterwards see the new data.
                    merchantDetail = dto
                    bindMerchantDetail(dto)
                }else{
                    retryView.showEmpty()
                }
            }
        })


    }

    /**
     * 数据赋值
     *
     * @param t
     */
    fun bindMerchantDetail(t: MerChanDetailDto) {
        // Runs on every successful detail load, including the reloads after coupon receipt and
        // login, so each section is rebuilt from t.
        tvMerchantName.text = t.name
        if (StringUtils.isNotEmpty(t.businessCircleName)) {
            tvMerchantAddress.text = t.businessCircleName
        } else {
            tvMerchantAddress.visibility = View.GONE
        }
        if (StringUtils.isNotEmpty(t.businessHours)) {
            tvMerchantWorkTime.text = "营业时间: " + t.businessHours
        } else {
            tvMerchantWorkTime.visibility = View.GONE
        }
        if (StringUtils.isNotEmpty(t.address)) {
            //显示地址那一行
            tvMerchantAddressInfo.text = t.address
            // The call button appears only when both an address and a phone number exist. With no
            // address, the whole address row is hidden, whatever tel holds.
            if (StringUtils.isNotEmpty(t.tel)) {
                //显示打电话按钮
                ivCallPhone.visibility = View.VISIBLE
            } else {
                ivCallPhone.visibility = View.GONE
            }
        } else {
            llAddress.visibility = View.GONE
        }

        val doctors: MutableList<MerChanDetailDto.MerchantDoctorDTOListBean> =
            ArrayList()
        val beauticians: MutableList<MerChanDetailDto.MerchantDoctorDTOListBean> =
            ArrayList()
        val trains: MutableList<MerChanDetailDto.MerchantDoctorDTOListBean> =
            ArrayList()
        var cases: MutableList<DoctorInfoDto.MerchantDoctorCaseDTOSBean> =
            java.util.ArrayList()

        // 分割
        (0 until t.merchantDoctorDTOList.size).forEach { i ->
            when (t.merchantDoctorDTOList[i].doctorCategory) {
                // Staff are split by doctorCategory: 1 goes to doctors, 2 to trains and 3 to
                // beauticians. Any other value is dropped. For example, categories [1, 3, 2, 5]
                // give one item in each list, and the 5 is ignored.
                1 -> doctors.add(t.merchantDoctorDTOList[i])
                2 -> trains.add(t.merchantDoctorDTOList[i])
                3 -> beauticians.add(t.merchantDoctorDTOList[i])
            }
        }
        if (doctors.size==0) {
            llDoctor.visibility=View.GONE
        }
        if (beauticians.size==0) {
            llBeautful.visibility=View.GONE
        }
        if (trains.size==0) {
            llTrain.visibility=View.GONE
        }

        //初始化广告栏
        if ((t.merchantFileDTOList.size == 0)&&!StringUtils.isNotEmpty(t.picCover)) {
            // The default image is used only when there are no files and no cover. With a cover
            // but no files, initBanner builds a single-image banner from the cover.
            viewPager.visibility = View.GONE
            ivDefaultBanner.visibility = View.VISIBLE
            tvNum.visibility = View.GONE
        } else {
            viewPager.visibility = View.VISIBLE
            ivDefaultBanner.visibility = View.GONE
            if(mediaItems.size<=0){
                initBanner(t.merchantFileDTOList)
            }

        }
        //初始化案例
        if (t.merchantDoctorCaseDTOList.size == 0) {
            // Case beans are converted into the DoctorInfoDto type that CasesAdapter holds.
            llCase.visibility = View.GONE
        } else {
            convertCaseData(t.merchantDoctorCaseDTOList, cases)
            casesAdapter.setNewData(cases)
        }
        // Coupons are rebuilt from fresh data on every load, so an expanded list collapses back to
        // three after each reload.
        coupons.clear()
        if (t.userCouponDetailDTOS.size == 0) {
            llCouPon.visibility = View.GONE
        } else {

            // 如果大于三个就写入三个更多优惠券
            if (t.userCouponDetailDTOS.size <= 3) {
                tvShowMoreCouPon.visibility = View.GONE
                coupons.addAll(t.userCouponDetailDTOS)
            } else {
                tvShowMoreCouPon.visibility = View.VISIBLE
                coupons.add(t.userCouponDetailDTOS[0])
                coupons.add(t.userCouponDetailDTOS[1])
                coupons.add(t.userCouponDetailDTOS[2])
                tvShowMoreCouPon.text = "更多优惠券"
            }
        }
        doctorsAdapter.setNewData(doctors)
        beauticiansAdapter.setNewData(beauticians)
        trainAdapter.setNewData(trains)
        // When there are no cases this sets the empty list created above.
        casesAdapter.setNewData(cases)
        // The adapter reads coupons directly, so a notify call is enough.
        couPonAdapter.notifyDataSetChanged()
        // Labels are rebuilt only before any coupon has been received. removeAllViews keeps a
        // reload after login from duplicating them.
        if (receiveCount == 0) {
            if (t.labelDTOS.size == 0) {
                merchantTagFlowLayout.visibility = View.GONE
            } else {
                merchantTagFlowLayout.removeAllViews()
                for (i in 0 until t.labelDTOS.size) {
                    // Each label row is inflated with the flow layout as parent but not attached.
                    // Only its tvLabel view is added to the flow layout.
                    val tv = LayoutInflater.from(this)
                        .inflate(
                            R.layout.operation_layout_label_merchant_detail, merchantTagFlowLayout, false
                        ).findViewById<TextView>(R.id.tvLabel)
                    tv.text = t.labelDTOS[i].label
                    merchantTagFlowLayout.addView(tv)
                }
            }
        }
    }

    /**
     * 转换商户案例列表数据
     *
     * @param caseDatas
     * @param datas
     */
    fun convertCaseData(
        caseDatas: List<MerChanDetailDto.MerchantDoctorCaseDTOListBean>,
        datas: MutableList<DoctorInfoDto.MerchantDoctorCaseDTOSBean>
    ) {
        // Copies each case field by field into a new DoctorInfoDto bean and appends it to datas
        // without clearing the list first.
        for (caseData in caseDatas) {
            val bean =
                DoctorInfoDto.MerchantDoctorCaseDTOSBean()
            bean.afterImgUrl = caseData.afterImgUrl
            bean.beforeImgUrl = caseData.beforeImgUrl
            bean.doctorId = caseData.doctorId
            bean.id = caseData.id
            bean.serviceName = caseData.serviceName
            bean.serviceTime = caseData.serviceTime
            bean.status = caseData.status
            bean.createBy = caseData.createBy
            bean.price=caseData.price
            datas.add(bean)
        }
    }


    /**
     * 初始化广告栏
     *
     * @param merchantImgDTOList
     */
    private fun initBanner(merchantImgDTOList: List<MerChanDetailDto.MerchantFileDTOListBean>) {
        // coverUrl stays empty unless a video file has a non-empty imgUrl. If several videos do,
        // the last one wins.
        var coverUrl = ""
        // With no files, the banner falls back to one image item built from picCover. Item kind 1
        // carries a video URL and kind 2 an image URL.
        if (merchantImgDTOList.size == 0) {
            // 没有返回文件时使用封面图
            val bannerItem = VideoImagePagerAdapter.ItemBean(
                2,
                 merchantDetail.picCover
            )
            picCover = merchantDetail.picCover
            mediaItems.add(bannerItem)
        } else {
            for (i in merchantImgDTOList.indices) {
                //当是视频文件的时候
                if (merchantImgDTOList[i].type == 2) {
                    // Videos without a videoUrl and images without an imgUrl are skipped. Example:
                    // [video(url, img "a"), image(null), image("b")] gives two pages with cover
                    // "a".
                    if (merchantImgDTOList[i].videoUrl != null) {
                        val videoItem = VideoImagePagerAdapter.ItemBean(
                            1,
                            merchantImgDTOList[i].videoUrl
                        )
                        if (merchantImgDTOList[i].imgUrl != null && merchantImgDTOList[i].imgUrl.isNotEmpty()) {
                            coverUrl = merchantImgDTOList[i].imgUrl
                        }
                        mediaItems.add(videoItem)
                    }
                } else {
                    if (merchantImgDTOList[i].imgUrl != null) {
                        val imgItem =
                            VideoImagePagerAdapter.ItemBean(2, merchantImgDTOList[i].imgUrl)
                        mediaItems.add(imgItem)
                    }
                }
            }
        }
        bannerAdapter = VideoImagePagerAdapter(mediaItems)
        bannerAdapter?.setCoverUrl(coverUrl)
        viewPager.adapter = bannerAdapter
        // Keeps every page alive while the user swipes, so a video page is not torn down when it
        // leaves the screen.
        viewPager.offscreenPageLimit = mediaItems.size
        bannerAdapter?.notifyDataSetChanged()

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(idx: Int, p1: Float, p2: Int) {}

            override fun onPageSelected(idx: Int) {
                // For example, idx 2 of 5 pages shows "3/5".
                tvNum.text = "" + (idx + 1) + '/' + bannerAdapter?.getCount()
                // Returning to page 0 resumes the video if the user had pressed play. Any other
                // page, or page 0 while not playing, pauses the current control layout.
                if (idx == 0 && videoPlaying) {
                    // 当前为第一个元素，并且处于播放状态，继续播放
                    playVideo()
                } else {
                    // 当不是第一个元素，或者不处于播放状态时，暂停播放
                    stopVideo()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        viewPager.currentItem = 0
        tvNum.text = "1/" + bannerAdapter?.getCount()

        // 获取当前的VideoControlLayout
        val videoControlLayout =
            bannerAdapter?.getCurrentVideoControlLayout()
        // The listener is attached only when a control layout exists at this point. It keeps
        // videoPlaying in step with the user's play and pause taps.
        if (videoControlLayout != null) {
            videoControlLayout.setVideoControlListener(object :
                VideoControlLayout.VideoControlListener {
                override fun onPlayClick() {
                    videoPlaying = true
                }

                override fun onPauseClick() {
                    videoPlaying = false
                }
                override fun onLove() {

                }
            })
        }
    }

    /**
     * 初始化医生推荐列表
     */
    private fun initDoctorList() {
        rvDoctors.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        doctorsAdapter =
            StaffAdapter(ArrayList())
        // A doctor tap launches the mini program and also opens the in-app doctor page. Both use
        // doctorId cast to Int, and 0 when there is no item at that position.
        doctorsAdapter.setOnItemClickListener { _, _, position ->
            WxMiniProgramLauncher.launch(
                mContext,
                (doctorsAdapter.getItem(position)?.doctorId ?: 0L).toInt(), 1
            )
            OperationRouter.openDoctorInfo(mContext, (doctorsAdapter.getItem(position)?.doctorId ?: 0L).toInt())
        }
        rvDoctors.adapter = doctorsAdapter
    }

    /**
     * 初始化美容师推荐列表
     */
    private fun initBeauticianList() {
        rvBeauticians.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        beauticiansAdapter =
            StaffAdapter(ArrayList())
        rvBeauticians.adapter = beauticiansAdapter
        // getItem uses !!, so a position with no item throws.
        beauticiansAdapter.setOnItemClickListener { _, _, position ->
            OperationRouter.openBeautyService(beauticiansAdapter.getItem(position)!!.id, this)
        }
    }

    /**
     * 初始化练功师列表
     */
    private fun initTrainList() {
        rvtrain.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        trainAdapter =
            StaffAdapter(ArrayList())
        // Trainer items open a detail page only when the item has a video; other taps do nothing.
        trainAdapter.setOnItemClickListener { adapter, view, position ->
            val item = trainAdapter.getItem(position)
            // 只有视频才能点击
            if (item != null && item.haveVideo) {
                OperationRouter.openDoctorDetail(trainAdapter.getItem(position)!!.id, this)
            }
        }
        rvtrain.adapter = trainAdapter
    }

    /**
     * 初始化案例列表
     */
    private fun initCaseList() {
        // The adapter starts empty; bindMerchantDetail fills it through setNewData.
        rvCases.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        var cases: MutableList<DoctorInfoDto.MerchantDoctorCaseDTOSBean> =
            ArrayList()
        casesAdapter = CasesAdapter(cases)
        rvCases.adapter = casesAdapter
    }

    ////////////////////////////////////////////////发生活////////////////////////////////////////////////////////
    class ImagePickCallback
    /**
     * Routes picked media by the selection. Exactly one video goes to the plain submit screen. Any
     * other non-empty selection goes to the crop submit screen, using the first item's cropMode. A
     * null or empty selection is only logged.
     */
    internal constructor(
        private val activity: MerchantDetailActivity,
         private val bean: MerchantSpiderDto
    ) : OnImagePickCompleteListener2 {
        // Picker failures are only logged; the user sees nothing.
        override fun onPickFailed(error: PickerError?) {
            Logger.log("mira " + error?.message)
        }

        override fun onImagePickComplete(items: ArrayList<ImageItem>?) {
            if (items != null && items.size == 1 && items[0].isVideo) {
                OperationRouter.openContentLifeSubmit(activity.mContext, items,bean)
            } else if (items != null && items.isNotEmpty()) {
                 OperationRouter.openContentLifeSubmitCrop(
                     activity.mContext,
                     items,
                     items[0].cropMode,
                     bean)
            } else {
                Logger.log("mira onImagePickComplete $items")
            }
        }

    }

    ////////////////////////////////////////////////发生活////////////////////////////////////////////////////////

    //生活post
    private fun initPostList() {
        // Two-column staggered grid over postItems with spacing decoration. Item animations are
        // turned off.
        postAdapter = ContentListAdapter(postItems)
        rvPosts.adapter = postAdapter
        val gridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        rvPosts.layoutManager = gridLayoutManager
        rvPosts.addItemDecoration(GridSpacingItemDecoration(mContext, 8))
        rvPosts.itemAnimator = null
        // The index is bounds-checked against the adapter data, and only MultiItemBean items open
        // a detail screen. The last argument is 1 when the content's authorId equals the logged-in
        // user's id, and 0 otherwise.
        postAdapter.setOnItemClickListener { adapter, _, position ->
            (adapter?.data)?.let { data ->
                if (position >= 0 && position < data.size) {
                    val item = data[position]
                    if (item is MultiItemBean<*>) {
                        val intent = item
                        OperationRouter.openContentLifeDetailWithPush(
                            this,
                            (intent.dto as ContentDto?)?.contentType,
                            (intent.dto as ContentDto?)?.id!!,
                            if ((intent.dto as ContentDto?)?.authorId != null && (intent.dto as ContentDto?)?.authorId == LocalData.getLoginUser().userId) 1 else 0
                        )
                    }
                }
            }
        }
    }



    /**
     * Fetches page pageNo (size 10) of content posts filtered by this merchant, with cityId 0.
     */
    private fun loadContents() {
        val model = PagingModel<LifeContentConditionModel, Void>()
        model.pageNo = pageNo
        model.pageSize = pageSize
        val conditionModel = LifeContentConditionModel()
        try{
            conditionModel.merchantId = businessId
            conditionModel.cityId = 0
        }catch (e:Exception){
            e.printStackTrace()
        }
        model.condition = conditionModel
        ApiServiceFactory.create(this).pageContents(model,
            object : RestCallback<PageDto<ContentDto>>() {
                override fun onSuccess(result: PageDto<ContentDto>?) {
                    onContents(result)
                }

                override fun onError(errCode: String, errMsg: String) {
                    ToastUtils.showToast(errMsg)
                    // The page number is rolled back so the next load-more asks for the same page.
                    pageNo--
                    smartLayout.finishLoadMore(true)
                }

                fun   onContents(dto: PageDto<ContentDto>?) {
                    // Each ContentDto becomes a MultiItemBean. Content with contentType 1 uses its
                    // videoDisplayType as the view type; all other content uses 0.
                    if (dto != null && dto.content != null && dto.content.size > 0) {
                        val multiItemBeans: MutableList<MultiItemBean<ContentDto>> =
                            java.util.ArrayList<MultiItemBean<ContentDto>>()

                        for (item in dto.content) {
                            val multiItemBean: MultiItemBean<ContentDto> =
                                com.velvivio.lbpet.base.bean.MultiItemBean<ContentDto>()
                            multiItemBean.dto = item
                            if (item.contentType == 1) {
                                multiItemBean.itemType = item.videoDisplayType
                            } else {
                                multiItemBean.itemType = 0
                            }
                            multiItemBeans.add(multiItemBean)
                        }
                        multiItemBeans.size
                        postItems.addAll(multiItemBeans)
                        postAdapter.notifyDataSetChanged()
                        // SmartRefreshLayout's finishLoadMore(delay, success, noMoreData): here
                        // the load succeeded and more data may follow.
                        smartLayout.finishLoadMore(0, true, false)

                    }else{
                        // An empty or null page rolls back pageNo and marks no more data. For
                        // example, if page 3 is empty, pageNo returns to 2 and the footer stops
                        // loading.
                        pageNo--
                        smartLayout.finishLoadMore(0, true, true)
                    }
                }
            }
        )
    }


    /**
     * The page is raised before loadContents, which reads pageNo.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageNo++
        loadContents()
    }


    /**
     * 初始化优惠券
     */
    fun initCouponList() {
        // Both the receive button and an item tap receive the coupon only if it is not yet
        // received. The item tap uses the coupon's couponDetailDTO id rather than the couponId
        // passed in.
        couPonAdapter =
            MerchantDetailCouponAdapter(coupons)
        couponRecycleView.layoutManager = LinearLayoutManager(this)
        couponRecycleView.adapter = couPonAdapter
        couPonAdapter.setCouponReceiveListener(object : MerchantDetailCouponAdapter.CouponReceiveListener{
            override fun onReceiveCoupon(couponId: Long, index: Int) {
                //领取优惠券
                if (!coupons[index].isReceive) {
                    receiveCoupon(couponId, index)
                }
            }

            override fun onCouponItemClick(couponId: Long, index: Int) {
                if (!coupons[index].isReceive) {
                    //领取优惠券
                    receiveCoupon(coupons[index].couponDetailDTO.id, index)
                }
            }

        })
        tvShowMoreCouPon.setOnClickListener {
            // More than three items means the list is expanded, so a tap collapses it to the first
            // three. Otherwise a tap expands it to all coupons. Example: with 5 coupons, taps
            // alternate between 3 and 5 rows. With three or fewer coupons the button stays hidden.
            if (coupons.size > 3) {
                //收起优惠券
                tvShowMoreCouPon.text = "更多优惠券"
                coupons.clear()
                for (i in 0..2) {
                    coupons.add(merchantDetail.userCouponDetailDTOS[i])
                }
            } else {
                //展示全部优惠券
                tvShowMoreCouPon.text = "收起"
                coupons.clear()
                coupons.addAll(merchantDetail.userCouponDetailDTOS)
            }
            couPonAdapter.notifyDataSetChanged()
        }
    }


    /**
     * 领取优惠券
     */
    fun receiveCoupon(couponId: Long, index: Int) {
        // The dialog is shown on start and dismissed on finish, whether the request succeeds or
        // fails.
        val model= IdModel()
        model.id=couponId
        ApiServiceFactory.create(this).receiveCoupon(model, object : RestCallback<String>() {
            override fun onSuccess(result:String?) {
                onCouponReceived(result)
            }

            override fun onStart() {
                shareDialog?.show()
            }

            override fun onError(errCode: String, errMsg: String) {
                ToastUtils.showToast(errMsg)
            }

            override fun onFinish() {
                shareDialog?.dismiss()
            }

            fun onCouponReceived(s: String?) {
                // The item is marked received locally first. The detail reload then rebuilds
                // coupons from server data, and receiveCount being above 0 stops that reload from
                // rebuilding the labels.
                receiveCount++
                coupons[index].isReceive = true
                couPonAdapter.notifyDataSetChanged()
                loadMerchantDetail()
                ToastUtils.showToast("领取成功")
            }
        })
    }


    /**
     * 初始化精彩评论
     */
    fun initCommentList() {
        // The comment list shows up to three comments. Replies go through commentDialog, and its
        // send listener decides between a top-level comment and a reply using
        // commentAdapter.parentId.
        commentAdapter = MerChanCommentAdapter(comments)
        rvComment.layoutManager = LinearLayoutManager(this)
        rvComment.adapter = commentAdapter
        commentAdapter.setChildTextClickListener(object : MerChanCommentAdapter.ChildTextClickListener {
            override fun onChildTextClick(
                parentId: Long,
                itemId: Long,
                itemPosition: Int
            ) {
                // The hint names the child comment's author. The adapter's itemPosition is used as
                // the parent index in comments.
                commentDialog?.show()
                commentDialog?.showSoftInput()
                commentDialog?.setHint("回复 :" + comments[commentAdapter.itemPosition].children[itemPosition].nickname)
            }
        })
        // setEmptyView with a layout id inflates against the bound RecyclerView, so binding comes
        // first.
        commentAdapter.bindToRecyclerView(rvComment)
        commentAdapter.setEmptyView(R.layout.common_comment_empty)
        commentAdapter.setItemRightClickListener(object : MerChanCommentAdapter.ItemRightClickListener {
            override fun onReplyClick(itemPostion: Int, itemId: Long) {
                commentDialog?.show()
                commentDialog?.showSoftInput()
                commentDialog?.setHint("回复 :" + comments[commentAdapter.itemPosition].nickname)
            }

            override fun onItemDeleted() {
                commentCount = commentCount - 1
                tvCommentCount.text = "（" + commentCount + "）"
            }
        })
        // Resetting parentId to 0 makes the next send a top-level comment.
        tvComment.setOnClickListener {
            commentAdapter.replyingToChild = false
            commentAdapter.parentId = 0
            commentDialog?.show()
            commentDialog?.setHint("请说点什么")
            commentDialog?.showSoftInput()
        }
        // Not logged in leads to login without sending. Empty text and text longer than 200
        // characters after trimming are rejected. For example, 201 characters after trimming is
        // rejected. Whitespace-only text passes both checks.
        commentDialog?.setOnSendListener { content ->
            if(!CommonUtils.isLoggedIn()){
                AccountRouter.navigateLogin(mContext)
                return@setOnSendListener
            }
            if (content.isEmpty()) {
                ToastUtils.showToastInternal("请输入评论")
            } else if (content.trim().length > 200) {
                ToastUtils.showToastInternal("输入字数不能大于200个")
            } else {
                // A parentId of 0 means a top-level comment; any other value sends a reply under
                // that parent.
                if (commentAdapter.parentId == 0L) {
                    replyComment(content, false)
                } else {
                    replyComment(content, true)
                }
            }
        }
        commentDialog?.setOnDismissListener { dialog: DialogInterface? ->
            Logger.d("tovan -dismiss---commen")
        }
    }


    ///初始化评论
    fun loadComments() {
        // Requests the first 10 comments for this merchant and businessType. At most the first
        // three are shown, and the "see all" link appears only when more than three come back.
        // Example: 7 returned gives 3 shown and the link visible, and the count label shows
        // dto.total.
        val maps = HashMap<String, Any?>()
        val model=MerchantCommentModel()
        model.setPageSize(10)
        model.pageNo=1
        maps["businessId"] = businessId
        maps["businessType"] = businessType
        model.condition = maps
        ApiServiceFactory.create(this).getCommentList(model, object : RestCallback<MerChanCommentDto>() {
            override fun onSuccess(result: MerChanCommentDto?) {
                onComments(result)
            }

            override fun onError(errCode: String, errMsg: String) {
                ToastUtils.showToast(errMsg)
            }

            fun onComments(dto: MerChanCommentDto?) {
                if (dto != null && dto.content.size > 0) {
                    if (dto.content.size > 3) {
                        for (i in 0..2) {
                            comments.add(dto.content[i])
                            tvLookComment.visibility = View.VISIBLE
                        }
                    } else {
                        tvLookComment.visibility = View.GONE
                        comments.addAll(dto.content)
                    }
                    commentCount = dto.total
                    tvCommentCount.text = "（" + commentCount + "）"
                }
                // Notified even with no data, so the adapter's empty view appears.
                commentAdapter.notifyDataSetChanged()
            }
        })
    }


    /**
     * The parentId is sent only for replies. userId comes from the logged-in user's id string, and
     * is 0 when that id is missing or not numeric.
     */
    fun replyComment(content: String?, isReplyChild: Boolean) {
        val model=CommentReplyModel()
        model.businessId=merchantDetail.id.toLong()
        model.businessType=businessType
        if (isReplyChild) {
            model.parentId = commentAdapter.parentId
        } else {
            model.parentId =null
        }
        // content!! throws on null; the send listener always passes the dialog text.
        model.content = content!!
        model.userId=LocalData.getLoginUser().userId?.toLongOrNull() ?: 0
        ApiServiceFactory.create(this).addCommentReply(model, object : RestCallback<String>() {
            override fun onSuccess(result: String?) {
                onReplySuccess(result)
            }

            override fun onError(errCode: String, errMsg: String) {
                super.onError(errCode, errMsg)
            }

            fun onReplySuccess(s: String?) {
                // The server returns the new comment id as a string. A null result leaves the
                // list, the count and the dialog unchanged.
                if (s != null) {
                    val commentId = s
                    // parentId is read when the response arrives, and only top-level comments
                    // raise the count.
                    if (commentAdapter.parentId == 0L) {
                        commentCount = commentCount + 1
                        tvCommentCount.text = "（" + commentCount + "）"
                    }
                    // The id string is parsed with toLong, so a non-numeric id throws here.
                    commentAdapter.insertComment(
                        commentId.toLong(),
                        content,
                        merchantDetail.id.toLong()
                    )
                    SystemMessageHelper.handleActivity(this@MerchantDetailActivity)
                    if (commentDialog != null) {
                        commentDialog!!.clearInput()
                        commentDialog!!.setHint("")
                        commentDialog!!.dismiss()
                    }
                }
            }
        })
    }


    //播放视频
    private fun playVideo() {
        // 获取当前的VideoControlLayout
        val videoControlLayout =  bannerAdapter?.getCurrentVideoControlLayout()
        // Acts only on the control layout the adapter reports as current; with no banner or no
        // video, nothing happens.
        videoControlLayout?.resumeVideo()
    }

    //停止视频
    private fun stopVideo() {
        // 获取当前的VideoControlLayout
        val videoControlLayout = bannerAdapter?.getCurrentVideoControlLayout()
        videoControlLayout?.pauseVideo()
        Log.d(logTag, "----videoPause----->>>>>>>")
    }

    // 在这里重新开始播放视频
    override fun onResume() {
        // Resumes the video only if the user had pressed play before leaving.
        super.onResume()
        Log.d(logTag, "onResume")
        if (videoPlaying) {
            playVideo()
        }
    }

    // 在这里暂停视频播放
    override fun onPause() {
        // Always pauses; videoPlaying keeps its value so onResume can resume.
        super.onPause()
        Log.d(logTag, "onPause")
        stopVideo()
    }


    /**
     * Releases the current video player and unregisters from EventBus before the base teardown.
     */
    override fun onDestroy() {
        // 释放播放器
        bannerAdapter?.getCurrentVideoControlLayout()?.releasePlayer()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }


    /**
     * Delivered on the main thread, so the reload can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onDataSynEvent(event: LoginSuccessEvent) {
        loadMerchantDetail() //处理数据同步逻辑
    }


    ///////////////////////////// 拨打电话////////////////////////////
    /**
     * 检查拨打电话权限
     */
    fun requestCallPermission() {
        // Disposing the previous request keeps repeated taps from stacking subscriptions. When
        // permission is granted, the merchant's tel is shown.
        commentDisposable?.dispose()
        commentDisposable = RxPermissions(this).request(
            Manifest.permission.CALL_PHONE
        ).subscribe(Consumer { granted: Boolean ->
            if (granted) {
                callPhone(merchantDetail.tel)
            } else {
                ToastUtils.showToastInternal("请开启拨打权限")
            }
        })
    }

    /**
     * 拨打电话
     */
    private fun callPhone(phones: String) {
        // The dialog is created once and its items are replaced on each call. Choosing the number
        // copies it to the clipboard.
        if (callPhoneDialog == null) {
            callPhoneDialog = SingleChoiceDialog(this)
            callPhoneDialog?.setOnSelectedListener(object : SingleChoiceDialog.OnItemSelectedListener<String> {
                override fun onSelected(position: Int, data: String) {
                    ClipboardUtils.copy(this@MerchantDetailActivity, data)
                }
            })
        }
        callPhoneDialog?.setItems(arrayListOf(phones))
        callPhoneDialog?.show()
    }



}
