/*
 * Shows a breed detail screen made of a web page for the chosen category, an optional video
 * thumbnail and a list of promoted articles fetched from the API. onShow builds the list adapter,
 * reads the real screen height and the category from the arguments, then loads the page, watches
 * its layout and requests the detail data. Once the page grows to a third of the screen it is
 * capped at that height, and linearAll and linearPart switch between full and capped height.
 * onInitData dereferences m_adapter, so onShow must have created the adapter before it runs.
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
import androidx.recyclerview.widget.LinearLayoutManager
import cn.zalritra.restlib.RestCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.velvivio.lbpet.base.CommBaseFragment
import com.velvivio.lbpet.base.bean.BreedDetailListBean
import com.velvivio.lbpet.base.bean.BreedDetailModel
import com.velvivio.lbpet.base.bean.BreedMathCategoryListBean
import com.velvivio.lbpet.base.config.RegionUrls
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.component.shortvideo.proxy.VideoProxyManager
import com.velvivio.lbpet.component.shortvideo.widget.PrepareView
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcj_common_libs.utils.Logger
import kotlinx.android.synthetic.main.operation_fragment_breed_detail_layout.*

class BreedDetailFragment : CommBaseFragment() {

    // Starts empty and is replaced from the arguments in onShow; its id builds the page URL and
    // the detail request, and its videoUrl decides whether the video area is shown.
    var categoryBean = BreedMathCategoryListBean()
    // Real display height in pixels; a third of it is the collapsed web height, e.g. 2400 gives
    // 800.
    var screenHeight: Int = 0
        private set

    //资讯推广集合
    val m_list = mutableListOf<BreedDetailListBean.PetGuidePopularizeListBean>()

    // First element of the detail response; stays null until a load succeeds.
    var detailBean: BreedDetailListBean? = null
    var m_adapter: FoodRecommendAdapter? = null
        private set
    // True after the web view is expanded through linearAll, false after it is collapsed through
    // linearPart; setWebHeight reads it to choose which toggle to show.
    var isAllFlag = false
    private var thumbView: ImageView? = null

    // Holds the delayed reveal of linearView so onDestroy can cancel it.
    val mHandler = Handler()

    override fun getLayoutId(): Int {

        return R.layout.operation_fragment_breed_detail_layout
    }

    override fun onShow() {
        // The adapter is attached before any data arrives, so the network callback only has to
        // append to m_list and notify.
        recycleview.layoutManager = LinearLayoutManager(context)
        m_adapter = FoodRecommendAdapter(context, m_list)
        recycleview.adapter = m_adapter
        var m_metrics = DisplayMetrics()
        // getRealMetrics gives the full display size, including areas taken by system decorations.
        activity?.getWindowManager()?.getDefaultDisplay()?.getRealMetrics(m_metrics)
        screenHeight = m_metrics.heightPixels

        arguments?.let {
            // The "breDetailData" argument must hold a BreedMathCategoryListBean, or this cast
            // throws.
            categoryBean = it.get("breDetailData") as BreedMathCategoryListBean
            if (categoryBean.videoUrl.isNullOrEmpty()) constrVideo.visibility =
                View.GONE else constrVideo.visibility = View.VISIBLE
        }
        thumbView = tiktok_View.findViewById<View>(R.id.thumb) as ImageView?
        initWebView()
        // The thumbnail is loaded from the proxy URL of the video, with the error mipmap passed as
        // the placeholder.
        categoryBean.videoUrl?.let {
            Logger.debug("video: " +VideoProxyManager.getInstance(context).getProxyUrl(it!!))
            ImageLoader.getInstance().displayImage(
                context, thumbView,
                VideoProxyManager.getInstance(context).getProxyUrl(it!!),
                R.mipmap.common_new_default_error
            )
        }

        observeWebLayout()
        loadDetailData()
    }

    fun initWebView() {
        // The URL is eatingDetailUrl + id + "&type=1", so id 12 ends in "12&type=1".
        breedview.loadUrl(RegionUrls.eatingDetailUrl + categoryBean.id + ("&type=1"))
        Logger.debug("\u52a0\u8f7durl--                 " + RegionUrls.eatingDetailUrl + categoryBean.id + ("&type=1"))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            breedview.settings.mixedContentMode =
                WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        breedview.settings.apply {
            setRenderPriority(WebSettings.RenderPriority.HIGH)
            javaScriptEnabled = true
        }
        breedview.settings.domStorageEnabled = true

        breedview.setWebChromeClient(object : WebChromeClient() {
            // While a video loads, the page shows an empty full-size frame, or nothing once the
            // fragment has no context.
            override fun getVideoLoadingProgressView(): View? {
                return context?.let {
                    FrameLayout(it).apply {
                        layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                        )
                    }
                }
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // When the page reports 100%, linearView appears 500 ms later; each report of 100
                // posts another reveal.
                if (newProgress == 100) {
                    Logger.debug("${this.toString()}        $newProgress")
                    mHandler.postDelayed({ linearView?.visibility = View.VISIBLE }, 500)
                }
            }

            // Both custom-view callbacks are empty, so fullscreen requests from the page get no
            // view.
            override fun onHideCustomView() {
            }

            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
            }
        })

    }

    fun observeWebLayout() {
        breedview.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            // Runs on every layout pass until it removes itself. With screenHeight 2400, a
            // measured height of 900 meets the 800 threshold, so the view is set to 800 and the
            // expand toggle is shown. Removing the listener stops a later WRAP_CONTENT expansion
            // from being capped again.
            override fun onGlobalLayout() {
                if (breedview == null) {
                    return
                }
                var h = breedview.measuredHeight
                Log.d("mira", "onGlobalLayout: ${h} screenHeight:${screenHeight}")
                if (h >= (screenHeight / 3)) {
                    Logger.info("onGlobalLayout\u8d85\u8fc7\u5c4f\u5e55\u9ad8\u5ea6--")
                    val height = screenHeight / 3
                    // Requires breedview to sit directly in a FrameLayout.
                    val viewLayoutParams = breedview.layoutParams as FrameLayout.LayoutParams
                    viewLayoutParams.height = height
                    linearAll.visibility = View.VISIBLE
                    linearPart.visibility = View.GONE
                    breedview.layoutParams = viewLayoutParams
                    breedview.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        })
    }

    fun loadDetailData() {
        var model = BreedDetailModel()
        var mCid = categoryBean.id
        // The request carries just the one category id, which must be non-null.
        model.idList = mutableListOf(mCid!!)
        ApiServiceFactory.create(context).listBreedDetails(model, object : RestCallback<List<BreedDetailListBean>>() {
            override fun onSuccess(result: List<BreedDetailListBean>?) {
                val modelBreedDetailRsp = result!!
                // Only the first result is used, and its articles are appended to m_list rather
                // than replacing it.
                detailBean = modelBreedDetailRsp[0]
                m_list.addAll(modelBreedDetailRsp[0].petGuidePopularizeList)
                m_adapter!!.notifyDataSetChanged()
            }

            // On failure only the base handling runs, so the list stays empty and detailBean stays
            // null.
            override fun onFailure(code: String?, message: String?) {
                super.onFailure(code, message)
            }
        })
    }

    // Sets the height and then shows the toggle for the opposite state: collapsed shows linearAll,
    // expanded shows linearPart.
    fun setWebHeight(height: Int) {
        var viewLayoutParams = breedview.layoutParams as FrameLayout.LayoutParams?
        viewLayoutParams!!.height = height
        breedview.layoutParams = viewLayoutParams
        when (isAllFlag) {
            false -> {
                linearAll.visibility = View.VISIBLE
                linearPart.visibility = View.GONE
            }
            else -> {
                linearAll.visibility = View.GONE
                linearPart.visibility = View.VISIBLE
            }
        }
    }

    override fun onInitData() {
        // detailBean is set only by a successful loadDetailData, so this tap does nothing until
        // that load has finished with wechat info.
        linearAdd?.setOnClickListener {
            val wxInfo = detailBean?.popularizeWechatInfoDTO ?: return@setOnClickListener
            ARouter.getInstance()
                .build("/operation//app/pet/breeddanswer")
                .withString("wxbean", Gson().toJson(wxInfo))
                .navigation(context)
        }
        linearAll?.setOnClickListener {
            isAllFlag = true
            setWebHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        linearPart.setOnClickListener {
            isAllFlag = false
            setWebHeight(screenHeight / 3)
        }

        // The position indexes m_list, the same list the adapter shows, and businessId is
        // converted to Int for the router.
        m_adapter!!.setOnItemClickListener { adapter, view, position ->
            OperationRouter.openArticleDetail(m_list[position].businessId.toInt(), context)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending linearView reveal so it cannot run after the fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null)
    }

    // Gives callers outside the fragment access to the video container.
    fun getContainerView(): FrameLayout {
        return flContainerView
    }

    fun getPrepareView(): PrepareView {
        return tiktok_View
    }

    companion object
}
