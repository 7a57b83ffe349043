/*
 * Shows wallpapers in a vertical pager that keeps growing as the user swipes. initView sets up the
 * pager, the retry view and the adapter's path callback, and initData loads the detail of the
 * wallpaper that was opened. When that detail arrives it is appended to wallpapers, and the first
 * list page is requested. Later pages are requested when a forward swipe lands on the
 * second-to-last item. A path sent back by the adapter is applied as the system wallpaper, or the
 * settings dialog opens instead; loadDetail uses retryView, so it must run after initView has
 * attached it.
 */
package com.velvivio.zcbproject.operation.ui.fundesktop

import android.app.Activity
import android.app.WallpaperManager
import android.content.Context
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import cn.zalritra.restlib.RestCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.constants.Constants
import com.velvivio.lbpet.base.dto.PageDto
import com.velvivio.lbpet.base.dto.WallPaperSliderDto
import com.velvivio.lbpet.base.model.IdCollectModel
import com.velvivio.lbpet.base.model.PagingModel
import com.velvivio.lbpet.base.model.funDesktopWallPaperListModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.router.ClassRouter
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.WallPaperUtils
import com.velvivio.lbpet.base.widgets.dialog.WallPaperSaveDialog
import com.velvivio.lbpet.component.shortvideo.proxy.VideoProxyManager
import com.velvivio.lbpet.component.shortvideo.widget.VerticalViewPager
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.utils.Logger
import com.velvivio.zcj_common_libs.widgets.retryview.RetryViewCallback
import com.velvivio.zcj_common_libs.widgets.retryview.RetryViewHelper
import java.io.File
import java.io.FileInputStream
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * 详情页
 *
 */
@Route(path = "/operation/wallpaper_image_details")
class WallPaperImageDetailsActivity : CommBaseActivity() {

    /**
     * Filled by the ARouter injector from the "pushId" extra and passed to
     * WallPaperUtils.reportPush in initView. It stays 0 when the extra is absent.
     */
    @JvmField
    var pushId: Long = 0

    /**
     * Id of the opened wallpaper, sent to wallPaperDetail and also used as the id condition of
     * every list page request.
     */
    @JvmField
    var wallpaperId = 0

    /**
     * Tag filter copied into each list page request; it stays 0 when the extra is absent.
     */
    @JvmField
    var tagId = 0

    /**
     * Index of the selected pager page, set in onPageSelected; it decides where preloading pauses
     * or resumes and which page the "more wallpapers" action scrolls to.
     */
    private var currentPosition = 0

    private var pagerAdapter: WallpaperPagerAdapter? = null
    private var videoManager: VideoProxyManager? = null

    private var appContext: Context? = null

    private var wallpaperManager: WallpaperManager? = null

    private fun initPlaceholder() {}

    override fun getLayoutId(): Int {
        return R.layout.operation_activity_wallpaper_details_layout
    }

    override fun initView() {
        // Injection runs first so pushId and tagId hold the intent extras before reportPush and
        // the page requests read them.
        ARouter.getInstance().inject(this)
        val context: Context = this
        appContext = context
        swipeBackLayout.setEdgeSize(0)
        findViewById<CustomTitleBar>(R.id.titleBar).setRightImageViewVisility(View.GONE)
        findViewById<CustomTitleBar>(R.id.titleBar).setBack { finish() }
        setGestureEnabled(false)
        // initPager creates pagerAdapter, so it must run before the path callback is registered
        // below; otherwise the null check skips registration.
        initPager()
        initPlaceholder()
        // The page-change listener and onDestroy dereference videoManager with !!, so it has to be
        // set here before any scrolling.
        videoManager = VideoProxyManager.getInstance(context)
        wallpaperId = intent.getIntExtra("id", 0)
        findViewById<CustomTitleBar>(R.id.titleBar).setTitle("")
        findViewById<CustomTitleBar>(R.id.titleBar).setTitleVisibility(View.GONE)
        // Wraps the pager so loading, error and empty layouts can replace it while data is
        // fetched.
        retryView = RetryViewHelper.attach(
            findViewById<VerticalViewPager>(R.id.mViewPager),
            object : RetryViewCallback() {
                override fun getLoadingLayoutId(): Int {
                    return com.velvivio.lbpet.base.R.layout.base_loading
                }

                override fun getErrorLayoutId(): Int {
                    return com.velvivio.lbpet.base.R.layout.base_error_retry
                }

                override fun getEmptyLayoutId(): Int {
                    return com.velvivio.lbpet.base.R.layout.base_empty
                }

                override fun onBindView(retryView: View) {
                    super.onBindView(retryView)
                    // Tapping anywhere on the error or empty view reloads from scratch through
                    // onRetry.
                    retryView.setOnClickListener { onRetry() }
                    val ivIcon = retryView.findViewById<ImageView>(R.id.ivIcon)
                    if (ivIcon != null) ivIcon.visibility = View.GONE
                    // hintView stays null until a retry layout is bound, which is why the load
                    // callbacks null-check it before setting text.
                    hintView = retryView.findViewById(R.id.tvHint)
                }
            })
        WallPaperUtils.reportPush(pushId, context)
        if (pagerAdapter != null) pagerAdapter!!.setPathCallback { path ->
            loadWallpaperFromFile(path)
        }
    }

    /**
     * The list is cleared so the reloaded detail becomes the first item again instead of being
     * appended after stale entries.
     */
    override fun onRetry() {
        wallpapers.clear()
        initData()
    }

    override fun initData() {
        loadDetail()
    }

    /**
     * setStream with a flags argument needs API 24 (N), hence the version check. A null crop
     * rectangle uses the whole image, and FLAG_SYSTEM targets the home screen. Any exception, for
     * example a missing file or a refused write, falls back to the settings dialog. The stream is
     * closed in finally whether or not the call succeeded.
     */
    fun loadWallpaperFromFile(fileName: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            var fis: FileInputStream? = null
            try {
                wallpaperManager = WallpaperManager.getInstance(
                    applicationContext
                )
                fis = FileInputStream(File(fileName))
                wallpaperManager?.setStream(fis, null, true, WallpaperManager.FLAG_SYSTEM)
                ToastUtils.showToast("设置成功")
            } catch (e: Exception) {
                showSettingDialog()
                e.printStackTrace()
            } finally {
                fis?.close()
            }
        } else {
            showSettingDialog()
        }
    }

    /**
     * Created on first use and reused, so repeated failures never stack several dialogs.
     */
    var settingDialog: WallPaperSaveDialog? = null
        private set

    /**
     * Does nothing while the dialog is already showing. One action opens
     * Constants.WALLPAPERS_ETTINGH5 through ClassRouter.openUrl, and the other dismisses the
     * dialog and scrolls to the next page, for example from page 3 to page 4.
     */
    fun showSettingDialog() {
        if (settingDialog == null) settingDialog =
            WallPaperSaveDialog(appContext as Activity)
        if (!settingDialog!!.isShowing) {
            settingDialog?.show()
            settingDialog?.toSetting {
                ClassRouter.openUrl(
                    Constants.WALLPAPERS_ETTINGH5,
                    appContext,
                    0L
                )
                settingDialog?.dismiss()
            }
            settingDialog?.tomoreWallPaper {
                settingDialog?.dismiss()
                findViewById<VerticalViewPager>(R.id.mViewPager).setCurrentItem(
                    currentPosition + 1,
                    true
                )
            }
        }
    }

    private fun initPager() {
        findViewById<VerticalViewPager>(R.id.mViewPager).setOffscreenPageLimit(4)
        pagerAdapter = WallpaperPagerAdapter(wallpapers)
        findViewById<VerticalViewPager>(R.id.mViewPager).setAdapter(pagerAdapter)
        findViewById<VerticalViewPager>(R.id.mViewPager).overScrollMode = View.OVER_SCROLL_NEVER
        findViewById<VerticalViewPager>(R.id.mViewPager).setOnPageChangeListener(object :
            ViewPager.SimpleOnPageChangeListener() {
            // Pager index captured when a drag begins, used to tell the direction of later scroll
            // positions.
            private var mCurItem = 0
            private var isReverseScroll = false

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                // ViewPager reports the first of the two visible pages as position. Dragging back
                // from page 5 therefore reports 4, and 4 < 5 marks a reverse scroll, while
                // dragging forward keeps reporting 5.
                if (position == mCurItem) {
                    isReverseScroll = false
                    return
                } else {
                    isReverseScroll = position < mCurItem
                }

            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                Logger.debug("position:$position")
                // currentPosition starts at 0, so selecting page 0 again changes nothing.
                if (position == currentPosition) {
                    return
                } else {
                    Logger.debug(" position:$position mCurItem:$mCurItem")
                    currentPosition = position
                    // Prefetching happens only on forward moves onto the second-to-last item: with
                    // 11 items, landing on index 9 requests the next page.
                    if (position > mCurItem) {
                        if (position == wallpapers.size - 2) {
                            requestNextPage()
                        }
                    }
                }

            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    mCurItem = findViewById<VerticalViewPager>(R.id.mViewPager)!!.currentItem
                }
                // Preloading pauses during any drag or settle and resumes only when the pager is
                // idle, using the direction recorded during the scroll.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    videoManager!!.resumePreload(currentPosition, isReverseScroll)
                } else {
                    videoManager!!.pausePreload(currentPosition, isReverseScroll)
                }
            }
        })
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        videoManager!!.release()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Last page number returned by the server; while it is 0, the first list request asks for page
     * 1.
     */
    protected var pageIndex = 0
    private var resumed = false
    var hintView: TextView? = null

    private fun loadDetail() {
        val idCollectModel = IdCollectModel()
        idCollectModel.id = wallpaperId
        // The loading view covers the pager until the detail request finishes.
        retryView!!.showLoading()
        ApiServiceFactory.create(this)
            .wallPaperDetail(idCollectModel, object : RestCallback<WallPaperSliderDto>() {
                override fun onSuccess(result: WallPaperSliderDto?) {
                    onDetailLoaded(result)
                }

                fun onDetailLoaded(dto: WallPaperSliderDto?) {
                    // A null body counts as a failure. The error view shows the generic
                    // load-failed hint, and paging does not start.
                    if (dto != null) {
                        retryView!!.showContent()
                    } else {
                        retryView!!.showError()
                        if (hintView != null) hintView!!.text = "图片壁纸加载失败"
                    }
                    if (dto != null) {
                        // The detail item becomes the first pager entry, and the list pages are
                        // chained after it by requestNextPage.
                        wallpapers.add(dto)
                        if (pagerAdapter != null) pagerAdapter!!.notifyDataSetChanged()
                        requestNextPage()
                    }
                }

                override fun onFailure(code: String?, message: String?) {
                    super.onFailure(code, message)
                    retryView!!.showError()
                    // Only this server code gets the "deleted" hint and a reset back icon on the
                    // title bar; every other failure code shows the generic load-failed hint.
                    if ("12200" == code) {
                        if (hintView != null) {
                            hintView!!.text = "图片壁纸已被删除"
                        }
                        findViewById<CustomTitleBar>(R.id.titleBar).setBackImgRes(R.mipmap.nav_back_icon)
                    } else {
                        if (hintView != null) {
                            hintView!!.text = "图片壁纸加载失败"
                        }
                    }
                }
            })
    }

    /**
     * 请求下一页壁纸。
     */
    private fun requestNextPage() {
        // hasMore starts true, and failed or empty responses leave it unchanged.
        if (!hasMore) {
            Logger.debug("没人更多数据了 page:$pageIndex")
            return
        }
        val pageRequest: PagingModel<funDesktopWallPaperListModel, Void> =
            PagingModel<funDesktopWallPaperListModel, Void>()
        pageRequest.pageSize = pageSize
        // A negative index is clamped so pageNo is never below 1; after page 2 has loaded, the
        // next request asks for pageNo 3.
        if (pageIndex < 0) pageIndex = 0
        pageRequest.pageNo = pageIndex + 1
        val model = funDesktopWallPaperListModel()
        model.tagId = tagId
        model.category = 2
        model.id = wallpaperId
        // Every page uses the same filter: tagId, category 2 and the opened wallpaperId.
        pageRequest.setCondition(model)
        ApiServiceFactory.create(this)
            .wallPaperList(pageRequest, object : RestCallback<PageDto<WallPaperSliderDto>>() {
                override fun onSuccess(result: PageDto<WallPaperSliderDto>?) {
                    onPageLoaded(result)
                }

                override fun onFailure(code: String?, message: String?) {
                    super.onFailure(code, message)
                    Logger.error("WallPaperImageViewDetailsActivity ：$message")
                }

                fun onPageLoaded(paged: PageDto<WallPaperSliderDto>?) {
                    // Null or empty responses add nothing and keep pageIndex, so the next trigger
                    // requests the same page again.
                    if (paged != null && paged.getContent() != null && paged.getContent()!!.size > 0) {
                        wallpapers.addAll(paged.getContent()!!)
                        // The page number comes from the server response rather than being
                        // incremented locally.
                        pageIndex = paged.getPageNo()
                        hasMore = !paged.getContent()!!.isEmpty()
                        if (pagerAdapter != null) pagerAdapter!!.notifyDataSetChanged()
                    }
                }
            })
    }

    private var pageSize = 10

    /**
     * Items given to the pager adapter: the detail entry first, then list pages in arrival order.
     * Each change is followed by notifyDataSetChanged.
     */
    val wallpapers: MutableList<WallPaperSliderDto?> = ArrayList()
    var hasMore = true
}
