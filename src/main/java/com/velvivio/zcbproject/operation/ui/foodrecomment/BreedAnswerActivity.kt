/*
 * Shows a contact card whose QR code and WeChat ID come from a JSON string passed as a routing
 * extra. onShow injects that extra and parses it into wechatInfo, or uses an empty bean when the
 * extra is "". It then fills the QR image and the ID text. onInitData wires three buttons that
 * save the QR image to the album, copy the ID to the clipboard, or launch WeChat. All three
 * buttons read wechatInfo through getWechatInfo, so they depend on onShow having set it before any
 * tap.
 */
package com.velvivio.zcbproject.operation.ui.foodrecomment

import android.content.ActivityNotFoundException
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.dto.NewArticeCollectDto.PopularizeWechatInfoDTOBean
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.utils.BitmapSaver
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcj_common_libs.utils.Logger
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation//app/pet/breeddanswer")
class BreedAnswerActivity : CommBaseActivity() {

    @JvmField
    var wxBeanJson: String? = ""

    private var wechatInfo: PopularizeWechatInfoDTOBean? = null
    /**
     * Result of the last QR save, written and then read back to choose the toast.
     */
    private var saveSuccess: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.operation_activity_breed_answer_layout
    }

    override fun onShow() {
        // Injection must run before the check below; otherwise wxBeanJson would still hold its
        // initial "".
        ARouter.getInstance().inject(this)
        findViewById<CustomTitleBar>(R.id.titleBar).setTitle("答疑解惑")
        findViewById<CustomTitleBar>(R.id.titleBar).init()
        // Only an exact "" picks the default bean; any other string is parsed by Gson into the
        // DTO.
        if (wxBeanJson != "") {
            Logger.d("json$wxBeanJson")
            wechatInfo = Gson().fromJson(wxBeanJson, PopularizeWechatInfoDTOBean::class.java)
        } else {
            wechatInfo = PopularizeWechatInfoDTOBean()
        }
        ImageLoader.getInstance().displayImage(this, findViewById<ImageView>(R.id.imgCode), wechatInfo!!.qrCode)
        findViewById<TextView>(R.id.tvWechatNo).setText("微信号： " + wechatInfo!!.wechatNo)
    }

    fun setSaveSuccess(saveSuccess: Boolean) {
        this.saveSuccess = saveSuccess
    }

    fun isSaveSuccess(): Boolean {
        return saveSuccess
    }

    fun getWechatInfo(): PopularizeWechatInfoDTOBean? {
        return wechatInfo
    }

    fun saveQrCode(url: String) {
        // The album save inside the Glide callback uses the application context and not the
        // activity.
        val appContext = applicationContext
        Glide.with(this)
                .asBitmap()
                .load(url)
                .into(object : SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // saveToAlbum returns a boolean, which is stored through setSaveSuccess
                        // and read back to pick the success or failure toast.
                        val state = BitmapSaver.saveToAlbum(appContext, resource)
                        setSaveSuccess(state)
                        if (isSaveSuccess()) {
                            ToastUtils.showToastInternal("保存成功,请到相册查看")
                        } else {
                            ToastUtils.showToastInternal("保存失败")
                        }
                    }
                })
    }

    override fun onInitData() {
        // The save button downloads the bitmap at the current qrCode URL and writes it to the
        // album.
        findViewById<TextView>(R.id.tvSavecode).setOnClickListener { saveQrCode(getWechatInfo()!!.qrCode) }
        findViewById<TextView>(R.id.tvCopy).setOnClickListener {
            // The WeChat ID is copied with ClipboardManager's plain setText call, and a
            // confirmation toast follows.
            val manager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            manager.setText(getWechatInfo()!!.wechatNo)
            ToastUtils.showToastInternal("微信号复制成功")
        }
        findViewById<TextView>(R.id.tvAddwx).setOnClickListener {
            try {
                // Builds an explicit launcher intent for WeChat's main activity, and
                // FLAG_ACTIVITY_NEW_TASK starts it in its own task. If the app is missing,
                // startActivity throws ActivityNotFoundException, which becomes a toast asking the
                // user to install it.
                val intent: Intent = Intent(Intent.ACTION_MAIN)
                val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
                intent.addCategory(Intent.CATEGORY_LAUNCHER)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.component = cmp
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                ToastUtils.showToastInternal("检查到您手机没有安装微信，请安装后使用该功能")
            }
        }
    }
}
