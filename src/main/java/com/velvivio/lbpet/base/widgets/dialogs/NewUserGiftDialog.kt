/*
 * Shows a new-user gift image with a claim area and a close icon, and cannot be closed by tapping
 * outside. The image URL may be set before or after the dialog is created: onCreate draws any
 * stored URL through loadImage, and setImageUrl draws at once when ivBg can be found. A click on
 * flGet only calls the listener, leaving dismissal to it, while ivClose logs and then dismisses.
 */
package com.velvivio.lbpet.base.widgets.dialogs

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.widget.FrameLayout
import android.widget.ImageView
import com.velvivio.lbpet.base.R
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import com.velvivio.zcj_common_libs.image.ImageLoader

class NewUserGiftDialog(activity: Activity) : Dialog(activity, R.style.transparent_style_dialog) {

    var giftId: Long? = null
    var listener: GetGiftListener? = null
    private var imageUrl: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        setCanceledOnTouchOutside(false)
        loadImage()
        initData()
        bindClicks()
    }

    /**
     * 获取布局id
     */
    protected fun getLayoutResId(): Int {
        return R.layout.zcb_dialog_new_user_gift
    }

    protected fun initData() {

    }

    /**
     * 绑定点击事件
     */
    protected fun bindClicks() {
        //领取
        ViewClickUtils.setOnClick(findViewById<FrameLayout>(R.id.flGet)) {
            listener?.onGetClick()
        }

        //关闭
        ViewClickUtils.setOnClick(findViewById<ImageView>(R.id.ivClose)) {
            Log.d("dev", "关闭")
            this.dismiss()

        }

    }

    protected fun loadImage() {
        if (this.imageUrl != null) {
            if (findViewById<ImageView>(R.id.ivBg) != null) {
                ImageLoader.getInstance().displayImage(context, findViewById<ImageView>(R.id.ivBg), this.imageUrl!!)
            }
        }
    }


    /**
     * 设置图片
     */
    fun setImageUrl(url: String) {
        this.imageUrl = url
        // ivBg is null until setContentView has run in onCreate, so an earlier call only stores
        // the URL and leaves the drawing to loadImage.
        if (findViewById<ImageView>(R.id.ivBg) != null) {
            ImageLoader.getInstance().displayImage(context, findViewById<ImageView>(R.id.ivBg), this.imageUrl!!)
        }
    }

    interface GetGiftListener {
        fun onGetClick()
    }
}
