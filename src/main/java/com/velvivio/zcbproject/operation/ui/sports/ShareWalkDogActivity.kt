/*
 * Builds a shareable card for a finished dog walk and sends a snapshot of it to a social platform.
 * onShow first posts StopWalkDogEvent, then fills the card from the walkPetLog extra and the
 * logged-in user and builds a five-platform menu. Tapping a platform calls share, which asks for
 * storage permission, renders the llShare view into a file through generateShareFile and
 * captureView, and hands the path to doShare. The single disposable holds the pending permission
 * chain; it is cleared before each new request and again in onDestroy.
 */
package com.velvivio.zcbproject.operation.ui.sports

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.sharesdk.framework.Platform
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.tencent.qzone.QZone
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mob.tools.utils.ResHelper
import com.tbruyelle.rxpermissions2.RxPermissions
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.dto.WalkPetLogDto
import com.velvivio.lbpet.base.event.StopWalkDogEvent
import com.velvivio.lbpet.base.utils.ShareHelper
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.zcb.ui.widget.SportMapLayout
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import com.velvivio.zcj_common_libs.utils.DateUtils
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcj_common_libs.utils.Logger
import de.greenrobot.event.EventBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * 分享遛狗
 */
@Route(path = "/operation/share_walk_dog")
class ShareWalkDogActivity : CommBaseActivity() {

    /**
     * Set to this activity in onShow before initShareMenus runs, because initShareMenus reads it;
     * doShare uses it later.
     */
    lateinit var context: Context
    /**
     * Holds only the most recent share request; an earlier one is disposed when a new platform is
     * tapped.
     */
    private var disposable: Disposable? = null

    override fun getLayoutId(): Int {
        return R.layout.operation_fragment_share_sport
    }

    override fun onInitData() {
    }

    override fun onShow() {
        // Posted on every onShow, before the card is filled in.
        EventBus.getDefault().post(StopWalkDogEvent())
        context = this
        // The walkPetLog extra supplies the map coordinates, the motionMs duration and the poster
        // text.
        val walkPetLog = intent.getSerializableExtra("walkPetLog") as WalkPetLogDto
        val sportMapLayout = findViewById(R.id.sportMapLayout) as SportMapLayout
        sportMapLayout.loadMap(walkPetLog.latitude, walkPetLog.longitude)
        findViewById<TextView>(R.id.tvOwnerName).text = LocalData.getLoginUser().nickname
        ImageLoader.getInstance().display(context, findViewById<ImageView>(R.id.ivAvator), LocalData.getLoginUser().headUrl)

        findViewById<TextView>(R.id.tvWalkTime).text = "本次遛狗时长：${DateUtils.formatDuration(walkPetLog.motionMs)}"
        findViewById<TextView>(R.id.tvPostContent).text = walkPetLog.posterContent
        initShareMenus()

        ViewClickUtils.click(findViewById<TextView>(R.id.tvCancel)) {
            finish()
        }
    }

    private fun initShareMenus() {
        // Five columns, so the five platforms below fit on one row.
        findViewById<RecyclerView>(R.id.rvShareMenus).layoutManager = GridLayoutManager(context, 5, GridLayoutManager.VERTICAL, false)
        val platformList: MutableList<Platform> = arrayListOf(
                Wechat(),
                WechatMoments(),
                SinaWeibo(),
                QQ(),
                QZone())
        val picAdapter = object : BaseQuickAdapter<Platform, BaseViewHolder>(R.layout.operation_layout_share_item,
                platformList) {
            override fun convert(helper: BaseViewHolder, item: Platform) {
                val context = helper.itemView.context
                // The icon and label are looked up by resource name, built from the platform name
                // in lower case; a platform named QQ would give ssdk_oks_classic_qq and ssdk_qq.
                val drawbleId = ResHelper.getBitmapRes(context,
                        "ssdk_oks_classic_" + item.name.toLowerCase())
                val label = ResHelper.getStringRes(context,
                        "ssdk_" + item.name.toLowerCase())
                helper.setImageResource(R.id.ivIcon, drawbleId)
                helper.setText(R.id.tvLabel, label)
            }
        }
        picAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as Platform
            share(item)
        }
        findViewById<RecyclerView>(R.id.rvShareMenus).adapter = picAdapter
    }

    /**申请存储权限，生成分享图片后分享到所选平台*/
    private fun share(platform: Platform) {
        // If a second platform is tapped before the first chain completes, the first chain is
        // dropped, so only one doShare can follow.
        disposeRequest()
        // The permission result is mapped to a file path, or to an empty string when storage
        // permission is refused. The map and sharing both run on the main thread.
        disposable = RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .observeOn(AndroidSchedulers.mainThread())
                .map { aBoolean: Boolean ->
                    //主线程操作
                    Logger.log(
                            "map boolean 2 string " + aBoolean + " onThread:" + Thread.currentThread().name)
                    if (aBoolean) generateShareFile() else ""
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { path: String ->
                    //主线程操作
                    doShare(path, platform)
                    Logger.log("consumer $path onThread:${Thread.currentThread().name}")
                })

    }

    private fun doShare(path: String, platform: Platform) {
        // The screen closes whether or not sharing goes ahead. An empty path means permission was
        // refused, the capture returned nothing or the file could not be written.
        finish()
        // Sharing goes ahead only with a non-empty path; the toast text names missing read/write
        // permission even when the empty path came from a capture or write failure.
        if (TextUtils.isEmpty(path)) {
            ToastUtils.showToastInternal("没有读写文件权限!")
        } else {
            ShareHelper.shareImageToPlatform(context, path, platform)
        }

    }

    //释放请求
    private fun disposeRequest() {
        // Disposes only a subscription that is present and still active; calling it with nothing
        // pending does nothing.
        if (disposable != null && !disposable!!.isDisposed) {
            if (disposable != null) disposable!!.dispose()
        }
    }

    private fun generateShareFile(): String {
        Logger.log("generateFile on thread:" + Thread.currentThread().name)
        // Only the llShare view is captured, in whatever state it is drawn at that moment.
        val llShare = findViewById(R.id.llShare) as LinearLayout
        val bitmap = captureView(llShare) ?: return "".also {
            Logger.log("bitmap is null")
        }
        //首先保存图片
        val appDir = Environment.getExternalStorageDirectory().path + "/68pet/share/"
        val file = File(appDir, "share.jpg")
        if (!file.exists()) {
            file.mkdirs()
        }
        var fos: FileOutputStream? = null
        try {
            //删除旧文件
            if (file.exists()) {
                file.delete()
            }
            fos = FileOutputStream(file)
            // PNG compression is lossless, so the quality argument of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return ""
        } catch (e: IOException) {
            e.printStackTrace()
            return ""
        } finally {
            // The stream is closed on both the success and the error paths; a failure to close is
            // only printed.
            try {
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // Write errors are printed and an empty string is returned; otherwise the absolute path.
        return file.absolutePath
    }

    /**
     * Enables and builds the view's drawing cache and returns that cached bitmap, which can be
     * null; generateShareFile treats null as a failure and returns an empty path.
     */
    fun captureView(view: View): Bitmap? {
        //启用DrawingCache并创建位图
        view.isDrawingCacheEnabled = true
        view.buildDrawingCache()
        return view.drawingCache
    }

    override fun onDestroy() {
        // Disposing here stops a pending permission chain from capturing or sharing after the
        // screen is gone.
        super.onDestroy()
        disposeRequest()
    }

}
