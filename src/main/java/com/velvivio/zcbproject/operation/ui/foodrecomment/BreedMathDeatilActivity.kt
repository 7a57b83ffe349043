/*
 * Shows one tab and one BreedDetailFragment per breed category from the "list" intent extra, and
 * plays videos through a single shared looping VideoView. The player is moved into the container
 * of whichever page is selected. onShow builds titles and fragments from the categories, then sets
 * up the player and pager and creates the proxy manager. The page-change listener pauses or
 * resumes the manager's preloading as dragging starts and stops, and starts playback when a page
 * is selected. The first video starts through a delayed playAt(0) posted in onInitData; lifecycle
 * callbacks pause, resume and release the player and manager.
 */
package com.velvivio.zcbproject.operation.ui.foodrecomment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.dueeeke.videocontroller.StandardVideoController
import com.dueeeke.videocontroller.component.GestureView
import com.dueeeke.videoplayer.util.L
import com.dueeeke.videoplayer.player.VideoView
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.bean.BreedMathCategoryListBean
import com.velvivio.lbpet.base.utils.SystemMessageHelper
import com.velvivio.lbpet.component.shortvideo.proxy.VideoProxyManager
import com.velvivio.lbpet.component.shortvideo.utils.ViewUtils
import com.velvivio.lbpet.component.shortvideo.widget.MyCompleteView
import com.velvivio.lbpet.component.shortvideo.widget.MyErrorView
import com.velvivio.lbpet.component.shortvideo.widget.PortraitWhenFullScreenController
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.FragmentListPagerAdapter
import com.velvivio.zcj_common_libs.utils.Logger
import kotlinx.android.synthetic.main.operation_activity_breed_detail_layout.*
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation//app/pet/breeddetail")
class BreedMathDeatilActivity : CommBaseActivity() {

    var titles: Array<String> = arrayOf()
    /**
     * Page whose video was last started by playAt; this, not the pager's page, is what the preload
     * calls receive.
     */
    private var currentPosition = 0
    private lateinit var tabAdapter: FragmentListPagerAdapter
    @JvmField
    var pushId:Long = 0
    var categoryList = mutableListOf<BreedMathCategoryListBean>()

    private var shortVideoManager: VideoProxyManager? = null
    override fun getLayoutId(): Int = R.layout.operation_activity_breed_detail_layout
    private var videoView:VideoView<StandardVideoController>? = null
    private var videoController: StandardVideoController? = null
    private val fragments = arrayListOf<Fragment>()
    override fun onShow() {
        ARouter.getInstance().inject(this)
        if ( null != intent.getSerializableExtra("list")){
            val  serializableExtra = intent.getSerializableExtra("list")
            // The extra is cast without a check; without it every list stays empty. Tab i,
            // fragment i and category i always share index i, which playAt and the listener rely
            // on.
            categoryList = serializableExtra as MutableList<BreedMathCategoryListBean>
            titles = Array(categoryList.size) { _ -> "" }
            for (i in 0 until categoryList.size) {
                titles[i] = categoryList.get(i).name
                titleList.add(categoryList.get(i).name)
                fragments.add(BreedDetailFragment().apply {
                    arguments = Bundle().apply {
                        putSerializable("breDetailData", categoryList.get(i))
                        putInt("mPos", i)
                    }
                })
            }
        }


        initVideoView()
        initViewPager()
        shortVideoManager = VideoProxyManager.getInstance(this)
        SystemMessageHelper.markSystemMessageRead(pushId, this)
    }

    /**
     * The player and controller are built once and reused for every page; only the URL and the
     * prepare view change per page.
     */
    private fun initVideoView() {
        videoView = VideoView<StandardVideoController>(this).apply {
            this.setLooping(true)
            this.setScreenScaleType(VideoView.SCREEN_SCALE_DEFAULT)
            videoController = PortraitWhenFullScreenController(this@BreedMathDeatilActivity)
            videoController!!.addControlComponent(MyErrorView(this@BreedMathDeatilActivity))
            videoController!!.addControlComponent(MyCompleteView(this@BreedMathDeatilActivity))
            videoController!!.addControlComponent(GestureView(this@BreedMathDeatilActivity))
            setVideoController(videoController)
        }
    }

    var titleList = mutableListOf<String>()
    fun initViewPager() {

        // Only non-null video URLs are kept, in category order, so this list is shorter than
        // fragments whenever a category has no video.
        var urls = mutableListOf<String>()
        for (item in categoryList){
            if (null != item.videoUrl){
                urls.add(item.videoUrl)
            }
        }
        tabAdapter = FragmentListPagerAdapter(fragments, urls, supportFragmentManager, this)
        viewpager.adapter = tabAdapter
        breedTab.setupTabs(titles, viewpager)
        viewpager?.adapter?.notifyDataSetChanged()
        breedTab.setCurrentItem(0)
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            private var currentItem = 0

            private var scrollingLeft = false

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                Logger.d("positionOffset : $positionOffset, ..    positionOffsetPixels : $positionOffsetPixels ")

                // The position reported here is the left page of the pair being shown, so the edge
                // stays 500 while moving between pages 0 and 1 and is 0 from page 1 onward.
                if (position == 0) {
                    swipeBackLayout.setEdgeSize(500)
                } else {
                    swipeBackLayout.setEdgeSize(0)
                }
                // currentItem is the page where the drag began. Dragging from page 2 toward page 1
                // reports position 1 < 2, so scrollingLeft is true; dragging toward page 3 reports
                // position 2, so it is false.
                if (position == currentItem) {
                    scrollingLeft = false
                    return
                }
                scrollingLeft = position < currentItem
            }

            override fun onPageSelected(position: Int) {
                playAt(position)
                // Scrolls the tab strip in proportion to the page: with a strip 1200 px wide, 4
                // titles and position 2, the target x is 600.
                hslmoothscrollby.smoothScrollTo(((breedTab.measuredWidth * 1f * position / titleList.size).toInt()), 0)
            }
            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // Updated only when a drag starts, so through settling and idle it still names
                    // the page the drag began on.
                    currentItem = viewpager.currentItem
                }
                Logger.d("state:  $state")
                Logger.d("mCurItem:  $currentItem : currentItem   ")
                val videoUrl = categoryList.get(currentItem).videoUrl
                // The manager is dereferenced with !!, so it must already be assigned by onShow
                // before the first state change arrives.
                if (videoUrl == null || videoUrl.isEmpty()) return
                // 0 is SCROLL_STATE_IDLE: preloading resumes once the pager rests and pauses while
                // it is dragging or settling.
                if (state == 0) {//viewpager 翻页状态
                    shortVideoManager!!.resumePreload(currentPosition, scrollingLeft)
                } else {
                    shortVideoManager!!.pausePreload(currentPosition, scrollingLeft)
                }
            }
        })

    }

    /**
     * Does nothing for categories without a video. The fragment at the position must be a
     * BreedDetailFragment.
     */
    protected fun playAt(position: Int) {
        val videoUrl = categoryList.get(position).videoUrl
        if (videoUrl == null || videoUrl.isEmpty()) return
        for (i in fragments.indices) {
            if (i === position) {
                val breedDetailFragment = fragments[i]  as BreedDetailFragment
                breedDetailFragment.let { fm ->
                    shortVideoManager?.getProxyUrl(categoryList.get(i).videoUrl).let { url ->
                        videoView?.release()
                        ViewUtils.removeFromParent(videoView)
                        L.i("startPlay: position: $position  url: $url")
                        videoView?.setUrl(url)
                        videoController?.addControlComponent(fm?.getPrepareView(), true)
                        // Index 0 puts the player below the container's other children, such as
                        // the prepare view.
                        fm?.getContainerView()?.addView(videoView, 0)
                        videoView?.start()
                        currentPosition = position
                    }
                }
                return
            }
        }
    }
    override fun onResume() {
        super.onResume()
        videoView?.resume()
    }
    override fun onStop() {
        super.onStop()
        videoView?.pause()
    }
    override fun onPause() {
        super.onPause()
        videoView?.pause()
    }
    override fun onDestroy() {
        super.onDestroy()
        videoView?.release()
        // The manager is assigned in onShow; this !! needs that to have run before the activity is
        // destroyed.
        shortVideoManager!!.release()
    }
    override fun onInitData() {
        iv_back.setOnClickListener { finish() }
        // Delayed by 500 ms and guarded so that no video starts after finish or when no category
        // was passed.
        iv_back.postDelayed( {
            if (!isFinishing && !isDestroyed && categoryList.isNotEmpty()) playAt(0)
        },500)
    }

    override fun onBackPressed() {
        // The player handles back first; the activity only closes when the player reports that it
        // did not handle it.
        if (videoView?.onBackPressed() != true) {
            super.onBackPressed()
        }
    }

    companion object

}
