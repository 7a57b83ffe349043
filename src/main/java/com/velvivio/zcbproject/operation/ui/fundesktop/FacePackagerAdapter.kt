/*
 * Binds each wallpaper or sticker item to a preview image and a save button that copies the image
 * into the album folder. A click checks the network, skips the download if the final file already
 * exists, and otherwise asks for storage permission. It then downloads to a temporary name and
 * renames the file to its final name. The item's downScuess flag is shared state: the click path
 * clears or sets it, and the download callbacks set it. A successful save reports usage to the
 * server, shows a toast on the main thread and asks the media scanner to index the file.
 */
package com.velvivio.zcbproject.operation.ui.fundesktop

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.widget.LinearLayout
import cn.zalritra.restlib.RestCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.ypx.imagepicker.utils.PPermissionUtils
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.dto.FunDesktopWallPaperDto
import com.velvivio.lbpet.base.helper.prompt.NetworkPrompt
import com.velvivio.lbpet.base.model.CommonOperateModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.utils.CommonUtils
import com.velvivio.lbpet.base.utils.FileDownloader
import com.velvivio.lbpet.base.utils.FileHelper
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.widgets.RoundImageLayout
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.widgets.ConfirmDialog2
import com.velvivio.zcj_common_libs.common.extensions.click
import com.velvivio.zcj_common_libs.dialog.BaseDialog.OnYesClickListener
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcj_common_libs.utils.Logger
import java.io.File

class FacePackagerAdapter(data: MutableList<MultiItemEntity>):
    BaseQuickAdapter<MultiItemEntity, BaseViewHolder>(R.layout.operation_item_facepackage_layout,data) {

    /**
     * Created on first use in showProgress and reused afterwards.
     */
    private var permissionUtils: PPermissionUtils? = null
    /**
     * One dialog per adapter, reused across clicks and items; only its message and listener are
     * reset each time.
     */
    var dialog: ConfirmDialog2? = null

    override fun convert(helper: BaseViewHolder, o: MultiItemEntity?) {
        // A null item fails this cast and throws instead of reaching bindItem.
        bindItem(helper,o as MultiItemEntity)
    }
    @SuppressLint("CheckResult")
    protected fun bindItem(helper: BaseViewHolder, item: MultiItemEntity){
        // Items that are not MultiItemBean get no image and no click handler.
        if(item is MultiItemBean<*>){

            val llDownLoad=helper.getView<LinearLayout>(R.id.llDownLoad)

            // Any other dto type throws ClassCastException here.
            val data=item.dto as FunDesktopWallPaperDto
            // Derived from pic1 exactly as in downloadFile, so the existence check below looks for
            // the same final name that a successful download produces.
            val name=FileHelper.getMd5Name(data.pic1)
            val suffix=FileHelper.getFileSuffix(data.pic1)

            val roundImageFont = helper.getView<RoundImageLayout>(R.id.roundImageFont)
            ImageLoader.instance().load(mContext,roundImageFont.getImageView(),data.pic1,
                R.drawable.base_default_load_img_corner_10dp)

            llDownLoad.click {
                if (!CommonUtils.isNetworkAvailable(mContext)) {
                    NetworkPrompt.showNetworkError(mContext)
                    return@click
                }

                //先判断是否已经下载过了 如果下载过了就不需要了
                if (FileHelper.fileExists(FileHelper.getAlbumDir(), name + suffix)) {
                    // An earlier save counts as success: no permission request and no new
                    // download.
                    data.downScuess = true
                    ToastUtils.showToast("保存相册成功")
                } else {
                    // With a non-Activity context the click does nothing beyond the network and
                    // file checks.
                    if (mContext is Activity) {
                        val rxPermissions = RxPermissions(mContext as Activity)
                        // requestEach emits one Permission per requested name, so this subscriber
                        // runs once per click.
                        rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe({ permission: Permission ->
                                if (permission.granted) {
                                    // Cleared before downloading, so it only turns true again once
                                    // onSuccess runs.
                                    data.downScuess = false
                                    downloadFile(data.pic1, data)
                                } else if (!permission.shouldShowRequestPermissionRationale) { //点击了不再提示
                                    if (dialog == null) {
                                        dialog = ConfirmDialog2(mContext as Activity)
                                    }
                                    dialog?.setMessage("开启相册权限后，就能把表情保存到相册了！")
                                    dialog?.show()
                                    // The listener is set after show(); it only matters once the
                                    // user taps yes.
                                    dialog?.setYesOnclickListener(object : OnYesClickListener {
                                        override fun onYesClick() {
                                            dialog?.dismiss()
                                            // Opens the app's system settings page so the user can
                                            // grant storage access by hand.
                                            showProgress()
                                        }
                                    })
                                } else { // Denied permission without ask never again
                                    Logger.debug("用户普通拒绝了权限")
                                }
                            })
                    }

                }

            }
        }
    }

    fun showProgress() {
        if (permissionUtils == null) {
            permissionUtils = PPermissionUtils(mContext)
        }
        permissionUtils?.openAppSettings()
    }

    /**
     * The download goes to a temp name and is renamed to the final name only in onSuccess. A
     * partial file therefore never carries the name that the existence check looks for.
     */
    fun downloadFile(url: String, bean: FunDesktopWallPaperDto) {
        if (url.isEmpty()) {
            Logger.debug("downMp4File  @parm url is empty")
        }
        // 图片名字是由图片url做md5生成的
        val fileName = FileHelper.getMd5Name(url)
        // 添加文件后缀str
        val endWithStr = FileHelper.getFileSuffix(url)
        //完成文件名
        val finalFileName = fileName + endWithStr
        // For example, md5 name "abc" gives the temp file "abc" plus the temp suffix, while the
        // final file is "abc" plus the url's suffix.
        val endWithStrTemp = fileName + FileHelper.getTempSuffix()
        val dir = File(FileHelper.getAlbumDir())
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // 先判断临时文件是否存在 是则删除
        val file = File(FileHelper.getAlbumDir(), endWithStrTemp)
        // Removes a leftover temp file from an earlier attempt before writing to the same name.
        if (file.exists()) {
            file.delete()
        }
        // 调用下载方法
        downloadToFile(url, endWithStrTemp, finalFileName, bean)
    }

    //下载到指定文件地址
    fun downloadToFile(url: String, tempFileName: String, fileName: String, bean: FunDesktopWallPaperDto) {
        // Writes into the album directory under the temp name; the listener decides the final
        // state.
        FileDownloader.getInstance().download(url, FileHelper.getAlbumDir(), tempFileName, object : FileDownloader.DownloadListener {
            override fun onSuccess(file: File?) {
                // 保存成功 查询系统相册扫描图片
                val tag = file?.renameTo(File(FileHelper.getAlbumDir(), fileName))!!
                if (tag && file != null) {
                    file.delete()
                }
                if (!tag) {
                    bean.downScuess = false
                    // Toasts are posted to the main looper, whichever thread runs the listener.
                    Handler(Looper.getMainLooper()).post(SaveFailedRunnable())
                    return
                }
                // Set only after the rename succeeds, so the existence check and the flag agree.
                bean.downScuess = true
                //保存成功后统计数据
                reportOperate(bean.id, 2)
                // 将UI操作放在ui线程
                Handler(Looper.getMainLooper()).post {
                    ToastUtils.showToast("保存图片成功")
                    // The scan broadcast asks the system gallery to index the renamed file at its
                    // final path.
                    mContext?.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(File(FileHelper.getAlbumDir(), fileName))))
                }
            }

            override fun onProgress(progress: Int) {
                // Only values from 0 to 100 are logged.
                if (progress in 0..100) {
                    Logger.debug("下载进度:   $progress ")
                }
            }
            override fun onError(e: Exception) {
                bean.downScuess = false
                Handler(Looper.getMainLooper()).post(SaveFailedRunnable())
                Logger.debug("失败回调; $e")
            }
        })
    }
    /**
     * The base callback ignores the response; reportOperate passes an instance that does not
     * override onResult.
     */
    internal open class ResultCallback : RestCallback<String>() {
        open fun onResult(result: String) {}

        override fun onSuccess(`object`: String) {
            onResult(`object`)
        }

    }
    //上报功能使用次数
    private fun reportOperate(id: Int, attentionLogin: Int) {
        val model = CommonOperateModel()
        model.businessId = id.toLong()
        model.businessType = attentionLogin
        //进行上报数据
        ApiServiceFactory.create(mContext).commonOperate(model, ResultCallback())
    }
    internal class SaveFailedRunnable: Runnable {
        override fun run() {
            ToastUtils.showToast("保存失败")
        }
    }
}
