/*
 * Shows one food item's feeding detail for dogs. initView first takes the route extras, then loads
 * a web page for petId into a WebView, caps that WebView to a third of the real screen height once
 * its layout reaches that size, and fetches the detail to bind three feeding grades, the title and
 * a list of related articles. showPart and setWebHeight switch the WebView between capped and full
 * height and swap the linearAll / linearPart controls to match. The consult button checks login,
 * then routes by whether the user has any consultation.
 */
package com.velvivio.zcbproject.operation.ui.foodrecomment

import android.os.Build
import android.os.Handler
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.bean.PetFoodDetailInfoBean
import com.velvivio.lbpet.base.config.RegionUrls
import com.velvivio.lbpet.base.dto.ConsultationDto
import com.velvivio.lbpet.base.model.PetIdModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.rest.entity.BaseReq
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.utils.CommonUtils
import com.velvivio.lbpet.base.utils.ShareHelper
import com.velvivio.lbpet.base.utils.SystemMessageHelper
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.PopularConsultAdapter
import com.velvivio.zcj_common_libs.utils.Logger
import com.velvivio.zcj_common_libs.utils.WeChatUtils
import cn.zalritra.restlib.RestCallback
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation//app/pet/foodDetail")
class FoodDetailActivity : CommBaseActivity() {

    /**
     * Written by the generated injector from the "id" extra; used in the web URL, the detail
     * request and the share URL.
     */
    @JvmField
    var petId = 0

    /**
     * Passed to markSystemMessageRead; stays 0 when the launch carries no "pushId" extra.
     */
    @JvmField
    var pushId: Long = 0


    /**
     * Set only inside the consult callback, from the size of the returned list.
     */
    private var hasConsultation = false

    var adapter: PopularConsultAdapter? = null

    /**
     * Full display height in pixels, set in initView; it is 0 until then, and the one-third cap is
     * derived from it.
     */
    var screenHeight = 0

    /**
     * True means expanded; setWebHeight reads it to decide whether linearAll or linearPart is
     * shown.
     */
    var showPart: Boolean = false          //是否已展开全部内容

    /**
     * Shared by reference with the adapter; loadDetail appends to it and never clears it.
     */
    val popularizeList: MutableList<PetFoodDetailInfoBean.PetFoodDetailPopularizeBean> = ArrayList()

    var petFoodDetailInfoBean: PetFoodDetailInfoBean = PetFoodDetailInfoBean()    //菜品信息

    override fun getLayoutId(): Int {
        return R.layout.operation_activity_food_detail_layout
    }

    override fun initView() {

        // Must run first so petId and pushId hold the extras before the URL, the request and the
        // read-marking below use them.
        ARouter.getInstance().inject(this)

        WXAPIFactory.createWXAPI(this@FoodDetailActivity, WeChatUtils.APP_ID)
        val req = WXLaunchMiniProgram.Req()
        req.userName = RegionUrls.pendingValue // 填小程序原始id
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE// 可选打开 开发版，体验版和正式版
        adapter = PopularConsultAdapter(this, popularizeList)
        this.findViewById<RecyclerView>(R.id.recycleConsult).layoutManager = LinearLayoutManager(this)
        this.findViewById<RecyclerView>(R.id.recycleConsult).adapter = adapter
        this.findViewById<CustomTitleBar>(R.id.titleBar).leftTextView?.visibility = View.VISIBLE
        // The id is appended as text, e.g. petId 12 loads eatingDetailUrl followed by "12".
        this.findViewById<WebView>(R.id.youzanBrowser).loadUrl(RegionUrls.eatingDetailUrl + petId)
        val metrics = DisplayMetrics()
        // Real metrics measure the whole display, including areas taken by system decorations.
        windowManager.defaultDisplay.getRealMetrics(metrics)
        screenHeight = metrics.heightPixels
        setupWebView()
        setupLayoutListener()
        loadDetail()
        SystemMessageHelper.markSystemMessageRead(pushId, this)

        bindConsultButton()
    }

    fun setupWebView() {
        // mixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.findViewById<WebView>(R.id.youzanBrowser).settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        this.findViewById<WebView>(R.id.youzanBrowser).settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        this.findViewById<WebView>(R.id.youzanBrowser).settings.javaScriptEnabled = true
        this.findViewById<WebView>(R.id.youzanBrowser).settings.domStorageEnabled = true
        this.findViewById<WebView>(R.id.youzanBrowser).webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // At full progress the WebView is shown, and linearOrther appears 500 ms later;
                // Handler() posts on the looper of the calling thread.
                if (newProgress == 100) {
                    view!!.visibility = View.VISIBLE
                    Handler().postDelayed({ findViewById<LinearLayout>(R.id.linearOrther).visibility = View.VISIBLE }, 500)
                }
            }

            // Left empty, so no full-screen custom view is ever shown.
            override fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {
            }

            override fun onHideCustomView() {
            }

            // Supplies an empty FrameLayout filling its parent as the video loading view.
            override fun getVideoLoadingProgressView(): View {
                val frameLayout = FrameLayout(this@FoodDetailActivity)
                frameLayout.layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                return frameLayout
            }

        }
    }

    fun setupLayoutListener() {
        // Runs on every layout pass until the cap is applied. With screenHeight 2400 the cap is
        // 800: a measured height of 1200 is cut to 800, linearAll is shown, linearPart is hidden,
        // and the listener removes itself so this happens once. A page that stays under 800 keeps
        // the listener and never shows the expand control.
        this.findViewById<WebView>(R.id.youzanBrowser).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val measuredHeight = findViewById<WebView>(R.id.youzanBrowser).measuredHeight
                Log.d("nova", "onGlobalLayout: " + measuredHeight + " screenHeight:" + screenHeight)
                if (measuredHeight >= screenHeight / 3) {
                    Logger.log("onGlobalLayout超过屏幕高度--")
                    val webViewHeight = screenHeight / 3
                    // Assumes the WebView's parent is a FrameLayout; any other parent makes this
                    // cast throw.
                    val webParams = this@FoodDetailActivity.findViewById<WebView>(R.id.youzanBrowser).layoutParams as FrameLayout.LayoutParams
                    webParams.height = webViewHeight
                    findViewById<LinearLayout>(R.id.linearAll).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.linearPart).visibility = View.GONE
                    this@FoodDetailActivity.findViewById<WebView>(R.id.youzanBrowser).layoutParams = webParams
                    this@FoodDetailActivity.findViewById<WebView>(R.id.youzanBrowser).viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        })
    }

    fun loadDetail() {
        val petIdModel = PetIdModel()
        // The request carries the id widened to Long.
        petIdModel.setId(petId.toLong())
        ApiServiceFactory.create(this).fetchPetFoodDetail(petIdModel, object : RestCallback<PetFoodDetailInfoBean>() {
            override fun onSuccess(`object`: PetFoodDetailInfoBean?) {
                // A null body throws here; otherwise the bean replaces the empty default that the
                // share button checks.
                petFoodDetailInfoBean = `object`!!
                bindEatingStatus()
                // Appends to the existing list, so every successful load adds its items again.
                popularizeList.addAll(`object`.getPetFoodDetailPopularize())
                adapter!!.notifyDataSetChanged()
            }

            override fun onError(code: String, message: String) {
                super.onError(code, message)
            }

        })
    }

    /**
     * 喂养提示(看是否能喂)
     */
    fun bindEatingStatus() {
        // Each age group (puppy, adult, senior) reads its own grade and targets its own icon and
        // label; setEatingStatus maps 1, 2 and 3.
        var status = petFoodDetailInfoBean.getPuppyEatingGrade()
        var img = this@FoodDetailActivity.findViewById<ImageView>(R.id.imgStatusOne)
        var textview = this@FoodDetailActivity.findViewById<TextView>(R.id.tvOne)
        setEatingStatus(status, img, textview, "幼犬")

        status = petFoodDetailInfoBean.getAdultEatingGrade()
        img = this@FoodDetailActivity.findViewById<ImageView>(R.id.imgStatusTwo)
        textview = this@FoodDetailActivity.findViewById<TextView>(R.id.tvTwo)
        setEatingStatus(status, img, textview, "成年犬")

        status = petFoodDetailInfoBean.getOldEatingGrade()
        img = this@FoodDetailActivity.findViewById<ImageView>(R.id.imgStatusThrid)
        textview = this@FoodDetailActivity.findViewById<TextView>(R.id.tvThrid)
        setEatingStatus(status, img, textview, "老年犬")

        // The title is set from the loaded name, so it stays unset until the request succeeds.
        this@FoodDetailActivity.findViewById<CustomTitleBar>(R.id.titleBar).setTitle(petFoodDetailInfoBean.getName())
    }


    private fun bindConsultButton() {
        findViewById<TextView>(R.id.askPhysician).setOnClickListener {
            // A logged-out user's tap does nothing here; no login screen is opened.
            if (!CommonUtils.isLoggedIn()) {
                return@setOnClickListener
            }
            val req = BaseReq()
            ApiServiceFactory.create(this).getConsultationList(req, object : RestCallback<List<ConsultationDto>>() {
                override fun onSuccess(`object`: List<ConsultationDto>?) {
                    // Elvis binds tighter than the comparison, so this reads (size ?: 0) > 0: a
                    // null or empty list gives false and opens IvyGift.
                    hasConsultation = `object`?.size ?: 0 > 0
                    if (hasConsultation) {
                        OperationRouter.openMyInquiry(this@FoodDetailActivity)
                    } else {
                        OperationRouter.openIvyGift(this@FoodDetailActivity)
                    }
                }

                override fun onError(code: String, message: String) {
                    Logger.error(message)
                    // A failed request routes the same way as having no consultations.
                    OperationRouter.openIvyGift(this@FoodDetailActivity)
                }
            })
        }
    }

    override fun initListener() {
        this.findViewById<CustomTitleBar>(R.id.titleBar).leftTextView?.setOnClickListener(View.OnClickListener {
            // The left title button navigates to the "/app/zcb/main" route.
            ARouter.getInstance().build("/app/zcb/main").navigation(this)
        })

        this.findViewById<LinearLayout>(R.id.linearAll).setOnClickListener {
            showPart = true
            // WRAP_CONTENT lets the WebView grow to its full content height.
            setWebHeight(ViewGroup.LayoutParams.WRAP_CONTENT)

        }

        this.findViewById<LinearLayout>(R.id.linearPart).setOnClickListener {
            showPart = false
            setWebHeight(screenHeight / 3)
        }


        //跳转文章
        adapter!!.setOnItemClickListener { view, row, position ->
            OperationRouter.openArticleDetail(popularizeList[position].getBusinessId().toInt(), this)
        }

        this.findViewById<CustomTitleBar>(R.id.titleBar).rightImageView?.visibility = View.VISIBLE
        this.findViewById<CustomTitleBar>(R.id.titleBar).rightImageView?.setImageResource(R.mipmap.ic_article_share)
        this.findViewById<CustomTitleBar>(R.id.titleBar).rightImageView?.setOnClickListener(View.OnClickListener {
            // Sharing happens only when both name and brief description are non-empty; the link is
            // shareEatingUrl followed by petId.
            if (!petFoodDetailInfoBean.name.isEmpty() && petFoodDetailInfoBean.briefDesc.isNotEmpty()) {
                ShareHelper.getInstance().shareWithUrl(
                        this@FoodDetailActivity,
                        petFoodDetailInfoBean.getName(),
                        RegionUrls.shareEatingUrl + petId,
                        petFoodDetailInfoBean.getCoverId(),
                        petFoodDetailInfoBean.getBriefDesc())
            }

        })

    }


    /**
     * Applies the given height to the WebView, then swaps the two controls by showPart, so callers
     * set showPart before calling.
     */
    fun setWebHeight(height: Int) {
        val webViewHeight = height
        val webParams = this@FoodDetailActivity.findViewById<WebView>(R.id.youzanBrowser).layoutParams as FrameLayout.LayoutParams
        webParams.height = webViewHeight
        this@FoodDetailActivity.findViewById<WebView>(R.id.youzanBrowser).layoutParams = webParams
        if (!showPart) {
            findViewById<LinearLayout>(R.id.linearAll).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.linearPart).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.linearAll).visibility = View.GONE
            findViewById<LinearLayout>(R.id.linearPart).visibility = View.VISIBLE
        }
    }

    /**
     * 设置喂养状态显示
     */
    fun setEatingStatus(status: Int, imageView: ImageView, tv: TextView, dog: String) {
        // Any status other than 1, 2 or 3 leaves the icon and label as the layout defines them.
        when (status) {
            1 -> {
                tv.text = dog + "可以吃"
                imageView.setImageResource(R.mipmap.icon_caneat)
            }
            2 -> {
                tv.text = dog + "慎吃"
                imageView.setImageResource(R.mipmap.icon_sc)
            }
            3 -> {
                tv.text = dog + "不可以吃"
                imageView.setImageResource(R.mipmap.icon_stopeat)
            }
        }
    }

    override fun onDestroy() {
        // Only delegates to the base class; nothing of this screen is released here.
        super.onDestroy()
    }

}
